/*
 * Models an XML document that holds at most one child, its root element, and serves as the factory
 * for the node kinds used in a tree. appendChild stores the node as that root, and getFirstChild,
 * getDocumentElement and hasChildNodes then report it. Print writes an XML declaration, adding the
 * encoding set through setEncoding when it is non-null, and then prints the root element's tree
 * from depth zero.
 */
package txp;

import java.io.PrintWriter;

public class Document extends Node { 
    private Element rootEle;
    private String encoding = null;
   
    public Document()
    {	
    }  
    public short getNodeType() 
    { 
	return Node.DOCUMENT_NODE;
    }
    public Node getFirstChild()
    {
	return rootEle;
    }
    public Element getDocumentElement()
    {
	return rootEle;
    }
    public void setEncoding(String encoding)
    {
        this.encoding = encoding;
    }
    public String getEncoding()
    {
        return encoding;
    }
    public boolean hasChildNodes()
    {
	return rootEle != null;
    }
    public Text createTextNode(String data)
    {
	return new Text(data);
    }
    public Node createComment(String data)
    {
	return new Comment(data);
    }
    public CDATASection createCDATASection(String data)
    {
	return new CDATASection(data);
    }
    public ProcessingInstruction createProcessingInstruction(String name, String data)
    {
	return new ProcessingInstruction(name, data);
    }
    public Element createElement(String type)
    {
	return new Element(type, null, 0);
    }
    public Node appendChild(Node node) throws DOMException
    {
	// Each call replaces the previous root instead of adding a sibling; a node that is not an
	// Element fails this cast with ClassCastException.
	rootEle = (Element)node;
	return node;
    }
    public void Print(PrintWriter out)
    { 
	// With encoding "UTF-8" the first line reads <?xml version='1.0' encoding='UTF-8'?>; without
	// an encoding it reads <?xml version='1.0'?>.
	out.print("<?xml version='1.0'");
        if (encoding != null) { 
            out.println(" encoding='" + encoding + "'?>"); 
        } else { 
            out.println("?>");
        }
	if (rootEle != null) { 
	    rootEle.Print( out, 0 );
	}
    }
}
