/*
 * Shows one news story from the launching intent's extras and finishes at once when there are
 * none. A serialized page impression, when present, is read back and tracked. The image and the
 * full-story button are hidden when their extras are null or empty. The body is rendered as HTML
 * with tappable links, and the full-story button opens storyLink in whichever app handles the view
 * intent.
 */
package au.com.fenlelix.matchcentre.superrugby.activities;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import au.com.fenlelix.components.model.webImageLoader.WebImageLoadQue;
import au.com.fenlelix.components.tracking.PageImpression;
import au.com.fenlelix.components.tracking.Tracking;
import au.com.fenlelix.components.utils.Utils;
import au.com.fenlelix.components.view.WebImageView;
import au.com.fenlelix.matchcentre.superrugby.R;

/**
 * One news story: its image, headline, time and body; the full story opens in a browser.
 */
public class NewsItemActivity extends ActionBarActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.news_item);

		Bundle extras = getIntent().getExtras();
		if (extras == null) {
			finish();
			// The return stops the rest of onCreate from reading a null bundle after finish.
			return;
		}

		byte[] piBytes = extras.getByteArray("piBytes");
		if (piBytes != null) {
			// deserializeObject gives null for bytes it cannot read. Failures in setting up or
			// sending tracking are caught and logged, so the story still shows.
			PageImpression pi = (PageImpression) Utils.deserializeObject(piBytes);
			try {
				Tracking tracking = Tracking.getInstance(this);
				tracking.trackPage(pi);
			} catch (Exception e) {
				System.out.println("Could not set up tracking on " + this.getClass().getName() + " : " + e.getMessage());
			}
		}

		WebImageView image = (WebImageView) findViewById(R.id.news_item_image);
		String imageSrc = extras.getString("image");
		if (imageSrc == null || imageSrc.equals("")) {
			image.setVisibility(View.GONE);
		} else {
			// The shared image queue and the placeholder are set before load, so the placeholder
			// shows while the image downloads.
			image.setImageCache(WebImageLoadQue.getInstance());
			image.setDefaultDrawable(getResources().getDrawable(R.drawable.news_primary_loading_image));
			image.load(imageSrc);
		}

		((TextView) findViewById(R.id.news_item_headline)).setText(extras.getString("headline"));
		((TextView) findViewById(R.id.news_item_time)).setText(extras.getString("displayTime"));
		TextView body = (TextView) findViewById(R.id.news_item_body);
		// Missing body text falls back to "", so fromHtml always gets a string.
		body.setText(Html.fromHtml(extras.getString("body", "")));
		// Without this movement method, links in the HTML body would display but not respond to
		// taps.
		body.setMovementMethod(LinkMovementMethod.getInstance());

		final String storyLink = extras.getString("storyLink");
		Button fullStory = (Button) findViewById(R.id.news_item_full_story);
		if (storyLink == null || storyLink.equals("")) {
			fullStory.setVisibility(View.GONE);
		} else {
			fullStory.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The link opens in whatever app handles a view intent for it, usually a
					// browser.
					startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(storyLink)));
				}
			});
		}
	}
}
