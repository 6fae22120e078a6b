/*
 * Feeds a whole stream through Main.read, then checks the shared chat panel, the room and occupant
 * it created, and the error reply written for the version query.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import org.junit.Test;

public class MainTest {

    @Test
    public void handsEachStanzaOn() throws Exception {
        // One presence, two messages and an iq from the same room nick. The presence comes first
        // because only a presence may create the room.
        String stream = "<stream:stream xmlns:stream='http://etherx.jabber.org/streams'>"
                + "<presence from='talk@chat.h/ann'><x><item role='participant' affiliation='none' jid='ann@real'/></x></presence>"
                + "<message type='groupchat' from='talk@chat.h/ann'><body>one</body></message>"
                + "<message type='groupchat' from='talk@chat.h/ann'><body>two</body></message>"
                + "<iq type='get' id='v1' from='ann@real'><query xmlns='jabber:iq:version'/></iq>"
                + "</stream:stream>";
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        Main.read(new ByteArrayInputStream(stream.getBytes()), new PrintStream(out));

        ChatPanel panel = UiManager.getInstance().chatPanel;
        // lastElement is used because other tests may already have opened rooms in the shared
        // panel.
        MucRoom room = (MucRoom)panel.rooms.lastElement();
        assertEquals("talk@chat.h", room.address);
        assertEquals("2 ann@real", ((MucOccupant)room.occupants.firstElement()).getSummary());
        // The bold markers are gone from the pane text, and each message adds the nick line, then
        // the body line.
        assertTrue(panel.getText().contains("ann (ann@real)" + Resources.presenceNotice + "participant\nann\none\nann\ntwo\n"));
        // The reply goes back to the iq's from with the same id.
        assertEquals("<iq to=\"ann@real\" type=\"error\" id=\"v1\"><error type=\"cancel\">"
                + "<service-unavailable xmlns=\"urn:ietf:params:xml:ns:xmpp-stanzas\"/></error></iq>", out.toString().trim());
    }
}
