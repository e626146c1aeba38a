/*
 * Holds a provider, username and password that are set once at construction and only handed back
 * through getters, with no checks on any of them.
 */
package au.com.fenlelix.subscription.vo;

/**
 * The details a subscriber logs in with.
 */
public class Credentials {

	private final String mProvider;
	private final String mUsername;
	private final String mPassword;

	public Credentials(String provider, String username, String password) {
		mProvider = provider;
		mUsername = username;
		mPassword = password;
	}

	public String getProvider() { return mProvider; }
	public String getUsername() { return mUsername; }
	public String getPassword() { return mPassword; }
}
