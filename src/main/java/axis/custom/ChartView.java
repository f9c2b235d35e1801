/*
 * Drives a stock chart screen. It connects the form's period, mode and cross buttons, plus the
 * scripted runMethod calls, to an AxAIChartView. Chart state lives in m_nChartPeriod, fifteen
 * per-indicator option counters and the cross flag. Each of these is persisted through
 * axRepository under the "SAVE_KEY"/"AI_CHART" section, keyed by the saved view letter (P, C, J or
 * T). On construction the saved settings and period are restored first, then the saved indicator
 * options are reapplied. Most user actions update a field, push the change to the chart, persist
 * it, and where candles must change, re-request chart data for the code in etCode.
 */
package axis.custom;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Message;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.Toast;

import axis.common.AxisColor;
import axis.common.AxisEnvironments;
import axis.common.AxisEvents;
import axis.common.AxisLayout;
import axis.common.util.axImageManager;
import axis.common.util.axRepository;
import axis.custom.chart.data.ChartSaveKey;
import axis.custom.define.AxisFormInterface;
import axis.custom.define.piAxisFormListener;
import axis.form.customs.AxAIChartView;
import axis.form.define.AxisForm;
import axis.form.objects.axButton;
import axis.form.objects.axCombo;
import axis.form.objects.axEdit;
import axis.form.objects.axImageView;
import axis.form.objects.axLabel;

import app.util.AppLog;
import app.setting.PrefStore;

import kr.co.cyvero.supplybox.main.MainActivity;
import kr.co.cyvero.supplybox.main.ResourcePaths;

/**
 * Receives form lifecycle and runMethod messages through piAxisFormListener.onRecv, once the
 * constructor has registered this instance on the AxisFormInterface.
 */
public class ChartView implements piAxisFormListener
{
    /**
     * Log tag, built from the fully qualified class name.
     */
    private String TAG = ChartView.class.getName();

    /**
     * Context used for repository paths, image loading, PrefStore lookups and toasts.
     */
    private Context m_pContext = null;
    /**
     * Form bridge: supplies the named form objects, runs form scripts, creates or attaches
     * sub-views, and delivers messages to onRecv.
     */
    private AxisFormInterface m_Interface = null;

    /**
     * Chart component found under the form object name "AIChart". setFree sets it to null, so any
     * chart call after the screen closes would fail.
     */
    private AxAIChartView m_pChartView = null;
    private axImageView m_ivScrollLeft = null;
    private axImageView m_ivScrollRight = null;
    private axButton m_btnChart01 = null;
    private axButton m_btnChart02 = null;
    private axButton m_btnChart03 = null;
    private axButton m_btnChart04 = null;
    private axButton m_btnChart05 = null;
    private axButton m_btnChart06 = null;
    private axButton m_btnChart08 = null;

    /**
     * Holds the code whose data is requested in setPeriodButton and restartChartTR.
     */
    private axEdit m_etCode = null;
    /**
     * Market kind for the current code. "1" routes requests to lu_requestFutrueTR, "2" to
     * lu_requestAbroadTR, and anything else, including null, to lu_requestTR. Button13 and
     * Button14 also test it.
     */
    private axEdit m_etGbn = null;
    private axCombo m_btnMinute = null;
    private axCombo m_btnTick = null;
    /**
     * Encoded period. 0, 1 and 2 are the day, week and month buttons. 101 to 190 are minute
     * periods, 100 plus the minute count (the "05" minute refresh gives 105). 201 to 290 are tick
     * periods, 200 plus the count. Code that tests ">= 201" therefore means tick.
     */
    private int m_nChartPeriod = -1;				//	-1 : 주기 초기화
    /**
     * Option counters 1 to 15 each hold the state of one indicator toggle. Each setChartNN method
     * turns a counter into add/remove calls. makeOptionCode joins all fifteen into the saved
     * button string, in this order.
     */
    private int m_nChartOption1 = 0;
    private int m_nChartOption2 = 0;
    private int m_nChartOption3 = 0;
    private int m_nChartOption4 = 0;
    private int m_nChartOption5 = 0;
    private int m_nChartOption6 = 0;
    private int m_nChartOption7 = 0;
    private int m_nChartOption8 = 0;				//	0 : 기본, 1 : 포캐스팅
    private int m_nChartOption9 = 0;
    private int m_nChartOption10 = 0;
    private int m_nChartOption11 = 0;
    private int m_nChartOption12 = 0;
    private int m_nChartOption13 = 0;
    private int m_nChartOption14 = 0;
    private int m_nChartOption15 = 0;				//	0 : 기본, 1 : 월일동
    /**
     * Cross state. It is toggled by btnChart08 and restored from the per-view cross key in
     * setSettings.
     */
    private boolean m_bCross = false;

    /**
     * Pixel sizes for the toolbar container built in setButtons. Design units are scaled by
     * AxisLayout, so for example 750 becomes whatever the device layout maps it to.
     */
    private final int SCROLL_WIDTH = (int) AxisLayout.sharedLayout().convertToWidth(750);
    private final int SCROLL_WIDTH_SMALL = (int) AxisLayout.sharedLayout().convertToWidth(510);
    private final int SCROLL_TOP = (int) AxisLayout.sharedLayout().convertToHeight(185);
    private final int SCROLL_TOP_CURRENT = (int) AxisLayout.sharedLayout().convertToHeight(50);
    private final int SCROLL_LEFT = (int) AxisLayout.sharedLayout().convertToWidth(5);
    private final int SCROLL_LEFT_CURRENT = (int) AxisLayout.sharedLayout().convertToWidth(5);

    /**
     * Landscape variants, used only when the pushed CHART_VIEW_GBN value is "L".
     */
    private final int SCROLL_WIDTH_LAND = (int) AxisLayout.sharedLayout().convertToWidth(835);
    private final int SCROLL_TOP_LAND = (int) AxisLayout.sharedLayout().convertToHeight(65);

    private final int SCROLL_HEIGHT = (int) AxisLayout.sharedLayout().convertToHeight(50);
    private final int SCROLL_HEIGHT_LAND= (int) AxisLayout.sharedLayout().convertToHeight(60);

    /**
     * Toolbar content rectangle widths. setButtons picks one by button count and orientation.
     */
    private final int BUTTON_WIDTH_LAND = (int) AxisLayout.sharedLayout().convertToWidth(835);
    private final int BUTTON_WIDTH = (int) AxisLayout.sharedLayout().convertToWidth(510);
    private final int BUTTON_WIDTH_4 = (int) AxisLayout.sharedLayout().convertToWidth(700);
    private final int BUTTON_WIDTH_5 = (int) AxisLayout.sharedLayout().convertToWidth(950);
    private final int BUTTON_WIDTH_6 = (int) AxisLayout.sharedLayout().convertToWidth(1100);
    private final int BUTTON_HEIGHT_LAND = (int) AxisLayout.sharedLayout().convertToHeight(55);
    private final int BUTTON_HEIGHT = (int) AxisLayout.sharedLayout().convertToHeight(55);

    /**
     * Only one of the scroll view and the linear view is created by setButtons. Both share
     * m_pScrollViewKey, which setFree passes when closing each.
     */
    private HorizontalScrollView m_pScrollView = null;
    private LinearLayout m_pLinearView = null;
    private int m_pScrollViewKey = 0;
    /**
     * Form number that setButtons attaches inside the created container.
     */
    private final String BUTTON_ICON_VIEW = "SB030230";

    /**
     * Arrow images for the minute and tick combos. The "_dn" image marks the combo whose period
     * family is active.
     */
    private final String IMAGE_MINTICK_DN = "btn_mintickarrow_dn.png";
    private final String IMAGE_MINTICK = "btn_mintickarrow.png";

    private axImageView m_imageMinute;
    private axImageView m_imageTick;

    /**
     * Registers this instance as the form listener before initialize runs, so runMethod scripts
     * reach onRecv. initialize then binds the widgets and restores the saved state.
     */
    public ChartView(Context pContext, AxisFormInterface pInterface)
    {
        m_pContext = pContext;
        m_Interface = pInterface;
        m_Interface.m_Listener = this;
        m_Interface.setListener("RUNMETHOD_LISTENER");
        initialize();
    }

