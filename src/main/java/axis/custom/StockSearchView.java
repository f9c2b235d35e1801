/*
 * Drives a code search screen: at construction it wires the form's controls and lists, then reacts
 * to tab, text and voice events and to run-method calls routed through onRecv. The selected tab
 * sets m_codeListType, which decides which list fills the two-column grid and which list
 * searchCodeList filters. Stock, ETF and history lists come from the main interface. The interest
 * list is built from server replies: first a group list that fills the combo, then a per-group
 * code list. Replies arrive through onRecvSTREAM and are posted to m_mHandler, whose dispatch
 * methods parse the fixed-width buffers and redraw the grid; the chosen group code is read from
 * the repository at start and written back on the free message.
 */
package axis.custom;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Message;

import axis.common.AxisLayout;
import axis.common.util.axRepository;
import axis.custom.define.AxisFormInterface;
import axis.custom.define.piAxisFormListener;
import axis.form.objects.axButton;
import axis.form.objects.axCombo;
import axis.form.objects.axEdit;
import axis.form.objects.axGridEx;
import axis.form.objects.axImageView;
import axis.form.objects.axTab;
import axis.form.util.ObjectUtils;
import axis.services.login.axLogin;

import com.base.app.android.helper.NumberUtils;

import app.stock.code.CodeInfo;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

import kr.co.cyvero.supplybox.main.MainActivity;
import kr.co.cyvero.supplybox.main.ResourcePaths;

public class StockSearchView implements piAxisFormListener {
    /**
     * Screen size converted through AxisLayout from the design values 540 and 923; both grid
     * rectangles extend to this width and height.
     */
    private final int SHOWBODY_WIDTH = (int) AxisLayout.sharedLayout().convertToWidth(540);
    private final int SHOWBODY_HEIGHT = (int) AxisLayout.sharedLayout().convertToHeight(923);
    /**
     * Column indexes used by every grid fill: the code goes in column 0 and the name in column 1.
     */
    private final int CODELIST_COLUMN_CODE  = 0;
    private final int CODELIST_COLUMN_NAME  = 1;

    //  TR 키
    private final int TRKEY_PISB1001 = 48;
    /**
     * Token keys tag outgoing requests and come back as the stream token code and then as the
     * handler's msg.what, so each value must stay distinct and match between requestTR calls and
     * m_mHandler.
     */
    private final int TRKEY_PISBHOME = 49;

    //  TR
    private final String TR_PISB1001 = "PISB1001";
    /**
     * Service codes sent with the two token keys above; TR_PISBHOME pairs with TRKEY_PISBHOME in
     * requestList.
     */
    private final String TR_PISBHOME = "PISBGRID";

    //  ETC...
    private final String DEFAULT_GROUP_CODE = "00";

    //  종목검색 리스트 UI Define
    private final String CODELIST_EDIT_SEARCH       = "etSearchedText";
    /**
     * Form object names passed to getObject and setFormEvent and compared with the first event
     * argument in onRecvFMEVENT, so they must match the names in the form.
     */
    private final String CODELIST_TAB_GUBN          = "tabGubn";
    private final String CODELIST_BUTTON_VOICE      = "btVoice";
    private final String CODELIST_IMAGE_VOICE       = "ivVoice";
    private final String CODELIST_IMAGE_ARROW       = "ivArrow";
    private final String CODELIST_GRIDEX_SEARCH     = "gxSearchedList";

    //종목검색 리스트 이벤트 Define
    private final String CODELIST_INTEREST          = "requestInterest";
    /**
     * Run-method names compared with the first argument in onRecvRUNMETHOD.
     */
    private final String CODELIST_CHANGE            = "codeChange";

    // 관심종목 그룹 선택 콤보박스 UI Define
    private final String COMBO_GROUP_COMBO          = "cbGroup";


    // 종목검색 그리드 Rect
    private final Rect  CODELIST_RECT_GRIDHISTORY  = new Rect(
                                                            0,
                                                            (int)AxisLayout.sharedLayout().convertToHeight(120),
                                                            SHOWBODY_WIDTH,
                                                            SHOWBODY_HEIGHT
                                                    );
    /**
     * The history grid starts at a converted height of 120 and the grid for the other tabs at 202;
     * selectCodeListTab swaps between the two.
     */
    private final Rect  CODELIST_RECT_GRIDOTHER = new Rect(
                                                            0,
                                                            (int) AxisLayout.sharedLayout().convertToHeight(202),
                                                            SHOWBODY_WIDTH,
                                                            SHOWBODY_HEIGHT
                                                    );

