/*
 * Builds and holds a fixed table of fifteen rugby teams, each a TeamVO carrying its club id,
 * drawable resource ids, home venue ids, names, codes, social query and news feed path, and maps
 * club ids to colours. The first TeamsModel constructed fills a static array through generateTeam,
 * which also derives each team's colour from its id via getColor; later constructions leave the
 * array untouched. The static lookups getTeams, getTeamFromId and getTeamFromCode read that shared
 * array, so a TeamsModel must be constructed before any of them is used. getProgressGradient works
 * from the id constants alone and needs no construction.
 */
package au.com.fenlelix.matchcentre.superrugby.model.teams;

import android.content.Context;
import android.graphics.Color;

import au.com.fenlelix.matchcentre.superrugby.R;

public class TeamsModel {

    /**
     * Club ids are kept as strings because every comparison in this class uses String.equals; the
     * constants are the keys shared by the table, getProgressGradient and getColor, so a new team
     * needs an entry in all three.
     */
    private static final String CRU_ID = "50001";
    private static final String BLU_ID = "50012";
    private static final String BRU_ID = "50002";
    private static final String CHE_ID = "50018";
    private static final String WFR_ID = "50017";
    private static final String CHI_ID = "50010";
    private static final String BUL_ID = "50007";
    private static final String REB_ID = "50051";
    private static final String LIO_ID = "50009";
    private static final String HIG_ID = "50003";
    private static final String HUR_ID = "50011";
    private static final String STO_ID = "50006";
    private static final String WAR_ID = "50004";
    private static final String RED_ID = "50005";
    private static final String SHA_ID = "50008";

    /**
     * Shared by every instance and every static method; it stays null until the first constructor
     * call, then holds fifteen slots in the order assigned below, which is not club id order (slot
     * 0 is the Brumbies, 50002, while 50001 sits in slot 7).
     */
    private static TeamVO[] mTeams;

