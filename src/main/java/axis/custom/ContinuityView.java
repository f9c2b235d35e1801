/*
 * Shows a list of stock records decoded from a fixed-width binary reply, with a horizontally
 * scrollable header whose scroll position is copied onto every row. The form interface calls
 * onRecv: stream data is posted through m_mHandler to dispatchList, which rebuilds the header and
 * the adapter rows, while push events update matching rows in place. Run-method commands store the
 * type and market codes, request the list, or sort the rows by a column. Views are created once in
 * the constructor through initialize, and the free event detaches listeners and drops the form
 * references, so nothing should be called after it.
 */
package axis.custom;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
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
import android.widget.Toast;

import axis.common.AxisColor;
import axis.common.AxisEvents;
import axis.common.AxisLayout;
import axis.common.AxisPush;
import axis.custom.define.AxisFormInterface;
import axis.custom.define.piAxisFormListener;
import axis.custom.list.ContinuityBlockListItem;
import axis.custom.list.ContinuityListItem;
import axis.custom.list.FormItem;
import axis.custom.list.ListFooterView;
import axis.custom.list.ScrollViewNoFling;
import axis.custom.list.base.AxListAdapter;
import axis.custom.list.base.ListItemCellInfo;
import axis.custom.list.base.ListItemInfo;
import axis.form.objects.axCheck;
import axis.form.objects.axLabel;
import axis.form.util.ObjectUtils;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

import kr.co.cyvero.supplybox.R;
import kr.co.cyvero.supplybox.main.MainActivity;

/**
 * Registers itself as the form interface's listener and receives every event through onRecv. All
 * UI state lives in the fields below and is shared by the header, the list and the handlers.
 */
public class ContinuityView implements piAxisFormListener{
    /**
     * Pixel sizes come from AxisLayout scaling of fixed design units, so the list and header keep
     * their proportions on any screen.
     */
    private final int   LIST_WIDTH 		 						= (int) AxisLayout.sharedLayout().convertToWidth(540);
    private final int   LIST_HEIGHT 		 					= (int) AxisLayout.sharedLayout().convertToHeight(572);
    private final int   LIST_TOP 		 						= (int) AxisLayout.sharedLayout().convertToHeight(276);

    /**
     * SCROLL_WIDTH is the visible header window and FRAME_WIDTH is the wider header content
     * scrolled inside it.
     */
    private final int   SCROLL_WIDTH 		 					= (int) AxisLayout.sharedLayout().convertToWidth(340);
    private final int   FRAME_WIDTH 		 					= (int) AxisLayout.sharedLayout().convertToWidth(690);
    private final int   FRAME_HEIGHT 		 					= (int) AxisLayout.sharedLayout().convertToHeight(45);

    /**
     * Used both as the TR key sent in requestList and as the Handler message code, so a reply is
     * matched to its request by this one value.
     */
    private final int   TRKEY_PISBCONT                          = 0x30;  // 외국기관합계
    /**
     * Row type passed to ContinuityListItem; dispatchList picks one from m_strType, or TYPE_BLOCK
     * when the block checkbox is on.
     */
    private final int   TYPE_FOREIGN                            = 0;    // 외국인
    private final int   TYPE_ORGAN                              = 1;    // 기관
    private final int   TYPE_PERSONAL                           = 2;    // 개인
    private final int   TYPE_TRUST                              = 3;    // 투신
    private final int   TYPE_PENSION                            = 4;    // 연기금
    private final int   TYPE_BLOCK                              = 5;    // 블럭매매

    private final String TR_PISBCONT                  	 		= "PISBCONT"; // 외국기관합계

    private Context m_pContext 		                            = null;
    /**
     * Holds a reference to this same instance; onRecvFREE clears it along with the other
     * references.
     */
    private ContinuityView m_pFormController 		            = null;
    private AxisFormInterface m_pFormInterface 	                = null;

    private ScrollViewNoFling           m_scView                = null;
    /**
     * Kept in a field so onRecvFREE can remove exactly this listener from the view tree observer.
     */
    private ViewTreeObserver.OnScrollChangedListener m_scrollChangedListener = null;
    private ViewGroup                   m_viewForm              = null;

    private ListView				 	m_lvListView	        = null;
    private AxListAdapter				m_ListAdapter	        = null;

    /**
     * True while a finger is down or moving on the header; setScroll then leaves the header alone
     * and only moves the rows.
     */
    private Boolean                     m_touch                 = false;

    /**
     * "00" means no type has been chosen yet, and requestList sends nothing until setType replaces
     * it.
     */
    private String                      m_strType               = "00";
    private String                      m_strMarket             = "0";
    private FormItem                    m_Header                = null;
    private axCheck                     m_ckBlock               = null;
    private axLabel                     m_lbUpdateTime          = null;

