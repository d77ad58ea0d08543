/*
 * Checks that DocumentBuilder reads input spanning several read blocks, from bytes and from
 * buffered characters, and which source it picks when an InputSource has more than one. Both tests
 * share one builder over a single Parser.
 */
package txp;

import static org.junit.Assert.*;

import java.io.*;
import org.junit.Test;

public class DocumentBuilderTest {
    private final DocumentBuilder builder = DocumentBuilder.makeBuilder(new Parser());

    /** A root with 1000 children <i>0</i>..<i>999</i>, longer than the 4096-char read blocks. */
    static String longDocument() {
	StringBuilder sb = new StringBuilder("<r>");
	// Children 0 to 999 take 8, 9 or 10 chars each, so the text is 9,897 chars, past two 4096
	// blocks.
	for (int i = 0; i < 1000; i++) sb.append("<i>").append(i).append("</i>");
	return sb.append("</r>").toString();
    }

    @Test public void parsesStreamsLongerThanTheReadBlock() throws Exception {
	String xml = longDocument();
	Document d = builder.parse(new ByteArrayInputStream(xml.getBytes()));
	assertEquals(1000, d.getElementsByTagName("i").getLength());
	d = builder.parse(new BufferedReader(new StringReader(xml)));
	// The 999 in the last child proves the tail after the final block boundary was kept.
	assertEquals("999", d.getDocumentElement().getLastChild().getFirstChild().getNodeValue());
    }

    @Test public void inputSourcePrefersCharactersThenBytesThenSystemId() throws Exception {
	InputSource s = new InputSource(new StringReader("<chars/>"));
	s.setByteStream(new ByteArrayInputStream("<bytes/>".getBytes()));
	assertEquals("chars", builder.parse(s).getDocumentElement().getTagName());
	s = new InputSource(new ByteArrayInputStream("<bytes/>".getBytes()));
	// missing.xml need not exist: parsing succeeds only because the byte stream is chosen first.
	s.setSystemId("missing.xml");
	assertEquals("bytes", builder.parse(s).getDocumentElement().getTagName());
	File f = File.createTempFile("txp", ".xml");
	f.deleteOnExit();
	try (Writer w = new FileWriter(f)) { w.write("<file/>"); }
	assertEquals("file", builder.parse(new InputSource(f.getPath())).getDocumentElement().getTagName());
    }
}
