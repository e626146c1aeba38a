/*
 * Shows one match's teams, venue, date, status and score, and polls the match's ScoreModel while
 * the game is not over. The view registers as a listener on that model and asks it for data when
 * constructed. Each modelUpdated or dataUnavailable call schedules mRunnable after
 * UPDATE_INTERVAL, and that runnable requests another model update. The cycle repeats until the
 * status is "Full Time". killTimer removes any pending run.
 */
package au.com.fenlelix.matchcentre.superrugby.view;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Handler;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import au.com.fenlelix.components.events.ModelUpdateListener;
import au.com.fenlelix.matchcentre.superrugby.R;
import au.com.fenlelix.matchcentre.superrugby.model.score.ScoreModel;
import au.com.fenlelix.matchcentre.superrugby.model.score.ScoreVO;
import au.com.fenlelix.matchcentre.superrugby.model.teams.TeamVO;
import au.com.fenlelix.matchcentre.superrugby.model.teams.TeamsModel;

public class FixtureScoreView extends RelativeLayout implements ModelUpdateListener {
    private RelativeLayout mContent;
    private TextView mTeamsTxt;
    private TextView mStatusTxt;
    private TextView mDateTxt;
    private TextView mScoreTxt;
    private TextView mVenueTxt;
    private ScoreModel mModel;
    private Handler mHandler;
    private Runnable mRunnable;
    /**
     * Teams, venue, date and logos are set only on the first update where both teams resolve.
     * Later updates change only the status and score.
     */
    private boolean mFirstUpdate = true;

    /**
     * Polling delay in milliseconds passed to postDelayed, which is ten seconds.
     */
    private static final int UPDATE_INTERVAL = 10000;

    public FixtureScoreView(Context context, String matchid) {
        super(context);

        mModel = ScoreModel.getInstance(context, matchid);
        mModel.addModelUpdateListener(this);

        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        if (inflater != null) {
            inflater.inflate(R.layout.fixture_score, this);
        }

        mTeamsTxt = (TextView) findViewById(R.id.fixture_score_teams_txt);
        mScoreTxt = (TextView) findViewById(R.id.fixture_score_score_txt);
        mStatusTxt = (TextView) findViewById(R.id.fixture_score_status_txt);
        mDateTxt = (TextView) findViewById(R.id.fixture_score_date_txt);
        mVenueTxt = (TextView) findViewById(R.id.fixture_score_venue_txt);

        mHandler = new Handler();

        mRunnable = new Runnable() {
            @Override
            public void run() {
                // update
                try {
                    // If reading the score throws a NullPointerException, the catch still requests
                    // an update when the model exists, so polling continues.
                    ScoreVO score = mModel.getScore();
                    // Polling stops at full time; until then it continues through update(false).
                    if (score != null && "Full Time".equals(score.getMatchStatus())) {
                        killTimer();
                    } else {
                        mModel.update(false);
                    }
                } catch (NullPointerException e) {

                    if (mModel != null) {
                        mModel.update(false);
                    }
                }
            }
        };

        // fonts
        Typeface tfBold = Typeface.createFromAsset(context.getAssets(), "fonts/Antenna-Bold.otf");
        Typeface tfMed = Typeface.createFromAsset(context.getAssets(), "fonts/Antenna-Medium.otf");
        Typeface tfLight = Typeface.createFromAsset(context.getAssets(), "fonts/Antenna-Light.otf");

        mStatusTxt.setTypeface(tfMed);
        mScoreTxt.setTypeface(tfBold);
        mDateTxt.setTypeface(tfLight);
        mVenueTxt.setTypeface(tfLight);

        // The first request happens here. The timer loop starts only when the model answers
        // through modelUpdated or dataUnavailable.
        mModel.update();
    }

    public ScoreModel getModel() {
        return mModel;
    }

    @Override
    public void modelUpdated() {
        ScoreVO score = mModel.getScore();
        if (score != null) {
            TeamVO home = TeamsModel.getTeamFromId(score.getHomeTeamId());
            TeamVO away = TeamsModel.getTeamFromId(score.getAwayTeamId());
            // If either team id does not resolve, nothing is drawn. The next poll is still
            // scheduled unless the status is "Full Time", and the early return stops the final
            // reschedule from posting it twice.
            if (home == null || away == null) {

                if (score.getMatchStatus() == null
                        || !score.getMatchStatus().equals("Full Time")) {
                    mHandler.postDelayed(mRunnable, UPDATE_INTERVAL);
                }
                return;
            }
            if (mFirstUpdate) {
                mFirstUpdate = false;
                mTeamsTxt.setText(home.getShortName().toUpperCase() + " vs "
                        + away.getShortName().toUpperCase());
                mVenueTxt.setText(score.getVenueName());
                mDateTxt.setText(score.getMatchMonthDay());

                // set images
                ImageView homeImage = (ImageView) findViewById(R.id.fixture_score_home_team);
                ImageView awayImage = (ImageView) findViewById(R.id.fixture_score_away_team);
                homeImage.setImageResource(home.getFixtureLogoLeftId());
                awayImage.setImageResource(away.getFixtureLogoRightId());
            }

            // update only the relative info: status, score...
            if ("Pre Game".equals(score.getMatchStatus())) {
                mStatusTxt.setText(score.getMatchStatus().toUpperCase());

                mScoreTxt.setText("0 - 0");
            } else {
                if ("Full Time".equals(score.getMatchStatus()) || "Half Time".equals(score.getMatchStatus())) {
                    mStatusTxt.setText(score.getMatchStatus().toUpperCase());
                } else {
                    mStatusTxt.setText(score.getMatchTime().toUpperCase());
                }
                mScoreTxt.setText(score.getHomeScore() + " - " + score.getAwayScore());
            }
        }

        // Reschedules when there is no score, no status, or any status other than "Full Time".
        // This is how polling continues after each successful update.
        if (score == null || score.getMatchStatus() == null || !score.getMatchStatus().equals("Full Time")) {
            mHandler.postDelayed(mRunnable, UPDATE_INTERVAL);
        }
    }

    @Override
    public void notUsingWifi() {

    }

    /**
     * Only pending runs are removed. The view stays registered with the model, so a later
     * modelUpdated call that is not at full time schedules the runnable again.
     */
    public void killTimer() {
        if (mHandler != null) {
            mHandler.removeCallbacks(mRunnable);
        }
    }

    @Override
    public void internetUnavailable() {
        // Only shows a toast. Unlike dataUnavailable, it schedules no retry.
        Toast.makeText(getContext(), "Internet Unavailable - please connect to the internet",
                Toast.LENGTH_LONG).show();
    }

    @Override
    public void dataUnavailable() {
        // A failed data load retries after the same interval used for normal polling.
        mHandler.postDelayed(mRunnable, UPDATE_INTERVAL);
    }
}
