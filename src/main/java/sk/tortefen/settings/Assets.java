package sk.tortefen.settings;

import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.assets.loaders.resolvers.InternalFileHandleResolver;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.maps.tiled.TiledMap;
import com.badlogic.gdx.maps.tiled.TmxMapLoader;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.ObjectMap;

/**
 * The game's asset store: loads and unloads the groups of config/assets.xml by name through one
 * AssetManager, with a TmxMapLoader for maps. An asset's type attribute ("texture", "font",
 * "sound" or "map") picks its loader.
 */
public class Assets {
	/**
	 * Paths are the keys. A path listed in two groups is one asset: loading either group loads it,
	 * and unloading either group unloads it.
	 */
	private AssetManager manager;
	private ObjectMap<String, Array<Asset>> groups;

	public Assets() {
		manager = new AssetManager();
		manager.setLoader(TiledMap.class, new TmxMapLoader(new InternalFileHandleResolver()));
		groups = new AssetGroups().loadGroups();
	}

	/**
	 * Queues every asset of the group that is not loaded yet; finishLoading or update loads them.
	 */
	public void loadGroup(String group) {
		// An unknown group name is an empty group, so nothing is queued.
		for (Asset asset : getGroup(group)) {
			if (!manager.isLoaded(asset.path))
				manager.load(asset.path, typeOf(asset));
		}
	}

	public void unloadGroup(String group) {
		for (Asset asset : getGroup(group)) {
			if (manager.isLoaded(asset.path))
				manager.unload(asset.path);
		}
	}

	public void finishLoading() {
		manager.finishLoading();
	}

	/**
	 * True once everything queued has loaded. Call it every frame while a loading screen is shown.
	 */
	public boolean update() {
		return manager.update();
	}

	public float getProgress() {
		return manager.getProgress();
	}

	/**
	 * Returns the loaded asset named name in group, or null when the group has no such name.
	 */
	public Object get(String group, String name) {
		// Linear search. If two entries share a name, the first one wins. The manager throws when
		// that asset is not loaded yet.
		for (Asset asset : getGroup(group)) {
			if (asset.name.equals(name))
				return manager.get(asset.path, typeOf(asset));
		}
		return null;
	}

	/**
	 * The group's entries as listed, for use with loadMap and getMap.
	 */
	public Array<Asset> getListMaps(String group) {
		return getGroup(group);
	}

	/**
	 * Queues a fresh copy of the map: a level disposes the map it was given, so an earlier copy
	 * is unloaded first.
	 */
	public void loadMap(Asset asset) {
		if (manager.isLoaded(asset.path))
			manager.unload(asset.path);
		manager.load(asset.path, TiledMap.class);
	}

	/**
	 * Only valid after the queued map has finished loading; otherwise the manager throws.
	 */
	public TiledMap getMap(Asset asset) {
		return manager.get(asset.path, TiledMap.class);
	}

	private Array<Asset> getGroup(String group) {
		Array<Asset> assets = groups.get(group);
		// A fresh empty array for an unknown group, so callers iterate without null checks.
		// Anything added to it is not kept.
		return assets == null ? new Array<Asset>() : assets;
	}

	private Class<?> typeOf(Asset asset) {
		if ("font".equals(asset.type))
			return BitmapFont.class;
		if ("sound".equals(asset.type))
			return Sound.class;
		if ("map".equals(asset.type))
			return TiledMap.class;
		// Any unrecognised type falls back to a texture.
		return Texture.class;
	}
}
