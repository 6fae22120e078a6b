package unnamed;

public class Occupant {

    public Connection connection;
    public String jid;
    public String nick;
    public String nickname;
    /**
     * Held as Object. Main casts it to MucRoom.
     */
    public Object room;
    public int kind;
    public int mode;
    public short iconType;
    public int maxHistory;

    /**
     * Counts applyEvent calls.
     */
    private int count;

    /**
     * The mode starts as the given presence code; the service names the protocol, "muc" for a room.
     */
    public Occupant(String nick, String jid, int mode, String service) {
        this.nick = nick;
        this.jid = jid;
        this.mode = mode;
        // The connection starts at the jid given.
        connection = new Connection(jid);
        setNickname(nick);
    }

    /**
     * The name the roster shows.
     */
    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public void notifyStatus(int code) {
        mode = code;
    }

    public int getCount() {
        return count;
    }

    public void applyEvent(ParsedEntry event) {
        // Every event counts, whatever its type.
        count++;
    }
}
