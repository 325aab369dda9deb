package sk.tortefen.settings.JSON;

/**
 * Allows a class to produce its own JSON serialization.
 *
 */
public interface JSONString {
	/**
	 * Produces a JSON text.
	 * @return A JSON text.
	 */
	public String toJSONString();
}
