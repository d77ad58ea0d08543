/*
 * Reads the XML file named by the first argument, prints its element count and root name, then
 * writes the tree to standard output.
 */
import java.io.File;
import java.io.PrintWriter;
import txp.Document;
import txp.DocumentBuilder;
import txp.NodeList;
import txp.Parser;

/** Parses the XML file given, counts its elements and prints the document back. */
public class Summary {
    public static void main(String[] args) throws Exception {
	Document doc = DocumentBuilder.makeBuilder(new Parser()).parse(new File(args[0]));
	NodeList all = doc.getElementsByTagName("*");
	System.out.println(all.getLength() + " elements, root <" + doc.getDocumentElement().getTagName() + ">");
	PrintWriter out = new PrintWriter(System.out);
	doc.Print(out);
	// Without this flush the buffered tree may never reach the console.
	out.flush();
    }
}
