/*
 * Receives the package and short activity name of the current foreground app.
 */
package valentine.applock.whatsap;

public interface ForegroundListener
{
    void onForegroundChanged( String packageName , String className );
}
