/*
 * Reads and writes the app locker's settings in the default shared preferences through one lazily
 * created shared instance, and parses string-valued entries into numbers with fallbacks.
 */
package valentine.applock.whatsap;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public final class AppLockSettings
{
    private SharedPreferences preferences;
    private static AppLockSettings instance;

    private AppLockSettings( Context context )
    {
        preferences = PreferenceManager.getDefaultSharedPreferences( context );
    }
    
    /**
     * The first caller's context fixes which preferences are used; contexts passed in later calls
     * are ignored.
     */
    public static AppLockSettings getInstance( Context context ) 
    {
        if ( instance == null ) 
            instance = new AppLockSettings( context );
        return instance;
    }
    
    public final void setServiceEnabled( Boolean enabled )
    {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean( "service_enabled" , enabled );
        // commit writes synchronously, so the value is stored before the method returns.
        editor.commit();
    }

    public final boolean isServiceEnabled()
    {
        return preferences.getBoolean( "service_enabled" , false );
    }

    public final void setPassword( String password )
    {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString( "password" , password );
        editor.commit();
    }

    public final String getPassword()
    {
        return preferences.getString( "password" , "1234" );   
    }

    public final int getRelockTimeout()
    {
        // The result is the stored timeout string as an int, e.g. "5" gives 5, which LockTracker
        // treats as minutes; a disabled relock_policy or a non-numeric value gives -1.
        if ( preferences.getBoolean( "relock_policy" , true ) ) 
        {
            try 
            {
                return Integer.parseInt( preferences.getString( "relock_timeout" , "-1" ) );
            } 
            catch ( Exception e ) 
            {}
        }
        return -1;
    }
    
    public final int getSecurityQuestion()
    {
        try 
        {
            // Missing or non-numeric values give 0.
            return Integer.parseInt( preferences.getString( "security_question" , "0" ) );
        } 
        catch ( Exception e ) 
        {
            return 0;
        }
    }
    
    public final void incrementSuccessCount()
    {
    	SharedPreferences.Editor editor = preferences.edit();
    	// Reads the current count and writes one more, so 3 becomes 4.
    	editor.putInt( "success_count" ,  getSuccessCount() + 1);
    	editor.commit();
    }
    
    public final int getSuccessCount()
    {
    	return preferences.getInt( "success_count" , 0 );
    }

    public final String getSecurityAnswer()
    {
        // Null when no answer has been stored.
        return preferences.getString("security_answer", null);
    }
}
