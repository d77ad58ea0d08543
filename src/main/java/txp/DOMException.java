/*
 * Passes a DOM error code and message straight to the standard DOMException constructor.
 */
package txp;

/**
 * Unchecked DOM error; the public field code holds the DOM code (1, 3, 8 here).
 */
public class DOMException extends org.w3c.dom.DOMException { 
    public DOMException(short code, String message) { 
	super(code, message);
    }
}
