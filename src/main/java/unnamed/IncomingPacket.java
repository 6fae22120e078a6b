package unnamed;

import java.util.Vector;

/**
 * A presence read from the stream.
 */
public class IncomingPacket extends Stanza {

    public IncomingPacket(Stanza parent, Vector attributes) {
        super(parent, attributes);
    }

    /**
     * 5 for an unavailable presence, 17 for an error, 0 for any other.
     */
    public int getCode() {
        // An absent type reads as empty. That is an available presence, and it gives 0.
        String type = getAttributeOrEmpty("type");
        if (type.equals("unavailable")) return 5;
        if (type.equals("error")) return 17;
        return 0;
    }
}
