/*
 * Shows one player's profile and season statistics, loaded by a model that reports back through
 * the update-listener callbacks. onCreate reads the intent extras and records a page impression if
 * one was passed. It then builds the screen in setUp, or shows an error and closes when no player
 * id is given. setUp starts the model update and loads the headshot. Once modelUpdated reports a
 * player, setUpWithPlayer fills the text fields, lays the seasonal stats out two per table row,
 * and loads an ad whose URL is built from the impression's sections. The failure callbacks set a
 * cancelled result and finish.
 */
package au.com.fenlelix.matchcentre.superrugby.activities;

import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.view.View;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import au.com.fenlelix.components.events.ModelUpdateListener;
import au.com.fenlelix.components.model.AdLoadQueue;
import au.com.fenlelix.components.model.webImageLoader.WebImageLoadQue;
import au.com.fenlelix.components.tracking.PageImpression;
import au.com.fenlelix.components.tracking.Tracking;
import au.com.fenlelix.components.utils.Utils;
import au.com.fenlelix.components.view.AdWebView;
import au.com.fenlelix.components.view.WebImageView;
import au.com.fenlelix.matchcentre.superrugby.R;
import au.com.fenlelix.matchcentre.superrugby.model.lineup.PlayerVO;
import au.com.fenlelix.matchcentre.superrugby.model.player.PlayerStatsModel;

import java.util.ArrayList;
import java.util.Iterator;

public class PlayerStatsActivity extends ActionBarActivity implements ModelUpdateListener 
{
	protected PlayerStatsModel mModel;
	/**
	 * Both ids come from the intent extras; a player id of 0 counts as no player.
	 */
	protected int mPlayerId, mSeasonId;
	protected PageImpression mPi;
	protected String mUserAgent;
	/**
	 * Written into every ad URL as the SITE segment.
	 */
	protected String mSite = "MCN.APP.ANDROID.FENLELIX.SUPERRUGBY";
	/**
	 * Written into the ad URL as the pageid segment.
	 */
	protected int mPageId;