    //	멤버
    private Context             m_pContext              = null;
    private StockSearchView     m_pFormController       = null;
    private AxisFormInterface   m_pFormInterface        = null;
    /**
     * Starts as Stock, but selectCodeListTab at the end of initialize resets it from the tab id
     * before any list is shown.
     */
    private SearchType          m_codeListType          = SearchType.Stock;

    private axCombo             m_cbGroupCombo          = null;
    private axTab               m_tbCodeListGubn        = null;
    private axEdit              m_etCodeListSearchedText= null;
    private axButton            m_btCodeListVoice       = null;
    private axImageView         m_ivCodeListVoice       = null;
    private axImageView         m_ivCodeListArrow       = null;
    private axGridEx            m_gxCodeListSearch      = null;
    private axGridEx            m_gxHistoryList       = null;

    /**
     * Stock and ETF lists are loaded once at start, the history list is re-read whenever its tab
     * is shown, and the interest list is replaced by each dispatchList reply and stays empty until
     * one arrives.
     */
    private ArrayList<CodeInfo>  m_arrStockList          = null;
    private ArrayList<CodeInfo>  m_arrETFList            = null;
    private ArrayList<CodeInfo>  m_arrHistoryList        = null;
    private ArrayList<CodeInfo>  m_arrInterestList       = null;

    // 코드 종류...
    private enum SearchType
    {
        Stock,
        ETF,
        History,
        Interest,
    };

    /**
     * After initialize this holds at least two characters, since a missing or short saved value
     * falls back to "00".
     */
    private String              m_strCurrentGroupCode   = null;
    private String              m_strUserId             = null;

    //  호출 핸들러
    @SuppressLint("HandlerLeak") private Handler m_mHandler = new Handler() {
        // Handler() with no Looper binds to the thread that creates this object, so parsing and
        // grid updates in the dispatch methods run there rather than inside the stream callback.
        @Override
        public void handleMessage(android.os.Message msg) {
            // msg.what carries the token key set in onRecvSTREAM; other values are ignored.
            switch( msg.what ) {
                case TRKEY_PISBHOME:
                    dispatchList(msg);
                    break;
                case TRKEY_PISB1001:
                    dispatchGroupTR(msg);
                    break;
            }
        }
    };

    //  생성자
    public StockSearchView(Context pContext, AxisFormInterface pFormInterface) {
        m_pContext = pContext;
        m_pFormController = this;
        m_pFormInterface = pFormInterface;

        // Registers this object as the form listener for the four message kinds that onRecv
        // dispatches; initialize runs last because it uses the form objects of m_pFormInterface.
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
        m_strUserId = axLogin.sharedService().m_user;

        // Controls are fetched by name and cast to the expected types; selectCodeListTab at the
        // end of initialize uses them, so these lookups must come first.
        m_cbGroupCombo          = (axCombo)m_pFormInterface.m_FormInterface.getObject(COMBO_GROUP_COMBO);
        m_tbCodeListGubn        = (axTab)m_pFormInterface.m_FormInterface.getObject(CODELIST_TAB_GUBN);
        m_etCodeListSearchedText= (axEdit)m_pFormInterface.m_FormInterface.getObject(CODELIST_EDIT_SEARCH);
        m_btCodeListVoice       = (axButton)m_pFormInterface.m_FormInterface.getObject(CODELIST_BUTTON_VOICE);
        m_ivCodeListVoice       = (axImageView)m_pFormInterface.m_FormInterface.getObject(CODELIST_IMAGE_VOICE);
        m_ivCodeListArrow       = (axImageView)m_pFormInterface.m_FormInterface.getObject(CODELIST_IMAGE_ARROW);
        m_gxCodeListSearch      = (axGridEx)m_pFormInterface.m_FormInterface.getObject(CODELIST_GRIDEX_SEARCH);

        // 종목 데이터 불러옴(주식, ETF, 히스토리)
        m_arrStockList              = MainActivity.getMainInterface().getListener().getCodeList(1);
        // List kinds 1 and 3 feed Stock and ETF; history uses 8, the same argument
        // initializeDataInGrid reloads it with.
        m_arrETFList                = MainActivity.getMainInterface().getListener().getCodeList(3);
        m_arrHistoryList            = MainActivity.getMainInterface().getListener().getHistroyList(8);
        m_arrInterestList           = new ArrayList<>();

        // 이벤트 설정
        m_pFormInterface.m_FormInterface.setFormEvent(CODELIST_TAB_GUBN, 101);
        // The search edit gets two event ids, while the tab and the voice button get one each;
        // onRecvFMEVENT routes by object name only, not by event id.
        m_pFormInterface.m_FormInterface.setFormEvent(CODELIST_EDIT_SEARCH, 104);
        m_pFormInterface.m_FormInterface.setFormEvent(CODELIST_EDIT_SEARCH, 103);
        m_pFormInterface.m_FormInterface.setFormEvent(CODELIST_BUTTON_VOICE, 101);

        // 관심그룹코드 불러와서 설정함
        axRepository repo = axis.common.util.axRepository.getInstance(ResourcePaths.getResourcePath(m_pContext));
        // Restores the group code that onRecvFREE saves under the same three keys.
        m_strCurrentGroupCode = repo.getValue("SAVE_KEY", "HOME", "HOME_INTEREST_GROUPCODE");
        // Example: a saved " 1" trims to length 1 and becomes "00", while "03" is kept.
        if( m_strCurrentGroupCode == null || m_strCurrentGroupCode.trim().length() < 2 ) m_strCurrentGroupCode = DEFAULT_GROUP_CODE;

        // Applies the tab selected at startup and fills the grid for it.
        selectCodeListTab();
    }

