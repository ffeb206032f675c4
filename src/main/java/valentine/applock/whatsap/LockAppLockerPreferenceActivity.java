/*
 * Settings screen built from the preferences XML that starts or stops LockDetectorService to match
 * the service_enabled switch, and shows interstitial ads from several networks when it is created.
 * The switch writes the same default-preferences key that AppLockSettings.isServiceEnabled reads,
 * so the running service and the saved setting stay in step.
 */
package valentine.applock.whatsap;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceManager;

import com.applovin.adview.AppLovinInterstitialAd;
import com.applovin.sdk.AppLovinSdk;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.ironsource.mobilcore.MobileCore;

public class LockAppLockerPreferenceActivity extends PreferenceActivity
{
	private SharedPreferences prefs;
    private InterstitialAd interstitialAd;
    
    @Override
    @SuppressWarnings("deprecation")
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		addPreferencesFromResource( R.xml.preferences );
		
		// Restarts monitoring whenever the screen opens with the service already enabled.
		if ( AppLockSettings.getInstance( this ).isServiceEnabled() )
			startService( new Intent( this , LockDetectorService.class ) );
		
		findPreference( "service_enabled" ).setOnPreferenceChangeListener( new Preference.OnPreferenceChangeListener()
		{
			@Override
			public final boolean onPreferenceChange( Preference preference , Object newValue )
			{
				Intent service = new Intent( LockAppLockerPreferenceActivity.this , LockDetectorService.class );
				if ( (Boolean) newValue )
					startService( service );
				else
					stopService( service );
				// Returning true lets the preference store the new value.
				return true;
			}
		});
		
		interstitialAd = new InterstitialAd( LockAppLockerPreferenceActivity.this );
		interstitialAd.setAdUnitId( getResources().getString( R.string.interestial_id ) );

		interstitialAd.setAdListener( new AdListener() 
		{
			@Override
			public final void onAdLoaded() 
			{
				super.onAdLoaded();
				// The ad is shown as soon as it finishes loading, so the request at the end of
				// onCreate leads straight to display.
				showInterstitialIfLoaded();    
			}
		});
		
		prefs = PreferenceManager.getDefaultSharedPreferences( this );
		
		if ( !prefs.getBoolean( "startAppAdShown" , false ) )
		{
			MobileCore.init( LockAppLockerPreferenceActivity.this , getResources().getString( R.string.dev_hash_id ) , MobileCore.LOG_TYPE.PRODUCTION , MobileCore.AD_UNITS.INTERSTITIAL );
			AppLovinSdk.initializeSdk( LockAppLockerPreferenceActivity.this );
				
			// The show_interstitial flag flips on each pass, so creates alternate between a
			// MobileCore ad and the AppLovin, then AdHelper, then MobileCore fallback chain.
			if( prefs.getBoolean( "show_interstitial" , false ) ) 
			{
				SharedPreferences.Editor editor = prefs.edit();
				editor.putBoolean( "show_interstitial" , false );
				editor.commit();
				MobileCore.showInterstitial( this , null );
			}
			else 
			{
				SharedPreferences.Editor editor = prefs.edit();
				editor.putBoolean( "show_interstitial" , true );
				editor.commit();
				if( AppLovinInterstitialAd.isAdReadyToDisplay( this ) ) 
					AppLovinInterstitialAd.show( this );
				else
				{
					if( AdHelper.isAdLoaded() )
					{
						AdHelper.showAd();
						// showAd clears AdHelper's ad, so a fresh one is requested for a later
						// pass.
						AdHelper.loadAd( this );
					}
					else
						MobileCore.showInterstitial( this , null );
				}
			}
			
			SharedPreferences.Editor editor = prefs.edit();
			editor.putBoolean( "startAppAdShown" , false );
			editor.commit();
		}

		AdRequest adRequest = new AdRequest.Builder().build();
		// Requested after the listener is set so that onAdLoaded can show it.
		interstitialAd.loadAd( adRequest );
	}
	
	public final void showInterstitialIfLoaded()
	{
		// isLoaded guards the show so nothing is displayed before loading finishes.
		if ( interstitialAd.isLoaded() )
			interstitialAd.show();
	}

	@Override
	public boolean hasHeaders()
	{
		return super.hasHeaders();
	}

	@Override
	public void invalidateHeaders()
	{
		super.invalidateHeaders();
	}

	@Override
	public boolean isMultiPane()
	{
		return super.isMultiPane();
	}
}
