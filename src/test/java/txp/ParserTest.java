/*
 * Drives Parser directly and through DocumentBuilder over string, file and URL input, checking
 * markup and entities, error codes with their text and position, the ShowErrors,
 * PreserveWhiteSpace and IgnoreComments switches, and main's version line. A temporary folder rule
 * gives each test fresh files, and the URL test serves its document from a local HTTP server.
 */
package txp;

import static org.junit.Assert.*;

import com.sun.net.httpserver.HttpServer;
import java.io.*;
import java.net.InetSocketAddress;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class ParserTest {
    @Rule public TemporaryFolder tmp = new TemporaryFolder();

    @Test public void parsesStringWithEntitiesCdataCommentAndPi() {
	Parser p = new Parser();
	// The declaration and DOCTYPE ahead of the root are accepted, and the text with its entities
	// and decimal and hex character references becomes one text node.
	assertEquals(0, p.ParseString("<?xml version='1.0'?>\n<!DOCTYPE r>\n<r a='1' b=\"x&amp;y\">"
	    + "t &lt;&gt;&amp;&apos;&quot; &#65;&#x42;<![CDATA[<c>]]><!-- note --><?pi data?><?q?><!d><?><e/></r>"));
	Element r = p.getDocumentElement();
	assertSame(r, p.getDocument().getDocumentElement());
	assertEquals("r", r.getTagName());
	assertEquals("x&y", r.getAttribute("b"));
	Node n = r.getFirstChild();
	assertEquals("t <>&'\" AB", n.getNodeValue());
	n = n.getNextSibling();
	assertEquals(Node.CDATA_SECTION_NODE, n.getNodeType());
	assertEquals("<c>", n.getNodeValue());
	n = n.getNextSibling();
	assertEquals(Node.COMMENT_NODE, n.getNodeType());
	assertEquals(" note ", n.getNodeValue());
	n = n.getNextSibling();
	assertEquals("pi", n.getNodeName());
	assertEquals("data", n.getNodeValue().trim());
	n = n.getNextSibling();
	assertEquals("q", n.getNodeName());
	assertEquals("", n.getNodeValue());
	n = n.getNextSibling();
	// <!d> yields a node named d and <?> one with an empty name; neither is rejected.
	assertEquals("d", n.getNodeName());
	n = n.getNextSibling();
	assertEquals("", n.getNodeName());
	assertSame(r.getLastChild(), n.getNextSibling());
	// Only the first 4 chars, <a/>, are parsed, so the trailing junk is never read.
	assertEquals(0, p.Parse("<a/>junk".toCharArray(), 4));
	assertEquals("a", p.getDocumentElement().getTagName());
    }

    @Test public void parsesFile() throws Exception {
	File f = tmp.newFile("d.xml");
	try (Writer w = new FileWriter(f)) { w.write("<r><i>1</i></r>"); }
	Parser p = new Parser();
	assertEquals(0, p.ParseFile(f.getPath()));
	assertEquals("1", p.getDocumentElement().getFirstChild().getFirstChild().getNodeValue());
	DocumentBuilder b = DocumentBuilder.makeBuilder(new Parser());
	assertEquals("r", b.parse(f).getDocumentElement().getTagName());
	assertEquals("r", b.parse(f.getPath()).getDocumentElement().getTagName());
    }

    @Test public void parsesUrlLongerThanItsBuffer() throws Exception {
	byte[] body = DocumentBuilderTest.longDocument().getBytes(StandardCharsets.UTF_8);
	// Port 0 lets the system pick a free port, read back through getAddress below.
	HttpServer s = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
	// The declared length matches the 9,897-byte body so the client reads it all, well past one
	// 4096-char block.
	s.createContext("/d.xml", ex -> { ex.sendResponseHeaders(200, body.length); ex.getResponseBody().write(body); ex.close(); });
	s.start();
	try {
	    URL u = new URL("http://127.0.0.1:" + s.getAddress().getPort() + "/d.xml");
	    Parser p = new Parser();
	    assertEquals(0, p.ParseUrl(u));
	    assertEquals(1000, p.getDocument().getElementsByTagName("i").getLength());
	    Document d = DocumentBuilder.makeBuilder(new Parser()).parse(u.toString());
	    assertEquals("999", d.getDocumentElement().getLastChild().getFirstChild().getNodeValue());
	} finally {
	    s.stop(0);
	}
    }

    @Test public void returnsErrorCodesWithStringsAndPositions() {
	StringBuilder many = new StringBuilder("<a");
	// The test expects just MAX_ATTRIBS / 2 attributes to trigger E_MANY_ATTRS.
	for (int i = 0; i < Parser.MAX_ATTRIBS / 2; i++) many.append(" x").append(i).append("='v'");
	// Each row holds the code, the input and the error text, or null to check the code only; the
	// E_MISSING_ROOT rows cover no content, a lone comment, bare text and a second root.
	Object[][] cases = {
	    { Parser.E_BAD_ATTRIB, "<a b></a>", "BAD ATTRIB" },
	    { Parser.E_MISSING_GT, "<a", "MISSING >" },
	    { Parser.E_MISSING_END_TAG, "<a><b>", "MISSING END TAG" },
	    { Parser.E_BAD_END_TAG, "<a></b>", "BAD END TAG" },
	    { Parser.E_BAD_END_TAG, "</a>", null },
	    { Parser.E_BAD_END_TAG, "<a></a></a>", null },
	    { Parser.E_MANY_ATTRS, many + "/>", "TOO MANY ATTRIBS" },
	    { Parser.E_MISSING_ROOT, "", "MISSING TOP ELEMENT" },
	    { Parser.E_MISSING_ROOT, "  <!-- only a comment -->", null },
	    { Parser.E_MISSING_ROOT, "text", null },
	    { Parser.E_MISSING_ROOT, "<a/><b/>", null },
	    { Parser.E_MISSING_ROOT, "<a></a><b/>", null },
	};
	for (Object[] c : cases) {
	    // A fresh Parser per row keeps one case's state from the next, and the input labels any
	    // failure.
	    assertEquals((String)c[1], c[0], new Parser().ParseString((String)c[1]));
	    if (c[2] != null) assertEquals(c[2], Parser.getErrorString((Integer)c[0]));
	}
	Parser p = new Parser();
	p.ParseString("<a>x</b>");
	// 8 is the full length of <a>x</b>, while for <a><b> the position 3 is where <b> starts.
	assertEquals(8, p.getErrorPosition());
	p.ParseString("<a><b>");
	assertEquals(3, p.getErrorPosition());
    }

    @Test public void builderThrowsSaxExceptionAndLeavesNoDocument() throws Exception {
	Parser p = new Parser();
	try {
	    DocumentBuilder.makeBuilder(p).parse(new ByteArrayInputStream("<a><b>".getBytes()));
	    fail();
	} catch (SAXException e) {
	    assertEquals("error: MISSING END TAG; pos: 3", e.getMessage());
	}
	assertNull(p.getDocument());
    }

    @Test public void showErrorsPrintsIoFailure() {
	Parser p = new Parser();
	p.ShowErrors = true;
	PrintStream err = System.err;
	ByteArrayOutputStream buf = new ByteArrayOutputStream();
	// System.err is swapped to capture what ShowErrors prints and restored in finally for later
	// tests.
	System.setErr(new PrintStream(buf, true));
	try {
	    p.ParseFile(new File(tmp.getRoot(), "missing.xml").getPath());
	    // AssertionError from fail is not an IOException, so the test fails if no IOException
	    // escapes.
	    fail();
	} catch (IOException e) {
	    assertTrue(buf.toString().startsWith("ParseFile: java.io.FileNotFoundException"));
	} finally {
	    System.setErr(err);
	}
    }

    @Test public void switchesTrimTextAndDropComments() {
	Parser p = new Parser();
	p.ParseString("<a>x  <!--c--></a>");
	assertEquals("x  ", p.getDocumentElement().getFirstChild().getNodeValue());
	assertNotNull(p.getDocumentElement().getFirstChild().getNextSibling());
	p.PreserveWhiteSpace = false;
	p.IgnoreComments = true;
	// With whitespace not preserved and comments ignored, the trailing spaces go and the comment
	// node is not created.
	p.ParseString("<a>x  <!--c--></a>");
	assertEquals("x", p.getDocumentElement().getFirstChild().getNodeValue());
	assertNull(p.getDocumentElement().getFirstChild().getNextSibling());
    }

    @Test public void mainPrintsVersion() {
	PrintStream out = System.out;
	ByteArrayOutputStream buf = new ByteArrayOutputStream();
	System.setOut(new PrintStream(buf, true));
	try {
	    Parser.main(new String[0]);
	} finally {
	    System.setOut(out);
	}
	// trim drops the line ending, so the comparison holds on any platform.
	assertEquals("Parser version " + Parser.getVersion(), buf.toString().trim());
    }
}
