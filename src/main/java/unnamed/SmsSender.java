/*
 * A background thread that sends one text SMS to phone through the wireless messaging API. The
 * caller starts it and polls threadFinished, then reads sent and errorMessage. On failure sent is
 * false, and errorMessage is built from a localized string plus details markup.
 */
package unnamed;

import javax.microedition.io.Connector;
import javax.wireless.messaging.MessageConnection;
import javax.wireless.messaging.TextMessage;

import multime.MultiME;

public final class SmsSender extends Thread
{
	static
	{
		MultiME.classLoaded("lm");
	}

	public SmsSender(String phone, String message, String details)
	{
		this.phone = phone;
		this.message = message;
		this.details = details;
		threadFinished = false;
	}

	public final void run()
	{
		threadFinished = false;
		try
		{
			MessageConnection conn = (MessageConnection) Connector.open("sms://" + phone);
			TextMessage tmsg = (TextMessage) conn.newMessage(MessageConnection.TEXT_MESSAGE);
			tmsg.setPayloadText(message);
			conn.send(tmsg);
			sent = true;
			conn.close();
		}
		catch (Exception e)
		{
			sent = false;
			// An IllegalArgumentException leaves errorMessage unset, so only other failures
			// produce a message.
			if (!(e instanceof IllegalArgumentException))
			{
				errorMessage = Strings.get(Strings.SMS_ERROR) + getDetailsHtml();
			}
		}
		threadFinished = true;
	}

	/**
	 * Fills the <text> and <phone> placeholders of a localized template with markup paragraphs;
	 * with null details the result is empty.
	 */
	private String getDetailsHtml()
	{
		String html = "";
		if (details != null)
		{
			String template = Strings.get(Strings.SMS_DETAILS);
			template = Draw.replace(template, "<text>", "<p font=\"1\">" + details + "</p>");
			html = "<br>" + Draw.replace(template, "<phone>", "<p font=\"1\">" + phone + "</p>");
		}
		return html;
	}

	public final String getReportHtml()
	{
		return Strings.get(Strings.SMS_INFO) + getDetailsHtml();
	}
	private String phone;
	private String message;
	private String details;
	public boolean sent = false;
	public boolean threadFinished = false;
	public String errorMessage;

	public static void staticClinitSuperClone()
	{
            MultiME.classLoaded("lm");
	}

	public static void staticSuperCleaningRoutine()
	{
	}
}