    /**
     * Click handler shared by every chart button. It compares the event source by identity to
     * decide which button fired. The remaining overrides are fixed no-op answers.
     */
    private AxisForm.OnObjectEventListener m_objectListener = new AxisForm.OnObjectEventListener()
    {
        @Override
        public Message OnObject(Message message, Object object)
        {
            // Period buttons only act when the period actually changes. setPeriodButton then
            // persists it, restyles the buttons and re-requests data, so repeated clicks on the
            // active period cause no reload.
            if(object == m_btnChart01)		//	일
            {
                if(m_nChartPeriod != 0)
                {
                    m_nChartPeriod = 0;
                    setPeriodButton();
                }
            }
            else if(object == m_btnChart02)		//	주
            {
                if(m_nChartPeriod != 1)
                {
                    m_nChartPeriod = 1;
                    setPeriodButton();
                }
            }
            else if(object == m_btnChart03)		//	월
            {
                if(m_nChartPeriod != 2)
                {
                    m_nChartPeriod = 2;
                    setPeriodButton();
                }
            }
            else if(object == m_btnChart04)
            {
                // btnChart04 selects 290, the same code as the 90-count tick entry.
                // setPeriodButton highlights this button only when it is visible.
                if( m_nChartPeriod != 290)
                {
                    m_nChartPeriod = 290;
                    setPeriodButton();
                }
            }
            else if(object == m_btnChart05)		//	차트
            {
                // btnChart05 and btnChart06 are mutually exclusive modes. The pressed one gets
                // colour 1 and the down image, the other reverts. setSettings afterwards reapplies
                // the saved colours and period on top of the new mode.
                m_btnChart05.setTextColor(AxisColor.getARGB(1));
                m_btnChart06.setTextColor(AxisColor.getARGB(2));

                m_btnChart05.lu_setimage("btn_chart_01_dn.9.png");
                m_btnChart06.lu_setimage("btn_chart1.9.png");

                // Block mode refreshes the chart and sets the block flag. Major mode resets the
                // chart and forces the foreign, institution, main and volume indicators on.
                // Neither writes those indicator flags to the repository.
                setBlockChart();
                setSettings();
            }
            else if(object == m_btnChart06)		//	차트
            {
                m_btnChart05.setTextColor(AxisColor.getARGB(2));
                m_btnChart06.setTextColor(AxisColor.getARGB(1));

                m_btnChart05.lu_setimage("btn_chart1.9.png");
                m_btnChart06.lu_setimage("btn_chart_01_dn.9.png");

                setMajorChart();
                setSettings();
            }
            else if(object == m_btnChart08)		//	Cross
            {
                // Flips the cross flag and stores it under the key for the current saved view. The
                // icon and the chart are then updated to match, so the next setSettings restores
                // the same state.
                m_bCross = !m_bCross;
                String strView = ChartSaveKey.getSaveView();

                if(m_bCross)
                {
                    setCross(strView, "Y");
                    m_btnChart08.lu_setimage("icon_chart1_dn.png");
                }
                else
                {
                    setCross(strView, "N");
                    m_btnChart08.lu_setimage("icon_chart1.png");
                }
                m_pChartView.clickBtnCrossEvent(m_bCross);
            }
            // Always returns null, so the click produces no reply message.
            return null;
        }

        @Override
        public boolean getWait()
        {
            return false;
        }

        @Override
        public boolean attachForm(int ViewKey, String FormNum)
        {
            return false;
        }

        @Override
        public int createView(Rect rect, ViewGroup viewParent)
        {
            return 0;
        }

        @Override
        public void closeView(int viewKey, ViewGroup viewParent)
        {
        }

        @Override
        public Object getObject(String value)
        {
            return null;
        }
    };

    /**
     * Message type 5 releases the screen's views. Type 4 dispatches a scripted method, whose name
     * is in evArgs.m_obj[0] and whose single argument is in m_obj[1]. Other types are ignored.
     */
    @Override
    public void onRecv(int type, Message msg)
    {
        switch (type) {
            case 5:			//	화면 종료
                setFree();
                break;

            case 4:		//	runMethod
                // The argument is cast to String before any name is checked. Every runMethod sent
                // here must carry a String or null at index 1, or the cast throws.
                AxisEvents.evArgs arg = (AxisEvents.evArgs) msg.obj;
                String strGbn = (String) arg.m_obj[1];

                if(arg.m_obj[0].equals("setVolume"))
                {
                    AppLog.d(TAG, "@@ setVolume data : " + strGbn);
                    // setVolume, setBackColor, setForeginerChart and setOrganChart each apply "Y"
                    // as on and anything else as off, and persist the choice.
                    // setBlockChart(String) only changes the chart and saves nothing.
                    setVolume(strGbn);
                }
                else if(arg.m_obj[0].equals("setBlock"))
                {
                    AppLog.d(TAG, "@@ setBlock data : " + strGbn);
                    setBlockChart(strGbn);
                }
                else if(arg.m_obj[0].equals("setChartBackColor"))
                {
                    AppLog.d(TAG, "@@ setChartBackColor data : " + strGbn);
                    setBackColor(strGbn);
                }
                else if(arg.m_obj[0].equals("setForeg"))
                {
                    AppLog.d(TAG, "@@ setForeg data : " + strGbn);
                    setForeginerChart(strGbn);
                }
                else if(arg.m_obj[0].equals("setOrgan"))
                {
                    AppLog.d(TAG, "@@ setOrgan data : " + strGbn);
                    setOrganChart(strGbn);
                }
                else if(arg.m_obj[0].equals("setChartSetting"))
                {
                    // Applied after the settings screen changes values. The chart is refreshed,
                    // the saved colours, cross and period are reloaded (which re-requests data),
                    // and the saved indicator options are re-read and reapplied.
                    m_pChartView.refreshChart();
                    setSettings();
                    initializeChartButtons();
                }
                else if(arg.m_obj[0].equals("initialChartTR"))
                {
                    // Clears candles, then reissues the extra day, week or month candle requests
                    // that the active options need for the current period.
                    m_pChartView.resetChartCandles();
                    setTrfficTR();
                }
                else if(arg.m_obj[0].equals("requestBlock"))
                {
                    setBlockChart();
                    setSettings();
                }
                else if(arg.m_obj[0].equals("requestMajor"))
                {
                    setMajorChart();
                    setSettings();
                }
                else if(arg.m_obj[0].equals("refreshMinuteChart"))
                {
                    // Maps the two-digit minute code to 100 plus the minutes, for example "15"
                    // becomes 115. "00" leaves the period and the display unchanged. An unlisted
                    // code keeps the old period but still calls setPeriodButton, which re-requests
                    // data.
                    AppLog.d(TAG, "@@ refreshMinuteChart data :" + strGbn);

                    switch (strGbn)
                    {
                        case "01":
                            if(m_nChartPeriod != 101) m_nChartPeriod = 101;
                            break;
                        case "03":
                            if(m_nChartPeriod != 103) m_nChartPeriod  = 103;
                            break;
                        case "05":
                            if(m_nChartPeriod != 105) m_nChartPeriod  = 105;
                            break;
                        case "10":
                            if(m_nChartPeriod != 110) { m_nChartPeriod  = 110; }
                            break;
                        case "15":
                            if(m_nChartPeriod != 115) m_nChartPeriod = 115;
                            break;
                        case "30":
                            if(m_nChartPeriod != 130) m_nChartPeriod = 130;
                            break;
                        case "60":
                            if(m_nChartPeriod != 160) m_nChartPeriod = 160;
                            break;
                        case "90":
                            if(m_nChartPeriod != 190) m_nChartPeriod = 190;
                            break;
                        default:
                            break;
                    }

                    if(!strGbn.equals("00"))
                    {
                        setPeriodButton();
                    }
                }
                else if(arg.m_obj[0].equals("refreshTickChart"))
                {
                    AppLog.d(TAG, "@@ refreshTickChart data : " + strGbn);

                    // Same mapping for tick counts with a 200 base, for example "30" becomes 230.
                    // "00" again skips setPeriodButton.
                    switch (strGbn)
                    {
                        case "01":
                            if(m_nChartPeriod != 201) m_nChartPeriod = 201;
                            break;
                        case "03":
                            if(m_nChartPeriod != 203) m_nChartPeriod  = 203;
                            break;
                        case "05":
                            if(m_nChartPeriod != 205) m_nChartPeriod  = 205;
                            break;
                        case "10":
                            if(m_nChartPeriod != 210) { m_nChartPeriod  = 210; }
                            break;
                        case "15":
                            if(m_nChartPeriod != 215) m_nChartPeriod = 215;
                            break;
                        case "30":
                            if(m_nChartPeriod != 230) m_nChartPeriod = 230;
                            break;
                        case "60":
                            if(m_nChartPeriod != 260) m_nChartPeriod = 260;
                            break;
                        case "90":
                            if(m_nChartPeriod != 290) m_nChartPeriod = 290;
                            break;
                        default:
                            break;
                    }

                    if(!strGbn.equals("00"))
                    {
                        setPeriodButton();
                    }
                }
                else if(arg.m_obj[0].equals("clickChart"))
                {
                    // The argument names the indicator button ("Button1" to "Button15") whose
                    // option counter should advance.
                    setChartIndicator(strGbn);
                }
                break;

            default:
                break;
        }
    }

    /**
     * Looks up each widget by its form object name. A missing name returns null, and the listener
     * setup that follows would then throw.
     */
    private void initialize()
    {
        m_pChartView = (AxAIChartView) m_Interface.m_FormInterface.getObject("AIChart");

        m_etCode = (axEdit) m_Interface.m_FormInterface.getObject("etCode");
        m_etGbn =(axEdit) m_Interface.m_FormInterface.getObject("etGbn");

        m_btnChart01 = (axButton) m_Interface.m_FormInterface.getObject("btnChart01");
        m_btnChart02 = (axButton) m_Interface.m_FormInterface.getObject("btnChart02");
        m_btnChart03 = (axButton) m_Interface.m_FormInterface.getObject("btnChart03");
        m_btnChart04 = (axButton) m_Interface.m_FormInterface.getObject("btnChart04");
        m_btnChart05 = (axButton) m_Interface.m_FormInterface.getObject("btnChart05");
        m_btnChart06= (axButton) m_Interface.m_FormInterface.getObject("btnChart06");
        m_btnChart08= (axButton) m_Interface.m_FormInterface.getObject("btnChart08");

        m_btnMinute = (axCombo) m_Interface.m_FormInterface.getObject("cbMinute");
        m_btnTick = (axCombo) m_Interface.m_FormInterface.getObject("cbTick");

        m_imageMinute = (axImageView) m_Interface.m_FormInterface.getObject("iv_min_arrow");
        m_imageTick = (axImageView) m_Interface.m_FormInterface.getObject("iv_tick_arrow");

        m_btnChart01.setOnObjectEventListener(m_objectListener);
        m_btnChart02.setOnObjectEventListener(m_objectListener);
        m_btnChart03.setOnObjectEventListener(m_objectListener);
        m_btnChart04.setOnObjectEventListener(m_objectListener);
        m_btnChart05.setOnObjectEventListener(m_objectListener);
        // Initial look: block mode (btnChart05) appears selected, btnChart06 does not.
        m_btnChart05.lu_setimage("btn_chart_01_dn.9.png");
        m_btnChart05.setTextColor(AxisColor.getARGB(1));

        m_btnChart06.setOnObjectEventListener(m_objectListener);
        m_btnChart06.lu_setimage("btn_chart_01.9.png");

        m_btnChart08.setOnObjectEventListener(m_objectListener);

        // Runs before initializeChartButtons so that m_nChartPeriod already holds the saved
        // period. setChart01 and setTrfficTR branch on it, for example to choose tick handling
        // when the period is 201 or higher.
        setSettings();

        initializeChartButtons();

        // The "Jisu" label switches block indicators off after the saved settings have been
        // applied.
        String lbType = ((axLabel)m_Interface.m_FormInterface.getObject("lbType")).lu_gettext();
        if(lbType != null && lbType.equals("Jisu"))
        {
            setBlockChart("N");
        }
    }

