/*
 * A text node whose character value is kept by CharacterData; splitText divides it into two nodes
 * within the same parent.
 */
package txp;

/**
 * The Text class inherits from CharacterData and represents the textual content (termed character data in XML) of an Element or Attr
 */
public class Text extends CharacterData {

	public Text(String value) { super(value); }

	/**
	 * Returns the type of the Node, see the DOM doc
	 */
	public short getNodeType() {
		return Node.TEXT_NODE;
		}

	/**
	 * Returns the name of the Node
	 */
	public String getNodeName() {
		return "#text";
		}

	/**
	 * Splits this text node into two text nodes at the offset.
	 * See the DOM documentation for details.
	 * @param offset The 0-based character offset at which to split the text node.
	 */
	public Text splitText(int offset) throws DOMException {
		// Offsets from 0 to the length are accepted: splitting "hello" at 2 leaves "he" here and
		// returns a new "llo" node, which is inserted into the parent before sibling when a parent
		// exists.
		if (offset < 0 || offset > value.length()) throw new DOMException(DOMException.INDEX_SIZE_ERR, "DOM004 Index out of bounds");
		Text t = new Text( value.substring(offset) );
		setNodeValue(value.substring(0,offset));
		Node n = getParentNode();
		if (n != null) n.insertBefore( t, sibling );
		return t;
		}

	}