    //Used to create the teams array
    public TeamsModel(Context context) {
        // Only the first construction builds the table, so the context given to any later
        // construction is never read and the news feed paths keep the strings resolved on that
        // first call.
        if (mTeams == null) {

            // The size must match the fifteen assignments below; a larger size would leave null
            // slots, and the lookup loops would then throw when calling getId or getCode on them.
            mTeams = new TeamVO[15];

            // Arguments follow generateTeam's parameter order: the same fixture logo fills both
            // the left and right slots, the int array lists home venue ids, and the news feed path
            // is resolved from the context at this point.
            mTeams[0] = generateTeam(
                    BRU_ID,
                    R.drawable.team_select_brumbies,
                    R.drawable.logo_med_brumbies,
                    R.drawable.fixture_score_logo_brumbies,
                    R.drawable.fixture_score_logo_brumbies,
                    R.drawable.logo_small_brumbies,
                    new int[] {30, 37},
                    "Canberra",
                    "Brumbies",
                    "Brumbies",
                    "BRU",
                    "BrumbiesRugby",
                    generateNewsFeedPath(context, "brumbies_2812"),
                    "BRU",
                    R.drawable.my_team_header_shield_brumbies
            );

            mTeams[1] = generateTeam(
                    BLU_ID,
                    R.drawable.team_select_blues,
                    R.drawable.logo_med_blues,
                    R.drawable.fixture_score_logo_blues,
                    R.drawable.fixture_score_logo_blues,
                    R.drawable.logo_small_blues,
                    new int[] {76, 96, 10},
                    "Auckland",
                    "Blues",
                    "Blues",
                    "BLU",
                    "BluesRugbyTeam",
                    generateNewsFeedPath(context, "blues_2811"),
                    "BLU",
                    R.drawable.my_team_header_shield_blues
            );

            mTeams[2] = generateTeam(
                    CHE_ID,
                    R.drawable.team_select_cheetahs,
                    R.drawable.logo_med_cheetahs,
                    R.drawable.fixture_score_logo_cheetahs,
                    R.drawable.fixture_score_logo_cheetahs,
                    R.drawable.logo_small_cheetahs,
                    new int[] {11, 254},
                    "Bloemfontein",
                    "Cheetahs",
                    "Cheetahs",
                    "CHE",
                    "CheetahsRugby",
                    generateNewsFeedPath(context, "cheetahs_2814"),
                    "CHE",
                    R.drawable.my_team_header_shield_cheetahs
            );

            // This is the only team whose code and hashtag component differ: the code is WFR, so
            // getTeamFromCode("FOR") returns null, while the hashtag component is FOR.
            mTeams[3] = generateTeam(
                    WFR_ID,
                    R.drawable.team_select_force,
                    R.drawable.logo_med_force,
                    R.drawable.fixture_score_logo_force,
                    R.drawable.fixture_score_logo_force,
                    R.drawable.logo_small_force,
                    new int[] {141, 33},
                    "Perth",
                    "Western Force",
                    "Force",
                    "WFR",
                    "thewesternforce",
                    generateNewsFeedPath(context, "westernforce_2825"),
                    "FOR",
                    R.drawable.my_team_header_shield_force
            );

            mTeams[4] = generateTeam(
                    CHI_ID,
                    R.drawable.team_select_chiefs,
                    R.drawable.logo_med_chiefs,
                    R.drawable.fixture_score_logo_chiefs,
                    R.drawable.fixture_score_logo_chiefs,
                    R.drawable.logo_small_chiefs,
                    new int[] {229, 4, 36, 35, 167},
                    "Hamilton",
                    "Chiefs",
                    "Chiefs",
                    "CHI",
                    "ChiefsRugby",
                    generateNewsFeedPath(context, "chiefs_2815"),
                    "CHI",
                    R.drawable.my_team_header_shield_chiefs
            );

            // A venue array may hold a single id, as here and for the Stormers, or up to eight, as
            // for the Waratahs.
            mTeams[5] = generateTeam(
                    BUL_ID,
                    R.drawable.team_select_bulls,
                    R.drawable.logo_med_bulls,
                    R.drawable.fixture_score_logo_bulls,
                    R.drawable.fixture_score_logo_bulls,
                    R.drawable.logo_small_bulls,
                    new int[] {9},
                    "Pretoria",
                    "Bulls",
                    "Bulls",
                    "BUL",
                    "BlueBullsRugby",
                    generateNewsFeedPath(context, "bulls_2813"),
                    "BUL",
                    R.drawable.my_team_header_shield_bulls
            );

            mTeams[6] = generateTeam(
                    REB_ID,
                    R.drawable.team_select_rebels,
                    R.drawable.logo_med_rebels,
                    R.drawable.fixture_score_logo_rebels,
                    R.drawable.fixture_score_logo_rebels,
                    R.drawable.logo_small_rebels,
                    new int[] {164, 46, 91, 121},
                    "Melbourne",
                    "Melbourne Rebels",
                    "Rebels",
                    "REB",
                    "MelbourneRebels",
                    generateNewsFeedPath(context, "rebels_2820"),
                    "REB",
                    R.drawable.my_team_header_shield_rebels
            );

            mTeams[7] = generateTeam(
                    CRU_ID,
                    R.drawable.team_select_crusaders,
                    R.drawable.logo_med_crusaders,
                    R.drawable.fixture_score_logo_crusaders,
                    R.drawable.fixture_score_logo_crusaders,
                    R.drawable.logo_small_crusaders,
                    new int[] {169, 190, 207, 32},
                    "Christchurch",
                    "Crusaders",
                    "Crusaders",
                    "CRU",
                    "crusadersrugby",
                    generateNewsFeedPath(context, "crusaders_2816"),
                    "CRU",
                    R.drawable.my_team_header_shield_crusaders
            );

            mTeams[8] = generateTeam(
                    LIO_ID,
                    R.drawable.team_select_lions,
                    R.drawable.logo_med_lions,
                    R.drawable.fixture_score_logo_lions,
                    R.drawable.fixture_score_logo_lions,
                    R.drawable.logo_small_lions,
                    new int[] {8, 143, 148, 194},
                    "Johannesburg",
                    "Lions",
                    "Lions",
                    "LIO",
                    "SouthernKingsSA",
                    generateNewsFeedPath(context, "lions_2819"),
                    "LIO",
                    R.drawable.my_team_header_shield_lions
            );

            mTeams[9] = generateTeam(
                    RED_ID,
                    R.drawable.team_select_reds,
                    R.drawable.logo_med_reds,
                    R.drawable.fixture_score_logo_reds,
                    R.drawable.fixture_score_logo_reds,
                    R.drawable.logo_small_reds,
                    new int[] {5, 41, 50, 77},
                    "Brisbane",
                    "Queensland Reds",
                    "Reds",
                    "RED",
                    "Reds_Rugby",
                    generateNewsFeedPath(context, "reds_2821"),
                    "RED",
                    R.drawable.my_team_header_shield_reds
            );

            mTeams[10] = generateTeam(
                    HIG_ID,
                    R.drawable.team_select_highlanders,
                    R.drawable.logo_med_highlanders,
                    R.drawable.fixture_score_logo_highlanders,
                    R.drawable.fixture_score_logo_highlanders,
                    R.drawable.logo_small_highlanders,
                    new int[] { 2, 120, 165},
                    "Dunedin",
                    "Highlanders",
                    "Highlanders",
                    "HIG",
                    "HighlandersTeam",
                    generateNewsFeedPath(context, "highlanders_2817"),
                    "HIG",
                    R.drawable.my_team_header_shield_highlanders
            );

            mTeams[11] = generateTeam(
                    SHA_ID,
                    R.drawable.team_select_sharks,
                    R.drawable.logo_med_sharks,
                    R.drawable.fixture_score_logo_sharks,
                    R.drawable.fixture_score_logo_sharks,
                    R.drawable.logo_small_sharks,
                    new int[] { 15, 44},
                    "Durban",
                    "Sharks",
                    "Sharks",
                    "SHA",
                    "SharksRugby",
                    generateNewsFeedPath(context, "sharks_2822"),
                    "SHA",
                    R.drawable.my_team_header_shield_sharks
            );

            mTeams[12] = generateTeam(
                    WAR_ID,
                    R.drawable.team_select_waratahs,
                    R.drawable.logo_med_waratahs,
                    R.drawable.fixture_score_logo_waratahs,
                    R.drawable.fixture_score_logo_waratahs,
                    R.drawable.logo_small_waratahs,
                    new int[] {117, 118, 119, 1, 38, 71, 93, 101},
                    "Sydney",
                    "Waratahs",
                    "Waratahs",
                    "WAR",
                    "NSWWaratahs",
                    generateNewsFeedPath(context, "waratahs_2824"),
                    "WAR",
                    R.drawable.my_team_header_shield_waratahs
            );

            // Venue id 15 appears both here and in the Sharks list, so a venue id alone does not
            // pick out one team.
            mTeams[13] = generateTeam(
                    HUR_ID,
                    R.drawable.team_select_hurricanes,
                    R.drawable.logo_med_hurricanes,
                    R.drawable.fixture_score_logo_hurricanes,
                    R.drawable.fixture_score_logo_hurricanes,
                    R.drawable.logo_small_hurricanes,
                    new int[] {6, 24, 15, 17, 12},
                    "Wellington",
                    "Hurricanes",
                    "Hurricanes",
                    "HUR",
                    "Hurricanesrugby",
                    generateNewsFeedPath(context, "hurricanes_2818"),
                    "HUR",
                    R.drawable.my_team_header_shield_hurricanes
            );

            // Last of the fifteen slots; every index from 0 to 14 is filled, which the lookup
            // loops rely on since they dereference each slot without a null check.
            mTeams[14] = generateTeam(
                    STO_ID,
                    R.drawable.team_select_stormers,
                    R.drawable.logo_med_stormers,
                    R.drawable.fixture_score_logo_stormers,
                    R.drawable.fixture_score_logo_stormers,
                    R.drawable.logo_small_stormers,
                    new int[] { 3},
                    "Cape Town",
                    "Stormers",
                    "Stormers",
                    "STO",
                    "THESTORMERS",
                    generateNewsFeedPath(context, "stormers_2823"),
                    "STO",
                    R.drawable.my_team_header_shield_stormers
            );
        }
    }