    /**
     * Restores the fifteen indicator options from the saved string, applies each to the chart,
     * issues the extra candle requests they need, and writes the normalised string back.
     * setTrfficTR may have turned option 1 from 2 to 0 for a non-tick period.
     */
    private void initializeChartButtons()
    {
        String strChartButtons = getChartButtons();
        // split drops the trailing empty field that makeOptionCode's final tab creates.
        // "1\t0\t...\t0\t" therefore yields exactly 15 entries. A stored string with fewer than 15
        // fields, or a non-numeric field, throws here.
        String[] strOptions = strChartButtons.split("\t");

        m_nChartOption1 = Integer.valueOf(strOptions[0]);
        m_nChartOption2 = Integer.valueOf(strOptions[1]);
        m_nChartOption3 = Integer.valueOf(strOptions[2]);
        m_nChartOption4 = Integer.valueOf(strOptions[3]);
        m_nChartOption5 = Integer.valueOf(strOptions[4]);
        m_nChartOption6 = Integer.valueOf(strOptions[5]);
        m_nChartOption7 = Integer.valueOf(strOptions[6]);
        m_nChartOption8 = Integer.valueOf(strOptions[7]);
        m_nChartOption9 = Integer.valueOf(strOptions[8]);
        m_nChartOption10 = Integer.valueOf(strOptions[9]);
        m_nChartOption11 = Integer.valueOf(strOptions[10]);
        m_nChartOption12 = Integer.valueOf(strOptions[11]);
        m_nChartOption13 = Integer.valueOf(strOptions[12]);
        m_nChartOption14 = Integer.valueOf(strOptions[13]);
        m_nChartOption15 = Integer.valueOf(strOptions[14]);

        // Each setter adds or removes its indicator code according to its counter. The calls are
        // independent, but setTrfficTR must follow them because it reads options 1, 7, 8 and 15.
        setChart01();
        setChart02();
        setChart03();
        setChart04();
        setChart05();
        setChart06();
        setChart07();
        setChart08();
        setChart09();
        setChart10();
        setChart11();
        setChart12();
        setChart13();
        setChart14();
        setChart15();
        setTrfficTR();

        String strDefaultOption = makeOptionCode();

        setChartButtons(strDefaultOption);
    }

    /**
     * Drops the chart reference and closes whichever toolbar container setButtons created. Nothing
     * is closed if setButtons never ran.
     */
    private void setFree()
    {
        m_pChartView = null;

        if(m_pScrollView != null)
            m_Interface.m_FormInterface.closeView(m_pScrollViewKey, m_pScrollView);

        if(m_pLinearView != null)
            m_Interface.m_FormInterface.closeView(m_pScrollViewKey, m_pLinearView);
    }

    /**
     * Returns the button string saved for the current view. When none exists, it builds one from
     * the current fields (all zero before any restore) and saves it, so the first run starts with
     * every indicator off.
     */
    private String getChartButtons()
    {
        String strResult = ChartSaveKey.getChartButtonKey(m_pContext);
        if(strResult == null)
        {
            strResult = makeOptionCode();
            setChartButtons(strResult);
        }

        return strResult;
    }

    /**
     * Reads the cross value stored for view P, T, J or C. When the key is missing it writes "N"
     * but still returns null, and setSettings treats null as off. Any other view letter returns
     * null and writes nothing.
     */
    private String getCross(String strView)
    {
        String strResult = null;

        switch (strView)
        {
            case "P":
                strResult =  axRepository.getInstance(ResourcePaths.getResourcePath(m_pContext)).getValue("SAVE_KEY", "AI_CHART", "KEY_CHART_CROSS");
                if(strResult == null)
                {
                    axRepository.getInstance(ResourcePaths.getResourcePath(m_pContext)).setValue("SAVE_KEY", "AI_CHART", "KEY_CHART_CROSS", "N");
                }
                break;

            case "T":
                strResult =  axRepository.getInstance(ResourcePaths.getResourcePath(m_pContext)).getValue("SAVE_KEY", "AI_CHART", "KEY_CHART_CROSS_FUTURE");
                if(strResult == null)
                {
                    axRepository.getInstance(ResourcePaths.getResourcePath(m_pContext)).setValue("SAVE_KEY", "AI_CHART", "KEY_CHART_CROSS_FUTURE", "N");
                }
                break;

            case "J":
                strResult =  axRepository.getInstance(ResourcePaths.getResourcePath(m_pContext)).getValue("SAVE_KEY", "AI_CHART", "KEY_CHART_CROSS_JISU");
                if(strResult == null)
                {
                    axRepository.getInstance(ResourcePaths.getResourcePath(m_pContext)).setValue("SAVE_KEY", "AI_CHART", "KEY_CHART_CROSS_JISU", "N");
                }
                break;

            case "C":
                strResult =  axRepository.getInstance(ResourcePaths.getResourcePath(m_pContext)).getValue("SAVE_KEY", "AI_CHART", "KEY_CHART_CROSS_CURRENT");
                if(strResult == null)
                {
                    axRepository.getInstance(ResourcePaths.getResourcePath(m_pContext)).setValue("SAVE_KEY", "AI_CHART", "KEY_CHART_CROSS_CURRENT", "N");
                }
                break;
        }

        return strResult;
    }

    /**
     * Builds the toolbar container and attaches form BUTTON_ICON_VIEW into it. The layout depends
     * on the pushed CHART_VIEW_GBN value and on how many labels the pipe-separated list holds
     * (seven here).
     */
    private void setButtons()
    {
        String strViewGbn = MainActivity.getMainInterface().getListener().getPushData("CHART_VIEW_GBN");

        String strSigns = "신호등|더블차트|합격불합격|포캐스팅|이평박스|MBC|월일동";
        String[] strsArray = strSigns.split("\\|");

        int nBtnCount = 7;

        if(strsArray != null)	nBtnCount = strsArray.length;

        Rect ToolRect = null;

        // Landscape: a horizontal scroll view with the landscape offsets. With seven labels the
        // content width is BUTTON_WIDTH_LAND. Other counts would get 140 scaled units per button.
        if(strViewGbn!= null &&strViewGbn.equals("L"))	//	가로모드
        {
            FrameLayout.LayoutParams pParams = new FrameLayout.LayoutParams(SCROLL_WIDTH_LAND, SCROLL_HEIGHT_LAND);
            pParams.leftMargin = SCROLL_LEFT;
            pParams.topMargin = SCROLL_TOP_LAND;

            if(nBtnCount == 6 || nBtnCount == 7)
            {
                ToolRect = new Rect(0, 0, BUTTON_WIDTH_LAND, BUTTON_HEIGHT_LAND);
            }
            else
            {
                int nButtonWidth = (int) AxisLayout.sharedLayout().convertToWidth(nBtnCount * 140);
                ToolRect = new Rect(0, 0, nButtonWidth, BUTTON_HEIGHT);
            }

            m_pScrollView = new HorizontalScrollView(m_pContext);

            m_pScrollView.setBackgroundColor(Color.TRANSPARENT);
            m_pScrollView.setLayoutParams(pParams);
            ViewGroup viewGroup = (ViewGroup)m_Interface.m_FormInterface.getFormView();
            viewGroup.addView(m_pScrollView);
            // createView returns the key that attachForm needs and that setFree later uses to
            // close the view, so the key is stored before attaching.
            m_pScrollViewKey = m_Interface.m_FormInterface.createView(ToolRect, m_pScrollView);

            m_Interface.m_FormInterface.attachForm(m_pScrollViewKey, BUTTON_ICON_VIEW);
        }
        else
        {
            // Portrait: views C, T and J share the short top offset, and every other view sits
            // lower at SCROLL_TOP. Reaching this branch with a null view value would throw on the
            // first equals.
            FrameLayout.LayoutParams pParams;

            if(strViewGbn.equals("C") || strViewGbn.equals("T"))
            {
                pParams = new FrameLayout.LayoutParams(SCROLL_WIDTH, SCROLL_HEIGHT);
                pParams.leftMargin = SCROLL_LEFT_CURRENT;
                pParams.topMargin = SCROLL_TOP_CURRENT;
                pParams.rightMargin = 0;
            }
            else if(strViewGbn.equals("J"))
            {
                pParams = new FrameLayout.LayoutParams(SCROLL_WIDTH, SCROLL_HEIGHT);
                pParams.leftMargin = SCROLL_LEFT_CURRENT;
                pParams.topMargin = SCROLL_TOP_CURRENT;
                pParams.rightMargin = 0;
            }
            else
            {
                pParams = new FrameLayout.LayoutParams(SCROLL_WIDTH, SCROLL_HEIGHT);
                pParams.leftMargin = SCROLL_LEFT;
                pParams.topMargin = SCROLL_TOP;
                pParams.rightMargin = 0;
            }

            // Fewer than four buttons use a fixed, non-scrolling LinearLayout narrowed to
            // SCROLL_WIDTH_SMALL. Otherwise a HorizontalScrollView is used, whose content may be
            // wider than the visible area.
            if(nBtnCount < 4)
            {
                m_pLinearView = new LinearLayout(m_pContext);

                m_pLinearView.setBackgroundColor(Color.TRANSPARENT);
                pParams.width = SCROLL_WIDTH_SMALL;
                m_pLinearView.setLayoutParams(pParams);
                ToolRect = new Rect(0, 0, BUTTON_WIDTH, BUTTON_HEIGHT);

                ViewGroup viewGroup = (ViewGroup)m_Interface.m_FormInterface.getFormView();
                viewGroup.addView(m_pLinearView);

                m_pScrollViewKey = m_Interface.m_FormInterface.createView(ToolRect, m_pLinearView);
                m_Interface.m_FormInterface.attachForm(m_pScrollViewKey, BUTTON_ICON_VIEW);
            }
            else
            {
                // Content widths by count: 4 and 6 use BUTTON_WIDTH_4, 5 and 7 use BUTTON_WIDTH_5,
                // and other counts use (count + 1) × 150 scaled units. For example, 8 buttons give
                // 1350 units.
                switch (nBtnCount)
                {
                    case 4:
                        ToolRect = new Rect(0, 0, BUTTON_WIDTH_4, BUTTON_HEIGHT);
                        break;
                    case 5:
                        ToolRect = new Rect(0, 0, BUTTON_WIDTH_5, BUTTON_HEIGHT);
                        break;
                    case 6:
                        ToolRect = new Rect(0, 0, BUTTON_WIDTH_4, BUTTON_HEIGHT);
                        break;
                    case 7:
                        ToolRect = new Rect(0, 0, BUTTON_WIDTH_5, BUTTON_HEIGHT);
                        break;

                    default:
                        int nButtonWidth = (int) AxisLayout.sharedLayout().convertToWidth((nBtnCount + 1) * 150);
                        ToolRect = new Rect(0, 0, nButtonWidth, BUTTON_HEIGHT);
                        break;
                }

                m_pScrollView = new HorizontalScrollView(m_pContext);

                m_pScrollView.setBackgroundColor(Color.TRANSPARENT);
                m_pScrollView.setLayoutParams(pParams);
                ViewGroup viewGroup = (ViewGroup) m_Interface.m_FormInterface.getFormView();
                viewGroup.addView(m_pScrollView);

                m_pScrollViewKey = m_Interface.m_FormInterface.createView(ToolRect, m_pScrollView);
                m_Interface.m_FormInterface.attachForm(m_pScrollViewKey, BUTTON_ICON_VIEW);
            }
        }

        // Scrollbars are hidden only for the scroll view. The linear variant has none.
        if (m_pScrollView != null)
        {
            m_pScrollView.setVerticalScrollBarEnabled(false);
            m_pScrollView.setHorizontalScrollBarEnabled(false);
        }
    }

