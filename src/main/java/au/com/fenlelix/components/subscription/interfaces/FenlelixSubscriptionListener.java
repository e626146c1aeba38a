package au.com.fenlelix.components.subscription.interfaces;

public interface FenlelixSubscriptionListener {
	
	/**
	 * Callers match these by number, and handleLoginResponse uses a literal 2, so renumbering
	 * changes behaviour.
	 */
	public final int INCOREECT_INFO = 0;
	public final int ERROR = 1;
	public final int NEEDS_DETAILS = 2;
	public final int NO_PACKAGES = 3;
	public final int UNKNOWN_RESPONSE = 4;
	public final int PARSING_ERROR = 5;
	public final int NO_SPORTS = 6;
	public final int OK = 7;
	
	/**
	 * The response of the login process
	 * @param statusCode will be one of FenlelixSubscriptionListener.X
	 */
	public void response(int statusCode);

}
