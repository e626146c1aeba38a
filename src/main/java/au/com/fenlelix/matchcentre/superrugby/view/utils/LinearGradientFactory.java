/*
 * Extends a shared gradient factory with this app's gradients, each stored in the inherited
 * mShaderFactories map under one of the string constants declared here. getInstance lazily builds
 * a single instance. createStandardGradients overrides the base hook and fills the map with colour
 * and stop arrays passed to createShaderFactory. Drawables fetch a factory by key through
 * getShader and call resize with their drawing size to get a shader.
 */
package au.com.fenlelix.matchcentre.superrugby.view.utils;

import android.graphics.Color;

public class LinearGradientFactory extends au.com.fenlelix.components.view.utils.LinearGradientFactory
{
  /**
   * Single shared instance, created on first call to getInstance and never replaced.
   */
  private static LinearGradientFactory mInstance = null;
  
  /**
   * Keys for the gradient map; each must be distinct to keep its own entry, since a put under an
   * existing key replaces the earlier value.
   */
  public static final String PLAYER_STATS_SECTION_HEADER = "playerStatsSectionHeader";
  public static final String MY_TEAM_TITLE = "myTeamHeaderGrad";
  public static final String MY_TEAM_TOP = "myTeamTopGrad";
  public static final String MY_TEAM_TABS_BG = "myTeamTabsBG";
  public static final String MY_TEAM_TABS_BG_INVERSE = "myTeamTabsBGInverse";
  
  public static final String LADDER_HEADER = "ladderHeader";
  public static final String LADDER_FOOTER = "ladderFooter";
  
  public static final String NEWS_LIST_ITEM_UP = "newsListItemUp";
  public static final String NEWS_TAB_BACKGROUND = "newsTabBackground";
  
  public static final String MATCH_CENTRE_HOME_GRAD = "matchCentreHomeGrad";
  
  public static final String STATS_TAB_BACKGROUND = "statsTabBackground";
  public static final String STATS_LIST_HEADER_BACKGROUND = "statsListHeaderBackground";
  
  /**
   * Holds the same string as STATS_TAB_BACKGROUND, so both names resolve to one map entry;
   * whichever put runs later sets it, and the two puts here use identical arrays.
   */
  public static final String COMMENTARY_TAB_BACKGROUND = "statsTabBackground";
  
  public static final String FIXTURE_SCORE_BACKGROUND = "fixtureScoreBackground";
  public static final String FIXTURE_SCORE_TEAMS_HEADER_BACKGROUND = "fixtureScoreTeamsHeaderBackground";
  public static final String FIXTURE_SCORE_VENUE_HEADER_BACKGROUND = "fixtureScoreVenueHeaderBackground";
  public static final String FIXTURE_SCORE_LOGO_BOTTOM_GRAD = "fixtureScoreLogoBottomBackground";
  public static final String FIXTURE_SCORE_LOGO_TOP_GRAD = "fixtureScoreLogoTopBackground";
  public static final String FIXTURE_SCORE_LOGO_BOTTOM_COVER_GRAD = "fixtureScoreLogoBottomCoverBackground";
  public static final String TWEET_CONVO_LIST_HANDLE = "tweetConvoListHandle";
  public static final String TWEET_CONVO_LIST_BG = "tweetConvoListBg";
  
  /**
   * Hides the base factory's getInstance, returning this subclass with its gradients.
   */
  public static LinearGradientFactory getInstance()
  {
    // The first call builds the instance, and every later call returns that same object.
    if (mInstance == null)
    {
      mInstance = new LinearGradientFactory();
    }

    return mInstance;
  }
  
  /**
   * Protected so instances come from getInstance, keeping one shared factory.
   */
  protected LinearGradientFactory()
  {
    super();
  }   
  
