// Stand-in for the data server (main connection, port 17101) and the asset server (resource step,
// port 17102). Replies are computed from the request and StandInData.
//
// Wire: a frame is a 4-byte big-endian length of the rest, the TR name (8 bytes, ASCII,
// space-padded), a 4-byte big-endian key and the body; a reply carries its request's TR name and
// key. Bodies are fixed-width MS949 text, space-padded; numbers are text, signed where they move.
// Ticks: TR "RTSPUSH" key 0, body = RTS code (12) + "name=value" joined by tabs (curr, diff, rate,
// vol, amount, open, high, low), every tick period, for the RTS codes sent to that client.
// Server notices: TR "WMSG" (a message) or "WOUT" (the session ends) key 0, body = message, key
// and time (HH:mm) joined by tabs; the data's WMSG follows the connect notice (PISBMPOP), and
// notice(kind) sends that kind to every client.
//
// TRs defined by the stand-in (the app's senders follow them):
// PIWOSCTS  news list (the home form's script, key of its choice).
//   Request: next key 4 (blank: first page), then stock codes or news keys joined by ';' (none:
//   all news).
//   Reply: next key 4 (blank: no more), count 4, then count records of 646 bytes, one field per
//   grid column: 0 seq 4, 1 date 8 (yyyyMMdd), 2 stock names ';'-joined 60, 3 news key 16,
//   4 type 1 (1 article, 2 video), 5 codes ';'-joined 60, 6 source 20, 7 title 100, 8 summary 100,
//   9 time 5 (HH:MM), 10 date and time 16 (yyyy.MM.dd HH:MM), 11 image url 128, 12 video url 128.
//   Five records a page.
// PISBPURC  purchase data (app.server.PurchaseManager, key 10).
//   Request: user id 36, count 2, then count store purchases: product id 40, purchase token 200.
//   Reply: paid 1 ('1' paid, '0' free), count 2, then per purchase sent: product id 40, accepted 1
//   ('1': the app consumes it at the store). The stand-in store sells nothing, so the stand-in
//   accepts no purchase; an account is paid only as its data line says.
// PISBCONT  consecutive net buying or selling (ContinuityView, its request and reply layouts).
//   Request: type 2 (01 foreign, 02 organ, 03 pension, 04 trust, 05 personal: buying streaks;
//   06-10 the same investors' selling streaks), market 1 (0 all, 1 KOSPI, 2 KOSDAQ).
//   Reply: date 8, time 4, count 4, then 165-byte rows, the longest streak first; for a user
//   who has not paid, the first three rows are masked ("****", free flag '1').
// PISBRPAT  performance box (PerformanceBoxView, its request and reply layouts).
//   Request: type 2 (01 the highest supply scores, 02 the largest score rises), market 1 (0 all,
//   1 KOSPI, 2 KOSDAQ). Reply: date 8, time 4, count 4, then up to ten 177-byte rows. No mask.
// 1301, 21301, 96301  chart (AxAIChartView; body by ChartTRData): the TR number, 0x7F, the code,
//   0x13, output ids, then "?" symbol 0x7F and the grid header: count [10,16), candle size [16,20)
//   (minutes or ticks), dindex [22] (1 day, 2 week, 3 month, 4 minutes, 5 ticks), next key
//   [29,109) (candles sent before; blank first), then the grid ids, each ending in 0x0A.
//   Reply: code 12, current 9, diff 9, rate 9, volume 12; '@' on the last page (else '2'), page 4,
//   next key 80, count 6, then candles oldest first: date 8, time 6, open, high, low, close (9
//   each), volume, foreign, organ (12 each); a field whose grid id was not asked (302 date, 034
//   time, 029 030 031 023 prices, 027 or 032 volume, 363 foreign, 367 organ) is blank.
//   CHART_LENGTH candles a stock or index and period: the newest is today's (open and current), the older
//   ones walk back from the previous close (intraday: from the current price), seeded by code
//   and period.
// PISBGLST  notice board (NoticeListView). Request: "0", then the paging header of
//   axis.custom.header.gridHIn (86). Reply: that header again, count 4, then 95-byte notices:
//   pinned 1 (Y/N), date 8, time 6, title 80; pinned first, each part newest first.
// PISBSPAT  supply-pattern search (axis.custom.SupplySearchView, key 0x30).
//   Request: pattern 2 (a code of the pattern table, "00" every pattern).
//   Reply: date 8 (yyyyMMdd), time 4 (HHmm), count 4, then count rows of 200 bytes, best score
//   first: RTS 12, code 12, name 40, current, diff, rate, open, high, low, prev close 9 each,
//   rank 3, score, prev score, score diff 8 each, foreign, organ, personal, trust, pension 9 each,
//   free flag 1. For a user who has not paid, the three best rows read "****" but for rank and
//   score diff, with the flag '1'.
// PISBRDER  order hand-off (MainActivity.sendOrderPacket): broker 4, code 6, side 1 (2 buy, 1 sell;
//   absent for a side the broker's keys did not give), UUID 36. Kept in orders; no reply.
package standin;

