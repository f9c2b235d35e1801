package axis.core.view;

import android.content.Context;
import android.graphics.Rect;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import org.json.JSONArray;
import org.json.JSONObject;
import org.luaj.vm2.Globals;
import org.luaj.vm2.LuaError;
import org.luaj.vm2.LuaValue;
import org.luaj.vm2.lib.jse.CoerceJavaToLua;
import org.luaj.vm2.lib.jse.JsePlatform;
import org.luaj.vm2.lib.jse.LuajavaLib;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;

import app.util.AppLog;
import axis.common.AxisEvents;
import axis.common.AxisLayout;
import axis.common.AxisPush;
import axis.common.fmProperties;
import axis.core.define.AxisWizard;
import axis.custom.define.AxisFormInterface;
import axis.form.define.AxisForm;
import kr.co.cyvero.supplybox.main.MainActivity;
import kr.co.cyvero.supplybox.main.PushActivity;

/**
 * One form: its objects, its Lua script and its controller.
 *
 * A form is the file form/NAME.json in the resource folder, or else in the assets:
 * { "size": [w, h], "controller": "axis.custom.HomeView",
 *   "objects": [ { "type": "axLabel", "name": "lbTitle", "rect": [x, y, w, h], "m_data": "..." },
 *                { "type": "axForm", "name": "objTab", "rect": [...], "form": "SB022100" } ],
 *   "script": "function refresh(arg) ... end" }
 * Sizes and rects are in design units (540 x 923 portrait), scaled by AxisLayout. type is a
 * simple class name in axis.form.objects(.grid) or axis.form.customs, built with (Context,
 * fmProperties.foLayoutProperties, Rect); the other keys set the fmProperties fields of that
 * name. Type axForm holds the sub-form named by "form". The controller is built with (Context,
 * AxisFormInterface) after the objects and the script.
 *
 * The script (Lua) sees each object under its name, this form as "form", the login as "login",
 * the code object as "code" and the host screen (MainInterface.MainListener) as "main" (in
 * PushActivity, its PushInterface.PushListener as "push" too); it calls
 * Java methods as obj:method(...). The engine calls its functions by name: trigger/runScript(fn,
 * arg), OnEvent(name, eventId) for object events, FormLoad() once the controller is built, and
 * OnRecvTR(key, body) for the replies to its lu_requestTR (body: the reply's bytes as a string).
 */
public class axForm implements AxisForm.OnObjectEventListener {
	private static final Charset MS949 = Charset.forName("MS949");

	private final Context m_context;
	private final AxisWizard m_wizard;
	private final axForm m_parent;
	private final FrameLayout m_view;
	private final LinkedHashMap<String, Object> m_objects = new LinkedHashMap<String, Object>();
	private final HashMap<String, Rect> m_rects = new HashMap<String, Rect>();
	private final HashSet<String> m_events = new HashSet<String>();
	private final HashMap<Integer, AxisForm> m_trObjects = new HashMap<Integer, AxisForm>();
	private Globals m_globals = null;
	private AxisFormInterface m_interface = null;
	public int m_nFormId = 0;
	public int m_nViewId = -1;

	public axForm(Context context, AxisWizard wizard, axForm parent) {
		m_context = context;
		m_wizard = wizard;
		m_parent = parent;
		m_view = new FrameLayout(context);
	}

