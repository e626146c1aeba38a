/*
 * Keeps the widget's state in a local SQLite database, with one table each for the serialized
 * fixtures, a round number and the selected fixture index. Each setter first deletes every row of
 * its table and then inserts new ones, so a table only ever holds the latest snapshot. Each getter
 * opens the database, reads through a cursor, then closes both before returning. onUpgrade drops
 * all three tables and recreates them empty, so a version change discards everything stored.
 */
package au.com.fenlelix.matchcentre.superrugby.widget;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import au.com.fenlelix.components.utils.Utils;
import au.com.fenlelix.matchcentre.superrugby.model.matchcentre.MatchCentreFixtureVO;

import java.util.ArrayList;

public class WidgetDB extends SQLiteOpenHelper {

	private static final String DB_NAME = "SuperrugbyMatchCentreWidgetDb";
	private static final String FIXTURE_TABLE_NAME = "fixtures";
	private static final String ROUND_NUM_TABLE_NAME = "roundNum";
	private static final String FIXTURE_INDEX_TABLE_NAME = "fixtureIndex";

	private static final String INSERT = "insert into " + FIXTURE_TABLE_NAME + "(name) values (?)";

	/**
	 * Raising this number makes SQLiteOpenHelper call onUpgrade on existing installs, which throws
	 * away every stored fixture, round and index.
	 */
	private static final int DB_VERSION = 1;

	public WidgetDB(final Context context) {

		super(context, DB_NAME, null, DB_VERSION);

	}

	@Override
	public void onCreate(final SQLiteDatabase db) {

		// No insert sets id, so SQLite assigns it, because an INTEGER PRIMARY KEY column aliases
		// the rowid; the fixture column holds the bytes from Utils.serializeObject.
		db.execSQL("CREATE TABLE " + FIXTURE_TABLE_NAME + "(id INTEGER PRIMARY KEY, fixture BLOB)");
		db.execSQL("CREATE TABLE " + ROUND_NUM_TABLE_NAME + "(id INTEGER PRIMARY KEY, roundNum INTEGER)");
		db.execSQL("CREATE TABLE " + FIXTURE_INDEX_TABLE_NAME + "(id INTEGER PRIMARY KEY, fixtureIndex INTEGER)");
		
	}

	@Override
	public void onUpgrade(final SQLiteDatabase db, final int oldVersion, final int newVersion) {

		// IF EXISTS lets each drop succeed even when a table was never created; onCreate then
		// rebuilds all three empty, so readers get an empty list and index 0.
		db.execSQL("DROP TABLE IF EXISTS " + FIXTURE_TABLE_NAME);
		db.execSQL("DROP TABLE IF EXISTS " + ROUND_NUM_TABLE_NAME);
		db.execSQL("DROP TABLE IF EXISTS " + FIXTURE_INDEX_TABLE_NAME);

		this.onCreate(db);
	}

	/**
	 * Deserializes every stored row into a new list. The query gives no ordering, so rows come
	 * back in the order SQLite chooses. On an empty table moveToFirst fails and isAfterLast is
	 * already true, so an empty list is returned.
	 */
	public ArrayList<MatchCentreFixtureVO> getFixtures() {
		ArrayList<MatchCentreFixtureVO> fixtures = new ArrayList<MatchCentreFixtureVO>();

		final SQLiteDatabase db = this.getReadableDatabase();

		final Cursor result = db.query(FIXTURE_TABLE_NAME, null, null, null, null, null, null);
		result.moveToFirst();

		while (!result.isAfterLast()) {
			
			final int colIndex = result.getColumnIndex("fixture");
			
			byte[] fixtureBytes = result.getBlob(colIndex);

			// The cast relies on every blob in this table having been written by setFixtures from
			// a MatchCentreFixtureVO.
			final MatchCentreFixtureVO fixture = (MatchCentreFixtureVO)Utils.deserializeObject(fixtureBytes);
			
			fixtures.add(fixture);

			result.moveToNext();
		}
		
		result.close();
		db.close();

		return fixtures;
	}
	
