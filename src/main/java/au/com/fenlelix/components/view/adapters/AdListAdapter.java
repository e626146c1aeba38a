package au.com.fenlelix.components.view.adapters;

import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import au.com.fenlelix.components.R;
import au.com.fenlelix.components.model.AdLoadQueue;
import au.com.fenlelix.components.view.AdWebView;

import java.util.List;

/**
 * A list adapter that interleaves ad rows with its items: the first ad after startIndex items,
 * then one after every repeatCount items. A repeatCount of 0 means no ads. Positions are list rows
 * (items and ads); subclasses build and fill item rows by item index.
 */
@SuppressWarnings({"unchecked", "rawtypes"})
public abstract class AdListAdapter extends ArrayAdapter<Object> {

	private static final int TYPE_ITEM = 0;
	private static final int TYPE_AD = 1;

	/** One download queue for this list's ad rows, so an ad already fetched is shown from its cache. */
	private final AdLoadQueue mAdLoadQueue = new AdLoadQueue();

	/** The ad server's SITE value; subclasses set it after construction. */
	protected String mSite = "";

	private final int mAdLayoutResId;
	private final int mAdWebViewResId;
	private final int mStartIndex;
	private final int mRepeatCount;
	private final String mArea;
	// Ranges over 10000000..99999999. It is fixed per adapter, so every ad slot in the list sends
	// the same page id.
	private final int mPageId = (int) Math.floor(Math.random() * 90000000) + 10000000;

	public static class AdViewHolder {
		public AdWebView adWebView;
		public String adUrl;
	}

	public AdListAdapter(Context context, int adLayoutResId, int adWebViewResId, List items, int startIndex, int repeatCount, String area) {
		super(context, adLayoutResId, adWebViewResId, (List<Object>) items);
		mAdLayoutResId = adLayoutResId;
		mAdWebViewResId = adWebViewResId;
		mStartIndex = startIndex;
		mRepeatCount = repeatCount;
		mArea = area;
	}

	protected abstract View buildItemView(int itemIndex, ViewGroup parent);

	protected abstract void recycleItemView(View convertView, int itemIndex);

	private boolean hasAds() {
		// A negative startIndex, or a repeatCount of 0 or less, turns ads off.
		return mRepeatCount > 0 && mStartIndex >= 0;
	}

	private boolean isAd(int position) {
		// With startIndex 2 and repeatCount 3, ads sit at rows 2, 6, 10, and so on.
		return hasAds() && position >= mStartIndex && (position - mStartIndex) % (mRepeatCount + 1) == 0;
	}

	/** Items and the ads between them; an ad never ends the list. */
	@Override
	public int getCount() {
		int items = super.getCount();
		if (!hasAds() || items <= mStartIndex) {
			return items;
		}
		// With 10 items, start 2 and repeat 3: 10 + 1 + 7/3 = 13 rows. Ads are at 2, 6 and 10, and
		// items fill rows 11 and 12. With exactly startIndex items, no ad is added.
		return items + 1 + (items - mStartIndex - 1) / mRepeatCount;
	}

	/** The item index shown at a list row, or -1 for an ad row. */
	public int getItemIndexFromPosition(int position) {
		if (!hasAds() || position < mStartIndex) {
			return position;
		}
		if (isAd(position)) {
			return -1;
		}
		// Subtracts the ads at or before this row. For example, row 7 (start 2, repeat 3) gives 7
		// - (1 + 5/4) = 5.
		return position - (1 + (position - mStartIndex) / (mRepeatCount + 1));
	}

	/** The item at a list row; null for an ad row. */
	@Override
	public Object getItem(int position) {
		int itemIndex = getItemIndexFromPosition(position);
		return itemIndex < 0 ? null : super.getItem(itemIndex);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public int getViewTypeCount() {
		return 2;
	}

	@Override
	public int getItemViewType(int position) {
		return isAd(position) ? TYPE_AD : TYPE_ITEM;
	}

	@Override
	public boolean areAllItemsEnabled() {
		// True only when there are no ad rows, since ad rows are disabled.
		return getCount() == super.getCount();
	}

	@Override
	public boolean isEnabled(int position) {
		return !isAd(position);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (isAd(position)) {
			return getAdView(position, convertView, parent);
		}
		int itemIndex = getItemIndexFromPosition(position);
		View view = convertView;
		// Ad rows and untagged views are rebuilt, so buildItemView must tag its view for the view
		// to be reused.
		if (view == null || view.getTag() == null || view.getTag() instanceof AdViewHolder) {
			view = buildItemView(itemIndex, parent);
		}
		recycleItemView(view, itemIndex);
		return view;
	}

	private View getAdView(int position, View convertView, ViewGroup parent) {
		View view = convertView;
		AdViewHolder holder;
		if (view != null && view.getTag() instanceof AdViewHolder) {
			holder = (AdViewHolder) view.getTag();
		} else {
			view = LayoutInflater.from(getContext()).inflate(mAdLayoutResId, parent, false);
			view.setClickable(true);
			holder = new AdViewHolder();
			holder.adWebView = (AdWebView) view.findViewById(mAdWebViewResId);
			holder.adWebView.setCache(mAdLoadQueue);
			view.setTag(holder);
		}
		// The slot counts ads from 0. For example, row 6 (start 2, repeat 3) is slot 1.
		String adUrl = generateAdUrl((position - mStartIndex) / (mRepeatCount + 1), holder.adWebView);
		// A recycled view already showing this slot's ad keeps it. Otherwise it leaves the queue's
		// listeners before the new ad loads.
		if (!adUrl.equals(holder.adUrl)) {
			mAdLoadQueue.removeListener(holder.adWebView);
			holder.adUrl = adUrl;
			holder.adWebView.loadIfCached(adUrl);
		}
		return view;
	}

	/** The ad server's address for one ad slot of this list, the same on every call. */
	protected String generateAdUrl(int slot, AdWebView adWebView) {
		String url = getContext().getString(R.string.ad_server_path);
		url = url + "SITE=" + mSite + "/";
		url = url + "AREA=" + mArea + "/";
		// The same page id is sent as both acc_random and pageid.
		url = url + "acc_random=" + mPageId + "/";
		url = url + "pageid=" + mPageId + "/";
		url = url + "CUSTOMER=ANDROID.APP/";
		url = url + "POSITION=" + slot + "/";
		url = url + "?useragent=" + Uri.encode(adWebView.getSettings().getUserAgentString());
		return url;
	}
}
