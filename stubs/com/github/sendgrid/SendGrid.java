/*
 * Replacement for the SendGrid mail client, whose service can't be reached from here. send()
 * delivers the composed message as a text file into an outbox folder, named by the system
 * property "sendgrid.outbox" (default: sendgrid-outbox under java.io.tmpdir), and answers in the
 * service's JSON form: {"message":"success"}, or {"message":"error","errors":[...]}.
 */
package com.github.sendgrid;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class SendGrid
{
	private final String user;
	private final List<String> to = new ArrayList<String>();
	private String from, subject, text;

	/**
	 * The password is ignored here, while the library's client sends it to authenticate.
	 */
	public SendGrid(String user, String password)
	{
		this.user = user;
	}

	public void addTo(String email)
	{
		to.add(email);
	}

	public void setFrom(String email)
	{
		from = email;
	}

	public void setSubject(String subject)
	{
		this.subject = subject;
	}

	public void setText(String text)
	{
		this.text = text;
	}

	/**
	 * Writes a file and answers locally instead of posting to the SendGrid service. The address
	 * check is this class's own.
	 */
	public String send()
	{
		JSONArray errors = new JSONArray();
		if (to.isEmpty())
		{
			errors.put("Missing destination email");
		}
		for (String email : to)
		{
			if (!email.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+"))
			{
				errors.put("Invalid email address " + email);
			}
		}
		try
		{
			if (errors.length() == 0)
			{
				File outbox = new File(System.getProperty("sendgrid.outbox", new File(System.getProperty("java.io.tmpdir"), "sendgrid-outbox").getPath()));
				outbox.mkdirs();
				File mail = File.createTempFile("mail-", ".txt", outbox);
				try (Writer w = new OutputStreamWriter(new FileOutputStream(mail), "UTF-8"))
				{
					w.write("X-Account: " + user + "\nFrom: " + from + "\nTo: " + String.join(", ", to) + "\nSubject: " + subject + "\n\n" + text + "\n");
				}
				return new JSONObject().put("message", "success").toString();
			}
			return new JSONObject().put("message", "error").put("errors", errors).toString();
		}
		catch (Exception e)
		{
			return "{\"message\":\"error\",\"errors\":[" + JSONObject.quote(String.valueOf(e)) + "]}";
		}
	}
}
