/*
 * Plays one background MIDI track and one sound effect at a time, each through an MMAPI player
 * built from a loaded resource. A logical index goes through an index map to a slot, and the slot
 * picks the resource id and, for music, the loop flag. playMidi stores a looping track's slot in
 * GameScreen.savedSlot, which ensureMidiPlaying later uses to restart a stopped track.
 * GameScreen's music and effect switches gate playback, and media errors are swallowed.
 */
package common;

import java.io.ByteArrayInputStream;

import javax.microedition.media.Control;
import javax.microedition.media.Manager;
import javax.microedition.media.Player;
import javax.microedition.media.control.VolumeControl;

public final class MusicPlayer {
    
    private static Player midiPlayer;
    
    private static Player wavPlayer;
    
    private static int[] midiResIds;
    
    private static boolean[] midiLoops;
    
    private static int[] midiIndexMap;
    
    private static int[] wavResIds;
    
    private static int[] wavIndexMap;
    
    public static void playMidi(int index) {
        int midiIndex = midiIndexMap[index];
        // The slot is recorded before the musicOn check, so a track chosen while music is off can
        // still be started later by ensureMidiPlaying.
        GameScreen.savedSlot = midiLoops[midiIndex] ? midiIndex : -1;
        
        if(!GameScreen.musicOn)
            return;
        
        try {
            // The previous track is closed first, so only one MIDI player exists at a time.
            stopMidi();
            ByteArrayInputStream data = new ByteArrayInputStream(Resources.load(midiResIds[midiIndex]));
            midiPlayer = Manager.createPlayer(data, "audio/midi");
            midiPlayer.realize();
            midiPlayer.prefetch();
            // A loop count of -1 repeats without end; non-looping tracks play once.
            midiPlayer.setLoopCount(midiLoops[midiIndex] ? -1 : 1);
            Control[] controls = midiPlayer.getControls();
            for(int i = 0; i < controls.length; i++) {
                if(controls[i] instanceof VolumeControl) {
                    VolumeControl vol = (VolumeControl)controls[i];
                    vol.setLevel(50);
                }
            }
            midiPlayer.setMediaTime(0);
            midiPlayer.start();
        }
        catch(Exception e) {
        }
    }
    
    public static void playWav(int index) {
        int wavIndex = wavIndexMap[index];
        if(!GameScreen.effectsOn)
            return;
        
        // A new effect is dropped, not queued, while another is still playing.
        if(wavPlayer != null && wavPlayer.getState() == Player.STARTED)
            return;
        
        try {
            // Errors while closing the old player are ignored, so the new effect still loads.
            try {
                if(wavPlayer != null) {
                    wavPlayer.stop();
                    wavPlayer.close();
                    wavPlayer = null;
                }
            }
            catch(Exception eIgnore) {
            }
            ByteArrayInputStream data = new ByteArrayInputStream(Resources.load(wavResIds[wavIndex]));
            wavPlayer = Manager.createPlayer(data, "audio/x-wav");
            wavPlayer.realize();
            wavPlayer.prefetch();
            wavPlayer.start();
            Control[] controls = wavPlayer.getControls();
            for(int i = 0; i < controls.length; i++) {
                if(controls[i] instanceof VolumeControl) {
                    VolumeControl vol = (VolumeControl)controls[i];
                    vol.setLevel(50);
                }
            }
        }
        catch(Exception e) {
        }
    }
    
    public static void stopMidi() {
        try {
            if(midiPlayer != null) {
                midiPlayer.stop();
                midiPlayer.close();
                midiPlayer = null;
            }
        }
        catch(Exception ex) {
        }
    }
    
    public static boolean ensureMidiPlaying() {
        int slot = GameScreen.savedSlot;
        // Having nothing to restore counts as success: either music is off or no looping track is
        // saved.
        if(!GameScreen.musicOn || slot == -1) {
            return true;
        }
        if(!isMidiPlaying()) {
            // The saved slot goes back through midiIndexMap, which is the identity here, so the
            // same track restarts. The result is true only if playback actually started.
            playMidi(slot);
            return isMidiPlaying();
        }
        return true;
    }
    
    private static boolean isMidiPlaying() {
        return midiPlayer != null && midiPlayer.getState() == Player.STARTED;
    }

	static {
		// Five tracks and five effects; entries at the same position in midiResIds and midiLoops
		// describe one track.
		midiResIds = new int[] {65536, 65537, 65540, 65539,
				65538};
		midiLoops = new boolean[] {true, true, true, true,
				true};
		midiIndexMap = new int[] {0, 1, 2, 3, 4};
		wavResIds = new int[] {65543, 65544, 65541, 65542,
				65545};
		wavIndexMap = new int[] {0, 1, 2, 3, 4};
	}
}
