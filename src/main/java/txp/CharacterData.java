/*
 * Holds a mutable string that serves as the node value for the text-like node subclasses built on
 * it.
 */
package txp;

public class CharacterData extends Node { 
    protected String value;

    public CharacterData(String data) { 
	value = data;
    }
    public String getNodeValue() 
    {
	return value;
    }
    public void setNodeValue(String value)
    {
	this.value = value;
    }
}
