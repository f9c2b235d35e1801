package axis.core.define;

import android.graphics.Rect;
import android.os.Message;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;

import axis.common.AxisPush;
import axis.core.net.AxisSocket;
import axis.core.view.axForm;
import axis.services.login.axLogin;

/**
 * The form engine: views and popups (each holding one form) on the host's root, in a portrait
 * and a landscape layer, and the connections to the main and asset servers.
 *
 * A form's TR goes out with key (form id << 16 | its own key), so its reply comes back to that
 * form alone; the host's TRs (sendPacket) keep their key and come back as OnWizard what 16.
 * Ticks (RTSPUSH) go to every form while RTS is on. The login reply (login TR name, key 0) and
 * the asset step (PIASSET) are answered here. OnWizard what 1 connect (arg2 1 up, 0 failed), 2 the
 * main server closed the connection, 24 it failed, 23 a send found it down, 22 the asset step
 * failed, 18 a server notice (TR WMSG or WOUT; obj "WMSG\tmessage\tkey\ttime").
 */
public class AxisWizard implements piAxisWizard, AxisSocket.Listener {
	private static final Charset MS949 = Charset.forName("MS949");

	private static class Slot {
		FrameLayout view;
		ViewGroup parent;
		axForm form, owner;
	}

	private final SparseArray<Slot> m_slots = new SparseArray<Slot>();
	private final SparseArray<axForm> m_forms = new SparseArray<axForm>();
	private int m_nNextView = 1, m_nNextForm = 1;
	private final FrameLayout[] m_layers = new FrameLayout[2];
	private int m_nLayout = 0;
	private OnWizardEventListener m_listener = null;
	private final HashMap<String, String> m_shared = new HashMap<String, String>();
	private String m_strResPath = "", m_strAppName = "", m_strLoginTR = "";
	private byte[] m_login = new byte[0];
	private Object m_codeObj = null;
	private boolean m_bRts = true, m_bAssetDone = false;
	private final AxisSocket m_main = new AxisSocket(this), m_asset = new AxisSocket(this);

	@Override
	public void createWizard(ViewGroup root, Rect rect) {
		m_layers[0] = createLayer(root, rect);
	}

	@Override
	public void createLandscapeWizard(ViewGroup root, Rect rect) {
		m_layers[1] = createLayer(root, rect);
		m_layers[1].setVisibility(m_nLayout == 1 ? View.VISIBLE : View.GONE);
	}

	private FrameLayout createLayer(ViewGroup root, Rect rect) {
		FrameLayout layer = new FrameLayout(root.getContext());
		root.addView(layer, layout(rect));
		return layer;
	}

	private static FrameLayout.LayoutParams layout(Rect rect) {
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(rect.width(), rect.height());
		params.setMargins(rect.left, rect.top, 0, 0);
		return params;
	}

	@Override
	public void deleteWizard() {
		deleteLayer(0);
		m_main.close();
		m_asset.close();
	}

	@Override
	public void deleteLandscapeWizard() {
		deleteLayer(1);
	}

	private void deleteLayer(int n) {
		if (m_layers[n] == null)
			return;
		closeViews(m_layers[n], null);
		((ViewGroup) m_layers[n].getParent()).removeView(m_layers[n]);
		m_layers[n] = null;
	}

	@Override
	public void setWizardLayout(int layout) {
		m_nLayout = layout;
		for (int i = 0; i < 2; i++) {
			if (m_layers[i] != null)
				m_layers[i].setVisibility(i == layout ? View.VISIBLE : View.GONE);
		}
	}

	@Override
	public void setOnWizardEventListener(OnWizardEventListener listener) {
		m_listener = listener;
	}

	@Override
	public int createView(Rect rect) {
		return createView(rect, m_layers[m_nLayout], null);
	}

