/*
 * Caches a successful subscription login in Android shared preferences so that later logins can
 * succeed without a server call. login() first reads the stored expiry date and sports flags, and
 * if they pass it reports OK at once. Otherwise it repeats the server login with the stored
 * provider, username and decrypted password, and when nothing usable is stored it asks for
 * details. handleLoginResponse turns the server result into listener callbacks. Only when the
 * subscription includes a sports package does it write the credentials and package flags back
 * through storeCredentials.
 */
package au.com.fenlelix.components.subscription.proxy;

import android.content.Context;
import android.content.SharedPreferences;

import au.com.fenlelix.components.subscription.interfaces.FenlelixSubscriptionListener;
import au.com.fenlelix.subscription.vo.Credentials;
import au.com.fenlelix.subscription.vo.Subscription;

public class FenlelixSubscriptionApiProxySharedPrefs extends AbstracFenlelixSubscriptionApiProxy {
	
	private static final String PREF_NAME="FSSubcsriptionPrefs";
	private static final String PREF_USER="FSSubcsriptionPrefs_user";
	private static final String PREF_PASSWORD="FSSubcsriptionPrefs_password";
	private static final String PREF_PROVIDER="FSSubcsriptionPrefs_provider";
	private static final String PREF_SPORTS_ACCESS="FSSubcsriptionPrefs_sportsAccess";
	private static final String PREF_STANDARD_ACCESS="FSSubcsriptionPrefs_standardAccess";
	private static final String PREF_SPORTS_HD_ACCESS="FSSubcsriptionPrefs_sportsHDAccess";
	private static final String PREF_EXPIREY_DATE="FSSubcsriptionPrefs_date";
	
	/**
	 * Opened in private mode (0) in the constructor; login and storeCredentials both check it for
	 * null before use.
	 */
	private SharedPreferences mPrefs;
	/**
	 * The same key goes to encrypt when the password is stored and to decrypt when it is read
	 * back, so the two must match.
	 */
	private final String mSeed = "ENCRYPTION_SEED_PLACEHOLDER";
	
	public FenlelixSubscriptionApiProxySharedPrefs(Context context, String serviceLocation, String applicationKey) {
		super(serviceLocation, applicationKey);
		
		mPrefs = context.getSharedPreferences(PREF_NAME, 0);
		
	}
   	
	/**
	 * Will try to get them form shared preferences. of they are there and have not expired, they will be trusted.
	 * Otherwise the stored user details will be verified against the server.
	 */
	public void login() {
		if(mPrefs != null)
		{
			String dateStr = mPrefs.getString(PREF_EXPIREY_DATE, "");
			boolean sportsAccess = mPrefs.getBoolean(PREF_SPORTS_ACCESS, false);
			boolean sportsHDAccess = mPrefs.getBoolean(PREF_SPORTS_HD_ACCESS, false);
			if(!(dateStr == "")){
				// A stored date that passes checkExpirey plus either sports flag reports OK with
				// no server call. Stored details without sports access fall through to a fresh
				// server check.
				if(checkExpirey(dateStr) && (sportsAccess || sportsHDAccess))
				{
					dispatchOK();
					return;
				}
				
				String username = mPrefs.getString(PREF_USER, "");
				String password = mPrefs.getString(PREF_PASSWORD, "");
				String provider = mPrefs.getString(PREF_PROVIDER, "");
				try {
					// Any exception from decrypt is caught by the empty catch, so a password that
					// cannot be decrypted ends in dispatchNeedsDetails.
					String passwordDecypted = decrypt(mSeed, password);
				
					if(!username.equals("") && !passwordDecypted.equals("") && !provider.equals("")){
						login(provider, username, passwordDecypted);
						return;
					}
				
				} catch (Exception e) {}
			}
		}
		// Reached when prefs are missing, when no date is stored, or when any stored field is
		// empty.
		dispatchNeedsDetails();
	}

	protected void handleLoginResponse(Subscription subscription, int authenticationErrorCode) {
		// Overwritten on every response, including a failed one, where it becomes null.
		mSubscrtiption = subscription;
		if(subscription == null)
		{
			switch(authenticationErrorCode)
			{
				case FenlelixSubscriptionListener.INCOREECT_INFO:
					dispatchIncorrectDetails();
				break;
				// Error code 2 is reported as a missing sports package. Any code other than 0 and
				// 2 becomes a general error.
				case 2:
					dispatchNoSportsPackage();
				break;
				default:
					dispatchError();
			}
		}
		else
		{
			boolean hasSportsPackage = false;
			// Either SPORTS or SPORTS_HD counts. A subscription with only STANDARD ends in
			// dispatchNoSportsPackage, and nothing is stored.
			if(hasString(subscription.getAuthorizedPackages(), "SPORTS") || hasString(subscription.getAuthorizedPackages(), "SPORTS_HD")){
				hasSportsPackage = true;
			}
			if(hasSportsPackage)
			{
				// This is the only call to storeCredentials, so this class stores details only for
				// subscriptions that have a sports package.
				storeCredentials(mCredentials, mSubscrtiption);
				dispatchOK();
			}
			else
			{
				dispatchNoSportsPackage();
			}
		}
	}
	
	private void storeCredentials(Credentials credentails, Subscription subscription){
		if(mPrefs != null)
		{
			String password = credentails.getPassword();
			try {
				String passwordEncrypted = encrypt(mSeed, password);
				
				SharedPreferences.Editor e = mPrefs.edit();
				e.putString(PREF_USER, credentails.getUsername());
				e.putString(PREF_PASSWORD, passwordEncrypted);
				e.putString(PREF_PROVIDER, credentails.getProvider());
				e.putString(PREF_EXPIREY_DATE, subscription.getExpireyDate());
				e.putBoolean(PREF_SPORTS_ACCESS, hasString(subscription.getAuthorizedPackages(), "SPORTS"));
				e.putBoolean(PREF_SPORTS_HD_ACCESS, hasString(subscription.getAuthorizedPackages(), "SPORTS_HD"));
				e.putBoolean(PREF_STANDARD_ACCESS, hasString(subscription.getAuthorizedPackages(), "STANDARD"));
				// If encrypt throws, the empty catch skips the whole edit and the earlier stored
				// values stay unchanged.
				e.commit();
				
			} catch (Exception e) {}
		}
	}

}
