/*
 * Loads settings.properties from the classpath once, when the class is first used, and answers
 * integer values by key; Settings reads its flag from here.
 */
package unnamed;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

/**
 * The settings shipped in settings.properties.
 */
public final class ConfigStore {

    private static final ConfigStore instance = new ConfigStore();

    private final Properties properties = new Properties();

    private ConfigStore() {
        try {
            InputStream in = ConfigStore.class.getResourceAsStream("/settings.properties");
            properties.load(in);
            in.close();
        } catch (IOException e) {
        }
    }

    public static ConfigStore getInstance() {
        return instance;
    }

    /**
     * 0 for a key that is absent or not a number.
     */
    public int get(String key) {
        try {
            // getProperty gives null for an absent key, and parseInt throws NumberFormatException
            // on null just as on a non-number, so both cases reach the catch.
            return Integer.parseInt(properties.getProperty(key));
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