    /**
     * Returns the shared array itself, so writing to one of its slots changes what every later
     * lookup sees; the result is null if no TeamsModel has been constructed yet.
     */
    public static TeamVO[] getTeams() {
        return mTeams;
    }

    public static TeamVO getTeamFromId(int id) {
        // Converts the number to its decimal string, e.g. 50012 becomes "50012", which matches
        // BLU_ID and returns the Blues in slot 1.
        return getTeamFromId(Integer.toString(id));
    }

    /**
     * Retrieves the team based on the clubId passed
     * @param id
     * Id of the team to be retrieved
     * @return
     * Team object with the info pertaining the supplied clubId if no team is returned then null
     */
    public static TeamVO getTeamFromId(String id){
        // Linear scan in slot order, returning the first match; the array must already be filled,
        // because a null array fails at mTeams.length.
        for (int i = 0; i < mTeams.length; i++){
            TeamVO team = mTeams[i];
            // equals is called on the stored id, which always comes from one of the constants, so
            // a null argument simply matches nothing instead of throwing.
            if (team.getId().equals(id)){
                return team;
            }
        }
        // Any id not in the table, including a null one, ends here, so callers must check for
        // null.
        return null;
    }

    public static TeamVO getTeamFromCode(String code){
        // Exact, case-sensitive comparison against the code field: "CHI" finds slot 4, while "chi"
        // or "FOR" reach the null return.
        for (int i = 0; i < mTeams.length; i++){
            TeamVO team = mTeams[i];
            if (team.getCode().equals(code)){
                return team;
            }
        }
        return null;
    }

