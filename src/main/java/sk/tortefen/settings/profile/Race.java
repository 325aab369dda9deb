/*
 * Saved result of one race: a sequence number, the finishing place (Profile counts place 1 as a
 * win), the score and the character driven.
 */
package sk.tortefen.settings.profile;

public class Race {
    private int number;
    private int place;
    private int score;
    private String character;

    /**
     * Lets Json rebuild races when a profile is loaded.
     */
    public Race() {
    }

    public Race(int number, int place, int score, String character) {
        this.number = number;
        this.place = place;
        this.score = score;
        this.character = character;
    }

    public int getNumber() {
        return number;
    }

    public int getPlace() {
        return place;
    }

    public int getScore() {
        return score;
    }

    public String getCharacter() {
        return character;
    }
}
