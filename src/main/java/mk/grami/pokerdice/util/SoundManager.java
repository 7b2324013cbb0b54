/*
 * Plays a looping background track and short sound effects through Android MediaPlayer objects
 * held by one shared instance. init() must run first, because it stores the Context that
 * readSettings() and both setters need to reach the "POKER_DICE_CHALLENGE" preferences. Two flags
 * control playback: soundscapeOn starts or pauses the looping track, and soundfxOn blocks effects
 * from starting. Each setter applies its flag and then writes it back under "MUSIC" or "SOUND".
 */
package mk.grami.pokerdice.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.media.MediaPlayer;

import mk.grami.pokerdice.R;

/**
 * Responsible for the playback of game audio.
 */
public class SoundManager {
	
	/**
	 * Created when the class loads, so every caller of getInstance() shares this one object and
	 * its players.
	 */
	private static SoundManager instance = new SoundManager();
	public static int ROLL_DICE = 0;
	public static int CLICK_DICE = 2;
	public static int CHECK_IN = 3;
	public static int WIN = 4;
	public static int NEW_ROLL = 5;
	public static int COMBO = 6;
	public static int LUCK = 7;
	
	Context context;
	MediaPlayer soundscape;
	boolean initialized = false;
	
	/**
	 * Indexed by the constants above; slots 1, 8 and 9 stay null, so playSound with those ids does
	 * nothing.
	 */
	MediaPlayer soundfx[] = new MediaPlayer[10];
	boolean soundfxOn = true;
	boolean soundscapeOn = true;
	
	public void init(Context context){
		// Later calls return at once, so the players are created a single time even if several
		// screens call init.
		if (!initialized){
			this.context = context;
			// On the first call soundscape is still null here, so play() has nothing to start; the
			// track begins only on a later play() or setSoundscapeOn(true).
			readSettings();
			if (soundscape == null){
				soundscape = MediaPlayer.create(context, R.raw.soundscape);
				soundscape.setLooping(true);
				soundscape.setVolume(0.5f, 0.5f);
			}
			
			soundfx[ROLL_DICE] = MediaPlayer.create(context, R.raw.diceroll);
			soundfx[CLICK_DICE] = MediaPlayer.create(context, R.raw.diceclick);
			soundfx[CHECK_IN] = MediaPlayer.create(context, R.raw.checkin);
			soundfx[WIN] = MediaPlayer.create(context, R.raw.win);
			soundfx[NEW_ROLL] = MediaPlayer.create(context, R.raw.new_roll);
			soundfx[COMBO] = MediaPlayer.create(context, R.raw.combo);
			soundfx[LUCK] = MediaPlayer.create(context, R.raw.luck);
						
			initialized = true;
		}
	}
	
	public void readSettings(){
		SharedPreferences settings = context.getSharedPreferences("POKER_DICE_CHALLENGE", Context.MODE_PRIVATE);
		soundfxOn = settings.getBoolean("SOUND", true);
		soundscapeOn = settings.getBoolean("MUSIC", true);
		if (soundscapeOn)
			play();
		else
			pause();		
	}
	
	public static SoundManager getInstance(){
		return instance;
	}
	
	public void playSound(int soundId){
		playSound(soundfx[soundId]);
	}
	
	/**
	 * Skips a player that is already running, so rapid repeats do not restart the clip.
	 */
	public void playSound(MediaPlayer mp){
		if (mp != null)
		if (!mp.isPlaying())
		if (soundfxOn)
			mp.start();
	}	
	public void stopSound(int soundId){
		stopSound(soundfx[soundId]);
	}
	
	/**
	 * Pauses without rewinding, so a later playSound resumes from where this left off.
	 */
	public void stopSound(MediaPlayer mp){
		if (mp != null)
		if (mp.isPlaying())
			mp.pause();
	}
	
	public void playSoundForce(int soundId){
		playSoundForce(soundfx[soundId]);
	}
	
	/**
	 * Unlike playSound, this rewinds to the start even while the clip is playing, so each call is
	 * heard from the beginning.
	 */
	public void playSoundForce(MediaPlayer mp){
		if (soundfxOn){
			if (mp.isPlaying())
				mp.seekTo(0);
			else{
				mp.seekTo(0);
				mp.start();
			}
		}
	}
	
	public void pause(){
		if (soundscape != null)
		if (soundscape.isPlaying())
			soundscape.pause();
	}
	
	public void play(){
		if (soundscape != null)
		if (soundscapeOn)
		if (!soundscape.isPlaying())
			soundscape.start();
	}
	
	public boolean isSoundfxOn() {
		return soundfxOn;
	}

	public void setSoundfxOn(boolean soundfxOn) {
		this.soundfxOn = soundfxOn;
		
		SharedPreferences settings = context.getSharedPreferences("POKER_DICE_CHALLENGE", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();
		editor.putBoolean("SOUND", soundfxOn);
		// commit() writes synchronously, so the value is stored before the method returns.
		editor.commit();
	}

	public boolean isSoundscapeOn() {
		return soundscapeOn;
	}

	public void setSoundscapeOn(boolean soundscapeOn) {
		this.soundscapeOn = soundscapeOn;
		if (soundscapeOn)
			play();
		else
			pause();
		
		SharedPreferences settings = context.getSharedPreferences("POKER_DICE_CHALLENGE", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();
		editor.putBoolean("MUSIC", soundscapeOn);
		editor.commit();
	}
	
	public void toggleSoundfx(){
		setSoundfxOn(!soundfxOn);
	}
	
	public void toggleSoundscape(){
		setSoundscapeOn(!soundscapeOn);
	}
}
