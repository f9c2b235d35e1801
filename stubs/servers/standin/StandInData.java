// Stand-in data for the stand-in data server and AnyTime push server: reads standin-data.txt
// (stocks, indices, groups, accounts, notices, news, pushes) and keeps the moving prices of the stocks.
package standin;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Random;

public class StandInData {
	static final Charset MS949 = Charset.forName("MS949");

	/** One stock; price fields change under tick(). */
	public static class Stock {
		public final String code, name, market, pattern;
		public final long prev, open;
		public long curr, high, low, volume;
		public final int score, prevScore;
		public final long[] flows = new long[5];	// foreign, organ, personal, trust, pension
		public final int[] streaks = new int[5];	// days of net buying (+) or selling (-), the same order

		Stock(String[] f) {
			code = f[1];
			name = f[2];
			market = f[3];
			prev = Long.parseLong(f[4]);
			open = Long.parseLong(f[5]);
			curr = Long.parseLong(f[6]);
			volume = Long.parseLong(f[7]);
			pattern = f[8];
			score = Integer.parseInt(f[9]);
			prevScore = Integer.parseInt(f[10]);
			for (int i = 0; i < 5; i++)
				flows[i] = Long.parseLong(f[11 + i]);
			high = Math.max(open, curr);
			low = Math.min(open, curr);
		}

		public String rts() {
			return "A" + code;
		}

		public long diff() {
			return curr - prev;
		}

		/** Trading value in 억 (100 million won), as the app's lists show it. */
		public long value() {
			return volume * curr / 100000000;
		}

		/** The current price with the sign of the change, as the app's lists show it. */
		public String current() {
			return (curr > prev ? "+" : curr < prev ? "-" : "") + curr;
		}

		public String rate() {
			return sign(String.format("%.2f", Math.abs(diff()) * 100.0 / prev), diff());
		}

		public String scorePer() {
			return sign(String.format("%.2f", prevScore == 0 ? 0 : Math.abs(score - prevScore) * 100.0 / Math.abs(prevScore)), score - prevScore);
		}

		/** One step of one price unit up or down, kept within 10% of the previous close. */
		synchronized void move(Random random) {
			long unit = curr < 2000 ? 1 : curr < 5000 ? 5 : curr < 20000 ? 10 : curr < 50000 ? 50 : curr < 200000 ? 100 : curr < 500000 ? 500 : 1000;
			long next = curr + unit * (random.nextInt(3) - 1);
			if (next >= prev * 9 / 10 && next <= prev * 11 / 10)
				curr = next;
			high = Math.max(high, curr);
			low = Math.min(low, curr);
			volume += 10 * (1 + random.nextInt(100));
		}
	}

	public final LinkedHashMap<String, Stock> stocks = new LinkedHashMap<String, Stock>();
	/** Indices, in the stocks' columns; their prices do not move. */
	public final LinkedHashMap<String, Stock> indices = new LinkedHashMap<String, Stock>();
	public final List<String[]> groups = new ArrayList<String[]>();
	public final List<String[]> accounts = new ArrayList<String[]>();
	public final List<String[]> boardNotices = new ArrayList<String[]>();
	public final List<String[]> news = new ArrayList<String[]>();
	public final List<String[]> pushes = new ArrayList<String[]>();
	public String[] connectNotice;
	/** The server notices by kind (WMSG, WOUT). */
	public final LinkedHashMap<String, String[]> serverNotices = new LinkedHashMap<String, String[]>();
	private final Random random = new Random(1);

	public StandInData() throws IOException {
		try (BufferedReader in = new BufferedReader(new InputStreamReader(StandInData.class.getResourceAsStream("standin-data.txt"), StandardCharsets.UTF_8))) {
			for (String line; (line = in.readLine()) != null;) {
				if (line.isEmpty() || line.startsWith("#"))
					continue;
				String[] f = line.split("\t");
				for (int i = 0; i < f.length; i++)
					if (f[i].equals("-"))
						f[i] = "";
				switch (f[0]) {
					case "S": stocks.put(f[1], new Stock(f)); break;
					case "I": indices.put(f[1], new Stock(f)); break;
					case "G": groups.add(f); break;
					case "A": accounts.add(f); break;
					case "M": connectNotice = f; break;
					case "O": serverNotices.put(f[1], f); break;
					case "N": boardNotices.add(f); break;
					case "W": news.add(f); break;
					case "P": pushes.add(f); break;
					case "C":
						for (int i = 0; i < 5; i++)
							stocks.get(f[1]).streaks[i] = Integer.parseInt(f[2 + i]);
						break;
				}
			}
		}
	}

	/** The account line whose uuid starts with user (an id may arrive cut to its field width). */
	public String[] account(String user) {
		for (String[] a : accounts)
			if (user.length() > 0 && a[1].startsWith(user))
				return a;
		return null;
	}

	public boolean isPaid(String user) {
		String[] a = account(user);
		return a != null && a[3].equals("1");
	}

	/** Moves every price one step. */
	public synchronized void tick() {
		for (Stock s : stocks.values())
			s.move(random);
	}

	/** yyyyMMdd of today plus the day offset of a data line. */
	public static String date(String dayOffset) {
		return LocalDate.now().plusDays(Long.parseLong(dayOffset)).format(DateTimeFormatter.BASIC_ISO_DATE);
	}

	static String sign(String number, long direction) {
		return (direction > 0 ? "+" : direction < 0 ? "-" : "") + number;
	}

	static String signed(long v) {
		return sign(String.valueOf(Math.abs(v)), v);
	}

	/** Fixed-width MS949 fields, space-padded or cut to their byte width. */
	public static class Fields {
		private final ByteArrayOutputStream out = new ByteArrayOutputStream();

		public Fields put(Object value, int width) {
			byte[] b = String.valueOf(value).getBytes(MS949);
			for (int i = 0; i < width; i++)
				out.write(i < b.length ? b[i] : ' ');
			return this;
		}

		public Fields add(byte[] raw) {
			out.write(raw, 0, raw.length);
			return this;
		}

		public byte[] bytes() {
			return out.toByteArray();
		}
	}

	/** The number in text, 0 when blank or no number. */
	public static int num(String text) {
		try {
			return Integer.parseInt(text.trim());
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	/** The MS949 text of body[from, from + len), trimmed; blank past the end. */
	public static String text(byte[] body, int from, int len) {
		if (from >= body.length)
			return "";
		return new String(body, from, Math.min(len, body.length - from), MS949).trim();
	}
}
