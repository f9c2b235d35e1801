/*
 * Runs the staged connection and login handshake as the ConnectListener of a ServerHub,
 * registering itself when constructed. The host reports events through OnRecv, and each cn_CONNECT
 * result goes to handleStep. handleStep reads the current step from ConnectStep, sends the next
 * request through ServerCallback.connect and advances, sometimes recursing straight into the next
 * step. Its cases cover version check (1), asset connection (2-3), key check (4), login (5), cloud
 * and push on first connect (6-7), purchase lists (8-10) and completion (11), while step 0 handles
 * later server pushes. Replies are fixed-width byte records read with decodeString.
 */
package app.server;

import android.content.Context;
import android.os.Message;

import axis.core.define.piAxisWizard;
import axis.form.util.ObjectUtils;
import axis.services.login.axLogin;


import app.util.AppLog;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

import kr.co.cyvero.supplybox.main.MainActivity;
import kr.co.cyvero.supplybox.main.ResourcePaths;

public class ServerSession implements ServerHub.ConnectListener {
	private ServerHub hub = null;
	private ConnectStep step;
	private Context context = null;
	
	//접속시도 회수
	private int reconnectCount = 0;
	//최대 접속 횟수(3회)
	private static int maxReconnectCount = 3;
	//재접속 중단 여부
	private boolean m_isServerRetry = false;
	private piAxisWizard wizard = null;  //axis object
	private String userId = "";
	private boolean isConnect = false;

	public ServerSession(Context context, piAxisWizard wizard, ServerHub hub) {
		this.context = context;
		this.hub = hub;
		
		initSession();
	}

	/**
	 * 실행 Step에 따른 수행 query 구분
	 * @param result
	 * @param msg
	 */
	private void handleStep(int result, Message msg){
		switch (step.getCurrentStep()) {
			case 0:
				// At step 0 a positive result is a push (4 notice, 10 purchase data) handled
				// without moving the step, other positive kinds are ignored, and zero or less
				// restarts the connection.
				if(result > 0) {
					if (result == 4)
						dispatchNotice((byte[])msg.obj);
					else if (result == 10) 
						dispatchPurchaseData((byte[])msg.obj);
					return;
				} else 
					//다시 접속
					restartConnection();
				
				break;
			case 1: // 버젼 정보 Check  step1
				if(result > 0) {
					if(result==1)
						//버젼
						handleVersionInfo((byte[])msg.obj);
				} else 
					requestVersion();

				return;
			case 2: // ASSET 접속 step2
				connectAsset();
				
				break;
			case 3: // ASSET 접속 결과 step3
				// Reply kind 3 ends the asset step and runs step 4 at once with no reply, which
				// sends requestCheckKey; any other result keeps waiting.
				if(!shouldRetry(result)) {
					step.setNextStep();
		        	handleStep(0, null);
				}
				
				return;
			case 4: // 체크 Key step4
				if(result > 0) {
					if(result==2)
						handleLoginInfo((byte[])msg.obj);
				} else 
					requestCheckKey();
				
				return;
			case 5: // 로그인 요청 step5
				requestLogin();
				
				break;
			case 6:
				// Cloud and push connections only happen on the first connect; later reconnects
				// pass straight through these steps.
				if(step.isFirstConnect)
					hub.getInterface().connect(hub.cn_ANYTIME_CLOUD, "", 0, null);
				else {
					step.setNextStep();
					handleStep(0, null);
				}
				
				return;
			case 7:
				if(step.isFirstConnect)
					hub.getInterface().connect(hub.cn_ANYTIME_PUSH, getServerIp(ServerHub.cn_PUSH), getServerPort(ServerHub.cn_PUSH), null);
				else {
					step.setNextStep();
					handleStep(0, null);
				}
				
				return;
			case 11:
				step.initStep();
				
				if(step.isFirstConnect) {
					hub.getInterface().connect(hub.cn_COMPLETE, "", 0, msg);
				} else
					hub.getInterface().connect(hub.cn_RECOMPLETE, "", 0, msg);
	        	
				//최초에 접속하고 공지를 요청한다.
				if(step.isFirstConnect)
					requestNotice();
				
				//다 실행후에는 step 0에서만 불려지게 한다
				step.isFirstConnect = false;

				//접속성공시에 횟수는 줄여 준다
				reconnectCount = 0;
				
				return;
			case 8:
				// The in-app request is not waited on, and step 9 runs immediately to request the
				// purchase data.
				handleInAppPurchase();
				step.setNextStep();
	         	
	        	handleStep(0, null);

				return;
			case 9:
				requestPurchaseDataList2();
				
				return;
			case 10:
				// On the first connect a purchase-data reply moves on to step 11; on later
				// connects it is only dispatched.
				if(step.isFirstConnect) {
					dispatchPurchaseData((byte[])msg.obj);
					step.setNextStep();
					handleStep(0, null);
				} else 
					dispatchPurchaseData((byte[])msg.obj);
				
				return;
		}
		step.setNextStep();
	}
	