    /**
     * For tick periods option 1 has three states. 0 removes indicator "40". 1 adds it with the
     * tick signal setting off. 2 adds it only if checkSiganl reports none present, then turns the
     * tick setting on. Other periods only know add and remove.
     */
    private void setChart01()
    {
        if(m_nChartPeriod >= 201)	//	틱 주기
        {
            switch (m_nChartOption1)
            {
                case 0:			//	삭제
                    m_pChartView.setRemoveMainIndicator("40");
                    break;

                case 1:
                    m_pChartView.setAddIndicator("40");
                    m_pChartView.setChangeSignalIndicatorTickSetting(false);
                    break;

                case 2:
                    if(!m_pChartView.checkSiganl())
                    {
                        m_pChartView.setAddIndicator("40");
                    }

                    m_pChartView.setChangeSignalIndicatorTickSetting(true);
                    break;
            }
        }
        else
        {
            // Outside tick periods a value of 2 matches no case here. setTrfficTR resets that
            // value to 0 and calls back here to remove the indicator.
            switch (m_nChartOption1)
            {
                case 0:			//	삭제
                    m_pChartView.setRemoveMainIndicator("40");
                    break;

                case 1:
                    m_pChartView.setAddIndicator("40");
                    break;
            }
        }
    }

    /**
     * Cycles 0 → 1 → 2 → 0 across two codes. Each case undoes the previous state: 1 adds "41", 2
     * swaps "41" for "42", and 0 removes "42". Calling it out of sequence can therefore leave an
     * indicator behind.
     */
    private void setChart02()
    {
        switch (m_nChartOption2)
        {
            case 0:
                m_pChartView.setRemoveMainIndicator("42");
                break;

            case 1:
                m_pChartView.setAddIndicator("41");
                break;

            case 2:
                m_pChartView.setRemoveMainIndicator("41");
                m_pChartView.setAddIndicator("42");
                break;
        }
    }

    /**
     * Same undo-the-previous pattern over four states: 1 adds "43", 2 swaps to "44", 3 swaps to
     * "45", and 0 removes "45".
     */
    private void setChart03()
    {
        switch (m_nChartOption3)
        {
            case 0:
                m_pChartView.setRemoveMainIndicator("45");
                break;

            case 1:
                m_pChartView.setAddIndicator("43");
                break;

            case 2:
                m_pChartView.setRemoveMainIndicator("43");
                m_pChartView.setAddIndicator("44");
                break;

            case 3:
                m_pChartView.setRemoveMainIndicator("44");
                m_pChartView.setAddIndicator("45");
                break;
        }
    }

    /**
     * Plain toggle for code "46": 0 removes it and 1 adds it. setChart05 and setChart07 through
     * setChart15 follow the same pattern for their own codes.
     */
    private void setChart04()
    {
        switch (m_nChartOption4)
        {
            case 0:
                m_pChartView.setRemoveMainIndicator("46");
                break;

            case 1:
                m_pChartView.setAddIndicator("46");
                break;
        }
    }

    private void setChart05()
    {
        switch (m_nChartOption5)
        {
            case 0:
                m_pChartView.setRemoveMainIndicator("47");
                break;

            case 1:
                m_pChartView.setAddIndicator("47");
                break;
        }
    }

    /**
     * Options 0 and 1 remove or add "48" and switch the moving-average auto box off or on with
     * mode 0. Options 2 and 3 remove and re-add "48" so the indicator is rebuilt with auto box
     * mode 1 or 2.
     */
    private void setChart06()
    {
        switch (m_nChartOption6)
        {
            case 0:
                m_pChartView.setRemoveMainIndicator("48");
                m_pChartView.setClickBtnMAAutoBoxEvent(false, 0);
                break;

            case 1:
                m_pChartView.setAddIndicator("48");
                m_pChartView.setClickBtnMAAutoBoxEvent(true, 0);
                break;

            case 2:	//	제거 하고 새로 추가(add)시 호출
                m_pChartView.setRemoveMainIndicator("48");
                m_pChartView.setAddIndicator("48");
                m_pChartView.setClickBtnMAAutoBoxEvent(true, 1);
                break;

            case 3:	//	제거 하고 새로 추가(add)시 호출
                m_pChartView.setRemoveMainIndicator("48");
                m_pChartView.setAddIndicator("48");
                m_pChartView.setClickBtnMAAutoBoxEvent(true, 2);
                break;
        }
    }

    /**
     * Code "50". Option 7 also drives the extra week and month candle requests in setTrfficTR when
     * the period is day.
     */
    private void setChart07()
    {
        switch (m_nChartOption7)
        {
            case 0:
                m_pChartView.setRemoveMainIndicator("50");
                break;

            case 1:
                m_pChartView.setAddIndicator("50");
                break;
        }
    }

    /**
     * Code "51". Option 8 also makes setTrfficTR request day candles on minute periods.
     */
    private void setChart08()
    {
        switch (m_nChartOption8)
        {
            case 0:
                m_pChartView.setRemoveMainIndicator("51");
                break;

            case 1:
                m_pChartView.setAddIndicator("51");
                break;
        }
    }

    /**
     * Code "52". Button9 only lets it turn on for the month period, and only for paid users.
     */
    private void setChart09()
    {
        switch (m_nChartOption9)
        {
            case 0:
                m_pChartView.setRemoveMainIndicator("52");
                break;

            case 1:
                m_pChartView.setAddIndicator("52");
                break;
        }
    }

    private void setChart10()
    {
        switch (m_nChartOption10)
        {
            case 0:
                m_pChartView.setRemoveMainIndicator("53");
                break;

            case 1:
                m_pChartView.setAddIndicator("53");
                break;
        }
    }

    private void setChart11()
    {
        switch (m_nChartOption11)
        {
            case 0:
                m_pChartView.setRemoveMainIndicator("54");
                break;

            case 1:
                m_pChartView.setAddIndicator("54");
                break;
        }
    }

    private void setChart12()
    {
        switch (m_nChartOption12)
        {
            case 0:
                m_pChartView.setRemoveMainIndicator("55");
                break;

            case 1:
                m_pChartView.setAddIndicator("55");
                break;
        }
    }

    private void setChart13()
    {
        switch (m_nChartOption13)
        {
            case 0:
                m_pChartView.setRemoveMainIndicator("56");
                break;

            case 1:
                m_pChartView.setAddIndicator("56");
                break;
        }
    }

    private void setChart14()
    {
        switch (m_nChartOption14)
        {
            case 0:
                m_pChartView.setRemoveMainIndicator("57");
                break;

            case 1:
                m_pChartView.setAddIndicator("57");
                break;
        }
    }

