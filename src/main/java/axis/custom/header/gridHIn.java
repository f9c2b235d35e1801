package axis.custom.header;

/**
 * Paging header of a list request (PISBGLST), 86 bytes: key(1), dir(1), page(4), save(80), each
 * left-aligned and space-padded. The reply starts with the same header (gridHOut).
 */
public class gridHIn {
	public String key = "";
	public String page = "";
	public String save = "";
	public String dir = "";

	public String getGridHi() {
		return String.format("%-1.1s%-1.1s%-4.4s%-80.80s", key, dir, page, save);
	}
}