    @SuppressLint("HandlerLeak")
    private Handler m_mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch(msg.what)
            {
                // Only messages posted by onRecvSTREAM carry this code, and their obj is the raw
                // reply byte array.
                case TRKEY_PISBCONT:
                    dispatchList(msg);
                    break;
            }
        }
    };

    /**
     * -1 means no column has been sorted yet; m_nSortedAscend is 0 for descending and 1 for
     * ascending.
     */
    private int                         m_nSortedColumn         = -1;
    private int                         m_nSortedAscend         = 0;

    /**
     * Wires this object into the form interface before initialize, because initialize reads form
     * objects through the same interface.
     */
    public ContinuityView (final Context pContext, final AxisFormInterface pFormInterface){
        m_pContext                              = pContext;
        m_pFormController                       = this;
        m_pFormInterface                        = pFormInterface;
        // Set before the setListener calls, so events from the registered listeners reach this
        // object's onRecv.
        m_pFormInterface.m_Listener             = this;

        m_pFormInterface.setListener("FMEVENT_LISTENER");   	// OnFMEvent
        m_pFormInterface.setListener("STREAM_LISTENER");        // OnStream - Data 수신
        m_pFormInterface.setListener("RUNMETHOD_LISTENER");     // 사용자 함수등록후 실행하기
        m_pFormInterface.setListener("PUSH_LISTENER");          // Push데이터

        initialize();
    }

    // 헤더뷰 생성
    private void createHeaderView() {
        // Fetched once here and captured by the scroll listener, which shows or hides these
        // arrows.
        final axLabel axLeft  = (axLabel)m_pFormInterface.m_FormInterface.getObject("lbArrowLeft");
        final axLabel axRight = (axLabel)m_pFormInterface.m_FormInterface.getObject("lbArrowRight");

        m_scView = new ScrollViewNoFling(m_pContext);
        // The scroll view has the fixed visible width SCROLL_WIDTH, while the header placed inside
        // it is FRAME_WIDTH wide, which is what makes it scroll.
        m_scView.setLayoutParams(new FrameLayout.LayoutParams(SCROLL_WIDTH, FRAME_HEIGHT, Gravity.TOP | Gravity.LEFT));
        m_scView.setX((int)AxisLayout.sharedLayout().convertToWidth(200));
        m_scView.setY((int)AxisLayout.sharedLayout().convertToHeight(231));

        m_scView.setHorizontalScrollBarEnabled(false);
        m_scView.setOverScrollMode(View.OVER_SCROLL_NEVER);

        // Always returns false, so the scroll view still handles every touch itself; this listener
        // only records touch state and syncs rows on release.
        m_scView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // In block mode the header has no extra width, so rows are not synced.
                if(m_ckBlock.lu_getchecked() == true)
                    return false;

                int scrollX = 0;
                switch (event.getAction()){
                    // Cancel and up both end a drag: m_touch is cleared first so setScroll also
                    // writes the final offset back to the header.
                    case MotionEvent.ACTION_CANCEL:
                        m_touch = false;

                        scrollX = m_scView.getScrollX();
                        setScroll(scrollX);
                        break;

                    case MotionEvent.ACTION_DOWN:
                        m_touch = true;

                        break;
                    case MotionEvent.ACTION_UP:
                        m_touch = false;

                        scrollX = m_scView.getScrollX();
                        setScroll(scrollX);
                        break;
                    case MotionEvent.ACTION_MOVE:
                        m_touch = true;

                        break;
                }

                return false;
            }
        });

        // Fires on every scroll change of the header, during drags and programmatic setScrollX
        // alike.
        m_scView.getViewTreeObserver().addOnScrollChangedListener(m_scrollChangedListener = new ViewTreeObserver.OnScrollChangedListener() {
            @Override
            public void onScrollChanged() {
                int scrollX = m_scView.getScrollX();
                // scrollEndX is the largest offset the content can reach; for example content
                // right edge 690 and view width 340 give 350.
                int scrollEndX = m_scView.getChildAt(0).getRight() - m_scView.getWidth();

                if(scrollX > 0)
                    axLeft.lu_setvisible(true);
                else
                    axLeft.lu_setvisible(false);

                // The right arrow hides within 5 pixels of the end; with scrollEndX 350 it
                // disappears once scrollX reaches 345.
                if(scrollEndX - scrollX <= 5)
                    axRight.lu_setvisible(false);
                else
                    axRight.lu_setvisible(true);

                // Rows follow live only during a drag; after release the touch listener applies
                // the final position.
                if(m_touch == true && m_ckBlock.lu_getchecked() == false)
                    setScroll(scrollX);
            }
        });

        // Initial header uses the first form key; dispatchList replaces it on every reply.
        m_Header = new FormItem(m_pContext, m_pFormInterface.m_FormInterface, "SB070001", FRAME_WIDTH, FRAME_HEIGHT);
        m_scView.addView(m_Header);

        // Inserted at index 0, so it is drawn beneath the form's existing children.
        m_viewForm.addView(m_scView, 0);
    }

    // 리스트뷰 생성
    private void createListView() {
        //리스트뷰 생성
        FrameLayout.LayoutParams flp = new FrameLayout.LayoutParams(LIST_WIDTH, LIST_HEIGHT, Gravity.TOP | Gravity.LEFT);
        // The top margin places the list below the header strip positioned at y 231.
        flp.setMargins(0, LIST_TOP, 0, 0);

        m_lvListView = new ListView(m_pContext);
        m_lvListView.setAnimationCacheEnabled(false);
        m_lvListView.setScrollingCacheEnabled(false);
        m_lvListView.setLayoutParams(flp);
        m_lvListView.setBackgroundColor(Color.TRANSPARENT);
        m_lvListView.setDivider(new ColorDrawable(AxisColor.getARGB(0)));
        m_lvListView.setSelector(R.drawable.item_selector);
        // The click listener field is initialised with the object, before the constructor body
        // runs, so it is not null here.
        m_lvListView.setOnItemClickListener(m_listItemClickListener);

        m_ListAdapter = new AxListAdapter();
        m_lvListView.setAdapter(m_ListAdapter);
        // Added after the header and also at index 0, so the list ends up beneath the header
        // scroll view in drawing order.
        m_viewForm.addView(m_lvListView, 0);
    }

    // 리스트 업데이트
    private void dispatchList(Message msg) {
        // The reply arrives as the Message obj set by onRecvSTREAM.
        byte[] by_Bytes = (byte[])msg.obj;
        ArrayList<ListItemInfo> arListItemInfo = new ArrayList<ListItemInfo>();
        ArrayList<String> itemCode = new ArrayList<String>();
        int type = TYPE_FOREIGN;

        // The scroll offset is reset and the old header removed before a new header is chosen, so
        // the previous form never stays beside the new one.
        m_scView.setScrollX(0);
        m_scView.removeAllViews();

        // The old header is closed through the form interface as well as removed from the scroll
        // view.
        if(m_Header != null) {
            m_pFormInterface.m_FormInterface.closeView(m_Header.getViewKey(), m_Header);
        }
        m_Header = null;

        // Block mode wins over the type code and builds its header only SCROLL_WIDTH wide, the
        // same as the visible window.
        if(m_ckBlock.lu_getchecked() == true) {
            m_Header = new FormItem(m_pContext, m_pFormInterface.m_FormInterface, "SB070006", SCROLL_WIDTH, FRAME_HEIGHT);
            type = TYPE_BLOCK;
        }
        else {
            // Each header form is chosen by a pair of type codes, for example "02" or "07" select
            // SB070002 with TYPE_ORGAN; any other code keeps SB070001 and TYPE_FOREIGN.
            String strFormKey = "SB070001";
            if (m_strType.equals("01") || m_strType.equals("06")) {
                strFormKey = "SB070001";
                type = TYPE_FOREIGN;
            }
            else if (m_strType.equals("02") || m_strType.equals("07")) {
                strFormKey = "SB070002";
                type = TYPE_ORGAN;
            }
            else if (m_strType.equals("05") || m_strType.equals("10")) {
                strFormKey = "SB070003";
                type = TYPE_PERSONAL;
            }
            else if (m_strType.equals("04") || m_strType.equals("09")) {
                strFormKey = "SB070004";
                type = TYPE_TRUST;
            }
            else if (m_strType.equals("03") || m_strType.equals("08")) {
                strFormKey = "SB070005";
                type = TYPE_PENSION;
            }

            m_Header = new FormItem(m_pContext, m_pFormInterface.m_FormInterface, strFormKey, FRAME_WIDTH, FRAME_HEIGHT);
        }
        m_scView.addView(m_Header);

        // The 8-character date is shown as characters 1-4, 5-6 and 7-8, and the time as its first
        // two characters, a colon, then the rest.
        String strDate      = getSubByteToString(by_Bytes, 0, 8).trim();
        String strTime     = getSubByteToString(by_Bytes, 8, 4).trim();
        m_lbUpdateTime.lu_settext(String.format("( 업데이트 : %s. %s. %s %s:%s )", strDate.substring(0, 4), strDate.substring(4, 6), strDate.substring(6, 8),
                                                strTime.substring(0, 2), strTime.substring(2)));

        // The record count is the 4-character field at bytes 12-15 and fixes how many 165-byte
        // records the loop reads.
        int total = Integer.parseInt(getSubByteToString(by_Bytes, 12, 4).trim());
        int i = 0;
        // Each record is 165 bytes after a 16-byte header (8 date, 4 time, 4 count), so record i
        // starts at byte 16 + 165 * i. For example, the third record (i = 2) starts at 346. Every
        // field below advances nOffset by its fixed width, and the final flag byte is skipped at the end
        // of the loop whether or not it was set.
        int nOffset = 16;
        int index = 0;

        // "0" is written only when no value exists yet, so a "1" stored by an earlier reply is not
        // cleared here.
        if(popData("FREE_USER") == null) {
            pushData("FREE_USER", "0");
        }

        String strAddInterestCode = "";
        String strAddInterestName = "";

        // Each field is stored only when non-empty after trimming; otherwise the cell keeps
        // whatever ListItemCellInfo sets by default.
        for(i = 0; i < total; i++) {
            ListItemInfo listItemInfo = new ListItemInfo();
            ListItemCellInfo listItemCellInfo = new ListItemCellInfo();

            String strRTSCode = getSubByteToString(by_Bytes, nOffset, 12).trim();
            if(strRTSCode != null && strRTSCode.length() > 0)
                listItemCellInfo.m_strRTSCode = strRTSCode;
            nOffset += 12;

            String strCode = getSubByteToString(by_Bytes, nOffset, 12).trim();
            if(strCode != null && strCode.length() > 0) {
                listItemCellInfo.m_strCode = strCode;
                itemCode.add(strCode);
            }
            nOffset += 12;

            String strCodeName = getSubByteToString(by_Bytes, nOffset, 40).trim();
            if(strCodeName != null && strCodeName.length() > 0)
                listItemCellInfo.m_strCodeName = strCodeName;
            nOffset += 40;

            String strCurrent = getSubByteToString(by_Bytes, nOffset, 9).trim();
            if(strCurrent != null && strCurrent.length() > 0)
                listItemCellInfo.m_strCurrent = strCurrent;
            nOffset += 9;

            String strDiff = getSubByteToString(by_Bytes, nOffset, 9).trim();
            if(strDiff != null && strDiff.length() > 0)
                listItemCellInfo.m_strDiff = strDiff;
            nOffset += 9;

            String strRate = getSubByteToString(by_Bytes, nOffset, 9).trim();
            if(strRate != null && strRate.length() > 0)
                listItemCellInfo.m_strRate = strRate;
            nOffset += 9;

            String strValue = getSubByteToString(by_Bytes, nOffset, 9).trim();
            if(strValue != null && strValue.length() > 0)
                listItemCellInfo.m_strValue = strValue;
            nOffset += 9;

            String strContinuity = getSubByteToString(by_Bytes, nOffset, 3).trim();
            if(strContinuity != null && strContinuity.length() > 0)
                listItemCellInfo.m_strContinuity = strContinuity;
            nOffset += 3;

            String strForeign = getSubByteToString(by_Bytes, nOffset, 9).trim();
            if(strForeign != null && strForeign.length() > 0)
                listItemCellInfo.m_strForeign = strForeign;
            nOffset += 9;

            String strOrgan = getSubByteToString(by_Bytes, nOffset, 9).trim();
            if(strOrgan != null && strOrgan.length() > 0)
                listItemCellInfo.m_strOrgan = strOrgan;
            nOffset += 9;

            String strPersonal = getSubByteToString(by_Bytes, nOffset, 9).trim();
            if(strPersonal != null && strPersonal.length() > 0)
                listItemCellInfo.m_strPersonal = strPersonal;
            nOffset += 9;

            String strTrust = getSubByteToString(by_Bytes, nOffset, 9).trim();
            if(strTrust != null && strTrust.length() > 0)
                listItemCellInfo.m_strTrust = strTrust;
            nOffset += 9;

            String strPension = getSubByteToString(by_Bytes, nOffset, 9).trim();
            if(strPension != null && strPension.length() > 0)
                listItemCellInfo.m_strPension = strPension;
            nOffset += 9;

            String strScore = getSubByteToString(by_Bytes, nOffset, 8).trim();
            if(strScore != null && strScore.length() > 0)
                listItemCellInfo.m_strScore = strScore;
            nOffset += 8;

            String strPrevScore = getSubByteToString(by_Bytes, nOffset, 8).trim();
            if(strPrevScore != null && strPrevScore.length() > 0)
                listItemCellInfo.m_strPrevScore = strPrevScore;
            nOffset += 8;

            // A flag of "1" masks every field of the row and marks the user as free, which later
            // blocks sorting and makes a click show a toast.
            String strFreeFlag = getSubByteToString(by_Bytes, nOffset, 1).trim();
            if(strFreeFlag != null && strFreeFlag.length() > 0 && strFreeFlag.equals("1")) {
                listItemCellInfo.m_strRTSCode = "****";
                listItemCellInfo.m_strCode = "****";
                listItemCellInfo.m_strCodeName = "****";
                listItemCellInfo.m_strCurrent = "****";
                listItemCellInfo.m_strDiff = "****";
                listItemCellInfo.m_strRate = "****";
                listItemCellInfo.m_strValue = "****";
                listItemCellInfo.m_strContinuity = "**";
                listItemCellInfo.m_strForeign = "****";
                listItemCellInfo.m_strOrgan = "****";
                listItemCellInfo.m_strPersonal = "****";
                listItemCellInfo.m_strTrust = "****";
                listItemCellInfo.m_strPension = "****";
                listItemCellInfo.m_strScore = "****";
                listItemCellInfo.m_strPrevScore = "****";

                pushData("FREE_USER", "1");
            }
            else {
                // Unmasked codes and names are joined with colons in row order; codes A then B
                // give "A:B", and masked rows are left out.
                if(strAddInterestCode.equals("")) {
                    strAddInterestCode = listItemCellInfo.m_strCode;
                    strAddInterestName = listItemCellInfo.m_strCodeName;
                }
                else {
                    strAddInterestCode += ":" + listItemCellInfo.m_strCode;
                    strAddInterestName += ":" + listItemCellInfo.m_strCodeName;
                }
            }
            nOffset += 1;

            // m_nIndex is the row's position in this reply, counting masked rows too.
            listItemCellInfo.m_nIndex = index;
            ViewGroup listItem;
            if(type == TYPE_BLOCK)
                listItem = new ContinuityBlockListItem(m_pContext, listItemCellInfo);
            else
                listItem = new ContinuityListItem(m_pContext, listItemCellInfo, this, type);

            listItemInfo.type = ListItemInfo.ItemType.Sise;
            listItemInfo.m_listItemCellInfo = listItemCellInfo;
            listItemInfo.setView(listItem);

            arListItemInfo.add(listItemInfo);
            index++;
        }

        // Written after the loop so the stored lists cover the whole reply; an empty reply stores
        // empty strings.
        pushData("LIST_ADD_INTEREST_CODE", strAddInterestCode);
        pushData("LIST_ADD_INTEREST_NAME", strAddInterestName);

        // A footer is appended only when there is at least one row, and it is always the last
        // adapter item, which the sort relies on.
        if(arListItemInfo.size() > 0) {
            ListFooterView footerView = new ListFooterView(m_pContext, m_pFormInterface, "4");

            ListItemInfo listItemInfo = new ListItemInfo();
            listItemInfo.type = ListItemInfo.ItemType.Footer;
            listItemInfo.setView(footerView);

            arListItemInfo.add(listItemInfo);
        }

        // The adapter gets a completely new list, then the list jumps back to the top.
        m_ListAdapter.updateList(arListItemInfo);
        m_lvListView.setSelection(0);
    }

    /**
     * Returns null when the requested range runs past the array or the length is below 1; for
     * example offset 8 and length 4 need at least 12 bytes.
     */
    private String getSubByteToString(byte[] by_Bytes, int nOffset, int nLength) {
        int i = 0;

        int nSrcLength = by_Bytes.length;
        if(nSrcLength < (nOffset + nLength) || nLength < 1)
            return null;

        byte[] byTmp = null;
        byTmp = new byte[nLength];
        for(i = nOffset; i < (nOffset + nLength); i++) {
            byTmp[i - nOffset] = by_Bytes[i];
        }

        String strTmp = null;
        try {
            // MS949 decoding lets the 40-byte name field hold Korean text; the byte widths in
            // dispatchList are widths in this encoding, not character counts.
            strTmp = new String(byTmp, "MS949");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            strTmp = null;
        }

        return strTmp;
    }

    /**
     * m_viewForm and m_ckBlock must be read before the create methods run, since both add views to
     * m_viewForm and the touch listener reads m_ckBlock.
     */
    private void initialize() {
        m_viewForm = (ViewGroup)m_pFormInterface.m_FormInterface.getFormView();
        m_ckBlock = (axCheck)m_pFormInterface.m_FormInterface.getObject("ckBlock");
        m_lbUpdateTime = (axLabel)m_pFormInterface.m_FormInterface.getObject("lbUpdateTime");

        createHeaderView();

        createListView();
    }

    /**
     * Removes pending stream messages so no dispatchList runs after teardown, then detaches the
     * scroll listener and drops the references; later calls that use the form interface would
     * fail.
     */
    private void onRecvFREE(Message msg) {
        if(m_Header != null) {
            m_pFormInterface.m_FormInterface.closeView(m_Header.getViewKey(), m_Header);
        }
        m_mHandler.removeMessages(TRKEY_PISBCONT);
        m_scView.getViewTreeObserver().removeOnScrollChangedListener(m_scrollChangedListener);

        m_pContext 			= null;
        m_pFormController		= null;
        m_pFormInterface        = null;
    }

    private void onRecvFMEVENT(Message msg) {
    }

    private void onRecvPUSH(Message msg) {
        pushSiseData((AxisEvents.evArgs)msg.obj);
    }

    /**
     * m_obj[0] names the command; setType and setMarket only store values, so they must come
     * before requestList to take effect.
     */
    private void onRecvRUNMETHOD(Message msg) {
        AxisEvents.evArgs e = (AxisEvents.evArgs)msg.obj;
        if(e.m_obj[0].equals("requestList")) {
            requestList();
        }
        else if(e.m_obj[0].equals("setType")) {
            m_strType = (String)e.m_obj[1];
        }
        else if(e.m_obj[0].equals("setMarket")) {
            m_strMarket = (String)e.m_obj[1];
        }
        else if(e.m_obj[0].equals("sortCol")) {
            // Sorting is refused for a free user, whose rows are masked.
            if (popData("FREE_USER").equals("1"))
                return;
            sortInterestData(Integer.parseInt((String)e.m_obj[1]));
        }
    }

    /**
     * Only TRKEY_PISBCONT streams are handled; any other TR key is dropped here.
     */
    private void onRecvSTREAM(byte[] by_Data, int nLength, int nTrKey) {
        // The message is created for every call but only sent for the matching TR key.
        Message msg = new Message();

        if (nTrKey == TRKEY_PISBCONT){
            msg.obj = by_Data;
            msg.what = TRKEY_PISBCONT;
            m_mHandler.sendMessage(msg);
        }
    }

    /**
     * Key and value are joined with a tab into a single string and handed to the form through
     * OnMessage with code 130.
     */
    public void pushData(String sKey, String sValue){
        Message msg = new Message();
        msg.what = 130;
        msg.obj = sKey + "\t" + sValue;
        m_pFormInterface.m_FormInterface.OnMessage(msg);
    }

    /**
     * The value is read back from msg.obj after OnMessage returns, so the receiver has to replace
     * obj on this same Message with the stored string.
     */
    private String popData(String sKey){
        Message msg = new Message();
        msg.what = 131;
        msg.obj = sKey;
        m_pFormInterface.m_FormInterface.OnMessage(msg);
        return (String)msg.obj;
    }
