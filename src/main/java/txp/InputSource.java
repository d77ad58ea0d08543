/*
 * Passes each input kind to the matching SAX constructor; when several are set, DocumentBuilder
 * reads characters first, then bytes, then the system id.
 */
package txp;

import java.io.InputStream;
import java.io.Reader;

/**
 * Input for DocumentBuilder.parse: a character stream, a byte stream or a system id.
 */
public class InputSource extends org.xml.sax.InputSource { 
    public InputSource(Reader characterStream) { 
	super(characterStream);
    }
    public InputSource(InputStream byteStream) { 
	super(byteStream);
    }
    public InputSource(String systemId) { 
	super(systemId);
    }
}
