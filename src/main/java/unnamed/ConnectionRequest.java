/*
 * Represents an "iq" stanza, built either from an existing stanza and its envelope or from a
 * recipient, a numeric type and an id.
 */
package unnamed;

import java.util.Vector;

public class ConnectionRequest extends Stanza {

    public ConnectionRequest(Stanza stanza, Vector envelope) {
        super(stanza, envelope);
    }

    public ConnectionRequest(String to, int type, String id) {
        String s;

        setAttribute("to", to);
        // Type 0 gives "set", 1 gives "get", 3 gives "error", and any other value, 2 included,
        // gives "result".
        switch (type) {

         default:
          s = "result";
          break;

         case 0:
          s = "set";
          break;

         case 1:
          s = "get";
          break;

         case 3:
          s = "error";
          break;
        }
        setAttribute("type", s);
        setAttribute("id", id);
    }

    public final String getElementName() {
        return "iq";
    }
}
