/*
 * Holds one team's settings: its id, names and code, the venue ids it counts as home, text for its
 * Twitter query, hashtag and news feed path, and a colour plus string and int ids for gradients,
 * logos, headers and shields. Each field is set and read through a plain setter and getter with no
 * checks. The only logic is isVenueIdHomeVenue, which scans the home venue ids. The fields are
 * strings, ints and an int array, so default Java serialization covers the whole object.
 */
package au.com.fenlelix.matchcentre.superrugby.model.teams;

import java.io.Serializable;

public class TeamVO implements Serializable {
    private String mId;
    private String mName;
    private String mShortName;
    private String mCode;
    /**
     * Venue ids that count as home, compared by exact int equality.
     */
    private int[] mHomeVenueIds;
    private String mHomeVenueLocation;

    private String mTwitterQuery;
    private String mTwitterHashTagComponent;
    private String mNewsFeedPath;
    /**
     * These int ids default to 0 until set, and the class never checks their values.
     */
    private int mLogoMedId;
    private String mTabGradientId;
    private String mHeaderGradientId;
    private int mColor;
    private int mColorsSmallDrawableId;
    private int mFixtureLogoLeftId;
    private int mFixtureLogoRightId;
    private int mPlayerStatsHeaderId;
    private int mHeaderBackgroundId;
    private int mTeamSelectShieldId;
    private int mMyTeamHeaderShield;

    /**
     * Linear scan that returns true at the first matching id. For home ids {12, 40}, venue 40
     * gives true and venue 7 gives false; an empty array gives false.
     */
    public boolean isVenueIdHomeVenue(int pVenueId) {
        boolean isHome;
        for (int i = 0; i < mHomeVenueIds.length; i++) {
            int homeId = mHomeVenueIds[i];
            if (homeId == pVenueId){
                isHome = true;
                return isHome;
            }
        }
        isHome = false;
        return isHome;
    }

    public int getLogoMedId() {
        return mLogoMedId;
    }

    /**
     * Both arms of the conditional give the stored value, so this returns the id passed to
     * setColorsSmallDrawableId, or 0 if that was never called.
     */
    public int getColorsSmallId() {
        return mColorsSmallDrawableId == 0 ? 0 : mColorsSmallDrawableId;
    }

    public String getId() {
        return mId;
    }

    public String getName() {
        return mName;
    }

    public String getShortName() {
        return mShortName;
    }

    public String getCode() {
        return mCode;
    }

    public String getHomeVenueLocation() {
        return mHomeVenueLocation;
    }

    /**
     * Returns the stored array itself, so changes a caller makes to it alter this team's home
     * venues and the answers of isVenueIdHomeVenue.
     */
    public int[] getHomeVenueIds() {
        return mHomeVenueIds;
    }

    public String getTwitterQuery() {
        return mTwitterQuery;
    }

    public String getTwitterHashTagComponent() {
        return mTwitterHashTagComponent;
    }

    public String getNewsFeedPath() {
        return mNewsFeedPath;
    }

    public String getTabGradientId() {
        return mTabGradientId;
    }

    public String getHeaderGradientId() {
        return mHeaderGradientId;
    }

    public int getColor() {
        return mColor;
    }

    public int getFixtureLogoLeftId() {
        return mFixtureLogoLeftId;
    }

    public int getFixtureLogoRightId() {
        return mFixtureLogoRightId;
    }

    public int getPlayerStatsHeaderId() {
        return mPlayerStatsHeaderId;
    }

    public int getHeaderBackgroundId() {
        return mHeaderBackgroundId;
    }

    public int getTeamSelectShieldId() {
        return mTeamSelectShieldId;
    }

    public int getMyTeamHeaderShield() {
        return mMyTeamHeaderShield;
    }

    public void setLogoMedId(int pLogoMedId) {
        mLogoMedId = pLogoMedId;
    }

    public void setColorsSmallDrawableId(int colorsSmallDrawableId) {
        mColorsSmallDrawableId = colorsSmallDrawableId;
    }

    public void setId(String pId) {
        mId = pId;
    }

    public void setName(String pName) {
        mName = pName;
    }

    public void setShortName(String shortName) {
        mShortName = shortName;
    }

    public void setCode(String pCode) {
        mCode = pCode;
    }

    public void setHomeVenueLocation(String pHomeVenueLocation) {
        mHomeVenueLocation = pHomeVenueLocation;
    }

    /**
     * Keeps the caller's array without copying it. It must be non-null before isVenueIdHomeVenue
     * runs, since that loop reads its length.
     */
    public void setHomeVenueIds(int[] pHomeVenueIds) {
        mHomeVenueIds = pHomeVenueIds;
    }

    public void setTwitterQuery(String pVal) {
        mTwitterQuery = pVal;
    }

    public void setTwitterHashTagComponent(String pVal) {
        mTwitterHashTagComponent = pVal;
    }

    public void setNewsFeedPath(String pVal) {
        mNewsFeedPath = pVal;
    }

    public void setTabGradientId(String pTabGradient) {
        mTabGradientId = pTabGradient;
    }

    public void setHeaderGradientId(String pHeaderGradient) {
        mHeaderGradientId = pHeaderGradient;
    }

    public void setColor(int pColor) {
        mColor = pColor;
    }

    public void setFixtureLogoLeftId(int pFixtureLogoLeftId) {
        mFixtureLogoLeftId = pFixtureLogoLeftId;
    }

    public void setFixtureLogoRightId(int pFixtureLogoRightId) {
        mFixtureLogoRightId = pFixtureLogoRightId;
    }

    public void setPlayerStatsHeaderId(int pPlayerStatHeaderId) {
        mPlayerStatsHeaderId = pPlayerStatHeaderId;
    }

    public void setHeaderBackgroundId(int pHeaderBackgroundId) {
        mHeaderBackgroundId = pHeaderBackgroundId;
    }

    public void setTeamSelectShieldId(int pTeamSelectShieldId) {
        mTeamSelectShieldId = pTeamSelectShieldId;
    }

    public void setMyTeamHeaderShield(int pMyTeamHeaderShield) {
        mMyTeamHeaderShield = pMyTeamHeaderShield;
    }
}
