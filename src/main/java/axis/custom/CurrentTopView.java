/*
 * Shows the name and description of a supply pattern and publishes the chosen pattern code back to
 * the form. The constructor makes this object the form listener, then initialize looks up five
 * form objects, reads the CURR_INFO block once into m_isCurrInfo, and adds a scroll view holding a
 * name and a description text view. A run-method message named setSupplyPattern drives the
 * display: the code is normalized to two digits, looked up in the app-wide pattern map, and either
 * shown with a range-dependent colour or replaced by the label, before CURRENT_SUPPLY is pushed.
 * Tapping the scroll view without dragging opens a popup form, and pushData and popData exchange
 * name/value pairs through the form's OnMessage.
 */
package axis.custom;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.os.Message;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import axis.common.AxisColor;
import axis.common.AxisEvents;
import axis.common.AxisFont;
import axis.common.AxisLayout;
import axis.custom.define.AxisFormInterface;
import axis.custom.define.piAxisFormListener;
import axis.form.customs.axBlockView;
import axis.form.objects.axLabel;
import axis.form.objects.axOutput;

import app.stock.code.PatternInfo;

import java.util.HashMap;

import kr.co.cyvero.supplybox.main.MainActivity;

public class CurrentTopView implements piAxisFormListener {
    /**
     * Scroll view geometry is converted once, at construction, from design units through the
     * shared layout scale: left and width use convertToWidth, top and height use convertToHeight.
     */
    private final int SCROLL_LEFT = (int) AxisLayout.sharedLayout().convertToWidth(300.f);
    private final int SCROLL_TOP = (int) AxisLayout.sharedLayout().convertToHeight(166.f);
    private final int SCROLL_WIDTH = (int) AxisLayout.sharedLayout().convertToWidth(215.f);
    private final int SCROLL_HEIGHT = (int) AxisLayout.sharedLayout().convertToHeight(86.f);

    private Context m_pContext = null;
    /**
     * Always set to this instance, and cleared on the free message together with the context and
     * the interface.
     */
    private CurrentTopView m_pFormController = null;
    private AxisFormInterface m_pFormInterface = null;
    private ViewGroup m_viewForm = null;

    private TextView m_tvName = null;
    private TextView m_tvDescription = null;
    private axLabel m_tvImpossible = null;
    private ScrollView m_scView = null;
    /**
     * Set true on touch-down and cleared once a drag passes the threshold; touch-up reads it to
     * tell a tap from a scroll.
     */
    private Boolean m_isPopupOpen = true;
    private int m_nPointY = 0;
    private int m_nMoveY = 0;
    /**
     * Fixed in initialize from CURR_INFO; when true, onRecvRUNMETHOD masks every shown value
     * instead of displaying the pattern.
     */
    private Boolean m_isCurrInfo = false;
    private axBlockView m_ctBlock = null;
    private axOutput m_opScore = null;
    private axOutput m_opScoreDiff = null;
    private axOutput m_opScorePro = null;


    public CurrentTopView(Context context, AxisFormInterface form) {
        m_pContext = context;
        m_pFormController = this;
        m_pFormInterface = form;

        // 폼인터페이스 리스너 셋팅
        m_pFormInterface.m_Listener = this;
        m_pFormInterface.setListener("FMEVENT_LISTENER");
        m_pFormInterface.setListener("STREAM_LISTENER");
        m_pFormInterface.setListener("RUNMETHOD_LISTENER");
        m_pFormInterface.setListener("PUSH_LISTENER");
        
        // Must run after m_pFormInterface is assigned, because initialize reads form objects and
        // CURR_INFO through it.
        initialize();        

    }

    private void createPopUp(String strIndex)
    {
        int nWidth = (int) AxisLayout.sharedLayout().convertToWidth(540.f);
        int nHeight = (int) AxisLayout.sharedLayout().convertToHeight(923.f);

        // Opens the named form as a popup 540 by 923 design units at the origin, through the main
        // activity's screen interface.
        MainActivity.getScreenInterface().getInterface().createPopup(strIndex, new Rect(0,0,nWidth,nHeight), -2);

    }
    