    /**
     * 구매정보 요청
     */
    private void requestPurchaseDataList2() {
		// With no login user nothing is sent and the step stays. When the listener reports no
		// request was made, the step moves past 10 so the recursive call reaches completion;
		// otherwise it moves to 10 and waits for the data.
		if(axLogin.sharedService().m_user!=null && axLogin.sharedService().m_user.trim().length() > 0) {
			boolean result = MainActivity.getMainInterface().getListener().requestPurchaseDataList(wizard);
			if(!result) {
				step.setNextStep();
				
				if(step.getCurrentStep()==10)
					step.setNextStep();
	        	
	        	handleStep(0, null);
			} else {
				step.setNextStep();
			}
		}
    }
    /**
     * 구매정보 패치
     * @param data
     */
    private void dispatchPurchaseData(byte[] data) {
		// First connects need a login user and later ones a device UUID before the data is passed
		// on; otherwise it is dropped.
		if(step.isFirstConnect) {
			if(axLogin.sharedService().m_user!=null && axLogin.sharedService().m_user.trim().length() > 0) 
				MainActivity.getMainInterface().getListener().dispatchPurchaseDataList(data);
		} else {
			if(MainActivity.getMainInterface().getListener().getDeviceUUID() != null && MainActivity.getMainInterface().getListener().getDeviceUUID().trim().length() > 0)
				MainActivity.getMainInterface().getListener().dispatchPurchaseDataList(data);
		}
    }
    
	/**
	 * 3번까지만 접속 요청
	 */
	private void reconnect(){
		//접속실패시 계속 재접속은 방지
		if(m_isServerRetry)
			return;

		// Both links are closed and the step reset before each try, so the sequence starts over.
		closeAsset();
		closeAxis();
        
		step.initStep();
		
        reconnectCount ++;
        
        // With maxReconnectCount 3, calls one to three reconnect to the axis server and advance
        // the step. The fourth sets the stop flag, clears the count and asks the host for the
        // connect dialog, and later calls return at once.
        if(reconnectCount > maxReconnectCount){
        	m_isServerRetry = true;
        	reconnectCount = 0;
        	hub.getInterface().connect(hub.cn_CONNECTDIALOG, "", 0, null);
        } else {
       		serverConnectAxis();
        	step.setNextStep();
        }
	}
	
	/**
	 * ASSET 서버 접속
	 */
	private void connectAsset() {
        hub.getInterface().connect(hub.cn_LOGINASSET, getServerIp(ServerHub.cn_ASSET), getServerPort(ServerHub.cn_ASSET), null);
	}
	
	/**
	 * ASSET 서버 close
	 */
	private void closeAsset() {
		hub.getInterface().close(hub.cn_CLOSEASSET, getServerIp(ServerHub.cn_ASSET), getServerPort(ServerHub.cn_ASSET));
	}
	
	/**
	 * axis 서버 close
	 */
	private void closeAxis() {
		isConnect = false;
        hub.getInterface().close(hub.cn_CLOSEAXIS, getServerIp(ServerHub.cn_SEVER), getServerPort(ServerHub.cn_SEVER));
	}
	
	/**
	 * 다시 connection을 새롭게 한다
	 */
	private void restartConnection() {
		// Unlike reconnect, this clears the stop flag and is not counted, so it reconnects
		// unconditionally; handleStep advances the step after it returns.
		m_isServerRetry = false;
		closeAsset();
		closeAxis();
		step.initStep();
		serverConnectAxis();
	}
	
