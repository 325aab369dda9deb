/*
 * Reads asset groups from config/assets.xml into a map from group name to a list of (type, path,
 * name) entries. The map is built on the first call and returned unchanged on every later call.
 */
package sk.tortefen.settings;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.ObjectMap;
import com.badlogic.gdx.utils.XmlReader;

public class AssetGroups {
	private ObjectMap<String, Array<Asset>> groups = null;

	/**
	 * Caches the result. A failed parse still leaves a non-null map, possibly empty, so the file
	 * is read at most once.
	 */
	public ObjectMap<String, Array<Asset>> loadGroups() {
		if (groups != null) {
			return groups;
		} else {
			groups = new ObjectMap<String, Array<Asset>>();
			getGroups("config/assets.xml");
			return groups;
		}

	}

	private ObjectMap<String, Array<Asset>> getGroups(String assetFile) {
		try {
			XmlReader xmlReader = new XmlReader();
			System.out.println(assetFile);
			FileHandle fileHandler = Gdx.files.internal(assetFile);
			XmlReader.Element filexml = xmlReader.parse(fileHandler);

			for (XmlReader.Element group : filexml
					.getChildrenByName("group")) {

				// A group with no name attribute is stored under the empty string.
				String grName = group.getAttribute("name", "");
				// When two groups share a name, only the first one's assets are kept.
				if (!this.groups.containsKey(grName)) {
					Array<Asset> assets = new Array<Asset>();
					for (XmlReader.Element asset : group
							.getChildrenByName("asset")) {
						String type = asset
								.getAttribute("type", "");
						String path = asset
								.getAttribute("path", "");
						String name = asset
								.getAttribute("name", "");

						assets.add(new Asset(type, path, name));
					}
					this.groups.put(grName, assets);

				}

			}

		} catch (Exception e) {
			// Any read or parse error is printed, and the groups gathered so far are returned.
			e.printStackTrace();
		}

		return groups;
	}
}
