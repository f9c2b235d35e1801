// Starts and stops the stand-ins of stubs/servers in this JVM on this machine's loopback: the
// data server (17101), the asset server (17102) and the AnyTime push server (17103).
package standin;

import java.io.IOException;

public class StandInServers {
	public final StandInData data;
	public final DataServer dataServer;
	public final PushServer pushServer;

	private StandInServers() throws IOException {
		data = new StandInData();
		dataServer = new DataServer(data, null);
		pushServer = new PushServer(data);
	}

	public static StandInServers start() throws IOException {
		StandInServers servers = new StandInServers();
		servers.dataServer.start();
		servers.pushServer.start();
		return servers;
	}

	public void stop() {
		dataServer.stop();
		pushServer.stop();
	}
}
