package sk.tortefen.settings.JSON;

import java.io.StringWriter;

import org.json.JSONWriter;

/**
 * A JSONStringer is a JSONWriter whose output is a String.
 */

public class JSONStringer extends JSONWriter {

	public JSONStringer() {
		super(new StringWriter());
	}

	/**
	 * Return the JSON text. This method is used to obtain the product of the
	 * JSONStringer instance. It will return <code>null</code> if there was a
	 * problem in the construction of the JSON text (such as the calls to
	 * <code>array</code> were not properly balanced with calls to
	 * <code>endArray</code>).
	 *
	 * @return The JSON text.
	 */
	@Override
	public String toString() {
		// Only mode 'd' yields text; any unbalanced or unfinished sequence of calls returns null
		// instead of partial JSON.
		return mode == 'd' ? this.writer.toString() : null;
	}
}
