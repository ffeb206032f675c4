/*
 * Runs LockDetectorService under Robolectric. The shadow ActivityManager's task list is what the
 * service sees as the foreground. The test checks that an installed locked package on top makes
 * the service start LockScreenActivity with package and activity extras. It then checks that
 * destroying the service ends the monitor thread held in its static monitorThread field.
 */
package valentine.applock.whatsap;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import java.lang.reflect.Field;
import java.util.Collections;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ServiceController;

public class LockDetectorServiceTest extends AppLockTestCase
{
	private void putOnTop( String packageName )
	{
		ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
		// The final assertion expects the activity extra ".Main", which is this class name without
		// the package prefix.
		task.topActivity = new ComponentName( packageName , packageName + ".Main" );
		shadowOf( (ActivityManager) app.getSystemService( Context.ACTIVITY_SERVICE ) ).setTasks( Collections.singletonList( task ) );
	}

	@Test
	public void runningServiceLocksTheLockedPackageOnTopUntilDestroyed() throws Exception
	{
		putOnTop( "com.example.uninstalled" ); // its lookup fails, and the monitor goes on
		ServiceController<LockDetectorService> service = Robolectric.buildService( LockDetectorService.class ).create().startCommand( 0 , 0 );
		// Gives the monitor time to poll the uninstalled package first, so the test covers that a
		// failed lookup does not stop it.
		Thread.sleep( 500 );
		install( "com.whatsapp" );
		putOnTop( "com.whatsapp" );
		Intent lock = null;
		// Polls for up to 10 s because the start comes from another thread. If nothing arrives,
		// lock stays null and the later assertion throws.
		for ( long end = System.currentTimeMillis() + 10000 ; lock == null && System.currentTimeMillis() < end ; Thread.sleep( 10 ) )
			lock = shadowOf( app ).getNextStartedActivity();
		service.destroy();

		assertEquals( LockScreenActivity.class.getName() , lock.getComponent().getClassName() );
		assertEquals( "com.whatsapp" , lock.getStringExtra( "locked package name" ) );
		assertEquals( ".Main" , lock.getStringExtra( "locked activity name" ) );
		Field field = LockDetectorService.class.getDeclaredField( "monitorThread" );
		field.setAccessible( true );
		// The target is null because monitorThread is static.
		Thread monitor = (Thread) field.get( null );
		// The join is bounded, so a thread that outlives destroy fails the assertion instead of
		// hanging the test.
		monitor.join( 10000 );
		assertFalse( monitor.isAlive() );
	}
}
