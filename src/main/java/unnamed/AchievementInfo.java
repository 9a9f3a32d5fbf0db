/*
 * Copies an achievement's id, type and progress into plain public fields, paired with the helper
 * it came through.
 */
package unnamed;

import com.google.android.gms.games.achievement.Achievement;
import com.ixbevex.tech.googleplay.GPGameHelper;

public final class AchievementInfo
{
    final GPGameHelper helper;

    public AchievementInfo(GPGameHelper helper, Achievement achievement)
    {
        this.helper = helper;
        achievementId = achievement.getAchievementId();
        type = achievement.getType();
        // Incremental ones keep their real step counts. Standard ones get 1 total step, with 1
        // current when unlocked and 0 otherwise. Any other type leaves both counts at 0.
        if(achievement.getType() == Achievement.TYPE_INCREMENTAL)
        {
            totalSteps = achievement.getTotalSteps();
            currentSteps = achievement.getCurrentSteps();
        } else
        if(achievement.getType() == Achievement.TYPE_STANDARD)
        {
            totalSteps = 1;
            currentSteps = achievement.getState() == Achievement.STATE_UNLOCKED ? 1 : 0;
        }
    }

    public String achievementId;
    public int currentSteps;
    public int totalSteps;
    public int type;
}
