// Stand-in for AppLovin's ad SDK (an ad service, not rebuilt): initialising does nothing.
package com.applovin.sdk;

import android.content.Context;

public final class AppLovinSdk
{
	public static void initializeSdk( Context context )
	{
	}
}
