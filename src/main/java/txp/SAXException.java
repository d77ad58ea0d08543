/*
 * Stores only the message, through the standard SAX exception, which getMessage later returns.
 */
package txp;

/**
 * Checked parse error, thrown by DocumentBuilder with the error text and position.
 */
public class SAXException extends org.xml.sax.SAXException { 
    public SAXException(String message) { 
	super(message);
    }
}
