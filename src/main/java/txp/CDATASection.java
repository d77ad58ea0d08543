/*
 * Represents a character-data node that reports the CDATA section node type and the fixed name
 * "#cdata-section".
 */
package txp;

public class CDATASection extends CharacterData { 
    public CDATASection(String data) { 
	super(data);
    }
    public short getNodeType() 
    { 
	return Node.CDATA_SECTION_NODE;
    }
    public String getNodeName() 
    { 
	return "#cdata-section";
    }
}