	/**
	 * step 초기화
	 */
	private void initSession() {
		// Every hub event from here on reaches this instance; cn_INIT calls this again, replacing
		// the ConnectStep and marking the next run as a first connect.
		hub.setListener(this);
		
		step = new ConnectStep();
		step.isFirstConnect = true;
	}
	
	@Override
	public void OnRecv(int nMode, int nLen, Message msg) {
		switch (nMode) {
			case ServerHub.cn_INIT: //초기화
				initSession();
				
				break;
			case ServerHub.cn_CONNECT: //각 step별 수행
				handleStep(nLen, msg);
				
				break;
			case ServerHub.cn_RECONNECT: //재접속 3회
				reconnect();
	
				break;
			case ServerHub.cn_RECONNECTUSER: //재접속
				m_isServerRetry = false;
				reconnect();
	
				break;
			case ServerHub.cn_CLOSECONNECT: //접속 종료
				closeAxis();
				closeAsset();
				
				break;
			case ServerHub.cn_CREATEKEY: //key 생성 후 로그인 step으로
				hub.getInterface().setVersionChanged(false);
				hub.getInterface().saveVersion();
				
		        // The stored user id is read back with action 130 and the login step runs at once;
		        // handleStep's fall-through then moves on to step 6.
		        userId = hub.getInterface().getUserInfo(hub.cn_USER_UUID, 130, "");
		        step.setCurrentStep(5);
		        handleStep(0, null);
		        
		        break;
		}
	}
	
	
	/**
	 * 구글 인앱 구매 목록 요청
	 */
	public void onStartGoogleInApp() {
		// Falls back to the id from the key check or login reply when no login user is set, and
		// asks for the purchase list only if a user results.
		if(axLogin.sharedService().m_user==null || axLogin.sharedService().m_user.trim().length() < 1) 
			axLogin.sharedService().m_user = userId;
		
		if(axLogin.sharedService().m_user!=null && axLogin.sharedService().m_user.trim().length() > 0) 
			MainActivity.getMainInterface().getListener().requestInAppPurchaseList();
	}
	
	/**
	 * 계정체크	step4
	 */
	public void requestCheckKey(){
		userId = "";
		String userid = ResourcePaths.readUUIDFile(context);
		if(userid != null && userid.trim().length() > 0)
			userId = userid.trim();
		
    	// A stored id must be exactly 36 characters after trimming; anything else, a missing file
    	// included, sends the host to view 1 instead of a key check.
    	if(userId.length() != 36) {
        	hub.getInterface().changeView(1);
    	} else { 
			String address = ObjectUtils.convertStringToNString("sub", 8, true);
			String user = ObjectUtils.convertStringToNString(userId, 36, true);
			//핸드폰 정보
			String phoneNo = ObjectUtils.convertStringToNString(hub.getInterface().getDevice(hub.cn_DEVICE_PHONE_NUMBER), 12, true);
			
	        // The key is the app name, user id and phone number side by side at widths 8, 36 and
	        // 12.
	        String strKey = address + user + phoneNo;
	        
	        hub.getInterface().connect(hub.cn_CHECKKEY, strKey, strKey.length(), null);
    	}
	}
	
	/**
	 * 로그인 요청	step5
	 */	
	public void requestLogin(){
		LoginRequest login = new LoginRequest();

		login.setId(userId);
		login.setPassword("");
		
		login.setOptn("G11");
		
		String appName = "sub";
		login.setAppName(appName);
	
		String phoneFlag  = hub.getInterface().getDevice(hub.cn_DEVICE_PHONE_NUMBER);
		login.setPhoneFlag(phoneFlag);
		
		String mapAddress = hub.getInterface().getDevice(hub.cn_DEVICE_MAC_ADDRESS);
		login.setMapAddress(mapAddress);
	
		String deviceID = hub.getInterface().getDevice(hub.cn_DEVICE_DEVICE_ID);
		login.setDeviceID(deviceID);
		
		login.setFiller("030111");
		String email = hub.getInterface().getDevice(hub.cn_DEVICE_EMAIL);
		login.setEmail(email);
		//푸쉬키 등록	
		String pushKey = hub.getInterface().getPushKey();
		login.setPushkey(pushKey);
		
		// The length passed is the byte count of the request, which can differ from the length of
		// the String built from it.
		byte[] byteData = login.getByte();	
		String strKey = new String(byteData);
	    hub.getInterface().connect(hub.cn_LOGIN, strKey, byteData.length, null);
	}
	
