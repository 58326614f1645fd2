/*
 * Robolectric tests of the screens before the app list: registration, sign-in and the
 * forgotten-password mailer. They work against the real "PWD" preferences, type into fields by id
 * and take each next started activity from the shadow. The mail test points the SendGrid outbox at
 * a temporary folder and runs AsyncTask work inline, so the sent message can be read back as a
 * file.
 */
package com.cyveria.applock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.widget.EditText;

import java.io.File;
import java.nio.file.Files;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

/** Registering, signing in to the app, and mailing a forgotten password. */
@RunWith(RobolectricTestRunner.class)
public class SignInTest
{
	@Rule
	public TemporaryFolder outbox = new TemporaryFolder();
	Application app;
	SharedPreferences pwd;

	@Before
	public void setUp()
	{
		app = RuntimeEnvironment.getApplication();
		pwd = app.getSharedPreferences("PWD", Context.MODE_PRIVATE);
	}

	private static void type(Activity screen, int field, String text)
	{
		((EditText) screen.findViewById(field)).setText(text);
	}

	/**
	 * Takes the next started activity off the queue, so each call sees only screens started since
	 * the previous call. Gives null when none was started.
	 */
	private static String nextScreen(Activity from)
	{
		Intent next = shadowOf(from).getNextStartedActivity();
		return next == null ? null : next.getComponent().getClassName();
	}

	@Test
	public void registeringSavesPasswordAndEmailAndOpensTheListButNotWithAnEmptyField()
	{
		UserRegisterActivity register = Robolectric.buildActivity(UserRegisterActivity.class).setup().get();
		type(register, R.id.et_password, "1234");
		register.findViewById(R.id.btn_register).performClick();
		assertEquals("Please enter password and e-mail", ShadowToast.getTextOfLatestToast());
		// The default "NA" comes back, showing that nothing was stored when only the password was
		// filled in.
		assertEquals("NA", pwd.getString("PASS", "NA"));
		assertNull(nextScreen(register));

		type(register, R.id.et_email, "me@mail.test");
		register.findViewById(R.id.btn_register).performClick();
		assertEquals("1234", pwd.getString("PASS", "NA"));
		assertEquals("me@mail.test", pwd.getString("EMAIL", "NA"));
		assertEquals(AppsReaderDetailsActivity.class.getName(), nextScreen(register));
	}

	@Test
	public void onlyTheRightPasswordOpensTheListAndForgotOpensTheMailer()
	{
		pwd.edit().putString("PASS", "1234").commit();
		CatchActivity signIn = Robolectric.buildActivity(CatchActivity.class).setup().get();
		// An empty entry and a wrong one are both refused with the same toast and no navigation.
		for (String wrong : new String[] { "", "4321" })
		{
			type(signIn, R.id.et_password, wrong);
			signIn.findViewById(R.id.btn_unlock).performClick();
			assertEquals("Wrong Password", ShadowToast.getTextOfLatestToast());
			assertNull(nextScreen(signIn));
		}
		signIn.findViewById(R.id.btn_forgot).performClick();
		assertEquals(ForgetPassWord.class.getName(), nextScreen(signIn));
		type(signIn, R.id.et_password, "1234");
		signIn.findViewById(R.id.btn_unlock).performClick();
		assertEquals(AppsReaderDetailsActivity.class.getName(), nextScreen(signIn));
	}

	@Test
	public void forgotMailsThePasswordToTheStoredEmailThenSignsIn() throws Exception
	{
		pwd.edit().putString("PASS", "1234").putString("EMAIL", "me@mail.test").commit();
		// The SendGrid class used here writes each message into the folder named by this property.
		System.setProperty("sendgrid.outbox", outbox.getRoot().getPath());
		// AsyncTask bodies run on the calling thread. idle() then delivers the posted result,
		// which shows the toast and opens sign-in.
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		ForgetPassWord forgot = Robolectric.buildActivity(ForgetPassWord.class).setup().get();
		forgot.findViewById(R.id.btn_set).performClick();
		shadowOf(Looper.getMainLooper()).idle();

		File[] mails = outbox.getRoot().listFiles();
		assertEquals(1, mails.length);
		String mail = new String(Files.readAllBytes(mails[0].toPath()), "UTF-8");
		assertTrue(mail.contains("To: me@mail.test"));
		assertTrue(mail.contains("your password is::  1234"));
		assertEquals("Please Check Your mail id", ShadowToast.getTextOfLatestToast());
		assertEquals(CatchActivity.class.getName(), nextScreen(forgot));
	}

	@Test
	public void forgotWithoutAConnectionSendsNothingAndCancelGoesHome()
	{
		ConnectivityManager net = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
		// NetworkUtil counts a null active network as no connection.
		shadowOf(net).setActiveNetworkInfo(null);
		ForgetPassWord forgot = Robolectric.buildActivity(ForgetPassWord.class).setup().get();
		forgot.findViewById(R.id.btn_set).performClick();
		assertEquals("Please Check Internet Connection", ShadowToast.getTextOfLatestToast());
		assertNull(nextScreen(forgot));

		forgot.findViewById(R.id.btn_cancel).performClick();
		// Cancel goes to the home screen and finishes this activity.
		assertTrue(shadowOf(forgot).getNextStartedActivity().hasCategory(Intent.CATEGORY_HOME));
		assertTrue(forgot.isFinishing());
	}
}
