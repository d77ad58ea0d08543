/*
 * Exercises the DOM built by Parser: navigation, tag-name search, attribute edits, child editing
 * with DOM error codes, text splitting and printing. The helpers require a 0 parse code, normalize
 * printed line endings to \n so expected strings hold on any platform, and check a DOMException's
 * code.
 */
package txp;

import static org.junit.Assert.*;

import java.io.PrintWriter;
import java.io.StringWriter;
import org.junit.Test;

public class DomTest {
    private static Element parse(String xml) {
	Parser p = new Parser();
	assertEquals(0, p.ParseString(xml));
	return p.getDocumentElement();
    }

    private static String print(Document d) {
	StringWriter sw = new StringWriter();
	PrintWriter out = new PrintWriter(sw);
	d.Print(out);
	out.flush();
	return sw.toString().replace(System.lineSeparator(), "\n");
    }

    private static void assertDomError(int code, Runnable r) {
	try {
	    r.run();
	    // fail throws AssertionError, which the DOMException catch does not take, so a call that
	    // raises nothing fails the test.
	    fail();
	} catch (DOMException e) {
	    assertEquals(code, e.code);
	}
    }

    @Test public void walksTreeAndFindsElementsByName() {
	Parser p = new Parser();
	p.ParseString("<r><a><b/></a><b>t</b><c/></r>");
	Document d = p.getDocument();
	Element r = d.getDocumentElement();
	Element a = (Element)r.getFirstChild();
	Node b1 = a.getFirstChild(), b2 = a.getNextSibling();
	assertSame(a, b1.getParentNode());
	assertFalse(b1.hasChildNodes());
	assertEquals("c", r.getLastChild().getNodeName());

	NodeList l = d.getElementsByTagName("b");
	assertSame(b2, l.item(1));
	assertSame(b1, l.item(0));
	assertNull(l.item(2));
	assertEquals(2, l.getLength());
	l = d.getElementsByTagName("*");
	// Five includes r itself, while r's own search below finds 4, so an element's search skips the
	// element.
	assertEquals(5, l.getLength());
	assertSame(r, l.item(0));
	assertNull(l.item(5));
	assertEquals(1, d.getElementsByTagName("r").getLength());
	assertEquals(2, r.getElementsByTagName("b").getLength());
	assertEquals(4, r.getElementsByTagName("*").getLength());
	assertEquals(0, a.getElementsByTagName("c").getLength());

	// Expected: from r with null, the first b in document order; from a with a, b2, beyond a's
	// subtree; from b2, nothing, since a comes earlier.
	assertSame(b1, r.FindNode("b", null));
	assertSame(b2, a.FindNode("b", a));
	assertNull(b2.FindNode("a", b2));
    }

    @Test public void readsAndEditsAttributes() {
	Element e = parse("<a x='1' y='2'/>");
	e.setAttribute("x", "3");
	e.setAttribute("z", "4");
	e.removeAttribute("x");
	assertNull(e.getAttribute("x"));
	assertEquals("2", e.getAttribute("y"));
	assertEquals("4", e.getAttribute("z"));
	Document d = new Parser().newDocument();
	Element n = d.createElement("n");
	assertNull(n.getAttribute("x"));
	for (int i = 0; i < 9; i++) n.setAttribute("k" + i, "" + i);
	assertEquals("8", n.getAttribute("k8"));
	// e comes from another parser's document; the printout keeps only y then z and gives the empty
	// element an open and a close tag.
	d.appendChild(e);
	assertEquals("<?xml version='1.0'?>\n<a y='2' z='4'>\n</a>\n", print(d));
    }

