/*
 * Persistent player record that ProfileService loads and saves as JSON: race history, level, xp,
 * upgrade levels, chosen character, handling mode and earned achievement names. The statistics
 * methods scan races to feed the achievement checks in ProgressTexts. The upgrade methods look
 * entries up by name.
 */
package sk.tortefen.settings.profile;

import com.badlogic.gdx.utils.Array;

public class Profile {

    public String displayName;
    /**
     * The constructor leaves this null, like upgrades and achievements;
     * ProfileService.retrieveProfile puts empty arrays in before handing the profile out.
     */
    public Array<Race> races;

    public int level;
    public int xp;
    public Array<Upgrade> upgrades;
    public int botsNumber;
    public String handling = "ButtonsL";

    public String character;

    public Array<String> achievements;

    public Profile() {
        displayName = "";
        level = 0;
        xp = 0;
        botsNumber = 3;

        character = "Shooter";
    }

    public int getNumOfWins() {
        int number = 0;
        for (int i = 0; i < races.size; i++) {
            if (races.get(i).getPlace() == 1) {
                number++;
            }
        }

        return number;
    }

    /**
     * Counts consecutive first places from the end of races and stops at the first other place:
     * places 1, 2, 1, 1 give 2, and an empty list gives 0.
     */
    public int getWinsInRow() {
        int number = 0;
        for (int i = races.size - 1; i >= 0; i--) {
            if (races.get(i).getPlace() == 1) {
                number++;
            } else {
                break;
            }
        }
        return number;
    }

    public int getNumOfRaces() {
        return races.size;
    }

    public int getNumOfRaces(String character) {
        int number = 0;
        for (int i = races.size - 1; i >= 0; i--) {
            if (races.get(i).getCharacter().equals(character)) {
                number++;
            }
        }
        return number;
    }

    /**
     * Best single race rather than a total; it starts at 0, so an empty history gives 0.
     */
    public int getScoreInGame() {
        int score = 0;
        for (int i = races.size - 1; i >= 0; i--) {
            if (races.get(i).getScore() > score) {
                score = races.get(i).getScore();
            }
        }
        return score;
    }

    public int getScore() {
        int score = 0;
        for (int i = races.size - 1; i >= 0; i--) {
            score = score + races.get(i).getScore();
        }
        return score;
    }

    /**
     * Names are unique: a second upgrade with an existing name is ignored, even if its level
     * differs.
     */
    public void addUpgrade(Upgrade upgrade) {
        for (int i = 0; i < upgrades.size; i++) {
            if (upgrades.get(i).name.equals(upgrade.name)) {
                return;
            }
        }
        upgrades.add(upgrade);
    }

    /**
     * Multiplier for gameplay values: level 3 with step 0.1 gives 1.3, and an unknown name gives
     * 1.0.
     */
    public float getUpgradeValue(String name) {
        for (int i = 0; i < upgrades.size; i++) {
            if (upgrades.get(i).name.equals(name)) {
                float stepOnLevel = upgrades.get(i).stepOnLevel;
                return 1.0f + upgrades.get(i).level * stepOnLevel;
            }
        }
        return 1.0f;
    }

    public int getUpgradeLevel(String name) {
        for (int i = 0; i < upgrades.size; i++) {
            if (upgrades.get(i).name.equals(name)) {
                return upgrades.get(i).level;
            }
        }
        return 0;
    }

    /**
     * Raises the named upgrade by one but never past 5; an unknown name does nothing, and points
     * are not checked here.
     */
    public void setUpgradeLevel(String name) {
        for (int i = 0; i < upgrades.size; i++) {
            if (upgrades.get(i).name.equals(name)) {
                if (upgrades.get(i).level < 5) {
                    upgrades.get(i).level += 1;
                }
            }
        }
    }

    /**
     * Each level earns one point and each upgrade level spends one: level 7 with upgrades at 2 and
     * 3 leaves 2.
     */
    public int getUpgradePoints() {
        int points = level;
        for (int i = 0; i < upgrades.size; i++) {
            points = points - upgrades.get(i).level;
        }
        return points;
    }

    public void clearUpgrades() {
        for (int i = 0; i < upgrades.size; i++) {
            upgrades.get(i).level = 0;
        }
    }

    /**
     * Appends without checking for an existing entry.
     */
    public void setAchievement(String name) {
        achievements.add(name);
    }

    public boolean isAchievementDone(String name) {
        for (int i = 0; i < achievements.size; i++) {
            if (achievements.get(i).equals(name)) {
                return true;
            }
        }

        return false;
    }
}