    // 현재 선택된 탭의 그리드 초기화
    private void initializeDataInGrid() {
        // Clearing the edit text first means the full list is shown, matching an empty search.
        m_etCodeListSearchedText.setData("", true);
        m_gxCodeListSearch.clear();

        ArrayList<CodeInfo> arr = null;
        switch(m_codeListType) {
            case Stock:
                arr = m_arrStockList;
                break;
            case ETF:
                arr = m_arrETFList;
                break;
            case History:
                // read again: the tab's button may have cleared the history
                m_arrHistoryList = MainActivity.getMainInterface().getListener().getHistroyList(8);
                arr = m_arrHistoryList;
                break;
            case Interest:
                // With no interest codes yet, the group list is requested and the grid stays
                // empty; codes arrive only after a requestInterest run-method call triggers
                // requestList.
                if(m_arrInterestList.size() > 0)    arr = m_arrInterestList;
                else {
                    requestGroupTR();
                    return;
                }
                break;
        }

        // Rows are written without a redraw and shown by the single refresh below.
        int nRow = 0;
        for(CodeInfo data : arr) {
            m_gxCodeListSearch.setItemData(data.strCode, nRow, CODELIST_COLUMN_CODE, false);
            m_gxCodeListSearch.setItemData(data.strCodeName, nRow, CODELIST_COLUMN_NAME, false);
            nRow++;
        }

        m_gxCodeListSearch.refresh();
    }

    /**
     * Saves the current group code so the next initialize restores it, then drops the context and
     * form references; m_pFormInterface must not be used after this.
     */
    private void onRecvFREE(Message msg) {
        axRepository repo = axis.common.util.axRepository.getInstance(ResourcePaths.getResourcePath(m_pContext));
        repo.setValue("SAVE_KEY", "HOME", "HOME_INTEREST_GROUPCODE", m_strCurrentGroupCode);

        m_pContext = null;
        m_pFormController = null;
        m_pFormInterface = null;
    }

    //	FMEVENT_LISTENER 폼 이벤트 수신 콜백
    private void onRecvFMEVENT(Message msg) {
        // m_obj[0] holds the name of the form object that raised the event.
        axis.common.AxisEvents.evArgs args = (axis.common.AxisEvents.evArgs)msg.obj;

        // A tab event re-selects the tab, any edit event re-filters the grid, and the voice button
        // hands the edit control to the external handler with code 19.
        if( args.m_obj[0].equals(CODELIST_TAB_GUBN) == true )
            selectCodeListTab();
       else if( args.m_obj[0].equals(CODELIST_EDIT_SEARCH) == true )
            searchCodeList();
        else if( args.m_obj[0].equals(CODELIST_BUTTON_VOICE) == true )
            MainActivity.getExternal().OnRecv(19, m_etCodeListSearchedText);
    }

