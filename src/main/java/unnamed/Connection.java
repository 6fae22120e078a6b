package unnamed;

/**
 * The full address an occupant is reached at.
 */
public class Connection {

    private String address;

    public Connection(String address) {
        this.address = address;
    }

    public String getAddress() {
        return address;
    }

    /**
     * Must follow the occupant's jid when its nick changes.
     */
    public void setAddress(String address) {
        this.address = address;
    }
}
