/*
 * Holds the fixed catalogue of upgrades and achievements shown to the player and reconciles a
 * Profile against it. The constructor builds both lists. updateUpgrades removes profile upgrades
 * whose names are not in the catalogue. updateAchievements marks catalogue achievements done from
 * the profile's stored names, drops unknown names, then tests each remaining threshold against the
 * profile's statistics and records newly met ones in the profile. Matching is by exact,
 * case-sensitive name, and the isDone flags live on this object, so one instance reflects the last
 * profile passed in.
 */
package sk.tortefen.settings.profile;

import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.utils.Array;

public class ProgressTexts {
    /**
     * Levels here start at 0 and nothing in this class changes them.
     */
    public Array<Upgrade> upgrades;
    /**
     * isDone starts false and is set only by updateAchievements.
     */
    public Array<Achievement> achievements;
    public ScrollPane panel;

    public ProgressTexts() {
        upgrades = new Array<Upgrade>();
        achievements = new Array<Achievement>();

        // stepOnLevel is the per-level gain used by Profile.getUpgradeValue: car speed at level 5
        // gives 1.5, radar range at level 5 gives 2.0, and number of bullets, stepping by 1, gives
        // 3.0 at level 2. character ties an upgrade to one car type or is default.
        upgrades.add(new Upgrade("car speed", 0, 0.1f, "default"));
        upgrades.add(new Upgrade("ability charging speed", 0, 0.1f, "default"));
        upgrades.add(new Upgrade("radar range", 0, 0.2f, "default"));
        upgrades.add(new Upgrade("number of bullets", 0, 1f, "Shooter"));
        upgrades.add(new Upgrade("bullet freeze time", 0, 0.1f, "Shooter"));
        upgrades.add(new Upgrade("bullet life", 0, 0.1f, "Shooter"));
        upgrades.add(new Upgrade("bullet score", 0, 0.2f, "Shooter"));
        upgrades.add(new Upgrade("nitro duration", 0, 0.1f, "Runner"));
        upgrades.add(new Upgrade("nitro speed", 0, 0.1f, "Runner"));
        upgrades.add(new Upgrade("aura duration", 0, 0.1f, "Collector"));
        upgrades.add(new Upgrade("aura size", 0, 0.1f, "Collector"));
        upgrades.add(new Upgrade("aura explode size", 0, 0.1f, "Collector"));

        // Each name is both the key tested in updateAchievements and the string saved in
        // Profile.achievements, so renaming one only here drops it from existing saves on the next
        // update.
        achievements.add(new Achievement("play 10 games", "default", false));
        achievements.add(new Achievement("play 50 games", "default", false));
        achievements.add(new Achievement("play 100 games", "default", false));
        achievements.add(new Achievement("play 5x as shooter", "Shooter", false));
        achievements.add(new Achievement("play 20x as shooter", "Shooter", false));
        achievements.add(new Achievement("play 50x as shooter", "Shooter", false));
        achievements.add(new Achievement("play 5x as collector", "Collector", false));
        achievements.add(new Achievement("play 20x as collector", "Collector", false));
        achievements.add(new Achievement("play 50x as collector", "Collector", false));
        achievements.add(new Achievement("play 5x as runner", "Runner", false));
        achievements.add(new Achievement("play 20x as runner", "Runner", false));
        achievements.add(new Achievement("play 50x as runner", "Runner", false));

        // Plain win counts use all first places; the in-row tiers use the streak that ends at the
        // latest race.
        achievements.add(new Achievement("win 5 games", "default", false));
        achievements.add(new Achievement("win 25 games", "default", false));
        achievements.add(new Achievement("win 50 games", "default", false));
        achievements.add(new Achievement("win 100 games", "default", false));
        achievements.add(new Achievement("win 3 games in row", "default", false));
        achievements.add(new Achievement("win 5 games in row", "default", false));
        achievements.add(new Achievement("win 10 games in row", "default", false));
        achievements.add(new Achievement("win 20 games in row", "default", false));

        // Compared with Profile.getScoreInGame, the best single race.
        achievements.add(new Achievement("1000 points in game", "default", false));
        achievements.add(new Achievement("1200 points in game", "default", false));
        achievements.add(new Achievement("1600 points in game", "default", false));
        achievements.add(new Achievement("2000 points in game", "default", false));

        // Career totals, summed over every stored race by Profile.getScore.
        achievements.add(new Achievement("5000 points", "default", false));
        achievements.add(new Achievement("7000 points", "default", false));
        achievements.add(new Achievement("10000 points", "default", false));
        achievements.add(new Achievement("20000 points", "default", false));

        // Compared directly with Profile.level.
        achievements.add(new Achievement("get level 1", "default", false));
        achievements.add(new Achievement("get level 5", "default", false));
        achievements.add(new Achievement("get level 10", "default", false));
        achievements.add(new Achievement("get level 20", "default", false));

        // Full means level 5, the cap that Profile.setUpgradeLevel enforces.
        achievements.add(new Achievement("1 full upgrade", "default", false));
        achievements.add(new Achievement("3 full upgrades", "default", false));
        achievements.add(new Achievement("5 full upgrades", "default", false));
    }

