/*
 * Checks that PollTask refreshes MainWindow's roster while the window is visible and leaves it
 * alone once the window is hidden. It uses the shared chat panel and sleeps to give the polling
 * time to run.
 */
package unnamed;

import static org.junit.Assert.assertEquals;

import javax.swing.SwingUtilities;
import org.junit.Test;

public class PollTaskTest {

    private static String firstRow() throws Exception {
        // A one-element array, so the runnable on the event thread can hand its result back.
        final Object[] row = new Object[1];
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                row[0] = MainWindow.getInstance().roster.getElementAt(0);
            }
        });
        return (String)row[0];
    }

    @Test
    public void pollsTheRosterOnlyWhileTheWindowIsShown() throws Exception {
        ChatPanel panel = UiManager.getInstance().chatPanel;
        // Clears rooms that other tests left in the shared panel, so bob is row 0.
        panel.rooms.removeAllElements();
        MucRoom room = new MucRoom("r@h");
        MucOccupant bob = new MucOccupant("bob", "r@h/bob");
        bob.userJid = "bob@real";
        room.occupants.addElement(bob);
        panel.openRoom(room);

        MainWindow.getInstance().setVisible(true);
        PollTask.start(0);
        Thread.sleep(800);
        // The row is nickname, a space, then the summary, as refresh builds it.
        assertEquals("bob bob@real", firstRow());

        MainWindow.getInstance().setVisible(false);
        Thread.sleep(300);
        bob.applyEvent(new ParsedEntry(1, "bob", null, "hi"));
        Thread.sleep(500);
        // The message counts toward bob's summary, so an unchanged row shows that no refresh ran
        // while the window was hidden.
        assertEquals("bob bob@real", firstRow());
    }
}
