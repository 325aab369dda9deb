/*
 * Catalogue entry for one achievement: its display name, the character it applies to, and whether
 * the current profile has earned it.
 */
package sk.tortefen.settings.profile;

public class Achievement {

    public String name;
    public String character;
    public boolean isDone;

    Achievement() {
    }

    Achievement(String name, String character, boolean isDone) {
        this.name = name;
        this.character = character;
        this.isDone = isDone;
    }
}
