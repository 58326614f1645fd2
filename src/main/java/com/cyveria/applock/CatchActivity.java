/*
 * Checks the typed text against the password stored under "PASS" in the private "PWD" preferences,
 * which UserRegisterActivity writes. The unlock and forgot buttons lead either on through
 * unlocked() or to ForgetPassWord. A subclass changes only what a correct password does.
 */
package com.cyveria.applock;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

/**
 * Asks for the stored password before the app list opens.
 */
public class CatchActivity extends Activity
{
	EditText password;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_catch);
		password = (EditText)findViewById(R.id.et_password);
	}

	public void unlock(View v)
	{
		String pass = getSharedPreferences("PWD", MODE_PRIVATE).getString("PASS", "NA");
		if (password.getText().toString().equals(pass))
		{
			unlocked();
		}
		else
		{
			Toast.makeText(getApplicationContext(), "Wrong Password", Toast.LENGTH_SHORT).show();
		}
	}

	public void forgot(View v)
	{
		startActivity(new Intent(CatchActivity.this, ForgetPassWord.class));
	}

	/**
	 * Runs only after a match. finish() drops this screen, so Back from the app list does not
	 * return to it. ProtectLockerActivity overrides this method.
	 */
	protected void unlocked()
	{
		startActivity(new Intent(CatchActivity.this, AppsReaderDetailsActivity.class));
		finish();
	}
}
