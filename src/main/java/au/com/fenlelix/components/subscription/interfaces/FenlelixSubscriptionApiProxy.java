package au.com.fenlelix.components.subscription.interfaces;

/**
 * Both login overloads report asynchronously through FenlelixSubscriptionListener.response with
 * one of its status constants. Until login has finished, the getters return empty strings, not
 * null, so callers should test for empty.
 */
public interface FenlelixSubscriptionApiProxy {
	/**
	 * Adds a listener for this class's responses
	 * @param listener
	 */
	public void addListener(FenlelixSubscriptionListener listener);
	
	/**
	 * removes the listener if its been added.
	 * @param listener
	 */
	public void removeListener(FenlelixSubscriptionListener listener);
	
	/**
	 * clears all listeners from the quere
	 */
	public void clearListeners();
	
	/**
	 * Return the provider - will return an empty string until login is called. 
	 * @return
	 */
	public String getProvider();
	
	/**
	 * Return the username - will return an empty string until login is called.
	 * @return
	 */
	public String getUsername();

	/**
	 * returns the customer foxtel number. - will return an empty string until login is complete and is using foxtel as a provider
	 * @return
	 */
	public String getFoxtel();
	
	/**
	 * returns the customer austar number. - will return an empty string until login is complete and is using austar as a provider
	 * @return
	 */
	public String getAustar();

	/**
	 * Authenticate the user details.
	 * Will try to get them form shared preferences. of they are there and have not expired, they will be trusted.
	 * Otherwise the user details will be verified against the server.
	 */
	public void login();
	
	/**
	 * Verify the user details adaightly with the server
	 * - will the FenlelixSubscriptionListener.response function called once the requet completes.
	 * @param provider
	 * @param username
	 * @param password
	 */
	public void login(String provider, String username, String password);
	

}
