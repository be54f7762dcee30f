/*
 * Helpers for byte and text work: printable-ASCII checks, hex dumps of bytes, integer parsing that
 * also accepts a lowercase "0x" hex prefix, and reading text from the system clipboard.
 * byteArrayToString formats each byte through byteToDescriptiveString, and isIntegerBetween parses
 * through parseInt.
 */
package IxriMex.Convenience;

import java.awt.Toolkit;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.io.IOException;
import java.util.List;

public class XString
{
	public static final int PRINTABLE_LOW  = 32;
	public static final int PRINTABLE_HIGH = 126;

	public static boolean isPrintable(byte b)
	{
		if (PRINTABLE_LOW <= b && b <= PRINTABLE_HIGH)
		{
			return true;
		}
		else
		{
			return false;
		}
	}

	public static boolean isPrintable(char c)
	{
		if (PRINTABLE_LOW <= c && c <= PRINTABLE_HIGH)
		{
			return true;
		}
		else
		{
			return false;
		}
	}

	public static String byteToDescriptiveString(byte b)
	{
		// A byte of 0x41 gives "41[A]", a non-printable byte shows '?', and a negative byte prints
		// in two's complement, so -1 gives "ff[?]".
		return String.format("%02x[%s]", b, isPrintable(b) ? ((char) b) : '?');
	}

	public static String byteArrayToString(byte[] bytes, int offset, int length)
	{
		StringBuffer buf = new StringBuffer();

		for (int i = 0; i < length; i++)
		{
			// A newline starts every 16 bytes; each full line keeps its trailing space before the
			// newline.
			if (i != 0 && i % 16 == 0)
			{
				buf.append('\n');
			}

			// The caller must keep offset + length within the array.
			byte b = bytes[i + offset];
			buf.append(byteToDescriptiveString(b));

			if (i < length - 1)
			{
				buf.append(' ');
			}
		}

		return buf.toString();
	}

	public static String byteArrayToString(byte[] bytes)
	{
		return byteArrayToString(bytes, 0, bytes.length);
	}

	public static String byteArrayToString(List<Byte> list)
	{
		StringBuffer buf = new StringBuffer();
		int size = list.size();

		for (int i = 0; i < size; i++)
		{
			if (i != 0 && i % 16 == 0)
			{
				buf.append('\n');
			}

			byte b = list.get(i);
			buf.append(byteToDescriptiveString(b));

			if (i < size - 1)
			{
				buf.append(' ');
			}
		}

		return buf.toString();
	}

	public static boolean isInteger(String str)
	{
		try
		{
			// Any parse failure, including a null string, yields false.
			parseInt(str);
			return true;
		}
		catch (Exception e)
		{
			return false;
		}
	}

	public static boolean isIntegerBetween(String str, int lowerBound, int upperBound)
	{
		if (!isInteger(str))
		{
			return false;
		}
		else
		{
			int value = parseInt(str);

			if (lowerBound <= value && value <= upperBound)
			{
				return true;
			}
			else
			{
				return false;
			}
		}
	}

	public static int parseInt(String str)
	{
		str = str.trim();

		// Only a lowercase prefix selects hex: "0x1F" gives 31, while "0X1F" throws.
		if (str.startsWith("0x"))
		{
			return Integer.parseInt(str.substring(2), 16);
		}
		else
		{
			return Integer.parseInt(str);
		}
	}

	private static final Clipboard clipboard = Toolkit.getDefaultToolkit().getSystemClipboard();

	public static String getCopiedTextFromClipboard()
	{
		try
		{
			// Returns null when the clipboard holds no text, so callers must check for it.
			return (String) clipboard.getContents(null).getTransferData(DataFlavor.stringFlavor);
		}
		catch (UnsupportedFlavorException | IOException e)
		{
			e.printStackTrace();
			return null;
		}
	}
}
