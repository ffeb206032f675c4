// Stand-in for AppLovin's ad SDK (an ad service, not rebuilt): no ad is ever ready.
package com.applovin.adview;

import android.content.Context;

public final class AppLovinInterstitialAd
{
	public static boolean isAdReadyToDisplay( Context context )
	{
		return false;
	}

	public static void show( Context context )
	{
	}
}
