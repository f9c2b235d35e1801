/*
 * Shows a stock list inside a form. It builds a ListView, and for the Trend layout a header that
 * scrolls sideways, then requests rows and interest groups from the server and turns the
 * fixed-width replies into row views. Requests go out through requestTR as messages to the form.
 * Replies come back through onRecv, are re-posted through m_mHandler, and are parsed by
 * dispatchList or dispatchGroupTR. Form script calls arrive as RUNMETHOD events that switch tabs,
 * change group, re-request or sort, and PUSH events update matching rows in place. The row view
 * class, the casts in sorting and pushing, and the header all depend on m_InterestType, which is
 * set once in initialize.
 */
package axis.custom;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ListView;

import axis.common.AxisColor;
import axis.common.AxisEvents;
import axis.common.AxisLayout;
import axis.common.AxisPush;
import axis.common.util.axRepository;
import axis.custom.define.AxisFormInterface;
import axis.custom.define.piAxisFormListener;
import axis.custom.list.BlockListItem;
import axis.custom.list.FormItem;
import axis.custom.list.InterestSiseItem;
import axis.custom.list.PatternListItem;
import axis.custom.list.ScrollViewNoFling;
import axis.custom.list.TrendListItem;
import axis.custom.list.base.AxListAdapter;
import axis.custom.list.base.ListItemCellInfo;
import axis.custom.list.base.ListItemInfo;
import axis.form.objects.axLabel;
import axis.form.util.ObjectUtils;
import axis.services.login.axLogin;

import com.base.app.android.helper.NumberUtils;

import app.stock.code.CodeInfo;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

import kr.co.cyvero.supplybox.R;
import kr.co.cyvero.supplybox.main.MainActivity;
import kr.co.cyvero.supplybox.main.ResourcePaths;

/**
 * Registered as the form's listener in the constructor, so every form event reaches onRecv with an
 * event code.
 */
public class InterestView implements piAxisFormListener {

    /**
     * Row layout read from the lbType label; it picks the row view class and decides whether the
     * Trend header is built.
     */
    private enum InterestType
    {
        Basic,
        Block,
        Pattern,
        Trend;
    }

    /**
     * Sizes in design units, converted to pixels by the shared layout. The list sits
     * INTEREST_LIST_TOP below the form top so the Trend header fits above it, and FRAME_WIDTH is
     * wider than SCROLL_WIDTH so the header content can scroll sideways.
     */
    private final int INTEREST_WIDTH = (int)AxisLayout.sharedLayout().convertToWidth(540);
    private final int INTEREST_LIST_HEIGHT = (int)AxisLayout.sharedLayout().convertToHeight(612);
    private final int INTEREST_LIST_TOP = (int)AxisLayout.sharedLayout().convertToHeight(45);
    private final int SCROLL_WIDTH = (int)AxisLayout.sharedLayout().convertToWidth(375);
    private final int FRAME_WIDTH = (int)AxisLayout.sharedLayout().convertToWidth(615);

    /**
     * Keys pair each request with its reply: requestTR sends the key, onRecv hands it back as
     * msg.arg2, and m_mHandler routes on it.
     */
    private final int TRKEY_PISBHOME = 48;
    private final int TRKEY_PISB1001 = 49;
    private final String TR_PISBHOME = "PISBGRID";
    private final String TR_PISB1001 = "PISB1001";
    /**
     * Fallback group code, used when no saved group code of at least two characters exists.
     */
    private final String DEFAULT_GROUP_CODE = "00";

    //Constants
    private final String TAB_INDEX_POP = "0";
    /**
     * Tab indexes are kept as text because they are saved and restored as strings. For the popular
     * and recent tabs the one-character value is also sent as the first request field.
     */
    private final String TAB_INDEX_RECENT = "1";
    private final String TAB_INDEX_INTEREST = "2";
    private final String TAB_INDEX_KOS = "3";

    /**
     * Nulled together with m_pFormController and m_pFormInterface when the FREE event arrives.
     */
    private Context m_pContext = null;
    private InterestView m_pFormController = null;
    private AxisFormInterface m_pFormInterface = null;
    /**
     * Horizontal header container, created only for the Trend type and null otherwise;
     * dispatchList checks for null before resetting its scroll.
     */
    private ScrollViewNoFling m_scView = null;

