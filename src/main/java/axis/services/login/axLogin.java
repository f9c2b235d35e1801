package axis.services.login;

import android.content.Context;

/**
 * The logged-in user. The wizard fills it when the login TR is answered: m_user from the id that
 * the login request carried, the id number from the reply.
 */
public class axLogin {
	private static axLogin singleton = null;

	public String m_user = null;
	private String m_idNo = "";
	private Context m_context = null;

	public static axLogin sharedService() {
		if (singleton == null)
			singleton = new axLogin();
		return singleton;
	}

	public void setContext(Context context) {
		m_context = context;
	}

	public void setLogin(String user, String idNo) {
		m_user = user;
		m_idNo = idNo;
	}

	public String lu_getidNo() {
		return m_idNo;
	}
}
