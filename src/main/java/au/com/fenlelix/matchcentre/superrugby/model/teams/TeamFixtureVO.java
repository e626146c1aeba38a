/*
 * Holds one fixture seen from a single team's side, with the opponent's code, name and score,
 * venue fields and a timestamp string. The display getters parse that timestamp and re-format it
 * as a short date, a long date, a 24-hour or 12-hour time, or a weekday with month. When parsing
 * fails, each getter returns the stored string unchanged. Scores are kept as ints and returned as
 * text.
 */
package au.com.fenlelix.matchcentre.superrugby.model.teams;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

public class TeamFixtureVO 
{
	// INSTANCE VARIABLES
	private String  mFixtureId;
	/**
	 * Raw timestamp read by every date and time getter; because each parse pattern ends in z, it
	 * must carry a trailing time zone such as GMT+10:00 or +1000.
	 */
	private String  mDateStr;
	private int     mTeamScore;
	private String  mOppositionCode;
	private String  mOppositionName;  
	private int     mOppositionScore;
	private String  mStatus;
	private String 	mGameTime;
	private int		mVenueId;
	private String	mVenueName;
	private String	mVenueLocation;
	private boolean	mAvailable = false; 
	
	// GETTERS
	public String  getFixtureId() 
	{
		return mFixtureId; 
	}
	
	public String getDateStr() 
	{
		// FORMAT DATE
		String dateStr = mDateStr;
		// Only this parser gets the Sydney zone. The formatter created after a successful parse
		// has no zone set, so its text follows the device's default zone and locale.
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssz");
		TimeZone tz = TimeZone.getTimeZone("Australia/Sydney");
		format.setTimeZone(tz);
		
		try 
		{
			Date date = format.parse(mDateStr);
			format = new SimpleDateFormat("dd/MM/yy");
			dateStr = format.format(date);
		} 
		catch(ParseException e) 
		{ }
		// When parsing failed, dateStr still holds mDateStr, so the raw timestamp is shown instead
		// of a short date.
		return dateStr; 
	}
	
	public String getLongDateStr() 
	{
		// FORMAT DATE
		String dateStr = mDateStr;
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssz");
		TimeZone tz = TimeZone.getTimeZone("Australia/Sydney");
		format.setTimeZone(tz);
		
		try 
		{
			Date date = format.parse(mDateStr);
			// Gives the full weekday, an unpadded day and a short month name, in the device
			// locale.
			format = new SimpleDateFormat("EEEE d MMM");
			dateStr = format.format(date);
		} 
		catch(ParseException e) 
		{ }
		return dateStr; 
	}
	
	public String getTimeStr() 
	{
		// FORMAT DATE
		String dateStr = mDateStr;
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssz");
		TimeZone tz = TimeZone.getTimeZone("Australia/Sydney");
		format.setTimeZone(tz);
		
		try 
		{
			Date date = format.parse(mDateStr);
			// 24-hour clock, so an evening start shows as 19:40.
			format = new SimpleDateFormat("HH:mm");
			dateStr = format.format(date);
		} 
		catch(ParseException e) 
		{ }
		return dateStr; 
	}
	
	public String getLongTimeStr() 
	{
		// FORMAT DATE
		String dateStr = mDateStr;
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssz");
		TimeZone tz = TimeZone.getTimeZone("Australia/Sydney");
		format.setTimeZone(tz);
		
		try 
		{
			Date date = format.parse(mDateStr);
			// 12-hour clock with a marker: a 19:40 start gives 07:40 PM in an English locale.
			format = new SimpleDateFormat("hh:mm a");
			dateStr = format.format(date);
		} 
		catch(ParseException e) 
		{ }
		return dateStr; 
	}
	
	/**
	 * An unset score is 0 and reads as "0", so this getter cannot tell an unplayed fixture from a
	 * zero score.
	 */
	public String getTeamScore() 
	{ 
		return Integer.toString(mTeamScore); 
	}
	
	public String getOppositionCode() 
	{ 
		return mOppositionCode; 
	}
	
	public String getOppositionName() 
	{ 
		return mOppositionName; 
	}
	
	public String  getOppositionScore()
	{ 
		return Integer.toString(mOppositionScore); 
	}
	
	public String  getStatus() 
	{ 
		return mStatus; 
	}
	
	public String  getGameTime() 
	{
		// FORMAT DATE
		String dateStr = mDateStr;
		// Unlike the other getters, this pattern needs milliseconds before the zone. A timestamp
		// without .SSS therefore fails here and returns the raw mDateStr, even when getTimeStr
		// succeeds on it.
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSz");
		TimeZone tz = TimeZone.getTimeZone("Australia/Sydney");
		format.setTimeZone(tz);
		
		try 
		{
			Date date = format.parse(mDateStr);
			format = new SimpleDateFormat("HH:mm");
			dateStr = format.format(date);
		} 
		catch(ParseException e) 
		{ }
		return dateStr;
	}
	
	public int  getVenueId() 
	{ 
		return mVenueId; 
	}
	
	public String  getVenueName() 
	{ 
		return mVenueName; 
	}
	
	public String  getVenueLocation() 
	{ 
		return mVenueLocation; 
	}
	
	public boolean  getAvailable() 
	{ 
		return mAvailable; 
	}
	
	/**
	 * Uses the same parse and HH:mm output as getTimeStr, so both return identical text for the
	 * same timestamp.
	 */
	public String  getGameStartTime() 
	{
		// FORMAT DATE
		String dateStr = mDateStr;
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssz");
		TimeZone tz = TimeZone.getTimeZone("Australia/Sydney");
		format.setTimeZone(tz);
		
		try 
		{
			Date date = format.parse(mDateStr);
			format = new SimpleDateFormat("HH:mm");
			dateStr = format.format(date);
		} 
		catch(ParseException e) 
		{ }
		return dateStr;
	}
	
	public String  getDateNoTimeStr() 
	{
		// FORMAT DATE
		String dateStr = mDateStr;
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssz");
		TimeZone tz = TimeZone.getTimeZone("Australia/Sydney");
		format.setTimeZone(tz);
		
		try 
		{
			Date date = format.parse(mDateStr);
			// Gives a short weekday, a spaced dash, a short month and a two-digit day, in the
			// device locale.
			format = new SimpleDateFormat("EE - MMM dd");
			dateStr = format.format(date);
		} 
		catch(ParseException e) 
		{ }
		return dateStr;
	}

	// SETTERS
	public void setFixtureId(String val) 
	{ 
		mFixtureId = val; 
	}
	
	public void setDateStr(String val) 
	{ 
		mDateStr = val; 
	}
	
	public void setTeamScore(int val) 
	{ 
		mTeamScore = val; 
	}
	
	public void setOppositionCode(String val) 
	{ 
		mOppositionCode = val; 
	}
	
	public void setOppositionName(String val) 
	{ 
		mOppositionName = val; 
	}

	public void setOppositionScore(int val) 
	{ 
		mOppositionScore = val; 
	}
	
	public void setStatus(String val) 
	{ 
		mStatus = val; 
	}
	
	public void setGameTime(String val) 
	{ 
		mGameTime = val; 
	}
	
	public void setVenueId(int val) 
	{ 
		mVenueId = val; 
	}
	
	public void setVenueName(String val) 
	{ 
		mVenueName = val; 
	}
	
	public void setVenueLocation(String val) 
	{ 
		mVenueLocation = val; 
	}
	
	public void setAvailable(boolean val) 
	{
		mAvailable = val;
	}
}
