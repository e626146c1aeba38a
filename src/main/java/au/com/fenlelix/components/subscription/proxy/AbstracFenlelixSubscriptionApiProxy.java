/*
 * Logs a subscriber in with the service and reports the outcome to listeners. login stores the
 * credentials and starts a background task that posts them with the application key. The task
 * reads the JSON answer into a Subscription or an integer code and hands either one to
 * handleLoginResponse on the UI thread. Subclasses decide there which dispatch helper notifies the
 * listeners. mCredentials, set by login, and mSubscrtiption, set only by subclasses, feed the
 * provider, username and customer-number getters. Helpers for checking expiry, looking up packages
 * and AES encryption keyed from a seed are for subclasses.
 */
package au.com.fenlelix.components.subscription.proxy;

import android.net.Uri;
import android.os.AsyncTask;
import android.util.Base64;

import au.com.fenlelix.components.subscription.interfaces.FenlelixSubscriptionApiProxy;
import au.com.fenlelix.components.subscription.interfaces.FenlelixSubscriptionListener;
import au.com.fenlelix.subscription.vo.Credentials;
import au.com.fenlelix.subscription.vo.Subscription;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.MessageDigest;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * Logs a subscriber in with the subscription service at serviceLocation: it posts the application
 * key, provider, username and password, and reads back either
 * {"subscription": {"packages": [...], "expiry_date": "yyyy-MM-dd", "customer_number": ...}}
 * or {"error": code}, where the service's code 0 means incorrect details and 2 no sports package.
 */
public abstract class AbstracFenlelixSubscriptionApiProxy implements FenlelixSubscriptionApiProxy {

	/**
	 * These strings are sent as the provider field and compared with the stored credentials in
	 * customerNumberFor.
	 */
	public static final String PROVIDER_FOXTEL = "Foxtel";
	public static final String PROVIDER_AUSTAR = "Austar";

	private static final String EXPIREY_DATE_FORMAT = "yyyy-MM-dd";

	protected String mServiceLocation;
	protected String mApplicationKey;
	/**
	 * Nothing in this class assigns this field; subclasses set it, and getFoxtel and getAustar
	 * read it.
	 */
	protected Subscription mSubscrtiption;
	protected Credentials mCredentials;

	/**
	 * addListener skips duplicates, so each listener hears each dispatch once.
	 */
	private ArrayList<FenlelixSubscriptionListener> mListeners = new ArrayList<FenlelixSubscriptionListener>();

	public AbstracFenlelixSubscriptionApiProxy(String serviceLocation, String applicationKey) {
		mServiceLocation = serviceLocation;
		mApplicationKey = applicationKey;
	}

	/**
	 * Receives either a Subscription with code -1, or null with the service's error code or the
	 * ERROR or PARSING_ERROR constant.
	 */
	protected abstract void handleLoginResponse(Subscription subscription, int authenticationErrorCode);

	public void addListener(FenlelixSubscriptionListener listener) {
		if (!mListeners.contains(listener)) mListeners.add(listener);
	}

	public void removeListener(FenlelixSubscriptionListener listener) {
		mListeners.remove(listener);
	}

	public void clearListeners() {
		mListeners.clear();
	}

	public String getProvider() {
		return mCredentials == null ? "" : mCredentials.getProvider();
	}

	public String getUsername() {
		return mCredentials == null ? "" : mCredentials.getUsername();
	}

	public String getFoxtel() {
		return customerNumberFor(PROVIDER_FOXTEL);
	}

	public String getAustar() {
		return customerNumberFor(PROVIDER_AUSTAR);
	}

	private String customerNumberFor(String provider) {
		// A customer number is returned only for the provider of the last login attempt. After an
		// Austar login, for example, getAustar gives the number and getFoxtel gives "".
		if (mSubscrtiption == null || !provider.equals(getProvider()) || mSubscrtiption.getCustomerNumber() == null) return "";
		return mSubscrtiption.getCustomerNumber();
	}

	/** Asks the service about these details; the answer reaches handleLoginResponse on the UI thread. */
	public void login(String provider, String username, String password) {
		// The credentials are replaced before the request runs, so the getters reflect the latest
		// attempt even while its answer is pending.
		mCredentials = new Credentials(provider, username, password);
		new LoginTask().execute(mCredentials);
	}

