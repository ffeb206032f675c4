/*
 * Base for the Robolectric tests. Before each test it nulls AppLockSettings' static "instance"
 * field by reflection, so the next getInstance call builds a fresh object on the current
 * application. install adds a package to the shadow package manager, and settings returns that
 * singleton.
 */
package valentine.applock.whatsap;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.pm.PackageInfo;

import java.lang.reflect.Field;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** AppLockSettings keeps a static instance: each test starts with one on its own application's preferences. */
@RunWith( RobolectricTestRunner.class )
public abstract class AppLockTestCase
{
	protected Application app;

	@Before
	public final void resetSettings() throws Exception
	{
		Field instance = AppLockSettings.class.getDeclaredField( "instance" );
		instance.setAccessible( true );
		// The target is null because the field is static. Without this, settings from an earlier
		// test would carry over.
		instance.set( null , null );
		app = RuntimeEnvironment.getApplication();
	}

	protected final void install( String packageName )
	{
		PackageInfo info = new PackageInfo();
		info.packageName = packageName;
		// Registering the package lets package lookups and createPackageContext succeed for it.
		shadowOf( app.getPackageManager() ).installPackage( info );
	}

	protected final AppLockSettings settings()
	{
		return AppLockSettings.getInstance( app );
	}
}
