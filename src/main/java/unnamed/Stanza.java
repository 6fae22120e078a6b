/*
 * A mutable XML element tree. Main builds it from SAX events, and reply code builds one by hand
 * and prints it with toString. Attributes sit in one flat vector of alternating names and values.
 * Text accumulates in a buffer across characters calls. Each child registers itself with its
 * parent when constructed, so children keep document order.
 */
package unnamed;

import java.util.Vector;

public class Stanza {

    /**
     * Package-visible; Main and StanzaFormatter read these fields directly.
     */
    Stanza parent;
    Vector children = new Vector();

    private String name;
    private Vector attributes = new Vector();
    private StringBuffer text = new StringBuffer();

    public Stanza() {
    }

    /**
     * The attributes come as the stream reader reads them: name, value, name, value...
     */
    public Stanza(Stanza parent, Vector attributes) {
        this.parent = parent;
        this.attributes = attributes;
        // Children appear in toString and getChild in the order they were constructed.
        if (parent != null) parent.children.addElement(this);
    }

    public String getElementName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setAttribute(String name, String value) {
        int i = indexOf(name);
        if (i < 0) {
            attributes.addElement(name);
            attributes.addElement(value);
        } else
            attributes.setElementAt(value, i + 1);
    }

    public String getAttribute(String name) {
        int i = indexOf(name);
        return (i < 0) ? null : (String)attributes.elementAt(i + 1);
    }

    private int indexOf(String name) {
        // Steps over name slots only, so a trailing name with no value is never matched.
        for (int i = 0; i + 1 < attributes.size(); i += 2) {
            if (name.equals(attributes.elementAt(i))) return i;
        }
        return -1;
    }

    public String getAttributeOrEmpty(String name) {
        String value = getAttribute(name);
        return (value == null) ? "" : value;
    }

    public Stanza getChild(String name) {
        for (int i = 0; i < children.size(); i++) {
            Stanza child = (Stanza)children.elementAt(i);
            // The first child with the name wins; later ones with the same name are not reached
            // here.
            if (name.equals(child.getElementName())) return child;
        }
        return null;
    }

    public String getChildText(String name) {
        Stanza child = getChild(name);
        return (child == null) ? "" : child.getText();
    }

    /**
     * The white space around the text, such as the stream's indentation, is left out.
     */
    public String getText() {
        return text.toString().trim();
    }

    public void addText(String s) {
        text.append(s);
    }

    /**
     * Renders the element as XML, the way it is sent. Attributes without a value are left out.
     */
    public String toString() {
        StringBuffer xml = new StringBuffer();
        xml.append('<').append(getElementName());
        for (int i = 0; i + 1 < attributes.size(); i += 2) {
            String value = (String)attributes.elementAt(i + 1);
            if (value != null) xml.append(' ').append(attributes.elementAt(i)).append("=\"").append(escape(value)).append('"');
        }
        // Self-closing when there are no children and the trimmed text is empty, as with the
        // service-unavailable condition of an error reply.
        if (children.isEmpty() && (getText().length() == 0)) return xml.append("/>").toString();

        xml.append('>');
        // Children are written before the element's own text.
        for (int i = 0; i < children.size(); i++) xml.append(children.elementAt(i));
        xml.append(escape(getText())).append("</").append(getElementName()).append('>');
        return xml.toString();
    }

    /**
     * "&" goes first, so the "&" of the others is not escaped again.
     */
    private static String escape(String s) {
        // Apostrophes are left as they are, which double-quoted attribute values allow.
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }
}
