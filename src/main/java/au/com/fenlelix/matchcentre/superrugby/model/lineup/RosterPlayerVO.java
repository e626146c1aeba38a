/*
 * Plain holder for one roster player; RosterModel fills it through the setters from the roster
 * JSON, and callers read it through the getters, with the default position deciding the forward or
 * back split.
 */
package au.com.fenlelix.matchcentre.superrugby.model.lineup;

public class RosterPlayerVO {
	private int mId;
	private String mSurname;
	private String mOtherNames;
	private String mFullName;
	private String mShortName;
	/**
	 * Compared by exact string against RosterModel's position arrays.
	 */
	private String mDefaultPosition;

	public int getId() {
		return mId;
	}

	public String getSurname() {
		return mSurname;
	}

	public String getOtherNames() {
		return mOtherNames;
	}

	public String getFullName() {
		return mFullName;
	}

	public String getShortName() {
		return mShortName;
	}

	public String getDefaultPosition() {
		return mDefaultPosition;
	}

	public void setId(int value) {
		mId = value;
	}

	public void setOtherNames(String value) {
		mOtherNames = value;
	}

	public void setFullName(String value) {
		mFullName = value;
	}

	public void setShortName(String value) {
		mShortName = value;
	}

	public void setDefaultPosition(String value) {
		mDefaultPosition = value;
	}
}