import java.io.BufferedInputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.EOFException;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import standin.StandInData.Fields;
import standin.StandInData.Stock;

import static standin.StandInData.num;
import static standin.StandInData.signed;
import static standin.StandInData.text;

public class DataServer {
	public static final int MAIN_PORT = 17101;
	public static final int ASSET_PORT = 17102;
	private static final int NEWS_PAGE = 5;

	/** The version PIWOMVER reports; a test may raise it to see the update prompts. */
	public volatile String version = "03.01.11";
	private final StandInData data;
	private final File assetDir;
	private final List<Session> sessions = new CopyOnWriteArrayList<Session>();
	/** The PISBRDER bodies received, oldest first. */
	public final List<String> orders = new CopyOnWriteArrayList<String>();
	private ScheduledExecutorService ticker;

	private final SocketServer main = new SocketServer() {
		@Override
		void serve(Socket client) throws IOException {
			Session session = new Session(client.getOutputStream());
			sessions.add(session);
			try {
				serveFrames(client, session);
			} finally {
				sessions.remove(session);
			}
		}
	};
	private final SocketServer asset = new SocketServer() {
		@Override
		void serve(Socket client) throws IOException {
			serveFrames(client, null);
		}
	};

	/** A client of the main connection: where its replies go and the RTS codes it was sent. */
	static class Session {
		final OutputStream out;
		final Set<String> rts = ConcurrentHashMap.newKeySet();
		volatile String user = "";

		Session(OutputStream out) {
			this.out = out;
		}

		void send(String tr, int key, byte[] body) throws IOException {
			synchronized (out) {
				DataOutputStream d = new DataOutputStream(out);
				d.writeInt(12 + body.length);
				d.write(new Fields().put(tr, 8).bytes());
				d.writeInt(key);
				d.write(body);
				d.flush();
			}
		}
	}

	/** assetDir: files the asset step hands out (paths relative to it), or null for none. */
	public DataServer(StandInData data, File assetDir) {
		this.data = data;
		this.assetDir = assetDir;
	}

	public void start() throws IOException {
		start(MAIN_PORT, ASSET_PORT, 1000);
	}

	/** Port 0 takes any free port; returns the main and asset ports bound. */
	public int[] start(int mainPort, int assetPort, long tickMillis) throws IOException {
		int[] ports = { main.start(mainPort), asset.start(assetPort) };
		ticker = Executors.newSingleThreadScheduledExecutor();
		ticker.scheduleAtFixedRate(this::tick, tickMillis, tickMillis, TimeUnit.MILLISECONDS);
		return ports;
	}

	public void stop() {
		if (ticker != null)
			ticker.shutdownNow();
		main.stop();
		asset.stop();
	}