    /**
     * Code "58". Option 15 also makes setTrfficTR request month candles on the day period.
     */
    private void setChart15()
    {
        switch (m_nChartOption15)
        {
            case 0:
                m_pChartView.setRemoveMainIndicator("58");
                break;

            case 1:
                m_pChartView.setAddIndicator("58");
                break;
        }
    }

    /**
     * Tells the chart which extra candle series to fetch for the active options and period, and
     * keeps the form's signal button in step with option 1. It only sets flags on the chart.
     * Callers that need new data follow it with setPeriodButton or restartChartTR.
     */
    private void setTrfficTR()
    {
        // Non-tick periods: when option 1 is on, week asks for day and month candles and month
        // asks for day candles only. A leftover tick-only state 2 is reset to 0 and the indicator
        // removed. The form script then gets the final option value.
        if(m_nChartPeriod < 201)
        {
            switch (m_nChartOption1)
            {
                case 1:
                    if(m_nChartPeriod == 1)
                    {
                        m_pChartView.setSendDayCandles(true);
                        m_pChartView.setSendMonthCandles(true);
                    }
                    else if(m_nChartPeriod == 2)
                    {
                        m_pChartView.setSendDayCandles(true);
                        m_pChartView.setSendMonthCandles(false);
                    }
                    break;

                case 2:
                    m_nChartOption1 = 0;
                    setChart01();
                    break;
            }

            String strView = "" + m_nChartOption1;
            m_Interface.m_FormInterface.runScript("resetSignalBtn", strView);
        }
        else
        {
            String strView = "" + m_nChartOption1;
            m_Interface.m_FormInterface.runScript("setSignalAddBtn", strView);
        }

        // Each block asks for extra candles only in the period where its indicator is allowed.
        // Option 7 on day needs week and month, option 8 on minutes 101–190 needs day, and option
        // 15 on day needs month.
        if(m_nChartOption7 == 1)
        {
            if(m_nChartPeriod == 0)
            {
                m_pChartView.setSendWeekCandles(true);
                m_pChartView.setSendMonthCandles(true);
            }
        }

        if(m_nChartOption8 == 1)
        {
            if(m_nChartPeriod >= 101 && m_nChartPeriod <= 190)
            {
                m_pChartView.setSendDayCandles(true);
            }
        }

        if(m_nChartOption15 == 1)
        {
            if(m_nChartPeriod == 0)
            {
                m_pChartView.setSendMonthCandles(true);
            }
        }
    }

    /**
     * Persists the current period, resets every period control to its normal look, highlights the
     * control for the active period, resets the other combo through a form script, and pushes the
     * period to the chart. It then re-applies the candle flags and requests data for the current
     * code.
     */
    private void setPeriodButton()
    {
        // Saves under the current view's period key, so the next setSettings restores this period.
        // An unrecognised view letter saves nothing.
        String strView = ChartSaveKey.getSaveView();
        setPeriod(strView, m_nChartPeriod + "");

        // Index values sent to the chart. The defaults 20, 1, 40 hold for day, minute and tick.
        // Week changes them to 13, 1, 13 and month to 24, 1, 48.
        float[] pIndicatorCountRet = new float[]{ 20, 1, 40 };

        m_btnChart01.lu_setimage("btn_chart1.9.png");
        m_btnChart02.lu_setimage("btn_chart1.9.png");
        m_btnChart03.lu_setimage("btn_chart1.9.png");
        m_btnChart04.lu_setimage("btn_chart1.9.png");
        m_btnMinute.lu_setimage("btn_chart2.9.png");
        m_btnTick.lu_setimage("btn_chart2.9.png");

        // Both combo arrows start with the normal image. The active minute or tick case swaps its
        // own arrow to the "_dn" image afterwards.
        Drawable resource = axImageManager.getImageVolatile(m_pContext, AxisEnvironments.sdHomePath, IMAGE_MINTICK);
        m_imageMinute.lu_setImgObj(resource);
        m_imageTick.lu_setImgObj(resource);

        m_btnChart01.setTextColor(AxisColor.getARGB(2));
        m_btnChart02.setTextColor(AxisColor.getARGB(2));
        m_btnChart03.setTextColor(AxisColor.getARGB(2));
        m_btnChart04.setTextColor(AxisColor.getARGB(2));
        m_btnMinute.setTextColor(AxisColor.getARGB(2));
        m_btnTick.setTextColor(AxisColor.getARGB(2));

        // Each case passes the chart its own fixed period code, for example day 361 and 5-minute
        // 5. A period not listed, such as -1, only gets the reset styling and default index values
        // before the data request.
        switch (m_nChartPeriod)
        {
            case 0:       	        //	일
                m_btnChart01.lu_setimage("btn_chart_01_dn.9.png");
                m_btnChart01.setTextColor(AxisColor.getARGB(1));

                // Day, week and month clear both combos. Minute cases clear only the tick combo
                // and tick cases only the minute combo, so the active family keeps its selection.
                m_Interface.m_FormInterface.runScript("setTickCombo", "");
                m_Interface.m_FormInterface.runScript("setMinuteCombo", "");

                m_pChartView.clickSetRealTimePeriod(361, false);
                break;

            case 1:       	        //	주
                pIndicatorCountRet[0] = 13;
                pIndicatorCountRet[2] = 13;

                m_btnChart02.lu_setimage("btn_chart_01_dn.9.png");
                m_btnChart02.setTextColor(AxisColor.getARGB(1));

                m_Interface.m_FormInterface.runScript("setTickCombo", "");
                m_Interface.m_FormInterface.runScript("setMinuteCombo", "");

                m_pChartView.clickSetRealTimePeriod(362, false);
                break;

            case 2:       	        //	월
                pIndicatorCountRet[0] = 24;
                pIndicatorCountRet[2] = 48;

                m_btnChart03.lu_setimage("btn_chart_01_dn.9.png");
                m_btnChart03.setTextColor(AxisColor.getARGB(1));

                m_Interface.m_FormInterface.runScript("setTickCombo", "");
                m_Interface.m_FormInterface.runScript("setMinuteCombo", "");

                m_pChartView.clickSetRealTimePeriod(363, false);
                break;

            case 201:	//	1
                m_btnTick.lu_setimage("btn_chart2_dn.9.png");
                resource = axImageManager.getImageVolatile(m_pContext, AxisEnvironments.sdHomePath, IMAGE_MINTICK_DN);
                m_imageTick.lu_setImgObj(resource);
                m_btnTick.setTextColor(AxisColor.getARGB(1));

                m_Interface.m_FormInterface.runScript("setMinuteCombo", "");

                m_pChartView.clickSetRealTimePeriod(366, false);
                break;

            case 203:	//	3
                m_btnTick.lu_setimage("btn_chart2_dn.9.png");
                resource = axImageManager.getImageVolatile(m_pContext, AxisEnvironments.sdHomePath, IMAGE_MINTICK_DN);
                m_imageTick.lu_setImgObj(resource);
                m_btnTick.setTextColor(AxisColor.getARGB(1));
                m_Interface.m_FormInterface.runScript("setMinuteCombo", "");

                m_pChartView.clickSetRealTimePeriod(368, false);
                break;

            case 205:	//	5
                m_btnTick.lu_setimage("btn_chart2_dn.9.png");
                resource = axImageManager.getImageVolatile(m_pContext, AxisEnvironments.sdHomePath, IMAGE_MINTICK_DN);
                m_imageTick.lu_setImgObj(resource);
                m_btnTick.setTextColor(AxisColor.getARGB(1));
                m_Interface.m_FormInterface.runScript("setMinuteCombo", "");

                m_pChartView.clickSetRealTimePeriod(370, false);
                break;

            case 210:	//	10
                m_btnTick.lu_setimage("btn_chart2_dn.9.png");
                resource = axImageManager.getImageVolatile(m_pContext, AxisEnvironments.sdHomePath, IMAGE_MINTICK_DN);
                m_imageTick.lu_setImgObj(resource);
                m_btnTick.setTextColor(AxisColor.getARGB(1));
                m_Interface.m_FormInterface.runScript("setMinuteCombo", "");

                m_pChartView.clickSetRealTimePeriod(375, false);
                break;

            case 215:	//	15
                m_btnTick.lu_setimage("btn_chart2_dn.9.png");
                resource = axImageManager.getImageVolatile(m_pContext, AxisEnvironments.sdHomePath, IMAGE_MINTICK_DN);
                m_imageTick.lu_setImgObj(resource);
                m_btnTick.setTextColor(AxisColor.getARGB(1));
                m_Interface.m_FormInterface.runScript("setMinuteCombo", "");

                m_pChartView.clickSetRealTimePeriod(380, false);
                break;

            case 230:	//	30
                m_btnTick.lu_setimage("btn_chart2_dn.9.png");
                resource = axImageManager.getImageVolatile(m_pContext, AxisEnvironments.sdHomePath, IMAGE_MINTICK_DN);
                m_imageTick.lu_setImgObj(resource);
                m_btnTick.setTextColor(AxisColor.getARGB(1));
                m_Interface.m_FormInterface.runScript("setMinuteCombo", "");

                m_pChartView.clickSetRealTimePeriod(395, false);
                break;

            case 260:	//	60
                m_btnTick.lu_setimage("btn_chart2_dn.9.png");
                resource = axImageManager.getImageVolatile(m_pContext, AxisEnvironments.sdHomePath, IMAGE_MINTICK_DN);
                m_imageTick.lu_setImgObj(resource);
                m_btnTick.setTextColor(AxisColor.getARGB(1));
                m_Interface.m_FormInterface.runScript("setMinuteCombo", "");

                m_pChartView.clickSetRealTimePeriod(425, false);
                break;

            case 290:	//	90
                m_btnTick.lu_setimage("btn_chart2_dn.9.png");
                resource = axImageManager.getImageVolatile(m_pContext, AxisEnvironments.sdHomePath, IMAGE_MINTICK_DN);
                m_imageTick.lu_setImgObj(resource);
                m_btnTick.setTextColor(AxisColor.getARGB(1));
                m_Interface.m_FormInterface.runScript("setMinuteCombo", "");

                // 290 is shared by btnChart04 and the 90 tick entry. The button is highlighted as
                // well only while it is shown.
                if (m_btnChart04.isVisible()) {
                    m_btnChart04.lu_setimage("btn_chart_01_dn.9.png");
                    m_btnChart04.setTextColor(AxisColor.getARGB(1));
                }

                m_pChartView.clickSetRealTimePeriod(455, false);
                break;

            case 101:	//	1
                m_btnMinute.lu_setimage("btn_chart2_dn.9.png");
                resource = axImageManager.getImageVolatile(m_pContext, AxisEnvironments.sdHomePath, IMAGE_MINTICK_DN);
                m_imageMinute.lu_setImgObj(resource);
                m_btnMinute.setTextColor(AxisColor.getARGB(1));
                m_Interface.m_FormInterface.runScript("setTickCombo", "");

                m_pChartView.clickSetRealTimePeriod(1, false);
                break;

            case 103:	//	3
                m_btnMinute.lu_setimage("btn_chart2_dn.9.png");
                resource = axImageManager.getImageVolatile(m_pContext, AxisEnvironments.sdHomePath, IMAGE_MINTICK_DN);
                m_imageMinute.lu_setImgObj(resource);
                m_btnMinute.setTextColor(AxisColor.getARGB(1));
                m_Interface.m_FormInterface.runScript("setTickCombo", "");

                m_pChartView.clickSetRealTimePeriod(3, false);
                break;

            case 105:	//	5
                m_btnMinute.lu_setimage("btn_chart2_dn.9.png");
                resource = axImageManager.getImageVolatile(m_pContext, AxisEnvironments.sdHomePath, IMAGE_MINTICK_DN);
                m_imageMinute.lu_setImgObj(resource);
                m_btnMinute.setTextColor(AxisColor.getARGB(1));
                m_Interface.m_FormInterface.runScript("setTickCombo", "");

                m_pChartView.clickSetRealTimePeriod(5, false);
                break;

            case 110:	//	10
                m_btnMinute.lu_setimage("btn_chart2_dn.9.png");
                resource = axImageManager.getImageVolatile(m_pContext, AxisEnvironments.sdHomePath, IMAGE_MINTICK_DN);
                m_imageMinute.lu_setImgObj(resource);
                m_btnMinute.setTextColor(AxisColor.getARGB(1));
                m_Interface.m_FormInterface.runScript("setTickCombo", "");

                m_pChartView.clickSetRealTimePeriod(10, false);
                break;

            case 115:	//	15
                m_btnMinute.lu_setimage("btn_chart2_dn.9.png");
                resource = axImageManager.getImageVolatile(m_pContext, AxisEnvironments.sdHomePath, IMAGE_MINTICK_DN);
                m_imageMinute.lu_setImgObj(resource);
                m_btnMinute.setTextColor(AxisColor.getARGB(1));
                m_Interface.m_FormInterface.runScript("setTickCombo", "");

                m_pChartView.clickSetRealTimePeriod(15, false);
                break;

            case 130:	//	30
                m_btnMinute.lu_setimage("btn_chart2_dn.9.png");
                resource = axImageManager.getImageVolatile(m_pContext, AxisEnvironments.sdHomePath, IMAGE_MINTICK_DN);
                m_imageMinute.lu_setImgObj(resource);
                m_btnMinute.setTextColor(AxisColor.getARGB(1));
                m_Interface.m_FormInterface.runScript("setTickCombo", "");

                m_pChartView.clickSetRealTimePeriod(30, false);
                break;

            case 160:	//	60
                m_btnMinute.lu_setimage("btn_chart2_dn.9.png");
                resource = axImageManager.getImageVolatile(m_pContext, AxisEnvironments.sdHomePath, IMAGE_MINTICK_DN);
                m_imageMinute.lu_setImgObj(resource);
                m_btnMinute.setTextColor(AxisColor.getARGB(1));
                m_Interface.m_FormInterface.runScript("setTickCombo", "");

                m_pChartView.clickSetRealTimePeriod(60, false);
                break;

            case 190:	//	90
                m_btnMinute.lu_setimage("btn_chart2_dn.9.png");
                resource = axImageManager.getImageVolatile(m_pContext, AxisEnvironments.sdHomePath, IMAGE_MINTICK_DN);
                m_imageMinute.lu_setImgObj(resource);
                m_btnMinute.setTextColor(AxisColor.getARGB(1));
                m_Interface.m_FormInterface.runScript("setTickCombo", "");

                m_pChartView.clickSetRealTimePeriod(90, false);
                break;
        }

        // Indices and period are set before setTrfficTR and the request, so the new data is loaded
        // with the new period's settings.
        m_pChartView.clickSetIndicatorIndex(pIndicatorCountRet);
        m_pChartView.setChartPeriodTime(m_nChartPeriod);

        setTrfficTR();

        // Same market dispatch as restartChartTR: "1" futures, "2" overseas, anything else the
        // default request.
        String strGbn = m_etGbn.lu_getdata();
        if(strGbn != null && strGbn.equals("1"))	//	선물
        {
            m_pChartView.lu_requestFutrueTR(m_etCode.getData());
        }
        else if(strGbn != null && strGbn.equals("2"))	//	해외
        {
            m_pChartView.lu_requestAbroadTR(m_etCode.getData());
        }
        else
        {
            m_pChartView.lu_requestTR(m_etCode.getData());
        }
    }

