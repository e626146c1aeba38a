/*
 * Holds one match fixture exactly as its setters supply it: both teams, venue details, date and
 * time text, scores, status and an availability flag. Scores and time stay as text, and getDate is
 * the only getter that derives a value.
 */
package au.com.fenlelix.matchcentre.superrugby.model.teams;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

public class FixtureVO 
{
	// INSTANCE VARIABLES
	private TeamVO 		mHomeTeam;
	private TeamVO 		mAwayTeam;
	private String 		mVenueName;
	private String 		mVenueLocation;
	private int			mVenueId;
	private String 		mDateStr;
	private String 		mTimeStr;
	private String 		mHomeScore;
	private String 		mAwayScore;
	private String 		mStatus;
	private String 		mFixtureId;
	private String 	mGameTime;
	private boolean		mAvailable = false; 
	
	// GETTERS
	public TeamVO getHomeTeam()
	{
		return mHomeTeam;
	}

	public TeamVO getAwayTeam()
	{
		return mAwayTeam;
	}
	
	public String getVenueName() 
	{
		return mVenueName;
	}

	public String getVenueLocation() 
	{
		return mVenueLocation;
	}
	
	public int getVenueId() 
	{
		return mVenueId;
	}
	
	public String getDateStr() 
	{
		return mDateStr;
	}

	public String getTimeStr() 
	{
		return mTimeStr;
	}

	public String getHomeScore() 
	{
		return mHomeScore;
	}

	public String getAwayScore() 
	{
		return mAwayScore;
	}

	public String getStatus() 
	{
		return mStatus;
	}
	
	public String getFixtureId() 
	{
		return mFixtureId;
	}
	
	public String getGameTime() 
	{
		return mGameTime;
	}
	
	public boolean getAvailable() 
	{
		return mAvailable;
	}
	
	/**
	 * Parses mDateStr as dd/MM/yyyy in the Australia/Sydney zone, so the result is midnight of
	 * that day in Sydney; mTimeStr plays no part.
	 */
	public Date getDate()
	{
		// FORMAT DATE
		Date date = null;
		SimpleDateFormat format = new SimpleDateFormat("dd/MM/yyyy");
		TimeZone tz = TimeZone.getTimeZone("Australia/Sydney");
		format.setTimeZone(tz);
		
		// Text that fails the pattern raises a ParseException, which is swallowed, so callers get
		// null and must check for it. SimpleDateFormat is lenient by default, so a day of 32 rolls
		// into the next month instead of failing.
		try 
		{
			date = format.parse(mDateStr);
		} 
		catch (ParseException e) 
		{ }

		return date;
	}
	
	// SETTERS
	public void setHomeTeam(TeamVO val)
	{
		mHomeTeam = val;
	}

	public void setAwayTeam(TeamVO val)
	{
		mAwayTeam = val;
	}
	
	public void setVenueName(String val) 
	{
		mVenueName = val;
	}

	public void setVenueLocation(String val) 
	{
		mVenueLocation = val;
	}
	
	public void setVenueId(int val) 
	{
		mVenueId = val;
	}
	
	public void setDateStr(String val) 
	{
		mDateStr = val;
	}

	public void setTimeStr(String val) 
	{
		mTimeStr = val;
	}

	public void setHomeScore(String val) 
	{
		mHomeScore = val;
	}

	public void setAwayScore(String val) 
	{
		mAwayScore = val;
	}
	
	public void setStatus(String val) 
	{
		mStatus = val;
	}
	
	public void setFixtureId(String val) 
	{
		mFixtureId = val;
	}
	
	public void setGameTime(String val) 
	{
		mGameTime = val;
	}
	
	public void setAvailable(boolean val) 
	{
		mAvailable = val;
	}
}
