/*
 * Stand-in for Google Play games' achievement (a sign-in service, not
 * rebuilt): the data of one achievement as the game reads it.
 */
package com.google.android.gms.games.achievement;

public interface Achievement
{
	int TYPE_STANDARD = 0;
	int TYPE_INCREMENTAL = 1;
	int STATE_UNLOCKED = 0;

	String getAchievementId();

	int getType();

	int getTotalSteps();

	int getCurrentSteps();

	int getState();
}