	/**
	 * Replaces the whole list rather than appending: the table is emptied first, so null or an
	 * empty list leaves nothing stored and a later getFixtures returns an empty list.
	 */
	public void setFixtures(ArrayList<MatchCentreFixtureVO> fixtures) {
		// delete all old results
		this.deleteAllFixtures();

		final SQLiteDatabase db = this.getWritableDatabase();
		if (fixtures != null && fixtures.size() > 0) {
			// One ContentValues is reused; each put overwrites the fixture key, so each insert
			// carries only the current element.
			final ContentValues values = new ContentValues();
			// add result
			for (int i=0; i<fixtures.size(); i++) {
				MatchCentreFixtureVO fixture = fixtures.get(i);
				byte[] bytes = Utils.serializeObject(fixture);
				values.put("fixture", bytes);
				db.insert(FIXTURE_TABLE_NAME, "", values);
			}
		}
		db.close();
	}
	
	/**
	 * Keeps a single row: old rows are deleted first and a negative round is stored as 0, so -2
	 * becomes 0.
	 */
	public void setCurrentRound(final int roundNum) {

		this.deleteRoundNum();

		final SQLiteDatabase db = this.getWritableDatabase();

		int rnd = roundNum;
		
		if (rnd < 0) {
			rnd= 0;
		}
		
		final ContentValues values = new ContentValues();
		values.put("roundNum", rnd);
		db.insert(ROUND_NUM_TABLE_NAME, "roundNum", values);
		db.close();
	}

	/**
	 * Reads the row written by setCurrentRound; since that setter clamps, values it stored are
	 * never negative.
	 */
	public int getCurrentRound() {

		final SQLiteDatabase db = this.getReadableDatabase();

		final Cursor result = db.query(ROUND_NUM_TABLE_NAME, null, null, null, null, null, null);
		result.moveToFirst();

		while (!result.isAfterLast()) {
			
			final int colIndex = result.getColumnIndex("roundNum");
			
			int roundNum = result.getInt(colIndex);

			// return first non-negative value
			if (roundNum >= 0) {
				result.close();
				db.close();
				return roundNum;
			}
		}
		
		result.close();
		db.close();
		
		// return 0 if nothing is saved
		return 0;
	}
	
	/**
	 * Same single-row pattern as setCurrentRound: previous rows are removed and a negative index
	 * such as -1 is stored as 0.
	 */
	public void setFixtureIndex(final int fixtureIndex) {

		this.deleteFixtureIndex();

		final SQLiteDatabase db = this.getWritableDatabase();

		int index = fixtureIndex;
		
		if (index < 0) {
			index= 0;
		}
		
		final ContentValues values = new ContentValues();
		values.put("fixtureIndex", index);
		db.insert(FIXTURE_INDEX_TABLE_NAME, "fixtureIndex", values);
		db.close();
	}

	public int getFixtureIndex() {

		final SQLiteDatabase db = this.getReadableDatabase();

		final Cursor result = db.query(FIXTURE_INDEX_TABLE_NAME, null, null, null, null, null, null);
		result.moveToFirst();

		while (!result.isAfterLast()) {
			
			final int colIndex = result.getColumnIndex("fixtureIndex");
			
			int fixtureIndex = result.getInt(colIndex);

			// return first non-negative value
			if (fixtureIndex >= 0) {
				result.close();
				db.close();
				return fixtureIndex;
			}
		}
		
		result.close();
		db.close();
		
		// return 0 if nothing is saved
		return 0;
	}

	/**
	 * A null where clause removes every row. The database is left open here; the calling setter
	 * fetches it again and closes it after its insert.
	 */
	private void deleteAllFixtures() {

		final SQLiteDatabase db = this.getWritableDatabase();
		db.delete(FIXTURE_TABLE_NAME, null, null);
	}

	private void deleteRoundNum() {

		final SQLiteDatabase db = this.getWritableDatabase();
		db.delete(ROUND_NUM_TABLE_NAME, null, null);
	}
	
	private void deleteFixtureIndex() {

		final SQLiteDatabase db = this.getWritableDatabase();
		db.delete(FIXTURE_INDEX_TABLE_NAME, null, null);
	}

	
}
