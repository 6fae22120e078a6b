/*
 * Display strings that presence notices are built from. They are public and not final, so they can
 * be reassigned at run time.
 */
package unnamed;

/**
 * The texts shown for room presences. Most follow the occupant's nick.
 */
public final class Resources {

    /**
     * The only notice text here without a leading space.
     */
    public static String roomCreated = "The room has been created";
    public static String nickChanged = " is now known as ";
    public static String affiliationRemoved = " was removed from the room because of an affiliation change";
    public static String roomRemoved = " was removed from the room because it became members-only";
    public static String banned = " was banned from the room ";
    public static String kicked = " was kicked from the room ";
    public static String exited = " has left the room";
    public static String presenceNotice = " has joined as ";
    public static String statusNotice = " is now ";
    /**
     * Joins labels, as in "visitor, admin".
     */
    public static String separator = ", ";

    /**
     * The first three labels name roles and the last four name affiliations, matching the role and
     * affiliation attributes of an item.
     */
    public static String visitorLabel = "visitor";
    public static String participantLabel = "participant";
    public static String moderatorLabel = "moderator";
    public static String noneLabel = "no affiliation";
    public static String memberLabel = "member";
    public static String adminLabel = "admin";
    public static String ownerLabel = "owner";
}
