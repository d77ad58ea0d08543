/*
 * Base class for every tree node. It carries the sibling and parent links, the node-type constants
 * and default DOM-style accessors, plus the code that writes a subtree back out as indented XML.
 * Subclasses override the accessors that apply to them; the base versions return null, false or
 * TEXT_NODE, and the four child-changing methods throw HIERARCHY_REQUEST_ERR unless overridden.
 * Print and FindNode both recurse through getFirstChild and then walk the sibling chain, so one
 * call covers the node, its later siblings and all their descendants.
 */
package txp;

import java.io.PrintWriter;

public class Node { 
    protected Node sibling;
    protected Node parent;

    public final static short ELEMENT_NODE = 1;
    public final static short ATTRIBUTE_NODE = 2;
    public final static short TEXT_NODE = 3;
    public final static short CDATA_SECTION_NODE = 4;
    public final static short ENTITY_REFERENCE_NODE = 5;
    public final static short ENTITY_NODE = 6;
    public final static short PROCESSING_INSTRUCTION_NODE = 7;
    public final static short COMMENT_NODE = 8;
    public final static short DOCUMENT_NODE = 9;

    /**
     * Falls back to "\n" when the line.separator property is not set.
     */
    public static final String lineSeparator =
        System.getProperty("line.separator", "\n");
    
    /**
     * Escapes the five XML special characters as entities and rewrites line feeds for output; a
     * null input gives an empty string, and other characters, including carriage returns, are
     * copied unchanged.
     */
    private static String normalize(String text) 
    {
	StringBuffer fs = new StringBuffer();
        int textLength = text != null ? text.length() : 0;
	for( int i = 0; i < textLength; i++ ) { 
	    char c = text.charAt( i );
	    switch( c ) {
	    case '<':
		fs.append( "&lt;" );
		break;
	    case '>':
		fs.append( "&gt;" );
		break;
	    case '\'':
		fs.append( "&apos;" );
		break;
	    case '"':
		fs.append( "&quot;" );
		break;
	    case '&':
		fs.append( "&amp;" );
		break;
            case '\n':
                // Normalize line terminators according to host-platform.
                if (i > 0) {
                    // If the last output char is '\r', the pair is already a CRLF, so only '\n' is
                    // added; for example "a\r\nb" stays "a\r\nb", while "a\nb" becomes "a" +
                    // lineSeparator + "b".
                    if (fs.charAt(fs.length()-1)!='\r') {
                        fs.append (lineSeparator);
                    } else {
                        fs.append('\n');
                    }
                } else {
                    // At position 0 there is no previous char, so lineSeparator is used directly.
                    fs.append (lineSeparator);
                }
                break;
	    default:
		fs.append( c );
	    }
	}
	return fs.toString();
    }	
    