	/**
	 * 공지 Request
	 */
	@Override
	public void requestNotice() {
	    hub.getInterface().connect(hub.cn_NOTICE, " ", 1, null);
	}

	/**
	 * 버전 요청  step1
	 */
	public void requestVersion() {
		StringBuffer version = new StringBuffer();

		// The request is the app name at width 3 followed by "030111" at width 16.
		version.append(ObjectUtils.convertStringToNString("sub", 3, true));
		
		String versionNot = "030111";
      		versionNot = ObjectUtils.convertStringToNString(versionNot, 16, true);
		
		version.append(versionNot);
		
		hub.getInterface().connect(hub.cn_VERSION, version.toString(), version.length(), null);
	}
	
	@Override
	public void resetReconnectCnt(){
		reconnectCount = 0;
	}
	
	@Override
	public void setNextStep(){
		step.setNextStep();
	}
	
	public void serverConnectAxis(){
        isConnect = true;
		hub.getInterface().connect(hub.cn_LOGINAXIS, getServerIp(ServerHub.cn_SEVER), getServerPort(ServerHub.cn_SEVER), null);
	}
	
	/**
	 * 해당 IP를 구함
	 * @param nMode
	 * @return
	 */
	private String getServerIp(int nMode){
		return hub.getInterface().getIP(nMode);
	}
	
	/**
	 * @param uuid
	 */
	private void saveUuid(String uuid) {
	    ResourcePaths.saveUUIDFile(context, uuid);
	}

	/**
	 * 공지사항 parsing
	 * @param data
	 */
	private void dispatchNotice(byte[] data) {
		AppLog.d("connect", "dispatchNotice");
		// Needs at least 134 bytes: title 0–119, contents 120–127, day 128–133. A longer packet
		// carries time at 134 and alter from 135 up to byte 255 or its end.
		if (data == null || data.length < 134)
			return;
		
		UnsupportedEncodingException ne = null;
		String title    = "";
		String contents = "";
		String day      = "";
		String time     = "";
		String alter    = "";
		
		try {
			title = decodeString(data, 0, 120, true).trim();
			contents = decodeString(data, 120, 128, true).trim();
			day = decodeString(data, 128, 134, true).trim();
			if(data.length > 134) {
				 time  = decodeString(data, 134, 135, true).trim();
				 alter = decodeString(data, 135, Math.min(data.length, 255), true).trim();
			}
		} catch(UnsupportedEncodingException e) {
			ne = e;
		}
		if(ne!=null)
			ne.printStackTrace();
		
		// The popup text joins the five fields with commas and is sent only when title, contents
		// and day are non-empty after trimming.
		if (!title.equals("") && !contents.equals("") && !day.equals("")) 
			hub.getInterface().connect(hub.cn_NOTICEPOPUP, title + "," + contents + "," + day + "," + time + "," + alter, 0, null);
	}
	
    /**
     * In-App purchase List 선택되었다.
     */
	private void handleInAppPurchase() {
		onStartGoogleInApp();
	}
	
