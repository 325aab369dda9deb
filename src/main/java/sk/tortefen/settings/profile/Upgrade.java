/*
 * One upgrade track: its name, current level (Profile caps raises at 5), gain per level, and the
 * character it belongs to.
 */
package sk.tortefen.settings.profile;

public class Upgrade {
    public String name = "";
    public int level = 0;
    public float stepOnLevel = 0.1f;

    public String character = "default";

    /**
     * Used by Json when loading saved profiles.
     */
    Upgrade() {
    }

    Upgrade(String name) {
        this.name = name;
    }

    public Upgrade(String name, int level, float stepOnLevel, String character) {
        this.name = name;
        this.level = level;
        this.stepOnLevel = stepOnLevel;
        this.character = character;
    }

}