	private void createScrollView() {
		m_scView = new ScrollView(m_pContext);
		m_tvName = new TextView(m_pContext);
		m_tvDescription = new TextView(m_pContext);
		
		// The name takes one fixed row 25 design units tall, while the description wraps its
		// content, so a long description is what makes the 86-unit-high scroll view scroll.
		m_tvName.setLayoutParams(new FrameLayout.LayoutParams(SCROLL_WIDTH,
				(int) AxisLayout.sharedLayout().convertToHeight(25.f)));
		m_tvName.setTextColor((int) AxisColor.getColor(5));
		m_tvName.setTypeface(null, Typeface.BOLD);
		m_tvName.setTextSize(TypedValue.COMPLEX_UNIT_PX,
				AxisFont.getInstance().getFontSizePointsFromPixels(21));
		
		m_tvDescription.setLayoutParams(new FrameLayout.LayoutParams(SCROLL_WIDTH,
				FrameLayout.LayoutParams.WRAP_CONTENT));
		m_tvDescription.setTextColor((int) AxisColor.getColor(121));
		m_tvDescription.setTypeface(null, Typeface.BOLD);
		m_tvDescription.setTextSize(TypedValue.COMPLEX_UNIT_PX,
				AxisFont.getInstance().getFontSizePointsFromPixels(19));
		
		// A ScrollView holds only one child, so this vertical layout stacks the name above the
		// description inside it.
		LinearLayout subLay = new LinearLayout(m_pContext);
		subLay.setLayoutParams(new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.FILL_PARENT,
						LinearLayout.LayoutParams.WRAP_CONTENT));
		subLay.setOrientation(LinearLayout.VERTICAL);

		m_scView.setLayoutParams(new FrameLayout.LayoutParams(SCROLL_WIDTH, SCROLL_HEIGHT));
		m_scView.setX(SCROLL_LEFT);
		m_scView.setY(SCROLL_TOP);
		subLay.addView(m_tvName);
		subLay.addView(m_tvDescription);
		m_scView.addView(subLay);

