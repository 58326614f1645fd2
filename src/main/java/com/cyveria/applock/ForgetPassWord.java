/*
 * Password recovery screen. When the user taps set and NetworkUtil reports a connection, an
 * AsyncTask uses the SendGrid library to mail the password stored in the "PWD" preferences to the
 * stored email. A progress dialog shows while it sends. A JSON reply whose message is "success"
 * finishes this screen and opens CatchActivity; any other reply, or an unparseable one, shows a
 * retry toast. Cancel finishes and jumps to the home screen.
 */
package com.cyveria.applock;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.github.sendgrid.SendGrid;

import org.json.JSONException;
import org.json.JSONObject;

public class ForgetPassWord extends Activity
{
	private TextView email_forget;
	public static String EXTRA_PATH = "com.remo.manage.locker.applocker";
	public static String EXTRA_PATH_CLASS_NAME = "com.remo.manage.locker.applocker.runningclass";
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.forgetpassword);
		
		email_forget = (TextView)findViewById(R.id.email_forget);
		// The stored email is only logged here; the TextView always gets fixed text.
		SharedPreferences prefs = getSharedPreferences("PWD", MODE_PRIVATE);
		String email = prefs.getString("EMAIL", "NA");
		email_forget.setText("Your new password sent to registerd mail id");
		Log.e("99999999999999",""+email);
		
		findViewById(R.id.btn_set).setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				int Connection =NetworkUtil.getConnectionStatus(getApplicationContext());
				// A status of 0 is treated as offline; any other value goes ahead with sending.
				if(Connection != 0)
				{
					// This text is passed to the task, but doInBackground declares its own email
					// from preferences, so the stored address is the one mailed.
					String email = email_forget.getText().toString(); 
					new SendGridSample(email).execute();	
				}
				else
				{
					Toast.makeText(getApplicationContext(), "Please Check Internet Connection", Toast.LENGTH_SHORT).show();
				}
			}
		});
		
		findViewById(R.id.btn_cancel).setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v) 
			{
				finish();
				Intent intent = new Intent(Intent.ACTION_MAIN);
				intent.addCategory(Intent.CATEGORY_HOME);
				// CLEAR_TASK together with NEW_TASK clears the home task's existing activities
				// before showing the home screen.
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
				startActivity(intent);	
			}
		});
		
		
	}
	
	public void alertDialog(String message)
	{
		AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
   	    alertDialogBuilder.setTitle("Login");
   	    alertDialogBuilder.setMessage(message).setCancelable(false)
   	    	
             .setPositiveButton("Done",new DialogInterface.OnClickListener() {
                 public void onClick(DialogInterface dialog,int id) {
                     dialog.cancel();
                     }
                 });
         AlertDialog alertDialog = alertDialogBuilder.show();
	}
	
		
		/**
		 * onPreExecute and onPostExecute run on the UI thread around doInBackground on a worker
		 * thread, so the dialog is created and dismissed on the UI thread.
		 */
		public class SendGridSample extends AsyncTask<Void, String, String> 
		{
			String email;
			ProgressDialog pg;

		    public SendGridSample(String semail)
		    {
		        email = semail;
		    }

		    @Override
		    protected void onPreExecute() 
		    {
		    	super.onPreExecute();
		    	 pg = new ProgressDialog(ForgetPassWord.this);
		    	 pg.setMessage("Sending verification Code");
		    	 pg.setTitle("Please wait...");
		    	 pg.show();
		    }
		    
		    @Override
		    protected String doInBackground(Void... params)
		    {  
		    	Log.e("##############",""+email);
		    	SharedPreferences prefs = getSharedPreferences("PWD", MODE_PRIVATE);
				String pass = prefs.getString("PASS", "NA");
				// Either value falls back to "NA" when nothing has been stored.
				String email = prefs.getString("EMAIL", "NA");
		    	
		    	SendGrid sendgrid = new SendGrid("SENDGRID_USER", "SENDGRID_PASSWORD");
			   sendgrid.addTo(""+email);
			    sendgrid.setFrom("noreply@mailer.example");
			    sendgrid.setSubject("super app lock");
			    sendgrid.setText("Dear user, \n Thanks for using super fast Locker!!! \n your password is::  " + pass + "\n please keep password safely \n\n Sincerely, \n Support Crew.");
			    // send() returns the reply body as a string, which becomes onPostExecute's
			    // argument.
			    String response =  sendgrid.send();
		        Log.e("!!!!!!!!!",""+response);
		        return response;  
		    }


		    @Override
		    protected void onPostExecute(String response) 
		    {
		    	super.onPostExecute(response);
		        // The dialog is dismissed before parsing, so it closes whether or not sending
		        // succeeded.
		        pg.cancel();
		        	Log.e("!!!!!!!!!",""+response);
		    		
		        			
		    			try
		    			{
		    				// A missing "message" key throws JSONException and takes the same
		    				// retry path as a non-success reply.
		    				JSONObject jsonObj = new JSONObject(response);
		    				if(jsonObj.getString("message").equals("success"))  
		    				{
		    					Toast.makeText(getApplicationContext(), "Please Check Your mail id", Toast.LENGTH_SHORT).show();
		    					finish();
		    					Intent itnt = new Intent(ForgetPassWord.this,CatchActivity.class);
		    					startActivity(itnt);
		    				}
		    				else
		    				{
		    					Toast.makeText(getApplicationContext(), "Mail not sent, please try again", Toast.LENGTH_SHORT).show();
		    				}
		    			} catch (JSONException e1) 
		    			{
		    				e1.printStackTrace();
		    				Toast.makeText(getApplicationContext(), "Mail not sent, please try again", Toast.LENGTH_SHORT).show();
		    			}
		       
		    }
		}
	
}
