package com.telvazo.sabrefree.marketplace;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.telvazo.sabrefree.R;

/**
 * Intents that open the publisher's store pages. Each getter returns null when no installed app
 * can open the page. It only opens pages: nothing is sold or unlocked here.
 */
public class MarketPlace {

	private Context mContext;
	
	public MarketPlace(Context context) {
		mContext = context;
	}
	
	
	/* start - store page intents */
	public Intent getViewAllPublisherAppsIntent(Context context) {
		return getViewIntent("market://search?q=pub:" + context.getString(R.string.market_publisher));
	}
	
	public Intent getViewPromoAppIntent(Context context) {
		return getViewIntent("market://details?id=" + context.getString(R.string.market_promo_package));
	}
	
	public Intent getViewPremiumAppIntent(Context context) {
		return getViewIntent("market://details?id=" + context.getString(R.string.market_premium_package));
	}
	/* end - store page intents */
	
	
	/* start - a view intent for the uri, or null when nothing can open it */
	private Intent getViewIntent(String uri) {
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(uri));
		if (mContext.getPackageManager().queryIntentActivities(intent, 0).isEmpty()) {
			return null;
		}
		return intent;
	}
	/* end - a view intent for the uri, or null when nothing can open it */
	
}
