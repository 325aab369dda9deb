/*
 * Loads the single Profile from a local file and saves it back. The file holds the profile as
 * JSON, Base64-encoded. retrieveProfile decodes it once and caches the result, so later calls
 * return the same object. Changes made to that object are written only when persist is called.
 */
package sk.tortefen.settings.profile;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.Base64Coder;
import com.badlogic.gdx.utils.Json;

public class ProfileService {

    private static final String PROFILE_DATA_FILE = "profile_v1.json";

    public Profile profile;
    private String jsonProfile = "";

    public Profile retrieveProfile() {
        // Cached after the first load, so the file is read at most once per service.
        if (profile != null) {
            System.out.println("not null");
            return profile;
        }

        FileHandle profileDataFile = Gdx.files.local(PROFILE_DATA_FILE);
        Json json = new Json();
        if (profileDataFile.exists() && profileDataFile.length() > 0) {
            try {
                String profileAsCode = profileDataFile.readString();
                String profileAsText = Base64Coder.decodeString(profileAsCode);

                profile = json.fromJson(Profile.class, profileAsText);
                jsonProfile = profileAsText;
                System.out.println("profile:" + "\n" + profileAsText);
            } catch (Exception e) {
                profile = new Profile();
                persist(profile);
            }
        } else {
            profile = new Profile();
            persist(profile);
        }

        // Fills the arrays that the constructor leaves null, or that an older save lacks, so
        // callers can iterate without null checks.
        if (profile.upgrades == null) {
            profile.upgrades = new Array<Upgrade>();
        }
        if (profile.races == null) {
            profile.races = new Array<Race>();
        }
        if (profile.achievements == null) {
            profile.achievements = new Array<String>();
        }
        return profile;
    }

    protected void persist(Profile profile) {
        Json json = new Json();
        FileHandle profileDataFile = Gdx.files.local(PROFILE_DATA_FILE);
        String profileAsText = json.toJson(profile, Profile.class);
        String profileAsCode = Base64Coder.encodeString(profileAsText);
        // Kept so that getTextProfile returns the plain JSON last read or written.
        jsonProfile = profileAsText;

        // false means the file is overwritten rather than appended to.
        profileDataFile.writeString(profileAsCode, false);
    }

    public void persist() {
        if (profile != null) {
            persist(profile);
        }
    }

    public String getTextProfile() {
        return jsonProfile;
    }
}
