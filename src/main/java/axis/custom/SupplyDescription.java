/*
 * Shows a description screen for the current supply pattern: at construction it fetches the title
 * label, adds a bold TextView to the form view and fills both from the pattern table. setData
 * reads the "CURRENT_SUPPLY" value through popData, turns it into a two-digit key and looks it up
 * in the PatternInfo map from the main interface. Of the messages onRecv routes, only the free
 * message has an effect, dropping the stored references.
 */
package axis.custom;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Message;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import axis.common.AxisColor;
import axis.common.AxisFont;
import axis.common.AxisLayout;
import axis.custom.define.AxisFormInterface;
import axis.custom.define.piAxisFormListener;
import axis.form.objects.axLabel;

import app.stock.code.PatternInfo;

import java.util.HashMap;

import kr.co.cyvero.supplybox.main.MainActivity;

public class SupplyDescription implements piAxisFormListener {
    private final int DESCRIPTION_WIDTH = (int) AxisLayout.sharedLayout().convertToWidth(480);

    private Context m_pContext                  = null;
    private SupplyDescription m_pFormController = null;
    private AxisFormInterface m_pFormInterface  = null;
    private TextView m_tvDescription            = null;
    private axLabel m_lbTitle                   = null;

    public SupplyDescription(Context pContext, AxisFormInterface pFormInterface) {
        m_pContext = pContext;
        m_pFormController = this;
        m_pFormInterface = pFormInterface;

        // Registers this object as the form listener for the four message kinds before initialize
        // builds the view.
        m_pFormInterface.m_Listener = this;
        m_pFormInterface.setListener("FMEVENT_LISTENER");
        m_pFormInterface.setListener("STREAM_LISTENER");
        m_pFormInterface.setListener("RUNMETHOD_LISTENER");
        m_pFormInterface.setListener("PUSH_LISTENER");

        initialize();
    }

    // 초기화 함수
    private void initialize() {
        // 멤버 초기화
        m_lbTitle = (axLabel)m_pFormInterface.m_FormInterface.getObject("lbTitle");

        // 프레임레이아웃에 텍스트뷰 생성하고 화면에 부착...
        createDescriptionView();

        // setData writes to m_tvDescription, so createDescriptionView must run first.
        setData();
    }

    // 화면 FREE 발생 시 객체 초기화
    private void onRecvFREE(Message msg) {
        // Only the references are cleared; the TextView added in createDescriptionView stays in
        // the form view.
        m_pContext = null;
        m_pFormController = null;
        m_pFormInterface = null;
    }

    //	FMEVENT_LISTENER 수신 콜백
    private  void onRecvFMEVENT(Message msg)
    {

    }

    //	STREAM_LISTENER 수신 콜백
    private void onRecvSTREAM(byte[] data, int length, int key)
    {
    }

    //	PUSH_LISTENER 수신 콜백
    private void onRecvPUSH(Message msg) {
    }

    //	RUNMETHOD_LISTENER 수신 콜백
    private void onRecvRUNMETHOD(Message msg)
    {
    }

    //	AxisMessage 수신 메쏘드
    @Override
    public void onRecv(int msgID, Message msg)
    {
        switch( msgID )
        {
            case 1: // 소켓 리딩 메시지
                onRecvSTREAM((byte[])msg.obj , msg.arg1, msg.arg2);
                break;
            case 2: // PUSH 리딩 메시지
                onRecvPUSH(msg);
                break;
            case 3: // 포임 객체 이벤트 메시지
                onRecvFMEVENT(msg);
                break;
            case 4: // 포임 객체 이벤트 메시지
                onRecvRUNMETHOD(msg);
                break;
            case 5: // 소멸 메시지
                onRecvFREE(msg);
                break;
        }
    }

    //	AxisMessage 송신 메쏘드
    private String popData(String key)
    {
        // The key goes out in msg.obj with id 131, and the result is whatever OnMessage leaves in
        // msg.obj; if msg.obj is left unchanged, the key itself is returned.
        Message msg = new Message();
        msg.what = 131;
        msg.obj = key;
        m_pFormInterface.m_FormInterface.OnMessage(msg);
        return (String)msg.obj;
    }

    private void createDescriptionView() {
        // Width is the converted 480 with wrap-content height; padding is 10 on the sides and
        // bottom and 0 on top, and the view is placed at converted x 30, y 315.
        m_tvDescription = new TextView(m_pContext);

        int nXPadding = (int) AxisLayout.sharedLayout().convertToWidth(10);
        int nYPadding = (int) AxisLayout.sharedLayout().convertToHeight(10);

        FrameLayout.LayoutParams fl_lp = new FrameLayout.LayoutParams(
                DESCRIPTION_WIDTH,
                ViewGroup.LayoutParams.WRAP_CONTENT);

        m_tvDescription.setLayoutParams(fl_lp);
        m_tvDescription.setPadding(nXPadding, 0, nXPadding, nYPadding);
        m_tvDescription.setX((int) AxisLayout.sharedLayout().convertToWidth(30));
        m_tvDescription.setY((int)AxisLayout.sharedLayout().convertToHeight(315));
        m_tvDescription.setTextColor((int)AxisColor.getColor(121L));
        m_tvDescription.setTypeface(null, Typeface.BOLD);
        m_tvDescription.setTextSize(TypedValue.COMPLEX_UNIT_PX, AxisFont.getInstance().getFontSizePointsFromPixels(25));
        m_tvDescription.setBackgroundColor((int)AxisColor.getColor(1L));

        ((ViewGroup)m_pFormInterface.m_FormInterface.getFormView()).addView(m_tvDescription);
    }

    private void setData() {
        String key = popData("CURRENT_SUPPLY");
        // Normalizes the value to two digits: for example "3" becomes "03" and "21" stays "21".
        int nKey = Integer.parseInt(key);
        key = String.format("%02d", nKey);

        HashMap<String,PatternInfo> map = MainActivity.getMainInterface().getListener().getPatternInfo();
        PatternInfo pattern = map.get(key);
        // The title falls back to the fixed string when the map lacks the key.
        String sTitle = map.containsKey(key) ? map.get(key).m_strName : "추정불가";

        // Description text is shown only for keys 1 to 10 and 21 to 30; other keys blank the text
        // and make it INVISIBLE, which keeps its layout space.
        if(Integer.parseInt(key) >= 1 && Integer.parseInt(key) <= 10) {
            m_tvDescription.setText(pattern.m_StrDescription);
            m_tvDescription.setVisibility(View.VISIBLE);
        }
        else if(Integer.parseInt(key) >= 21 && Integer.parseInt(key) <= 30) {
            m_tvDescription.setText(pattern.m_StrDescription);
            m_tvDescription.setVisibility(View.VISIBLE);
        }
        else {
            m_tvDescription.setText("");
            m_tvDescription.setVisibility(View.INVISIBLE);
        }

        m_lbTitle.lu_settext(sTitle);
    }
}
