/*
 * Reads the server's XML stream with SAX, rebuilds each child of the root element as a Stanza
 * tree, and acts on it once its end tag arrives. An iq of type get or set is answered with an
 * error written to out. A presence with an x child finds or creates its room and occupant and
 * shows a notice. A message with a body goes to its occupant's applyEvent and to the panel. Rooms
 * and occupants live in the chat panel's rooms vector, which MainWindow also reads.
 */
package unnamed;

import java.io.InputStream;
import java.io.PrintStream;
import java.util.Vector;
import javax.swing.SwingUtilities;
import javax.xml.parsers.SAXParserFactory;
import org.xml.sax.Attributes;
import org.xml.sax.helpers.DefaultHandler;

/**
 * The start. Standard input and output stand in for the connection to the server: the server's
 * XML stream is read from one, and what the client sends is written to the other.
 */
public final class Main extends DefaultHandler {

    /**
     * Where replies are written: standard output from main, a buffer in tests.
     */
    private PrintStream out;
    /**
     * Count of open elements: the root is at 1 and each stanza, a child of the root, is at 2.
     */
    private int depth;
    /**
     * Innermost open element below the root; it is null between stanzas, so text outside them is
     * dropped.
     */
    private Stanza current;

    private Main(PrintStream out) {
        this.out = out;
    }

    public static void main(String[] args) throws Exception {
        if (args.length > 0) Settings.historyPath = args[0];
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                MainWindow.getInstance().setVisible(true);
            }
        });
        if (Settings.historyPath != null) {
            Vector history = new PluginHistoryParser().readAfterEnd();
            // A null only says that more history lies that way.
            for (int i = 0; i < history.size(); i++) {
                if (history.elementAt(i) != null) UiManager.getInstance().chatPanel.addEntry((EntryHolder)history.elementAt(i));
            }
        }
        PollTask.start(0);
        read(System.in, System.out);
    }

    /**
     * Reads the stream, handing on each stanza, a child of its root element, when it ends.
     */
    public static void read(InputStream in, PrintStream out) throws Exception {
        SAXParserFactory.newInstance().newSAXParser().parse(in, new Main(out));
    }

    public void startElement(String uri, String localName, String qName, Attributes attributes) {
        // The root is skipped, so each stanza starts with a null parent and becomes the root of
        // its own tree.
        if (depth++ == 0) return;
        Vector vector = new Vector();
        for (int i = 0; i < attributes.getLength(); i++) {
            vector.addElement(attributes.getQName(i));
            vector.addElement(attributes.getValue(i));
        }
        // A nested element gets the enclosing one as parent, which adds it to that parent's
        // children, and current moves down to it.
        if (qName.equals("iq")) current = new ConnectionRequest(current, vector);
        else if (qName.equals("presence")) current = new IncomingPacket(current, vector);
        else current = new Stanza(current, vector);
        current.setName(qName);
    }

    public void characters(char[] ch, int start, int length) {
        if (current != null) current.addText(new String(ch, start, length));
    }

    public void endElement(String uri, String localName, String qName) {
        // Depth 1 after the decrement means a stanza has just closed. It is handled before current
        // moves up, and its null parent then empties current.
        if (--depth == 1) handle(current);
        if (current != null) current = current.parent;
    }

    private void handle(Stanza stanza) {
        String name = stanza.getElementName();
        String from = stanza.getAttributeOrEmpty("from");
        ChatPanel chatPanel = UiManager.getInstance().chatPanel;

        if (name.equals("iq")) {
            String type = stanza.getAttributeOrEmpty("type");
            // Result and error iqs need no answer and are ignored.
            if (!type.equals("get") && !type.equals("set")) return;
            // No request is handled here, so each is answered as RFC 6120 asks.
            ConnectionRequest reply = new ConnectionRequest(stanza.getAttribute("from"), 3, stanza.getAttribute("id"));
            Stanza error = new Stanza(reply, new Vector());
            error.setName("error");
            error.setAttribute("type", "cancel");
            Stanza condition = new Stanza(error, new Vector());
            condition.setName("service-unavailable");
            condition.setAttribute("xmlns", "urn:ietf:params:xml:ns:xmpp-stanzas");
            out.println(reply);
            out.flush();
        } else if (name.equals("presence") && (stanza.getChild("x") != null)) {
            // A presence may create the room and the occupant, but a message below may not, so a
            // message from an unknown sender is dropped.
            MucOccupant occupant = findOccupant(from, true);
            if (occupant == null) return;
            Stanza x = stanza.getChild("x");
            // Status 110 marks the user's own presence.
            for (int i = 0; i < x.children.size(); i++) {
                Stanza child = (Stanza)x.children.elementAt(i);
                if (child.getElementName().equals("status") && child.getAttributeOrEmpty("code").equals("110"))
                    ((MucRoom)occupant.room).self = occupant;
            }
            chatPanel.addEvent(3, null, occupant.describePresence(x, (IncomingPacket)stanza));
        } else if (name.equals("message") && (stanza.getChild("body") != null)) {
            MucOccupant occupant = findOccupant(from, false);
            if (occupant == null) return;
            // The subject's text, empty when there is no subject, goes into the status field.
            ParsedEntry entry = new ParsedEntry(1, occupant.nick, stanza.getChildText("subject"), stanza.getChildText("body"));
            occupant.applyEvent(entry);
            chatPanel.addEntry(new EntryHolder(entry, true));
        }
    }

    /**
     * The occupant from room@host/nick among the open rooms; the room and the occupant are made
     * when create is true and they are not there yet.
     */
    private static MucOccupant findOccupant(String from, boolean create) {
        // A from without '/' names no occupant and yields null. This includes the empty string the
        // caller gets when the attribute is missing.
        int slash = from.indexOf('/');
        if (slash < 0) return null;
        String address = from.substring(0, slash);
        String nick = from.substring(slash + 1);
        ChatPanel chatPanel = UiManager.getInstance().chatPanel;

        MucRoom room = null;
        Object[] rooms = chatPanel.rooms.toArray();
        // There is no break, so if two rooms share an address the last one wins.
        for (int i = 0; i < rooms.length; i++) {
            if (((MucRoom)rooms[i]).address.equals(address)) room = (MucRoom)rooms[i];
        }
        if (room == null) {
            if (!create) return null;
            room = new MucRoom(address);
            chatPanel.openRoom(room);
        }

        for (int i = 0; i < room.occupants.size(); i++) {
            MucOccupant occupant = (MucOccupant)room.occupants.elementAt(i);
            if (occupant.nick.equals(nick)) return occupant;
        }
        if (!create) return null;
        // A new occupant keeps the full room@host/nick as its address.
        MucOccupant occupant = new MucOccupant(nick, from);
        occupant.room = room;
        room.occupants.addElement(occupant);
        return occupant;
    }
}
