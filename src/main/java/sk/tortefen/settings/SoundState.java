package sk.tortefen.settings;

import com.badlogic.gdx.audio.Sound;

/**
 * A sound queued in SoundList with the volume it is to be played at.
 */
public class SoundState {
	private Sound sound;
	private float volume;

	/**
	 * The volume is fixed once built; queuing the same sound louder needs a new state.
	 */
	public SoundState(Sound sound, float volume) {
		this.sound = sound;
		this.volume = volume;
	}

	public Sound getSound() {
		return sound;
	}

	public float getVolume() {
		return volume;
	}
}
