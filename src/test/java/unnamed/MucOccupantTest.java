/*
 * Drives MucOccupant.describePresence with hand-built presence trees. It checks the notice text
 * and the occupant fields the notice changes, and, for messages, the summary and timestamp kept by
 * applyEvent. JUnit makes a new instance for each test, so room and bob start fresh each time,
 * while the chat panel is shared across tests.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;
import java.util.Vector;
import org.junit.Test;

public class MucOccupantTest {

    private MucRoom room = new MucRoom("r@h");
    private MucOccupant bob = new MucOccupant("bob", "r@h/bob");

    /**
     * Builds a child of parent from name/value pairs. Only a presence becomes an IncomingPacket,
     * so only its type attribute yields a code.
     */
    static Stanza element(Stanza parent, String name, String... attributes) {
        Vector vector = new Vector(Arrays.asList(attributes));
        Stanza stanza = name.equals("presence") ? new IncomingPacket(parent, vector) : new Stanza(parent, vector);
        stanza.setName(name);
        return stanza;
    }

    // Shows bob's presence of the given type (null when available) with its status code and item.
    private String show(String type, String code, String... item) {
        IncomingPacket presence = (IncomingPacket)element(null, "presence", (type == null) ? new String[0] : new String[] {"type", type});
        Stanza x = element(presence, "x");
        element(x, "item", item);
        if (code != null) element(x, "status", "code", code);
        bob.room = room;
        return bob.describePresence(x, presence);
    }

    @Test
    public void joinShowsNickAddressAndLabels() {
        // On a first presence with a real jid, the jid goes in parentheses after the nick, and the
        // role and affiliation labels are joined by the separator.
        assertEquals("\001bob\002 (bob@real)" + Resources.presenceNotice + "visitor, admin",
                show(null, null, "role", "visitor", "affiliation", "admin", "jid", "bob@real"));
        assertEquals(20, bob.maxHistory);
    }

    @Test
    public void laterPresenceShowsWhatChanged() {
        // Two presences in a row. The first shows only the affiliation label. The second, whose
        // role differs, uses statusNotice with the new role, and maxHistory then reads 80.
        assertEquals("\001bob\002" + Resources.presenceNotice + "member", show(null, null, "role", "participant", "affiliation", "member"));
        assertEquals("\001bob\002" + Resources.statusNotice + "moderator", show(null, null, "role", "moderator", "affiliation", "member"));
        assertEquals(80, bob.maxHistory);
    }

    @Test
    public void nickChangeMovesTheAddress() {
        // Code 303 on an unavailable presence with a nick item is expected to move the nick, the
        // jid and the connection address to the new nick.
        assertEquals("\001bob\002" + Resources.nickChanged + "\001robert\002",
                show("unavailable", "303", "role", "participant", "affiliation", "none", "nick", "robert"));
        assertEquals("r@h/robert", bob.jid);
        assertEquals("r@h/robert", bob.connection.getAddress());
        assertEquals("robert", bob.nick);
    }

    @Test
    public void ownUserKickedClosesTheRoom() {
        ChatPanel panel = UiManager.getInstance().chatPanel;
        panel.openRoom(room);
        // Marks bob as the user's own occupant, so the kick is expected to remove the room from
        // the shared panel and to write the reason there on its own line.
        room.self = bob;
        assertEquals("\001bob\002" + Resources.kicked + "(spam)", show("unavailable", "307", "role", "none", "affiliation", "none", "reason", "spam"));
        assertTrue(panel.getText().contains(Resources.kicked + "\nspam\n"));
        assertFalse(panel.rooms.contains(room));
    }

    @Test
    public void errorPresenceShowsTheCondition() {
        IncomingPacket presence = (IncomingPacket)element(null, "presence", "type", "error");
        Stanza error = element(presence, "error", "type", "cancel");
        element(error, "conflict");
        element(error, "text").addText("Nick in use");
        // An error presence is described from its error child: the name of the first child, then
        // the text child's text in parentheses.
        assertEquals("\001bob\002: conflict (Nick in use)", bob.describePresence(element(presence, "x"), presence));
    }

    @Test
    public void messagesAreCountedBesideTheRealAddress() {
        assertNull(bob.getSummary());
        show(null, null, "role", "participant", "affiliation", "none", "jid", "bob@real");
        bob.applyEvent(new ParsedEntry(1, "bob", null, "hi"));
        bob.applyEvent(new ParsedEntry(1, "bob", null, "ho"));
        assertEquals("2 bob@real", bob.getSummary());
    }

    @Test
    public void timestampFollowsShownTypesOnly() {
        // Each event gets timestamp i + 1. timeStamp is expected to follow types 1, 3 and 10,
        // giving 1, 2 and 3, and to stay at 3 for type 2.
        int[] types = {1, 3, 10, 2};
        long[] expected = {1, 2, 3, 3};
        for (int i = 0; i < types.length; i++) {
            ParsedEntry event = new ParsedEntry(types[i], "bob", null, "hi");
            event.timestamp = i + 1;
            bob.applyEvent(event);
            assertEquals(expected[i], bob.timeStamp);
        }
    }
}