    //	RUNMETHOD_LISTENER 수신 콜백
    private void onRecvRUNMETHOD(Message msg) {
        axis.common.AxisEvents.evArgs args = (axis.common.AxisEvents.evArgs)msg.obj;

        // requestInterest takes the combo's current data as the group code and asks for that
        // group's codes; the reply fills the grid through dispatchList.
        if( args.m_obj[0].equals(CODELIST_INTEREST) == true ) {
            m_strCurrentGroupCode = m_cbGroupCombo.lu_getdata();
            requestList();
        } else if( args.m_obj[0].equals(CODELIST_CHANGE) == true ) {
            // Chooses the view for a code: only an all-digit code of five or more characters goes
            // to view 300, and others such as "ABC" or "1234" go to view 901; a null or empty code
            // changes nothing.
            boolean bPattern = true;
            String strCode = (String)args.m_obj[1];

            if( strCode != null && strCode.length() > 0 ) {
                if(NumberUtils.isNumber(strCode)) bPattern = (strCode.length() >= 5) ? false : true;

                if (bPattern) MainActivity.getMainInterface().getListener().changeView(901);
                else MainActivity.getMainInterface().getListener().changeView(300);
            }
        }
    }

    //	PUSH_LISTENER 수신 콜백
    private void onRecvPUSH(Message msg) {
    }

    //	STREAM_LISTENER 소켓리딩 콜백
    private void onRecvSTREAM(byte[] data, int size, int tokencode) {
        // The raw reply is posted to m_mHandler so it is parsed on the handler's thread; unknown
        // token codes are dropped.
        Message msg = new Message();

        switch( tokencode ) {
            case TRKEY_PISB1001:    // 관심그룹
                msg.obj = data;
                msg.what = TRKEY_PISB1001;
                m_mHandler.sendMessage(msg);
                break;
            case TRKEY_PISBHOME:    // 관심종목
                msg.obj = data;
                msg.what = TRKEY_PISBHOME;
                m_mHandler.sendMessage(msg);
                break;
        }
    }

    /**
     * Packs a request into evArgs slots 1 to 5 (token key, service code, payload, payload length,
     * multi flag) and hands it to the form with message id 134; the reply comes back through
     * onRecvSTREAM with the same token key.
     */
    public void requestTR(int nTokenCode, String strServiceCode, byte[] pScreenDataBuff, int nMultiFlag)
    {
        Message msg = new Message();
        msg.what = 134;
        axis.common.AxisEvents.evArgs arg = new axis.common.AxisEvents.evArgs();
        arg.m_countObj = 6;
        arg.m_obj  = new Object[arg.m_countObj];
        arg.m_obj[1] = nTokenCode;
        arg.m_obj[2] = strServiceCode;
        arg.m_obj[3] = pScreenDataBuff;
        arg.m_obj[4] = pScreenDataBuff.length;
        arg.m_obj[5] = nMultiFlag;

        msg.obj = arg;
        m_pFormInterface.m_FormInterface.OnMessage(msg);
    }

    private void requestGroupTR() {
        // The payload is a 12-wide user id field followed by a 1-wide "L" field, 13 characters in
        // all, turned into bytes with the platform default charset.
        byte[] data= (new StringBuffer())
                .append(ObjectUtils.convertStringToNString(m_strUserId, 12, true))
                .append(ObjectUtils.convertStringToNString("L", 1, true))
                .toString()
                .getBytes();

        requestTR(TRKEY_PISB1001, TR_PISB1001, data, 0);
    }

