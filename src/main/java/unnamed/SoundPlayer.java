/*
 * Keeps up to 16 prefetched audio players built from in-memory MIDI, AMR or MP3 data and starts
 * them by id. load creates a Player for type code 0, 1 or 2, stores it with its type in the next
 * free slot and returns that slot as the sound id, which play and stop then take. current holds
 * the id last started, or -1, and play stops the current sound before starting another. Exceptions
 * inside these calls are caught, so load answers -1 and play and stop return quietly.
 */
package unnamed;

import java.io.ByteArrayInputStream;

import javax.microedition.media.Manager;
import javax.microedition.media.Player;
import javax.microedition.media.control.VolumeControl;

public final class SoundPlayer
{
    /**
     * Parallel with types; both are indexed by sound id.
     */
    private Player[] players;

    private byte[] types;

    /**
     * Number of slots used and the id the next load returns; ids below it have been handed out.
     */
    private int count;

    /**
     * Id last started by play, or -1 when none; stop resets it. Public, so callers can read it.
     */
    public int current = -1;
    
    //------------------------------------------------------------------------
    
    public SoundPlayer()
    {
        players = new Player[16];
        types = new byte[players.length];
        count = 0;
    }
    
    //------------------------------------------------------------------------
    
    public final int load(byte[] data, int type)
    {
        Player player = null;
        ByteArrayInputStream bais = new ByteArrayInputStream(data);

        try
        {
            switch (type)
            {
                case 0: // midi

                    player = Manager.createPlayer(bais, "audio/midi");
                    // prefetch acquires the player's resources now, so a later start has less to
                    // do.
                    player.prefetch();

                    players[count] = player;
                    types[count] = 0;
                    break;

                case 1: // amr

                    player = Manager.createPlayer(bais, "audio/amr");
                    player.prefetch();

                    players[count] = player;
                    types[count] = 1;
                    break;
                    
                case 2: // mp3
                	
                    player = Manager.createPlayer(bais, "audio/mp3");
                    player.prefetch();

                    players[count] = player;
                    types[count] = 2;
                    break;	                    
            }
            
            VolumeControl vc;
            
            // For a type other than 0 to 2 no player is created, this step is skipped and a new id
            // is still returned; play on that id then ends in the catch.
            if (player != null) {
                vc = (VolumeControl) player.getControl("VolumeControl");

                if (vc != null) {
                    // Sets the maximum level of 100 when the player offers a VolumeControl; the
                    // player is kept either way.
                    vc.setLevel(100);
                }
            }
            
            // Returns the slot, then advances count; the third successful load returns 2.
            return count++;

        }

        catch (Exception e)
        {
            return -1;
        }
    }
    
    //------------------------------------------------------------------------
    
    public final void play(int id)
    {
        // Ids at or above count are ignored without stopping the current sound.
        if (id < count)
        {
            // When current is -1 stop does nothing; otherwise the previous sound is stopped and
            // deallocated first.
            stop(current);

            try
            {
                switch (types[id])
                {
                    case 0: // midi
                    case 1: // amr
                    case 2: // mp3
                    	players[id].start();
                        current = id;
                        break;
                }
            }

            catch (Exception e)
            {
                return;
            }
        }
    }
    
    //------------------------------------------------------------------------
    
    public final void stop(int id)
    {
        // The guard checks that some sound is current, not that id is that sound; the given id is
        // stopped and current is cleared.
        if (id < count && current != -1)
        {
            try
            {
                switch (types[id])
                {
                    case 0: // midi
                    case 1: // amr
                    case 2: // mp3
                    	players[id].stop();
                        // deallocate releases the prefetched resources, so this player's next
                        // start must acquire them again.
                        players[id].deallocate();
                        current = -1;
                        break;
                }
            }

            catch (Exception e)
            {
                return;
            }
        }
    }
    
    //------------------------------------------------------------------------
    
    public final boolean isReady(int id)
    {
        try
        {
            // True only while the player is in STARTED state; an empty slot or out-of-range id
            // throws and yields false.
            if (players[id].getState() != Player.STARTED)
            {
                return false;
            }
        }

        catch (Exception e)
        {
            return false;
        }

        return true;
    }
}
