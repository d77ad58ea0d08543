/*
 * Wraps a Parser to turn files, URLs, streams, readers or input sources into a Document. Each
 * overload checks its argument for null and passes the input to one of the parser's entry points:
 * ParseFile, ParseUrl, or Parse over a character array. It then reads the resulting tree from
 * parser.getDocument(). A non-zero return code clears the parser's document and is reported as a
 * SAXException carrying the parser's error text and position. The builder keeps a single parser,
 * so successive parses go through the same parser and its doc field.
 */
package txp;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;

public  class DocumentBuilder { 
    protected DocumentBuilder() {}
    
    /**
     * The constructor is protected, so this factory is how a builder is obtained; the parser is
     * stored without a null check, so a null parser only fails when a parse is attempted.
     */
    public static DocumentBuilder makeBuilder(Parser parser) { 
        DocumentBuilder builder = new DocumentBuilder();
        builder.parser = parser;
        return builder;
    }
    
    public Document newDocument() { 
        return parser.newDocument();
    }
    
    public Document parse(File file) throws SAXException, IOException { 
        if (file == null) {
            throw new IllegalArgumentException("File cannot be null");
        }
        int rc = parser.ParseFile(file.getAbsolutePath());
        if (rc != 0) {
            // Clearing doc leaves the shared parser without a document from the failed run before
            // the exception is thrown.
            parser.doc = null;
            throw new SAXException("error: " + Parser.getErrorString(rc)
                                   + "; pos: " + parser.getErrorPosition());
        }            
        return parser.getDocument();
    }

    public Document parse(String uri) throws SAXException, IOException { 
        if (uri == null) {
            throw new IllegalArgumentException("Filename cannot be null");
        }
        int rc;
        if (uri.startsWith("http://")) { 
            rc = parser.ParseUrl(new URL(uri));
        }
        else {
            rc = parser.ParseFile(uri);
        }
        if (rc != 0) {
            parser.doc = null;
            throw new SAXException("error: " + Parser.getErrorString(rc)
                                   + "; pos: " + parser.getErrorPosition());
        }            
        return parser.getDocument();
    }
    
    public Document parse(InputStream is) throws SAXException, IOException { 
        if (is == null) {
            throw new IllegalArgumentException("InputStream cannot be null");
        }
        // InputStreamReader here decodes the bytes with the platform default charset.
        return parse(new BufferedReader(new InputStreamReader(is)));
    }

    public Document parse(BufferedReader in) throws SAXException, IOException { 
        if (in == null) {
            throw new IllegalArgumentException("BufferedReader cannot be null");
        }
        // The input is read in 4096-char blocks and appended to buf, which grows as needed so that
        // the whole text sits in one array for Parser.Parse.
        char[] block = new char[4*1024];
        int   bufSize = 4*1024;
        char[] buf = new char[bufSize]; 
        int   n, off = 0;
        try {
            while ((n = in.read(block, 0, block.length)) > 0) { 
                if (off + n > buf.length) { 
                    // Growth roughly doubles: with bufSize 4096 and off 4096, the next full block
                    // needs 8192, and (4096+1)*2 = 8194 is chosen; if even that is too small, the
                    // exact size off + n is used.
                    int newBufSize = ((bufSize + 1)*2);
                    if (off + n > newBufSize) { 
                        newBufSize = off + n;
                    }
                    char[] newBuf = new char[newBufSize]; 
                    System.arraycopy(buf, 0, newBuf, 0, off);
                    bufSize = newBufSize;
                    buf = newBuf;
                }
                System.arraycopy(block, 0, buf, off, n);
                off += n;
            }
        } finally {
            // The reader is closed here for every overload that passes through this method, even
            // when a read fails.
            in.close();
        }
        // Only the first off chars of buf are filled, so off is passed as the length; an empty
        // reader gives off = 0.
        n = parser.Parse(buf, off);
        if (n != 0) {
            parser.doc = null;
            throw new SAXException("error: " + Parser.getErrorString(n)
                                   + "; pos: " + parser.getErrorPosition());
        }            
        return parser.getDocument();
    }

    public Document parse(InputSource is) throws SAXException, IOException { 
        if (is == null) { 
            throw new IllegalArgumentException("InputSource cannot be null");
        }
        // Sources are tried in order: character stream, then byte stream, then system id. If all
        // three are null, parse(String) rejects the null id with IllegalArgumentException.
        if (is.getCharacterStream() != null) { 
            return parse(new BufferedReader(is.getCharacterStream()));
        } 
        if (is.getByteStream() != null) { 
            return parse(new BufferedReader(new InputStreamReader(is.getByteStream())));
        }
        return parse(is.getSystemId());
    }

    private Parser parser;
}