    /**
     * Advances the option counter for the tapped indicator button, applies it, and, where extra
     * candles are needed, re-requests data. The resulting option string is saved even when a guard
     * blocked the change.
     */
    private void setChartIndicator(String strIndex)
    {
        switch (strIndex)
        {
            case "Button1":
                if(m_nChartPeriod >= 201)	//	틱 주기
                {
                    // Tick periods cycle option 1 through 0, 1 and 2. Any step that lands on a
                    // non-zero value reloads data. Example: 2 → 3 → 3 % 3 == 0 → 0.
                    m_nChartOption1++;

                    if(m_nChartOption1 % 3 == 0)	m_nChartOption1 = 0;

                    setChart01();
                    setTrfficTR();
                    if(m_nChartOption1 >= 1)
                    {
                        restartChartTR();
                    }
                }
                else
                {
                    // Non-tick periods use only 0 and 1. Odd becomes 1 and even becomes 0, so 0 →
                    // 1 → 0. Data is reloaded only when it switches on.
                    m_nChartOption1++;

                    if(m_nChartOption1 % 2 == 0)	m_nChartOption1 = 0;
                    else                            m_nChartOption1 = 1;

                    setChart01();
                    setTrfficTR();

                    if(m_nChartOption1 == 1)
                    {
                        restartChartTR();
                    }
                }
                break;

            case "Button2":
                m_nChartOption2++;

                // Wraps at 3, matching the three states setChart02 handles. Button3 and Button6
                // wrap at 4 for their four states.
                if(m_nChartOption2 == 3)
                {
                    m_nChartOption2 = 0;
                }

                setChart02();
                break;

            case "Button3":
                m_nChartOption3++;

                if(m_nChartOption3 == 4)
                {
                    m_nChartOption3 = 0;
                }

                setChart03();
                break;

            case "Button4":
                m_nChartOption4++;

                if(m_nChartOption4 == 2)
                {
                    m_nChartOption4 = 0;
                }

                setChart04();
                break;

            case "Button5":
                // Turning on is allowed only at 130 (30 minutes). Because of the "option == 1"
                // clause, an indicator that is already on can be turned off in any period. The
                // later guarded buttons use the same pattern.
                if(m_nChartPeriod == 130 || m_nChartOption5 == 1)	//	30분에서만 중첩 추가 일때 삭제를 위해
                {
                    m_nChartOption5++;

                    if (m_nChartOption5 == 2)	m_nChartOption5 = 0;

                    setChart05();
                }
                else
                {
                    Toast.makeText(m_pContext, "30분 봉에서만 사용 가능합니다", Toast.LENGTH_LONG).show();
                }
                break;

            case "Button6":
                m_nChartOption6++;
                if(m_nChartOption6 == 4)
                {
                    m_nChartOption6 = 0;
                }
                setChart06();
                break;

            case "Button7":
                // Only on the day period (0). Switching it on reloads data so the week and month
                // candles requested by setTrfficTR arrive.
                if(m_nChartPeriod == 0 || m_nChartOption7 == 1)
                {
                    m_nChartOption7++;

                    if (m_nChartOption7 == 2)	m_nChartOption7 = 0;

                    setChart07();
                    setTrfficTR();

                    if(m_nChartOption7 == 1)
                    {
                        restartChartTR();
                    }
                }
                else
                {
                    Toast.makeText(m_pContext, "일봉에서만 사용 가능합니다", Toast.LENGTH_LONG).show();
                }

                break;

            case "Button8":		//	포캐스팅
                // Paid users only: the stored USER_PAID_TYPE must be exactly "1". A missing or
                // other value shows a toast and leaves option 8 unchanged, although the unchanged
                // string is still saved below.
                String strPaid = PrefStore.getValue(m_pContext, "USER_INFO", "USER_PAID_TYPE");	//	0 = 일반, 1= 유료
                AppLog.d(TAG, "@@ User strPaid: " + strPaid);
                if(strPaid == null || !strPaid.equals("1"))	//	유료 회원 사용자만 사용가능
                {
                    Toast.makeText(m_pContext, "유료사용자만 포캐스팅 사용 가능합니다", Toast.LENGTH_LONG).show();
                    break;
                }

                // Allowed on the day period or any minute period (101–190). Unlike Button7 and
                // Button15, turning it on does not call restartChartTR.
                if(m_nChartPeriod == 0 || (m_nChartPeriod >= 101 && m_nChartPeriod <= 190) || m_nChartOption8 == 1)	// 날짜포캐스팅 - 일인 경우하고, 분에서 날짜 포캐스팅 처리
                {
                    m_nChartOption8++;

                    if (m_nChartOption8 == 2)	m_nChartOption8 = 0;

                    setChart08();
                    setTrfficTR();
                }
                else
                {
                    Toast.makeText(m_pContext, "일봉, 분봉에서만 사용 가능합니다", Toast.LENGTH_LONG).show();
                }
                break;

            case "Button9":		//	MBC
                strPaid = PrefStore.getValue(m_pContext, "USER_INFO", "USER_PAID_TYPE");	//	0 = 일반, 1= 유료
                AppLog.d(TAG, "@@ User strPaid: " + strPaid);
                if(strPaid == null || !strPaid.equals("1"))	//	유료 회원 사용자만 사용가능
                {
                    Toast.makeText(m_pContext, "유료사용자만 MBC 사용 가능합니다", Toast.LENGTH_LONG).show();
                    break;
                }

                // Also paid only. It may only turn on for the month period (2).
                if(m_nChartPeriod == 2 || m_nChartOption9 == 1)
                {
                    m_nChartOption9++;

                    if (m_nChartOption9 == 2)	m_nChartOption9 = 0;

                    setChart09();
                }
                else
                {
                    Toast.makeText(m_pContext, "월봉에서만 사용 가능합니다", Toast.LENGTH_LONG).show();
                }
                break;

            case "Button10":
                // May turn on for day or month.
                if(m_nChartPeriod == 0 || m_nChartPeriod == 2 || m_nChartOption10 == 1)
                {
                    m_nChartOption10++;

                    if (m_nChartOption10 == 2)	m_nChartOption10 = 0;

                    setChart10();
                }
                else
                {
                    Toast.makeText(m_pContext, "일봉, 월봉에서만 사용 가능합니다", Toast.LENGTH_LONG).show();
                }
                break;

            case "Button11":
                m_nChartOption11++;

                if (m_nChartOption11 == 2)	m_nChartOption11 = 0;

                setChart11();
                break;

            case "Button12":
                if(m_nChartPeriod == 0 || m_nChartOption12 == 1)
                {
                    m_nChartOption12++;

                    if(m_nChartOption12 == 2)	m_nChartOption12 = 0;

                    setChart12();
                }
                else
                {
                    Toast.makeText(m_pContext, "일봉에서만 사용 가능합니다", Toast.LENGTH_LONG).show();
                }
                break;

            case "Button13":
                String strGbn = m_etGbn.lu_getdata();
                // && binds tighter than ||, so the check is (market "1" and period 130) or the
                // option is already on.
                if(strGbn != null && strGbn.equals("1") && m_nChartPeriod == 130 || m_nChartOption13 == 1)
                {
                    m_nChartOption13++;

                    if(m_nChartOption13 == 2)	m_nChartOption13 = 0;

                    setChart13();
                }
                else
                {
                    Toast.makeText(m_pContext, "선물 30분봉에서만 사용 가능합니다", Toast.LENGTH_LONG).show();
                }
                break;

            case "Button14":
                strGbn = m_etGbn.lu_getdata();
                // Likewise (market present, not "0", and period 2) or the option is already on.
                if(strGbn != null && !strGbn.equals("0") && m_nChartPeriod == 2 || m_nChartOption14 == 1)
                {
                    m_nChartOption14++;

                    if(m_nChartOption14 == 2)
                        m_nChartOption14 = 0;

                    setChart14();
                }
                else
                {
                    Toast.makeText(m_pContext, "코스피 지수, 코스닥 지수, 해외지수 월봉에서만 사용 가능합니다"
                            , Toast.LENGTH_LONG).show();
                }
                break;

            case "Button15":		//	월일동
                strPaid = PrefStore.getValue(m_pContext, "USER_INFO", "USER_PAID_TYPE");	//	0 = 일반, 1= 유료
                AppLog.d(TAG, "@@ 월일동 strPaid: " + strPaid);
                AppLog.d(TAG, "@@ 월일동 m_nChartOption15: " + m_nChartOption15);

                if(strPaid == null || !strPaid.equals("1"))	//	유료 회원 사용자만 사용가능
                {
                    Toast.makeText(m_pContext, "유료사용자만 월일동 사용 가능합니다", Toast.LENGTH_LONG).show();
                    break;
                }

                // Paid only and day period only. Switching it on reloads data so setTrfficTR's
                // month candle request takes effect.
                if(m_nChartPeriod == 0 || m_nChartOption15 == 1)
                {
                    m_nChartOption15++;

                    if (m_nChartOption15 == 2)	m_nChartOption15 = 0;

                    setChart15();
                    setTrfficTR();

                    if(m_nChartOption15 == 1)
                    {
                        restartChartTR();
                    }
                }
                else
                {
                    Toast.makeText(m_pContext, "일봉에서만 사용 가능합니다", Toast.LENGTH_LONG).show();
                }
                break;

            default:
                break;
        }

        // Runs for every branch, including blocked and unknown buttons, so the saved string always
        // mirrors the current counters.
        String strButtonsKey = makeOptionCode();
        setChartButtons(strButtonsKey);
    }

