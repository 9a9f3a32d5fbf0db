/*
 * Holds one score for one leaderboard id with the helper it came through; the id and score stay
 * publicly writable.
 */
package unnamed;

import com.ixbevex.tech.googleplay.GPGameHelper;

public final class LeaderboardScore
{
    final GPGameHelper helper;

    public LeaderboardScore(GPGameHelper helper, String leaderboardId, float score)
    {
        this.helper = helper;
        this.leaderboardId = leaderboardId;
        this.score = score;
    }

    public String leaderboardId;
    public float score;
}
