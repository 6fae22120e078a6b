package unnamed;

public final class Settings {

    /**
     * True only when the setting reads exactly 1. An absent setting gives 0, and so false.
     */
    public static boolean useTransform = ConfigStore.getInstance().get("useTransform") == 1;

    // The history file, from the command line.
    public static String historyPath;
}
