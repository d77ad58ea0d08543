/*
 * Character-data node that reports the comment node type and the fixed name "#comment".
 */
package txp;

public class Comment extends CharacterData { 
    public Comment(String data) { 
	super(data);
    }
    public short getNodeType() 
    { 
	return Node.COMMENT_NODE;
    }
    public String getNodeName() 
    { 
	return "#comment";
    }
}
