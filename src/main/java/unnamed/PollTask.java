/*
 * Polls the main window on a timer: start replaces any running timer with one that refreshes the
 * given index after 400 ms and then every 100 ms.
 */
package unnamed;

import java.util.Timer;
import java.util.TimerTask;

final class PollTask extends TimerTask {

    private int pollIndex;
    private static Timer timer = new Timer();
    // The timer this task runs on: start may have put a newer one in timer.
    private Timer owner = timer;

    public static void start(int i) {
        stop();
        timer = new Timer();
        timer.schedule(new PollTask(i), 400L, 100L);
    }

    public static void stop() {
        if (timer != null) timer.cancel();
    }

    private PollTask(int i) {
        this.pollIndex = i;
    }

    public final void run() {
        if (!MainWindow.getInstance().isShown()) {
            // Cancels the timer this task runs on, so hiding the window ends polling without
            // touching a newer timer.
            owner.cancel();
            return;
        }

        MainWindow.getInstance().refreshing = true;
        MainWindow.getInstance().refresh(pollIndex);
    }
}