    /**
     * Prints this node and every following sibling, each indented by depth spaces and on its own
     * line; an element's children are printed at depth + 1 between its start and end tags.
     */
    public void Print(PrintWriter out, int depth)
    {
	Element element;
	Node tmp = this;

	while( tmp != null ) {
	    for( int i = 0; i < depth ; i++ )
	    {
		out.print( ' ' );
	    }		    
	    short nodeType = tmp.getNodeType();
	    
	    // Comments and processing instructions are written whole, and their children are never
	    // visited.
	    if( nodeType == COMMENT_NODE) {
		out.println( "<!--" + tmp.getNodeValue() + "-->" );
		tmp = tmp.getNextSibling();
		continue;
	    }
	    if( nodeType == PROCESSING_INSTRUCTION_NODE) {
		out.println( "<?" + tmp.getNodeName() + " " + tmp.getNodeValue() + "?>"  );
		tmp = tmp.getNextSibling();
		continue;
	    }

	    if( nodeType == Node.ELEMENT_NODE) {
		out.print( "<" + tmp.getNodeName() );
		element = (Element)(tmp);  
		
		// Attribute values are escaped with normalize and wrapped in single quotes, so a value x<y
		// prints as a='x&lt;y'.
		if( element.attribNames != null ) { 
		    for( int  i = 0; i < element.nAttrs; i++) {
			out.print( " " + element.attribNames[i] + "='" + 
				   normalize( element.attribValues[i] ) + "'" );
		    }
		}
		out.println( '>' );

	    } else if (nodeType == TEXT_NODE) {
		// Text is escaped; CDATA content below is written raw between its markers.
		out.println( normalize( tmp.getNodeValue() ));
	    } else if (nodeType == CDATA_SECTION_NODE) {
		out.println( "<![CDATA[" + tmp.getNodeValue() + "]]>" );
            }
	    // Any node with a first child recurses here, so a node type not handled above prints only
	    // its indentation and then its children.
	    if( tmp.getFirstChild() != null )
	    {
		tmp.getFirstChild().Print( out, depth + 1 );
	    }
		
	    // The end tag is indented to the same depth as the start tag.
	    if (nodeType == Node.ELEMENT_NODE) {
		for( int i = 0; i < depth ; i++ )
		{
		out.print( ' ' );
		}		    
		out.println( "</" + tmp.getNodeName() + '>' );
	    }

	    tmp = tmp.getNextSibling();
	}
    }

    /**
     * Depth-first search by node name: each node is checked before its subtree, and then the walk
     * moves to the next sibling. Given prev, the search starts at prev's next sibling and
     * continues among the later siblings and their subtrees; it never climbs to parent nodes.
     */
    public Node FindNode(String name, Node prev) {
	Node tmp = this;

	if (prev != null) {
	    tmp = prev.getNextSibling();		
	}
	while( tmp != null )
	{ 
            // name must be non-null; a node whose name is null does not match.
            if (name.equals(tmp.getNodeName())) {
		return tmp;
	    } else { 	  
                if (tmp.getFirstChild() != null) { 
                    Node found = tmp.getFirstChild().FindNode(name, null);
                    if (found != null) { 
                        return found;
                    }
                }
            }
            tmp = tmp.sibling;
	}
	return null;
    }

    
    // ----- DOM generic API functions

    public String getNodeName() {
        return null;
    }

    /**
     * A plain Node reports TEXT_NODE; subclasses for other node kinds override this.
     */
    public short getNodeType() {
        return TEXT_NODE;
    }

    public String getNodeValue() {
        return null;
    }

    public void setNodeValue(String nodeValue) {
    }

    public void setNodeName(String name)
    {}


    public Node getFirstChild() {
        return null;
    }

    public Node getNextSibling() {
        return sibling;
    }

    public boolean hasChildNodes() { 
        return false;
    }

    public Node getParentNode() { 
        return parent;
    }

    public void setParentNode(Node parent) { 
        this.parent = parent;
    }

    public String getTagName() {
        return null;
    }

    /**
     * Returns a list that is filled lazily as items are requested. It covers descendants only, not
     * this node, and "*" matches every element.
     */
    public NodeList getElementsByTagName(String name) {
        return new DeepNodeListImpl(this, name);
    }

    private static final String NOT_SUPPORTED = "not supported";

    /**
     * The base versions refuse child changes; Element overrides all four, and Document overrides
     * appendChild.
     */
    public Node insertBefore(Node newChild, Node refChild) throws DOMException {
        throw new DOMException( DOMException.HIERARCHY_REQUEST_ERR, NOT_SUPPORTED); 
    }

    public Node replaceChild(Node newChild, Node oldChild) throws DOMException {
        throw new DOMException( DOMException.HIERARCHY_REQUEST_ERR, NOT_SUPPORTED); 
    }

    public Node removeChild(Node oldChild) throws DOMException {
        throw new DOMException( DOMException.HIERARCHY_REQUEST_ERR, NOT_SUPPORTED); 
    }

    public Node appendChild(Node newChild) throws DOMException {
        throw new DOMException( DOMException.HIERARCHY_REQUEST_ERR, NOT_SUPPORTED); 
    }
}
