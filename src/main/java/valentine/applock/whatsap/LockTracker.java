/*
 * Decides when to put LockScreenActivity in front of WhatsApp, using currentPackage as the app
 * last let through. A permission-guarded broadcast sent after a passed check marks that package as
 * current and, when a relock timeout is set, starts a timer; while the timer is pending, the
 * package is not locked again. For example, with a timeout of 5, WhatsApp reopened within 300000
 * ms of passing is let through.
 */
package valentine.applock.whatsap;

import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;

import java.util.Hashtable;
import java.util.List;

public final class LockTracker implements ForegroundListener 
{
    private Context context;
    private Handler handler;
    /**
     * Maps a package name to its pending ExpiryTask; an entry exists only while that package's
     * relock timer runs.
     */
    private Hashtable<String, Runnable> pendingExpiries = new Hashtable<String, Runnable>();
    private String currentPackage;
    private String lockScreenName;
    private ActivityManager activityManager;
    
    private final class ExpiryTask implements Runnable 
    {
        private String packageName;
        
        public ExpiryTask( String packageName ) 
        {
            this.packageName = packageName;
        }
    
        @Override
        public final void run() 
        {
            pendingExpiries.remove( packageName );
        }
    }

    public LockTracker( Context context ) 
    {
        this.context = context;
        // The Handler binds to the constructing thread's looper, so expiry tasks run on that
        // thread.
        handler = new Handler();
        activityManager = ( ActivityManager ) this.context.getSystemService( Context.ACTIVITY_SERVICE );
        List<ActivityManager.RunningTaskInfo> taskInfo = activityManager.getRunningTasks( 1 );
        // Null when no task is reported, which no package name equals.
        currentPackage = taskInfo.size() > 0 ? taskInfo.get(0).topActivity.getPackageName() : null;
        context.registerReceiver( new BroadcastReceiver() 
        {
            @Override
            public final void onReceive( Context context , Intent intent ) 
            {
                String packageName = intent.getStringExtra( "com.whatsapp.applocker.extra.package.name" );
                
                if ( AppLockSettings.getInstance( LockTracker.this.context ).getRelockTimeout() > 0 ) 
                {
                    if ( pendingExpiries.containsKey( packageName ) ) 
                    {
                        // Cancelling the earlier task lets a new pass restart the timer instead of
                        // running two.
                        handler.removeCallbacks( pendingExpiries.get( packageName ) );
                    }
                    
                    ExpiryTask task = new ExpiryTask( packageName );
                    pendingExpiries.put( packageName , task );
                    // The timeout is in minutes: 5 gives 5 * 1000 * 60 = 300000 ms.
                    handler.postDelayed( task , AppLockSettings.getInstance( LockTracker.this.context ).getRelockTimeout() * 1000 * 60 );
                }
                currentPackage = packageName;
            }
        } 
        , new IntentFilter( "com.whatsapp.applocker.applicationpassedtest" ) , "valentine.applock.whatsap.permission.PASSED_TEST" , null );
        // short class name as reported by the running task
        lockScreenName = ".LockScreenActivity";
    }
    
    @Override
    public synchronized void onForegroundChanged( String packageName , String activityName ) 
    {
        // The app already let through is ignored, so polling does not relaunch the lock screen for
        // it.
        if ( packageName.equals( currentPackage ) ) return;
        if ( packageName.equals( context.getPackageName() ) ) 
        {
            if ( activityName.equals( lockScreenName ) ) 
                return;
            else
            {
            	// There is no return after launching, so flow continues and the else branch below
            	// can set currentPackage to this app.
            	launchLockScreen( packageName , activityName );
            }
        }
        
        // With a pending timer, the package counts as recently unlocked.
        if ( AppLockSettings.getInstance( context ).getRelockTimeout() > 0 && pendingExpiries.containsKey( packageName ) ) 
            return;
        
        if ( packageName.equals("com.whatsapp") )
        {
	        Intent i = new Intent(context, LockScreenActivity.class);
	        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
	        i.putExtra("locked activity name", activityName).putExtra("locked package name",
	                packageName);
	        context.startActivity(i);
        }
        else
        	currentPackage = packageName;
    }
    
    private void launchLockScreen( String packageName , String activityName ) 
    {
        Intent i = new Intent( context , LockScreenActivity.class );
        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        i.putExtra("locked activity name", activityName).putExtra("locked package name", packageName);
      context.startActivity( i );
    }
}
