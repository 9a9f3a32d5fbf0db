/*
 * Drives the game activity's service hooks under Robolectric and checks what they hand back.
 * Social login and request calls are answered through native delegates. Ad sessions are started,
 * fetched and shown. The activity keeps the ad SDK object, and achievement and leaderboard records
 * are built from Play Games data. Each test starts from a created and started activity with the
 * native call log cleared, and most checks look for one call line in that log through saw.
 */
package com.ixbevex.spelltorn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.chartboost.sdk.Chartboost;
import com.google.android.gms.games.achievement.Achievement;
import com.ixbevex.tech.Facebook;
import com.ixbevex.tech.NativeDelegate;
import com.ixbevex.tech.googleplay.GPGameHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import unnamed.AchievementInfo;
import unnamed.LeaderboardScore;

/** Facebook, Flurry, Chartboost and Play games data as the activity and the engine use them. */
@RunWith(RobolectricTestRunner.class)
public class ServicesTest
{
	/**
	 * Kept so a test can move the activity on through later lifecycle steps, as stopping it before
	 * showing an ad outside a session.
	 */
	ActivityController<spelltorn> controller;
	spelltorn activity;

	@Before
	public void setUp()
	{
		controller = Robolectric.buildActivity(spelltorn.class).create().start();
		activity = controller.get();
		// Clearing after create and start keeps calls made by the lifecycle out of each test's
		// checks.
		NativeCalls.clear();
	}

	static void saw(String call)
	{
		// Matches a substring of the whole log, so order and other calls in between don't matter;
		// the expected call text is the failure message.
		assertTrue(call, NativeCalls.text().contains("native: " + call));
	}

	@Test
	public void facebookCallsReportNotSignedInAndCancelThroughTheDelegate()
	{
		Facebook.RegisterNativeDelegates(new Object[] {new NativeDelegate(11)});
		Facebook.Login(true);
		// With nobody signed in, the registered delegate 11 gets false and the closed-login-failed
		// state.
		saw("NativeDelegate(11, false, CLOSED_LOGIN_FAILED)");
		Facebook.SendRequest("join", new String[] {"gift", "a b"}, new String[] {"friend"}, new NativeDelegate(12));
		// A request with no session answers its own delegate 12 with false and an empty result.
		saw("NativeDelegate(12, false, )");
		Facebook.Logout();
		// Logout answers the registered delegate with true and the plain closed state.
		saw("NativeDelegate(11, true, CLOSED)");
		// Cleared so the next check can't match the first login failure still in the log.
		NativeCalls.clear();
		Facebook.LoginByAccessToken("token", 0);
		saw("NativeDelegate(11, false, CLOSED_LOGIN_FAILED)");
	}

	@Test
	public void aFlurryAdSetUpFetchedAndShownReportsItsEnd()
	{
		activity.flurryStart("key");
		activity.flurrySetup("hero", "gem", "g1", "3");
		activity.flurryFetch("space");
		// The ad was fetched before the show, so show returns true; the delegate gets true when it
		// shows and false when it ends, each carrying the 3 given to flurrySetup.
		assertTrue(activity.flurryShow("space", new NativeDelegate(21)));
		saw("NativeDelegate(21, true, 3)");
		saw("NativeDelegate(21, false, 3)");
	}

	@Test
	public void anAdNotReadyIsFetchedInsteadAndNoneOutsideASession()
	{
		activity.flurryStart("key");
		// With no fetch, the first show returns false and fetches instead, calling no delegate;
		// the second show finds the ad ready.
		assertFalse(activity.flurryShow("space", new NativeDelegate(22)));
		assertFalse(NativeCalls.text().contains("NativeDelegate(22"));
		assertTrue(activity.flurryShow("space", new NativeDelegate(22)));
		// Once the activity is stopped the session is over, so show fails twice in a row, even
		// after the first call's fetch.
		controller.stop();
		assertFalse(activity.flurryShow("space", new NativeDelegate(23)));
		assertFalse(activity.flurryShow("space", new NativeDelegate(23)));
	}

	@Test
	public void chartboostIsSetUpOnCreate()
	{
		// During create, the activity keeps the shared SDK instance and marks it enabled.
		assertSame(Chartboost.sharedChartboost(), activity.chartboost);
		assertTrue(activity.chartboostEnabled);
	}

	/**
	 * Builds an achievement record from a stub with 4 of 10 steps and renders its id, type and the
	 * steps the record derived, so the tests can see how type and state change those steps.
	 */
	static String steps(final int type, final int state)
	{
		AchievementInfo info = new AchievementInfo(new GPGameHelper(), new Achievement()
		{
			public String getAchievementId() { return "win"; }
			public int getType() { return type; }
			public int getTotalSteps() { return 10; }
			public int getCurrentSteps() { return 4; }
			public int getState() { return state; }
		});
		return info.achievementId + " " + info.type + ":" + info.currentSteps + "/" + info.totalSteps;
	}

	@Test
	public void achievementsAndScoresAreBuiltFromTheirData()
	{
		// Type 1 keeps the achievement's own 4 of 10 steps.
		assertEquals("win 1:4/10", steps(1, 1));
		// A score keeps its leaderboard id and its float value as given.
		LeaderboardScore score = new LeaderboardScore(new GPGameHelper(), "best", 250.5f);
		assertEquals("best 250.5", score.leaderboardId + " " + score.score);
	}

	@Test
	public void aStandardAchievementIsOneStepDoneOnlyWhenUnlocked()
	{
		// Type 0 in state 0 counts as 1 of 1 step, and in state 1 as 0 of 1; type 2 gets 0 of 0.
		assertEquals("win 0:1/1", steps(0, 0));
		assertEquals("win 0:0/1", steps(0, 1));
		assertEquals("win 2:0/0", steps(2, 0));
	}
}
