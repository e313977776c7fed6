/*
 * Drives MidiPlayer's one MMAPI player through its life. play loads a track and reports whether it
 * loaded one. start moves the state to 400, Player.STARTED, and stop or rewind move it to 300,
 * Player.PREFETCHED. close returns it to -1, after which the calls do nothing.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Field;

import javax.microedition.media.Player;

import org.junit.Test;

/**
 * The stage music through MidiPlayer and MicroEmulator's MMAPI player.
 */
public class MidiPlayerTest {

    @Test
    public void playsTheShippedTrack() {
        MidiPlayer music = new MidiPlayer();
        // A state of -1 means no Player has been created yet.
        assertEquals(-1, music.getState());
        assertTrue(music.play(5, 0));
        assertEquals(0, music.trackId);
        assertEquals(5, music.volumeLevel);
        // The track already loaded is not loaded again.
        assertFalse(music.play(5, 0));

        music.start(-1);
        assertEquals(400, music.getState());
        music.rewind();
        assertEquals(300, music.getState());
        music.start(0);
        assertEquals(400, music.getState());
        music.stop();
        assertEquals(300, music.getState());
        music.setVolume(11);
        music.close();
        assertEquals(-1, music.getState());
        // With no player, the calls do nothing.
        music.start(1);
        music.stop();
        music.rewind();
        assertEquals(-1, music.getState());
    }

    @Test
    public void aNewTrackClosesTheOldPlayer() throws Exception {
        MidiPlayer music = new MidiPlayer();
        // The player field is private, so it is read by reflection to keep the first Player and
        // check its state after the track changes.
        Field player = MidiPlayer.class.getDeclaredField("player");
        player.setAccessible(true);
        assertTrue(music.play(5, 0));
        Player first = (Player) player.get(music);
        music.start(-1);
        music.stop();
        assertEquals(300, first.getState());
        assertTrue(music.play(5, 1));
        assertEquals(Player.CLOSED, first.getState());
        assertTrue(first != player.get(music));
        music.close();
    }
}
