// Stand-in for MobileCore's ad SDK (an ad service, not rebuilt): nothing loads and nothing shows.
package com.ironsource.mobilcore;

import android.app.Activity;

public final class MobileCore
{
	public enum LOG_TYPE { PRODUCTION }

	public enum AD_UNITS { INTERSTITIAL }

	public static void init( Activity activity , String devHash , LOG_TYPE logType , AD_UNITS... adUnits )
	{
	}

	public static void showInterstitial( Activity activity , Object listener )
	{
	}
}
