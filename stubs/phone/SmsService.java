package phone;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Date;
import java.util.Map;
import java.util.Vector;

import javax.microedition.io.Connection;
import javax.wireless.messaging.Message;
import javax.wireless.messaging.MessageConnection;
import javax.wireless.messaging.MessageListener;
import javax.wireless.messaging.TextMessage;

import org.microemu.microedition.ImplFactory;
import org.microemu.microedition.ImplementationInitialization;
import org.microemu.microedition.io.ConnectorDelegate;

/**
 * Stand-in for the phone's SMS service. MicroEmulator's own sms connection sends nothing, so this
 * one, registered for the "sms" scheme (MicroEmulator's --impl phone.SmsService), keeps each text
 * it is sent in the outbox. A number that is not digits, with an optional leading '+', is refused.
 */
public final class SmsService implements ImplementationInitialization, ConnectorDelegate
{
	// Each sent message as { number, text }.
	public static final Vector outbox = new Vector();

	public void registerImplementation(Map parameters)
	{
		ImplFactory.registerGCF("sms", this);
	}

	public void notifyMIDletStart()
	{
	}

	public void notifyMIDletDestroyed()
	{
	}

	public Connection open(String name) throws IOException
	{
		return new Link(name.substring("sms://".length()));
	}

	public Connection open(String name, int mode) throws IOException
	{
		return open(name);
	}

	public Connection open(String name, int mode, boolean timeouts) throws IOException
	{
		return open(name);
	}

	public DataInputStream openDataInputStream(String name) throws IOException
	{
		throw new IOException("sms has no streams");
	}

	public DataOutputStream openDataOutputStream(String name) throws IOException
	{
		throw new IOException("sms has no streams");
	}

	public InputStream openInputStream(String name) throws IOException
	{
		throw new IOException("sms has no streams");
	}

	public OutputStream openOutputStream(String name) throws IOException
	{
		throw new IOException("sms has no streams");
	}

	private static final class Link implements MessageConnection
	{
		private final String number;

		Link(String number)
		{
			this.number = number;
		}

		public Message newMessage(String type)
		{
			return newMessage(type, "sms://" + number);
		}

		public Message newMessage(String type, String address)
		{
			// A text message is made whatever the type, unlike WMA, which gives a binary message
			// for the binary type and throws IllegalArgumentException for an unknown one.
			Text text = new Text();
			text.setAddress(address);
			return text;
		}

		public int numberOfSegments(Message message)
		{
			// Always one, unlike WMA, which counts the segments the message needs.
			return 1;
		}

		public Message receive() throws IOException
		{
			throw new IOException("nothing to receive");
		}

		public void send(Message message) throws IOException
		{
			String to = message.getAddress().substring("sms://".length());
			if (!to.matches("\\+?[0-9]+"))
				throw new IOException("no such number: " + to);
			outbox.addElement(new String[] { to, ((TextMessage) message).getPayloadText() });
		}

		public void setMessageListener(MessageListener listener)
		{
		}

		public void close()
		{
		}
	}

	private static final class Text implements TextMessage
	{
		private String address;
		private String payload;

		public String getAddress()
		{
			return address;
		}

		public void setAddress(String address)
		{
			this.address = address;
		}

		public Date getTimestamp()
		{
			return null;
		}

		public String getPayloadText()
		{
			return payload;
		}

		public void setPayloadText(String text)
		{
			payload = text;
		}
	}
}
