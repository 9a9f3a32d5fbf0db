/*
 * Wraps one Android MediaPlayer for music and guards every player access and every field with a
 * single lock. It keeps two states: the state the player is really in and the state callers last
 * asked for. Because preparation is asynchronous, calls made while preparing only record the
 * request, volume and position. onPrepared later applies the volume, reads the duration, seeks,
 * and then starts, pauses or stops to match the request. releaseResources frees the player but
 * keeps the song name, request and position, so a later createResources rebuilds the player and
 * resumes where it left off.
 */
package com.ixbevex.tech;

import android.app.Application;
import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;

import unnamed.PlaybackState;

public class MusicPlayer implements MediaPlayer.OnCompletionListener, MediaPlayer.OnPreparedListener
{
	private static final String	LOG_TAG	= "MusicPlayer";
	// Application
	private Application			mApplication			= null;
	/**
	 * Actual player state: NONE when no player exists or after a reset before a source is ready,
	 * and PREPARING between prepareAsync and onPrepared.
	 */
	private PlaybackState		mCurrentState;
	/**
	 * What callers last asked for; onPrepared uses it to choose start, pause or stop, and
	 * createResources uses it to decide whether to reload the saved song.
	 */
	private PlaybackState		mRequestedState;
	// Music
	private Object				mMediaPlayerLock			= new Object();
	private MediaPlayer			mMediaPlayer			= null;
	private String				mSongName				= null;
	private float				mVolume					= 1.f;
	/**
	 * Position in milliseconds, saved on release and by getPosition and restored by onPrepared; 0
	 * means start from the beginning.
	 */
	private int					mPosition				= 0;
	/**
	 * Duration in milliseconds read in onPrepared; it stays 0 until a song has been prepared.
	 */
	private int					mDuration				= 0;

	public MusicPlayer(Application pApplication)
	{
		mApplication = pApplication;	
		// No player exists until createResources is called, so checkPlayer is false and most calls
		// have no effect on playback until then.
		mMediaPlayer = null;
		mCurrentState = PlaybackState.NONE;
		mRequestedState = PlaybackState.STOPPED;
		mSongName = null;
		mVolume = 1.f;
		mPosition = 0;
		mDuration = 0;
	}
	
	public boolean checkPlayer()
	{
		return mMediaPlayer != null;
	}
	
	public void createResources()
	{
		synchronized (mMediaPlayerLock)
		{
			if( mMediaPlayer == null )
			{
				mMediaPlayer = new MediaPlayer();
				mMediaPlayer.setOnCompletionListener( this );
				mMediaPlayer.setOnPreparedListener( this );
				try
				{
					mMediaPlayer.reset();
					// Reloads the saved song only when playing or pausing was requested. A STOPPED
					// song is kept by name and is prepared only when start asks for it.
					if(	mSongName != null &&
						( mRequestedState == PlaybackState.PLAYING || 
						  mRequestedState == PlaybackState.PAUSED ) )
					{
						prepareSong( mSongName );
						setVolume( mVolume );
					}
				}
				catch(Exception e)
				{

				}
			}
		}
	}
	
	public void releaseResources()
	{
		synchronized (mMediaPlayerLock)
		{
			if( checkPlayer() )
			{
				// In NONE or PREPARING the player has no position to read, so the value saved
				// earlier is kept for the next onPrepared; otherwise a failed read leaves 0.
				if( mCurrentState != PlaybackState.NONE && mCurrentState != PlaybackState.PREPARING )
				{
					mPosition = 0;
					try
					{
						mPosition = mMediaPlayer.getCurrentPosition();
					}
					catch( Exception e )
					{
					}
				}
				mMediaPlayer.release();
				mMediaPlayer = null;
				mCurrentState = PlaybackState.NONE;
			}
		}
	}
	
