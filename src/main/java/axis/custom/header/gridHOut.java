package axis.custom.header;

import java.nio.charset.StandardCharsets;

/** Paging header at the start of a list reply: the gridHIn layout, as the server sends it back. */
public class gridHOut {
	public static final int LENGTH = 86;

	public String key;
	public String dir;
	public String page;
	public String save;

	public gridHOut(byte[] data) {
		String s = new String(data, 0, LENGTH, StandardCharsets.ISO_8859_1);
		key = s.substring(0, 1);
		dir = s.substring(1, 2);
		page = s.substring(2, 6).trim();
		save = s.substring(6, LENGTH);
	}
}
