/*
 * Builds the fixed-width logon body: each setter stores one field in its WIDTHS slot, and getByte
 * converts every slot to its width and lays them end to end.
 */
package app.server;

import tr.packet.ByteConverter;

/**
 * The SBLOGON body: fixed-width MS949 fields, space-padded, in this order and width:
 * id 36, password 20, optn 3, appName 8, phoneFlag 12, mapAddress 17, deviceID 64, filler 6,
 * email 64, pushkey 256 (486 bytes).
 */
public class LoginRequest {
	public static final int[] WIDTHS = { 36, 20, 3, 8, 12, 17, 64, 6, 64, 256 };
	private final String[] fields = new String[WIDTHS.length];

	public void setId(String value) { fields[0] = value; }
	public void setPassword(String value) { fields[1] = value; }
	public void setOptn(String value) { fields[2] = value; }
	public void setAppName(String value) { fields[3] = value; }
	public void setPhoneFlag(String value) { fields[4] = value; }
	public void setMapAddress(String value) { fields[5] = value; }
	public void setDeviceID(String value) { fields[6] = value; }
	public void setFiller(String value) { fields[7] = value; }
	public void setEmail(String value) { fields[8] = value; }
	public void setPushkey(String value) { fields[9] = value; }

	public byte[] getByte() {
		int len = 0;
		for (int width : WIDTHS)
			len += width;
		byte[] out = new byte[len];
		// Each field begins where the previous one ended, so optn starts at 36 + 20 = 56;
		// arraycopy needs each converted array to hold at least WIDTHS[i] bytes.
		for (int i = 0, at = 0; i < WIDTHS.length; at += WIDTHS[i], i++)
			System.arraycopy(ByteConverter.ConvertStringToBytes(fields[i], WIDTHS[i]), 0, out, at, WIDTHS[i]);
		return out;
	}
}