    /**
     * Deletes each profile upgrade whose name has no match in the catalogue, so a profile holding
     * car speed and an unknown name keeps only car speed. Catalogue entries missing from the
     * profile are not added.
     */
    public void updateUpgrades(Profile profile) {
        for (int i = 0; i < profile.upgrades.size; i++) {
            int j;
            for (j = 0; j < upgrades.size; j++) {
                if (upgrades.get(j).name.equals(profile.upgrades.get(i).name)) {
                    // Sentinel exit: after the loop's increment j ends at size + 2, so the test
                    // below is true only when no name matched.
                    j = upgrades.size + 1;
                }
            }
            if (j == upgrades.size) {
                // Steps i back so the element shifted into this index is checked next.
                profile.upgrades.removeIndex(i--);
            }
        }
    }

    /**
     * Runs in two passes. The first copies stored names into isDone and prunes unknown ones. The
     * second checks only achievements still not done, so names already saved are not appended
     * again.
     */
    public void updateAchievements(Profile profile) {
        for (int i = 0; i < profile.achievements.size; i++) {
            int j;
            for (j = 0; j < achievements.size; j++) {
                // Each stored name marks its catalogue entry done; duplicate stored names both
                // match and both stay.
                if (achievements.get(j).name.equals(profile.achievements.get(i))) {
                    achievements.get(j).isDone = true;
                    j = achievements.size + 1;
                }
            }
            if (j == achievements.size) {
                profile.achievements.removeIndex(i--);
            }
        }

        for (int i = 0; i < achievements.size; i++) {
            // Each achievement enters only the branch with its own name; the other tests in the
            // chain fall through.
            if (!achievements.get(i).isDone) {
                // Counts every stored race regardless of place or character, so ten races of any
                // result unlock this.
                if (achievements.get(i).name.equals("play 10 games")) {
                    if (profile.getNumOfRaces() >= 10) {
                        achievements.get(i).isDone = true;
                        profile.setAchievement(achievements.get(i).name);
                    }
                }

                if (achievements.get(i).name.equals("play 50 games")) {
                    if (profile.getNumOfRaces() >= 50) {
                        achievements.get(i).isDone = true;
                        profile.setAchievement(achievements.get(i).name);
                    }
                }

                if (achievements.get(i).name.equals("play 100 games")) {
                    if (profile.getNumOfRaces() >= 100) {
                        achievements.get(i).isDone = true;
                        profile.setAchievement(achievements.get(i).name);
                    }
                }

                // Counts races whose character equals Shooter exactly; another spelling or case
                // does not count.
                if (achievements.get(i).name.equals("play 5x as shooter")) {
                    if (profile.getNumOfRaces("Shooter") >= 5) {
                        achievements.get(i).isDone = true;
                        profile.setAchievement(achievements.get(i).name);
                    }
                }

                if (achievements.get(i).name.equals("play 20x as shooter")) {
                    if (profile.getNumOfRaces("Shooter") >= 20) {
                        achievements.get(i).isDone = true;
                        profile.setAchievement(achievements.get(i).name);
                    }
                }

                if (achievements.get(i).name.equals("play 50x as shooter")) {
                    if (profile.getNumOfRaces("Shooter") >= 50) {
                        achievements.get(i).isDone = true;
                        profile.setAchievement(achievements.get(i).name);
                    }
                }

                // With 6 Collector races, the 5x tier unlocks while the 20x and 50x tiers stay
                // open.
                if (achievements.get(i).name.equals("play 5x as collector")) {
                    if (profile.getNumOfRaces("Collector") >= 5) {
                        achievements.get(i).isDone = true;
                        profile.setAchievement(achievements.get(i).name);
                    }
                }

                if (achievements.get(i).name.equals("play 20x as collector")) {
                    if (profile.getNumOfRaces("Collector") >= 20) {
                        achievements.get(i).isDone = true;
                        profile.setAchievement(achievements.get(i).name);
                    }
                }

                if (achievements.get(i).name.equals("play 50x as collector")) {
                    if (profile.getNumOfRaces("Collector") >= 50) {
                        achievements.get(i).isDone = true;
                        profile.setAchievement(achievements.get(i).name);
                    }
                }

                // With 20 Runner races, the 5x and 20x tiers both unlock in the same call.
                if (achievements.get(i).name.equals("play 5x as runner")) {
                    if (profile.getNumOfRaces("Runner") >= 5) {
                        achievements.get(i).isDone = true;
                        profile.setAchievement(achievements.get(i).name);
                    }
                }

                if (achievements.get(i).name.equals("play 20x as runner")) {
                    if (profile.getNumOfRaces("Runner") >= 20) {
                        achievements.get(i).isDone = true;
                        profile.setAchievement(achievements.get(i).name);
                    }
                }

                if (achievements.get(i).name.equals("play 50x as runner")) {
                    if (profile.getNumOfRaces("Runner") >= 50) {
                        achievements.get(i).isDone = true;
                        profile.setAchievement(achievements.get(i).name);
                    }
                }

                // Wins are races with place 1: places 1, 3, 1, 1, 2, 1 count as 4, one short of
                // this tier.
                if (achievements.get(i).name.equals("win 5 games")) {
                    if (profile.getNumOfWins() >= 5) {
                        achievements.get(i).isDone = true;
                        profile.setAchievement(achievements.get(i).name);
                    }
                }

                if (achievements.get(i).name.equals("win 25 games")) {
                    if (profile.getNumOfWins() >= 25) {
                        achievements.get(i).isDone = true;
                        profile.setAchievement(achievements.get(i).name);
                    }
                }

                if (achievements.get(i).name.equals("win 50 games")) {
                    if (profile.getNumOfWins() >= 50) {
                        achievements.get(i).isDone = true;
                        profile.setAchievement(achievements.get(i).name);
                    }
                }

                if (achievements.get(i).name.equals("win 100 games")) {
                    if (profile.getNumOfWins() >= 100) {
                        achievements.get(i).isDone = true;
                        profile.setAchievement(achievements.get(i).name);
                    }
                }

                // The streak is the run of wins at the end of races: places 1, 1, 1, 2, 1, 1 give
                // 2, so an earlier run of three does not unlock this if the check first runs after
                // the loss.
                if (achievements.get(i).name.equals("win 3 games in row")) {
                    if (profile.getWinsInRow() >= 3) {
                        achievements.get(i).isDone = true;
                        profile.setAchievement(achievements.get(i).name);
                    }
                }
                if (achievements.get(i).name.equals("win 5 games in row")) {
                    if (profile.getWinsInRow() >= 5) {
                        achievements.get(i).isDone = true;
                        profile.setAchievement(achievements.get(i).name);
                    }
                }
                if (achievements.get(i).name.equals("win 10 games in row")) {
                    if (profile.getWinsInRow() >= 10) {
                        achievements.get(i).isDone = true;
                        profile.setAchievement(achievements.get(i).name);
                    }
                }
                if (achievements.get(i).name.equals("win 20 games in row")) {
                    if (profile.getWinsInRow() >= 20) {
                        achievements.get(i).isDone = true;
                        profile.setAchievement(achievements.get(i).name);
                    }
                }

                // Uses the best single race: scores 900 and 1300 give 1300, which meets the 1000
                // and 1200 tiers but not 1600.
                if (achievements.get(i).name.equals("1000 points in game")) {
                    if (profile.getScoreInGame() >= 1000) {
                        achievements.get(i).isDone = true;
                        profile.setAchievement(achievements.get(i).name);
                    }
                }

                if (achievements.get(i).name.equals("1200 points in game")) {
                    if (profile.getScoreInGame() >= 1200) {
                        achievements.get(i).isDone = true;
                        profile.setAchievement(achievements.get(i).name);
                    }
                }

                if (achievements.get(i).name.equals("1600 points in game")) {
                    if (profile.getScoreInGame() >= 1600) {
                        achievements.get(i).isDone = true;
                        profile.setAchievement(achievements.get(i).name);
                    }
                }

                if (achievements.get(i).name.equals("2000 points in game")) {
                    if (profile.getScoreInGame() >= 2000) {
                        achievements.get(i).isDone = true;
                        profile.setAchievement(achievements.get(i).name);
                    }
                }

                // Uses the sum of all race scores: 900 and 1300 add up to 2200, below every tier.
                // The 7000 test comes after 20000, which has no effect because each branch tests
                // its own name.
                if (achievements.get(i).name.equals("5000 points")) {
                    if (profile.getScore() >= 5000) {
                        achievements.get(i).isDone = true;
                        profile.setAchievement(achievements.get(i).name);
                    }
                }

                if (achievements.get(i).name.equals("10000 points")) {
                    if (profile.getScore() >= 10000) {
                        achievements.get(i).isDone = true;
                        profile.setAchievement(achievements.get(i).name);
                    }
                }

                if (achievements.get(i).name.equals("20000 points")) {
                    if (profile.getScore() >= 20000) {
                        achievements.get(i).isDone = true;
                        profile.setAchievement(achievements.get(i).name);
                    }
                }
                if (achievements.get(i).name.equals("7000 points")) {
                    if (profile.getScore() >= 7000) {
                        achievements.get(i).isDone = true;
                        profile.setAchievement(achievements.get(i).name);
                    }
                }

                // A level-5 profile unlocks both level 1 and level 5 in the same call.
                if (achievements.get(i).name.equals("get level 1")) {
                    if (profile.level >= 1) {
                        achievements.get(i).isDone = true;
                        profile.setAchievement(achievements.get(i).name);
                    }
                }
                if (achievements.get(i).name.equals("get level 5")) {
                    if (profile.level >= 5) {
                        achievements.get(i).isDone = true;
                        profile.setAchievement(achievements.get(i).name);
                    }
                }
                if (achievements.get(i).name.equals("get level 10")) {
                    if (profile.level >= 10) {
                        achievements.get(i).isDone = true;
                        profile.setAchievement(achievements.get(i).name);
                    }
                }
                if (achievements.get(i).name.equals("get level 20")) {
                    if (profile.level >= 20) {
                        achievements.get(i).isDone = true;
                        profile.setAchievement(achievements.get(i).name);
                    }
                }

                // Met as soon as any upgrade in the profile is at level 5.
                if (achievements.get(i).name.equals("1 full upgrade")) {
                    for (int j = 0; j < profile.upgrades.size; j++) {
                        if (profile.getUpgradeLevel(profile.upgrades.get(j).name) == 5) {
                            achievements.get(i).isDone = true;
                            profile.setAchievement(achievements.get(i).name);
                        }
                    }
                }

                if (achievements.get(i).name.equals("3 full upgrades")) {
                    // With upgrades at levels 5, 5, 4, 5 the count is 3, which meets this tier but
                    // not the five-upgrade one.
                    int number = 0;
                    for (int j = 0; j < profile.upgrades.size; j++) {
                        if (profile.getUpgradeLevel(profile.upgrades.get(j).name) == 5) {
                            number++;
                        }
                    }
                    if (number >= 3) {
                        achievements.get(i).isDone = true;
                        profile.setAchievement(achievements.get(i).name);
                    }
                }

                if (achievements.get(i).name.equals("5 full upgrades")) {
                    int number = 0;
                    for (int j = 0; j < profile.upgrades.size; j++) {
                        if (profile.getUpgradeLevel(profile.upgrades.get(j).name) == 5) {
                            number++;
                        }
                    }
                    if (number >= 5) {
                        achievements.get(i).isDone = true;
                        profile.setAchievement(achievements.get(i).name);
                    }
                }
            }
        }
    }
}
