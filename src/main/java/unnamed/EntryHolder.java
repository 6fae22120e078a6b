package unnamed;

import java.util.Vector;

/**
 * An entry as the chat panel shows it: the sender's name where there is one, then the text's lines.
 */
public class EntryHolder {

    public Vector entries = new Vector();

    private ParsedEntry entry;

    public EntryHolder(ParsedEntry entry, boolean build) {
        this.entry = entry;
        if (build) ensureContent();
    }

    public void ensureContent() {
        // Content already built is kept, so a second call adds nothing twice.
        if (!entries.isEmpty()) return;
        if (entry.from != null) entries.addElement(entry.from);
        // A null text leaves only the sender's name.
        if (entry.text == null) return;
        // split drops trailing empty strings, so a final newline adds no blank line.
        String[] lines = entry.text.split("\n");
        for (int i = 0; i < lines.length; i++) entries.addElement(lines[i]);
    }
}
