/*
 * Carries a download task's parsed output back to the model; groups start empty and teams null.
 */
package au.com.fenlelix.matchcentre.superrugby.model.stats;

import java.util.ArrayList;

public class StatsResult
{
	public StatTeamVO mHomeTeam;
	public StatTeamVO mAwayTeam;
	public ArrayList<StatGroupVO> mStatsGroups = new ArrayList<StatGroupVO>();

}