	/** Reads the form, builds its objects, runs its script and builds its controller. */
	public boolean load(String name) {
		try {
			JSONObject json = new JSONObject(read(name));
			JSONArray size = json.optJSONArray("size");
			if (size != null)
				m_view.setLayoutParams(new FrameLayout.LayoutParams(width(size.getInt(0)), height(size.getInt(1))));
			m_nFormId = m_wizard.addForm(this);
			m_globals = JsePlatform.standardGlobals();
			m_globals.load(new Luajava());
			m_globals.set("form", CoerceJavaToLua.coerce(this));
			m_globals.set("login", CoerceJavaToLua.coerce(axis.services.login.axLogin.sharedService()));
			if (m_wizard.getCodeObject() != null)
				m_globals.set("code", CoerceJavaToLua.coerce(m_wizard.getCodeObject()));
			if (MainActivity.getMainInterface() != null)
				m_globals.set("main", CoerceJavaToLua.coerce(MainActivity.getMainInterface().getListener()));
			if (m_context instanceof PushActivity)
				m_globals.set("push", CoerceJavaToLua.coerce(PushActivity.getPushInterface().getListener()));
			JSONArray objects = json.optJSONArray("objects");
			for (int i = 0; objects != null && i < objects.length(); i++)
				createObject(objects.getJSONObject(i));
			String script = json.optString("script", "");
			if (script.length() > 0)
				m_globals.load(script, name).call();
			String controller = json.optString("controller", "");
			if (controller.length() > 0) {
				m_interface = new AxisFormInterface(this);
				Class.forName(controller).getConstructor(Context.class, AxisFormInterface.class).newInstance(m_context, m_interface);
			}
			runScript("FormLoad", "");
			return true;
		} catch (Exception e) {
			AppLog.d("form", "load " + name + ": " + e);
			return false;
		}
	}

	/**
	 * The scripts' luajava: bindClass finds the app's classes (LuaJ's own asks the system class
	 * loader, which on a phone holds none of them and under Robolectric another copy).
	 */
	public static class Luajava extends LuajavaLib {
		@Override
		protected Class<?> classForName(String name) throws ClassNotFoundException {
			return Class.forName(name, true, axForm.class.getClassLoader());
		}
	}

	private String read(String name) throws Exception {
		File file = new File(m_wizard.getResourcePath(), "form/" + name + ".json");
		InputStream in = file.exists() ? new FileInputStream(file) : m_context.getAssets().open("form/" + name + ".json");
		try {
			byte[] data = new byte[in.available()];
			int n = 0;
			while (n < data.length)
				n += in.read(data, n, data.length - n);
			return new String(data, "UTF-8");
		} finally {
			in.close();
		}
	}

	private void createObject(JSONObject o) throws Exception {
		String type = o.getString("type"), name = o.optString("name", "");
		JSONArray r = o.getJSONArray("rect");
		Rect rect = new Rect(width(r.getInt(0)), height(r.getInt(1)), width(r.getInt(0) + r.getInt(2)), height(r.getInt(1) + r.getInt(3)));
		Object obj;
		View view;
		if (type.equals("axForm")) {
			axForm sub = new axForm(m_context, m_wizard, this);
			if (!sub.load(o.getString("form")))
				throw new Exception("sub-form " + o.getString("form"));
			obj = sub;
			view = sub.getView();
			view.setLayoutParams(layout(rect));
		} else {
			fmProperties.foLayoutProperties props = new fmProperties.foLayoutProperties();
			props.m_rect = rect;
			for (java.util.Iterator<String> keys = o.keys(); keys.hasNext(); ) {
				String key = keys.next();
				Field f;
				try {
					f = props.getClass().getField(key);
				} catch (NoSuchFieldException e) {
					continue;
				}
				Class<?> t = f.getType();
				f.set(props, t == int.class ? (Object) o.getInt(key) : t == long.class ? (Object) o.getLong(key) : t == boolean.class ? (Object) o.getBoolean(key)
						: t == float.class ? (Object) (float) o.getDouble(key) : o.getString(key));
			}
			AxisForm form = (AxisForm) findClass(type).getConstructor(Context.class, fmProperties.foLayoutProperties.class, Rect.class).newInstance(m_context, props, rect);
			form.setHostListener(this);
			obj = form;
			view = form.getView();
		}
		if (view != null) {
			if (view.getLayoutParams() == null)
				view.setLayoutParams(layout(rect));
			m_view.addView(view);
		}
		if (name.length() > 0) {
			m_objects.put(name, obj);
			m_rects.put(name, rect);
			m_globals.set(name, CoerceJavaToLua.coerce(obj));
		}
	}

	static FrameLayout.LayoutParams layout(Rect rect) {
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(rect.width(), rect.height());
		params.setMargins(rect.left, rect.top, 0, 0);
		return params;
	}

	private static Class<?> findClass(String type) throws ClassNotFoundException {
		for (String pkg : new String[] { "axis.form.objects.", "axis.form.objects.grid.", "axis.form.customs." }) {
			try {
				return Class.forName(pkg + type);
			} catch (ClassNotFoundException e) {
			}
		}
		return Class.forName(type);
	}

