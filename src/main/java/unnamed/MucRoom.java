package unnamed;

import java.util.Vector;

/**
 * An open room, by its bare address, and the occupants seen in it.
 */
public class MucRoom {

    public String address;
    /**
     * Filled by presences, in arrival order.
     */
    public Vector occupants = new Vector();
    // The user's own occupant in the room.
    public MucOccupant self;

    public MucRoom(String address) {
        this.address = address;
    }
}
