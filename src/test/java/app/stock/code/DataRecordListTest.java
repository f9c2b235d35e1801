/*
 * Checks that DataRecordList cuts a byte buffer into fixed DataRecord.SIZE records from an offset.
 * The code is read from byte 1 of each record and the MS949 name from byte 13.
 */
package app.stock.code;

import static org.junit.Assert.*;

import org.junit.Test;

import java.util.Arrays;

public class DataRecordListTest {
	/**
	 * Builds one space-padded record, so the getters must trim the trailing spaces for the
	 * equality checks to pass.
	 */
	private static byte[] record(String code, String name) throws Exception {
		byte[] b = new byte[DataRecord.SIZE];
		Arrays.fill(b, (byte) ' ');
		b[0] = '1';
		byte[] c = code.getBytes("MS949"), n = name.getBytes("MS949");
		System.arraycopy(c, 0, b, 1, c.length);
		System.arraycopy(n, 0, b, 13, n.length);
		return b;
	}

	@Test
	public void cutsEveryWholeRecordFromTheOffset() throws Exception {
		// Three leading bytes come before two records, so offset 3 leaves exactly 2 * SIZE bytes.
		byte[] two = new byte[3 + 2 * DataRecord.SIZE];
		System.arraycopy(record("005930", "삼성전자"), 0, two, 3, DataRecord.SIZE);
		System.arraycopy(record("000660", "SK하이닉스"), 0, two, 3 + DataRecord.SIZE, DataRecord.SIZE);

		DataRecordList list = new DataRecordList(two, 3);
		assertEquals("the last record ends at the buffer's end", 2, list.size());
		assertEquals("000660", list.get(1).getCode());
		assertEquals("SK하이닉스", list.get(1).getName());

		// set adds to the two records already held. The shortened buffer has one whole record and
		// one that lacks its last byte, so only one more is read, giving 3.
		list.set(Arrays.copyOf(two, two.length - 1), 3);
		assertEquals("a cut-off record is not read", 3, list.size());
	}
}