// TR 이벤트 발생
    public void requestTR(int nTrKey, String sTrName, byte[] byBinary, int nCountLimit){
        Message msg = new Message();
        msg.what = 134;
        AxisEvents.evArgs e = new AxisEvents.evArgs();
        e.m_countObj = 6;
        e.m_obj = new Object[e.m_countObj];
        e.m_obj[1] = nTrKey;
        e.m_obj[2] = sTrName;
        e.m_obj[3] = byBinary;
        e.m_obj[4] = byBinary.length;
        e.m_obj[5] = nCountLimit;
        msg.obj = e;
        m_pFormInterface.m_FormInterface.OnMessage(msg);
    }

    private void refresh() {
        requestList();
    }

    /**
     * The request body is the type code at width 2 followed by the market code at width 1, encoded
     * with the platform's default charset.
     */
    private void requestList() {
        if(m_strType.equals("00"))
            return;

        StringBuffer sbTR = new StringBuffer();
        String strData = "";

        strData 	= ObjectUtils.convertStringToNString(m_strType, 2, true);
        sbTR.append(strData);

        strData 	= ObjectUtils.convertStringToNString(m_strMarket, 1, true);
        sbTR.append(strData);

        requestTR(TRKEY_PISBCONT, TR_PISBCONT, sbTR.toString().getBytes(), 0);
    }

    /**
     * Each row whose m_strRTSCode equals m_obj[0] is updated; when m_obj[1] holds a non-empty list
     * only its last entry is applied, otherwise the single entry in m_obj[2] is used.
     */
    private void pushSiseData(AxisEvents.evArgs e){
        try{
            String strCode = "";
            AxisPush pPushData = null;
            AxisPush pLastPushData = null;
            ListItemCellInfo cellInfo = null;
            ArrayList<AxisPush> pushes = null;

            List<ListItemInfo> listItemInfo = m_ListAdapter.getList();

            int i, size = listItemInfo.size();
            for(i = 0; i < size; i++) {
                cellInfo = listItemInfo.get(i).m_listItemCellInfo;
                strCode = cellInfo.m_strRTSCode;

                if(e.m_obj[0].equals(strCode)) {
                    pushes = null;
                    if (e.m_obj[1] != null) {
                        pushes = (ArrayList<AxisPush>)e.m_obj[1];
                    }
                    if (pushes != null && pushes.size() > 0) {
                        pLastPushData = pushes.get(pushes.size()-1);
                        pushCellData(listItemInfo.get(i), pLastPushData);
                    } else {
                        pPushData = (AxisPush)e.m_obj[2];
                        pushCellData(listItemInfo.get(i), pPushData);
                    }
                }
            }

        }catch(Exception ex){
        }
    }

    /**
     * The cell info absorbs the push data, then the row view is redrawn from it; the view class is
     * chosen by the current block checkbox state.
     */
    private void pushCellData(ListItemInfo listItemInfo, AxisPush pPushData) {
        ListItemCellInfo cellInfo = listItemInfo.m_listItemCellInfo;
        cellInfo.pushData(pPushData);
        if(m_ckBlock.lu_getchecked() == true)
            ((ContinuityBlockListItem)listItemInfo.getView()).updateInfo(cellInfo, true);
        else
            ((ContinuityListItem)listItemInfo.getView()).updateInfo(cellInfo, true);
    }

    /**
     * Copies the header's scroll offset onto every row so all rows show the same columns; the
     * footer is skipped.
     */
    public void setScroll(int scrollX) {
        List<ListItemInfo> listItemInfo = ((AxListAdapter)m_lvListView.getAdapter()).getList();
        if(listItemInfo == null)
            return;

        // During a drag the header is already at scrollX, so it is written only after release or
        // when called from elsewhere.
        if(m_touch == false)
            m_scView.setScrollX(scrollX);

        ContinuityListItem listItem = null;
        int i, size = listItemInfo.size();
        for(i = 0; i < size; i++) {
            if(listItemInfo.get(i).type == ListItemInfo.ItemType.Footer) continue;

            listItem = (ContinuityListItem)listItemInfo.get(i).getView();
            // requestLayout is called before setScrollX for each row view.
            listItem.requestLayout();
            listItem.setScrollX(scrollX);
        }
    }

    /**
     * Choosing the same column again flips the direction, while a new column keeps the current
     * one; from the start, sorting column 3 is descending, column 3 again is ascending, and then
     * column 5 stays ascending.
     */
    private void sortInterestData(final int col) {
        if(m_nSortedColumn == col) {
            m_nSortedAscend = (m_nSortedAscend == 0) ? 1 : 0;
        }
        m_nSortedColumn = col;

        // Columns 0 and 1 compare magnitudes with signs stripped, while columns 3 and 5 to 9 put a
        // leading minus back, so signed values order correctly.
        Comparator<ListItemCellInfo> cmp = new Comparator<ListItemCellInfo>() {

            @Override
            public int compare(ListItemCellInfo cellInfo1, ListItemCellInfo cellInfo2) {
                if(cellInfo1 == null || cellInfo2 == null)
                    return 0;

                String temp1 = null;
                String temp2 = null;
                // The direction is read on each compare, but it cannot change during the
                // Arrays.sort call below.
                final int SORT_ASCEND = m_nSortedAscend;
                if(col == 0) {
                    temp1 = cellInfo1.m_strContinuity.trim().replace("-", "").replace("+", "").trim();
                    temp2 = cellInfo2.m_strContinuity.trim().replace("-", "").replace("+", "").trim();
                }
                else if(col == 1) {
                    temp1 = cellInfo1.m_strCurrent.trim().replace("-", "").replace("+", "").trim();
                    temp2 = cellInfo2.m_strCurrent.trim().replace("-", "").replace("+", "").trim();
                }
                else if(col == 3) {
                    temp1 = cellInfo1.m_strScore.trim().replace("-", "").replace("+", "").trim();
                    if(cellInfo1.m_strScore.trim().length() > 0 && cellInfo1.m_strScore.trim().charAt(0) == '-')
                        temp1 = "-" + temp1;

                    temp2 = cellInfo2.m_strScore.trim().replace("-", "").replace("+", "").trim();
                    if(cellInfo2.m_strScore.trim().length() > 0 && cellInfo2.m_strScore.trim().charAt(0) == '-')
                        temp2 = "-" + temp2;
                }
                else if(col == 5) {
                    temp1 = cellInfo1.m_strForeign.trim().replace("-", "").replace("+", "").trim();
                    if(cellInfo1.m_strForeign.trim().length() > 0 && cellInfo1.m_strForeign.trim().charAt(0) == '-')
                        temp1 = "-" + temp1;

                    temp2 = cellInfo2.m_strForeign.trim().replace("-", "").replace("+", "").trim();
                    if(cellInfo2.m_strForeign.trim().length() > 0 && cellInfo2.m_strForeign.trim().charAt(0) == '-')
                        temp2 = "-" + temp2;
                }
                else if(col == 6) {
                    temp1 = cellInfo1.m_strOrgan.trim().replace("-", "").replace("+", "").trim();
                    if(cellInfo1.m_strOrgan.trim().length() > 0 && cellInfo1.m_strOrgan.trim().charAt(0) == '-')
                        temp1 = "-" + temp1;

                    temp2 = cellInfo2.m_strOrgan.trim().replace("-", "").replace("+", "").trim();
                    if(cellInfo2.m_strOrgan.trim().length() > 0 && cellInfo2.m_strOrgan.trim().charAt(0) == '-')
                        temp2 = "-" + temp2;
                }
                else if(col == 7) {
                    temp1 = cellInfo1.m_strPersonal.trim().replace("-", "").replace("+", "").trim();
                    if(cellInfo1.m_strPersonal.trim().length() > 0 && cellInfo1.m_strPersonal.trim().charAt(0) == '-')
                        temp1 = "-" + temp1;

                    temp2 = cellInfo2.m_strPersonal.trim().replace("-", "").replace("+", "").trim();
                    if(cellInfo2.m_strPersonal.trim().length() > 0 && cellInfo2.m_strPersonal.trim().charAt(0) == '-')
                        temp2 = "-" + temp2;
                }
                else if(col == 8) {
                    temp1 = cellInfo1.m_strTrust.trim().replace("-", "").replace("+", "").trim();
                    if(cellInfo1.m_strTrust.trim().length() > 0 && cellInfo1.m_strTrust.trim().charAt(0) == '-')
                        temp1 = "-" + temp1;

                    temp2 = cellInfo2.m_strTrust.trim().replace("-", "").replace("+", "").trim();
                    if(cellInfo2.m_strTrust.trim().length() > 0 && cellInfo2.m_strTrust.trim().charAt(0) == '-')
                        temp2 = "-" + temp2;
                }
                else if(col == 9) {
                    temp1 = cellInfo1.m_strPension.trim().replace("-", "").replace("+", "").trim();
                    if(cellInfo1.m_strPension.trim().length() > 0 && cellInfo1.m_strPension.trim().charAt(0) == '-')
                        temp1 = "-" + temp1;

                    temp2 = cellInfo2.m_strPension.trim().replace("-", "").replace("+", "").trim();
                    if(cellInfo2.m_strPension.trim().length() > 0 && cellInfo2.m_strPension.trim().charAt(0) == '-')
                        temp2 = "-" + temp2;
                }

                // When both values parse as floats they are compared as numbers; descending, "-12"
                // against "3" returns 1, so -12 sorts after 3.
                if(ObjectUtils.isFloat(temp1) == true && ObjectUtils.isFloat(temp2) == true) {
                    float t1 = Float.parseFloat(temp1);
                    float t2 = Float.parseFloat(temp2);

                    if(t1 == t2)
                        return 0;

                    if (SORT_ASCEND > 0)
                        return (t1 - t2 > 0) ? 1 : -1;
                    else
                        return (t2 - t1 > 0) ? 1 : -1;
                }

                // An empty value returns 1 in either direction, so empty cells go to the end
                // whether the sort is ascending or descending.
                if(ObjectUtils.isEmpty(temp1) == true)
                    return 1;

                if(ObjectUtils.isEmpty(temp2) == true)
                    return -1;

                // Non-numeric values fall back to plain string order, reversed for descending.
                if (SORT_ASCEND > 0)
                    return temp1.compareTo(temp2);
                else
                    return temp2.compareTo(temp1);
            }
        };

        // Cell infos are read from the row views, not from the adapter items, and the footer is
        // left out.
        List<ListItemInfo> listItemInfo = ((AxListAdapter)m_lvListView.getAdapter()).getList();
        List<ListItemCellInfo> listCellInfo = new ArrayList<ListItemCellInfo>();

        int i, size = listItemInfo.size();
        for(i = 0; i < size; i++) {
            if(listItemInfo.get(i).type == ListItemInfo.ItemType.Footer) continue;

            if(m_ckBlock.lu_getchecked() == true)
                listCellInfo.add(((ContinuityBlockListItem)listItemInfo.get(i).getView()).getInfo());
            else
                listCellInfo.add(((ContinuityListItem) listItemInfo.get(i).getView()).getInfo());
        }

        ListItemCellInfo[] infos = listCellInfo.toArray(new ListItemCellInfo[listCellInfo.size()]);
        Arrays.sort(infos, cmp);

        // Sorted data is written back by index into the existing items and views; this works
        // because the footer is last, so indices 0 to n-1 are exactly the rows.
        for(i = 0; i < listCellInfo.size(); i++) {
            ((AxListAdapter)m_lvListView.getAdapter()).getList().get(i).m_listItemCellInfo = infos[i];

            // updateInfo gets false here, unlike the true passed for push updates.
            if (m_ckBlock.lu_getchecked() == true) {
                ((ContinuityBlockListItem) ((AxListAdapter) m_lvListView.getAdapter()).getList().get(i).getView()).updateInfo(infos[i], false);
            }
            else {
                ((ContinuityListItem) ((AxListAdapter) m_lvListView.getAdapter()).getList().get(i).getView()).updateInfo(infos[i], false);
                ((AxListAdapter) m_lvListView.getAdapter()).getList().get(i).getView().requestLayout();
            }
        }
    }

    private AdapterView.OnItemClickListener	m_listItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // Header view count is subtracted so the position indexes the adapter list.
            position -= m_lvListView.getHeaderViewsCount();
            ListItemInfo info = m_ListAdapter.getList().get(position);

            if(info.type == ListItemInfo.ItemType.Footer)
                return;

            String code = info.m_listItemCellInfo.m_strCode;
            if(code != null && !code.equals("")) {
                // Masked rows carry "****" as the code, so a click on one shows the paid-member
                // toast instead of opening the code.
                if(!info.m_listItemCellInfo.m_strCode.equals("****")) {
                    // 시세 화면 가기
                    MainActivity.getConfigure().OnRecv(145, 0, info.m_listItemCellInfo.m_strCode);
                    MainActivity.getMainInterface().getListener().changeView(300);
                }
                else {
                    Toast.makeText(m_pContext, "유료회원만 이용 가능합니다.", Toast.LENGTH_SHORT).show();
                }
            }
        }
    };

    @Override
    public void onRecv(int nEventKey, Message msg){
        // Event keys map to handlers as 1 stream, 2 push, 3 form event, 4 run method and 5 free;
        // any other key is ignored.
        switch(nEventKey){
            case 3:
            {
                onRecvFMEVENT(msg);
            }
            break;

            case 5:
            {
                onRecvFREE(msg);
            }
            break;

            case 2:
            {
                onRecvPUSH(msg);
            }
            break;

            case 4:
            {
                onRecvRUNMETHOD(msg);
            }
            break;

            case 1:
            {
                // For stream events arg1 carries the length and arg2 the TR key.
                onRecvSTREAM((byte[])msg.obj, msg.arg1, msg.arg2);
            }
            break;
        }
    }
}
