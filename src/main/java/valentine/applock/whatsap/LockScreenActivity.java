/*
 * Shows a lock screen that compares the typed text with the stored password, or with the stored
 * security answer once the forgot button has switched it into question mode. On a match it raises
 * the success count in the shared AppLockSettings, broadcasts a passed-test intent naming the
 * package from the launching intent's "locked package name" extra, and finishes. On any other
 * input it shows a toast and stays open. Back opens the home screen instead of closing the lock.
 */
package valentine.applock.whatsap;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

public class LockScreenActivity extends Activity implements View.OnClickListener
{
	private AppLockSettings settings;
	private TextView message;
	private EditText input;
	/**
	 * Set by the forgot button and never cleared here, so from then on this instance checks the
	 * security answer instead of the password.
	 */
	private boolean answeringQuestion;

	@Override
	public void onCreate( Bundle savedInstanceState )
	{
		super.onCreate( savedInstanceState );
		setContentView( R.layout.lock_screen );
		settings = AppLockSettings.getInstance( this );
		message = findViewById( R.id.message );
		input = findViewById( R.id.input );
		findViewById( R.id.unlock ).setOnClickListener( this );
		findViewById( R.id.forgot ).setOnClickListener( this );
	}

	@Override
	protected void onNewIntent( Intent intent )
	{
		super.onNewIntent( intent );
		// Without setIntent, getIntent would keep the first launch intent, and an unlock would
		// broadcast the package from the earlier launch.
		setIntent( intent );
	}

	@Override
	public void onClick( View view )
	{
		if ( view.getId() == R.id.forgot )
		{
			answeringQuestion = true;
			// The stored question is used directly as an array index, so it must lie within the
			// bounds of security_questions.
			message.setText( getResources().getStringArray( R.array.security_questions )[ settings.getSecurityQuestion() ] );
			// Clears the field so text typed as a password is not submitted as the answer.
			input.setText( "" );
			return;
		}

		String entered = input.getText().toString();
		// Empty input gets its own toast and is never treated as a wrong password or answer.
		if ( entered.length() == 0 )
			Toast.makeText( this , R.string.empty_field , Toast.LENGTH_SHORT ).show();
		else if ( entered.equals( answeringQuestion ? settings.getSecurityAnswer() : settings.getPassword() ) )
		{
			settings.incrementSuccessCount();
			Intent passed = new Intent( "com.whatsapp.applocker.applicationpassedtest" );
			// Copied from the launching intent, so the extra is null if the launcher left it out.
			passed.putExtra( "com.whatsapp.applocker.extra.package.name" , getIntent().getStringExtra( "locked package name" ) );
			sendBroadcast( passed );
			finish();
		}
		else
			Toast.makeText( this , answeringQuestion ? R.string.wrong_answer : R.string.wrong_password , Toast.LENGTH_SHORT ).show();
	}

	@Override
	public void onBackPressed()
	{
		// super is not called, so the lock screen is not finished and the locked app behind it
		// stays covered.
		Intent home = new Intent( Intent.ACTION_MAIN );
		home.addCategory( Intent.CATEGORY_HOME );
		home.addFlags( Intent.FLAG_ACTIVITY_NEW_TASK );
		startActivity( home );
	}
}
