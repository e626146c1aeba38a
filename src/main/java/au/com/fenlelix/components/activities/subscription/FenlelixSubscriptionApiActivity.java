/*
 * Logs the subscriber in as soon as the activity is created, using a proxy built in setApiProxy
 * with this activity as its listener. The proxy answers through response. An OK status calls
 * showLoggedInView, which subclasses fill in. Any other status builds the log-in form, whose
 * button sends new details through the same proxy, and that proxy answers through response again.
 * onDestroy detaches the listener.
 */
package au.com.fenlelix.components.activities.subscription;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.RadioGroup;
import android.widget.TextView;

import au.com.fenlelix.components.R;
import au.com.fenlelix.components.subscription.interfaces.FenlelixSubscriptionApiProxy;
import au.com.fenlelix.components.subscription.interfaces.FenlelixSubscriptionListener;
import au.com.fenlelix.components.subscription.proxy.AbstracFenlelixSubscriptionApiProxy;
import au.com.fenlelix.components.subscription.proxy.FenlelixSubscriptionApiProxySharedPrefs;

/**
 * An activity for subscribers only: it logs in when created, and shows its content
 * (showLoggedInView) only on an OK answer; any other answer shows the log-in form with a message
 * for that answer.
 */
public class FenlelixSubscriptionApiActivity extends Activity implements FenlelixSubscriptionListener {

	protected String applicationKey = "";
	protected String serviceLocation;
	protected FenlelixSubscriptionApiProxy mApiProxy;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// This must be read before setApiProxy, because the proxy is built with serviceLocation.
		serviceLocation = getString(R.string.subscription_service_location);
		// The proxy has to exist before login is called on it. A subclass that overrides
		// setApiProxy must still register this activity as a listener, or response is never
		// called.
		setApiProxy();
		mApiProxy.login();
	}

	protected void setApiProxy() {
		mApiProxy = new FenlelixSubscriptionApiProxySharedPrefs(this, serviceLocation, applicationKey);
		mApiProxy.addListener(this);
	}

	/**
	 * Called by the proxy for every log-in answer, both the automatic one from onCreate and each
	 * one started by the form's button.
	 */
	public void response(int statusCode) {
		if (statusCode == OK) {
			showLoggedInView();
		} else {
			showLogInView(statusCode);
		}
	}

	protected void showLoggedInView() {
	}

	/** The log-in form, with the message for the answer that led to it. */
	protected void showLogInView(int response) {
		// Each answer that is not OK inflates the form again, so the progress bar shown by a
		// previous attempt is replaced and hidden again.
		setContentView(R.layout.subscription_login);
		final RadioGroup provider = (RadioGroup) findViewById(R.id.subscription_provider);
		final EditText username = (EditText) findViewById(R.id.subscription_username);
		final EditText password = (EditText) findViewById(R.id.subscription_password);
		final ProgressBar progress = (ProgressBar) findViewById(R.id.subscription_progress);
		TextView message = (TextView) findViewById(R.id.subscription_message);
		String[] messages = getResources().getStringArray(R.array.subscription_messages);
		// The status code is used as an index into the messages array. A negative code, or one at
		// or past the array length, shows an empty message; with four messages, for example, code
		// 4 shows nothing.
		message.setText(response >= 0 && response < messages.length ? messages[response] : "");

		Button loginButton = (Button) findViewById(R.id.subscription_login_button);
		loginButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				progress.setVisibility(View.VISIBLE);
				// Only the Austar button picks Austar. Any other checked id, including -1 when
				// nothing is checked, sends Foxtel.
				String providerName = provider.getCheckedRadioButtonId() == R.id.subscription_provider_austar
						? AbstracFenlelixSubscriptionApiProxy.PROVIDER_AUSTAR : AbstracFenlelixSubscriptionApiProxy.PROVIDER_FOXTEL;
				// The progress bar stays visible until the next answer rebuilds or replaces the
				// content.
				mApiProxy.login(providerName, username.getText().toString(), password.getText().toString());
			}
		});
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Removing this listener stops the proxy from calling response on a destroyed activity.
		if (mApiProxy != null) {
			mApiProxy.removeListener(this);
		}
	}
}
