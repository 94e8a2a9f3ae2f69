/*
 * Plays a MIDI resource held by a ResourceLoader through the MMAPI Player. The owner's currentSong
 * records the song last started. play releases that song before starting its own player, while
 * replay restarts only this song's player. Each player is built from the bytes fetched once in the
 * constructor. Media errors are swallowed, so a failed start leaves the song silent without
 * notice.
 */
import java.io.ByteArrayInputStream;

import javax.microedition.media.Manager;
import javax.microedition.media.MediaException;
import javax.microedition.media.Player;

public final class MidiPlayer {
    private Player         player;
    private ResourceLoader owner;
    ResourceReader         song;
    private int            loops;

    protected MidiPlayer(ResourceLoader parent, String name) {
        super();
        this.owner = parent;
        this.song = this.owner.get(name);
    }

    /**
     * The loop count goes straight to Player.setLoopCount, where -1 loops forever. The realize,
     * prefetch, start order follows the Player state model.
     */
    public final void play(int l) {
        try {
            this.loops = l;
            if(this.owner.currentSong != null) {
                this.owner.currentSong.release();
            }
            this.player = Manager.createPlayer(new ByteArrayInputStream(this.song.data, 0, this.song.size),
                                               "audio/midi");
            this.player.realize();
            this.player.setLoopCount(this.loops);
            this.player.prefetch();
            this.player.start();
            this.owner.currentSong = this;
        }
        catch(Exception e) {
        }
    }

    /**
     * Restarts with the loop count from the last play without releasing the current song; this
     * song's own earlier player is closed first.
     */
    public final void replay() {
        try {
            if(this.player != null) {
                this.player.close();
            }
            this.player = Manager.createPlayer(new ByteArrayInputStream(this.song.data, 0, this.song.size),
                                               "audio/midi");
            this.player.realize();
            this.player.setLoopCount(this.loops);
            this.player.prefetch();
            this.player.start();
            this.owner.currentSong = this;
        }
        catch(Exception e) {
        }
    }

    /**
     * Stops and closes only this player and leaves owner.currentSong pointing here; release also
     * clears that field.
     */
    public final void stop() {
        try {
            this.player.stop();
            this.player.close();
            this.player = null;
        }
        catch(MediaException e) {
        }
    }

    /**
     * Safe to call with no player. It always clears owner.currentSong, even when another song is
     * the current one.
     */
    public final void release() {
        try {
            if(this.player != null) {
                this.player.stop();
                this.player.close();
            }
            this.owner.currentSong = null;
            this.player = null;
        }
        catch(MediaException e) {
        }
    }
}
