/*
 * Collects a password and an e-mail and stores them under "PASS" and "EMAIL" in the private "PWD"
 * preferences, which the sign-in and lock screens read. It saves them only when both fields are
 * non-empty, then opens the app list and finishes.
 */
package com.cyveria.applock;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

/**
 * First run: the user sets the password and the e-mail that ForgetPassWord mails it to.
 */
public class UserRegisterActivity extends Activity
{
	EditText password, email;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_register);
		password = (EditText)findViewById(R.id.et_password);
		email = (EditText)findViewById(R.id.et_email);
	}

	public void register(View v)
	{
		String pass = password.getText().toString();
		String mail = email.getText().toString();
		// Only emptiness is checked here. The e-mail's form is not validated, and a field holding
		// only spaces counts as filled.
		if (pass.length() == 0 || mail.length() == 0)
		{
			Toast.makeText(getApplicationContext(), "Please enter password and e-mail", Toast.LENGTH_SHORT).show();
			return;
		}
		getSharedPreferences("PWD", MODE_PRIVATE).edit().putString("PASS", pass).putString("EMAIL", mail).commit();
		startActivity(new Intent(UserRegisterActivity.this, AppsReaderDetailsActivity.class));
		finish();
	}
}
