package txp;

/**
 * Collects matching descendant elements in document order, lazily: the cache grows only as far as
 * the largest index requested so far.
 */
public class DeepNodeListImpl implements NodeList { 
    protected Node      rootNode;
    protected String    tagName;
    protected TxpVector nodes;

    public DeepNodeListImpl(Node rootNode, String tagName) { 
        this.rootNode = rootNode;
        this.tagName = tagName;
        this.nodes = new TxpVector(); 
    }
  
    public int getLength() { 
        // Asking for the largest possible index forces a full walk, so the size counts every
        // match.
        item(Integer.MAX_VALUE);
        return nodes.size();
    }


    public Node item(int index) { 
        if (index < nodes.size()) { 
            return (Node)nodes.elementAt(index);
        }
        // Resume after the last cached match instead of restarting from the root.
        Node current = nodes.size() == 0 ? rootNode : (Node)nodes.lastElement();
        while (current != null && index >= nodes.size()) { 
            current = nextMatchingElementAfter(current);
            if (current != null) { 
                nodes.addElement(current);
            }
	}
        // Null when the subtree runs out before reaching index.
        return current;
    }

    protected Node nextMatchingElementAfter(Node current) { 
        while (current != null) { 
	    // Look down to first child.
	    if (current.hasChildNodes()) { 
		current = current.getFirstChild();
	    }
	    // Look right to sibling (but not from root)
	    else if (current != rootNode && null != current.getNextSibling()) {
		current = current.getNextSibling();
	    }
	    // Look up and over (but not past root!).
	    else { 
		Node nextSibling = null;
		// Climb until an ancestor has a next sibling; reaching the root, or the top of the tree,
		// ends the walk with null.
		for( ; current != rootNode && current != null; current = current.getParentNode())
		{
		    nextSibling = current.getNextSibling();
		    if (nextSibling != null) { 
			break;
		    }
		}
		current = nextSibling;
	    }

	    // Have we found a matching element yet?
	    if (current != rootNode && current != null && 
                current.getNodeType() == Node.ELEMENT_NODE &&
                (tagName.equals("*") || current.getTagName().equals(tagName)))
	    {
		// The root itself never matches; "*" matches any element.
		return current;
	    }
	} 
        return null;
    }

}
