package au.com.fenlelix.matchcentre.superrugby.model.matchcentre;

import java.io.Serializable;

/**
 * One round's details. Serializable, so changing fields needs care with serialVersionUID.
 */
public class RoundVO implements Serializable {

	private static final long serialVersionUID = 1L;
	private String mName;
	private int mNumber;
	private String mShortName;
	private int mMatchesInRound;
	private boolean mIsPlayoff, mIsGrandFinal, mIsFinal;

	/**
	 * Get the Name of the Round
	 * 
	 * @return the name of round
	 */
	public String getName() {
		return mName;
	}

	/**
	 * Get the Round Number
	 * 
	 * @return the Int round number
	 */
	public int getNumber() {
		return mNumber;
	}

	public String getShortName() {
		return mShortName;
	}
	/**
	 * Number of matches in the round
	 * 
	 * @return the matchesInRound
	 */
	public int getMatchesInRound() {
		return mMatchesInRound;
	}

	/**
	 * Flag determining if round is The Final.
	 * 
	 * @return true - for final false - for other rounds
	 */

	public boolean isFinal() {
		return mIsFinal;
	}

	/**
	 * Flag determining if round is The Grand Final.
	 * 
	 * @return true - for grand final false - for other rounds
	 */

	public boolean isGrandFinal() {
		return mIsGrandFinal;
	}

	/**
	 * Flag determining if round falls in the playoff period.
	 * 
	 * @return true - for playoff match false - for regular season match
	 */
	public boolean isPlayoff() {
		return mIsPlayoff;
	}

	public void setIsPlayoff(boolean playoff) {
		mIsPlayoff = playoff;
	}
	public void setIsGrandFinal(boolean grandFinal) {
		mIsGrandFinal = grandFinal;
	}
	public void setIsFinal(boolean isFinal) {
		mIsFinal = isFinal;
	}
	
	public void setMatchesInRound(int matches) {
		mMatchesInRound = matches;
	}
	public void setShortName(String shortName) {
		mShortName = shortName;
	}
	public void setNumber(int number) {
		mNumber = number;
	}
	public void setName(String name) {
		mName = name;
	}
}