	public void loadSong(final String pSongToPlay, boolean pAutoPlay)
	{
		synchronized (mMediaPlayerLock)
		{
			// Clearing the position makes the new song start from the beginning. The request is
			// set after prepareSong, but onPrepared cannot run until this lock is released, so it
			// still sees the new request.
			mPosition = 0;
			prepareSong( pSongToPlay );
			if( pAutoPlay )
			{
				mRequestedState = PlaybackState.PLAYING;
			}
			else
			{
				mRequestedState = PlaybackState.PAUSED;
			}
		}
	}
	
	public void start()
	{
		synchronized (mMediaPlayerLock)
		{
			if( checkPlayer() )
			{
				mRequestedState = PlaybackState.PLAYING;
				// Only a PAUSED player can resume directly. A STOPPED one must be prepared again,
				// and onPrepared then starts it because the request is now PLAYING. In NONE or
				// PREPARING only the request changes.
				if( mCurrentState == PlaybackState.PAUSED )
				{
					try
					{
						mMediaPlayer.start();
						mCurrentState = PlaybackState.PLAYING;
					}
					catch( Exception e )
					{
					}
				}
				else
				if( mCurrentState == PlaybackState.STOPPED )
				{
					prepareSong( mSongName );
				}
			}
		}
	}

	public void stop()
	{
		synchronized (mMediaPlayerLock)
		{
			if( checkPlayer() )
			{
				mRequestedState = PlaybackState.STOPPED;
				// During preparation only the request is recorded, and onPrepared then stops the
				// player instead of starting it.
				if( mCurrentState != PlaybackState.NONE && mCurrentState != PlaybackState.PREPARING )
				{
					try
					{
						mMediaPlayer.stop();
						mPosition = 0;
						mCurrentState = PlaybackState.STOPPED;
					}
					catch( Exception e )
					{
					}
				}
			}
		}
	}

	public void pause()
	{
		synchronized (mMediaPlayerLock)
		{
			if( checkPlayer() )
			{
				mRequestedState = PlaybackState.PAUSED;
				if( mCurrentState == PlaybackState.PLAYING )
				{
					try
					{
						mMediaPlayer.pause();
						mCurrentState = PlaybackState.PAUSED;
					}
					catch( Exception e )
					{
					}
				}
			}
		}
	}

	public void setVolume(float pVolume)
	{
		synchronized (mMediaPlayerLock)
		{
			// The volume is stored even while preparing or released. onPrepared applies it once
			// the player is ready.
			mVolume = pVolume;
			if( checkPlayer() )
			{
				if( mCurrentState != PlaybackState.NONE && mCurrentState != PlaybackState.PREPARING )
				{
					try
					{
						mMediaPlayer.setVolume(pVolume, pVolume);
					}
					catch( Exception e )
					{
					}
				}
			}
		}
	}

	public void setLooping(boolean pLoop)
	{
		synchronized (mMediaPlayerLock)
		{
			if( checkPlayer() )
			{
				// Looping is set on the current player only and is not stored, so a player rebuilt
				// by createResources does not loop until this is called again.
				mMediaPlayer.setLooping(pLoop);
			}
		}
	}

	public float getVolume()
	{
		return mVolume;
	}

	// Check background music
	public static boolean checkBGM(Context pAppContext)
	{
		// Reports whether any music is playing on the device, including another app's audio, not
		// only this player.
		return ((AudioManager)pAppContext.getSystemService(Context.AUDIO_SERVICE)).isMusicActive();
	}

	public int getPosition()
	{
		synchronized (mMediaPlayerLock)
		{
			// Returns -1 when there is no player or it is not yet prepared; a failed read returns
			// the last saved position.
			int lPosition = -1;
			if( checkPlayer() && mCurrentState != PlaybackState.NONE && mCurrentState != PlaybackState.PREPARING )
			{
				try
				{
					mPosition = mMediaPlayer.getCurrentPosition();
				}
				catch( Exception e )
				{
				}
				lPosition = mPosition;
			}
			return lPosition;
		}
	}

