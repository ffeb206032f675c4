/*
 * Background service that, on each start, runs a thread that polls the top running task every 100
 * ms and passes its package and short activity name to a LockTracker. onCreate looks up
 * startForeground and stopForeground by reflection, and onDestroy interrupts the thread and
 * removes the foreground notification, using the reflected method when it was found. START_STICKY
 * asks the system to restart the service after it is killed.
 */
package valentine.applock.whatsap;

import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.IBinder;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.regex.Pattern;

public class LockDetectorService extends Service 
{
	private NotificationManager mNotificationManager;
    
    private Method mStartForeground;
    private Method mStopForeground;
    
    private Object[] mStartForegroundArgs = new Object[2];
    private Object[] mStopForegroundArgs = new Object[1];
  
    /**
     * The static values below are filled from string resources in onCreate.
     */
    private static Pattern mActivityNamePattern;
    
    private static String logcatCommand;
    private static String logcatClearCommand;

    private static final Class<?>[] mStartForegroundSignature = new Class[] 
	{
        int.class , Notification.class
    };
    
    private static final Class<?>[] mStopForegroundSignature = new Class[] 
    {
        boolean.class
    };
    
    private static boolean initialized = false;
    private static Thread monitorThread;
    private LockTracker tracker;
    
    @Override
    public IBinder onBind( Intent intent ) 
    {
        return null;
    }
    
    @Override
    public void onLowMemory() 
    {
    	super.onLowMemory();
    }
    
    @Override
    public void onTrimMemory( int level ) 
    {
    	super.onTrimMemory( level );
    }
   
    @Override
    public void onCreate() 
    {
        if ( !initialized ) 
        {
            mActivityNamePattern = Pattern.compile( getResources().getString( R.string.activity_name_pattern ) , Pattern.CASE_INSENSITIVE );
            logcatCommand = getResources().getString( R.string.logcat_command );
            logcatClearCommand = getResources().getString( R.string.logcat_clear_command );
        }
        
        mNotificationManager = (NotificationManager)getSystemService( NOTIFICATION_SERVICE );
        
        try 
        {
            // getMethod finds only public methods with exactly these parameter types; if either is
            // missing, both stay null and onDestroy uses the notification fallback.
            mStartForeground = getClass().getMethod( "startForeground" , mStartForegroundSignature );
            mStopForeground = getClass().getMethod( "stopForeground" , mStopForegroundSignature );
        } 
        catch ( NoSuchMethodException e ) 
        {
            mStartForeground = mStopForeground = null;
        }
    }
    
    @Override
    public void onDestroy() 
    {
    	// Stops the polling loop; monitorThread is static, so this reaches the thread started by
    	// the latest startMonitoring.
    	monitorThread.interrupt();
    	
        // Make sure our notification is gone.
        if ( mStopForeground != null ) 
        {
            // TRUE asks stopForeground to also remove the notification.
            mStopForegroundArgs[0] = Boolean.TRUE;
            
            try 
            {
                // Exceptions from the reflective call are ignored, so destruction continues.
                mStopForeground.invoke( this , mStopForegroundArgs );
            } 
            catch ( InvocationTargetException e ) 
            {

            } 
            catch ( IllegalAccessException e ) 
            {

            }
        } 
        else 
        {
            mNotificationManager.cancel( R.string.service_running );
            stopForeground( false );
        }
    }
    
    @Override
    public void onStart( Intent intent , int startId ) 
    {
    	// onStart and onStartCommand both begin monitoring; a repeated start replaces the running
    	// thread.
    	startMonitoring();
    }
    
	@Override
	public int onStartCommand( Intent intent , int flags , int startId ) 
	{
		startMonitoring();
		return( START_STICKY );
	}
	
	private void startMonitoring()
	{
		// The previous thread is interrupted so it leaves its loop before the new one takes over.
		if ( monitorThread != null ) 
			monitorThread.interrupt();
        
        // The tracker is kept across starts, so its pending relock timers and its one registered
        // receiver survive restarts.
        if ( tracker == null )
        	tracker = new LockTracker( LockDetectorService.this );
        monitorThread = new MonitorThread( tracker );
        monitorThread.start();
	}
    
	/**
	 * Polls the top running task and reports its package and activity to the listener.
	 */
	private final class MonitorThread extends Thread 
	{
		ForegroundListener listener;
	
		public MonitorThread( ForegroundListener listener ) 
		{
			super();
			this.listener = listener;
		}
	
		@Override
		public final void run() 
		{
			// Each pass sleeps 100 ms, then asks for the single top running task and reports it,
			// so the listener is called about ten times a second even when nothing has changed.
			while ( !isInterrupted() ) 
			{
				try 
				{
					Thread.sleep(100);
					ActivityManager am = (ActivityManager) getBaseContext().getSystemService(ACTIVITY_SERVICE);
					ActivityManager.RunningTaskInfo foregroundTaskInfo = am.getRunningTasks( 1 ).get(0);
					
					String runningPackage = foregroundTaskInfo.topActivity.getPackageName();
					PackageManager pm = getBaseContext().getPackageManager();
					String runningActivity = foregroundTaskInfo.topActivity.getShortClassName();
					try 
					{
						pm.getPackageInfo( runningPackage , 0 );
					} 
					catch (PackageManager.NameNotFoundException e) 
					{
						e.printStackTrace();
					}

					if ( listener != null ) 
					{
						listener.onForegroundChanged( runningPackage , runningActivity );
					}
				} 
				catch ( InterruptedException e ) 
				{
					// An interrupt during sleep clears the flag, so it is set again and the loop
					// exits.
					Thread.currentThread().interrupt();
					break;
				}
			}
		}
	}
}
