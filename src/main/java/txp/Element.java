/*
 * Represents an element node with a name, attributes kept in two parallel arrays, and children
 * held as a singly linked list through each node's sibling field. The element keeps both the head
 * (child) and the tail (lastChild), so appendChild can link at the end without walking the list.
 * insertBefore, replaceChild and removeChild locate the target by identity, scanning from child
 * while tracking the predecessor. They throw NOT_FOUND_ERR when the target is not a child, and
 * they update both list ends and the parent pointers as they relink.
 */
package txp;

public class Element extends Node { 
    protected String name; 
    /**
     * Only the first nAttrs entries of attribValues and attribNames are in use, and the arrays may
     * be longer; both stay null until the element gets its first attribute.
     */
    protected String[] attribValues;
    protected String[] attribNames;
    protected int nAttrs; 
    /**
     * Head of the sibling chain of children; lastChild is its tail, which appendChild links onto.
     */
    protected Node child;
    protected Node lastChild;

    public short getNodeType() 
    { 
	return Node.ELEMENT_NODE;
    }
    
    public Node getFirstChild()
    {
	return child;
    }
    
    public Node getLastChild()
    {
	return lastChild;
    }

    public boolean hasChildNodes()
    {
        return child != null;
    }
    
    public String getTagName() 
    { 
	return name;
    }

    public String getNodeName() 
    { 
	return name;
    }

    public void setNodeName(String name)
    {
	this.name = name;
    }

    public String getAttribute(String name)
    {
	// An element built with no attributes has null arrays, so the lookup returns null; null is
	// also returned when the name is absent.
	if (attribNames == null) {
	    return null;
	}
	for (int i = 0; i < nAttrs; i++) {
	    if (attribNames[i].equals(name)) {
		return attribValues[i];
	    }
	}
	return null;
    }
    
    public void setAttribute(String name, String value) 
    {
	if (attribNames != null) { 
	    for( int i = 0; i < nAttrs; i++ ) { 
		if (attribNames[i].equals(name)) {
		    attribValues[i] = value;
		    return;
		}
	    }
	} else {
	    // First attribute on an element that has no arrays yet: start with room for 8.
	    nAttrs = 0;
	    attribNames = new String[8];
	    attribValues = new String[8];
	}
	// When the arrays are full they grow by 8 slots; an element constructed with exactly 2
	// attributes has arrays of length 2, so its first new attribute grows them to 10.
	if (nAttrs >= attribNames.length) {
	    String newValues[] = new String[nAttrs + 8];
	    String newNames[] = new String[nAttrs + 8];
	    System.arraycopy(attribNames, 0, newNames, 0, nAttrs);
	    System.arraycopy(attribValues, 0, newValues, 0, nAttrs);
	    attribValues = newValues;
	    attribNames = newNames;
	}
	attribNames[nAttrs] = name;
	attribValues[nAttrs++] = value;
    }

    public void removeAttribute(String name)
    {
	if (attribNames != null) { 
	    for( int i = 0; i < nAttrs; i++ ) { 
		if (attribNames[i].equals(name)) {
		    // Later entries shift left by one to close the gap, and removing the last entry needs
		    // no copy; a name that is not present leaves the element unchanged.
		    if (i < nAttrs-1) { 
			int size = nAttrs-i-1;
			System.arraycopy(attribNames, i+1, attribNames, i, size);
			System.arraycopy(attribValues, i+1, attribValues, i, size);
		    }
		    nAttrs -= 1;
		    return;
		}
	    }
	}
    }

    public Element(String name, String[] attr, int len)
    {
	this.name = name;
	// attr holds name/value pairs interleaved, and len counts array entries, so len 4 gives 2
	// attributes from attr[0..3]; an odd len ignores the final entry.
	nAttrs = len/2;	
	if( nAttrs >  0 ) {
	    int j = 0;

	    attribNames = new String[nAttrs];
	    attribValues = new String[nAttrs];
	    for(int i = 0; i < nAttrs; i++)
	    {
		attribNames[i] = attr[j++];
		attribValues[i] = attr[j++];
	    }
	}		    
    }

    
    public void setFirstChild( Node node )
    {
	child = node;
	// node may head a chain of siblings: each node in it is adopted, and lastChild ends on the
	// final node of that chain.
	while (node != null) {
	    node.setParentNode(this);
	    lastChild = node;
	    node = node.getNextSibling();
	}
    }

    public Node insertBefore(Node nNode, Node rNode) throws DOMException
    {
        // A null reference appends at the end, which also updates lastChild; inserting before an
        // existing child never changes the tail.
        if (rNode == null) {
            return appendChild(nNode);
        }
        Node prevNode = null, node = child;
        while( node != null && node != rNode)  {
            prevNode = node;
            node = node.sibling;
        }
        if( node == null)  {
            throw new DOMException( DOMException.NOT_FOUND_ERR, "not found node" ); 	
        }
        if (prevNode == null) {
            child = nNode;
        } else {
            prevNode.sibling = nNode;
        }
        // The new node is linked in front of rNode, and any sibling link it had before is
        // overwritten.
        nNode.sibling = node;
        nNode.setParentNode(this);
        return nNode;
    }
  
    public Node replaceChild(Node nNode, Node rNode) throws DOMException
    {
        Node prevNode = null, node = child;
        while( node != null && node != rNode) {
            prevNode = node;
            node = node.sibling;
        }
        if( node == null) {
            throw new DOMException( DOMException.NOT_FOUND_ERR, "not found node" ); 	
        }
        if (prevNode == null) {
            child = nNode;
        } else {
            prevNode.sibling = nNode;
        }
        // The replacement takes over the old node's place, including the tail position. The old
        // node is detached from its parent and siblings before being returned.
        if (lastChild == node) {
            lastChild = nNode;
        }
        nNode.sibling = node.sibling;
        nNode.setParentNode(this);
        node.setParentNode(null);
        node.sibling = null;
        return node;
    }

    public Node removeChild( Node rNode ) throws DOMException
    {
        Node prevNode = null, node = child;
        while( node != null && node != rNode)  {
            prevNode = node;
            node = node.sibling;
        }
        if( node == null)  {
            throw new DOMException( DOMException.NOT_FOUND_ERR, "not found node" ); 	
        }
        // Removing the head promotes its sibling, and if the head was also the tail the list
        // becomes empty; removing a later node moves the tail back to its predecessor when needed.
        if (prevNode == null) {
            child = node.sibling;
            if (lastChild == node) {
                lastChild = null;
            }
        } else {
            prevNode.sibling = node.sibling;
            if (lastChild == node) { 
                lastChild = prevNode;
            }
        }
        node.setParentNode(null);
        node.sibling = null;
        return node;
    }

    public Node appendChild(Node newChild) throws DOMException
    {
	// An empty list is detected through lastChild, and in that case the new node becomes both head
	// and tail.
	if (lastChild == null) {
	    child = newChild;
        } else { 
            lastChild.sibling = newChild;
        }
        lastChild = newChild;
        newChild.setParentNode(this);
	return newChild;
    }
}