    /**
     * Copies its arguments onto a new TeamVO; the club id is stored as the id, the tab gradient id
     * and the header gradient id, and is also the key passed to getColor, whose result becomes the
     * team colour. colorsSmallId is stored as the small colours drawable id.
     */
    private static TeamVO generateTeam(String id, int teamSelectShieldId, int logoMedId, int fixtureLogoLeftId,
                                       int fixtureLogoRightId, int colorsSmallId, int[] homeVenueIds, String homeVenueLocation, String name,
                                          String shortName, String code, String twitterQuery, String newsFeedPath,
                                       String twitterHashTagComponent, int myTeamHeaderShield) {
        TeamVO team = new TeamVO();
        team.setTabGradientId(id);
        team.setTeamSelectShieldId(teamSelectShieldId);
        team.setLogoMedId(logoMedId);
        team.setHeaderGradientId(id);
        // Every call site passes one of the fifteen constants, so on this path getColor always
        // finds a match and never reaches its 0 fallback.
        team.setColor(getColor(id));
        team.setId(id);
        team.setColorsSmallDrawableId(colorsSmallId);
        team.setHomeVenueIds(homeVenueIds);
        team.setHomeVenueLocation(homeVenueLocation);
        team.setName(name);
        team.setShortName(shortName);
        team.setCode(code);
        team.setTwitterQuery(twitterQuery);
        team.setNewsFeedPath(newsFeedPath);
        team.setFixtureLogoLeftId(fixtureLogoLeftId);
        team.setFixtureLogoRightId(fixtureLogoRightId);
        team.setTwitterHashTagComponent(twitterHashTagComponent);
        team.setMyTeamHeaderShield(myTeamHeaderShield);

        return team;
    }

    private static String generateNewsFeedPath(Context context, String clubID) {
        // Loads the news feed path template from string resources and replaces every occurrence of
        // the literal text clubid with the given token, e.g. a template containing clubid ends up
        // containing brumbies_2812 instead; a template without that text comes back unchanged.
        return context.getString(R.string.team_news_feed_path).replace("clubid", clubID);
    }

