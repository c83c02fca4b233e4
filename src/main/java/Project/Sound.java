/*
 * Plays one mp3 file through the JLayer Player on whichever thread calls run, and the player is
 * opened in the constructor. stopMusic closes the player from another thread, which ends that
 * playback.
 */
package Project;

import java.io.FileInputStream;

import javazoom.jl.decoder.JavaLayerException;
import javazoom.jl.player.Player;

public class Sound implements Runnable
{
    Player playMP3;
    FileInputStream file;

    public Sound(String filename)
    {
        // A failure here is only printed, which leaves playMP3 null; run and stopMusic then do nothing.
        try
        {
            file = new FileInputStream(filename);
            playMP3 = new Player(file);
        }
        catch (Exception e)
        {
            e.printStackTrace();
            System.out.println("Could not open sound file");
        }
    }
    

    public void stopMusic() {
        if (playMP3 != null) {
            playMP3.close();
        }
    }
    
    @Override
    public void run()
    {
        try
        {
            if (playMP3 != null)
            {
                // play returns only when the song ends or the player is closed.
                playMP3.play();
            }
        }
        catch (JavaLayerException e)
        {
            e.printStackTrace();
            System.out.println("Could not play file");
        }
    }

}
