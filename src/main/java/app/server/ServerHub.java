/*
 * Links the session logic with the host's network and view side. The host-side ServerCallback is
 * fixed at construction and reached through getInterface, while the ConnectListener is set later
 * when ServerSession registers itself. The int constants are the mode codes passed in both
 * directions.
 */
package app.server;

import android.os.Message;

public class ServerHub {
	
	/**
	 * Request modes passed as nMode to ServerCallback.connect and close.
	 */
	public final static int cn_LOGINAXIS = 1;   
	public final static int cn_CLOSEAXIS = 2;   
	public final static int cn_LOGINASSET = 3;   
	public final static int cn_CLOSEASSET = 4;   
	public final static int cn_VERSION = 5;   
	public final static int cn_CHECKKEY = 6;   
	public final static int cn_LOGIN = 7;
	public final static int cn_ANYTIME_CLOUD = 8;
	public final static int cn_ANYTIME_PUSH = 9;
	

	/**
	 * Results given to ServerCallback.versionCheck after the server version is compared.
	 */
	public final static int cn_VERSION_CHECK_UPDATE_PASS = 98;   
	public final static int cn_VERSION_CHECK_UPDATE = 99;   
	public final static int cn_VERSION_CHECK_CANCEL = 100;   

	
	/**
	 * Server selectors for getIP and getPort.
	 */
	public final static int cn_SEVER = 33;   
	public final static int cn_ASSET = 34;   
	public final static int cn_GLB = 35;   
	public final static int cn_CLOUD = 36;   
	public final static int cn_PUSH = 37;   

	/**
	 * Keys for getDevice.
	 */
	public final static int cn_DEVICE_PHONE_NUMBER  = 65;   
	public final static int cn_DEVICE_MAC_ADDRESS   = 66;   
	public final static int cn_DEVICE_DEVICE_ID     = 67;   
	public final static int cn_DEVICE_EMAIL         = 68;   
	public final static int cn_DEVICE_UUID         = 69;   

	/**
	 * Keys for getUserInfo; ServerSession stores with action 129 and reads back with 130.
	 */
	public final static int cn_USER_UUID = 81;   
	public final static int cn_USER_TEMP_NAME = 82;  
	public final static int cn_USER_UPDATE_URL = 83;  
	

	/**
	 * Modes the host passes to ConnectListener.OnRecv.
	 */
	public final static int cn_INIT = 49;   
	public final static int cn_CONNECT = 50;   
	public final static int cn_RECONNECT = 51;   
	public final static int cn_RECONNECTUSER = 52;   
	public final static int cn_CLOSECONNECT = 53; 
	public final static int cn_CREATEKEY = 54; 

	
	/**
	 * Notifications sent back to the host through connect when a step finishes, fails or needs a
	 * retry.
	 */
	public final static int cn_COMPLETE   = 16;
	public final static int cn_RECOMPLETE = 17;

	public final static int cn_CONNECTDIALOG  = 18;
	public final static int cn_NOTICE         = 19;
	public final static int cn_NOTICEPOPUP    = 20;
	public final static int cn_CONNECTAFTER   = 21;
	public final static int cn_CONNECT1SEC    = 22;
	public final static int cn_CONNECTPLUS    = 23;
	public final static int cn_IOEXCEPTION    = 24;
	
	private ServerCallback callback = null; 
	//Listener
	public interface ConnectListener {
		/**
		 * Implemented by ServerSession, which the host drives through OnRecv.
		 */
		void OnRecv(int nMode, int nLen, Message msg);
		void setNextStep();
		void resetReconnectCnt();
		//공지 request
		void requestNotice();		
	}
	//server Callback
	public interface ServerCallback {
		/**
		 * Host side: performs connects and closes, switches views and supplies addresses, ports,
		 * device data and stored user data.
		 */
		void versionCheck(int nMode);
		void connect(int nMode, String ip, int port, Message msg);
		void close(int nMode, String ip, int port);		
		void changeView(int version);		
		void saveVersion();
		
		int getPort(int nMode);
		String getIP(int nMode);
		String getDevice(int nMode);
		String getPushKey();
		void setVersionChanged(boolean value);
		boolean getVersionChanged();
		String getUserInfo(int nMode, int nAction, Object value);
	} 

	private ConnectListener listener = null;
	
	public ServerCallback getInterface() {
		return callback;
	}
	
	/**
	 * 생성자
	 */
	public ServerHub(ServerCallback interfaces) {
		callback = interfaces;
	}

	/**
	 * @return listener
	 */
	public ConnectListener getListener() {
		return listener;
	}

	/**
	 * @param listener 설정할 listener
	 */
	public void setListener(ConnectListener listener) {
		this.listener = listener;
	}
}