    /**
     * Builds a new two-element array on each call, each entry parsed from #rrggbb into an opaque
     * ARGB int; callers can therefore change the result without affecting later calls.
     */
    public static int[] getProgressGradient(String teamID) {
        // A null id falls back to two identical reds instead of returning null, so only unknown
        // non-null ids produce a null result.
        if (teamID == null) {
            return new int[]{Color.parseColor("#ff0000"), Color.parseColor("#ff0000")};
        } else if (teamID.equals(BLU_ID)) {
            return new int[]{Color.parseColor("#7ea5e3"), Color.parseColor("#5980be")};
        } else if (teamID.equals(CRU_ID)) {
            return new int[]{Color.parseColor("#d9301f"), Color.parseColor("#ab1000")};
        } else if (teamID.equals(BRU_ID)){
            return new int[]{Color.parseColor("#1a4186"), Color.parseColor("#122b58")};
        } else if (teamID.equals(WFR_ID)){
            // Both entries are the same colour, just as in the null case, so the pair carries no
            // change between its two stops.
            return new int[]{Color.parseColor("#2868af"), Color.parseColor("#2868af")};
        } else if (teamID.equals(BUL_ID)){
            return new int[]{Color.parseColor("#85baee"), Color.parseColor("#5e91c3")};
        } else if (teamID.equals(SHA_ID)){
            return new int[]{Color.parseColor("#6c6a6a"), Color.parseColor("#323131")};
        } else if (teamID.equals(CHI_ID)){
            return new int[]{Color.parseColor("#505050"), Color.parseColor("#000000")};
        } else if (teamID.equals(HIG_ID)){
            return new int[]{Color.parseColor("#4143bb"), Color.parseColor("#2f308a")};
        } else if (teamID.equals(HUR_ID)){
            return new int[]{Color.parseColor("#fdcb07"), Color.parseColor("#e8aa03")};
        } else if (teamID.equals(STO_ID)){
            return new int[]{Color.parseColor("#1b4188"), Color.parseColor("#162b52")};
        } else if (teamID.equals(WAR_ID)){
            return new int[]{Color.parseColor("#a0d4f7"), Color.parseColor("#609ec8")};
        } else if (teamID.equals(RED_ID)){
            return new int[]{Color.parseColor("#c52d30"), Color.parseColor("#920d10")};
        } else if (teamID.equals(CHE_ID)){
            return new int[]{Color.parseColor("#fc733e"), Color.parseColor("#dc4d16")};
        } else if (teamID.equals(REB_ID)){
            return new int[]{Color.parseColor("#2e569a"), Color.parseColor("#1b3664")};
        } else if (teamID.equals(LIO_ID)){
            return new int[]{Color.parseColor("#e93b3b"), Color.parseColor("#bf1d1d")};
        }
        // Reached by any non-null id that is not one of the fifteen constants, so callers must
        // handle null as well as an array.
        return null;
    }

    /**
     * We want to get the color from the team
     */
    private static int getColor(String teamID) {
        // Tests the fixed ids one by one by calling equals on teamID, so a null id would throw
        // NullPointerException; each known id maps to exactly one opaque colour.
        if (teamID.equals(REB_ID)){
            return Color.parseColor("#113063");
        }  else if (teamID.equals(BLU_ID)) {
            return Color.parseColor("#4a75ba");
        } else if (teamID.equals(CRU_ID)) {
            return Color.parseColor("#aa1001");
        } else if (teamID.equals(BRU_ID)){
            return Color.parseColor("#0a2451");
        } else if (teamID.equals(WFR_ID)){
            return Color.parseColor("#2567b2");
        } else if (teamID.equals(BUL_ID)){
            return Color.parseColor("#558cc2");
        } else if (teamID.equals(SHA_ID)){
            return Color.parseColor("#323131");
        } else if (teamID.equals(CHI_ID)){
            // #000000 parses to 0xFF000000, with full alpha, so the Chiefs colour stays distinct
            // from the 0 fallback below.
            return Color.parseColor("#000000");
        } else if (teamID.equals(HIG_ID)){
            return Color.parseColor("#050682");
        } else if (teamID.equals(HUR_ID)){
            return Color.parseColor("#eeae01");
        } else if (teamID.equals(STO_ID)){
            return Color.parseColor("#0c2656");
        } else if (teamID.equals(WAR_ID)){
            return Color.parseColor("#5b9dca");
        } else if (teamID.equals(RED_ID)){
            return Color.parseColor("#930408");
        } else if (teamID.equals(LIO_ID)){
            return Color.parseColor("#c32020");
        } else if (teamID.equals(CHE_ID)){
            return Color.parseColor("#d64812");
        }
        // Unknown ids return 0, which as an ARGB int is fully transparent black, unlike any colour
        // parsed above.
        return 0;
    }
}
