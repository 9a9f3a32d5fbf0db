/*
 * Loads short sounds into one SoundPool under caller-chosen names, then plays, stops and unloads
 * them by name. Each name maps to a SoundHandle that holds the pool's sound id and the id of its
 * last stream. Every method works under one lock object, so only one thread at a time changes the
 * map and the pool.
 */
package com.ixbevex.tech;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.media.AudioManager;
import android.media.SoundPool;

import java.util.Map;
import java.util.TreeMap;

import unnamed.SoundHandle;

public class AndroidSoundPlayer {
	
	public AndroidSoundPlayer(Context context) {
		mContext = context;
		mNameMap = new TreeMap<String, SoundHandle>();
		// Up to 16 streams can play at once, routed through the music volume stream.
		mSoundPool = new SoundPool(16, AudioManager.STREAM_MUSIC, 0);
	}
		
	public void clear() {
		synchronized (mSoundPlayerLock) {
			for (Map.Entry<String, SoundHandle> x : mNameMap.entrySet()) {
				// Every registered sound is unloaded from the pool before the map is emptied; the
				// pool itself stays usable for new loads.
				mSoundPool.unload(x.getValue().soundId);
			}
			
			mNameMap.clear();
		}
	}
	
	private SoundHandle getSoundData(String name) {
		// Callers such as playSound already hold this lock; Java monitors are reentrant, so taking
		// it again does not block.
		SoundHandle data = null;
		synchronized (mSoundPlayerLock) {
			data = mNameMap.get(name);
		}
		
		return data;
	}
	 
    public void addSoundFromAssets(String fileName, String name) {
        int soundID = -1;
        synchronized (mSoundPlayerLock) {
            try
            {
                AssetFileDescriptor _afd = mContext.getAssets().openFd(fileName);
                // Any failure to open or load the asset is caught and ignored, which leaves the
                // name unregistered.
                soundID = mSoundPool.load(_afd, 1);
                // A repeated name replaces the previous handle in the map.
                mNameMap.put(name, new SoundHandle(this, soundID));
            }
            catch (Exception e) {
            }
        }
    }
    
    public void addSoundFromFile(String fileName, String name) {
        int soundID = -1;
        synchronized (mSoundPlayerLock) {
            soundID = mSoundPool.load(fileName, 1);
            mNameMap.put(name, new SoundHandle(this, soundID));
        }
    }
    
    public void addSoundFromRaw(String assetName, String name) {
        int soundID = -1;
        synchronized (mSoundPlayerLock) {
            // getIdentifier returns 0 when no raw resource has that name; the name is then not
            // registered.
            int _id = mContext.getResources().getIdentifier(assetName, "raw", mContext.getPackageName());
            if (_id != 0) {
                soundID = mSoundPool.load(mContext, _id, 1);
                mNameMap.put(name, new SoundHandle(this, soundID));
            }
        }
    }
	
	public int playSound(String name, float volume, int loop) {
		int streamID = 0;
		synchronized (mSoundPlayerLock) {
			// Playing a name first stops its previous stream, so this method keeps at most one
			// stream per name playing. loop is passed to SoundPool unchanged: 0 plays once and -1
			// repeats until stopped. An unknown name returns 0.
			SoundHandle sound = getSoundData(name);
			if (sound != null) {
				mSoundPool.stop(sound.streamId);
		
				float rate = 1.0f;
		
				// volume is used for both channels, at priority 0 and normal rate; SoundPool loads
				// asynchronously, so a sound played right after loading may not start and then
				// yields stream id 0.
				sound.streamId = mSoundPool.play(sound.soundId, volume, volume, 0, loop, rate);
				streamID = sound.streamId;
			}
		}
		return streamID;
	}
	
	public void stopSound(int streamID) {
		synchronized (mSoundPlayerLock) {
			// Stream id 0 is what playSound returns when nothing played, so it is skipped.
			if (streamID != 0) {
				mSoundPool.stop(streamID);
			}
		}		
	}
	
	public void removeSound(String name) {
		synchronized (mSoundPlayerLock) {
			SoundHandle sound = getSoundData(name);
			if (sound != null) {
				// The sound is unloaded from the pool before its name is dropped from the map.
				mSoundPool.unload(sound.soundId);
				mNameMap.remove(name);
			}
		}
    }
	
    private Object mSoundPlayerLock = new Object();
    private Context mContext = null;
    private SoundPool mSoundPool = null;
    private TreeMap<String, SoundHandle> mNameMap = null;
}
