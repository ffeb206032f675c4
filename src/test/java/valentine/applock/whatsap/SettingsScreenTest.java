/*
 * Opens LockAppLockerPreferenceActivity through the launch intent the package manager reports for
 * this app, which also checks that it is the launcher entry. It then changes preferences through
 * the preference objects and reads them back through AppLockSettings. The tests cover defaults,
 * fallbacks for a disabled or unparsable timeout and an unparsable question, and the first list
 * row toggling the service flag along with starting or stopping LockDetectorService.
 */
package valentine.applock.whatsap;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.preference.CheckBoxPreference;
import android.preference.EditTextPreference;
import android.preference.ListPreference;
import android.preference.PreferenceManager;

import org.junit.Test;
import org.robolectric.Robolectric;

public class SettingsScreenTest extends AppLockTestCase
{
	/** Starts the app as the launcher does. */
	private LockAppLockerPreferenceActivity start()
	{
		Intent launch = app.getPackageManager().getLaunchIntentForPackage( app.getPackageName() );
		assertEquals( LockAppLockerPreferenceActivity.class.getName() , launch.getComponent().getClassName() );
		return Robolectric.buildActivity( LockAppLockerPreferenceActivity.class , launch ).setup().visible().get();
	}

	@SuppressWarnings( "deprecation" )
	@Test
	public void whatIsSetOnTheScreenIsWhatSettingsReturn()
	{
		LockAppLockerPreferenceActivity activity = start();
		assertEquals( "1234" , settings().getPassword() );
		assertEquals( 0 , settings().getSecurityQuestion() );
		// With no answer set, the answer is null, and LockScreenActivity never matches it.
		assertNull( settings().getSecurityAnswer() );

		( (EditTextPreference) activity.findPreference( "password" ) ).setText( "9876" );
		( (EditTextPreference) activity.findPreference( "relock_timeout" ) ).setText( "5" );
		( (ListPreference) activity.findPreference( "security_question" ) ).setValue( "2" );
		( (EditTextPreference) activity.findPreference( "security_answer" ) ).setText( "Rex" );
		assertEquals( "9876" , settings().getPassword() );
		// The text "5" entered in the timeout field comes back as the integer 5.
		assertEquals( 5 , settings().getRelockTimeout() );
		assertEquals( 2 , settings().getSecurityQuestion() );
		assertEquals( "Rex" , settings().getSecurityAnswer() );

		( (CheckBoxPreference) activity.findPreference( "relock_policy" ) ).setChecked( false );
		// With relock_policy unchecked, the timeout reads -1 even though "5" is still stored.
		assertEquals( -1 , settings().getRelockTimeout() );
		( (CheckBoxPreference) activity.findPreference( "relock_policy" ) ).setChecked( true );
		( (EditTextPreference) activity.findPreference( "relock_timeout" ) ).setText( "soon" );
		// Unparsable text such as "soon" also reads as -1 while the policy is on.
		assertEquals( -1 , settings().getRelockTimeout() );
		PreferenceManager.getDefaultSharedPreferences( app ).edit().putString( "security_question" , "x" ).commit();
		// An unparsable question falls back to 0, which keeps the index valid for the lock
		// screen's array lookup.
		assertEquals( 0 , settings().getSecurityQuestion() );
	}

	@Test
	public void switchingTheLockStartsAndStopsTheService()
	{
		LockAppLockerPreferenceActivity activity = start();
		assertNull( shadowOf( app ).getNextStartedService() );

		// Row 0 is the lock switch. One click turns the flag on and starts LockDetectorService,
		// and the next click turns it off and stops the service.
		activity.getListView().performItemClick( null , 0 , 0 );
		assertTrue( settings().isServiceEnabled() );
		assertService( shadowOf( app ).getNextStartedService() );

		activity.getListView().performItemClick( null , 0 , 0 );
		assertFalse( settings().isServiceEnabled() );
		assertService( shadowOf( app ).getNextStoppedService() );
	}

	@Test
	public void openingWithTheLockOnStartsTheService()
	{
		// With the flag already stored as on, opening the screen alone starts the service.
		settings().setServiceEnabled( true );
		start();
		assertService( shadowOf( app ).getNextStartedService() );
	}

	/**
	 * Compares only the component class name, not the action or extras.
	 */
	private static void assertService( Intent intent )
	{
		assertEquals( LockDetectorService.class.getName() , intent.getComponent().getClassName() );
	}
}
