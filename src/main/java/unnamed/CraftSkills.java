/*
 * Holds six independent craft-skill flags and renders the set ones as one caption.
 */
package unnamed;

public final class CraftSkills {

    public boolean blacksmithing;

    public boolean leatherworking;

    public boolean tailoring;


    public boolean jewelcrafting;

    public boolean alchemy;

    public boolean enchanting;


    /**
     * Returns null when all six flags are set, "" when none are set, and otherwise a
     * comma-separated list in the fixed order of the checks below.
     */
    public final String getSkillNames() {
        if (alchemy && blacksmithing && enchanting && jewelcrafting && leatherworking && tailoring) {
            return null;
        }
        // For example, alchemy and tailoring alone produce "ALCHEMY, TAILORING".
        String result = "";
        if (alchemy) {
            result = result + "ALCHEMY";
        }
        if (blacksmithing) {
            // A blank result means this is the first name added, so no leading separator is
            // needed.
            if (TextUtil.isBlank(result)) {
                result = result + "BLACKSMITHING";
            } else {
                result = result + ", BLACKSMITHING";
            }
        }
        if (enchanting) {
            if (TextUtil.isBlank(result)) {
                result = result + "ENCHATING";
            } else {
                result = result + ", ENCHATING";
            }
        }
        if (jewelcrafting) {
            if (TextUtil.isBlank(result)) {
                result = result + "JEWELCRAFTING";
            } else {
                result = result + ", JEWELCRAFTING";
            }
        }
        if (leatherworking) {
            if (TextUtil.isBlank(result)) {
                result = result + "LEATHERWORKING";
            } else {
                result = result + ", LEATHERWORKING";
            }
        }
        if (tailoring) {
            if (TextUtil.isBlank(result)) {
                result = result + "TAILORING";
            } else {
                result = result + ", TAILORING";
            }
        }
        return result;
    }
}
