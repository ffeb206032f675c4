/*
 * Drives LockScreenActivity through its buttons, using a launch intent that names the locked
 * package. Each outcome is checked against the settings singleton, the latest toast and the
 * recorded broadcasts. open builds a fully set-up activity, and enter types text and then clicks
 * the given button.
 */
package valentine.applock.whatsap;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.preference.PreferenceManager;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class LockScreenActivityTest extends AppLockTestCase
{
	private LockScreenActivity open()
	{
		Intent lock = new Intent( app , LockScreenActivity.class ).putExtra( "locked package name" , "com.whatsapp" );
		return Robolectric.buildActivity( LockScreenActivity.class , lock ).setup().get();
	}

	private static void enter( LockScreenActivity lockScreen , String text , int button )
	{
		( (EditText) lockScreen.findViewById( R.id.input ) ).setText( text );
		lockScreen.findViewById( button ).performClick();
	}

	@Test
	public void rightPasswordCountsBroadcastsAndCloses()
	{
		LockScreenActivity lockScreen = open();
		// "1234" unlocks without setPassword because it is the default password, as
		// SettingsScreenTest also asserts.
		enter( lockScreen , "1234" , R.id.unlock );
		assertTrue( lockScreen.isFinishing() );
		assertEquals( 1 , settings().getSuccessCount() );
		Intent passed = shadowOf( app ).getBroadcastIntents().get( 0 );
		assertEquals( "com.whatsapp.applocker.applicationpassedtest" , passed.getAction() );
		assertEquals( "com.whatsapp" , passed.getStringExtra( "com.whatsapp.applocker.extra.package.name" ) );
	}

	@Test
	public void wrongOrEmptyPasswordSaysSoAndStaysLocked()
	{
		settings().setPassword( "9876" );
		LockScreenActivity lockScreen = open();
		enter( lockScreen , "1234" , R.id.unlock );
		assertEquals( app.getString( R.string.wrong_password ) , ShadowToast.getTextOfLatestToast() );
		// The empty entry comes after the wrong one, so both toasts are checked and neither
		// attempt counts or closes the screen.
		enter( lockScreen , "" , R.id.unlock );
		assertEquals( app.getString( R.string.empty_field ) , ShadowToast.getTextOfLatestToast() );
		assertFalse( lockScreen.isFinishing() );
		assertEquals( 0 , settings().getSuccessCount() );
		assertTrue( shadowOf( app ).getBroadcastIntents().isEmpty() );
	}

	@Test
	public void backGoesHomeNotIntoTheLockedApp()
	{
		LockScreenActivity lockScreen = open();
		// Called directly, and it must start the home screen without sending a passed-test
		// broadcast.
		lockScreen.onBackPressed();
		Intent home = shadowOf( app ).getNextStartedActivity();
		assertTrue( home.hasCategory( Intent.CATEGORY_HOME ) );
		assertTrue( shadowOf( app ).getBroadcastIntents().isEmpty() );
	}

	@Test
	public void securityAnswerUnlocksOnlyWhenItMatches()
	{
		LockScreenActivity lockScreen = open();
		// The forgot button ignores the text. It switches to question mode and clears the field.
		enter( lockScreen , "" , R.id.forgot );
		// No answer is stored by default (it reads as null), so any entry, here "1234", gets
		// wrong_answer.
		enter( lockScreen , "1234" , R.id.unlock );
		assertEquals( app.getString( R.string.wrong_answer ) , ShadowToast.getTextOfLatestToast() );
		assertFalse( lockScreen.isFinishing() );

		// Written as strings straight into preferences, which is where settings read the question
		// index and answer from. The second open then shows question 1.
		PreferenceManager.getDefaultSharedPreferences( app ).edit().putString( "security_question" , "1" ).putString( "security_answer" , "Lyon" ).commit();
		lockScreen = open();
		enter( lockScreen , "" , R.id.forgot );
		assertEquals( app.getResources().getStringArray( R.array.security_questions )[ 1 ] , ( (TextView) lockScreen.findViewById( R.id.message ) ).getText().toString() );
		// A wrong answer keeps the screen open, and only the exact stored answer "Lyon" finishes
		// it.
		enter( lockScreen , "Paris" , R.id.unlock );
		assertFalse( lockScreen.isFinishing() );
		enter( lockScreen , "Lyon" , R.id.unlock );
		assertTrue( lockScreen.isFinishing() );
	}
}
