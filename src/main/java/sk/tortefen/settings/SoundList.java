/*
 * Queues sounds from one asset group and plays them in a batch. newSound adds to the queue only
 * while SOUND_ON is true, and playSounds plays each queued sound at its volume and then empties
 * the queue.
 */
package sk.tortefen.settings;

import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.utils.Array;

import sk.tortefen.mobhra.Mobhra;

public class SoundList {

	private String groupName;
	public Array<SoundState> sounds;

	public SoundList(String group) {
		this.groupName = group;

		sounds = new Array<SoundState>();
		// finishLoading blocks until the group is loaded, so get in newSound can find its sounds.
		Mobhra.assets.loadGroup(group);
		Mobhra.assets.finishLoading();
	}

	public void playSounds() {
		for (SoundState sound : sounds) {
			sound.getSound().play(sound.getVolume());
		}
		sounds.clear();
	}

	public void newSound(String name, float volume) {
		if (Variables.SOUND_ON) {
			sounds.add(new SoundState((Sound) Mobhra.assets.get(groupName, name), volume));
		}
	}

	public void dispose() {
		sounds.clear();
		Mobhra.assets.unloadGroup(groupName);
	}
}
