package unnamed;

import javax.microedition.io.Connector;
import javax.wireless.messaging.MessageConnection;
import javax.wireless.messaging.TextMessage;

import multime.MultiME;

/**
 * Sends one text message on its own thread. Callers wait for threadFinished, then read sent and
 * errorMessage.
 */
public final class SmsSender extends Thread
{
	static
	{
		MultiME.classLoaded("lm");
	}

	public SmsSender(String loNumer, String loTytul, String loOpis)
	{
		phone = loNumer;
		message = loTytul;
		details = loOpis;
		threadFinished = false;
	}

	public final void run()
	{
		threadFinished = false;
		try
		{
			// Opens a Wireless Messaging API connection addressed by the phone number.
			MessageConnection conn = (MessageConnection) Connector.open("sms://" + phone);
			TextMessage tmsg = (TextMessage) conn.newMessage(MessageConnection.TEXT_MESSAGE);
			tmsg.setPayloadText(message);
			conn.send(tmsg);
			sent = true;
			conn.close();
		}
		catch (Exception _ex)
		{
			sent = false;
			// An IllegalArgumentException leaves errorMessage unchanged. Every other failure sets
			// it.
			if (!(_ex instanceof IllegalArgumentException))
			{
				String s = getDetailsHtml();
				errorMessage = Strings.get(Strings.SMS_ERROR) + s;
			}
		}
		threadFinished = true;
	}

	/**
	 * Returns an empty string when there are no details. Otherwise it fills the <text> and <phone>
	 * placeholders with font-tagged paragraphs.
	 */
	private String getDetailsHtml()
	{
		String s = "";
		if (details != null)
		{
			String X = Strings.get(Strings.SMS_DETAILS);
			X = Draw.replace(X, "<text>", "<p font=\"1\">" + details + "</p>");
			s = "<br>" + Draw.replace(X, "<phone>", "<p font=\"1\">" + phone + "</p>");
		}
		return s;
	}

	public final String getReportHtml()
	{
		String html = getDetailsHtml();
		return Strings.get(Strings.SMS_INFO) + html;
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
