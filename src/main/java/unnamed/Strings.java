/*
 * Loads the lines of /strings.txt into a table on the first call to get, and reads whole resources
 * into byte arrays for the loaders too.
 */
package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Vector;

// The program's string table: the lines of /strings.txt, an id being a line's index.
public final class Strings
{
	public static final int SMS_ERROR = 0;
	public static final int SMS_DETAILS = 1;
	public static final int SMS_INFO = 2;

	private static String[] table;

	public static String get(int id)
	{
		// Loaded once. If the read fails, the table stays empty, so every id is then out of range.
		if (table == null)
			table = load();
		return table[id];
	}

	private static String[] load()
	{
		Vector lines = new Vector();
		try
		{
			String text = new String(readResource("/strings.txt"), "UTF-8");
			// Splits on '\n' only. A trailing newline adds no empty last line, so "a\nb\n" gives
			// ["a", "b"].
			for (int start = 0, end; start < text.length(); start = end + 1)
			{
				if ((end = text.indexOf('\n', start)) < 0)
					end = text.length();
				lines.addElement(text.substring(start, end));
			}
		}
		catch (Exception e)
		{
		}
		String[] result = new String[lines.size()];
		lines.copyInto(result);
		return result;
	}

	// The bytes of one of the program's resources.
	public static byte[] readResource(String name) throws IOException
	{
		InputStream in = Strings.class.getResourceAsStream(name);
		if (in == null)
			throw new IOException("no resource " + name);
		ByteArrayOutputStream data = new ByteArrayOutputStream();
		// Reads one byte at a time until read returns -1 at the end of the stream.
		for (int b; (b = in.read()) >= 0;)
			data.write(b);
		in.close();
		return data.toByteArray();
	}
}
