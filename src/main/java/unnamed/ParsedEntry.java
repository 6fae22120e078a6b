package unnamed;

/**
 * An entry of the conversation: a message, a notice or a line of the history.
 */
public class ParsedEntry {

    /**
     * Main makes 1 for a message and 3 for a presence notice.
     */
    public int type;
    public String from;
    public String status;
    public String text;
    /**
     * Defaults to the moment the entry is made, in milliseconds since the epoch.
     */
    public long timestamp = System.currentTimeMillis();

    private String source;

    public ParsedEntry(int type, String from, String status, String text) {
        this.type = type;
        this.from = from;
        this.status = status;
        this.text = text;
    }

    public void setSource(String source) {
        this.source = source;
    }
}