  @Override
  protected void createStandardGradients()
  {
    // Every entry pairs a colour array with a stop array of the same length, starting at 0 and
    // rising. parseColor throws IllegalArgumentException for a malformed literal, which would
    // abort this method part way through filling the map.
    mShaderFactories.put(MY_TEAM_TITLE, createShaderFactory(new int[]{Color.parseColor("#91c6e7"),Color.parseColor("#6cabd3"),Color.parseColor("#69a8d0"),Color.parseColor("#4a89b1")},new float[]{0f,0.2f,0.78f,1f},true));
    mShaderFactories.put(MY_TEAM_TOP, createShaderFactory(new int[]{Color.parseColor("#c6c6c6"),Color.parseColor("#ffffff")},new float[]{0f,1f},true));
    mShaderFactories.put(MY_TEAM_TABS_BG, createShaderFactory(new int[]{Color.parseColor("#f7f6f6"),Color.parseColor("#fffefe"),Color.parseColor("#ffffff"),Color.parseColor("#f6f6f6"),Color.parseColor("#d3d3d4")},new float[]{0f,0.05f,0.49f,0.55f,1f},true));
    // Same five colours as MY_TEAM_TABS_BG in reverse order, with its own stop positions.
    mShaderFactories.put(MY_TEAM_TABS_BG_INVERSE, createShaderFactory(new int[]{Color.parseColor("#d3d3d4"),Color.parseColor("#f6f6f6"),Color.parseColor("#ffffff"),Color.parseColor("#fffefe"),Color.parseColor("#f7f6f6")},new float[]{0f,0.49f,0.55f,0.95f,1f},true));
    
    mShaderFactories.put(LADDER_HEADER, createShaderFactory(new int[]{Color.parseColor("#2ba4d0"),Color.parseColor("#0598cd"),Color.parseColor("#0597cb"),Color.parseColor("#0278a2")},new float[]{0f,0.2f,0.78f,1f},true));
    // Ends on the colour ListViewFooterDrawable fills its background with.
    mShaderFactories.put(LADDER_FOOTER, createShaderFactory(new int[]{Color.parseColor("#313232"),Color.parseColor("#5a5b5b")},new float[]{0f,1f},true));
    
    mShaderFactories.put(NEWS_LIST_ITEM_UP, createShaderFactory(new int[]{Color.parseColor("#ffffff"),Color.parseColor("#f6f4f4"),Color.parseColor("#e3e3e3")},new float[]{0f,0.85f,1f},true));
    // NEWS_TAB_BACKGROUND, STATS_TAB_BACKGROUND, COMMENTARY_TAB_BACKGROUND and
    // MATCH_CENTRE_HOME_GRAD all receive these same five colours and stops.
    mShaderFactories.put(NEWS_TAB_BACKGROUND, createShaderFactory(new int[]{Color.parseColor("#010945"),Color.parseColor("#012169"),Color.parseColor("#013d96"),Color.parseColor("#013d96"),Color.parseColor("#001a37")},new float[]{0f,0.4f,0.6f,0.65f,1f},true));
    
    mShaderFactories.put(STATS_TAB_BACKGROUND, createShaderFactory(new int[]{Color.parseColor("#010945"),Color.parseColor("#012169"),Color.parseColor("#013d96"),Color.parseColor("#013d96"),Color.parseColor("#001a37")},new float[]{0f,0.4f,0.6f,0.65f,1f},true));
    mShaderFactories.put(COMMENTARY_TAB_BACKGROUND, createShaderFactory(new int[]{Color.parseColor("#010945"),Color.parseColor("#012169"),Color.parseColor("#013d96"),Color.parseColor("#013d96"),Color.parseColor("#001a37")},new float[]{0f,0.4f,0.6f,0.65f,1f},true));
    
    mShaderFactories.put(MATCH_CENTRE_HOME_GRAD, createShaderFactory(new int[]{Color.parseColor("#010945"),Color.parseColor("#012169"),Color.parseColor("#013d96"),Color.parseColor("#013d96"),Color.parseColor("#001a37")},new float[]{0f,0.4f,0.6f,0.65f,1f},true));
    
    mShaderFactories.put(STATS_LIST_HEADER_BACKGROUND, createShaderFactory(new int[]{Color.parseColor("#6d7784"),Color.parseColor("#a3adb9"),Color.parseColor("#50575f")},new float[]{0f,0.05f,0.9f},true));

    
    mShaderFactories.put(FIXTURE_SCORE_BACKGROUND, createShaderFactory(new int[]{Color.parseColor("#e3e3e3"),Color.parseColor("#ffffff")},new float[]{0f,1f},true));
    // Six stops, with 0.49 and 0.5 almost touching, give a sharp change of colour at the midpoint.
    mShaderFactories.put(FIXTURE_SCORE_TEAMS_HEADER_BACKGROUND, createShaderFactory(new int[]{Color.parseColor("#e3e3e3"),Color.parseColor("#f7f7f7"),Color.parseColor("#fefefe"),Color.parseColor("#ededed"),Color.parseColor("#dbdbdb"),Color.parseColor("#c2c2c2")},new float[]{0f,0.1f,0.49f,0.5f,0.9f,1f},true)); 
    // The first two stops share one colour, so the gradient holds flat over the first 8 percent
    // before fading.
    mShaderFactories.put(FIXTURE_SCORE_VENUE_HEADER_BACKGROUND, createShaderFactory(new int[]{Color.parseColor("#179ae5"),Color.parseColor("#179ae5"),Color.parseColor("#0372b1")},new float[]{0f,0.08f,1f},true)); 
    
    // parseColor reads eight-digit literals as ARGB, so this keeps one RGB value and fades alpha
    // from 00, transparent, to FF, opaque. FIXTURE_SCORE_LOGO_TOP_GRAD below runs the same fade
    // reversed.
    mShaderFactories.put(FIXTURE_SCORE_LOGO_BOTTOM_GRAD, createShaderFactory(new int[]{Color.parseColor("#007e7e7e"),Color.parseColor("#FF7e7e7e")},new float[]{0f,1f},true));
    // Both colours up to the 0.3 stop have alpha 00, so the first 30 percent stays fully
    // transparent before ramping to opaque.
    mShaderFactories.put(FIXTURE_SCORE_LOGO_BOTTOM_COVER_GRAD, createShaderFactory(new int[]{Color.parseColor("#00FF0000"),Color.parseColor("#00FFFFFF"),Color.parseColor("#FFFFFFFF")},new float[]{0f,0.3f,1f},true));
    mShaderFactories.put(FIXTURE_SCORE_LOGO_TOP_GRAD, createShaderFactory(new int[]{Color.parseColor("#FF7e7e7e"),Color.parseColor("#007e7e7e")},new float[]{0f,1f},true));
    
    mShaderFactories.put(TWEET_CONVO_LIST_HANDLE, createShaderFactory(new int[]{Color.parseColor("#d8dbe1"),Color.parseColor("#a3a6aa")},new float[]{0f,1f},true));
    // Used by TweetConversationViewBackgroundDrawable for its 80-pixel top band.
    mShaderFactories.put(TWEET_CONVO_LIST_BG, createShaderFactory(new int[]{Color.parseColor("#f5f5f5"),Color.parseColor("#ffffff")},new float[]{0f,1f},true));
    
    mShaderFactories.put(PLAYER_STATS_SECTION_HEADER, createShaderFactory(new int[]{Color.parseColor("#c2c2c2"),Color.parseColor("#f6f6f6")},new float[]{0f,1f},true));
  }
}
