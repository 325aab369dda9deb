package sk.tortefen.settings;

/**
 * One entry of config/assets.xml: its loader type, its file path and the name the code asks for.
 */
public class Asset {
	/**
	 * "texture", "font", "sound" or "map". Any other value is loaded as a texture.
	 */
	public String type;
	public String path;
	public String name;

	public Asset(String type, String path, String name) {
		this.type = type;
		this.path = path;
		this.name = name;
	}
}
