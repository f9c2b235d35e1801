package tr.packet;

import java.io.UnsupportedEncodingException;
import java.nio.charset.Charset;
import java.util.Arrays;

/**
 * Fixed-width fields of the TR bodies: text is MS949, padded with spaces.
 */
public class ByteConverter {
	public static final String CHARSET = "MS949";

	/**
	 * s as MS949 bytes, cut or padded with spaces to exactly len bytes.
	 */
	public static byte[] ConvertStringToBytes(String s, int len) {
		byte[] out = new byte[len];
		Arrays.fill(out, (byte) ' ');
		if (s != null) {
			byte[] b = s.getBytes(Charset.forName(CHARSET));
			System.arraycopy(b, 0, out, 0, Math.min(len, b.length));
		}
		return out;
	}

	/**
	 * Bytes start (inclusive) to end (exclusive) as text: MS949 when decode is set, otherwise one
	 * character a byte.
	 */
	public static String GetString(byte[] data, int start, int end, boolean decode) throws UnsupportedEncodingException {
		return new String(data, start, end - start, decode ? CHARSET : "ISO-8859-1");
	}
}