	private void serveFrames(Socket client, Session session) throws IOException {
		DataInputStream in = new DataInputStream(new BufferedInputStream(client.getInputStream()));
		Session replies = session != null ? session : new Session(client.getOutputStream());
		try {
			while (true) {
				int len = in.readInt();
				byte[] name = new byte[8];
				in.readFully(name);
				int key = in.readInt();
				byte[] body = new byte[len - 12];
				in.readFully(body);
				String tr = new String(name, StandardCharsets.US_ASCII).trim();
				byte[] reply = session == null ? (tr.equals("PIASSET") ? assets() : null) : answer(session, tr, body);
				if (reply != null)
					replies.send(tr, key, reply);
				if (tr.equals("PISBMPOP"))
					notice(session, "WMSG");
			}
		} catch (EOFException e) {
			// the app closed the connection
		}
	}

	/** Sends every client the data's server notice of that kind (WMSG, WOUT). */
	public void notice(String kind) throws IOException {
		for (Session session : sessions)
			notice(session, kind);
	}

	private void notice(Session session, String kind) throws IOException {
		String[] n = data.serverNotices.get(kind);
		String time = LocalDateTime.now().format(DateTimeFormatter.ofPattern("HH:mm"));
		session.send(kind, 0, (n[2] + "\t" + n[3] + "\t" + time).getBytes(StandInData.MS949));
	}

	/** The reply body to one TR of the main connection, or null for a TR with no reply. */
	byte[] answer(Session session, String tr, byte[] body) {
		switch (tr) {
			case "PIWOMVER":
				return new Fields().put("1", 1).put(version, 16).put("market://details?id=kr.co.cyvero.supplybox", 128).put("", 128).bytes();
			case "PISBUUID":
				return keyCheck(text(body, 8, 36));
			case "SBLOGON":
				session.user = text(body, 0, 36);
				return new Fields().put("1", 1).bytes();
			case "PISBMPOP":
				String[] m = data.connectNotice;
				String day = LocalDate.now().format(DateTimeFormatter.ofPattern("yyMMdd"));
				return new Fields().put(m[1], 120).put(m[2], 8).put(day, 6).put("1", 1).put(m[3], 120).bytes();
			case "PISB1001":
				Fields f = new Fields().put("1", 1).put(data.groups.size(), 4);
				for (String[] g : data.groups)
					f.put(g[1], 2).put(g[2], 2).put(g[3], 20).put(g[4], 4);
				return f.bytes();
			case "PISBGRID":
				return list(session, body);
			case "PIWOSCTS":
				return news(body);
			case "PISBPURC":
				return purchases(body);
			case "PISBCONT":
				return continuity(session, body);
			case "PISBRPAT":
				return performance(session, body);
			case "PISBSPAT":
				return supplyPatterns(session, text(body, 0, 2));
			case "PISBGLST":
				return notices(body);
			case "PISBRDER":
				orders.add(text(body, 0, body.length));
				return null;
			case "1301":
			case "21301":
			case "96301":
				return chart(body);
		}
		return null;
	}

	private byte[] notices(byte[] body) {
		List<String[]> rows = new ArrayList<String[]>(data.boardNotices);
		rows.sort(Comparator.comparing((String[] n) -> n[1] + StandInData.date(n[2]) + n[3]).reversed());
		Fields f = new Fields().add(Arrays.copyOfRange(body, 1, 87)).put(rows.size(), 4);
		for (String[] n : rows)
			f.put(n[1], 1).put(StandInData.date(n[2]), 8).put(n[3], 6).put(n[4], 80);
		return f.bytes();
	}

	/** PISBUUID reply: uuid 36, name 20, code 1, then the code's extra text. */
	private byte[] keyCheck(String uuid) {
		String[] a = data.account(uuid);
		String extra = a == null ? "" : a[5];
		return new Fields().put(uuid, 36).put(a == null ? "손님" + uuid.substring(Math.max(0, uuid.length() - 4)) : a[4], 20)
				.put(a == null ? "1" : a[2], 1).add(extra.getBytes(StandInData.MS949)).bytes();
	}