	/** A view inside parent; owner is the form that asked, and its views close with it. */
	public int createView(Rect rect, ViewGroup parent, axForm owner) {
		Slot slot = new Slot();
		slot.view = new FrameLayout(parent.getContext());
		slot.parent = parent;
		slot.owner = owner;
		parent.addView(slot.view, layout(rect));
		m_slots.put(m_nNextView, slot);
		return m_nNextView++;
	}

	@Override
	public boolean attachForm(int viewId, String form, int type) {
		Slot slot = m_slots.get(viewId);
		if (slot == null)
			return false;
		if (slot.form != null) {
			slot.form.free();
			slot.view.removeAllViews();
			slot.form = null;
		}
		// A form in a view that a form made (a header, a row) has that form as its parent.
		axForm f = new axForm(slot.view.getContext(), this, slot.owner);
		if (!f.load(form)) {
			f.free();
			return false;
		}
		f.m_nViewId = viewId;
		slot.view.addView(f.getView());
		slot.form = f;
		return true;
	}

	@Override
	public void closeView(int viewId) {
		Slot slot = m_slots.get(viewId);
		if (slot == null)
			return;
		m_slots.remove(viewId);
		if (slot.form != null)
			slot.form.free();
		slot.parent.removeView(slot.view);
	}

	@Override
	public int createPopup(int modal, int alpha, int type, String form, Rect rect) {
		int viewId = createView(rect);
		m_slots.get(viewId).view.setClickable(true);
		// a popup stays above the screens shown after it (a notice pushed before home)
		m_slots.get(viewId).view.setTranslationZ(1);
		if (!attachForm(viewId, form, type)) {
			closeView(viewId);
			return -1;
		}
		return viewId;
	}

	@Override
	public void closePopup(int viewId) {
		closeView(viewId);
	}

	@Override
	public void trigger(int viewId, String fn, String arg) {
		Slot slot = m_slots.get(viewId);
		if (slot != null && slot.form != null)
			slot.form.runScript(fn, arg);
	}

	/** The object of that name in the form that view viewId holds; null when there is none. */
	public Object findObject(int viewId, String name) {
		Slot slot = m_slots.get(viewId);
		return slot == null || slot.form == null ? null : slot.form.getObject(name);
	}

	public int addForm(axForm form) {
		m_forms.put(m_nNextForm, form);
		return m_nNextForm++;
	}

	/** A form is freed: it gets no more replies or ticks, and the views it made close. */
	public void removeForm(axForm form) {
		m_forms.remove(form.m_nFormId);
		closeViews(null, form);
	}

	/** Closes the views in parent or made by owner (a later view has a higher id and index). */
	private void closeViews(ViewGroup parent, axForm owner) {
		for (int i = m_slots.size() - 1; i >= 0; i--) {
			Slot slot = i < m_slots.size() ? m_slots.valueAt(i) : null;
			if (slot != null && (parent != null && slot.parent == parent || owner != null && slot.owner == owner))
				closeView(m_slots.keyAt(i));
		}
	}

	public String getResourcePath() {
		return m_strResPath;
	}

	public Object getCodeObject() {
		return m_codeObj;
	}

	@Override
	public Object navigateAxis(int kind, int what, Object data, int n1, int n2) {
		if (kind == 1) {
			switch (what) {
			case 1: m_main.connect((String) data, n1); break;
			case 4: m_main.close(); break;
			case 6: m_bAssetDone = false; m_asset.connect((String) data, n1); break;
			case 7: m_asset.close(); break;
			case 9: m_strLoginTR = (String) data; break;
			case 2:
				m_login = body((byte[]) data, n1);
				if (!m_main.send(m_strLoginTR, 0, m_login))
					raise(23, 0, 0, null);
				break;
			}
		} else if (kind == 2) {
			switch (what) {
			case 9:
				String[] kv = ((String) data).split("\t", 2);
				m_shared.put(kv[0], kv.length > 1 ? kv[1] : "");
				break;
			case 10: return m_shared.get((String) data);
			case 11: m_bRts = n2 == 1; break;
			case 16: m_strResPath = (String) data; break;
			case 17: m_codeObj = data; break;
			case 18: m_strAppName = (String) data; break;
			}
		}
		return null;
	}

