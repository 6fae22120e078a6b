package unnamed;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Vector;
import org.junit.Test;

public class PluginHistoryParserTest {

    @Test
    public void readsEachEntryUnescaped() throws Exception {
        File file = File.createTempFile("history", ".xml");
        file.deleteOnExit();
        Files.write(file.toPath(), ("<m><t>1</t><d>x</d><f>bob</f><s></s><b>a &lt;b&gt; &amp;amp;\nc</b></m>"
                + "<m><t>3</t><d>y</d><f>amy</f><s></s><b>hi</b></m>").getBytes());
        Settings.historyPath = file.getPath();
        Vector holders = new PluginHistoryParser().readForward();
        assertEquals(2, holders.size());
        assertEquals(Arrays.asList("bob", "a <b> &amp;", "c"), ((EntryHolder)holders.elementAt(0)).entries);
        assertEquals(Arrays.asList("amy", "hi"), ((EntryHolder)holders.elementAt(1)).entries);
    }
}
