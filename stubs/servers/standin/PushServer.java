// Stand-in for the AnyTime push server (port 17103), answering the app's push client
// (axis.anytime.piAxisAnyTime) from the pushes in StandInData.
//
// Framing (the client's), both ways: a 4-byte big-endian length of the rest, a 4-byte big-endian
// what, then UTF-8 JSON; the reply carries the request's what. The client sends one request a
// connection; the server answers each request it reads, in order, and sends nothing unasked.
// By what:
//   2 registration, 3 receive setting: {"resultCode":"0000","registrationID":<the one sent, or new>}
//      The receive setting last sent ("N": the phone takes no pushes) empties the day lists.
//   5 day list: today's pushes not yet listed to this uniqueUserID:
//       {"gridNext":"N","continueKey":"","gridData":[{searchKey,msgGubn,title,date,time}]}
//   6 detail, by searchKey: {"searchKey":..,"PushData":"<JSON text>"}; PushData holds msgGubn,
//       title, context, msgBody, linkUrl, button1Text, button1Action, linkChatIndex, imageURL, date,
//       time, code, hnam and, for a stock, curr, diff, rate, gvol, siga, koga, jega.
//   4 push list, {uniqueUserID, continueKey}: newest first, 10 a page: {"gridNext":"Y"|"N",
//       "continueKey":..,"gridData":[{msgGubn,title,searchKey,date,time,hnam,msgBody,context}]}
//   7 delete, {uniqueUserID, searchKey}: {"resultCode":"0000"}; the push leaves that user's list.
//   Anything else: {"resultCode":"9999"}.
package standin;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.BufferedInputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.EOFException;
import java.io.IOException;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import standin.StandInData.Stock;

public class PushServer {
	public static final int PORT = 17103;
	private static final int LIST_PAGE = 10;

	private final StandInData data;
	private final Map<String, Set<String>> listed = new ConcurrentHashMap<String, Set<String>>();
	private final Map<String, Set<String>> deleted = new ConcurrentHashMap<String, Set<String>>();
	/** The receive setting of what 2 or 3 last sent (what 3 names no user). */
	public volatile String receive = "Y";
	private final SocketServer server = new SocketServer() {
		@Override
		void serve(Socket client) throws IOException {
			DataInputStream in = new DataInputStream(new BufferedInputStream(client.getInputStream()));
			DataOutputStream out = new DataOutputStream(client.getOutputStream());
			try {
				while (true) {
					byte[] request = new byte[in.readInt() - 4];
					int what = in.readInt();
					in.readFully(request);
					byte[] reply = answer(what, new String(request, StandardCharsets.UTF_8)).getBytes(StandardCharsets.UTF_8);
					out.writeInt(4 + reply.length);
					out.writeInt(what);
					out.write(reply);
					out.flush();
				}
			} catch (EOFException e) {
				// the app closed the connection
			}
		}
	};

	public PushServer(StandInData data) {
		this.data = data;
	}

	public void start() throws IOException {
		start(PORT);
	}

	/** Port 0 takes any free port; returns the port bound. */
	public int start(int port) throws IOException {
		return server.start(port);
	}

	public void stop() {
		server.stop();
	}

	String answer(int what, String request) {
		JSONObject reply = new JSONObject();
		try {
			JSONObject req = new JSONObject(request);
			String user = req.optString("uniqueUserID");
			Set<String> gone = set(deleted, user);
			switch (what) {
				case 2:
				case 3:
					String id = req.optString("registrationID");
					receive = req.optString("receive", receive);
					reply.put("resultCode", "0000").put("registrationID", id.isEmpty() ? "standin-" + user : id);
					break;
				case 5:
					JSONArray day = new JSONArray();
					for (String[] p : data.pushes)
						if (p[3].equals("0") && !receive.equals("N") && !gone.contains(p[1]) && set(listed, user).add(p[1]))
							day.put(new JSONObject().put("searchKey", p[1]).put("msgGubn", p[2]).put("title", p[6])
									.put("date", StandInData.date(p[3])).put("time", p[4]));
					reply.put("gridNext", "N").put("continueKey", "").put("gridData", day);
					break;
				case 6:
					for (String[] p : data.pushes)
						if (p[1].equals(req.optString("searchKey")))
							reply.put("searchKey", p[1]).put("PushData", detail(p).toString());
					break;
				case 4:
					JSONArray page = new JSONArray();
					int from = StandInData.num(req.optString("continueKey")), at = 0;
					boolean more = false;
					for (String[] p : data.pushes) {
						if (gone.contains(p[1]) || at++ < from)
							continue;
						if (page.length() == LIST_PAGE) {
							more = true;
							break;
						}
						Stock s = data.stocks.get(p[5]);
						page.put(new JSONObject().put("msgGubn", p[2]).put("title", p[6]).put("searchKey", p[1]).put("date", StandInData.date(p[3]))
								.put("time", p[4]).put("hnam", s == null ? "" : s.name).put("msgBody", p[8]).put("context", p[7]));
					}
					reply.put("gridNext", more ? "Y" : "N").put("continueKey", more ? String.valueOf(from + LIST_PAGE) : "").put("gridData", page);
					break;
				case 7:
					gone.add(req.optString("searchKey"));
					reply.put("resultCode", "0000");
					break;
				default:
					reply.put("resultCode", "9999");
			}
		} catch (JSONException e) {
			return "{\"resultCode\":\"9999\"}";
		}
		return reply.toString();
	}

	private JSONObject detail(String[] p) throws JSONException {
		JSONObject d = new JSONObject().put("msgGubn", p[2]).put("title", p[6]).put("context", p[7]).put("msgBody", p[8]).put("linkUrl", p[9])
				.put("button1Text", p[10]).put("button1Action", p[11]).put("linkChatIndex", "").put("imageURL", "")
				.put("date", StandInData.date(p[3])).put("time", p[4]).put("code", p[5]);
		Stock s = data.stocks.get(p[5]);
		if (s == null)
			return d.put("hnam", "");
		synchronized (s) {
			return d.put("hnam", s.name).put("curr", s.current()).put("diff", StandInData.signed(s.diff())).put("rate", s.rate())
					.put("gvol", String.valueOf(s.volume)).put("siga", String.valueOf(s.open)).put("koga", String.valueOf(s.high))
					.put("jega", String.valueOf(s.low));
		}
	}

	private static Set<String> set(Map<String, Set<String>> byUser, String user) {
		return byUser.computeIfAbsent(user, k -> ConcurrentHashMap.newKeySet());
	}
}
