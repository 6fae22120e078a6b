package unnamed;

public final class StanzaFormatter {

    /**
     * The occupant's marked nick, the error's condition and its text when there is one.
     */
    public static String formatError(IncomingPacket stanza, int code, MucRoom room, MucOccupant occupant) {
        // \001 and \002 mark the nick, which ChatPanel shows bold.
        StringBuffer desc = new StringBuffer();
        desc.append('\001').append(occupant.nick).append('\002');
        Stanza error = stanza.getChild("error");
        // The first child of error names the condition, such as conflict.
        desc.append(": ").append(((Stanza)error.children.firstElement()).getElementName());
        String text = error.getChildText("text");
        // An absent or empty text adds nothing.
        if (text.length() > 0) desc.append(" (").append(text).append(')');
        return desc.toString();
    }

    /**
     * "&amp;" goes last, so "&amp;lt;" gives "&lt;".
     */
    public static String unescape(String s) {
        if (s == null) return null;
        // Null passes through unchanged.
        return s.replace("&lt;", "<").replace("&gt;", ">").replace("&quot;", "\"").replace("&apos;", "'").replace("&amp;", "&");
    }
}
