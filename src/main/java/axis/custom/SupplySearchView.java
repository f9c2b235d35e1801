/*
 * Builds a supply list screen on top of a form: a header row inside a no-fling horizontal scroll
 * view sits above a ListView whose rows are SupplyListItem views. A PISBSPAT request goes out
 * through requestTR with a two-character type. The reply comes back through onRecv as a stream, is
 * posted to m_mHandler, and dispatchList parses its fixed-width MS949 fields into rows plus a
 * footer. Push events update every row whose RTS code matches, and setScroll keeps the header and
 * each row at one horizontal offset. The constructor must build the views before any reply
 * arrives, and the FREE event (code 5) drops the context and interfaces, after which dispatchList
 * returns early.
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
import android.widget.Toast;

import axis.common.AxisColor;
import axis.common.AxisEvents;
import axis.common.AxisLayout;
import axis.common.AxisPush;
import axis.custom.define.AxisFormInterface;
import axis.custom.define.piAxisFormListener;
import axis.custom.list.FormItem;
import axis.custom.list.ListFooterView;
import axis.custom.list.ScrollViewNoFling;
import axis.custom.list.SupplyListItem;
import axis.custom.list.base.AxListAdapter;
import axis.custom.list.base.ListItemCellInfo;
import axis.custom.list.base.ListItemInfo;
import axis.form.objects.axLabel;
import axis.form.util.ObjectUtils;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import kr.co.cyvero.supplybox.R;
import kr.co.cyvero.supplybox.main.MainActivity;

public class SupplySearchView implements piAxisFormListener {
    /**
     * Sizes are design units converted to screen pixels by AxisLayout. LIST_TOP of 211 equals the
     * header's y of 166 plus its height of 45, so the list starts right under the header row.
     */
    private final int LIST_WIDTH = (int) AxisLayout.sharedLayout().convertToWidth(540f);
    private final int LIST_HEIGHT = (int) AxisLayout.sharedLayout().convertToHeight(637f);
    private final int LIST_TOP = (int) AxisLayout.sharedLayout().convertToHeight(211f);

    /**
     * The header viewport is SCROLL_WIDTH wide while its FormItem content is FRAME_WIDTH wide, so
     * the horizontal scroll range is about 715 − 375 = 340 design units.
     */
    private final int SCROLL_WIDTH = (int) AxisLayout.sharedLayout().convertToWidth(375);
    private final int FRAME_WIDTH = (int) AxisLayout.sharedLayout().convertToWidth(715);
    private final int FRAME_HEIGHT = (int) AxisLayout.sharedLayout().convertToHeight(45f);

    /**
     * Tags both the outgoing PISBSPAT request and its reply stream. onRecvSTREAM and m_mHandler
     * act only on this key, so another request type needs its own key and its own case in both
     * places.
     */
    private final int TRKEY_PISBSPAT = 0x30;
    private final String TR_PISBSPAT = "PISBSPAT";


    private Context m_pContext = null;
    /**
     * Cleared on FREE, and dispatchList uses it with the two fields around it as a check that the
     * screen is still live.
     */
    private SupplySearchView m_pFormController = null;      // this
    private AxisFormInterface m_pFormInterface = null;

    private ScrollViewNoFling m_scView = null;
    private ViewGroup m_viewForm = null;
    private ListView m_lvListView = null;
    private AxListAdapter m_ListAdapter = null;
    /**
     * Set from ACTION_DOWN or ACTION_MOVE until ACTION_UP or ACTION_CANCEL. While it is true,
     * setScroll moves only the rows and leaves the header's scrollX to the finger.
     */
    private Boolean m_touch = false;
    /**
     * Sent as the request body, padded to two characters, and replaced by the second argument of a
     * RUNMETHOD "requestList" call.
     */
    private String m_strType = "00";
    private FormItem m_Header = null;

    private axLabel m_lbUpdateTime = null;

    /**
     * Registers this object as the form interface's listener and subscribes to four listener
     * channels, so onRecv receives codes 1 to 5. initialize runs last because it needs the form
     * interface to find the form view and labels.
     */
    public SupplySearchView(Context context, AxisFormInterface formInterface) {
        m_pContext = context;
        m_pFormController = this;
        m_pFormInterface = formInterface;
        m_pFormInterface.m_Listener = this;

        m_pFormInterface.setListener("FMEVENT_LISTENER");
        m_pFormInterface.setListener("STREAM_LISTENER");
        m_pFormInterface.setListener("RUNMETHOD_LISTENER");
        m_pFormInterface.setListener("PUSH_LISTENER");

        initialize();
    }

    @SuppressLint("HandlerLeak")
    private Handler m_mHandler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case TRKEY_PISBSPAT: {
                    dispatchList(msg);
                    break;
                }
            }
        }
    };

    /**
     * Both arrow labels are captured by the scroll listener below and used there without null
     * checks, so the form must define lbArrowLeft and lbArrowRight.
     */
    private void createHeaderView() {
        axLabel lbLeftArrow = (axLabel) m_pFormInterface.m_FormInterface.getObject("lbArrowLeft");
        axLabel lbRightArrow = (axLabel) m_pFormInterface.m_FormInterface.getObject("lbArrowRight");

        m_scView = new ScrollViewNoFling(m_pContext);
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                SCROLL_WIDTH,FRAME_HEIGHT,Gravity.LEFT| Gravity.TOP);
        m_scView.setLayoutParams(layoutParams);
        m_scView.setX((int) AxisLayout.sharedLayout().convertToWidth(165f));
        m_scView.setY((int) AxisLayout.sharedLayout().convertToHeight(166f));

        m_scView.setHorizontalScrollBarEnabled(false);
        m_scView.setOverScrollMode(View.OVER_SCROLL_NEVER);

        // Returning false lets the scroll view still handle the gesture itself. On UP or CANCEL,
        // m_touch is cleared first so setScroll also pins the header to the final scrollX it
        // passes to the rows.
        m_scView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_CANCEL:
                        m_touch = false;
                        setScroll(m_scView.getScrollX());
                        break;
                    case MotionEvent.ACTION_DOWN:
                        m_touch = true;
                        break;
                    case MotionEvent.ACTION_MOVE:
                        m_touch = true;
                        break;
                    case MotionEvent.ACTION_UP:
                        m_touch = false;
                        setScroll(m_scView.getScrollX());
                        break;
                }

                return false;
            }
        });

        // show the arrows only while there is more content to scroll in that direction
        m_scView.getViewTreeObserver().addOnScrollChangedListener(new ViewTreeObserver.OnScrollChangedListener() {
            @Override
            public void onScrollChanged() {
                int scrollX = m_scView.getScrollX();
                // scrollW is the maximum scroll, the content's right edge minus the viewport
                // width. With 715 px of content in a 375 px viewport it is 340, so at scrollX 336
                // the right arrow is already hidden by the 5-pixel tolerance.
                int scrollW = m_scView.getChildAt(0).getRight() - m_scView.getWidth();

                if (scrollX > 0) {
                    lbLeftArrow.lu_setvisible(true);
                } else {
                    lbLeftArrow.lu_setvisible(false);
                }

                if ((scrollW - scrollX) <= 5) {
                    lbRightArrow.lu_setvisible(false);
                } else {
                    lbRightArrow.lu_setvisible(true);
                }

                // Rows follow the header only while a finger is down. Scrolls made by setScroll
                // with m_touch false also fire this listener, but they do not call setScroll
                // again.
                if (m_touch) {
                    setScroll(scrollX);
                }
            }

        });

        // Inserting at index 0 puts the scroll view first in the form's child order.
        // createListView later inserts the list at index 0 too, which places the list before the
        // header.
        m_Header = new FormItem(m_pContext, m_pFormInterface.m_FormInterface, "SB050001", FRAME_WIDTH, FRAME_HEIGHT);
        m_scView.addView(m_Header);
        m_viewForm.addView(m_scView, 0);
    }

    private void createListView() {
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                LIST_WIDTH,LIST_HEIGHT,Gravity.LEFT| Gravity.TOP);
        layoutParams.setMargins(0,LIST_TOP, 0, 0);

        m_lvListView = new ListView(m_pContext);
        m_lvListView.setAnimationCacheEnabled(false);
        m_lvListView.setScrollingCacheEnabled(false);
        m_lvListView.setLayoutParams(layoutParams);
        m_lvListView.setBackgroundColor(0);
        m_lvListView.setDivider(new ColorDrawable(AxisColor.getARGB(0)));
        m_lvListView.setSelector(R.drawable.item_selector);
        // The listener field is declared at the end of the class, but instance initializers run
        // before the constructor body, so it is already set when initialize reaches this line.
        m_lvListView.setOnItemClickListener(m_listItemClickListener);

        m_ListAdapter = new AxListAdapter();
        m_lvListView.setAdapter(m_ListAdapter);

        m_viewForm.addView(m_lvListView, 0);
    }

    /**
     * Expects a 16-byte header (8-byte date, 4-byte time, 4-byte count) followed by count records
     * of exactly 200 bytes each. For example, a count of 3 needs 16 + 600 = 616 bytes. The parsed
     * rows replace the adapter's whole list.
     */
    private void dispatchList(Message msg) {
        if (m_pContext == null) return;
        if (m_pFormController == null) return;
        if (m_pFormInterface == null) return;

        byte[] dataBuffer = (byte[]) msg.obj;

        List<ListItemInfo> itLists = new ArrayList<ListItemInfo>();
        List<String> itSymbols = new ArrayList<String>();

        m_scView.setScrollX(0);

        int offset = 0;

        String strDate = getSubByteToString(dataBuffer, offset, 8).trim();
        offset += 8;
        String strTime = getSubByteToString(dataBuffer, offset, 4).trim();
        offset += 4;

        // After trimming, the date needs at least 8 characters and the time at least 2, or
        // substring throws. The date is split 4/2/2 and the time is split after its first two
        // characters.
        String stime = String.format("( 잠정치 기준시간 : %s. %s. %s %s:%s )"	,
                strDate.substring(0, 4), strDate.substring(4, 6), strDate.substring(6, 8),
                strTime.substring(0, 2), strTime.substring(2));
        m_lbUpdateTime.lu_settext(stime);

        String strCount = getSubByteToString(dataBuffer, offset, 4);
        // The count is trimmed and parsed without a catch, so non-numeric text throws here. A
        // count of 0 skips the loop and the footer, and leaves the list empty.
        int nCount = Integer.parseInt(strCount.trim());
        offset += 4;

        // Collect the codes and names of unmasked rows joined by ":". For example, rows A, B and C
        // with B masked give "A:C".
        String strCode = "";
        String strCodeName = "";
        for(int i=0; i<nCount; i++) {
            String tmp = "";
            int len = 0;

            ListItemInfo itItem = new ListItemInfo();

            ListItemCellInfo itValue = new ListItemCellInfo();

            // Each field is trimmed and assigned only when it is non-empty, so a blank field keeps
            // the cell's default value. The offset always advances by the field's full width.
            len = 12;
            tmp = getSubByteToString(dataBuffer, offset, len).trim();
            if (tmp != null && tmp.length() > 0)
                itValue.m_strRTSCode = tmp;
            offset += len;

            len = 12;
            tmp = getSubByteToString(dataBuffer, offset, len).trim();
            if (tmp != null && tmp.length() > 0) {
                itValue.m_strCode = tmp;
                itSymbols.add(itValue.m_strCode);
            }
            offset += len;

            len = 40;
            tmp = getSubByteToString(dataBuffer, offset, len).trim();
            if (tmp != null && tmp.length() > 0)
                itValue.m_strCodeName = tmp;
            offset += len;

            len = 9;
            tmp = getSubByteToString(dataBuffer, offset, len).trim();
            if (tmp != null && tmp.length() > 0)
                itValue.m_strCurrent = tmp;
            offset += len;

            len = 9;
            tmp = getSubByteToString(dataBuffer, offset, len).trim();
            if (tmp != null && tmp.length() > 0)
                itValue.m_strDiff = tmp;
            offset += len;

            len = 9;
            tmp = getSubByteToString(dataBuffer, offset, len).trim();
            if (tmp != null && tmp.length() > 0)
                itValue.m_strRate = tmp;
            offset += len;

            len = 9;
            tmp = getSubByteToString(dataBuffer, offset, len).trim();
            if (tmp != null && tmp.length() > 0)
                itValue.m_strStart = tmp;
            offset += len;

            len = 9;
            tmp = getSubByteToString(dataBuffer, offset, len).trim();
            if (tmp != null && tmp.length() > 0)
                itValue.m_strHigh = tmp;
            offset += len;

            len = 9;
            tmp = getSubByteToString(dataBuffer, offset, len).trim();
            if (tmp != null && tmp.length() > 0)
                itValue.m_strLow = tmp;
            offset += len;

            len = 9;
            tmp = getSubByteToString(dataBuffer, offset, len).trim();
            if (tmp != null && tmp.length() > 0)
                itValue.m_strLastPrice = tmp;
            offset += len;

            len = 3;
            tmp = getSubByteToString(dataBuffer, offset, len).trim();
            if (tmp != null && tmp.length() > 0)
                itValue.m_strRank = tmp;
            offset += len;

            len = 8;
            tmp = getSubByteToString(dataBuffer, offset, len).trim();
            if (tmp != null && tmp.length() > 0)
                itValue.m_strScore = tmp;
            offset += len;

            len = 8;
            tmp = getSubByteToString(dataBuffer, offset, len).trim();
            if (tmp != null && tmp.length() > 0)
                itValue.m_strPrevScore = tmp;
            offset += len;

            len = 8;
            tmp = getSubByteToString(dataBuffer, offset, len).trim();
            if (tmp != null && tmp.length() > 0)
                itValue.m_strScoreDiff = tmp;
            offset += len;

            len = 9;
            tmp = getSubByteToString(dataBuffer, offset, len).trim();
            if (tmp != null && tmp.length() > 0)
                itValue.m_strForeign = tmp;
            offset += len;

            len = 9;
            tmp = getSubByteToString(dataBuffer, offset, len).trim();
            if (tmp != null && tmp.length() > 0)
                itValue.m_strOrgan = tmp;
            offset += len;

            len = 9;
            tmp = getSubByteToString(dataBuffer, offset, len).trim();
            if (tmp != null && tmp.length() > 0)
                itValue.m_strPersonal = tmp;
            offset += len;

            len = 9;
            tmp = getSubByteToString(dataBuffer, offset, len).trim();
            if (tmp != null && tmp.length() > 0)
                itValue.m_strTrust = tmp;
            offset += len;

            len = 9;
            tmp = getSubByteToString(dataBuffer, offset, len).trim();
            if (tmp != null && tmp.length() > 0)
                itValue.m_strPension = tmp;
            offset += len;

            // "1" masks the whole row
            len = 1;
            tmp = getSubByteToString(dataBuffer, offset, len).trim();

            if (tmp != null && tmp.length() > 0 && tmp.equals("1")) {
                // The code is set to "****" here, and the click listener checks for that value to
                // show a toast instead of opening the item. Masked rows are also left out of
                // strCode and strCodeName.
                itValue.m_strRTSCode = "****";
                itValue.m_strCode = "****";
                itValue.m_strCodeName = "****";
                itValue.m_strCurrent = "****";                       // 현재가(종가)
                itValue.m_strDiff = "****";                       // 전일대비
                itValue.m_strRate = "****";                       // 전일대비등락률
                itValue.m_strStart = "****";                       // 시가
                itValue.m_strHigh = "****";                       // 고가
                itValue.m_strLow = "****";                       // 저가
                itValue.m_strLastPrice = "****";
                itValue.m_strScore = "****";                       // 현재스코어
                itValue.m_strPrevScore = "****";                       // 직전스코어
                itValue.m_strScorePer = "****";
                itValue.m_strForeign = "****";
                itValue.m_strOrgan = "****";
                itValue.m_strPersonal = "****";
                itValue.m_strTrust = "****";
                itValue.m_strPension = "****";

            } else {
                if (strCode.equals("")) {
                    strCode = itValue.m_strCode;
                    strCodeName = itValue.m_strCodeName;
                } else {
                    strCode += ":" + itValue.m_strCode;
                    strCodeName += ":" + itValue.m_strCodeName;
                }
            }
            // Advancing past the flag byte completes the 200-byte record, so the next loop pass
            // starts at the next record.
            offset += len;

            // Each row stores both its cell data and its view. pushSiseData and setScroll later
            // read these back from the adapter list.
            SupplyListItem itListChild = new SupplyListItem(m_pContext, itValue, this);

            itItem.type = ListItemInfo.ItemType.Sise;
            itItem.m_listItemCellInfo = itValue;
            itItem.setView(itListChild);

            itLists.add(itItem);
        }

        // Published even when empty, for example when there are no records or every row is masked.
        pushData("LIST_ADD_INTEREST_CODE", strCode);
        pushData("LIST_ADD_INTEREST_NAME", strCodeName);

        // A footer is added only when at least one record exists. setScroll and the click listener
        // skip it by its Footer type.
        if(nCount > 0) {
            ListFooterView lfView =  new ListFooterView(m_pContext, m_pFormInterface, "4");
            ListItemInfo itFooter = new ListItemInfo();
            itFooter.type = ListItemInfo.ItemType.Footer;
            itFooter.setView(lfView);
            itLists.add(itFooter);
        }
        m_ListAdapter.updateList(itLists);
        m_lvListView.setSelection(0);
    }

    /**
     * Copies len bytes starting at srcPos and decodes them as MS949. It returns null when len is
     * below 1 or the range runs past the end; for example, a 616-byte buffer with srcPos 610 and
     * len 9 gives null.
     */
    private String getSubByteToString(byte[] data, int srcPos, int len) {
        if ( data.length < srcPos+len	)		return null;
        if ( len < 1																)		return null;

        byte[] item = new byte[len];

        for(int i=srcPos; i<(srcPos+len); i++) {
            item[i-srcPos] = data[i];
        }

        String retval = null;
        try {
            retval = new String(item, "MS949");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        return retval;
    }

    private void initialize() {
        // The header and list views created next are inserted into this form view, so it must be a
        // ViewGroup.
        m_viewForm = (ViewGroup) m_pFormInterface.m_FormInterface.getFormView();

        // Must be found before any reply arrives, because dispatchList writes the reference time
        // into it.
        m_lbUpdateTime = (axLabel)m_pFormInterface.m_FormInterface.getObject("lbUpdateTime");

        createHeaderView();
        createListView();
    }

    private void onRecvFMEVENT(Message msg) {
    }

    /**
     * Closes the header form by its view key before the interface reference is dropped, since
     * closing needs that interface. Messages already queued on m_mHandler still run, but
     * dispatchList then returns at its null checks.
     */
    private void onRecvFREE(Message msg) {
        if ( m_Header != null ) {
            m_pFormInterface.m_FormInterface.closeView(m_Header.getViewKey(), m_Header);
        }

        m_pContext = null;
        m_pFormController = null;
        m_pFormInterface = null;
    }

    private void onRecvPUSH(Message msg) {
        pushSiseData((AxisEvents.evArgs) msg.obj);
    }

    private void onRecvRUNMETHOD(Message msg) {
        AxisEvents.evArgs argEvent = (AxisEvents.evArgs) msg.obj;

        // Only the method name "requestList" is handled. Its second argument becomes the request
        // type before a new request is sent.
        if(argEvent.m_obj[0].equals("requestList")) {
            m_strType = (String)argEvent.m_obj[1];
            requestList();
        }
    }

    /**
     * The stream is matched on its third argument, the TR key. Only a value equal to
     * TRKEY_PISBSPAT is forwarded, and everything else is dropped.
     */
    private void onRecvSTREAM(byte[] data, int dataLen, int trKey) {
        // The handler reads the same array after this call returns. For any other key the new
        // Message is simply discarded.
        Message msg = new Message();
        switch (trKey) {
            case TRKEY_PISBSPAT: {
                msg.obj = data;
                msg.what = TRKEY_PISBSPAT;
                m_mHandler.sendMessage(msg);
                break;
            }
        }
    }

    /**
     * Sends message 131 with the key in obj and returns whatever obj holds after OnMessage
     * returns. That is the key itself unless the form interface replaced obj during the call.
     */
    private String popData(String key) {
        Message msg = new Message();
        msg.what = 131;

        msg.obj = key;
        m_pFormInterface.m_FormInterface.OnMessage(msg);
        return (String)msg.obj;
    }

    /**
     * Merges the push into the row's cell data and then redraws the row's view from that data.
     */
    private void pushCellData(ListItemInfo item, AxisPush push) {
        item.m_listItemCellInfo.pushData(push);
        ((SupplyListItem) item.getView()).updateInfo(item.m_listItemCellInfo, true);
    }

    /**
     * m_obj[0] is matched against every row's RTS code, so all rows sharing a code are updated. If
     * m_obj[1] holds a non-empty list, only its last push is applied; otherwise m_obj[2] is used.
     * Any exception stops the loop without a trace, and rows not yet reached stay unchanged.
     */
    private void pushSiseData(AxisEvents.evArgs argEvent) {
        try	{
            List<ListItemInfo> items = m_ListAdapter.getList();

            for (int i = 0; i < items.size(); i++) {
                String strRTSCode = items.get(i).m_listItemCellInfo.m_strRTSCode;

                if (argEvent.m_obj[0].equals(strRTSCode)) {

                    ArrayList<AxisPush> pushes = null;
                    if (argEvent.m_obj[1] != null)
                        pushes = (ArrayList<AxisPush>) argEvent.m_obj[1];

                    if (pushes != null && pushes.size() > 0) {
                        pushCellData(items.get(i), pushes.get(pushes.size() - 1));
                    } else {
                        pushCellData(items.get(i), (AxisPush) argEvent.m_obj[2]);
                    }
                }
            }
        } catch (Exception e) {
        }
    }

    private void refresh() {
        requestList();
    }

    /**
     * The body is just m_strType converted to a two-character field, for example "00" gives two
     * bytes, sent with key 0x30 and sync 0.
     */
    private void requestList() {
        requestTR(TRKEY_PISBSPAT, TR_PISBSPAT,
                new StringBuffer().append(ObjectUtils.convertStringToNString(m_strType, 2, true)).toString().getBytes(), 0);
    }

    /**
     * Routes listener events by code. For code 1 the message carries the bytes in obj, the length
     * in arg1 and the TR key in arg2; unknown codes are ignored.
     */
    public void onRecv(int what, Message msg) {
        switch(what) {
            case 3: {
                onRecvFMEVENT(msg);
                break;
            }
            case 1: {
                onRecvSTREAM((byte[]) msg.obj, msg.arg1, msg.arg2);
                break;
            }
            case 4: {
                onRecvRUNMETHOD(msg);
                break;
            }
            case 2: {
                onRecvPUSH(msg);
                break;
            }
            case 5: {
                onRecvFREE(msg);
                break;
            }
        }
    }

    /**
     * Sends message 130 with obj set to the key and value joined by a tab, for example
     * "LIST_ADD_INTEREST_CODE\tA:C".
     */
    public void pushData(String key, String value) {
        Message msg = new Message();
        msg.what = 130;
        msg.obj = key + "\t" + value;
        m_pFormInterface.m_FormInterface.OnMessage(msg);
    }

    /**
     * Sends message 134 with a six-slot argument. Slot 0 stays null, and slots 1 to 5 hold the
     * key, TR code, body, body length and sync flag.
     */
    public void requestTR(int trKey, String trCode, byte[] data, int sync) {
        Message msg = new Message();
        msg.what = 134;

        AxisEvents.evArgs argEvent = new AxisEvents.evArgs();
        argEvent.m_countObj = 6;
        argEvent.m_obj = new Object[6];
        argEvent.m_obj[1] = trKey;
        argEvent.m_obj[2] = trCode;
        argEvent.m_obj[3] = data;
        argEvent.m_obj[4] = data.length;
        argEvent.m_obj[5] = sync;

        msg.obj = argEvent;
        m_pFormInterface.m_FormInterface.OnMessage(msg);
    }

    /**
     * Does nothing before the adapter has a list. It moves the header only when no finger is down,
     * then sets every non-footer row to the same scrollX so the columns stay aligned.
     */
    public void setScroll(int x) {
        if ( ((AxListAdapter)m_lvListView.getAdapter()).getList() == null ) return;

        if(!m_touch) m_scView.setScrollX(x);
        for (ListItemInfo child : ((AxListAdapter)m_lvListView.getAdapter()).getList()) {
            if (child.type == ListItemInfo.ItemType.Footer) continue;
            // This cast holds because dispatchList adds only Sise rows backed by SupplyListItem
            // views and Footer rows, which are skipped above.
            SupplyListItem listItem = (SupplyListItem) child.getView();
            listItem.requestLayout();
            listItem.setScrollX(x);
        }

    }

    private AdapterView.OnItemClickListener m_listItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

            // No list header views are added in this class, so the subtraction is 0 and position
            // indexes the adapter list directly.
            ListItemInfo item = m_ListAdapter.getList().get(position - m_lvListView.getHeaderViewsCount());

            if ( item.type == ListItemInfo.ItemType.Footer) return;

            String code = item.m_listItemCellInfo.m_strCode;

            if ( code == null || code.equals("")) return;

            // An unmasked code is passed to the configuration with event 145 before the main
            // interface switches to view 300.
            if(!item.m_listItemCellInfo.m_strCode.equals("****")){
                MainActivity.getConfigure().OnRecv(145, 0, item.m_listItemCellInfo.m_strCode);
                MainActivity.getMainInterface().getListener().changeView(300);
            }else{
                // The context is cleared on FREE, so this check keeps a late click from building a
                // toast with no context.
                if ( m_pContext != null)
                    Toast.makeText(m_pContext, "유료회원만 이용 가능합니다.", Toast.LENGTH_SHORT).show();
            }
        }
    };
}
