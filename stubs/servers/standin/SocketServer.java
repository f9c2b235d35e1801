// Plumbing of the stand-in servers (no product server of its own): a ServerSocket on this
// machine's loopback, one thread per client; stop() closes the listener and every client.
package standin;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;
import java.util.List;

abstract class SocketServer {
	private final List<Socket> clients = new ArrayList<Socket>();
	private ServerSocket listener;
	private Thread acceptor;

	/** Serves one client until it closes; the socket is closed afterwards. */
	abstract void serve(Socket client) throws IOException;

	/** Binds port (0: any free port) and returns the port bound. */
	int start(int port) throws IOException {
		listener = new ServerSocket();
		listener.setReuseAddress(true);
		listener.bind(new InetSocketAddress(InetAddress.getLoopbackAddress(), port));
		acceptor = new Thread(this::acceptLoop, getClass().getName() + ":" + port);
		acceptor.setDaemon(true);
		acceptor.start();
		return listener.getLocalPort();
	}

	private void acceptLoop() {
		try {
			while (true) {
				final Socket client = listener.accept();
				synchronized (clients) {
					clients.add(client);
				}
				Thread t = new Thread(() -> {
					try {
						serve(client);
					} catch (IOException e) {
						// the client went away or stop() closed it
					} finally {
						close(client);
					}
				}, acceptor.getName() + " client");
				t.setDaemon(true);
				t.start();
			}
		} catch (IOException e) {
			// stop() closed the listener
		}
	}

	void stop() {
		try {
			if (listener != null)
				listener.close();
			if (acceptor != null)
				acceptor.join(2000);
		} catch (IOException | InterruptedException e) {
			// closing anyway
		}
		List<Socket> open;
		synchronized (clients) {
			open = new ArrayList<Socket>(clients);
		}
		for (Socket s : open)
			close(s);
	}

	private void close(Socket s) {
		try {
			s.close();
		} catch (IOException e) {
			// already closed
		}
		synchronized (clients) {
			clients.remove(s);
		}
	}
}