	public void setPosition(int pPosition)
	{
		synchronized (mMediaPlayerLock)
		{
			// A seek in any other state is dropped, not queued for onPrepared.
			if( checkPlayer() && ( mCurrentState == PlaybackState.PLAYING || mCurrentState == PlaybackState.PAUSED ) )
			{
				try
				{
					mMediaPlayer.seekTo(pPosition);
					mPosition = pPosition;
				}
				catch( Exception e )
				{
				}
			}
		}
	}

	public int getDuration()
	{
		synchronized (mMediaPlayerLock)
		{
			int lDuration = 0;
			if( checkPlayer() )
			{
				lDuration = mDuration;
			}
			return lDuration;
		}
	}

	public int getState()
	{
		synchronized (mMediaPlayerLock)
		{
			// Returns 0 when there is no player, otherwise the PlaybackState ordinal, so callers
			// depend on that enum's declaration order.
			int lState = 0;
			if( checkPlayer() )
			{
				lState = mCurrentState.ordinal();
			}
			return lState;
		}
	}

	private void prepareSong(final String pSongToPlay)
	{
		synchronized (mMediaPlayerLock)
		{
			// The name is kept even while released, for createResources.
			mSongName = pSongToPlay;
			if( checkPlayer() && pSongToPlay != null )
			{
				try {
					mMediaPlayer.reset();
					// The state stays NONE through source setup, so if setDataSource or
					// prepareAsync throws, the player stays NONE and the other methods leave it
					// alone.
					mCurrentState = PlaybackState.NONE;

					mMediaPlayer.setDataSource(mApplication, Uri.parse(mSongName));
					mMediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);

					mMediaPlayer.prepareAsync();

					mCurrentState = PlaybackState.PREPARING;
				} catch (Exception e) {
				}
			}
		}
	}

	@Override
	public void onCompletion(MediaPlayer pMediaPlayer)
	{
		synchronized (mMediaPlayerLock)
		{
			// Ignores callbacks from a player that has since been released or replaced.
			if( pMediaPlayer == mMediaPlayer && pMediaPlayer != null )
			{
				try
				{
					// Stopping and resetting the position here means a later start prepares the
					// song again and plays it from the beginning.
					mMediaPlayer.stop();
					mPosition = 0;
					mCurrentState = PlaybackState.STOPPED;
				}
				catch( Exception e )
				{
				}
			}
		}
	}

	@Override
	public void onPrepared(MediaPlayer pMediaPlayer)
	{
		synchronized (mMediaPlayerLock)
		{
			if( pMediaPlayer == mMediaPlayer && pMediaPlayer != null )
			{
				try
				{
					mMediaPlayer.setVolume( mVolume, mVolume );
				}
				catch( Exception e )
				{
				}
				
				try
				{
					mDuration = mMediaPlayer.getDuration();
				}
				catch( Exception e )
				{
				}

				if( mRequestedState == PlaybackState.PLAYING )
				{
					// Example: with a position of 30000 saved by releaseResources and a duration
					// of 180000, the player seeks to 30000 before starting; a position of 0 starts
					// from the top.
					if( mPosition > 0 && mPosition <= mDuration )
					{
						try
						{
							mMediaPlayer.seekTo(mPosition);
						}
						catch( Exception e )
						{
						}
					}
	
					try
					{
						mMediaPlayer.start();
						mCurrentState = PlaybackState.PLAYING;
					}
					catch( Exception e )
					{
					}
				}
				else
				if( mRequestedState == PlaybackState.PAUSED )
				{
					if( mPosition > 0 && mPosition < mDuration )
					{
						try
						{
							mMediaPlayer.seekTo(mPosition);
						}
						catch( Exception e )
						{
						}
					}
					mCurrentState = PlaybackState.PAUSED;
				}
				else
				if( mRequestedState == PlaybackState.STOPPED )
				{
					// Applies a stop that was requested while the song was preparing.
					mMediaPlayer.stop();
					mPosition = 0;
					mCurrentState = PlaybackState.STOPPED;
				}
			}
		}
	}

}
