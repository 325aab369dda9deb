/*
 * Player identity plus a few numeric state fields; the id has the form displayName@account#suffix.
 */
package sk.tortefen.settings;

import java.util.UUID;

public class Profile {
	private int t = 0;
	private float x = 0;
	private float y = 0;
	private float a = 0;
	private float v = 0;
	public String D = "";

	private String id;

	public Profile() {
	}

	/**
	 * UUID strings have 36 characters, so substring(25) keeps the last 11 and substring(32) the
	 * last 4. When ACCOUNT_NAME is empty, the 11 characters are stored there and reused by later
	 * profiles.
	 */
	public Profile(UUID uuid) {

		String ext = "";

		if (Variables.ACCOUNT_NAME.equalsIgnoreCase("")) {
			id = uuid.toString().substring(25) + ext;
			Variables.ACCOUNT_NAME = id;
		} else
			id = Variables.ACCOUNT_NAME;

		id = Variables.ACCOUNT_DISPLAY_NAME + "@" + id;
		id = id + "#" + uuid.toString().substring(32);
	}
	
	public int getT() {
		return t;
	}
	/**
	 * Keeps everything from the '@' on and puts the current display name in front, so only the
	 * name part changes.
	 */
	public void updateName(){	
		id = id.substring(id.indexOf("@"));
		id = Variables.ACCOUNT_DISPLAY_NAME + id;
		};

	public void setT(int t) {
		this.t = t;
	}

	public float getX() {
		return x;
	}

	public void setX(float x) {
		this.x = x;
	}

	public float getV() {
		return v;
	}

	public void setV(float v) {
		this.v = v;
	}

	public float getA() {
		return a;
	}

	public void setA(float a) {
		this.a = a;
	}

	public float getY() {
		return y;
	}

	public void setY(float y) {
		this.y = y;
	}

	public String getId() {
		return id;
	}
}
