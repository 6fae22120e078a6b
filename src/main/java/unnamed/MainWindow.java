/*
 * Shows the open rooms' occupants as a roster list beside the chat panel, in a frame built once on
 * first request. Selecting a row restarts PollTask at that row. refresh rebuilds the list on the
 * event thread from the chat panel's rooms and restores the selection.
 */
package unnamed;

import java.awt.BorderLayout;
import javax.swing.DefaultListModel;
import javax.swing.JFrame;
import javax.swing.JList;
import javax.swing.JScrollPane;
import javax.swing.SwingUtilities;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * The roster of the open rooms' occupants beside the chat panel.
 */
public final class MainWindow extends JFrame {

    private static MainWindow instance;

    /**
     * While this is true the selection listener does nothing; refresh restores its selection
     * before it clears this.
     */
    public volatile boolean refreshing;

    DefaultListModel roster = new DefaultListModel();
    private JList list = new JList(roster);

    /**
     * Synchronized, so first calls made at the same time still create only one window.
     */
    public static synchronized MainWindow getInstance() {
        if (instance == null) instance = new MainWindow();
        return instance;
    }

    private MainWindow() {
        super("Group chat");
        // A row the user selects is polled from then on.
        list.addListSelectionListener(new ListSelectionListener() {
            public void valueChanged(ListSelectionEvent e) {
                // Skips events while the user drags, and the -1 index given when the list is
                // cleared.
                if (!refreshing && !e.getValueIsAdjusting() && (list.getSelectedIndex() >= 0))
                    PollTask.start(list.getSelectedIndex());
            }
        });
        getContentPane().add(new JScrollPane(list), BorderLayout.WEST);
        getContentPane().add(new JScrollPane(UiManager.getInstance().chatPanel), BorderLayout.CENTER);
        setDefaultCloseOperation(DISPOSE_ON_CLOSE);
        setSize(640, 480);
    }

    public boolean isShown() {
        return isShowing();
    }

    /**
     * Rebuilds the roster on the event thread, a row per occupant, keeps row index selected, then
     * clears refreshing.
     */
    public void refresh(final int index) {
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                // Rows are rebuilt from scratch in room-then-occupant order, so an index means the
                // same position on each refresh.
                roster.clear();
                Object[] rooms = UiManager.getInstance().chatPanel.rooms.toArray();
                for (int i = 0; i < rooms.length; i++) {
                    Object[] occupants = ((MucRoom)rooms[i]).occupants.toArray();
                    for (int j = 0; j < occupants.length; j++) {
                        MucOccupant occupant = (MucOccupant)occupants[j];
                        String summary = occupant.getSummary();
                        roster.addElement((summary == null) ? occupant.nickname : occupant.nickname + " " + summary);
                    }
                }
                // An index past the new rows leaves nothing selected: with rows a and b, index 2
                // selects no row.
                if (index < roster.size()) list.setSelectedIndex(index);
                refreshing = false;
            }
        });
    }
}
