/*
 * Writes history made of <m> records to temporary files, points Settings.historyPath at them, and
 * checks the EntryHolder pages that PluginHistoryParser returns.
 */
package unnamed;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Vector;
import org.junit.Test;

public class PluginHistoryParserTest {

    /**
     * The file is deleted when the JVM exits. getBytes uses the platform charset, which the ASCII
     * content here does not depend on.
     */
    private static String write(String history) throws Exception {
        File file = File.createTempFile("history", ".xml");
        file.deleteOnExit();
        Files.write(file.toPath(), history.getBytes());
        return file.getPath();
    }

    @Test
    public void readsEachEntryUnescaped() throws Exception {
        Settings.historyPath = write("<m><t>1</t><d>x</d><f>bob</f><s></s><b>a &lt;b&gt; &amp;amp;\nc</b></m>"
                + "<m><t>3</t><d>y</d><f>amy</f><s></s><b>hi</b></m>");
        Vector holders = new PluginHistoryParser().readAfterEnd();
        assertEquals(2, holders.size());
        // Entities are decoded once, so &amp;amp; ends as &amp;. The newline in the body splits it
        // into two rows after the sender.
        assertEquals(Arrays.asList("bob", "a <b> &amp;", "c"), ((EntryHolder)holders.elementAt(0)).entries);
        assertEquals(Arrays.asList("amy", "hi"), ((EntryHolder)holders.elementAt(1)).entries);
        Settings.historyPath = write("");
        // An empty file gives an empty page.
        assertEquals(0, new PluginHistoryParser().readAfterEnd().size());
    }

    @Test
    public void pagesOverAnEntryLongerThanTwoChunks() throws Exception {
        StringBuffer text = new StringBuffer("0");
        // A body of the numbers 0 to 1999 joined by spaces, 8889 chars, which must come back whole
        // in one holder.
        for (int i = 1; i < 2000; i++) text.append(' ').append(i);
        Settings.historyPath = write("<m><t>2</t><d>y</d><f>amy</f><s></s><b>hi</b></m><m><t>1</t><d>x</d><f>bob</f><s></s><b>"
                + text + "</b></m><m><t>2</t><d>y</d><f>ann</f><s></s><b>yo</b></m><m><t>2</t><d>y</d><f>al</f><s></s><b>ok</b></m>");
        PluginHistoryParser parser = new PluginHistoryParser();
        // From the end there are two holders. After that, paging forward and back is expected to
        // give pages of three: the long bob entry second, amy first going back, and ann second
        // going forward.
        assertEquals(2, parser.readAfterEnd().size());
        Vector page = parser.readForward();
        assertEquals(3, page.size());
        assertEquals(Arrays.asList("bob", text.toString()), ((EntryHolder)page.elementAt(1)).entries);
        assertEquals("amy", ((EntryHolder)parser.readBackward().elementAt(0)).entries.elementAt(0));
        assertEquals(3, parser.readForward().size());
        assertEquals("ann", ((EntryHolder)parser.readForward().elementAt(1)).entries.elementAt(0));
        page = parser.readBackward();
        assertEquals(3, page.size());
        assertEquals(Arrays.asList("bob", text.toString()), ((EntryHolder)page.elementAt(1)).entries);
        assertEquals("ann", ((EntryHolder)parser.readForward().elementAt(1)).entries.elementAt(0));
    }
}