	@Override
	public void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		ActionBar actionBar = getSupportActionBar();
		actionBar.hide();
		// Without extras nothing is set up at all: no layout, no model and no error toast.
		Bundle extras = getIntent().getExtras(); 
        if (extras != null) 
        {
        	byte[] piBytes = extras.getByteArray("piBytes");
        	if(piBytes != null)
        	{
        		// The impression is kept in mPi because setUpWithPlayer later builds the ad area
        		// from its sections. Tracking failures are only printed, so they never stop the
        		// screen from loading.
        		mPi = (PageImpression)Utils.deserializeObject(piBytes);
        		try {    			
        			Tracking tracking = Tracking.getInstance(this);
        			tracking.trackPage(mPi);
        		} catch (Exception e) {
        			System.out.println("Could not set up tracking on " + this.getClass().getName() + " : " + e.getMessage());
        		}
        	}
        	
        	mPlayerId = extras.getInt("playerId");
        	mSeasonId = extras.getInt("seasonId");
        	// Bundle.getInt returns 0 for a missing key, so a missing player id also goes to
        	// errorPassingPlayer, which shows a toast and finishes.
        	if(mPlayerId != 0)
        		setUp();
    		else
    			errorPassingPlayer();
		}
	}
	
	private void setUp()
	{
		// The layout must be in place before the model is started, because the listener callbacks
		// look up views in it.
		setContentView(R.layout.player_stats);
		
		//assign model
		mModel = new PlayerStatsModel(this, mPlayerId, mSeasonId);
		mModel.addModelUpdateListener(this);
		mModel.update();
		
		//head shot
		WebImageView headShot = (WebImageView) findViewById(R.id.player_stats_headshot);
    	headShot.setImageCache(WebImageLoadQue.getInstance());
    	headShot.setDefaultDrawable(getResources().getDrawable(R.drawable.player_headshot_loading));
    	String headShotPath = getString(R.string.player_stats_headshot_images);
    	// The headshot URL template from resources has every occurrence of the literal text
    	// player_id replaced by the numeric id, e.g. id 123 puts "123" in its place.
    	headShotPath = headShotPath.replace("player_id", Integer.toString(mPlayerId));
    	headShot.load(headShotPath);
	}
	
	/**
	 * Called from modelUpdated once the model holds a player. It hides the progress indicator,
	 * applies typefaces, fills the fixed fields, builds the seasonal table and loads the ad.
	 */
	private void setUpWithPlayer(PlayerVO player)
	{
		// hide progress indicator
		View progress = findViewById(R.id.progress);
		progress.setVisibility(View.INVISIBLE);
		
		//fonts
    	Typeface antennaMed = Typeface.createFromAsset(getAssets(), "fonts/Antenna-Medium.otf");
    	Typeface antennaLight = Typeface.createFromAsset(getAssets(), "fonts/Antenna-Light.otf");

		//player name
    	TextView nameText = (TextView)findViewById(R.id.player_stats_name);
    	nameText.setTypeface(antennaLight);
    	
    	//seasonal stats header
    	TextView seasonalStatsHeader = (TextView)findViewById(R.id.player_stats_seasonal_header);
    	seasonalStatsHeader.setTypeface(antennaMed);
    	
    	//career stats
    	TextView careerGames = (TextView)findViewById(R.id.player_stats_career_games);
    	TextView careerTries = (TextView)findViewById(R.id.player_stats_career_tries);
    	TextView careerPoints = (TextView)findViewById(R.id.player_stats_career_points);
    	TextView careerWins = (TextView)findViewById(R.id.player_stats_career_wins);
    	TextView careerGamesHeader = (TextView)findViewById(R.id.player_stats_career_games_header);
    	TextView careerTriesHeader = (TextView)findViewById(R.id.player_stats_career_tries_header);
    	TextView careerPointsHeader = (TextView)findViewById(R.id.player_stats_career_points_header);
    	TextView careerWinsHeader = (TextView)findViewById(R.id.player_stats_career_win_header);
    	careerGames.setTypeface(antennaMed);
    	careerTries.setTypeface(antennaMed);
    	careerPoints.setTypeface(antennaMed);
    	careerWins.setTypeface(antennaMed);
    	careerGamesHeader.setTypeface(antennaMed);
    	careerTriesHeader.setTypeface(antennaMed);
    	careerPointsHeader.setTypeface(antennaMed);
    	careerWinsHeader.setTypeface(antennaMed);
    	
    	//player details
    	TextView position = (TextView)findViewById(R.id.player_stats_position);
    	TextView dob = (TextView)findViewById(R.id.player_stats_dob);
    	TextView height = (TextView)findViewById(R.id.player_stats_height);
    	TextView weight = (TextView)findViewById(R.id.player_stats_weight);
    	position.setTypeface(antennaLight);
    	dob.setTypeface(antennaLight);
    	height.setTypeface(antennaLight);
    	weight.setTypeface(antennaLight);
    	TextView positionHeader = (TextView)findViewById(R.id.player_stats_position_header);
    	TextView dobHeader = (TextView)findViewById(R.id.player_stats_dob_header);
    	TextView heightHeader = (TextView)findViewById(R.id.player_stats_height_header);
    	TextView weightHeader = (TextView)findViewById(R.id.player_stats_weight_header);
    	positionHeader.setTypeface(antennaMed);
    	dobHeader.setTypeface(antennaMed);
    	heightHeader.setTypeface(antennaMed);
    	weightHeader.setTypeface(antennaMed);
    	
    	//set text
    	nameText.setText(player.getLongName());
    	careerGames.setText(player.getGames());
    	careerTries.setText(player.getTries());
    	careerPoints.setText(player.getPoints());
    	careerWins.setText(player.getWinPcnt());
    	position.setText(player.getPosition());
    	dob.setText(player.getDob());
    	// The unit suffixes come from string resources and are appended straight onto the model's
    	// values.
    	height.setText(player.getHeight() + getResources().getString(R.string.player_stats_height_units));
    	weight.setText(player.getWeight() + getResources().getString(R.string.player_stats_weight_units));
    	
    	//seasonal stats
    	
    	//create seasonal stats table from the map in the player vo
    	TableLayout seasonalStatsTable = (TableLayout)findViewById(R.id.player_stats_seasonal_stats_table);
		int j;
    	
    	// Stats are shown two per row, so the row count is half the entry count rounded up. For
    	// example, 5 stats give ceil(2.5) = 3 rows, with only one column filled in the last row. 0
    	// stats give 0 rows and hide the section.
    	int numSeasonalStatsRows = (int)(Math.ceil(player.getSeasonStats().size() * 0.5));
    	if(numSeasonalStatsRows > 0)
    	{
    		//populate seasonal stats table
    		seasonalStatsHeader.setVisibility(View.VISIBLE);
    		
    		//set up temporary seasonalStats array
    		Iterator<String> seasonalStatsIterator = player.getSeasonStats().keySet().iterator();
    		ArrayList<String> seasonalStatsArray = new ArrayList<String>();
    	    while(seasonalStatsIterator.hasNext())      
    			seasonalStatsArray.add(seasonalStatsIterator.next());
    	    
    	    //add column data
    	    j = 0;
    	    String title1, title2, value1, value2, col1Title, col2Title;
    	    TableRow tr;
    	    // j walks the key list two at a time, so row i uses the keys at 2i and 2i+1.
    	    for(int i = 0; i < numSeasonalStatsRows; i++)
			{
				title1 = seasonalStatsArray.get(j);
				// With an odd number of keys the last row has no second key, so its second title
				// and value are left blank.
				if(j+1 <= seasonalStatsArray.size() - 1)
					title2 = seasonalStatsArray.get(j+1);
				else
					title2 = "";
				
				value1 = player.getSeasonStats().get(title1);
				if(j+1 <= seasonalStatsArray.size() - 1)
					value2 = player.getSeasonStats().get(title2);
				else
					value2 = "";
				
				j += 2;
				
    			// A stat with an empty value also gets an empty title, so the cell is blank rather
    			// than showing a bare "Title:".
    			if(value1.equals(""))
    				col1Title = "";
    			else
    				col1Title = title1 + ":"; 
				
    			if(value2.equals(""))
    				col2Title = "";
    			else
    				col2Title = title2 + ":";
    			
    			tr = createSeasonalStatsRow(col1Title,value1,col2Title,value2);
    			seasonalStatsTable.addView(tr);
			} 
    	}
    	else
    	{
    		//hide seasonal stats table
    		seasonalStatsHeader.setVisibility(View.GONE);
    		seasonalStatsTable.setVisibility(View.GONE);
    	}
    	
    	//ad container
		AdWebView adView = (AdWebView) findViewById(R.id.ad_view);
		adView.setCache(new AdLoadQueue());
		adView.setStyleSheet("ad_style.css");
		// The user agent is saved for generateAdUrl, which appends it URL-encoded as a query
		// parameter.
		mUserAgent = adView.getSettings().getUserAgentString();
		
		//create area parameter from page impression sections, none without a page impression
		String[] sections = mPi != null ? mPi.getSections() : new String[0];
		String area = "";
		for(int i=2; i<sections.length; i++){
			if(i>2)
				area += ".";
			area += sections[i].toUpperCase();
		}
		adView.load(generateAdUrl(area));
	}
	
	/**
	 * Appends slash-terminated KEY=value segments to the ad server path resource: site, area, a
	 * random number, page id, a fixed customer and position 0. The encoded user agent comes last
	 * as a query parameter.
	 */
	protected String generateAdUrl(String area){
		//create site url        
        String url = getString(R.string.ad_server_path);
        url = url + "SITE=" + mSite + "/";
        url = url + "AREA=" + area + "/";
        int rand = generateRandom();
        url = url + "acc_random=" + rand + "/";
        url = url + "pageid=" + mPageId + "/"; 
        url = url + "CUSTOMER=ANDROID.APP/";
        url = url + "POSITION=" + 0 + "/";
        url = url + "?useragent=" + Uri.encode(mUserAgent);
        return url;		
	}
	
	protected int generateRandom(){
		// Math.random() is in [0,1), so the floored product ranges over 0..89999999, and adding
		// 10000000 always gives an eight-digit number from 10000000 to 99999999.
		return (int)Math.floor(Math.random() * 90000000) + 10000000;
	}
	
	private void errorPassingPlayer()
	{
		// Reached when the player id extra is 0 or absent; the screen closes without loading
		// anything.
		Toast.makeText(getApplicationContext(), "Error Parsing Player Data", Toast.LENGTH_LONG).show();
		finish();
	}
	
	/**
	 * Inflates one row layout holding two title/value pairs, with titles in the medium face and
	 * values in the light face. Both typefaces are loaded from assets again for each row.
	 */
	private TableRow createSeasonalStatsRow(String stat1Title, String stat1Value, String stat2Title, String stat2Value)
	{
    	//fonts
    	Typeface antennaMed = Typeface.createFromAsset(getAssets(), "fonts/Antenna-Medium.otf");
    	Typeface antennaLight = Typeface.createFromAsset(getAssets(), "fonts/Antenna-Light.otf");
		
		TableRow tr = (TableRow)View.inflate(this, R.layout.player_seasonal_stats, null);
		
		TextView stat1TitleText = (TextView)tr.findViewById(R.id.player_stats_seasonal_header_1_text);
		stat1TitleText.setText(stat1Title);
		stat1TitleText.setTypeface(antennaMed);
		
		TextView stat1ValueText = (TextView)tr.findViewById(R.id.player_stats_seasonal_value_1_text);
		stat1ValueText.setText(stat1Value);
		stat1ValueText.setTypeface(antennaLight);
		
		TextView stat2TitleText = (TextView)tr.findViewById(R.id.player_stats_seasonal_header_2_text);
		stat2TitleText.setText(stat2Title);
		stat2TitleText.setTypeface(antennaMed);
		
		TextView stat2ValueText = (TextView)tr.findViewById(R.id.player_stats_seasonal_value_2_text);
		stat2ValueText.setText(stat2Value);
		stat2ValueText.setTypeface(antennaLight);
		
		return tr;
	}

	@Override
	public void modelUpdated() {
		// A success result is set on every update, even when the model has no player yet; in that
		// case the screen is left as it is.
		setResult(RESULT_OK);
    	if(mModel.getPlayer() != null) 
    	{
    		setUpWithPlayer(mModel.getPlayer());	    	
    	}
	}

	@Override
	public void dataUnavailable() {
		// Sets a cancelled result so the caller can tell the screen closed without data.
		setResult(RESULT_CANCELED);
		Toast.makeText(getApplicationContext(), "Data Unavailable", Toast.LENGTH_LONG).show();
		finish();
	}
	
	@Override
	public void internetUnavailable() {
		// Handled the same way as dataUnavailable, apart from the toast text.
		setResult(RESULT_CANCELED);
		Toast.makeText(getApplicationContext(), "Internet Unavailable", Toast.LENGTH_LONG).show();
		finish();
	}

	/**
	 * Intentionally a no-op; this screen loads over any connection type.
	 */
	@Override
	public void notUsingWifi() {
		
	}
}
