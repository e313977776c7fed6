/*
 * Wraps one Player for MIDI music. play loads a track and brings it to PREFETCHED; start, stop,
 * rewind, seekTo and setVolume then act on that player, and close releases it. Because the player
 * is loaded once per track, calling play with the id already loaded returns false. Except for play
 * and close, the calls ignore or print their errors.
 */
import java.io.InputStream;

import javax.microedition.media.Manager;
import javax.microedition.media.Player;
import javax.microedition.media.control.VolumeControl;

/**
 * Plays one MIDI track at a time, loaded from "/<trackId>.mid".
 */
public final class MidiPlayer {
    public MidiPlayer() {
        this.trackId = -1;
    }
    
    /**
     * Returns true only once the new player is realized and prefetched. Any exception returns
     * false with trackId unchanged, so a retry with the same id loads again. volumeLevel is only
     * recorded here; the control's level changes through setVolume.
     */
    public boolean play(final int volumeLevel, final int trackId) {
        if (trackId == this.trackId) {
            return false;
        }
        try {
            // Only a started player is stopped and deallocated before the new one is created. The
            // old player is closed once the new one exists, so a failed load leaves it in place.
            if (this.player != null && this.player.getState() == Player.STARTED) {
                this.player.stop();
                this.player.deallocate();
            }
            this.midiStream = GameState.openResource(getClass(), "/" + trackId + ".mid");
            final Player next = Manager.createPlayer(this.midiStream, "audio/midi");
            if (this.player != null) {
                this.player.close();
            }
            this.player = next;
            if (this.player.getState() == Player.UNREALIZED) {
                this.player.realize();
            }
            if (this.player.getState() == Player.REALIZED) {
                this.player.prefetch();
            }
            this.volumeControl = (VolumeControl)this.player.getControl("VolumeControl");
            this.trackId = trackId;
            this.volumeLevel = volumeLevel;
            // The stream reference is dropped once the player is built, and System.gc asks the VM
            // to reclaim what the old player held.
            this.midiStream = null;
            System.gc();
            return true;
        }
        catch (final Exception ex) {
            return false;
        }
    }
    
    /**
     * Realizes and prefetches again if needed, then starts the player. A loopCount of 0 keeps the
     * player's current loop count. Errors are ignored.
     */
    public void start(final int loopCount) {
        if (this.player == null || this.player.getState() == Player.STARTED) {
            return;
        }
        try {
            if (this.player.getState() == Player.UNREALIZED) {
                this.player.realize();
            }
            if (this.player.getState() == Player.REALIZED) {
                this.player.prefetch();
            }
            if (loopCount != 0) {
                this.player.setLoopCount(loopCount);
            }
            this.player.start();
        }
        catch (final Exception ex) {}
    }
    
    public void stop() {
        try {
            if (this.player == null) {
                return;
            }
            if (this.player.getState() == Player.STARTED) {
                this.player.stop();
            }
        }
        catch (final Exception ex) {}
    }
    
    /**
     * Only a started player is rewound: it is stopped and moved to time 0, so the next start plays
     * from the beginning. A stopped player keeps its position.
     */
    public void rewind() {
        try {
            if (this.player == null) {
                return;
            }
            if (this.player.getState() == Player.STARTED) {
                this.player.stop();
                this.player.setMediaTime(0L);
            }
        }
        catch (final Exception ex) {}
    }
    
    /**
     * Maps level onto the control's 0 to 100 scale by multiplying by 9, so 5 gives 45 and 11 gives
     * 99. Without a VolumeControl nothing happens.
     */
    public void setVolume(final int level) {
        try {
            if (this.volumeControl != null) {
                this.volumeControl.setLevel(level * 9);
            }
        }
        catch (final Exception ex) {}
    }
    
    /**
     * Frees a prefetched player's resources before closing it, then clears the references so the
     * next play builds a fresh player.
     */
    public void close() {
        if (this.player == null) {
            return;
        }
        if (this.player.getState() == Player.PREFETCHED) {
            this.player.deallocate();
        }
        if (this.player.getState() == Player.UNREALIZED) {
            this.player.deallocate();
        }
        this.player.close();
        this.player = null;
        this.midiStream = null;
        System.gc();
    }
    
    public void seekTo(final long mediaTime) {
        try {
            this.player.setMediaTime(mediaTime);
        }
        catch (final Exception ex) {
            System.out.println(ex.getMessage());
        }
    }
    
    /**
     * Returns -1 when no player exists; otherwise returns the player's state constant.
     */
    public int getState() {
        if (this.player == null) {
            return -1;
        }
        return this.player.getState();
    }
    
    private Player player;
    private InputStream midiStream;
    public int trackId;
    public int volumeLevel;
    private VolumeControl volumeControl;
}
