/*
 * Checks sound effects and the music player under Robolectric's media shadows. Sounds are loaded
 * from assets and played by name, and a stream of 0 means nothing played. Music is followed
 * through its state number, from 0 to 4, as the shadow player prepares, plays, pauses and
 * completes on the main looper's clock. The song is a temp file registered with the shadow as 1000
 * ms long, and a second URI is registered to throw when loaded.
 */
package com.ixbevex.tech;

import static org.junit.Assert.*;

import android.app.Application;
import android.net.Uri;
import com.ixbevex.spelltorn.spelltorn;
import java.io.File;
import java.io.FileNotFoundException;
import java.nio.file.Files;
import java.util.concurrent.TimeUnit;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

@RunWith(RobolectricTestRunner.class)
public class SoundAndMusicTest
{
	/**
	 * A bare RIFF/WAVE header is written into the temp song; its 1000 ms length comes from
	 * addMediaInfo.
	 */
	static final byte[] WAV = "RIFF\0\0\0\0WAVE".getBytes();
	Application app;

	@Before
	public void setUp()
	{
		// Creating the activity sets the application context that AndroidUtils returns.
		Robolectric.buildActivity(spelltorn.class).create();
		app = (Application) AndroidUtils.GetApplicationContext();
	}

	@Test
	public void soundsLoadFromAssetsPlayAndAreReleased() throws Exception
	{
		// hit.wav is packed from src/test/assets.
		AndroidSoundPlayer sounds = new AndroidSoundPlayer(app);
		sounds.addSoundFromAssets("hit.wav", "hit");
		sounds.addSoundFromAssets("gone.wav", "gone");
		// A loaded sound gives a nonzero stream id, which stopSound then takes.
		int stream = sounds.playSound("hit", 0.5f, -1);
		assertNotEquals(0, stream);
		sounds.stopSound(stream);
		// gone.wav is not among the assets, so playing it returns 0.
		assertEquals(0, sounds.playSound("gone", 1f, 0));
		sounds.removeSound("hit");
		// Removed sounds and cleared sounds also play as 0.
		assertEquals(0, sounds.playSound("hit", 1f, 0));

		sounds.addSoundFromAssets("hit.wav", "hit");
		sounds.clear();
		assertEquals(0, sounds.playSound("hit", 1f, 0));
	}

	@Test
	public void musicPlaysPausesLoopsStopsAndResumesAfterRelease() throws Exception
	{
		final ShadowMediaPlayer[] player = new ShadowMediaPlayer[1];
		// Keeps the shadow of the latest player MusicPlayer creates, so its volume can be read.
		ShadowMediaPlayer.setCreateListener((p, shadow) -> player[0] = shadow);
		File file = File.createTempFile("theme", ".wav");
		file.deleteOnExit();
		Files.write(file.toPath(), WAV);
		String song = Uri.fromFile(file).toString();
		// Registers the song as 1000 ms long with no preparation delay.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(app, Uri.parse(song)), new ShadowMediaPlayer.MediaInfo(1000, 0));
		String missing = song + ".gone";
		ShadowMediaPlayer.addException(DataSource.toDataSource(app, Uri.parse(missing)), new FileNotFoundException(missing));

		MusicPlayer music = new MusicPlayer(app);
		music.createResources();
		// The volume waits for the song to be prepared.
		music.setVolume(0.5f);
		music.loadSong(song, true);
		// The state is 1 right after loading and 2 once the looper runs the preparation, when the
		// volume set earlier is applied.
		assertEquals(1, music.getState());
		ShadowLooper.idleMainLooper();
		assertEquals(2, music.getState());
		assertEquals(0.5f, player[0].getLeftVolume(), 0f);
		assertEquals(1000, music.getDuration());

		// Pausing twice leaves the state at 3.
		music.pause();
		music.pause();
		assertEquals(3, music.getState());
		music.start();
		music.setLooping(true);
		// With looping on, 1500 ms past the 1000 ms end keeps state 2; with it off, the next 1000
		// ms reach the end, giving state 4.
		ShadowLooper.idleMainLooper(1500, TimeUnit.MILLISECONDS);
		assertEquals(2, music.getState());
		music.setLooping(false);
		ShadowLooper.idleMainLooper(1000, TimeUnit.MILLISECONDS);
		assertEquals(4, music.getState());

		// Start after the end prepares the song again; a released player is made again and goes on
		// where it was.
		music.start();
		// Start after the end prepares the song again and plays it for 300 ms; release gives state
		// 0, and create makes the player again, prepared at the 300 ms position.
		ShadowLooper.idleMainLooper();
		ShadowLooper.idleMainLooper(300, TimeUnit.MILLISECONDS);
		music.releaseResources();
		assertEquals(0, music.getState());
		music.createResources();
		ShadowLooper.idleMainLooper();
		assertEquals(2, music.getState());
		assertEquals(300, music.getPosition());
		music.stop();
		// Pausing after stop leaves the state at 4.
		music.pause();
		assertEquals(4, music.getState());

		// The missing song throws when loaded, so start ends in state 0.
		music.loadSong(missing, true);
		music.start();
		ShadowLooper.idleMainLooper();
		assertEquals(0, music.getState());

		// A song loaded while released is the one made again.
		music.releaseResources();
		music.loadSong(song, true);
		music.createResources();
		ShadowLooper.idleMainLooper();
		assertEquals(2, music.getState());
	}
}