	/**
	 * PISBGRID. Request: type 1 (0 popular, 1 recent, 2 interest group, 3 KOSPI, 4 KOSDAQ), user 12,
	 * group 2, then for recent: count 2 and count codes of 12 (stocks or indices). Reply: count 4,
	 * then 218-byte rows, type '1' a stock, '0' an index; for a user who has not paid, the first
	 * three rows' supply fields read "****" (free flag '1').
	 */
	private byte[] list(Session session, byte[] body) {
		String type = text(body, 0, 1);
		List<Stock> rows = new ArrayList<Stock>();
		if (type.equals("1")) {
			for (int i = 0, n = num(text(body, 15, 2)); i < n; i++)
				addStock(rows, text(body, 17 + 12 * i, 12));
		} else if (type.equals("2")) {
			for (String[] g : data.groups)
				if (g[1].equals(text(body, 13, 2)))
					for (String code : g[5].split(";"))
						addStock(rows, code);
		} else {
			for (Stock s : data.stocks.values())
				if (type.equals("3") ? s.market.equals("1") : type.equals("4") ? s.market.equals("2") : true)
					rows.add(s);
			rows.sort(Comparator.comparingLong(Stock::value).reversed());
		}
		boolean free = !data.isPaid(text(body, 1, 12));
		Fields f = new Fields().put(rows.size(), 4);
		for (int n = 0; n < rows.size(); n++) {
			Stock s = rows.get(n);
			boolean masked = free && n < 3, stock = data.stocks.containsValue(s);
			if (stock)
				session.rts.add(s.rts());
			synchronized (s) {
				f.put(s.rts(), 12).put(s.code, 12).put(s.name, 40).put(s.current(), 9).put(signed(s.diff()), 9).put(s.rate(), 9)
						.put(s.open, 9).put(s.high, 9).put(s.low, 9).put(s.prev, 9).put(s.volume, 9).put(s.value(), 9);
			}
			if (masked) {
				f.put("**", 2).put("****", 8).put("****", 8).put("****", 8);
				for (int i = 0; i < 5; i++)
					f.put("****", 9);
			} else {
				f.put(s.pattern, 2).put(signed(s.score), 8).put(signed(s.prevScore), 8).put(s.scorePer(), 8);
				for (long flow : s.flows)
					f.put(signed(flow), 9);
			}
			f.put(masked ? "1" : "0", 1).put(stock ? "1" : "0", 1);
		}
		return f.bytes();
	}

