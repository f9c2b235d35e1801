package axis.core.net;

import android.os.Handler;
import android.os.Looper;

import java.io.BufferedInputStream;
import java.io.DataInputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * One connection to a data server. A frame is a 4-byte big-endian length of the rest, an 8-byte
 * TR name (ASCII, space-padded), a 4-byte big-endian key and the body. Connecting, reading and
 * writing run on background threads; every callback runs on the main looper.
 */
public class AxisSocket {
	public interface Listener {
		void onConnect(AxisSocket sock, boolean ok);
		void onFrame(AxisSocket sock, String tr, int key, byte[] body);
		/** The server closed the connection (eof) or it failed; not called after close(). */
		void onClose(AxisSocket sock, boolean eof);
	}

	private final Handler m_handler = new Handler(Looper.getMainLooper());
	private final ExecutorService m_writer = Executors.newSingleThreadExecutor(new ThreadFactory() {
		public Thread newThread(Runnable r) {
			Thread t = new Thread(r, "AxisSocket writer");
			t.setDaemon(true);
			return t;
		}
	});
	private final Listener m_listener;
	private volatile Socket m_socket = null;
	private OutputStream m_out = null;

	public AxisSocket(Listener listener) {
		m_listener = listener;
	}

	public boolean isConnected() {
		return m_out != null;
	}

	public void connect(final String ip, final int port) {
		close();
		final Socket s = new Socket();
		m_socket = s;
		Thread reader = new Thread(new Runnable() {
			@Override
			public void run() {
				final OutputStream out;
				try {
					s.connect(new InetSocketAddress(ip, port), 10000);
					out = s.getOutputStream();
				} catch (IOException e) {
					post(s, new Runnable() { public void run() { m_socket = null; m_listener.onConnect(AxisSocket.this, false); } });
					return;
				}
				post(s, new Runnable() { public void run() { m_out = out; m_listener.onConnect(AxisSocket.this, true); } });
				read(s);
			}
		}, "AxisSocket " + port);
		reader.setDaemon(true);
		reader.start();
	}

	private void read(final Socket s) {
		boolean eof = false;
		try {
			DataInputStream in = new DataInputStream(new BufferedInputStream(s.getInputStream()));
			while (true) {
				int len = in.readInt();
				if (len < 12)
					throw new IOException("bad frame length " + len);
				final byte[] head = new byte[12];
				final byte[] body = new byte[len - 12];
				in.readFully(head);
				in.readFully(body);
				post(s, new Runnable() {
					public void run() {
						m_listener.onFrame(AxisSocket.this, new String(head, 0, 8, StandardCharsets.US_ASCII).trim(), ByteBuffer.wrap(head, 8, 4).getInt(), body);
					}
				});
			}
		} catch (EOFException e) {
			eof = true;
		} catch (IOException e) {
		}
		final boolean closed = eof;
		post(s, new Runnable() { public void run() { close(); m_listener.onClose(AxisSocket.this, closed); } });
	}

	/** Runs r on the main looper unless this connection was closed or replaced meanwhile. */
	private void post(final Socket s, final Runnable r) {
		m_handler.post(new Runnable() {
			public void run() {
				if (m_socket == s)
					r.run();
			}
		});
	}

	/** Queues one frame; false when not connected. A failed write ends the connection (onClose). */
	public boolean send(String tr, int key, byte[] body) {
		final OutputStream out = m_out;
		final Socket s = m_socket;
		if (out == null)
			return false;
		final ByteBuffer frame = ByteBuffer.allocate(16 + body.length);
		frame.putInt(12 + body.length);
		byte[] name = (tr + "        ").substring(0, 8).getBytes(StandardCharsets.US_ASCII);
		frame.put(name).putInt(key).put(body);
		m_writer.execute(new Runnable() {
			public void run() {
				try {
					out.write(frame.array());
					out.flush();
				} catch (IOException e) {
					try { s.close(); } catch (IOException e2) { }
				}
			}
		});
		return true;
	}

	public void close() {
		Socket s = m_socket;
		m_socket = null;
		m_out = null;
		if (s != null) {
			try { s.close(); } catch (IOException e) { }
		}
	}
}