		((ViewGroup) m_pFormInterface.m_FormInterface.getFormView()).addView(m_scView, 0);
		m_scView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View view, MotionEvent event) {
				final int action = event.getAction();

				switch (action) {
					case MotionEvent.ACTION_DOWN:
						m_isPopupOpen = true;
						m_nPointY = (int) event.getY();
						break;

					case MotionEvent.ACTION_MOVE:
						m_nMoveY = (int) event.getY();
						// a drag of more than 5 pixels cancels the popup
						if (Math.abs(m_nPointY - m_nMoveY) > 5) {
							m_isPopupOpen = false;
						}
						break;

					case MotionEvent.ACTION_UP:
						if (m_isPopupOpen) {
							// Only a touch that never moved more than the threshold still has the
							// flag set here, and it opens form SB030005.
							createPopUp("SB030005");
						}
						break;
				}

				// Returning false leaves the event unconsumed, so the ScrollView still receives it
				// and scrolls on drags.
				return false;
			}
		});
	}

	private void initialize() {
	    // Each cast assumes the form object with that name has the given type; all five are used
	    // by the masked branch of onRecvRUNMETHOD.
	    m_tvImpossible = (axLabel)m_pFormInterface.m_FormInterface.getObject("lbImpossible");
	    m_ctBlock = (axBlockView)m_pFormInterface.m_FormInterface.getObject("ctBlock");
	    m_opScore = (axOutput)m_pFormInterface.m_FormInterface.getObject("opScore");
	    m_opScoreDiff = (axOutput)m_pFormInterface.m_FormInterface.getObject("opScoreDiff");
	    m_opScorePro = (axOutput)m_pFormInterface.m_FormInterface.getObject("opScorePro");
	    
		String strCurInfo = popData("CURR_INFO");
		// Only the exact string "****" sets the flag; null, empty or any other value leaves it
		// false.
		if (strCurInfo!=null && strCurInfo.equals("****"))
			m_isCurrInfo = true;
		else
			m_isCurrInfo = false;

		createScrollView();
	}

	@Override
	public void onRecv(int what, Message msg) {
	    // Codes other than the five listed are ignored.
	    switch (what) {
	    case 5: // free
	        onRecvFREE(msg);
	        break;
	    case 1: // stream
	        onRecvSTREAM((byte[])msg.obj, msg.arg1, msg.arg2);
	        break;
	    case 4: // run method
            onRecvRUNMETHOD(msg);
            break;
	    case 3: // form event
            onRecvFMEVENT(msg);
            break;
	    case 2: // push
            onRecvPUSH(msg);
            break;
	    }
	}

	private void onRecvFREE(Message msg) {
		// After this, pushData and popData cannot be used, since both go through m_pFormInterface.
		m_pContext = null;
		m_pFormController = null;
		m_pFormInterface = null;
	}
	
	private void onRecvFMEVENT(Message msg) {
	}
	
	private void onRecvPUSH(Message msg) {
	}
	
	private void onRecvSTREAM(byte[] data, int len, int key) {
	}
	
	private void onRecvRUNMETHOD(Message msg) {
		AxisEvents.evArgs e = (AxisEvents.evArgs)msg.obj;
		String strPatternCode = null;
		int nSelectSupply = 0;
		
        // CURR_INFO is cleared at the start of every run-method message, whatever its name;
        // m_isCurrInfo keeps the value read in initialize.
        pushData("CURR_INFO", "");

		if (e.m_obj[0].equals("setSupplyPattern")) {
			strPatternCode = (String)e.m_obj[1];
			strPatternCode = strPatternCode.trim();
			// A blank code becomes "00", which falls in neither range below and so ends in the
			// label branch.
			if(strPatternCode == null || strPatternCode.trim().equals("")) strPatternCode = "00";
			// Parsing and reformatting gives map-style keys, e.g. " 7" trims to "7", parses to 7
			// and formats as "07"; non-numeric text makes parseInt throw NumberFormatException.
			nSelectSupply = Integer.parseInt(strPatternCode);
			
			strPatternCode = String.format("%02d", nSelectSupply);
	        HashMap<String, PatternInfo> arrList = MainActivity.getMainInterface().getListener().getPatternInfo();
	        
	        PatternInfo patterInfo = arrList.get(strPatternCode);
	        String strName = "추정불가";
	        // The fallback name is kept when the two-digit code is not a key of the pattern map.
	        if(arrList.containsKey(strPatternCode) == true) strName = arrList.get(strPatternCode).m_strName;
	        
	        // Returns before any display change or push if the scroll view has not been built.
	        if (m_tvName==null) return;
	        
	        // Masked case: the label shows "****", both text views are hidden, "****" is pushed as
	        // CURRENT_SUPPLY, the block score is set to -1 and the outputs get placeholder text.
	        if (m_isCurrInfo) {
                m_tvImpossible.lu_settext("****");
                m_tvImpossible.lu_setvisible(true);
                m_tvName.setVisibility(View.INVISIBLE);
                m_tvDescription.setVisibility(View.INVISIBLE);
                m_scView.setScrollY(0);
                pushData("CURRENT_SUPPLY", "****");
                
                m_ctBlock.lu_setScore("-1");
                m_opScore.lu_setdata("**");
                m_opScoreDiff.lu_setdata("**");
                m_opScorePro.lu_setdata("****");
                return;
	        }
	        
	        // Codes 1 to 10 use colour 5 and codes 21 to 30 use colour 6, each showing its
	        // description; e.g. "07" takes this branch, while "15" or "00" hide the text and show
	        // the label.
	        if((Integer.parseInt(strPatternCode)>=1) && Integer.parseInt(strPatternCode)<=10) {
                m_tvName.setTextColor((int) AxisColor.getColor(5));
                m_tvDescription.setText(patterInfo.m_StrDescription);
                m_tvImpossible.lu_setvisible(false);
                m_tvName.setVisibility(View.VISIBLE);
                m_tvDescription.setVisibility(View.VISIBLE);
	        }
	        else if((Integer.parseInt(strPatternCode)>=21) && Integer.parseInt(strPatternCode)<=30) {
                m_tvName.setTextColor((int) AxisColor.getColor(6));
                m_tvDescription.setText(patterInfo.m_StrDescription);
                m_tvImpossible.lu_setvisible(false);
                m_tvName.setVisibility(View.VISIBLE);
                m_tvDescription.setVisibility(View.VISIBLE);
	        }
	        else {
                m_tvName.setTextColor((int) AxisColor.getColor(7));
                m_tvDescription.setText("");
                m_tvImpossible.lu_setvisible(true);
                m_tvName.setVisibility(View.INVISIBLE);
                m_tvDescription.setVisibility(View.INVISIBLE);
	        }
	        // The name is set in all three range cases, including the one where it stays hidden.
	        m_tvName.setText(strName);
	        m_scView.setScrollY(0);
	        // Publishes the normalized two-digit code, e.g. "07" rather than the raw " 7".
	        pushData("CURRENT_SUPPLY", strPatternCode);
		}
	}
	
	// out Method
	public void pushData(String strBlockName, String strPushData) {
        // Sends what 130 with obj packed as "name\tvalue"; e.g. pushData("CURRENT_SUPPLY", "07")
        // sends "CURRENT_SUPPLY\t07".
        Message msg = new Message();
        msg.what = 130;
        msg.obj = strBlockName + "\t" + strPushData;
        m_pFormInterface.m_FormInterface.OnMessage(msg);                    
	}
	
	private String popData(String strBlockName) {
	    // Sends what 131 and reads msg.obj back right after OnMessage returns, so the value must
	    // be written into this same Message during the call; if it is not, the block name itself
	    // is returned.
	    Message msg = new Message();
	    msg.what = 131;
	    msg.obj = strBlockName;
	    m_pFormInterface.m_FormInterface.OnMessage(msg);
	    return (String)msg.obj;
	}
	

}
