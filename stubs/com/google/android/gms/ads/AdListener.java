// Stand-in for Google's ad SDK (an ad service, not rebuilt): the stand-in never loads an ad, so this is never called.
package com.google.android.gms.ads;

public abstract class AdListener
{
	public void onAdLoaded()
	{
	}
}
