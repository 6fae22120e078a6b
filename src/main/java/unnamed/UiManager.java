/*
 * Holds the single chat panel that Main, MainWindow and the tests reach through getInstance.
 */
package unnamed;

public final class UiManager {

    private static final UiManager instance = new UiManager();

    public ChatPanel chatPanel = new ChatPanel();

    public static UiManager getInstance() {
        return instance;
    }
}
