/*
 * Names five playback stages, from NONE through PREPARING, PLAYING and PAUSED to STOPPED.
 */
package unnamed;

public enum PlaybackState
{
	NONE,
	PREPARING,
	PLAYING,
	PAUSED,
	STOPPED
}
