/*
 * Checks that a ConnectionRequest made from a target, a numeric type code and an id renders as an
 * iq element. Also checks that one built from stream attributes answers them by name.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.util.Arrays;
import java.util.Vector;
import org.junit.Test;

public class ConnectionRequestTest {

    @Test
    public void rendersEachTypeAsAnIq() {
        String[] types = {"set", "get", "result", "error", "result"};
        // Each code lines up with the type above it, so codes 2 and 7 both render "result".
        int[] codes = {0, 1, 2, 3, 7};
        for (int i = 0; i < codes.length; i++)
            assertEquals("<iq to=\"a@b\" type=\"" + types[i] + "\" id=\"q1\"/>", new ConnectionRequest("a@b", codes[i], "q1").toString());
        // Both values are escaped, so &, <, " and > become entities.
        assertEquals("<iq to=\"a&amp;b\" type=\"get\" id=\"&lt;&quot;&gt;\"/>", new ConnectionRequest("a&b", 1, "<\">").toString());
    }

    @Test
    public void answersTheAttributesTheStreamGave() {
        ConnectionRequest iq = new ConnectionRequest(null, new Vector(Arrays.asList("type", "get", "id", "q2")));
        assertEquals("get", iq.getAttribute("type"));
        assertEquals("q2", iq.getAttribute("id"));
        assertNull(iq.getAttribute("to"));
    }
}