    @Test public void editsChildrenAndReportsDomErrors() {
	Document d = DocumentBuilder.makeBuilder(new Parser()).newDocument();
	Element r = d.createElement("r"), a = d.createElement("a"), b = d.createElement("b"), c = d.createElement("c"), x = d.createElement("x");
	r.appendChild(a);
	r.appendChild(c);
	// insertBefore returns the new node, replaceChild the old one; the order goes a, b, c then a,
	// b, x.
	assertSame(b, r.insertBefore(b, c));
	assertSame(c, r.replaceChild(x, c));
	assertSame(x, r.getLastChild());
	assertSame(a, r.removeChild(a));
	assertNull(a.getParentNode());
	assertSame(b, r.getFirstChild());
	r.removeChild(b);
	r.appendChild(b);
	assertSame(b, x.getNextSibling());
	assertNull(b.getNextSibling());
	assertSame(b, r.getLastChild());

	// Code 8 arises because a, the removed, reference or replaced node, is no longer r's child.
	assertDomError(8, () -> r.removeChild(a));
	assertDomError(8, () -> r.insertBefore(c, a));
	assertDomError(8, () -> r.replaceChild(c, a));
	Text t = d.createTextNode("t");
	assertDomError(3, () -> t.appendChild(c));
	assertSame(c, r.insertBefore(c, null));
	assertSame(c, b.getNextSibling());
	assertSame(x, r.replaceChild(a, x));
	assertNull(x.getParentNode());
	assertNull(x.getNextSibling());

	Element s = parse("<s><p/><q/></s>");
	// p still has q after it, and r ends with q as its last child under r, so the whole sibling
	// chain is adopted.
	r.setFirstChild(s.getFirstChild());
	assertSame(r, r.getLastChild().getParentNode());
	assertEquals("q", r.getLastChild().getNodeName());
    }

    @Test public void splitsTextAsLastAndMiddleChild() {
	Element a = parse("<a>hello</a>");
	Text t = (Text)a.getFirstChild();
	// Splitting at 2 keeps he here and returns llo as the very next sibling, which is also the
	// last child.
	Text rest = t.splitText(2);
	assertEquals("he", t.getNodeValue());
	assertEquals("llo", rest.getNodeValue());
	assertSame(rest, t.getNextSibling());
	assertSame(rest, a.getLastChild());
	assertSame(a, rest.getParentNode());

	a = parse("<a>hello<b/></a>");
	t = (Text)a.getFirstChild();
	rest = t.splitText(2);
	assertSame(rest, t.getNextSibling());
	assertEquals("b", rest.getNextSibling().getNodeName());

	Text u = (Text)parse("<a>hi</a>").getFirstChild();
	// Offset 3 exceeds the length 2 of hi, so code 1 results and the text stays whole.
	assertDomError(1, () -> u.splitText(3));
	assertEquals("hi", u.getNodeValue());
    }

    @Test public void buildsAndPrintsDocument() {
	Document d = new Parser().newDocument();
	Element r = d.createElement("r");
	d.appendChild(r);
	r.setAttribute("q", "a'<\"&>");
	r.appendChild(d.createTextNode("x < y & \"z\"\nw"));
	r.appendChild(d.createComment(" c "));
	r.appendChild(d.createCDATASection("<raw>"));
	r.appendChild(d.createProcessingInstruction("pi", "go"));
	Element k = d.createElement("k");
	r.appendChild(k);
	k.appendChild(d.createTextNode("v"));
	// Attribute values escape all of ' < " & >, text escapes < & and " but keeps its newline,
	// CDATA stays raw, and each child sits on its own line, indented one space per level.
	String body = "<r q='a&apos;&lt;&quot;&amp;&gt;'>\n x &lt; y &amp; &quot;z&quot;\nw\n <!-- c -->\n"
	    + " <![CDATA[<raw>]]>\n <?pi go?>\n <k>\n  v\n </k>\n</r>\n";
	assertEquals("<?xml version='1.0'?>\n" + body, print(d));
	// The encoding appears only in the declaration; the body is unchanged.
	d.setEncoding("UTF-8");
	assertEquals("<?xml version='1.0' encoding='UTF-8'?>\n" + body, print(d));
    }
}
