/*
 * Runs SmsSender both as a thread and inline against the emulator's SmsService outbox, which is
 * emptied before each test. A send to "+4412345" lands as a number and text pair and produces an
 * HTML report. A send to "nobody" leaves the outbox empty and sets errorMessage to the SMS_ERROR
 * string.
 */
package unnamed;

import static org.junit.Assert.*;

import org.junit.Before;
import org.junit.Test;

import phone.SmsService;

public class SmsSenderTest
{
	@Before
	public void boot()
	{
		Emulator.boot();
		SmsService.outbox.removeAllElements();
	}

	@Test
	public void sendsTheTextToThePhone() throws Exception
	{
		SmsSender sender = new SmsSender("+4412345", "hello there", "a greeting");
		sender.start();
		sender.join();
		assertTrue(sender.threadFinished);
		assertTrue(sender.sent);
		assertNull(sender.errorMessage);
		String[] sent = (String[]) SmsService.outbox.elementAt(0);
		assertEquals("+4412345", sent[0]);
		assertEquals("hello there", sent[1]);
		assertEquals(Strings.get(Strings.SMS_INFO) + "<br>Text: <p font=\"1\">a greeting</p> Number: <p font=\"1\">+4412345</p>",
				sender.getReportHtml());
	}

	@Test
	public void aRefusedSendLeavesTheErrorText()
	{
		SmsSender sender = new SmsSender("nobody", "hello", null);
		sender.run();
		assertTrue(sender.threadFinished);
		assertFalse(sender.sent);
		assertEquals(Strings.get(Strings.SMS_ERROR), sender.errorMessage);
		assertTrue(SmsService.outbox.isEmpty());
	}
}