    /**
     * Stores the option string under the button key for view P, C, J or T. Any other view letter
     * is silently not saved.
     */
    private void setChartButtons(String strValue)
    {
        AppLog.d(TAG, "@@ setChartButtons : " + strValue);

        String strView = ChartSaveKey.getSaveView();

        if (strView.equals("P"))
        {
            axRepository.getInstance(ResourcePaths.getResourcePath(m_pContext)).setValue("SAVE_KEY", "AI_CHART", "KEY_CHART_BUTTONS", strValue);
        }
        else if (strView.equals("C"))
        {
            axRepository.getInstance(ResourcePaths.getResourcePath(m_pContext)).setValue("SAVE_KEY", "AI_CHART", "KEY_CHART_BUTTONS_CURRENT", strValue);
        }
        else if (strView.equals("J"))
        {
            axRepository.getInstance(ResourcePaths.getResourcePath(m_pContext)).setValue("SAVE_KEY", "AI_CHART", "KEY_CHART_BUTTONS_JISU", strValue);
        }
        else if (strView.equals("T"))
        {
            axRepository.getInstance(ResourcePaths.getResourcePath(m_pContext)).setValue("SAVE_KEY", "AI_CHART", "KEY_CHART_BUTTONS_FUTURE", strValue);
        }
    }

    /**
     * Joins the fifteen counters in option order, each followed by a tab. For example, only option
     * 2 at 1 gives "0\t1\t0\t…\t0\t". initializeChartButtons relies on split dropping the trailing
     * empty field.
     */
    private String makeOptionCode()
    {
        String strResult = m_nChartOption1 + "\t" + m_nChartOption2 + "\t"
                + m_nChartOption3 + "\t" + m_nChartOption4 + "\t"
                + m_nChartOption5 + "\t" + m_nChartOption6 + "\t"
                + m_nChartOption7 + "\t" + m_nChartOption8 + "\t"
                + m_nChartOption9 + "\t" + m_nChartOption10 + "\t"
                + m_nChartOption11 + "\t" + m_nChartOption12 + "\t"
                + m_nChartOption13 + "\t" + m_nChartOption14 + "\t"
                + m_nChartOption15 + "\t"	//	월일동
        ;

        return strResult;
    }

    /**
     * Re-requests chart data for the current code using the market from etGbn, so candle flags
     * changed by setTrfficTR take effect.
     */
    private void restartChartTR()
    {
        String strGbn = m_etGbn.lu_getdata();
        if(strGbn != null && strGbn.equals("1"))	//	선물
        {
            m_pChartView.lu_requestFutrueTR(m_etCode.getData());
        }
        else if(strGbn != null && strGbn.equals("2"))	//	해외
        {
            m_pChartView.lu_requestAbroadTR(m_etCode.getData());
        }
        else
        {
            m_pChartView.lu_requestTR(m_etCode.getData());
        }
    }