	/**
	 * 버전정보 체크 parsing
	 * @param data
	 */
	private void handleVersionInfo(byte[] data) {
		try {
			// Only a 273-byte reply is parsed, and any other size makes the host retry via
			// cn_CONNECT1SEC. In the decoded text the code is at 0, the version at 1-16, the
			// update URL at 17-144 and a further field at 145-272.
			if (data == null || data.length != 273) {
				//버전 재요청
				hub.getInterface().connect(hub.cn_CONNECT1SEC, "", 0, null);
				return;
			}
			
			String datas = decodeString(data, 0, data.length, true);

			String versionCode = datas.substring(0, 1).trim();
			// A default update URL is stored first and is replaced below by the server's URL when
			// the code is 1.
			hub.getInterface().getUserInfo(hub.cn_USER_UPDATE_URL, 129, "market://details?id=com.example.app");

			//버전 코드가 1이 아니면 업데이트 
			if (versionCode.equals("1")) {
				String version = datas.substring(1, 17).trim();
				
				//중간에 dot 제거
				String versionNum = removeChar(version, '.');

				String newUrl = datas.substring(17, 145).trim();
		    	hub.getInterface().getUserInfo(hub.cn_USER_UPDATE_URL, 129, newUrl);
		    	
				String aos = datas.substring(145, 273).trim();
				
				MainActivity.getMainInterface().getListener().setRecvVersion(version);
				
				// Dots are removed before parsing, so "03.02.00" becomes 30200, which is above
				// 30111 from "030111" and takes the update branch; 30111 or less moves to step 2
				// and connects the asset server.
				double ver   = parseVersion("030111");
				double verNum = parseVersion(versionNum);
				
				//버전정보를 비교하여 클 경우에만 업데이트
				if(ver >= verNum) {
				    step.setNextStep();
					handleStep(0, null);
				} else {
			   		// 업데이트 메시지 출력
					ArrayList<String> languageList = new ArrayList<String>();
					String majorVer = "";
					String minotVer = "";
						
					// A version without a dot has no minor part and takes the update.
					if (splitString(version, languageList, ".") > 1) {
						majorVer = languageList.get(0);
						minotVer = languageList.get(1);
					}

					// A newer version with major 03 and minor 01, e.g. "03.01.20", gets
					// UPDATE_PASS with the step kept; any other newer version resets the step and
					// gets UPDATE.
					if(majorVer.equals("03") && minotVer.equals("01"))
						//업데이트 
						hub.getInterface().versionCheck(ServerHub.cn_VERSION_CHECK_UPDATE_PASS);
					else {
						//업데이트 
						step.initStep();
						hub.getInterface().versionCheck(ServerHub.cn_VERSION_CHECK_UPDATE);
					}
				}
			} else {
				//업데이트 
				step.initStep();
				hub.getInterface().versionCheck(ServerHub.cn_VERSION_CHECK_CANCEL);
			}
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * @param nMode
	 * @return
	 */
	private int getServerPort(int nMode){
		return hub.getInterface().getPort(nMode);
	}
	
	/**
	 * @param nMode
	 * @return
	 */
	private boolean shouldRetry(int nMode) {
		// Only reply kind 3 counts as the asset answer; it closes the asset link and returns false
		// so step 3 moves on.
		if ( nMode == 3 ) {
        	closeAsset();
			return false;
		}
		return true;
	}
	
	/**
	 * 로그인정보 체크  step4
	 * @param msg
	 */
	private void handleLoginInfo(byte[] msg) {
		// The reply needs at least 57 bytes: user id at 0-35, temporary name at 36-55, one
		// return-code byte at 56 and optional data from 57. Shorter replies make the host retry
		// via cn_CONNECT1SEC.
		if (msg != null && msg.length >= 57) {
			try {
				String sAll = decodeString(msg, 0, msg.length, true);
				
				String user = decodeString(msg, 0, 36, true).trim();
				String tempPass = decodeString(msg, 36, 56, true).trim();
				String returnCode = decodeString(msg, 56, 57, true);
				
				String sData = "";
				if( msg.length > 57 )
					sData = decodeString(msg, 57, msg.length, true);
										
				hub.getInterface().getUserInfo(hub.cn_USER_UUID, 129, user);
				hub.getInterface().getUserInfo(hub.cn_USER_TEMP_NAME, 129, tempPass);
				
				userId = user;
			    
				// Codes 1 and 3 continue unless no phone number is set and the version changed,
				// which shows view 1. Codes 3, B and 0 also save the user id. B passes the
				// trailing withdrawal date and shows view 5, e forwards the trailing data via
				// cn_CONNECTPLUS, and any other code reports cn_CONNECTAFTER.
				if (returnCode.equals("1")) {
							        	
				    if(!isPhoneNumberSet() && hub.getInterface().getVersionChanged()) {			    	
				    	hub.getInterface().changeView(1);
				    } else {
					    step.setNextStep();
						handleStep(0, null);
				    }
				} else if (returnCode.equals("3")) {
					saveUuid(user);

				    if(!isPhoneNumberSet() && hub.getInterface().getVersionChanged()) {			    	
				    	hub.getInterface().changeView(1);
				    } else {
					    step.setNextStep();
					
						handleStep(0, null);
				    }
				} else if (returnCode.equals("B")) {
				    //탈퇴된 계정의 탈퇴 날짜 string 값 			        
					if(msg.length > 57) {
						// Decoded with the default charset, unlike the other fields.
						String withdrawDate = decodeString(msg, 57, msg.length, false);
				       	MainActivity.getMainInterface().getListener().setPushData("WITHDRAWDATE", withdrawDate);
					}
						
					saveUuid(user);
					hub.getInterface().changeView(5); //탈퇴
				} else if (returnCode.equals("e")) {
					hub.getInterface().connect(hub.cn_CONNECTPLUS, sData, 0, null);
				} else if (returnCode.equals("0")) {
					saveUuid(user);
					step.setNextStep();
					handleStep(0, null);
				} else {
					hub.getInterface().connect(hub.cn_CONNECTAFTER, "", 0, null);
				}
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
		} else {
			hub.getInterface().connect(hub.cn_CONNECT1SEC, "", 0, null);
		}
	}
	
	/**
	 * @param s
	 * @param c
	 * @return
	 */
	private String removeChar(String s, char c) {
		if (s != null) {
			StringBuffer sb = new StringBuffer();
	
			for (int i = 0; i < s.length(); i++)
				if (s.charAt(i) != c)
					sb.append(s.charAt(i));
	
			return sb.toString();
		} else
			return "";
	}
	
	/**
	 * @param version
	 * @return
	 */
	private double parseVersion(String version) {
		// A leading dot gets a 0 prefixed and a leading plus is dropped, so ".5" gives 0.5 and
		// "+030111" gives 30111; an empty string gives 0.
		double ver = 0;

		if (version.length() > 0) {
			char ch = version.charAt(0);
			
			if (ch == '.')
				version = "0" + version;

			if (ch != '+')
				ver = Double.parseDouble(version);
			else
				ver = Double.parseDouble(version.substring(1));
		}

		return ver;
	}

	/**
	 * @param src
	 * @param arr
	 * @param delim
	 * @return
	 */
	private int splitString(String src, ArrayList<String> arr, String delim) {
		// Returns the number of pieces added to arr. "03.01" adds "03" and "01" and returns 2, and
		// a string without the delimiter is added whole and returns 1. A trailing delimiter adds
		// no empty last piece, so "03." returns 1.
		int pos = 0;
		int cnt = 0;

		pos = src.indexOf(delim);

		if (pos < 0) {
			arr.add(src);
			cnt = 1;
		} else {
			while (pos >= 0) {
				arr.add(src.substring(0, pos));
				src = src.substring(pos + 1);
				pos = src.indexOf(delim);

				if (pos < 0 && src.length() > 0) {
					arr.add(src.substring(0, src.length()));
					cnt++;
				}
					
				cnt++;
			}
		}

		return cnt;
	}
	
	/**
	 * @return
	 */
	private boolean isPhoneNumberSet() {
		String phoneNumber = hub.getInterface().getDevice(hub.cn_DEVICE_PHONE_NUMBER);
		
		if (phoneNumber != null)
			phoneNumber = phoneNumber.trim();

		return phoneNumber != null && phoneNumber.length() > 0;
	}
	
	/**
	 * 스트링 디코딩 처리 
	 * @param msg
	 * @param start
	 * @param end
	 * @param isDecoding
	 * @return
	 * @throws UnsupportedEncodingException 
	 */
	private String decodeString(byte[] msg, int start, int end, boolean isDecoding) throws UnsupportedEncodingException {
		// Copies bytes start to end-1 and decodes them as MS949 when isDecoding is set, otherwise
		// with the platform default charset; end must not pass msg.length.
		byte[] d = new byte[end - start];
		
		for (int i = 0; i < d.length; i++)
			d[i] = msg[start + i];
		
		if(isDecoding)
			return  new String(d, "MS949");
		else
			return  new String(d);
	}
}
