package unnamed;

import com.ixbevex.tech.AndroidSoundPlayer;

/**
 * Links a loaded sound id to its player and to a stream id, which starts at 0.
 */
public final class SoundHandle
{
	final AndroidSoundPlayer player;
	
	public int soundId;
	public int streamId;
	
	public SoundHandle(AndroidSoundPlayer player, int soundId)
	{
		this.player = player;
		
		this.soundId = soundId;
		this.streamId = 0;
	}
}
