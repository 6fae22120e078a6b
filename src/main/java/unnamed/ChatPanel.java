/*
 * Appends conversation lines to a read-only styled pane and keeps the open rooms. Main fills the
 * rooms through openRoom, and MainWindow reads them to build its roster. Entries arrive as
 * EntryHolder line lists, and each line is appended as its own row.
 */
package unnamed;

import java.util.StringTokenizer;
import java.util.Vector;
import javax.swing.JTextPane;
import javax.swing.text.BadLocationException;
import javax.swing.text.SimpleAttributeSet;
import javax.swing.text.StyleConstants;
import javax.swing.text.StyledDocument;

/**
 * The conversation's lines and the rooms open in it.
 */
public class ChatPanel extends JTextPane {

    public Vector rooms = new Vector();

    /**
     * Shared style for marked parts, made bold once in the constructor.
     */
    private SimpleAttributeSet bold = new SimpleAttributeSet();

    public ChatPanel() {
        setEditable(false);
        StyleConstants.setBold(bold, true);
    }

    public void openRoom(MucRoom room) {
        rooms.addElement(room);
    }

    public void removeRoom(MucRoom room) {
        rooms.removeElement(room);
    }

    /**
     * The holder builds its rows at once: the sender when there is one, then each line of the
     * text.
     */
    public void addEvent(int type, String from, String text) {
        addEntry(new EntryHolder(new ParsedEntry(type, from, null, text), true));
    }

    /**
     * A part marked \001...\002 is shown bold, without the markers.
     */
    public void addEntry(EntryHolder holder) {
        StyledDocument document = getStyledDocument();
        try {
            for (int i = 0; i < holder.entries.size(); i++) {
                StringTokenizer parts = new StringTokenizer((String)holder.entries.elementAt(i), "\001\002", true);
                // The style is declared per row, so a part left open without \002 never carries
                // bold into the next row. Because the markers come back as tokens, "\001bob\002:
                // hi" inserts "bob" in bold and ": hi" plain.
                SimpleAttributeSet style = null;
                while (parts.hasMoreTokens()) {
                    String part = parts.nextToken();
                    if (part.equals("\001")) style = bold;
                    else if (part.equals("\002")) style = null;
                    else document.insertString(document.getLength(), part, style);
                }
                document.insertString(document.getLength(), "\n", null);
            }
        } catch (BadLocationException e) {
        }
    }
}
