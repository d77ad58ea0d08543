/*
 * Parses XML text held in a char array into a tree of Document, Element, Text, CDATASection,
 * Comment and ProcessingInstruction nodes, without validation. ParseFile, ParseUrl and ParseString
 * each load the whole input into one char array and hand it to Parse. Parse walks that array with
 * the shared cursor fields buf, pb and pEnd, and xmlDecode, readAttribs and the search helpers all
 * advance the same cursor. Failures come back as the E_ codes, with epos recording where the
 * failing tag began. The resulting tree is read afterwards through getDocument or
 * getDocumentElement.
 */
package txp;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLConnection;

/*------------------------------------------------------------------
A small non-validating XML parser.

    * Input can come from a file, a URL, or a string.
    * Except for errors reported as exceptions, errors are reported
      via error codes (ints).
    * You can retrieve the error position, to pinpoint exactly where
      an error occurred.
    * You can control whether non-significant whitespace is
      preserved or discarded while parsing.
    * You can control whether comments are preserved or discarded
      while parsing.
------------------------------------------------------------------*/


public class Parser {


/**
 * Counts slots in attrs, and each attribute takes two (name then value), so at most 31 attributes
 * fit before E_MANY_ATTRS.
 */
static final int MAX_ATTRIBS = 64;

// Error codes:

public final static int E_BAD_ATTRIB = 1,  // Unparsable attribute list
								E_MISSING_GT = 2, // Missing >
								E_MISSING_END_TAG = 3, // Missing end tag</xxx>
								E_BAD_END_TAG = 4, // Illegal end tag </xxx>
								E_MANY_ATTRS = 5, 			// More than MAX_ATTRIBS
								E_NODE_TOO_BIG = 6, 		// Node too big
								E_MISSING_ROOT = 7; 		// Document has no top level element

public boolean PreserveWhiteSpace = true,		// Don't discard whitespace
			   IgnoreComments = false,			// Don't discard comments
			   ShowErrors = false;				// Display errors
public static final String version = "1.6 2002/01/31 TAC";

/**
 * buf is the text being parsed, pb the read cursor and pEnd the exclusive end of valid chars;
 * every helper reads and advances pb in place, so one Parser must not parse two inputs at once.
 */
private char[] buf;
/**
 * epos holds the position of the last '<' examined, or for a mismatched end tag the position just
 * after its '>'.
 */
private int pb, pEnd, epos;
private String[] attrs = new String[MAX_ATTRIBS];

/**
 * Reset to null at the start of each Parse and created when the first element opens.
 */
Document doc;	// Parsed Document


// Construction and Related:

public Parser() {
	attrs[0] = null;		// null terminate list
	}

public Element getDocumentElement() { return (doc != null) ? doc.getDocumentElement() : null;}
public Document getDocument() { return doc;}
public Document newDocument() { doc = new Document(); return doc;}

public static String getVersion() { return version; }
public int getErrorPosition() { return epos; }

/**
 * Codes outside 1..7 map to "ERR??".
 */
public static String getErrorString(int i) {
	switch (i) {
		case E_BAD_ATTRIB : 	return "BAD ATTRIB";
		case E_MISSING_GT :	return "MISSING >";
		case E_MISSING_END_TAG : return "MISSING END TAG";
		case E_BAD_END_TAG : 	return "BAD END TAG";
		case E_MANY_ATTRS : return "TOO MANY ATTRIBS";
		case E_NODE_TOO_BIG : 	return "NODE TOO BIG";
		case E_MISSING_ROOT : 	return "MISSING TOP ELEMENT";
	}
	return "ERR??";
}
//-------------------------------------------------------------------
// Handle XML stuff:

// Handle a numeric char ref.
private char doNumberEnt(int radix) {
	// Reads decimal or hex digits starting at pb and leaves pb on the first non-digit; the total
	// is cast to char, so "&#x41;" gives 65, which is 'A', and no digits at all gives char 0.
	int res = 0;		// Result accum.
	if (radix == 16) {	// Hex conversion
		while (pb < pEnd && (Character.isDigit(buf[pb]) || "abcdefABCDEF".indexOf(buf[pb]) >=0)) {
			if (buf[pb] >= 'a' && buf[pb] <= 'f')
				res = res*16 + (buf[pb++]-'a'+10);
			else if (buf[pb] >= 'A' && buf[pb] <= 'F')
				res = res*16 + (buf[pb++]-'A'+10);
			else res = res*16 + (buf[pb++]-'0');
			}
		}
	else {
		while (pb < pEnd && Character.isDigit(buf[pb])) res = res*10 + (buf[pb++]-'0');
		}
	return (char) res;
	}

// Compare string to buffer
private boolean strCmp(int pos, String str) {
	// Matches a prefix: true only if every char of str appears at buf[pos...] before pEnd, so a
	// match cut off by the end of input is false.
	int i=0, len = str.length();
	while (pos+i < pEnd && i < len) {
		if (str.charAt(i) != buf[pos+i]) return false;
		i++;
		}
	return (i==len);
	}

// Parse and return value from buf, PCDATA.
String xmlDecode(int endC) {
	StringBuffer sb = new StringBuffer();
	// Copies chars up to endC or pEnd, replacing the five named entities and numeric references,
	// and copies an unknown '&' sequence literally; pb is left on endC. Each entity branch moves
	// pb to the entity's last char and the shared pb++ steps past it, so "&lt;" moves 3 and then 1
	// more.
	while (pb != pEnd && buf[pb] != endC) {
		if (buf[pb] == '&') {
			if (strCmp(pb,"&lt;"))  	{ sb.append('<'); pb+=3; }
			else if (strCmp(pb,"&gt;")) 	{ sb.append('>'); pb+=3; }
			else if (strCmp(pb,"&amp;"))  	{ sb.append('&'); pb+=4; }
			else if (strCmp(pb,"&apos;")) 	{ sb.append('\''); pb+=5; }
			else if (strCmp(pb,"&quot;")) 	{ sb.append('"'); pb+=5; }
			else if (strCmp(pb,"&#")) {
				int radix = 10;
				pb += 2;
				if (pb < pEnd && buf[pb] == 'x') { radix = 16; pb++; }
				sb.append(doNumberEnt(radix));
				// After a numeric reference pb sits on the char after the digits, normally ';',
				// which the pb++ below skips; at end of input the loop stops instead of stepping
				// past pEnd.
				if (pb == pEnd) break;
				}
			else sb.append(buf[pb]);
			}
		else sb.append(buf[pb]);
		pb++;
		}
	return sb.toString();
	}


// Handle attribute lists.  If error, returns negative of
// error code.
private int readAttribs() {
	char quote;
	int attrCount = 0;
	// Fills attrs with alternating name and value strings and returns the slot count, so two
	// attributes return 4. The value delimiter is whatever char follows '=', and the value is
	// decoded up to its next occurrence.
	while (attrCount < MAX_ATTRIBS) {
		// Find =
		while (pb < pEnd && Character.isWhitespace(buf[pb])) pb++;
		// '>' or '/' ends the list and is left under pb for Parse to check.
		if (pb == pEnd || buf[pb] == '>' || buf[pb] == '/') break;
		int startN = pb;
		while (pb != pEnd && buf[pb] != '=') pb++;
		// Check attrib syntax
		if (pb == pEnd || buf[pb] != '=') return -E_BAD_ATTRIB;
		attrs[attrCount++] = new String(buf,startN, pb-startN);
		pb++;				// skip =
		if (pb == pEnd) return -E_BAD_ATTRIB;
		quote = buf[pb++];	// set and skip quote
		// Parse attrib value
		attrs[attrCount++] = xmlDecode(quote);
		if (pb == pEnd || buf[pb] != quote) return -E_BAD_ATTRIB;
		pb++;					// skip quote
		}
	// Checked before the null write, since attrs has exactly MAX_ATTRIBS slots and attrs[64] would
	// be out of range.
	if (attrCount >= MAX_ATTRIBS) return -E_MANY_ATTRS;
	attrs[attrCount] = null;	// null terminate list
	return attrCount;
	}

// Compare the contents of a buffer from a starting position and maximum length to a string.
private static boolean cmp_str(char[] buf, int bpos, int bl, String str) {
	// Exact match: the slice of length bl at bpos must equal str, so differing lengths fail at
	// once.
	int len = str.length();
	if (len != bl) return false;
	for (int i=0; i<len;) if ( buf[i+bpos] != str.charAt(i++) ) return false;
	return true;
	}

// Find a string in the buffer from pos up to bl; returns its position or -1.
private static int find_str(char[] b, int pos, int bl, String ts) {
	// Scans b from pos for ts; off is the last start index at which ts still fits before bl, so
	// for "]]>" with bl 10, starts past 7 are never tried. ts must be non-empty.
	char[] str = ts.toCharArray();
	int off = bl-str.length;
	char f = str[0];
	search:
	while (true) {
		if (pos <= off && b[pos] != f) { pos++; continue; }
		if (pos > off) return -1;
		// After a first-char hit, compares the remaining chars; on a mismatch the search resumes
		// at pos+1.
		for (int i=pos+1,j=i+str.length-1,s=1; i < j; ) {
			if (b[i++] != str[s++]) { pos++; continue search; }
			}
		return pos;
		}
	}

/*
 * TinyXML PUBLIC METHOD.  Parse document buffer.
 *
 * @param ba char[] to parse.
 * @param len Number of chars in ba to parse.
 * @return 0 if no error.
 */
public int Parse(char[] ba, int len) {
	String s;
	int attrCount=0,pName,pNameEnd;
	// Each call resets the cursor and document, so a Parser can be reused but keeps only the
	// latest result.
	buf = ba;
	pEnd = len;
	pb = 0;
	doc = null;
	Element curr=null;
	while (pb != pEnd) {					// Parse elements
		while (pb < pEnd && Character.isWhitespace(buf[pb])) pb++;	// skip leading whitespace
		if (pb == pEnd) break;
		if (buf[pb] != '<') {
			// Text before the root element, or after it closes, is an error.
			if (curr == null) return E_MISSING_ROOT;
			String text = xmlDecode('<');
			// trim only removes trailing whitespace here, since leading whitespace was skipped
			// above.
			String atext = (PreserveWhiteSpace) ? text : text.trim();
			curr.appendChild(new Text( atext ));
			continue;
			}
		// Errors after this point report this '<' through getErrorPosition.
		epos = pb;
		pb++;			// Move to next char
		if (pb == pEnd) return E_MISSING_GT;
		char b0 = buf[pb];
		if (b0 == '!' || b0 == '?') {
			if (strCmp(pb,"![CDATA[") ) {
				if (curr == null) return E_MISSING_ROOT;
				pb += 8;
				int cStart = pb;
				// The section runs to the first "]]>" with no entity decoding; an empty section
				// adds no node.
				int off = find_str(buf, pb, pEnd, "]]>" );
				if (off < 0) return E_MISSING_GT;
				int lenC = off - pb;
				pb = off + 3;
				if (lenC > 0) {
					curr.appendChild(new CDATASection(new String(buf,cStart,lenC)));
					}
				continue;
				}
			// Comments and other <! or <? constructs before the root are scanned to '>' and
			// dropped.
			int cStart = pb;
			while (pb < pEnd && buf[pb] != '>') pb++;
			if (pb == pEnd || buf[pb] != '>') return E_MISSING_GT;
			if (curr != null) {
				if ( strCmp(cStart,"!--")) {
					// Skips "!--" at the start and "--" before '>': "<!-- a -->" yields " a ".
					if (!IgnoreComments) curr.appendChild(new Comment(new String(buf, cStart+3, (pb-cStart-5))));
					}
				else {
					// Anything else starting with <! or <? becomes a processing instruction
					// The data ends before a closing '?', if there is one after the opening char
					int ppt = cStart, pe = (pb-1 > cStart && buf[pb-1] == '?') ? pb-1 : pb;
					while (ppt < pe && !Character.isWhitespace(buf[ppt])) ppt++;
					// Target runs from after the '!' or '?' to the first whitespace, and data is
					// the rest including its leading space: "<?xml version='1.0'?>" gives target
					// "xml" and data " version='1.0'". Declarations such as DOCTYPE take this path
					// too.
					String target = new String(buf, cStart+1, (ppt-cStart-1));
					String data = new String(buf, ppt, (pe-ppt));
					curr.appendChild(new ProcessingInstruction(target, data));
					}
				}
			pb++;
			continue;
			}
		// Only confirms that some '>' exists ahead; the checks below find the one closing this
		// tag.
		if (find_str(buf, pb, pEnd, ">") < 0) return E_MISSING_GT;
		// Check for end tag
		boolean isEndTag = false;
		if (buf[pb] == '/') { isEndTag = true; pb++; }

		pName = pb;					// Find end of name
		while (pb < pEnd && !Character.isWhitespace(buf[pb]) &&
							 buf[pb] != '>' && buf[pb] != '/') pb++;
		if (pb == pEnd) return E_MISSING_GT;
		pNameEnd = pb;
		boolean endVal = false;
		// Attributes are read only when whitespace follows a start tag's name; end tags skip
		// straight to '>'.
		if (Character.isWhitespace(buf[pb]) && !isEndTag) {
			pb++;
			attrCount = readAttribs();
			if (attrCount < 0) return -attrCount;
			}
		else while (pb < pEnd && buf[pb] != '>' && buf[pb] != '/') pb++;

		// "/>" marks an empty element: it is attached, but curr does not move into it.
		if (pb < pEnd && buf[pb] == '/') { endVal = true; pb++; }
		if (pb == pEnd || buf[pb] != '>') return E_MISSING_GT;
		pb++;											// Skip over >
		s = new String(buf, pName, pNameEnd-pName);		// Get name
		if (!isEndTag) {
			// attrCount is 0 here when the tag had no attribute list, because it is reset at the
			// end of every pass.
			Element newElement = new Element(s,attrs,attrCount);
			// The first start tag creates the Document; a second top-level element arrives with
			// curr null and fails as E_MISSING_ROOT.
			if (doc == null) { doc = new Document(); doc.appendChild(newElement); }
			else if (curr == null) return E_MISSING_ROOT;
			else curr.appendChild(newElement);
			attrs[0] = null;							// Reset attributes
			if (!endVal) curr = newElement;
			}
		else {				// See if we are at same node level
			// An end tag must match the innermost open element by name; otherwise parsing stops
			// and epos moves past its '>'.
			if (curr != null && curr.name.equals(s)) curr = (Element) curr.getParentNode();
			else { epos = pb; return E_BAD_END_TAG; }
			}
		attrCount = 0;
		}
	if (doc == null) return E_MISSING_ROOT;
	// A non-null curr means some element was never closed.
	if (curr != null) return E_MISSING_END_TAG;
	return 0;
	}

/*
 * TinyXML PUBLIC METHOD.  Parse file.
 * @return 0 if no error.  Error code on failure.
 * @param str System dependent path name.
 */
public int ParseFile(String str) throws IOException {
	try {
		File rFile = new File(str);
		// Sized by File.length, a byte count; read may fill fewer chars when the encoding uses
		// several bytes per char, so pEnd keeps the count actually read.
		int fLen = (int) rFile.length();
		BufferedReader f = new BufferedReader( new FileReader(rFile) );
		char[] fbuf = new char[fLen];
		int pEnd;
		try { pEnd = f.read(fbuf, 0, fLen); }
		finally { f.close(); }
		return Parse(fbuf, pEnd);
		}
	catch (Exception e){
		if (ShowErrors) {
			System.err.println("ParseFile: " + e);
			e.printStackTrace(System.err);
			}
		if (e instanceof IOException) throw (IOException)e;
		throw new IOException(e.getMessage());
		}
	}

/*
 * TinyXML PUBLIC METHOD.
 * Parse a string representation of the document.
 * @return 0 if no error.
 * @param str Document in the form of a String.
 */
public int ParseString(String str) {
	char[] fbuf = str.toCharArray();
	return Parse(fbuf, fbuf.length);
	}


/*
 * TinyXML PUBLIC METHOD.
 * Parse URL.
 * @return 0 if no error.  Error code on failure.
 * @param url java.net.URL pointing to the XML document.
 */
public int ParseUrl(URL url) throws IOException {
	try {
		URLConnection urlc = url.openConnection();
		char[] tbuf = new char[4096];
		char[] fbuf = new char[4096];
		BufferedReader f = new BufferedReader( new InputStreamReader(urlc.getInputStream()) );
		int fsize = 0;
		int lenx = 0;
		try {
			// Reads 4096-char chunks and appends each to fbuf.
			while ( (lenx = f.read(tbuf, 0, tbuf.length)) > 0 ) {
				if ( (fsize+lenx) > fbuf.length) {
					// Growth is (length+1)*2, so 4096 becomes 8194; if a chunk still would not
					// fit, the array is sized exactly to fsize+lenx.
					char[] nfbuf = new char[ (fbuf.length+1)*2 ];
					if ( (fsize+lenx) > nfbuf.length) nfbuf = new char[fsize+lenx];
					System.arraycopy(fbuf, 0, nfbuf, 0, fsize);
					fbuf = nfbuf;
					}
				System.arraycopy(tbuf, 0, fbuf, fsize, lenx);
				fsize += lenx;
				}
			}
		finally { f.close(); }
		return Parse(fbuf, fsize);
		}
	catch (Exception e){
		// Wraps failures as ParseFile does, but prints to System.out.
		if (ShowErrors) {
			System.out.println("ParseUrl: " + e);
			e.printStackTrace(System.out);
			}
		if (e instanceof IOException) throw (IOException)e;
		throw new IOException(e.getMessage());
		}
	}

//------------------------------------------------------------------
public static void main(String args[]) {
	System.out.println("Parser version " + Parser.getVersion() );
	}


}