    /**
     * Reply layout: 1 reply byte, a 4-byte count at byte 1, then 28-byte records from byte 5
     * (group code 2, sequence 2, name 20, flag 4), so record i starts at 5 + 28*i.
     */
    private void dispatchGroupTR(Message msg) {
        byte[] buff = (byte[])msg.obj;
        String strReply = getSubByteToString(buff, 0, 1).trim();
        int nCount = Integer.parseInt(getSubByteToString(buff, 1, 4).trim());
        int nPos = 5;
        String strGroupList = "";
        int nSelect = 0;

        for(int ii = 0; ii < nCount; ii++) {
            String strTempGroupCode = getSubByteToString(buff, nPos, 2).trim();
            nPos += 2;
            String strGroupSeq = getSubByteToString(buff, nPos, 2).trim();
            nPos += 2;
            String strGroupName = getSubByteToString(buff, nPos, 20).trim();
            nPos += 20;
            String strGroupFlag = getSubByteToString(buff, nPos, 4).trim();
            nPos += 4;

            // Entries are the code followed by the name and are joined by backticks; groups 01 "A"
            // and 02 "B" give the combo "01A`02B".
            if(ii == 0) strGroupList = strTempGroupCode + strGroupName.trim();
            else strGroupList += "`" + strTempGroupCode + strGroupName.trim();

            // nSelect ends as the index of the last record whose code matches the current group,
            // or 0 if none matches.
            if(m_strCurrentGroupCode.equals(strTempGroupCode)) nSelect = ii;
        }

        // Replaces the combo's items and selects the current group; no list request follows here.
        m_cbGroupCombo.lu_setdata(strGroupList);
        m_cbGroupCombo.lu_setindex(nSelect);
    }

    private void requestList() {

        // The payload is a 1-wide "2", the 12-wide user id and the 2-wide group code, 15
        // characters in all.
        byte[] data= (new StringBuffer())
                .append(ObjectUtils.convertStringToNString("2", 1, true))
                .append(ObjectUtils.convertStringToNString(m_strUserId, 12, true))
                .append(ObjectUtils.convertStringToNString(m_strCurrentGroupCode, 2, true))
                .toString()
                .getBytes();

        requestTR(TRKEY_PISBHOME, TR_PISBHOME, data, 0);
    }

    /**
     * Response layout: a 4-byte count, then 218-byte records (RTS 12, code 12, the rest 194)
     * starting at byte 4. Record i has its code at 4 + 218*i + 12; the loop steps past the RTS
     * code, reads the code, then steps 194 + 12 (the rest and the code).
     */
    private void dispatchList(Message msg) {
        byte[] buff = (byte[])msg.obj;
        // A new list replaces the old one on every reply, so earlier codes never carry over.
        m_arrInterestList = new ArrayList<>();
        int nPos = 4;
        // The count comes from the first 4 bytes, trimmed before parsing.
        int nCount = Integer.parseInt(getSubByteToString(buff, 0, 4).trim());

        for(int ii = 0; ii < nCount; ii++) {
            nPos += 12;
            String strCode = getSubByteToString(buff, nPos, 12).trim();
            // Blank codes and codes the code tables lack are skipped, so the list can hold fewer
            // entries than nCount.
            if( strCode != null && strCode.length() > 0 ) {
                int nType = 7;  // 기본 코드 종류, 5자리 이상 숫자 코드는 8
                String strCodeHead = (strCode.length() > 1) ? strCode.substring(0, strCode.length()-1) : strCode;
                // Only the characters before the last one are tested as a number. For example,
                // "12345K" gets type 8, and "12" is padded to "012" ("1A" is not).
                if(NumberUtils.isNumber(strCodeHead)) {
                    // A single-character code is its own head, so "5" is padded to "005", while
                    // "A" keeps type 7 and stays unchanged.
                    if( strCode.length() < 5 ) {
                        if( strCode.length() < 3 && NumberUtils.isNumber(strCode) ) strCode = String.format("%03d",
                                Integer.parseInt(strCode));
                    } else {
                        nType = 8;
                    }
                }

                // Codes that the main interface cannot resolve for the chosen type come back null
                // and are left out.
                CodeInfo data = MainActivity.getMainInterface().getListener().getCodeInfo(nType, strCode);
                if( data != null ) m_arrInterestList.add(data);
            }

            nPos += 194;
            nPos += 12;
        }

        // The grid is cleared and rebuilt from the new interest list.
        m_gxCodeListSearch.clear();

        int nRow = 0;
        for(CodeInfo data : m_arrInterestList) {
            m_gxCodeListSearch.setItemData(data.strCode, nRow, CODELIST_COLUMN_CODE, false);
            m_gxCodeListSearch.setItemData(data.strCodeName, nRow, CODELIST_COLUMN_NAME, false);

            nRow++;
        }

        m_gxCodeListSearch.refresh();
    }