    /**
     * Restores the persisted background colour, volume, cross and period for the current view,
     * then ends in setPeriodButton, which saves the period and requests data. Missing colour or
     * volume keys default to "Y" and are written before being re-read.
     */
    private void setSettings()
    {
        String strBackColor = axRepository.getInstance(ResourcePaths.getResourcePath(m_pContext)).getValue("SAVE_KEY", "AI_CHART", "KEY_SETTING_BACKCOLOR");
        String strVolume = axRepository.getInstance(ResourcePaths.getResourcePath(m_pContext)).getValue("SAVE_KEY", "AI_CHART", "KEY_SETTING_VOLUME");
        String strBlock = axRepository.getInstance(ResourcePaths.getResourcePath(m_pContext)).getValue("SAVE_KEY", "AI_CHART", "KEY_SETTING_BLOCK");
        String strForeign = axRepository.getInstance(ResourcePaths.getResourcePath(m_pContext)).getValue("SAVE_KEY", "AI_CHART", "KEY_SETTING_FOREG");
        String strOrgan = axRepository.getInstance(ResourcePaths.getResourcePath(m_pContext)).getValue("SAVE_KEY", "AI_CHART", "KEY_SETTING_ORGAN");

        // Only colour and volume get defaults. The block, foreign and institution values are read,
        // but nothing in this method applies them.
        if(strBackColor == null)
        {
            setBackColor("Y");
        }

        if(strVolume == null)
        {
            setVolume("Y");
        }

        strBackColor = axRepository.getInstance(ResourcePaths.getResourcePath(m_pContext)).getValue("SAVE_KEY", "AI_CHART", "KEY_SETTING_BACKCOLOR");
        strVolume = axRepository.getInstance(ResourcePaths.getResourcePath(m_pContext)).getValue("SAVE_KEY", "AI_CHART", "KEY_SETTING_VOLUME");
        strBlock = axRepository.getInstance(ResourcePaths.getResourcePath(m_pContext)).getValue("SAVE_KEY", "AI_CHART", "KEY_SETTING_BLOCK");
        strForeign = axRepository.getInstance(ResourcePaths.getResourcePath(m_pContext)).getValue("SAVE_KEY", "AI_CHART", "KEY_SETTING_FOREG");
        strOrgan = axRepository.getInstance(ResourcePaths.getResourcePath(m_pContext)).getValue("SAVE_KEY", "AI_CHART", "KEY_SETTING_ORGAN");

        // Any stored value other than "Y" counts as "N" and is written back as "N".
        if(strBackColor != null && strBackColor.equals("Y"))	setBackColor("Y");
        else                                            setBackColor("N");

        if(strVolume != null && strVolume.equals("Y"))	setVolume("Y");
        else                                            setVolume("N");

        String strView = ChartSaveKey.getSaveView();

        String strPeriod = ChartSaveKey.getPeriod(m_pContext, strView);
        // A null, empty or "N" cross value means off. Any other text means on, and is written back
        // as "Y" so the stored key becomes canonical.
        String strCross = getCross(strView);

        //	Cross
        if(strCross == null || strCross.equals("") || strCross.equals("N"))
        {
            m_bCross = false;
        }
        else
        {
            m_bCross = true;
        }

        if(m_bCross)
        {
            setCross(strView, "Y");
            m_btnChart08.lu_setimage("icon_chart1_dn.png");
            m_pChartView.clickBtnCrossEvent(true);
        }
        else
        {
            setCross(strView, "N");
            m_btnChart08.lu_setimage("icon_chart1.png");
            m_pChartView.clickBtnCrossEvent(false);
        }

        // A missing or empty saved period falls back to the day period. A non-numeric saved value
        // makes Integer.valueOf throw.
        if(strPeriod == null || strPeriod.equals(""))
        {
            m_nChartPeriod = 0;
            m_pChartView.setChartPeriodTime(m_nChartPeriod);
        }
        else
        {
            m_nChartPeriod = Integer.valueOf(strPeriod);
            m_pChartView.setChartPeriodTime(m_nChartPeriod);
        }

        setPeriodButton();
    }

    /**
     * "Y" turns the block indicator change on and any other value, including null, turns it off.
     * Unlike the other setters it saves nothing.
     */
    private void setBlockChart(String strValue)
    {
        if(strValue != null && strValue.equals("Y"))
        {
            m_pChartView.setBlockChangeIndicator(true);
        }
        else
        {
            m_pChartView.setBlockChangeIndicator(false);
        }
    }

    /**
     * "Y" calls setChangeChartColor(false) and "N" calls it with true. The stored value follows
     * the argument, not the flag passed to the chart.
     */
    private void setBackColor(String strValue)
    {
        if(strValue != null && strValue.equals("Y"))
        {
            m_pChartView.setChangeChartColor(false);
            axRepository.getInstance(ResourcePaths.getResourcePath(m_pContext)).setValue("SAVE_KEY", "AI_CHART", "KEY_SETTING_BACKCOLOR", "Y");
        }
        else
        {
            m_pChartView.setChangeChartColor(true);
            axRepository.getInstance(ResourcePaths.getResourcePath(m_pContext)).setValue("SAVE_KEY", "AI_CHART", "KEY_SETTING_BACKCOLOR", "N");
        }
    }

    /**
     * Volume on passes (true, false) to setChangeIndicator and off passes (false, false). The
     * choice is saved under KEY_SETTING_VOLUME.
     */
    private void setVolume(String strValue)
    {
        if(strValue != null && strValue.equals("Y"))
        {
            m_pChartView.setChangeIndicator(true, false);
            axRepository.getInstance(ResourcePaths.getResourcePath(m_pContext)).setValue("SAVE_KEY", "AI_CHART", "KEY_SETTING_VOLUME", "Y");
        }
        else
        {
            m_pChartView.setChangeIndicator(false, false);
            axRepository.getInstance(ResourcePaths.getResourcePath(m_pContext)).setValue("SAVE_KEY", "AI_CHART", "KEY_SETTING_VOLUME", "N");
        }
    }

    /**
     * Switches the foreign-investor indicator and saves the choice. setMajorChart forces the chart
     * flag on without updating this key.
     */
    private void setForeginerChart(String strValue)
    {
        if(strValue != null && strValue.equals("Y"))
        {
            m_pChartView.setForegChangeIndicator(true);
            axRepository.getInstance(ResourcePaths.getResourcePath(m_pContext)).setValue("SAVE_KEY", "AI_CHART", "KEY_SETTING_FOREG", "Y");
        }
        else
        {
            m_pChartView.setForegChangeIndicator(false);
            axRepository.getInstance(ResourcePaths.getResourcePath(m_pContext)).setValue("SAVE_KEY", "AI_CHART", "KEY_SETTING_FOREG", "N");
        }
    }

    /**
     * Same pattern for the institution indicator and KEY_SETTING_ORGAN.
     */
    private void setOrganChart(String strValue)
    {
        if(strValue != null && strValue.equals("Y"))
        {
            m_pChartView.setOraganChangeIndicator(true);
            axRepository.getInstance(ResourcePaths.getResourcePath(m_pContext)).setValue("SAVE_KEY", "AI_CHART", "KEY_SETTING_ORGAN", "Y");
        }
        else
        {
            m_pChartView.setOraganChangeIndicator(false);
            axRepository.getInstance(ResourcePaths.getResourcePath(m_pContext)).setValue("SAVE_KEY", "AI_CHART", "KEY_SETTING_ORGAN", "N");
        }
    }

    /**
     * Saves the period under the key for view P, C, J or T. A null value is stored as "0", the day
     * period, and other view letters are ignored.
     */
    private void setPeriod(String strView, String strValue)
    {
        if(strValue == null) strValue = "0";

        if (strView.equals("P"))
        {
            axRepository.getInstance(ResourcePaths.getResourcePath(m_pContext)).setValue("SAVE_KEY", "AI_CHART", "KEY_CHART_PERIOD", strValue);
        }
        else if (strView.equals("C"))
        {
            axRepository.getInstance(ResourcePaths.getResourcePath(m_pContext)).setValue("SAVE_KEY", "AI_CHART", "KEY_CHART_PERIOD_CURRENT", strValue);
        }
        else if (strView.equals("J"))
        {
            axRepository.getInstance(ResourcePaths.getResourcePath(m_pContext)).setValue("SAVE_KEY", "AI_CHART", "KEY_CHART_PERIOD_JISU", strValue);
        }
        else if (strView.equals("T"))
        {
            axRepository.getInstance(ResourcePaths.getResourcePath(m_pContext)).setValue("SAVE_KEY", "AI_CHART", "KEY_CHART_PERIOD_FUTURE", strValue);
        }
    }

    /**
     * Saves the cross flag under the view's key. A null value is stored as "N". getCross reads the
     * same keys back.
     */
    private void setCross(String strView, String strValue)
    {
        if (strValue == null)	strValue = "N";

        if (strView.equals("P"))
        {
            axRepository.getInstance(ResourcePaths.getResourcePath(m_pContext)).setValue("SAVE_KEY", "AI_CHART", "KEY_CHART_CROSS", strValue);
        }
        else if (strView.equals("C"))
        {
            axRepository.getInstance(ResourcePaths.getResourcePath(m_pContext)).setValue("SAVE_KEY", "AI_CHART", "KEY_CHART_CROSS_CURRENT", strValue);
        }
        else if (strView.equals("J"))
        {
            axRepository.getInstance(ResourcePaths.getResourcePath(m_pContext)).setValue("SAVE_KEY", "AI_CHART", "KEY_CHART_CROSS_JISU", strValue);
        }
        else if (strView.equals("T"))
        {
            axRepository.getInstance(ResourcePaths.getResourcePath(m_pContext)).setValue("SAVE_KEY", "AI_CHART", "KEY_CHART_CROSS_FUTURE", strValue);
        }
    }

    /**
     * Major mode: clears the chart, leaves block mode, and forces the foreign, institution, main
     * and volume indicators on. Callers follow it with setSettings, which reapplies the saved
     * volume choice.
     */
    private void setMajorChart()
    {
        m_pChartView.resetChart();
        m_pChartView.setBlockChart(false);

        m_pChartView.setForegChangeIndicator(true);		//	외국인
        m_pChartView.setOraganChangeIndicator(true);	//	기관
        m_pChartView.setMainBongChangeIndicator(true);
        m_pChartView.setChangeIndicator(true, false);
    }

    /**
     * Block mode: refreshes the chart rather than resetting it, then enables block display.
     */
    private void setBlockChart()
    {
        m_pChartView.refreshChart();
        m_pChartView.setBlockChart(true);
    }
}
