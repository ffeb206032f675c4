/*
 * Tests LockTracker, which is fed foreground changes as (package, activity) pairs and starts
 * LockScreenActivity for a locked one. The tests show which foregrounds trigger a lock. They show
 * that a passed-test broadcast sent from another package's context is ignored. They also show that
 * a correct unlock through the real lock screen keeps the package open until the relock timeout
 * elapses on the main looper's clock.
 */
package valentine.applock.whatsap;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.widget.EditText;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.Robolectric;

public class LockTrackerTest extends AppLockTestCase
{
	@Test
	public void locksTheLockedPackageAndThisAppOutsideItsLockScreen()
	{
		LockTracker tracker = new LockTracker( app );
		tracker.onForegroundChanged( "com.whatsapp" , ".Main" );
		Intent lock = shadowOf( app ).getNextStartedActivity();
		assertEquals( LockScreenActivity.class.getName() , lock.getComponent().getClassName() );
		assertEquals( "com.whatsapp" , lock.getStringExtra( "locked package name" ) );
		assertEquals( ".Main" , lock.getStringExtra( "locked activity name" ) );

		// The app's own lock screen coming to the front starts nothing, and neither does an
		// unlocked package such as the calculator.
		tracker.onForegroundChanged( app.getPackageName() , ".LockScreenActivity" );
		tracker.onForegroundChanged( "com.android.calculator2" , ".Calculator" );
		assertNull( shadowOf( app ).getNextStartedActivity() );

		// Any other activity of this app, such as its settings screen, is locked under the app's
		// own package name.
		tracker.onForegroundChanged( app.getPackageName() , ".LockAppLockerPreferenceActivity" );
		lock = shadowOf( app ).getNextStartedActivity();
		assertEquals( app.getPackageName() , lock.getStringExtra( "locked package name" ) );
	}

	@Test
	public void passedTestFromAnotherAppDoesNotUnlock() throws Exception
	{
		install( "com.example.other" );
		LockTracker tracker = new LockTracker( app );
		// The broadcast is sent from another package's context. A lock must still start, so the
		// tracker rejects it.
		app.createPackageContext( "com.example.other" , 0 ).sendBroadcast( new Intent( "com.whatsapp.applocker.applicationpassedtest" )
				.putExtra( "com.whatsapp.applocker.extra.package.name" , "com.whatsapp" ) );
		// Delivers the broadcast before the foreground change, so it would already have taken
		// effect if it were accepted.
		shadowOf( Looper.getMainLooper() ).idle();
		tracker.onForegroundChanged( "com.whatsapp" , ".Main" );
		assertNotNull( shadowOf( app ).getNextStartedActivity() );
	}

	@Test
	public void passedPackageStaysOpenUntilTheRelockTimeout()
	{
		settings().setPassword( "2580" );
		// Stored as a string. The timing below shows "2" means 2 minutes: a return after 119 s
		// stays open, and a return after 120 s locks.
		PreferenceManager.getDefaultSharedPreferences( app ).edit().putString( "relock_timeout" , "2" ).commit();
		LockTracker tracker = new LockTracker( app );
		tracker.onForegroundChanged( "com.whatsapp" , ".Main" );
		LockScreenActivity lockScreen = Robolectric.buildActivity( LockScreenActivity.class , shadowOf( app ).getNextStartedActivity() ).setup().get();
		( (EditText) lockScreen.findViewById( R.id.input ) ).setText( "2580" );
		lockScreen.findViewById( R.id.unlock ).performClick();
		// Delivers the passed-test broadcast that the lock screen sent on unlock to the tracker's
		// receiver.
		shadowOf( Looper.getMainLooper() ).idle();

		tracker.onForegroundChanged( "com.whatsapp" , ".Main" );
		tracker.onForegroundChanged( "com.android.launcher" , ".Launcher" );
		// The clock is now 119 s past the unlock and first departure, just short of the 120 s
		// timeout.
		shadowOf( Looper.getMainLooper() ).idleFor( Duration.ofSeconds( 119 ) );
		tracker.onForegroundChanged( "com.whatsapp" , ".Main" );
		assertNull( shadowOf( app ).getNextStartedActivity() );

		tracker.onForegroundChanged( "com.android.launcher" , ".Launcher" );
		// One more second makes 120 s, so the return locks. The second trip to the launcher did
		// not restart the count.
		shadowOf( Looper.getMainLooper() ).idleFor( Duration.ofSeconds( 1 ) );
		tracker.onForegroundChanged( "com.whatsapp" , ".Main" );
		assertEquals( "com.whatsapp" , shadowOf( app ).getNextStartedActivity().getStringExtra( "locked package name" ) );
	}
}