    private ViewGroup m_viewForm = null;
    private ListView m_lvListView = null;
    /**
     * Two-character group code sent with every list request and saved under
     * HOME_INTEREST_GROUPCODE.
     */
    private String m_strCurrentGroupCode = null;
    private String m_strUserId = null;
    /**
     * Current tab. It decides which list initSendTR requests and whether requestList appends
     * history codes.
     */
    private String m_strTabIndex = null;
    private InterestType m_InterestType = InterestType.Basic;
    /**
     * Refreshed on every requestList call.
     */
    private ArrayList<CodeInfo> m_arrHistoryList = null;
    private AxListAdapter m_InterestAdapter = null;
    /**
     * True while a finger is down on the header; setScroll then leaves the header position alone
     * and only moves the rows.
     */
    private Boolean m_touch = false;
    private Boolean m_isRTS = true;
    /**
     * Trend header form item; it is closed on the FREE event only when it exists.
     */
    private FormItem m_Header = null;
    /**
     * Sent as the first request field for the Kos tab; restored from INTER_KOSPI and defaults to
     * "3".
     */
    private String m_strKospiGubn = "3";
    /**
     * Stream replies are re-posted to this handler, so parsing and adapter changes run on the
     * thread whose looper the handler was created on, not inside the stream callback.
     */
    @SuppressLint("HandlerLeak")
    private Handler m_mHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what){
                case TRKEY_PISBHOME:
                    dispatchList(msg);
                    break;
                case TRKEY_PISB1001:
                    dispatchGroupTR(msg);
                    break;

            }
        }
    };

    /**
     * No real column is -1, so the first sortCol request keeps the current direction instead of
     * toggling it.
     */
    private int m_nSortedColumn = -1; // 2.일단 -1로 초기화 한다.
    /**
     * 0 means descending and any positive value ascending. It toggles only when the same column is
     * sorted again and is not reset for a new column: after column 2 twice (ascending), a sort on
     * column 3 is also ascending.
     */
    private int m_nSortedAscend = 0;

    /**
     * Hooks this object in as the form's listener for all four event kinds before initialize runs,
     * because initialize already sends requests whose replies arrive through onRecv.
     */
    public InterestView(Context context, AxisFormInterface pFormInterface){
        m_pContext = context;
        m_pFormController = this;
        m_pFormInterface = pFormInterface;
        m_pFormInterface.m_Listener = this; // litener class 설정
        pFormInterface.setListener("FMEVENT_LISTENER");
        pFormInterface.setListener("STREAM_LISTENER");
        pFormInterface.setListener("RUNMETHOD_LISTENER");
        pFormInterface.setListener("PUSH_LISTENER");
        initialize();
    }

    /**
     * Any label text other than the four names leaves the type at its Basic default.
     */
    private void setType(){
        String strType = ((axLabel)m_pFormInterface.m_FormInterface.getObject("lbType")).lu_gettext();

        if(strType.equals("Basic")){
            m_InterestType = InterestType.Basic;
        }else if(strType.equals("Block")) {
            m_InterestType = InterestType.Block;
        }else if(strType.equals("Pattern")){
            m_InterestType = InterestType.Pattern;
        }else if(strType.equals("Trend")){
            m_InterestType = InterestType.Trend;
        }
    }

    /**
     * Order matters. The type must be known before the header is built and before rows are
     * created, and the list view must exist before initSendTR because replies fill its adapter.
     */
    private void initialize(){
        String strLastIndex = popData("HOME_LIST_TAB");
        m_strTabIndex = strLastIndex;

        // No saved tab (null or empty) falls back to the popular tab.
        if(strLastIndex == null || strLastIndex.isEmpty()){
            m_strTabIndex = TAB_INDEX_POP;
        }

        // User id from the login service; it is the 12-character user field in both requests.
        m_strUserId = axLogin.sharedService().m_user;
        m_viewForm = (ViewGroup)m_pFormInterface.m_FormInterface.getFormView();
        setType();
        if(m_InterestType == InterestType.Trend){
            createHeaderView();
        }
        // A missing or empty saved value falls back to "3".
        String strSavedKospi = popData("INTER_KOSPI");
        m_strKospiGubn = strSavedKospi;
        if(strSavedKospi == null || strSavedKospi.equals("")){
            m_strKospiGubn = "3";
        }
        createListView();
        initSendTR();
    }

    /**
     * Puts the wide SB040401 form item inside a horizontal scroller at the top of the screen. The
     * two arrow labels follow the scroll position, and the position is copied to every Trend row
     * through setScroll.
     */
    private void createHeaderView(){
        final axLabel lbArrowLeft = (axLabel)m_pFormInterface.m_FormInterface.getObject("lbArrowLeft");
        final axLabel lbArrowRight = (axLabel)m_pFormInterface.m_FormInterface.getObject("lbArrowRight");
        m_scView = new ScrollViewNoFling(m_pContext);
        FrameLayout.LayoutParams frmParam = new FrameLayout.LayoutParams(SCROLL_WIDTH, INTEREST_LIST_TOP);
        m_scView.setLayoutParams(frmParam);
        m_scView.setX((int)AxisLayout.sharedLayout().convertToWidth(165));
        m_scView.setHorizontalScrollBarEnabled(false);
        m_scView.setOverScrollMode(View.OVER_SCROLL_NEVER);

        // Returning false lets the scroller handle the touch itself; this listener only tracks
        // whether a drag is in progress.
        m_scView.setOnTouchListener(new View.OnTouchListener(){
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()){
                    case MotionEvent.ACTION_DOWN:{
                        m_touch = true;
                        break;
                    }
                    case MotionEvent.ACTION_MOVE:{
                        m_touch = true;
                        break;
                    }
                    // On release or cancel m_touch is cleared first, so setScroll also moves the
                    // header to x and then lines every row up with it.
                    case MotionEvent.ACTION_UP:{
                        m_touch = false;
                        int x = m_scView.getScrollX();
                        setScroll(x);
                        break;
                    }
                    case MotionEvent.ACTION_CANCEL:{
                        m_touch = false;
                        int x = m_scView.getScrollX();
                        setScroll(x);
                        break;
                    }
                }
                return false;
            }
        });

        // Runs on every scroll change in the view tree, whether from a drag or from scrollTo.
        m_scView.getViewTreeObserver().addOnScrollChangedListener(new ViewTreeObserver.OnScrollChangedListener() {
            @Override
            public void onScrollChanged() {
                int x = m_scView.getScrollX();
                // The maximum scroll is the child's right edge minus the visible width. With a
                // child right edge of 615 and a width of 375 the limit is 240, so at x 236 only 4
                // remain and the right arrow hides.
                int scrollLimit = m_scView.getChildAt(0).getRight() - m_scView.getWidth();
                if(x > 0){
                    lbArrowLeft.lu_setvisible(true);
                }else{
                    lbArrowLeft.lu_setvisible(false);
                }

                if((scrollLimit - x) <= 5){
                    lbArrowRight.lu_setvisible(false);
                }else {
                    lbArrowRight.lu_setvisible(true);
                }

                // During a drag the rows follow the header live; after release the touch listener
                // does the final alignment.
                if(m_touch == true){
                    setScroll(x);
                }
            }
        });
        // The header item is FRAME_WIDTH wide, wider than the scroller, which is what makes
        // horizontal scrolling possible.
        m_Header = new FormItem(m_pContext, m_pFormInterface.m_FormInterface, "SB040401", FRAME_WIDTH, INTEREST_LIST_TOP);
        m_scView.addView(m_Header);
        // Index 0 places the header behind the form's own objects, such as the arrow labels, in
        // drawing order.
        m_viewForm.addView(m_scView, 0);

    }

    /**
     * Adds the list below the header area with a transparent background and divider, and an empty
     * adapter that dispatchList fills.
     */
    private void createListView(){
        FrameLayout.LayoutParams frmParam = new FrameLayout.LayoutParams(INTEREST_WIDTH, INTEREST_LIST_HEIGHT, Gravity.LEFT|Gravity.TOP);
        frmParam.setMargins(0, INTEREST_LIST_TOP, 0, 0);
        m_lvListView = new ListView(m_pContext);
        m_lvListView.setAnimationCacheEnabled(false);
        m_lvListView.setScrollingCacheEnabled(false);
        m_lvListView.setLayoutParams(frmParam);
        m_lvListView.setBackgroundColor(0);
        m_lvListView.setDivider(new ColorDrawable(AxisColor.getARGB(0)));
        m_lvListView.setSelector(R.drawable.item_selector);
        m_lvListView.setOnItemClickListener(m_listItemClickListener);
        m_InterestAdapter = new AxListAdapter();
        m_lvListView.setAdapter(m_InterestAdapter);
        // Also inserted at index 0, so the list ends up beneath the header and beneath all form
        // objects in drawing order.
        m_viewForm.addView(m_lvListView, 0);
    }

    /**
     * Opens the tapped row's stock. Rows with a blank code do nothing. Otherwise the code is
     * passed to the configuration with event 145, and the main screen switches to view 300 or 901
     * depending on the row type.
     */
    private AdapterView.OnItemClickListener m_listItemClickListener = new AdapterView.OnItemClickListener(){
        @Override
        public void onItemClick(AdapterView<?> adapterView, View view, int position, long id){
            // Subtracting the header view count turns a list position into an adapter index.
            ListItemInfo info = m_InterestAdapter.getList().get(position - m_lvListView.getHeaderViewsCount());

            String strCode = info.m_listItemCellInfo.m_strCode;

            if(strCode != null && !strCode.equals("")){
                String strSendCode = info.m_listItemCellInfo.m_strCode;

                // Numeric codes shorter than 3 characters are zero-padded, so "7" is sent as "007".
                if(strSendCode.length() < 3 && NumberUtils.isNumber(strSendCode)){
                    int intCode = Integer.parseInt(strSendCode);
                    strSendCode = String.format("%03d", intCode);
                }
                MainActivity.getConfigure().OnRecv(145, 0, strSendCode);

                // Rows with type 1 pass their pattern through CURR_INFO before the view change.
                if(info.m_listItemCellInfo.m_nType == 1){
                    //대박신호.

                    pushData("CURR_INFO", info.m_listItemCellInfo.m_strPattern);
                    MainActivity.getMainInterface().getListener().changeView(300);

                } else{
                    MainActivity.getMainInterface().getListener().changeView(901);
                }

            }
        }
    };

    /**
     * Loads the saved group, refreshes the group list, and requests the list for the current tab;
     * the refresh method call also runs this.
     */
    private void initSendTR(){
        m_strCurrentGroupCode = axRepository.getInstance(ResourcePaths.getResourcePath(m_pContext)).getValue("SAVE_KEY", "HOME", "HOME_INTEREST_GROUPCODE");

        // The code is trimmed and length-checked, so a missing or one-character code such as " 5"
        // becomes "00".
        if(m_strCurrentGroupCode == null || m_strCurrentGroupCode.trim().length() < 2){
            m_strCurrentGroupCode = DEFAULT_GROUP_CODE;
        }

        requestGroupTR();

        // The interest tab has no branch here; its list request comes from the requestInterest
        // method call, which also supplies the group code.
        if(m_strTabIndex.equals(TAB_INDEX_POP)){
            requestList(TAB_INDEX_POP);
        }else if(m_strTabIndex.equals(TAB_INDEX_RECENT)){
            requestList(TAB_INDEX_RECENT);
        }else if(m_strTabIndex.equals(TAB_INDEX_KOS)){
            requestList(m_strKospiGubn);
        }
    }

    /**
     * Builds the PISBGRID request from three fields that convertStringToNString sizes to 1, 12 and
     * 2 characters: the tab or Kos value, the user id and the group code.
     */
    private void requestList(String strParam){
        StringBuffer sbRequest = new StringBuffer();

        sbRequest.append(ObjectUtils.convertStringToNString(strParam, 1, true));
        sbRequest.append(ObjectUtils.convertStringToNString(m_strUserId, 12, true));
        sbRequest.append(ObjectUtils.convertStringToNString(m_strCurrentGroupCode,  2, true));


        // History is fetched on every call but appended only for the recent tab: a 2-character
        // count, then 12 characters per code. Three codes add 2 + 36 = 38 characters to the 15
        // base characters.
        m_arrHistoryList = MainActivity.getMainInterface().getListener().getHistroyList(8);
        if(m_arrHistoryList != null && m_arrHistoryList.size() > 0 && m_strTabIndex.equals(TAB_INDEX_RECENT)){
            sbRequest.append(ObjectUtils.convertStringToNString(Integer.toString(m_arrHistoryList.size()), 2, true));
            for(int i=0; i<m_arrHistoryList.size(); i++){
                sbRequest.append(ObjectUtils.convertStringToNString(m_arrHistoryList.get(i).strCode, 12, true));
            }
        }

        // getBytes uses the platform default charset; key 48 routes the reply to dispatchList.
        requestTR(TRKEY_PISBHOME, TR_PISBHOME, sbRequest.toString().getBytes(), 0);
    }

    /**
     * Asks PISB1001 for the user's groups with a 12-character user id and the one-character flag
     * "L"; the reply goes to dispatchGroupTR.
     */
    private void requestGroupTR(){
        StringBuffer sbRequest = new StringBuffer();

        sbRequest.append(ObjectUtils.convertStringToNString(m_strUserId, 12, true));
        sbRequest.append(ObjectUtils.convertStringToNString("L", 1, true));

        requestTR(TRKEY_PISB1001, TR_PISB1001, sbRequest.toString().getBytes(), 0);
    }

    /**
     * Parses a 4-byte row count, then fixed 218-byte records: 12+12+40 bytes, nine 9-byte price
     * fields, 2+8+8+8 bytes, five 9-byte investor fields, and two 1-byte flags. Two records need 4
     * + 2*218 = 440 bytes. One row view is built per record and the whole adapter list is replaced
     * at once.
     */
    private void dispatchList(Message message){

        try {
            byte[] bodyData = (byte[]) message.obj;

            int nOffset = 0;
            ArrayList<ListItemInfo> listItems = new ArrayList<ListItemInfo>();

            ArrayList<String> arrCodeList = new ArrayList<String>();


            // New rows start unscrolled, so the header is reset to match them.
            if(m_scView != null){
            m_scView.setScrollX(0);
            }

            int nListCount  = Integer.parseInt(getSubByteToString(bodyData, nOffset, 4).trim());
            nOffset += 4;
            // Reset before parsing. Any record with the free flag sets it to "1", and that blocks
            // sorting in onRecvRUNMETHOD.
            pushData("FREE_USER", "0");
            // nOffset advances by the field width whether or not a field is stored, which keeps
            // every record aligned.
            for(int i=0; i<nListCount; i++){
                ListItemInfo itemInfo = new ListItemInfo();
                ListItemCellInfo cellInfo = new ListItemCellInfo();

                String strRTSCode = getSubByteToString(bodyData, nOffset,  12).trim(); // RTS 코드
                // Fields are stored only when not blank; otherwise they keep whatever value
                // ListItemCellInfo starts with.
                if(strRTSCode != null && strRTSCode.length() > 0) cellInfo.m_strRTSCode = strRTSCode;
                nOffset += 12;

                String strCode = getSubByteToString(bodyData, nOffset,  12).trim(); // 코드
                if(strCode != null && strCode.length() > 0) {
                    cellInfo.m_strCode = strCode;
                    arrCodeList.add(strCode);
                }
                nOffset += 12;

                String strName = getSubByteToString(bodyData, nOffset,  40).trim(); // 이름
                if(strName != null && strName.length() > 0) cellInfo.m_strCodeName = strName;
                nOffset += 40;

                String strCurr = getSubByteToString(bodyData, nOffset, 9).trim(); // 현재가
                if(strCurr != null && strCurr.length() > 0) cellInfo.m_strCurrent = strCurr;
                nOffset += 9;

                String strDiff = getSubByteToString(bodyData, nOffset, 9).trim(); // 전일대비
                if(strDiff != null && strDiff.length() > 0) cellInfo.m_strDiff = strDiff;
                nOffset += 9;

                String strRate = getSubByteToString(bodyData, nOffset, 9).trim(); // 등락율
                if(strRate != null && strRate.length() > 0) cellInfo.m_strRate = strRate;
                nOffset += 9;

                String strOpen = getSubByteToString(bodyData, nOffset, 9).trim(); // 시가
                if(strOpen != null && strOpen.length() > 0) cellInfo.m_strStart = strOpen;
                nOffset += 9;

                String strHigh = getSubByteToString(bodyData, nOffset, 9).trim(); // 고가
                if(strHigh != null && strHigh.length() > 0) cellInfo.m_strHigh = strHigh;
                nOffset += 9;

                String strLow = getSubByteToString(bodyData, nOffset, 9).trim(); // 저가
                if(strLow != null && strLow.length() > 0) cellInfo.m_strLow = strLow;
                nOffset += 9;

                String strLastPrice = getSubByteToString(bodyData, nOffset, 9).trim(); // 전일종가
                if(strLastPrice != null && strLastPrice.length() > 0) cellInfo.m_strLastPrice = strLastPrice;
                nOffset += 9;

                String strVol = getSubByteToString(bodyData, nOffset, 9).trim(); // 거래량
                if(strVol != null && strVol.length() > 0) cellInfo.m_strVolume = strVol;
                nOffset += 9;

                String strValue = getSubByteToString(bodyData, nOffset, 9).trim(); // 거래대금
                if(strValue != null && strValue.length() > 0) cellInfo.m_strValue = strValue;
                nOffset += 9;

                String strPattern = getSubByteToString(bodyData, nOffset, 2).trim(); // 패턴
                if(strPattern != null && strPattern.length() > 0) cellInfo.m_strPattern = strPattern;
                nOffset += 2;

                String strScore = getSubByteToString(bodyData, nOffset, 8).trim(); // 객관적스코어
                if(strScore != null && strScore.length() > 0) cellInfo.m_strScore = strScore;
                nOffset += 8;

                String strPreScore = getSubByteToString(bodyData, nOffset, 8).trim(); // 전일객관적스코어
                if(strPreScore != null && strPreScore.length() > 0) cellInfo.m_strPrevScore = strPreScore;
                nOffset += 8;

                String strCompareValue = getSubByteToString(bodyData, nOffset, 8).trim(); // 등락비교
                if(strCompareValue != null && strCompareValue.length() > 0) cellInfo.m_strScorePer = strCompareValue;
                nOffset += 8;

                String strFornValue = getSubByteToString(bodyData, nOffset, 9).trim(); // 외국인
                if(strFornValue != null && strFornValue.length() > 0) cellInfo.m_strForeign = strFornValue;
                nOffset += 9;

                String strOrganValue = getSubByteToString(bodyData, nOffset, 9).trim(); // 기관
                if(strOrganValue != null && strOrganValue.length() > 0) cellInfo.m_strOrgan = strOrganValue;
                nOffset += 9;

                String strPersonal = getSubByteToString(bodyData, nOffset, 9).trim(); // 개인
                if(strPersonal != null && strPersonal.length() > 0) cellInfo.m_strPersonal = strPersonal;
                nOffset += 9;

                String strTrustValue = getSubByteToString(bodyData, nOffset, 9).trim(); // 투신
                if(strTrustValue != null && strTrustValue.length() > 0) cellInfo.m_strTrust = strTrustValue;
                nOffset += 9;

                // Unlike the other fields, pension is assigned even when blank, so it holds an
                // empty string.
                String strPensionValue = getSubByteToString(bodyData, nOffset, 9).trim(); // 연기금
                cellInfo.m_strPension = strPensionValue;
                nOffset += 9;

                String strFreeYN = getSubByteToString(bodyData, nOffset, 1).trim(); // 1일 경우 무료회원으로 값을 가린다.
                // A free flag of "1" masks the pattern, score and investor fields with asterisks;
                // the price fields stay visible.
                if(strFreeYN != null && strFreeYN.length() > 0){
                    if(strFreeYN.equals("1")){
                        cellInfo.m_strPattern = "****";
                        cellInfo.m_strScore = "****";
                        cellInfo.m_strPrevScore = "****";
                        cellInfo.m_strScorePer = "****";
                        cellInfo.m_strForeign = "****";
                        cellInfo.m_strOrgan = "****";
                        cellInfo.m_strPersonal = "****";
                        cellInfo.m_strTrust = "****";
                        cellInfo.m_strPension = "****";
                        pushData("FREE_USER", "1");
                    }
                }
                nOffset += 1;

                cellInfo.m_nType = 0;
                // Form type "1" marks the row for the pattern view on click; any other value
                // leaves type 0.
                String strFormType = getSubByteToString(bodyData, nOffset, 1).trim();
                if(strFormType != null && strFormType.equals("1")){
                    cellInfo.m_nType = 1; // 대박신호.
                }

                nOffset += 1;

                // The view class must match m_InterestType, because sorting, push updates and
                // setScroll cast row views to that class.
                ViewGroup viewItem = null;
                if(m_InterestType == InterestType.Basic){
                    viewItem = new InterestSiseItem(m_pContext, cellInfo);
                }else if(m_InterestType == InterestType.Block){
                    viewItem = new BlockListItem(m_pContext, cellInfo);
                }else if(m_InterestType == InterestType.Pattern){
                    viewItem = new PatternListItem(m_pContext, cellInfo);
                }else if(m_InterestType == InterestType.Trend){
                    viewItem = new TrendListItem(m_pContext, cellInfo, this);
                }

                // Each record becomes a Sise item holding the same cell info that its view was
                // built from.
                itemInfo.type = ListItemInfo.ItemType.Sise;
                itemInfo.m_listItemCellInfo = cellInfo;
                itemInfo.setView(viewItem);
                listItems.add(itemInfo);
            }

            // The list is swapped in one call, so if parsing throws before this point the previous
            // rows stay, because the catch below only prints the error.
            m_InterestAdapter.updateList(listItems);

            // Scrolls back to the first row after each reload.
            m_lvListView.setSelection(0);

        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Form events are received but not acted on.
     */
    private void onRecvFMEVENT(Message message){}

    /**
     * Only the two known request keys are forwarded to the handler; replies with any other key are
     * dropped.
     */
    private void onRecvSTREAM(byte[] body, int nLength, int trkey){
        Message msg = new Message();

        switch (trkey){
            case TRKEY_PISBHOME:
                msg.obj = body;
                msg.what = TRKEY_PISBHOME;
                m_mHandler.sendMessage(msg);
                break;
            case TRKEY_PISB1001:
                msg.obj = body;
                msg.what = TRKEY_PISB1001;
                m_mHandler.sendMessage(msg);
                break;
        }
    }

    /**
     * Teardown. It saves the current group for the next start, closes the Trend header item, and
     * drops the references; after this, popData, pushData and requestTR must not be called.
     */
    private void onRecvFREE(Message message){
        axRepository.getInstance(ResourcePaths.getResourcePath(m_pContext)).setValue("SAVE_KEY", "HOME", "HOME_INTEREST_GROUPCODE", m_strCurrentGroupCode);
        // Only the Trend type has a header to close.
        if(m_Header != null) {
            m_pFormInterface.m_FormInterface.closeView(m_Header.getViewKey(), m_Header);
        }
        m_pContext = null;
        m_pFormController = null;
        m_pFormInterface = null;
    }

    private void onRecvPUSH(Message message){
        pushSiseData((AxisEvents.evArgs)message.obj);
    }

    /**
     * Script calls from the form. m_obj[0] names the action, and m_obj[1] carries its argument
     * where one is needed: a group code, a Kos value or a column index as text.
     */
    private void onRecvRUNMETHOD(Message message){
        AxisEvents.evArgs args = (AxisEvents.evArgs)message.obj;

        if(args.m_obj[0].equals("requestPopularity")){
            //인기
            setCurrentTab(TAB_INDEX_POP);
            requestList(TAB_INDEX_POP);
        }else if(args.m_obj[0].equals("requestRecent")){
            //최근
            setCurrentTab(TAB_INDEX_RECENT);
            requestList(TAB_INDEX_RECENT);
        }else if(args.m_obj[0].equals("requestInterest")){
            //관심
            m_strCurrentGroupCode = (String)args.m_obj[1];
            setCurrentTab(TAB_INDEX_INTEREST);
            //초기화
            axRepository.getInstance(ResourcePaths.getResourcePath(m_pContext)).setValue("SAVE_KEY", "HOME", "HOME_INTEREST_GROUPCODE", m_strCurrentGroupCode);
            requestList(TAB_INDEX_INTEREST);
        }else if(args.m_obj[0].equals("requestKos")){
            setCurrentTab((TAB_INDEX_KOS));
            // The Kos value is saved under INTER_KOSPI and also sent as the request's first field.
            pushData("INTER_KOSPI", (String)args.m_obj[1]);
            m_strKospiGubn = (String)args.m_obj[1];
            requestList(m_strKospiGubn);
        }else if(args.m_obj[0].equals("refresh")){
            // Refresh repeats the startup requests with the saved group code and the current tab.
            initSendTR();
        }else if(args.m_obj[0].equals("sortCol")){
            // 방문자 체크.
            if(popData("FREE_USER") != null && (!popData("FREE_USER").equals("1"))){
                // sort col setting.
                int nCol = Integer.parseInt((String)args.m_obj[1]);
                // Reached only when the FREE_USER flag exists and is not "1", so masked rows are
                // never sorted.
                sortInterestData(nCol);
            }
        }
    }

    /**
     * Keeps the tab in memory and saves it under HOME_VIEW_TAB through the main listener.
     */
    private void setCurrentTab(String strIndex){
        m_strTabIndex = strIndex;
        MainActivity.getMainInterface().getListener().setIntSaveData("HOME_VIEW_TAB", m_strTabIndex);
    }

    /**
     * Sorts the rows by column index 0 to 9. It sorts their cell data and writes it back in order,
     * so the row views keep their positions and only their contents change.
     */
    private void sortInterestData(final int col){
        if(m_nSortedColumn == col){
            m_nSortedAscend = (m_nSortedAscend == 0) ? 1 : 0;
        }

        m_nSortedColumn = col;
        // Signs are stripped and a leading minus is put back, so "-1.25" stays -1.25 and "+3.10"
        // becomes 3.10. Column 1 drops the sign entirely, and column 0 is used without trimming.
        Comparator<ListItemCellInfo> compareCnlCell = new Comparator<ListItemCellInfo>() {
            @Override
            public int compare(ListItemCellInfo value1, ListItemCellInfo value2) {
                if (value1 == null || value2 == null)
                    return 0;
                int ascend = m_nSortedAscend;
                int column = col;
                String newValue1 = null;
                String newValue2 = null;
                if (column == 0) {
                    newValue1 = value1.m_strValue; // 거래대금
                    newValue2 = value2.m_strValue;
                } else if (column == 1) {
                    newValue1 = value1.m_strCurrent.trim().replace("-", "").replace("+", "").trim(); // 현재가
                    newValue2 = value2.m_strCurrent.trim().replace("-", "").replace("+", "").trim(); // 현재가
                } else if (column == 2) {
                    newValue1 = value1.m_strRate.trim().replace("-", "").replace("+", "").trim(); // 등락율
                    if(value1.m_strRate.trim().length()>0) {
                        if (value1.m_strRate.trim().charAt(0) == '-') newValue1 = "-" + newValue1;
                    }
                    newValue2 = value2.m_strRate.trim().replace("-", "").replace("+", "").trim(); // 등락율
                    if(value2.m_strRate.trim().length()>0) {
                        if (value2.m_strRate.trim().charAt(0) == '-') newValue2 = "-" + newValue2;
                    }
                } else if (column == 3) {
                    newValue1 = value1.m_strScore.trim().replace("-", "").replace("+", "").trim(); // Score
                    if(value1.m_strScore.trim().length()>0){
                        if(value1.m_strScore.trim().charAt(0) == '-') newValue1 = "-" + newValue1;
                    }

                    newValue2 = value2.m_strScore.trim().replace("-", "").replace("+", "").trim(); // Score
                    if(value2.m_strScore.trim().length()>0){
                        if(value2.m_strScore.trim().charAt(0) == '-') newValue2 = "-" + newValue2;
                    }

                } else if (column == 4) {
                    newValue1 = value1.m_strScorePer.trim().replace("-", "").replace("+", "").trim();  // 등락비교
                    if(value1.m_strScorePer.trim().length()>0) {
                        if (value1.m_strScorePer.trim().charAt(0) == '-') newValue1 = "-" + newValue1;
                    }
                    newValue2 = value2.m_strScorePer.trim().replace("-", "").replace("+", "").trim(); // 등락비교
                    if(value2.m_strScorePer.trim().length()>0){
                        if(value2.m_strScorePer.trim().charAt(0) == '-') newValue2 = "-" + newValue2;
                    }
                } else if (column == 5) {
                    newValue1 = value1.m_strForeign.trim().replace("-", "").replace("+", "").trim();  // 외국인
                    if(value1.m_strForeign.trim().length()>0) {
                        if (value1.m_strForeign.trim().charAt(0) == '-') newValue1 = "-" + newValue1;
                    }
                    newValue2 = value2.m_strForeign.trim().replace("-", "").replace("+", "").trim(); // 외국인
                    if(value2.m_strForeign.trim().length()>0){
                        if(value2.m_strForeign.trim().charAt(0) == '-') newValue2 = "-" + newValue2;
                    }
                } else if (column == 6) {
                    newValue1 = value1.m_strOrgan.trim().replace("-", "").replace("+", "").trim(); // 기관
                    if(value1.m_strOrgan.trim().length()>0) {
                        if (value1.m_strOrgan.trim().charAt(0) == '-') newValue1 = "-" + newValue1;
                    }
                    newValue2 = value2.m_strOrgan.trim().replace("-", "").replace("+", "").trim(); // 기관
                    if(value2.m_strOrgan.trim().length()>0){
                        if(value2.m_strOrgan.trim().charAt(0) == '-') newValue2 = "-" + newValue2;
                    }
                } else if (column == 7) {
                    newValue1 = value1.m_strPersonal.trim().replace("-", "").replace("+", "").trim(); // 개인
                    if(value1.m_strPersonal.trim().length()>0) {
                        if (value1.m_strPersonal.trim().charAt(0) == '-') newValue1 = "-" + newValue1;
                    }
                    newValue2 = value2.m_strPersonal.trim().replace("-", "").replace("+", "").trim(); // 개인
                    if(value2.m_strPersonal.trim().length()>0) {
                        if(value2.m_strPersonal.trim().charAt(0) == '-') newValue2 = "-" + newValue2;
                    }
                } else if (column == 8) {
                    newValue1 = value1.m_strTrust.trim().replace("-", "").replace("+", "").trim(); // 투신
                    if(value1.m_strTrust.trim().length()>0) {
                        if (value1.m_strTrust.trim().charAt(0) == '-') newValue1 = "-" + newValue1;
                    }
                    newValue2 = value2.m_strTrust.trim().replace("-", "").replace("+", "").trim(); // 투신
                    if(value2.m_strTrust.trim().length()>0) {
                        if(value2.m_strTrust.trim().charAt(0) == '-') newValue2 = "-" + newValue2;
                    }
                } else if (column == 9) {
                    newValue1 = value1.m_strPension.trim().replace("-", "").replace("+", "").trim();  // 연기금
                    if(value1.m_strPension.trim().length()>0) {
                        if (value1.m_strPension.trim().charAt(0) == '-') newValue1 = "-" + newValue1;
                    }
                    newValue2 = value2.m_strPension.trim().replace("-", "").replace("+", "").trim(); // 연기금
                    if(value2.m_strPension.trim().length()>0) {
                        if(value2.m_strPension.trim().charAt(0) == '-') newValue2 = "-" + newValue2;
                    }
                }

                // Numeric pairs compare as floats. When descending, 3.1 against -1.25 gives -1.25
                // - 3.1 < 0, so the result is -1 and 3.1 comes first.
                if (ObjectUtils.isFloat(newValue1) && ObjectUtils.isFloat(newValue2)) {
                    float valueTemp1 = Float.parseFloat(newValue1) ;
                    float valueTemp2 = Float.parseFloat(newValue2) ;

                    // Equal values return 0 here because the branches below only return 1 or -1.
                    if(valueTemp1 == valueTemp2){
                        return 0;
                    }

                    if (ascend > 0) {
                        return valueTemp1 - valueTemp2 > 0 ? 1 : -1;
                    } else {
                        return valueTemp2 - valueTemp1 > 0 ? 1 : -1;
                    }

                }
                else{
                    // Otherwise blanks sort last in both directions, and the remaining values
                    // compare as strings, so "****" or mixed text sorts lexicographically.
                    if(ObjectUtils.isEmpty(newValue1)){
                        return ObjectUtils.isEmpty(newValue2) ? 0 : 1;
                    }
                    else if(ObjectUtils.isEmpty(newValue2)){
                        return -1;
                    }
                    else {
                        if (ascend > 0) {
                            return newValue1.compareTo(newValue2);
                        } else {
                            return newValue2.compareTo(newValue1);
                        }
                    }
                }
            }
        };

        List<ListItemCellInfo> arrListData = new ArrayList<ListItemCellInfo>();
        // Cell data is read back from each row view through getInfo, with the view cast by the
        // current type.
        for (ListItemInfo item : ((AxListAdapter)m_lvListView.getAdapter()).getList()){
            if(m_InterestType == InterestType.Basic){
                arrListData.add(((InterestSiseItem)item.getView()).getInfo());
            }else if(m_InterestType == InterestType.Block){
                arrListData.add(((BlockListItem)item.getView()).getInfo());
            }else if(m_InterestType == InterestType.Pattern){
                arrListData.add(((PatternListItem)item.getView()).getInfo());
            }else if(m_InterestType == InterestType.Trend){
                arrListData.add(((TrendListItem)item.getView()).getInfo());
            }
        }

        // The sort works on a copy, so the adapter list stays intact until the write-back loop
        // below.
        ListItemCellInfo[] arrSorted = arrListData.toArray(new ListItemCellInfo[arrListData.size()]);
        // Arrays.sort on objects is stable, so rows the comparator treats as equal keep their
        // previous order.
        Arrays.sort(arrSorted, compareCnlCell);

        // Each item gets the cell info at its new rank, and its view is refreshed with false,
        // where push updates pass true.
        for(int i=0; i<arrListData.size(); i++){
            ((AxListAdapter)m_lvListView.getAdapter()).getList().get(i).m_listItemCellInfo = arrSorted[i];
            if(m_InterestType == InterestType.Basic){
                ((InterestSiseItem)((AxListAdapter)m_lvListView.getAdapter()).getList().get(i).getView()).updateInfo(arrSorted[i], false);
            }else if(m_InterestType == InterestType.Block){
                ((BlockListItem)((AxListAdapter)m_lvListView.getAdapter()).getList().get(i).getView()).updateInfo(arrSorted[i], false);
            }else if(m_InterestType == InterestType.Pattern){
                ((PatternListItem)((AxListAdapter)m_lvListView.getAdapter()).getList().get(i).getView()).updateInfo(arrSorted[i], false);
            }else if(m_InterestType == InterestType.Trend){
                ((TrendListItem)((AxListAdapter)m_lvListView.getAdapter()).getList().get(i).getView()).updateInfo(arrSorted[i], false);
                ((AxListAdapter)m_lvListView.getAdapter()).getList().get(i).getView().requestLayout();
            }
        }
    }

    /**
     * Parses a 1-byte field and a 4-byte group count, then 28-byte records (2+2+20+4), so three
     * groups need 5 + 84 = 89 bytes. Each record adds its first code and trimmed name, joined by
     * backticks, as in "00Group A`01Group B". This string and the index of the current group go to
     * the form scripts.
     */
    private void dispatchGroupTR(Message message){
        // Replies that arrive after the FREE event are ignored.
        if(m_pFormInterface == null) return;
        byte[] bodyData = (byte[])message.obj;
        int nOffset = 0;

        String strAll = getSubByteToString(bodyData, nOffset, 1).trim();
        nOffset += 1;
        int nListCount = Integer.parseInt(getSubByteToString(bodyData, nOffset, 4).trim());
        nOffset += 4;

        String strData = "";
        int nCurrentIndex = 0;

        for(int i=0; i<nListCount; i++){
            // Offsets advance past all four fields of each record, even though only the first code
            // and the name go into strData.
            String strCode = getSubByteToString(bodyData, nOffset, 2).trim();
            nOffset += 2;
            String strGroupCode = getSubByteToString(bodyData, nOffset, 2).trim();
            nOffset += 2;
            String strGroupName = getSubByteToString(bodyData,nOffset, 20).trim();
            nOffset += 20;
            String strEventGubn = getSubByteToString(bodyData,nOffset, 4).trim();
            nOffset += 4;
            if(i == 0){
                strData = strCode + strGroupName.trim();
            }else{
                strData += "`" + strCode + strGroupName.trim();
            }

            // If no code matches, the index stays 0.
            if(m_strCurrentGroupCode.equals(strCode)){
                nCurrentIndex = i;
            }
        }

        m_pFormInterface.m_FormInterface.runScript("setGroupData", strData);
        m_pFormInterface.m_FormInterface.runScript("setGroupIndex", nCurrentIndex + "");
    }

    /**
     * Routes form events by code; for stream events msg.arg1 is a length and msg.arg2 the request
     * key.
     */
    @Override
    public void onRecv(int what, Message msg){
        switch (what){
            case 1://STREAM_EVENT
                onRecvSTREAM((byte[])msg.obj, msg.arg1, msg.arg2);
                break;
            case 2://PUSH_EVENT
                onRecvPUSH(msg);
                break;
            case 3://FMEVENT_LISTENER
                onRecvFMEVENT(msg);
                break;
            case 4://method
                onRecvRUNMETHOD(msg);
                break;
            case 5://FREE
                onRecvFREE(msg);
                break;
        }
    }

    /**
     * m_obj[0] is a real-time code compared with each row's RTS code, and every matching row is
     * updated. The last entry of the list in m_obj[1] is used when that list has entries;
     * otherwise the single push in m_obj[2] is used. Any exception ends processing of that push
     * silently.
     */
    private void pushSiseData(AxisEvents.evArgs args){
        try {
            List<ListItemInfo> listData = m_InterestAdapter.getList();
            String strRtsCode = null;

            for(int i=0; i<listData.size(); i++){
                strRtsCode = listData.get(i).m_listItemCellInfo.m_strRTSCode;
                if(args.m_obj[0].equals(strRtsCode)){
                    ArrayList<AxisPush> arrData = null;
                    if(args.m_obj[1] != null)
                        arrData = (ArrayList<AxisPush>) args.m_obj[1];

                    // Only the newest push in the list is applied, so earlier entries in the same
                    // batch are skipped.
                    if(arrData != null && arrData.size() > 0)
                        pushCellData(listData.get(i), arrData.get(arrData.size() - 1));
                    else{
                        pushCellData(listData.get(i), (AxisPush) args.m_obj[2]);
                    }
                }
            }
        }catch (Exception e){
        }
    }

    /**
     * Merges the push into the row's cell data first, then redraws the row view with true, the
     * flag used for live updates.
     */
    private void pushCellData(ListItemInfo item, AxisPush push){
        item.m_listItemCellInfo.pushData(push);

        if(m_InterestType == InterestType.Basic){
            ((InterestSiseItem)item.getView()).updateInfo(item.m_listItemCellInfo, true);
        }else if(m_InterestType == InterestType.Block){
            ((BlockListItem)item.getView()).updateInfo(item.m_listItemCellInfo, true);
        }else if(m_InterestType == InterestType.Pattern){
            ((PatternListItem)item.getView()).updateInfo(item.m_listItemCellInfo, true);
        }else if(m_InterestType == InterestType.Trend){
            ((TrendListItem)item.getView()).updateInfo(item.m_listItemCellInfo, true);
        }
    }


    //subString
    private String getSubByteToString(byte[] src, int offset, int length){
        // Copies length bytes from offset and decodes them; it returns null when the range runs
        // past the array or when length is below 1. For example, offset 4 with length 12 needs at
        // least 16 bytes.
        String str = null;

        if(src.length < offset + length){
            return str;
        }

        if(length < 1)
            return str;

        byte[] dest = new byte[length];
        int index = 0;

        for(int i=offset; i<(offset+length); i++){
            dest[index++] = src[i];
        }

        try {
            // Replies are decoded as MS949, while requests are encoded with the default charset of
            // getBytes.
            str = new String(dest, "MS949");
        }catch (UnsupportedEncodingException e){
            e.printStackTrace();
        }

        return str;
    }

    /**
     * Asks the form for a stored value by key with message 0x83, then reads the answer back from
     * the same Message's obj after OnMessage returns, so the store is expected to answer
     * synchronously.
     */
    private String popData(String strID){
        Message msg = new Message();
        msg.what = 0x83; // PopData
        msg.obj = strID;

        m_pFormInterface.m_FormInterface.OnMessage(msg);
        return (String)msg.obj;
    }

    /**
     * Wraps a request in a six-slot evArgs sent as message 0x86. Slot 0 stays null, followed by
     * the key, TR name, body, body length and language. The same key is what onRecv later passes
     * to onRecvSTREAM.
     */
    public void requestTR(int trKey,String strTR, byte[] strData, int nLang){
        Message msg = new Message();
        msg.what = 0x86;

        AxisEvents.evArgs args = new AxisEvents.evArgs();

        args.m_countObj = 6;
        args.m_obj = new Object[args.m_countObj];
        args.m_obj[1] = trKey; // trKey;
        args.m_obj[2] = strTR;
        args.m_obj[3] = strData; // strData;
        args.m_obj[4] = strData.length; // strData.Length;
        args.m_obj[5] = nLang;

        msg.obj = args;
        m_pFormInterface.m_FormInterface.OnMessage(msg);
    }

    /**
     * Lines up the header and every row at scrollPos. The header moves only when no drag is in
     * progress. Each row view is cast to TrendListItem, which matches the Trend type, the only
     * type that builds the header calling this.
     */
    public void setScroll(int scrollPos){
        // Nothing is aligned before the adapter has a list.
        if (((AxListAdapter)m_lvListView.getAdapter()).getList() == null)
            return;

        if(!m_touch){
            m_scView.scrollTo(scrollPos, 0);
        }

        for (ListItemInfo item : ((AxListAdapter)m_lvListView.getAdapter()).getList()){
            TrendListItem view= (TrendListItem)item.getView();
            view.requestLayout();
            view.setScrollX(scrollPos);
        }
    }

    /**
     * Stores a value in the form under a key with message 0x82, sending the key and value joined
     * by a tab, as in "FREE_USER\t1".
     */
    public void pushData(String strID, String strData){
        Message msg = new Message();
        msg.what = 0x82;
        msg.obj = strID + "\t" + strData;
        m_pFormInterface.m_FormInterface.OnMessage(msg);
    }

}
