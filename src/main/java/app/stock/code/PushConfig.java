package app.stock.code;

import app.stock.DataManager;

import kr.co.cyvero.supplybox.main.ResourcePaths;

import java.util.HashMap;

/**
 * The push server's address and sender id from infoRSC in the resource folder (dev entries when
 * isDev). It has no Context, so it reads the folder that ResourcePaths resolved last.
 */
public class PushConfig {
	public String m_strSenderId;
	public String m_strPushIp;
	public int m_nPushPort;

	public PushConfig(boolean isDev) {
		HashMap<String, String> info = DataManager.loadInfo(null, ResourcePaths.getLastResourcePath(), isDev);
		m_strSenderId = info.containsKey("SENDER_ID") ? info.get("SENDER_ID") : "";
		m_strPushIp = info.containsKey("PUSH_IP") ? info.get("PUSH_IP") : "";
		m_nPushPort = DataManager.toPort(info.get("PUSH_PORT"));
	}
}