	private static byte[] body(byte[] data, int len) {
		return len > 0 && len < data.length ? Arrays.copyOf(data, len) : data;
	}

	@Override
	public void sendPacket(String tr, int key, byte[] data, int len, int n1, int n2) {
		if (!m_main.send(tr, key, body(data, len)))
			raise(23, 0, 0, null);
	}

	/** Sends a form's TR; the reply comes back to that form with key. */
	public void requestTR(axForm form, String tr, int key, byte[] data) {
		if (!m_main.send(tr, form.m_nFormId << 16 | key & 0xFFFF, data))
			raise(23, 0, 0, null);
	}

	public void raise(int what, int arg1, int arg2, Object obj) {
		if (m_listener == null)
			return;
		Message msg = new Message();
		msg.what = what;
		msg.arg1 = arg1;
		msg.arg2 = arg2;
		msg.obj = obj;
		m_listener.OnWizard(msg);
	}

	@Override
	public void onConnect(AxisSocket sock, boolean ok) {
		if (sock == m_main)
			raise(1, 0, ok ? 1 : 0, null);
		else if (ok)
			m_asset.send("PIASSET", 0, String.format("%-8s", m_strAppName).getBytes(MS949));
		else
			raise(22, 0, 0, null);
	}

	@Override
	public void onClose(AxisSocket sock, boolean eof) {
		if (sock == m_main)
			raise(eof ? 2 : 24, 0, 0, null);
		else if (!m_bAssetDone)
			raise(22, 0, 0, null);
	}

	@Override
	public void onFrame(AxisSocket sock, String tr, int key, byte[] body) {
		if (sock == m_asset) {
			if (tr.equals("PIASSET"))
				saveAssets(body);
		} else if (tr.equals("RTSPUSH")) {
			if (m_bRts) {
				AxisPush push = AxisPush.parse(body);
				for (axForm form : forms())
					form.onPush(push);
			}
		} else if (tr.equals("WMSG") || tr.equals("WOUT")) {
			raise(18, 0, 0, tr + "\t" + new String(body, MS949));
		} else if (key == 0 && tr.equals(m_strLoginTR)) {
			String rest = body.length > 1 ? new String(body, 1, body.length - 1, MS949).trim() : "";
			if (body.length > 0 && body[0] == '1') {
				// The login request starts with the user id (36).
				axLogin.sharedService().setLogin(new String(m_login, 0, Math.min(36, m_login.length), MS949).trim(), rest);
				raise(4, 0, 0, null);
			} else {
				raise(5, 1, 0, rest);
			}
		} else if (key >>> 16 != 0) {
			axForm form = m_forms.get(key >>> 16);
			if (form != null)
				form.onStream(key & 0xFFFF, body);
		} else {
			raise(16, 0, key, body);
		}
	}

	private ArrayList<axForm> forms() {
		ArrayList<axForm> list = new ArrayList<axForm>();
		for (int i = 0; i < m_forms.size(); i++)
			list.add(m_forms.valueAt(i));
		return list;
	}

	/** PIASSET reply: count (4), then per file path (64), length (8) and content, saved under the resource folder. */
	private void saveAssets(byte[] b) {
		try {
			int n = Integer.parseInt(new String(b, 0, 4, MS949).trim()), at = 4;
			for (int i = 1; i <= n; i++) {
				String path = new String(b, at, 64, MS949).trim();
				int len = Integer.parseInt(new String(b, at + 64, 8, MS949).trim());
				File file = new File(m_strResPath, path);
				file.getParentFile().mkdirs();
				FileOutputStream out = new FileOutputStream(file);
				out.write(b, at + 72, len);
				out.close();
				at += 72 + len;
				raise(6, 0, 0, path + "\t" + i + "\t" + n);
			}
		} catch (Exception e) {
			raise(22, 0, 0, null);
			return;
		}
		m_bAssetDone = true;
		raise(3, 0, 0, null);
	}
}