	private byte[] continuity(Session session, byte[] body) {
		int type = num(text(body, 0, 2)), investor = new int[] { 0, 1, 4, 3, 2 }[(type + 4) % 5], sign = type > 5 ? -1 : 1;
		String market = text(body, 2, 1);
		List<Stock> rows = new ArrayList<Stock>();
		for (Stock s : data.stocks.values())
			if (s.streaks[investor] * sign > 0 && (market.equals("0") || market.equals(s.market)))
				rows.add(s);
		rows.sort(Comparator.comparingInt((Stock s) -> -s.streaks[investor] * sign).thenComparingLong(s -> -s.flows[investor] * sign));
		boolean free = !data.isPaid(session.user);
		Fields f = new Fields().put(LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyyMMddHHmm")), 12).put(rows.size(), 4);
		for (int i = 0; i < rows.size(); i++) {
			Stock s = rows.get(i);
			if (free && i < 3) {
				f.put("****", 12).put("****", 12).put("****", 40);
				for (int k = 0; k < 4; k++)
					f.put("****", 9);
				f.put("**", 3);
				for (int k = 0; k < 5; k++)
					f.put("****", 9);
				f.put("****", 8).put("****", 8).put("1", 1);
				continue;
			}
			session.rts.add(s.rts());
			synchronized (s) {
				f.put(s.rts(), 12).put(s.code, 12).put(s.name, 40).put(s.current(), 9).put(signed(s.diff()), 9).put(s.rate(), 9).put(s.value(), 9);
			}
			f.put(Math.abs(s.streaks[investor]), 3);
			for (long flow : s.flows)
				f.put(signed(flow), 9);
			f.put(signed(s.score), 8).put(signed(s.prevScore), 8).put("0", 1);
		}
		return f.bytes();
	}

	private byte[] performance(Session session, byte[] body) {
		boolean rise = text(body, 0, 2).equals("02");
		String market = text(body, 2, 1);
		List<Stock> rows = new ArrayList<Stock>();
		for (Stock s : data.stocks.values())
			if (market.equals("0") || market.equals(s.market))
				rows.add(s);
		rows.sort(Comparator.comparingInt((Stock s) -> rise ? s.prevScore - s.score : -s.score));
		rows = rows.subList(0, Math.min(10, rows.size()));
		Fields f = new Fields().put(LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyyMMddHHmm")), 12).put(rows.size(), 4);
		for (Stock s : rows) {
			session.rts.add(s.rts());
			synchronized (s) {
				f.put(s.rts(), 12).put(s.code, 12).put(s.name, 40).put(s.current(), 9).put(signed(s.diff()), 9).put(s.rate(), 9)
						.put(s.open, 9).put(s.high, 9).put(s.low, 9).put(s.prev, 9).put(s.value(), 9).put(s.volume, 9);
			}
			f.put(signed(s.score), 8).put(signed(s.prevScore), 8).put(signed(s.score - s.prevScore), 8).put(s.scorePer(), 8);
		}
		return f.bytes();
	}

	private static final int CHART_LENGTH = 600;

	private byte[] chart(byte[] body) {
		String req = new String(body, StandardCharsets.ISO_8859_1);
		String code = req.substring(req.indexOf('\u007f') + 1, req.indexOf('\u0013')).trim();
		int g = req.indexOf('\u007f', req.indexOf('?')) + 1;
		String grid = req.substring(g, g + 109);
		List<String> ids = Arrays.asList(req.substring(g + 109).split("[\n\u0013]"));
		int count = num(grid.substring(10, 16)), size = Math.max(1, num(grid.substring(16, 20))), kind = grid.charAt(22);
		int from = num(grid.substring(29)), to = Math.min(CHART_LENGTH, from + count);
		Stock s = stockOrIndex(code);
		long[][] c = s == null ? new long[0][] : candles(s, kind, size);
		to = Math.min(to, c.length);
		Fields f = new Fields().put(code, 12);
		if (s != null)
			synchronized (s) {
				f.put(s.current(), 9).put(signed(s.diff()), 9).put(s.rate(), 9).put(s.volume, 12);
			}
		else
			f.put("", 39);
		f.put(to < c.length ? "2" : "@", 1).put(String.format("%04d", from / Math.max(1, count) + 1), 4).put(to, 80).put(Math.max(0, to - from), 6);
		for (int i = to - 1; i >= from; i--) {
			String[] when = when(kind, size, i);
			f.put(ids.contains("302") ? when[0] : "", 8).put(ids.contains("034") ? when[1] : "", 6);
			String[] prices = { "029", "030", "031", "023" };
			for (int j = 0; j < 4; j++)
				f.put(ids.contains(prices[j]) ? c[i][j] : "", 9);
			f.put(ids.contains("027") || ids.contains("032") ? c[i][4] : "", 12).put(ids.contains("363") ? signed(c[i][5]) : "", 12)
					.put(ids.contains("367") ? signed(c[i][6]) : "", 12);
		}
		return f.bytes();
	}

	private byte[] supplyPatterns(Session session, String pattern) {
		List<Stock> rows = new ArrayList<Stock>();
		for (Stock s : data.stocks.values())
			if (pattern.equals("00") || s.pattern.equals(pattern))
				rows.add(s);
		rows.sort(Comparator.comparingInt((Stock s) -> s.score).reversed());
		boolean free = !data.isPaid(session.user);
		Fields f = new Fields().put(LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyyMMddHHmm")), 12).put(rows.size(), 4);
		for (int i = 0; i < rows.size(); i++) {
			Stock s = rows.get(i);
			String[] v;
			synchronized (s) {
				v = new String[] { s.rts(), s.code, s.name, s.current(), signed(s.diff()), s.rate(), "" + s.open, "" + s.high, "" + s.low, "" + s.prev };
			}
			boolean masked = free && i < 3;
			if (!masked)
				session.rts.add(s.rts());
			for (int j = 0; j < v.length; j++)
				f.put(masked ? "****" : v[j], j < 2 ? 12 : j == 2 ? 40 : 9);
			f.put(i + 1, 3).put(masked ? "****" : signed(s.score), 8).put(masked ? "****" : signed(s.prevScore), 8).put(signed(s.score - s.prevScore), 8);
			for (long flow : s.flows)
				f.put(masked ? "****" : signed(flow), 9);
			f.put(masked ? "1" : "0", 1);
		}
		return f.bytes();
	}

	/** CHART_LENGTH candles {open, high, low, close, volume, foreign, organ}, the newest first. */
	private static long[][] candles(Stock s, int kind, int size) {
		java.util.Random r = new java.util.Random(s.code.hashCode() * 31L + kind * 1000 + size);
		double move = kind == 1 ? 0.02 : kind == 2 ? 0.045 : kind == 3 ? 0.09 : (kind == 4 ? 0.002 : 0.0005) * Math.sqrt(size);
		double volume = s.volume * (kind == 1 ? 1 : kind == 2 ? 5 : kind == 3 ? 21 : kind == 4 ? size / 390.0 : size / 5000.0);
		long[][] c = new long[CHART_LENGTH][];
		long close;
		synchronized (s) {
			// an intraday series ends at the current price; the others have today's open, high and low
			c[0] = kind >= 4 ? new long[] { s.curr, s.curr, s.curr, s.curr, (long) volume, 0, 0 }
					: new long[] { kind == 1 ? s.open : s.prev, Math.max(s.high, s.prev), Math.min(s.low, s.prev), s.curr, (long) volume, s.flows[0], s.flows[1] };
			close = kind >= 4 ? s.curr : s.prev;
		}
		for (int i = 1; i < CHART_LENGTH; i++) {
			long prev = price(close * (1 - move * (r.nextDouble() * 2 - 1)));
			long open = price(prev * (1 + move / 4 * (r.nextDouble() * 2 - 1)));
			long high = price(Math.max(open, close) * (1 + move / 2 * r.nextDouble()));
			long low = price(Math.min(open, close) * (1 - move / 2 * r.nextDouble()));
			c[i] = new long[] { open, high, low, close, (long) (volume * (0.5 + r.nextDouble())), (long) (s.flows[0] * (r.nextDouble() * 2 - 0.8)),
					(long) (s.flows[1] * (r.nextDouble() * 2 - 0.8)) };
			close = prev;
		}
		return c;
	}

	/** A price on the exchange's price steps. */
	private static long price(double p) {
		long unit = p < 2000 ? 1 : p < 5000 ? 5 : p < 20000 ? 10 : p < 50000 ? 50 : p < 200000 ? 100 : p < 500000 ? 500 : 1000;
		return Math.max(unit, Math.round(p / unit) * unit);
	}

	/** Date and time of the candle i back from the newest: trading days, Mondays, months, or slots of the 09:00-15:30 session ending today. */
	private static String[] when(int kind, int size, int i) {
		LocalDate day = LocalDate.now();
		if (kind == 2)
			return new String[] { day.minusWeeks(i).with(java.time.DayOfWeek.MONDAY).format(DateTimeFormatter.BASIC_ISO_DATE), "" };
		if (kind == 3)
			return new String[] { day.minusMonths(i).withDayOfMonth(1).format(DateTimeFormatter.BASIC_ISO_DATE), "" };
		int secs = kind == 4 ? size * 60 : size * 2, perDay = kind <= 1 ? 1 : 23400 / secs;
		while (day.getDayOfWeek().getValue() > 5)
			day = day.minusDays(1);
		for (int back = i / perDay; back > 0; back--)
			do
				day = day.minusDays(1);
			while (day.getDayOfWeek().getValue() > 5);
		java.time.LocalTime t = java.time.LocalTime.of(15, 30).minusSeconds((long) (i % perDay) * secs);
		return new String[] { day.format(DateTimeFormatter.BASIC_ISO_DATE), kind <= 1 ? "" : t.format(DateTimeFormatter.ofPattern("HHmmss")) };
	}

	private void addStock(List<Stock> rows, String code) {
		Stock s = stockOrIndex(code);
		if (s != null)
			rows.add(s);
	}

	/** The stock of that code, else the index, else null. */
	private Stock stockOrIndex(String code) {
		return data.stocks.containsKey(code) ? data.stocks.get(code) : data.indices.get(code);
	}

	private byte[] news(byte[] body) {
		int from = num(text(body, 0, 4));
		List<String> want = Arrays.asList(text(body, 4, body.length).split(";"));
		List<String[]> rows = new ArrayList<String[]>();
		for (String[] w : data.news)
			for (String code : (w[6] + ";" + w[1]).split(";"))
				if (want.contains(code) || want.equals(Arrays.asList(""))) {
					rows.add(w);
					break;
				}
		int to = Math.min(rows.size(), from + NEWS_PAGE);
		Fields f = new Fields().put(to < rows.size() ? String.format("%04d", to) : "", 4).put(Math.max(0, to - from), 4);
		for (int i = from; i < to; i++) {
			String[] w = rows.get(i);
			List<String> names = new ArrayList<String>();
			for (String code : w[6].split(";"))
				names.add(data.stocks.containsKey(code) ? data.stocks.get(code).name : code);
			String date = StandInData.date(w[3]), time = w[4].substring(0, 2) + ":" + w[4].substring(2);
			f.put(i + 1, 4).put(date, 8).put(String.join(";", names), 60).put(w[1], 16).put(w[2], 1).put(w[6], 60).put(w[5], 20)
					.put(w[7], 100).put(w[10], 100).put(time, 5).put(date.substring(0, 4) + "." + date.substring(4, 6) + "." + date.substring(6) + " " + time, 16)
					.put(w[8], 128).put(w[9], 128);
		}
		return f.bytes();
	}

	private byte[] purchases(byte[] body) {
		boolean paid = data.isPaid(text(body, 0, 36));
		int n = num(text(body, 36, 2));
		Fields f = new Fields().put(paid ? "1" : "0", 1).put(n, 2);
		for (int i = 0; i < n; i++)
			f.put(text(body, 38 + 240 * i, 40), 40).put("0", 1);
		return f.bytes();
	}

	/** PIASSET reply: count 4, then per file: relative path 64, length 8, content. */
	private byte[] assets() throws IOException {
		List<File> files = new ArrayList<File>();
		collect(assetDir, files);
		Fields f = new Fields().put(String.format("%04d", files.size()), 4);
		for (File file : files) {
			byte[] content = Files.readAllBytes(file.toPath());
			f.put(assetDir.toPath().relativize(file.toPath()).toString().replace(File.separatorChar, '/'), 64)
					.put(String.format("%08d", content.length), 8).add(content);
		}
		return f.bytes();
	}

	private static void collect(File dir, List<File> files) {
		File[] list = dir == null ? null : dir.listFiles();
		if (list == null)
			return;
		Arrays.sort(list);
		for (File file : list)
			if (file.isDirectory())
				collect(file, files);
			else
				files.add(file);
	}

	private void tick() {
		data.tick();
		for (Session session : sessions)
			for (String rts : session.rts) {
				Stock s = data.stocks.get(rts.substring(1));
				String fields;
				synchronized (s) {
					fields = "curr=" + s.current() + "\tdiff=" + signed(s.diff()) + "\trate=" + s.rate() + "\tvol=" + s.volume
							+ "\tamount=" + s.value() + "\topen=" + s.open + "\thigh=" + s.high + "\tlow=" + s.low;
				}
				try {
					session.send("RTSPUSH", 0, new Fields().put(rts, 12).add(fields.getBytes(StandInData.MS949)).bytes());
				} catch (IOException e) {
					// the client is gone; its reader ends the session
				}
			}
	}
}
