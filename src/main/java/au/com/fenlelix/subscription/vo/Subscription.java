package au.com.fenlelix.subscription.vo;

/**
 * What the subscription service says a subscriber may watch: the packages (such as "SPORTS",
 * "SPORTS_HD", "STANDARD") and the date, yyyy-MM-dd, until which that answer holds.
 */
public class Subscription {

	/**
	 * The array is kept and returned as passed, so a caller's change to it shows through
	 * getAuthorizedPackages. Names keep the "Expirey" spelling.
	 */
	private final String[] mAuthorizedPackages;
	private final String mExpireyDate;
	private final String mCustomerNumber;

	public Subscription(String[] authorizedPackages, String expireyDate, String customerNumber) {
		mAuthorizedPackages = authorizedPackages;
		mExpireyDate = expireyDate;
		mCustomerNumber = customerNumber;
	}

	public String[] getAuthorizedPackages() { return mAuthorizedPackages; }
	public String getExpireyDate() { return mExpireyDate; }
	public String getCustomerNumber() { return mCustomerNumber; }
}
