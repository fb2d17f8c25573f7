package unnamed;

/**
 * The game's message texts by id (the notices and questions of the screens), and the class names.
 */
public final class Transition {

    /** Class names; a player's class c (1..6) is classNames[c - 1]. */
    public static String[] classNames = { "WARRIOR", "MAGE", "THIEF", "PRIEST", "DRUID", "SHAMAN" };

    /** A notice text. -1 is the general failure text, also given for an unknown id. */
    public static String textFor(byte id) {
        switch (id) {
            case 10:
                return "YOUR BAG IS FULL.";
            case 24:
                return "THERE IS NOTHING TO TAKE.";
            case 27:
                return "THE PLAYER CANNOT BE FOUND.";
            case 28:
                return "FRIEND ADDED.";
            case 29:
                return "THE PLAYER IS ALREADY YOUR FRIEND.";
            case 31:
                return "YOUR FRIEND LIST IS FULL.";
            case 43:
                return "THE PLAYER IS OFFLINE.";
            case 44:
                return "THE PLAYER IS BUSY WITH ANOTHER TRADE.";
            case 56:
                return "THE PLAYER IS ALREADY IN A TEAM.";
            case 57:
                return "YOUR TEAM IS FULL.";
            case 58:
                return "ONLY THE TEAM LEADER CAN INVITE.";
            case 59:
                return "THE PLAYER DOES NOT ACCEPT TEAM INVITATIONS.";
            case 60:
                return "INVITATION SENT.";
            case 73:
                return "THE PLAYER IS ALREADY IN A UNION.";
            case 74:
                return "YOUR UNION IS FULL.";
            case 75:
                return "THE PLAYER'S LEVEL IS TOO LOW FOR THE UNION.";
            case 78:
                return "THE PLAYER LEFT A UNION TOO RECENTLY TO JOIN.";
            default:
                return "THE REQUEST FAILED. PLEASE TRY AGAIN.";
        }
    }

    /** A question or a notice of the second table. */
    public static String getAlt(byte id) {
        switch (id) {
            case 17:
                return "DELETE THIS MAIL?";
            case 18:
                return "REMOVE THIS FRIEND?";
            case 36:
                return "THE PLAYER IS OFFLINE AND CANNOT BE INVITED TO THE UNION.";
            default:
                return textFor((byte) -1);
        }
    }
}
