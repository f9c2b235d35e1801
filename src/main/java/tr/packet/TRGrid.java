package tr.packet;

import java.util.Arrays;

/**
 * The grid header of a chart request: how many candles, of which unit, and where a continued
 * request goes on. getGridH gives the fields in this order: dkey, dunit, pday, count, lgap,
 * option1, option2, dindex, xpos, ikey, page, save (109 bytes). A reply carries the same ikey,
 * page and save back, with ikey '@' on the last page.
 */
public class TRGrid {
	/** ikey of a request that continues from page and save. */
	public static final byte statNEXT = (byte) '2';

	public byte[] dkey = blank(1);
	public byte[] dunit = blank(1);
	public byte[] pday = blank(8);
	public byte[] count = blank(6);
	public byte[] lgap = blank(4);
	public byte[] option1 = blank(1);
	public byte[] option2 = blank(1);
	public byte[] dindex = blank(1);
	public byte[] xpos = blank(1);
	public byte[] ikey = blank(1);
	public byte[] page = blank(4);
	public byte[] save = blank(80);

	private static byte[] blank(int len) {
		byte[] b = new byte[len];
		Arrays.fill(b, (byte) ' ');
		return b;
	}

	public String getGridH() {
		StringBuilder sb = new StringBuilder();
		for (byte[] field : new byte[][] { dkey, dunit, pday, count, lgap, option1, option2, dindex, xpos, ikey, page, save })
			for (byte b : field)
				sb.append((char) (b & 0xff));
		return sb.toString();
	}
}