	private static int width(int units) {
		return (int) AxisLayout.sharedLayout().convertToWidth(units);
	}

	private static int height(int units) {
		return (int) AxisLayout.sharedLayout().convertToHeight(units);
	}

	public View getView() {
		return m_view;
	}

	public View getFormView() {
		return m_view;
	}

	public Object lu_getParent() {
		return m_parent;
	}

	/** An object's edge in pixels from this form's top left: edge 1 left, 2 right, 4 top, 8 bottom. */
	public int lu_getAbsCoord(String name, int edge) {
		Rect r = m_rects.get(name);
		if (r != null)
			return edge == 1 ? r.left : edge == 2 ? r.right : edge == 4 ? r.top : r.bottom;
		for (Map.Entry<String, Object> e : m_objects.entrySet()) {
			if (e.getValue() instanceof axForm && ((axForm) e.getValue()).getObject(name) != null) {
				Rect sub = m_rects.get(e.getKey());
				return ((axForm) e.getValue()).lu_getAbsCoord(name, edge) + (edge <= 2 ? sub.left : sub.top);
			}
		}
		return 0;
	}

	/** The object of that name, in this form or in one of its sub-forms; null when absent. */
	@Override
	public Object getObject(String name) {
		Object obj = m_objects.get(name);
		for (Object o : m_objects.values()) {
			if (obj == null && o instanceof axForm)
				obj = ((axForm) o).getObject(name);
		}
		return obj;
	}

	/** Calls the script function fn(arg) when the script has one. */
	public void runScript(String fn, String arg) {
		call(fn, LuaValue.valueOf(arg == null ? "" : arg));
	}

	private void call(String fn, LuaValue... args) {
		if (m_globals == null || !m_globals.get(fn).isfunction())
			return;
		try {
			m_globals.get(fn).invoke(LuaValue.varargsOf(args));
		} catch (LuaError e) {
			AppLog.d("form", fn + ": " + e.getMessage());
		}
	}

	/** Sends the object's event evt to the controller (FMEVENT) too. */
	public void setFormEvent(String name, int evt) {
		m_events.add(name + "\t" + evt);
	}

	/** From the form's objects: 133 looks obj up in the form that view arg1 holds; else an event. */
	@Override
	public Message OnObject(Message msg, Object source) {
		if (msg.what == 133) {
			msg.obj = m_wizard.findObject(msg.arg1, (String) msg.obj);
			return msg;
		}
		String name = null;
		for (Map.Entry<String, Object> e : m_objects.entrySet()) {
			if (e.getValue() == source)
				name = e.getKey();
		}
		if (name == null)
			return msg;
		call("OnEvent", LuaValue.valueOf(name), LuaValue.valueOf(msg.what));
		if (m_events.contains(name + "\t" + msg.what))
			sendController(3, name, msg.what);
		return msg;
	}

	@Override
	public boolean getWait() {
		return false;
	}

	@Override
	public int createView(Rect rect, ViewGroup parent) {
		return m_wizard.createView(rect, parent, this);
	}

	@Override
	public boolean attachForm(int viewId, String form) {
		return m_wizard.attachForm(viewId, form, 1);
	}

	@Override
	public void closeView(int viewId, ViewGroup parent) {
		m_wizard.closeView(viewId);
	}

	/** 130 set shared data ("key\tvalue"), 131 get it (obj key, replaced by the value), 132 open a popup (rect in pixels), 134 send a TR. */
	public void OnMessage(Message msg) {
		switch (msg.what) {
		case 130:
			String[] kv = ((String) msg.obj).split("\t", 2);
			m_wizard.navigateAxis(2, 9, kv[0] + "\t" + (kv.length > 1 ? kv[1] : ""), 0, 0);
			break;
		case 131:
			msg.obj = m_wizard.navigateAxis(2, 10, msg.obj, 0, 0);
			break;
		case 132:
			Object[] p = ((AxisEvents.evArgs) msg.obj).m_obj;
			int x = (Integer) p[4], y = (Integer) p[5];
			m_wizard.createPopup((Integer) p[1], (Integer) p[2], (Integer) p[3], (String) p[0], new Rect(x, y, x + (Integer) p[6], y + (Integer) p[7]));
			break;
		case 134:
			Object[] a = ((AxisEvents.evArgs) msg.obj).m_obj;
			byte[] body = (byte[]) a[3];
			m_wizard.requestTR(this, (String) a[2], (Integer) a[1], java.util.Arrays.copyOf(body, Math.min((Integer) a[4], body.length)));
			break;
		}
	}