	private class LoginTask extends AsyncTask<Credentials, Void, Object> {
		@Override
		protected Object doInBackground(Credentials... credentials) {
			try {
				// Uri.encode percent-encodes each value, so an & or = inside a password cannot
				// split the form fields.
				String body = "applicationKey=" + Uri.encode(mApplicationKey)
						+ "&provider=" + Uri.encode(credentials[0].getProvider())
						+ "&username=" + Uri.encode(credentials[0].getUsername())
						+ "&password=" + Uri.encode(credentials[0].getPassword());
				HttpURLConnection connection = (HttpURLConnection) new URL(mServiceLocation).openConnection();
				connection.setRequestMethod("POST");
				connection.setDoOutput(true);
				connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
				OutputStream out = connection.getOutputStream();
				out.write(body.getBytes("UTF-8"));
				out.close();
				// Any status other than 200 is reported as ERROR without reading the body.
				if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
					return FenlelixSubscriptionListener.ERROR;
				}
				InputStream in = connection.getInputStream();
				ByteArrayOutputStream bytes = new ByteArrayOutputStream();
				byte[] buffer = new byte[1024];
				for (int n; (n = in.read(buffer)) != -1; ) bytes.write(buffer, 0, n);
				in.close();
				return parseLoginResponse(new String(bytes.toByteArray(), "UTF-8"));
			} catch (JSONException e) {
				return FenlelixSubscriptionListener.PARSING_ERROR;
			} catch (Exception e) {
				return FenlelixSubscriptionListener.ERROR;
			}
		}

		@Override
		protected void onPostExecute(Object result) {
			// Because doInBackground returns only a Subscription or an Integer, the cast in the
			// else branch holds.
			if (result instanceof Subscription) {
				handleLoginResponse((Subscription) result, -1);
			} else {
				handleLoginResponse(null, (Integer) result);
			}
		}
	}

	/** A Subscription, or the service's error code. */
	private Object parseLoginResponse(String response) throws JSONException {
		JSONObject json = new JSONObject(response);
		// The error key is checked first, so a body holding both keys is treated as an error.
		if (json.has("error")) {
			return json.getInt("error");
		}
		JSONObject subscription = json.getJSONObject("subscription");
		JSONArray packages = subscription.getJSONArray("packages");
		String[] authorizedPackages = new String[packages.length()];
		for (int i = 0; i < authorizedPackages.length; i++) {
			authorizedPackages[i] = packages.getString(i);
		}
		// A missing customer_number becomes null, which customerNumberFor turns into "".
		return new Subscription(authorizedPackages, subscription.getString("expiry_date"), subscription.optString("customer_number", null));
	}

	/** True while the date, yyyy-MM-dd, has not passed; false for a date that can't be read. */
	protected boolean checkExpirey(String date) {
		try {
			SimpleDateFormat format = new SimpleDateFormat(EXPIREY_DATE_FORMAT);
			format.setLenient(false);
			// Strict parsing rejects a month of 13 instead of rolling it into the next year. The
			// parsed date is midnight at the start of that day, local time, so an expiry dated
			// today already counts as passed.
			return format.parse(date).after(new Date());
		} catch (ParseException e) {
			return false;
		}
	}

	protected boolean hasString(String[] strings, String string) {
		// A null package list contains nothing and gives false.
		return strings != null && Arrays.asList(strings).contains(string);
	}

	protected String encrypt(String seed, String clear) throws Exception {
		Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
		cipher.init(Cipher.ENCRYPT_MODE, keyFromSeed(seed));
		// The ciphertext is Base64 without line breaks, which is the form decrypt expects.
		return Base64.encodeToString(cipher.doFinal(clear.getBytes("UTF-8")), Base64.NO_WRAP);
	}

	protected String decrypt(String seed, String encrypted) throws Exception {
		Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
		cipher.init(Cipher.DECRYPT_MODE, keyFromSeed(seed));
		return new String(cipher.doFinal(Base64.decode(encrypted, Base64.NO_WRAP)), "UTF-8");
	}

	private SecretKeySpec keyFromSeed(String seed) throws Exception {
		byte[] digest = MessageDigest.getInstance("SHA-256").digest(seed.getBytes("UTF-8"));
		// The key is the first 16 bytes of the seed's SHA-256 digest, an AES-128 key. The same
		// seed always gives the same key, so decrypt reverses encrypt.
		return new SecretKeySpec(Arrays.copyOf(digest, 16), "AES");
	}

	protected void dispatchOK() { dispatch(FenlelixSubscriptionListener.OK); }
	protected void dispatchNeedsDetails() { dispatch(FenlelixSubscriptionListener.NEEDS_DETAILS); }
	protected void dispatchIncorrectDetails() { dispatch(FenlelixSubscriptionListener.INCOREECT_INFO); }
	protected void dispatchNoSportsPackage() { dispatch(FenlelixSubscriptionListener.NO_SPORTS); }
	protected void dispatchError() { dispatch(FenlelixSubscriptionListener.ERROR); }

	private void dispatch(int statusCode) {
		// Iterating over a copy lets a listener remove itself during response without disturbing
		// the loop.
		for (FenlelixSubscriptionListener listener : new ArrayList<FenlelixSubscriptionListener>(mListeners)) {
			listener.response(statusCode);
		}
	}
}
