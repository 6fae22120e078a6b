package unnamed;

import java.nio.charset.StandardCharsets;

public final class StringTransform {

    /**
     * Text that was read one char a byte is read again as UTF-8.
     */
    public static String transform(String s) {
        // For example, the chars Ã and © (0xC3 0xA9) become é.
        return new String(s.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8);
    }
}