	private void sendController(int nType, Object... args) {
		if (m_interface == null)
			return;
		AxisEvents.evArgs ev = new AxisEvents.evArgs();
		ev.m_countObj = args.length;
		ev.m_obj = args;
		Message msg = new Message();
		msg.obj = ev;
		m_interface.send(nType, msg);
	}

	/** Sends an object's TR; the reply with this key goes to the object's setData(body, length, key). */
	public void requestTR(AxisForm obj, int key, String tr, byte[] body) {
		m_trObjects.put(key, obj);
		m_wizard.requestTR(this, tr, key, body);
	}

	/** A TR reply for this form: the asking object's, else the script's OnRecvTR(key, body bytes), and STREAM to the controller, arg2 = the key it was asked with. */
	public void onStream(int key, byte[] body) {
		if (m_trObjects.containsKey(key)) {
			m_trObjects.get(key).setData(body, body.length, key);
			return;
		}
		call("OnRecvTR", LuaValue.valueOf(key), LuaValue.valueOf(body));
		if (m_interface == null)
			return;
		Message msg = new Message();
		msg.obj = body;
		msg.arg1 = body.length;
		msg.arg2 = key;
		m_interface.send(1, msg);
	}

	/** A real-time tick: PUSH to the controller when it listens for pushes. */
	public void onPush(AxisPush push) {
		sendController(2, push.m_strRTSCode, null, push);
	}

	/** The form closes: FREE to the controller, then its objects and sub-forms are freed. */
	public void free() {
		if (m_globals == null)
			return;
		if (m_interface != null)
			m_interface.send(5, new Message());
		for (Object o : new ArrayList<Object>(m_objects.values())) {
			if (o instanceof axForm)
				((axForm) o).free();
			else
				((AxisForm) o).free();
		}
		m_wizard.removeForm(this);
		m_globals = null;
		m_interface = null;
	}

	// ---- for scripts ----

	/** Calls the controller's run method name with arg (RUNMETHOD). */
	public void lu_runMethod(String name, String arg) {
		sendController(4, name, arg);
	}

	/** Sends TR tr with body (MS949 text); the reply comes to the controller with this key. */
	public void lu_requestTR(int key, String tr, String body) {
		m_wizard.requestTR(this, tr, key, body.getBytes(MS949));
	}

	/** Opens form as a popup of w x h design units at the top left; returns its view id. */
	public int lu_createPopup(String form, int w, int h) {
		return m_wizard.createPopup(1, -2, 1, form, new Rect(0, 0, width(w), height(h)));
	}

	/** The form as a controller sees it, for the host's calls back (setBillingInterface). */
	public AxisFormInterface lu_getInterface() {
		if (m_interface == null)
			m_interface = new AxisFormInterface(this);
		return m_interface;
	}

	/** Closes the view or popup that holds this form. */
	public void lu_close() {
		for (axForm f = this; f != null; f = f.m_parent) {
			if (f.m_nViewId >= 0) {
				m_wizard.closeView(f.m_nViewId);
				return;
			}
		}
	}

	public void lu_setData(String key, String value) {
		m_wizard.navigateAxis(2, 9, key + "\t" + value, 0, 0);
	}

	public String lu_getData(String key) {
		return (String) m_wizard.navigateAxis(2, 10, key, 0, 0);
	}

	/** Asks the host to show screen screenNo (OnWizard 33). */
	public void lu_changeView(String screenNo) {
		m_wizard.raise(33, 0, 0, screenNo);
	}

	/** Asks the host to go back (OnWizard 34). */
	public void lu_back() {
		m_wizard.raise(34, 0, 0, null);
	}

	/** Shows (1) or hides (0) the host's progress dialog (OnWizard 64). */
	public void lu_progress(int show) {
		m_wizard.raise(64, show, 0, null);
	}
}