    /**
     * Copies nLengthPos bytes from nStartPos and decodes them as MS949, returning null if the
     * range runs past the buffer or the length is under 1. Example: a 10-byte buffer with start 8
     * and length 4 needs 12 bytes, so null comes back.
     */
    private String getSubByteToString(byte[] strbyte, int nStartPos, int nLengthPos) {
        int nBufferLength = strbyte.length;

        if(nBufferLength < nStartPos + nLengthPos || nLengthPos < 1) return null;

        byte[] bydata = new byte[nLengthPos];
        for(int i = nStartPos; i < nStartPos + nLengthPos; i++){
            bydata[i - nStartPos] = strbyte[i];
        }

        try {
            return new String(bydata, "MS949");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * Matches case-insensitively against code, name and strInitial, so an empty search keeps every
     * entry; typing "ab" keeps a name "Abc" because "ABC" contains "AB".
     */
    private void searchCodeList() {
        m_gxCodeListSearch.clear();

        String sSearchedTextUpper = m_etCodeListSearchedText.getData().toUpperCase();
        ArrayList<CodeInfo> arr = null;
        switch(m_codeListType) {
            case Stock:
                arr = m_arrStockList;
                break;
            case ETF:
                arr = m_arrETFList;
                break;
            case History:
                arr = m_arrHistoryList;
                break;
            case Interest:
                arr = m_arrInterestList;
                break;
        }

        int nRow = 0;
        // Row numbers advance only on matches, so matching rows fill the grid without gaps.
        for(CodeInfo data : arr) {
            if(data.strCode.toUpperCase().contains(sSearchedTextUpper) ||
                data.strCodeName.toUpperCase().contains(sSearchedTextUpper) ||
                data.strInitial.toUpperCase().contains(sSearchedTextUpper)) {
                m_gxCodeListSearch.setItemData(data.strCode, nRow, CODELIST_COLUMN_CODE, false);
                m_gxCodeListSearch.setItemData(data.strCodeName, nRow, CODELIST_COLUMN_NAME, false);
                nRow++;
            }
        }

        m_gxCodeListSearch.refresh();
    }

    // 탭이 선택될 때 Edit입력윈도우 활성/비활성 및 그리드 데이터 갱신
    private void selectCodeListTab() {
        // The rectangle swap compares the old type with the new tab id: leaving history sets the
        // 202 rect, entering history sets the 120 rect, and any other move keeps the current rect.
        int index = (int)m_tbCodeListGubn.lu_getid();

        // 종목검색 화면 탭과 그리드 Rect이 맞지 않을 경우 강제로 재설정
        if(m_codeListType == SearchType.History && index != 1)
            m_gxCodeListSearch.setRect(CODELIST_RECT_GRIDOTHER);
        else if(m_codeListType != SearchType.History && index == 1)
            m_gxCodeListSearch.setRect(CODELIST_RECT_GRIDHISTORY);

        // 종목검색 탭 종류 변경
        switch(index) {
            // Tab ids 1 to 4 map to History, Stock, ETF and Interest; any other id keeps the
            // previous type.
            case 1:
                m_codeListType = SearchType.History;
                break;
            case 2:
                m_codeListType = SearchType.Stock;
                break;
            case 3:
                m_codeListType = SearchType.ETF;
                break;
            case 4:
                m_codeListType = SearchType.Interest;
                break;
        }

        // The interest tab hides the search edit and shows the group combo and arrow; every other
        // tab does the reverse.
        if(m_tbCodeListGubn.lu_getid() == 4) {
            m_etCodeListSearchedText.lu_setvisible(false);
            m_cbGroupCombo.lu_setvisible(true);
            m_ivCodeListArrow.lu_setvisible(true);
        }
        else {
            m_etCodeListSearchedText.lu_setvisible(true);
            m_cbGroupCombo.lu_setvisible(false);
            m_ivCodeListArrow.lu_setvisible(false);
        }

        initializeDataInGrid();
    }

    //	AxisMessage 수신 메쏘드
    @Override
    public void onRecv(int msgID, Message msg) {
        // Message ids 1 to 5 route to stream, push, form event, run method and free; for stream,
        // arg1 is the size and arg2 the token code.
        switch( msgID ) {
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
}
