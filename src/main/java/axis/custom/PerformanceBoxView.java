/*
 * Shows a scrollable list of instruments with price and score figures, and keeps it current from
 * three inputs. The constructor registers this object as the form's listener, reads the display
 * style, builds the ListView and sends the list request. The reply arrives in onRecvSTREAM and is
 * posted to m_mHandler, so dispatchList parses the fixed-width records and rebuilds the adapter.
 * Push events then patch matching rows in place, and RUNMETHOD events either re-request the list
 * or sort it. The form side answers pushData, popData and requestTR through OnMessage codes 130,
 * 131 and 134.
 */
package axis.custom;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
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
import axis.custom.list.BlockListItem;
import axis.custom.list.ListFooterView;
import axis.custom.list.PerformanceListItem;
import axis.custom.list.base.AxListAdapter;
import axis.custom.list.base.ListItemCellInfo;
import axis.custom.list.base.ListItemInfo;
import axis.form.objects.axLabel;
import axis.form.util.ObjectUtils;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

import kr.co.cyvero.supplybox.R;
import kr.co.cyvero.supplybox.main.MainActivity;

public class PerformanceBoxView implements piAxisFormListener
{
    /**
     * Width, height and top margin of the list, converted by AxisLayout from layout units (540,
     * 306 and 45) to device pixels.
     */
    private final int LIST_WIDTH = (int)(AxisLayout.sharedLayout().convertToWidth(540));
    private final int LIST_HEIGHT = (int)(AxisLayout.sharedLayout().convertToHeight(306));
    private final int LIST_TOP = (int)(AxisLayout.sharedLayout().convertToHeight(45));
    /**
     * Chooses the row view class: PerformanceListItem for Basic, BlockListItem for Block; sorting
     * and push updates cast each row's view by this same value.
     */
    private enum PerformanceType { // Enum 자료형
        Basic,
        Block
    }
    /**
     * The reply key must match the nTrKey sent in requestList, because onRecvSTREAM uses it to
     * pick out this screen's reply.
     */
    private final int TRKEY_PISBRPAT = 48;
    private final String TR_PISBRPAT = "PISBRPAT";
    private Context m_pContext = null;
    private PerformanceBoxView m_pFormController = null;
    private AxisFormInterface m_pFormInterface = null;
    private ViewGroup m_viewForm = null;
    private ListView m_lvListView = null;
    private PerformanceType m_PerformanceType = PerformanceType.Basic;
    private AxListAdapter m_ListAdapter = null;
    public PerformanceBoxView(Context context, AxisFormInterface formInterface) {
        m_pContext = context;
        m_pFormController = this;
        m_pFormInterface = formInterface;
        // The listener is assigned before the four setListener calls so that events routed by
        // those registrations reach this object's onRecv.
        m_pFormInterface.m_Listener = this;
        m_pFormInterface.setListener("FMEVENT_LISTENER");
        m_pFormInterface.setListener("STREAM_LISTENER");
        m_pFormInterface.setListener("RUNMETHOD_LISTENER");
        m_pFormInterface.setListener("PUSH_LISTENER");

        // Runs after the field initializers, so the handler, the click listener and the sort state
        // already exist when initialize() uses them.
        initialize();
    }

    /**
     * The no-argument Handler binds to the Looper of the thread that constructs this view, so
     * dispatchList, which modifies views, runs on that thread rather than on the thread delivering
     * the stream.
     */
    @SuppressLint("HandlerLeak")
    private Handler m_mHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            if(msg.what == TRKEY_PISBRPAT) { // 종목리스트
                dispatchList(msg);
            }
        }
    };

    /**
     * Routing codes: 1 is a stream reply, 2 a push, 3 a form event, 4 a run-method call and 5 the
     * release of the screen; any other code is ignored.
     */
    @Override
    public void onRecv(int nType, Message msg) {
        switch(nType) {
            case 3: // FMEVENT
                onRecvFMEVENT(msg);
                break;

            case 1: // STREAM
                onRecvSTREAM((byte[]) msg.obj, msg.arg1,  msg.arg2);
                break;

            case 2: // PUSH
                onRecvPUSH(msg);
                break;

            case 4: // RUNMETHOD
                onRecvRUNMETHOD(msg);
                break;

            case 5: // FREE
                onRecvFREE(msg);
                break;

            default:
                break;
        }
    }

    /**
     * Form events are accepted but have no effect on this screen.
     */
    private void onRecvFMEVENT(Message msg) {

    }

    /**
     * 화면 해제 시 참조를 정리한다.
     */
    private void onRecvFREE(Message msg) {
        // After this, dispatchList returns early because its m_pFormInterface check fails.
        m_pContext = null;
        m_pFormController = null;
        m_pFormInterface = null;
    }

    private void onRecvPUSH(Message msg) {
        // msg.obj carries the push arguments: m_obj[0] is the real-time code, m_obj[1] an optional
        // list of pushes, m_obj[2] a single push.
        AxisEvents.evArgs evArgs = (AxisEvents.evArgs) msg.obj;
        pushSiseData(evArgs);
    }

    /**
     * 수신한 TR 데이터를 파싱하여 리스트를 갱신한다.
     * @param msg
     */
    private void dispatchList(Message msg) {
        // A reply that arrives after the screen was released is dropped here.
        if(m_pFormInterface == null) return;
        byte[] block = (byte[]) msg.obj;

        ArrayList<ListItemInfo> viewList = new ArrayList<>();
        ArrayList<String> codeList = new ArrayList<>();

        int offset = 0;

        // 헤더(8바이트, 4바이트) 다음에 레코드 수(4바이트)
        getSubByteToString(block, offset, 8).trim();
        offset += 8;
        getSubByteToString(block, offset, 4).trim();
        offset += 4;
        // The header is 16 bytes in all; the first two fields are read only to step past them, and
        // the third is the record count. For example, with a count of 2 the block holds 16 + 2 ×
        // 177 = 370 bytes.
        int nRetrivedCount = Integer.parseInt(getSubByteToString(block, offset, 4).trim());
        offset += 4;

        String strCodeList = "";
        String strCodeNameList = "";
        // Each record is 177 bytes: two 12-byte codes, a 40-byte name, nine 9-byte price fields
        // and four 8-byte score fields, read in that order. The offset advances even for blank
        // fields, so the fields stay aligned.
        for(int i = 0; i < nRetrivedCount; i++)
        {
            ListItemInfo itemInfo = new ListItemInfo();
            ListItemCellInfo cellInfo = new ListItemCellInfo();

            // Kept separately from the display code; pushSiseData matches incoming pushes against
            // this value.
            String strRtsCode = getSubByteToString(block, offset, 12).trim();
            offset += 12;
            if(strRtsCode != null && strRtsCode.length() > 0) {
                cellInfo.m_strRTSCode = strRtsCode;
            }

            String strCode = getSubByteToString(block, offset, 12).trim();
            offset += 12;
            if(strCode != null && strCode.length() > 0) {
                cellInfo.m_strCode = strCode;
                codeList.add(strCode);
            }

            String strCodeName = getSubByteToString(block, offset, 40).trim();
            offset += 40;
            if(strCodeName != null && strCodeName.length() > 0) {
                cellInfo.m_strCodeName = strCodeName;
            }

            String strCurrent = getSubByteToString(block, offset, 9).trim();
            offset += 9;
            if(strCurrent != null && strCurrent.length() > 0) {
                cellInfo.m_strCurrent = strCurrent;
            }
            String strDiff = getSubByteToString(block, offset, 9).trim();
            offset += 9;
            if(strDiff != null && strDiff.length() > 0) { // "" 처리
                cellInfo.m_strDiff = strDiff;
            }
            String strRate = getSubByteToString(block, offset, 9).trim();
            offset += 9;
            if(strRate != null && strRate.length() > 0) {
                cellInfo.m_strRate = strRate;
            }
            String strStart = getSubByteToString(block, offset, 9).trim();
            offset += 9;
            if(strStart != null && strStart.length() > 0) {
                cellInfo.m_strStart = strStart;
            }
            String strHigh = getSubByteToString(block, offset, 9).trim();
            offset += 9;
            if(strHigh != null && strHigh.length() > 0) {
                cellInfo.m_strHigh = strHigh;
            }
            String strLow = getSubByteToString(block, offset, 9).trim();
            offset += 9;
            if(strLow != null && strLow.length() > 0) {
                cellInfo.m_strLow = strLow;
            }
            String strLastPrice = getSubByteToString(block, offset, 9).trim();
            offset += 9;
            if(strLastPrice != null && strLastPrice.length() > 0) {
                cellInfo.m_strLastPrice = strLastPrice;
            }
            String strValue = getSubByteToString(block, offset, 9).trim();
            offset += 9;
            if(strValue != null && strValue.length() > 0) {
                cellInfo.m_strValue = strValue;
            }
            String strVolume = getSubByteToString(block, offset, 9).trim();
            offset += 9;
            if(strVolume != null && strVolume.length() > 0) {
                cellInfo.m_strVolume = strVolume;
            }
            String strScore = getSubByteToString(block, offset, 8).trim();
            offset += 8;
            if(strScore != null && strScore.length() > 0) {
                cellInfo.m_strScore = strScore;
            }
            String strPrevScore = getSubByteToString(block, offset, 8).trim();
            offset += 8;
            if(strPrevScore != null && strPrevScore.length() > 0) {
                cellInfo.m_strPrevScore = strPrevScore;
            }
            String strScoreDiff = getSubByteToString(block, offset, 8).trim();
            offset += 8;
            if(strScoreDiff != null && strScoreDiff.length() > 0) {
                cellInfo.m_strScoreDiff = strScoreDiff;
            }

            String strScorePer = getSubByteToString(block, offset, 8).trim();
            offset += 8;
            if(strScorePer != null && strScorePer.length() > 0) {
                cellInfo.m_strScorePer = strScorePer;
            }

            /**
             * 관심종목 추가용
             */
            if(i == 0) {
                // Builds colon-separated code and name lists in record order; for example, codes A
                // and B give "A:B".
                strCodeList = cellInfo.m_strCode;
                strCodeNameList = cellInfo.m_strCodeName;
            }
            else {
                strCodeList += ":" + cellInfo.m_strCode;
                strCodeNameList += ":" + cellInfo.m_strCodeName;

            }


            /***************
             * 종목추가 END
             ***************/

            FrameLayout box = null;
            // Any other type leaves box null, so the row is stored with no view.
            if(m_PerformanceType == PerformanceType.Basic) {
                box = new PerformanceListItem(m_pContext, cellInfo, this);
            }
            else if(m_PerformanceType == PerformanceType.Block) {
                box = new BlockListItem(m_pContext, cellInfo);
            }

            itemInfo.m_listItemCellInfo = cellInfo;
            itemInfo.type = ListItemInfo.ItemType.Block;
            itemInfo.setView(box);
            viewList.add(itemInfo);
        }

        // Both lists are handed to the form on every reply, including an empty one when the count
        // is zero.
        pushData("LIST_ADD_INTEREST_CODE", strCodeList);
        pushData("LIST_ADD_INTEREST_NAME", strCodeNameList);

        // The footer row is added only when there is data, and always as the last entry; sorting
        // and clicks rely on that position.
        if(nRetrivedCount > 0) {
            ListFooterView footerView = new ListFooterView(m_pContext, m_pFormInterface, "4");
            ListItemInfo itemInfo = new ListItemInfo();
            itemInfo.type = ListItemInfo.ItemType.Footer;
            itemInfo.setView(footerView);
            viewList.add(itemInfo);
        }
        // Replaces the whole adapter list, so every row view is rebuilt on each reply and the list
        // scrolls back to the first row.
        m_ListAdapter.updateList(viewList); // 이게 리스트뷰최신화
        m_lvListView.setSelection(0);
    }

    /**
     * Copies len bytes starting at off and decodes them with the Korean MS949 charset. It returns
     * null when the range runs past the end of the buffer, when len is below 1, or when the
     * charset is unavailable.
     */
    private String getSubByteToString(byte[] b, int off, int len) {
        int buflen = b.length;
        if(buflen < (off + len))
            return null;

        if(len < 1)
            return null;

        byte[] buffer = new byte[len];
        for(int i = off; i < (off + len); i++) {
            buffer[i - off] = b[i];
        }
        try {
            return new String(buffer, "MS949");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return null;
    }

    private void initialize() {
        // The form view must be a ViewGroup, because createListView adds the list to it.
        m_viewForm = (ViewGroup) m_pFormInterface.m_FormInterface.getFormView();

        // The order matters: the type must be known before any reply is parsed, and the list and
        // adapter must exist before the request's reply can reach dispatchList.
        setType(); // 화면 분리를 위해서 설정함 아래 함수
        createListView(); // 리스트뷰 이벤트 처리
        requestList(); // 기본 TR 요청
    }

    private void createListView() {
        // The list is anchored to the top-left corner and pushed down by LIST_TOP, leaving space
        // above it for the form's own controls.
        FrameLayout.LayoutParams param = new FrameLayout.LayoutParams(LIST_WIDTH, LIST_HEIGHT, Gravity.LEFT | Gravity.TOP);
        param.setMargins(0, LIST_TOP, 0, 0);

        m_lvListView = new ListView(m_pContext);
        m_lvListView.setAnimationCacheEnabled(false);
        m_lvListView.setScrollingCacheEnabled(false);
        m_lvListView.setLayoutParams(param);
        m_lvListView.setBackgroundColor(0);
        m_lvListView.setDivider(new ColorDrawable(AxisColor.getARGB(0)));
        m_lvListView.setSelector(R.drawable.item_selector);
        m_lvListView.setOnItemClickListener(m_listItemClickListener);

        m_ListAdapter = new AxListAdapter();
        m_lvListView.setAdapter(m_ListAdapter);
        // Inserting at index 0 places the list beneath the form's other children in drawing order.
        m_viewForm.addView(m_lvListView, 0);
    }

    private AdapterView.OnItemClickListener m_listItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
            // The position indexes the adapter's own list, which has the same order as the rows on
            // screen.
            ListItemInfo item = m_ListAdapter.getList().get(position);
            if (item.type == ListItemInfo.ItemType.Footer)
                return;

            // The code "****" marks a restricted row; tapping it shows a paid-members-only message
            // instead of opening the item.
            if(!item.m_listItemCellInfo.m_strCode.equals("****")) {
                // Passes the selected code to the configuration with code 145, then switches the
                // main view to 300.
                MainActivity.getConfigure().OnRecv(145, 0, item.m_listItemCellInfo.m_strCode);
                MainActivity.getMainInterface().getListener().changeView(300);
            }
            else {
                Toast.makeText(m_pContext, "유료회원만 이용 가능합니다.", Toast.LENGTH_SHORT).show();
            }
        }

    };

    /**
     * Stores a value on the form side: the key and value travel in one string, separated by a tab,
     * under message code 130.
     */
    public void pushData(String key, String value) {
        Message msg = new Message();
        msg.what = 130;
        msg.obj = key + "\t" + value;
        m_pFormInterface.m_FormInterface.OnMessage(msg);
    }

    /**
     * Reads a value from the form side with code 131. The result is whatever msg.obj holds after
     * OnMessage returns, so the handler must replace the key with the value; a handler that leaves
     * it unchanged returns the key itself.
     */
    private String popData(String key) {
        Message msg = new Message();
        msg.what = 131;
        msg.obj = key;
        m_pFormInterface.m_FormInterface.OnMessage(msg);

        return (String)msg.obj;
    }

    /**
     * name : REQUEST_TR
     * */
    public void requestTR(int nTrKey, String strTR, byte[] btPacket, int prev) {
        Message msg = new Message();
        msg.what = 134;
        AxisEvents.evArgs eArgs = new AxisEvents.evArgs();
        // Slot 0 of the six is left null; slots 1 to 5 hold the key, TR name, packet, packet
        // length and the prev flag, in that order.
        eArgs.m_countObj = 6; // 필드 6개
        eArgs.m_obj = new Object[eArgs.m_countObj];
        eArgs.m_obj[1] = nTrKey; // TR Key
        eArgs.m_obj[2] = strTR;
        eArgs.m_obj[3] = btPacket;
        eArgs.m_obj[4] = btPacket.length;
        eArgs.m_obj[5] = prev;
        msg.obj = eArgs;
        m_pFormInterface.m_FormInterface.OnMessage(msg);
    }

    private void requestList() {
        // The packet is the stored type, converted by ObjectUtils with width 2, followed by the
        // stored tab with width 1.
        String strType = ObjectUtils.convertStringToNString(popData("PERFORMANCE_TYPE"), 2, true);
        String strTab = ObjectUtils.convertStringToNString(popData("PERFORMANCE_TAB"), 1, true);
        String strPacket = strType + strTab;

        // Sent with prev 0 under TRKEY_PISBRPAT, so the reply comes back through onRecvSTREAM to
        // dispatchList.
        requestTR(TRKEY_PISBRPAT, TR_PISBRPAT, strPacket.getBytes(), 0);
    }

    /**
     * Sorts the rows by one column and writes the sorted cell data back into the existing rows.
     * The row views stay in their positions; only their contents are replaced.
     */
    private void sortInterestData(final int col) {
        Comparator<ListItemCellInfo> comp = new Comparator<ListItemCellInfo>() {
            @Override
            public int compare(ListItemCellInfo cellInfo1, ListItemCellInfo cellInfo2) {
                if(cellInfo1 == null || cellInfo2 == null)
                    return 0;

                int nRet = 0;
                // The direction is read each time compare runs, so it already reflects the toggle
                // made further down, before Arrays.sort is called.
                int nAscend = m_nSortedAscend;
                String s1 = null;
                String s2= null;
                // Column 0 uses the raw value; column 1 uses the current price with every sign
                // removed, so rows are ordered by magnitude. Columns 3 and 4 remove signs but put
                // a leading minus back, so "-1.5" stays -1.5 and "+2" becomes 2. Any other column
                // leaves both strings null, so every pair compares equal.
                if(col == 0) {
                    s1 = cellInfo1.m_strValue;
                    s2 = cellInfo2.m_strValue;
                }
                else if(col == 1) {
                    s1 = cellInfo1.m_strCurrent.trim().replace("-", "").replace("+", "").trim();
                    s2 = cellInfo2.m_strCurrent.trim().replace("-", "").replace("+", "").trim();
                }
                else if(col == 3) {
                    s1 = cellInfo1.m_strScore.trim().replace("-", "").replace("+", "").trim();
                    if(cellInfo1.m_strScore.trim().length() > 0 && cellInfo1.m_strScore.trim().charAt(0) == '-')
                        s1 = "-" + s1;

                    s2 = cellInfo2.m_strScore.trim().replace("-", "").replace("+", "").trim();
                    if(cellInfo2.m_strScore.trim().length() > 0 && cellInfo2.m_strScore.trim().charAt(0) == '-')
                        s2 = "-" + s2;
                }
                else if(col == 4) {
                    s1 = cellInfo1.m_strScorePer.trim().replace("-", "").replace("+", "").trim();
                    if(cellInfo1.m_strScorePer.trim().length() > 0 && cellInfo1.m_strScorePer.trim().charAt(0) == '-')
                        s1 = "-" + s1;

                    s2 = cellInfo2.m_strScorePer.trim().replace("-", "").replace("+", "").trim();
                    if(cellInfo2.m_strScorePer.trim().length() > 0 && cellInfo2.m_strScorePer.trim().charAt(0) == '-')
                        s2 = "-" + s2;
                }

                // Numeric values are compared as floats; otherwise the strings are compared, and
                // empty values always go last, whichever direction is active.
                if(ObjectUtils.isFloat(s1) && ObjectUtils.isFloat(s2)) {
                    float f1 = Float.parseFloat(s1);
                    float f2 = Float.parseFloat(s2);
                    if(f1 == f2)
                        nRet = 0;
                    else if(nAscend > 0) {
                        nRet = (f1 - f2) > 0.0f ? 1 : -1;
                    }
                    else {
                        nRet = (f2 - f1) > 0.0f ? 1 : -1;
                    }
                }
                else {
                    if(ObjectUtils.isEmpty(s1))
                        nRet = ObjectUtils.isEmpty(s2) ? 0 : 1;
                    else if(ObjectUtils.isEmpty(s2))
                        nRet = -1;
                    else if(nAscend > 0) {
                        nRet = s1.compareTo(s2);
                    }
                    else {
                        nRet = s2.compareTo(s1);
                    }
                }

                return nRet;
            }
        };

        // The first sort of a column uses direction 0, which is descending. Sorting the same
        // column again flips between 0 and 1, and switching to another column keeps the current
        // direction.
        int nSortedColumn = col;
        if(m_nSortedColumn == nSortedColumn)
            m_nSortedAscend = m_nSortedAscend == 0 ? 1 : 0;
        m_nSortedColumn = nSortedColumn;

        List<ListItemCellInfo> arrData = new ArrayList<>();
        // The footer is skipped so that only data rows are sorted; because it is last, data row i
        // is still adapter entry i in the loop below.
        ListItemInfo[] list = ((AxListAdapter)m_lvListView.getAdapter()).getList().toArray(new ListItemInfo[((AxListAdapter)m_lvListView.getAdapter()).getList().size()]);
        for(ListItemInfo item : list) {
            if (item.type == ListItemInfo.ItemType.Footer)
                continue;

            arrData.add(item.m_listItemCellInfo);
        }

        ListItemCellInfo sortData[] = arrData.toArray(new ListItemCellInfo[arrData.size()]);
        Arrays.sort(sortData, comp);

        // Each view is refreshed with the false flag, unlike push updates, which pass true.
        for(int i = 0; i < arrData.size(); i++) {
            ((AxListAdapter)m_lvListView.getAdapter()).getList().get(i).m_listItemCellInfo = sortData[i];
            if(m_PerformanceType == PerformanceType.Basic)
                ((PerformanceListItem)((AxListAdapter)m_lvListView.getAdapter()).getList().get(i).getView()).updateInfo(sortData[i], false);
            else
                ((BlockListItem)((AxListAdapter)m_lvListView.getAdapter()).getList().get(i).getView()).updateInfo(sortData[i], false);
            ((AxListAdapter)m_lvListView.getAdapter()).getList().get(i).getView().requestLayout();
        }
    }

    /**
     * These declarations come after the methods, but Java sets their values before the constructor
     * body runs.
     */
    private int m_nSortedColumn = -1;
    private int m_nSortedAscend = 0;

    /**
     * 실시간 데이터를 셀 정보에 반영하고 화면을 갱신한다.
     */
    private void pushCellData(ListItemInfo itemInfo, AxisPush push) {
        // The cell merges the push first, so the view is redrawn from the updated values.
        itemInfo.m_listItemCellInfo.pushData(push);
        if(m_PerformanceType == PerformanceType.Basic) {
            PerformanceListItem pfi = (PerformanceListItem)itemInfo.getView();
            pfi.updateInfo(itemInfo.m_listItemCellInfo, true);
        }
        else if(m_PerformanceType == PerformanceType.Block) {
            BlockListItem pfi = (BlockListItem)itemInfo.getView();
            pfi.updateInfo(itemInfo.m_listItemCellInfo, true);
        }
    }

    private void pushSiseData(AxisEvents.evArgs evArgs) {
        try {
            // Every row with the pushed real-time code is updated, not just the first match. Any
            // exception, such as a failed cast, ends the update silently.
            List<ListItemInfo> arrCellInfo = m_ListAdapter.getList();
            for(int i = 0; i < arrCellInfo.size(); i++) {
                String strCode = arrCellInfo.get(i).m_listItemCellInfo.m_strRTSCode;
                if(evArgs.m_obj[0].equals(strCode)) { // 실시간으로 넘어온 Cell의 RTSCode가 밀려온 코드와 같으면

                    ArrayList<AxisPush> arr = null;
                    if (evArgs.m_obj[1] != null) {
                        arr = (ArrayList<AxisPush>) evArgs.m_obj[1];
                    }
                    // When several pushes are batched, only the last one, the most recent, is
                    // applied.
                    if (arr != null && arr.size() > 0) // data가 있으면
                        pushCellData(arrCellInfo.get(i), arr.get(arr.size() - 1)); // array의 맨 마지막 index ( push로 날아온것중 최신데이터)
                    else
                        pushCellData(arrCellInfo.get(i), (AxisPush)evArgs.m_obj[2]);
                }
            }
        }
        catch(Exception e) {}
    }

    /**
     * name : runMethod
     * target : form
     */
    private void onRecvRUNMETHOD(Message msg) {
        // "refresh" sends the list request again; "sortCol" sorts by the column index given as a
        // string in m_obj[1].
        AxisEvents.evArgs evArgs = (AxisEvents.evArgs)msg.obj;
        if(evArgs.m_obj[0].equals("refresh")) {
            requestList();
        }
        else if(evArgs.m_obj[0].equals("sortCol")) {
            // Sorting is refused when FREE_USER is missing or "1" (free member); only "0" (paid
            // member) may sort.
            if(popData("FREE_USER") == null || popData("FREE_USER").equals("1")) // 0 유료회원, 1 무료회원
                return;

            sortInterestData(Integer.parseInt((String)evArgs.m_obj[1]));
        }
    }

    /**
     * name : STREAM
     * param : packet, length, key
     **/
    private void onRecvSTREAM(byte[] btPacket, int nLength, int nKey) {
        Message msg = new Message();

        // Only replies with this screen's key are handed on; all other stream keys are ignored.
        if(nKey == TRKEY_PISBRPAT) {
            msg.obj = btPacket;
            msg.what = TRKEY_PISBRPAT;
            m_mHandler.sendMessage(msg);
        }
    }

    /**
     * Any label text other than "Basic" or "Block" keeps the default Basic type.
     */
    private void setType() { // 해당라벨의 기본 값을 읽어 화면을 분리함.
        axLabel lbType = (axLabel) m_pFormInterface.m_FormInterface.getObject("lbType");
        String strType = lbType.lu_gettext();
        if(strType.equals("Basic")) {
            m_PerformanceType = PerformanceType.Basic;
        }
        else if(strType.equals("Block")) {
            m_PerformanceType = PerformanceType.Block;
        }
    }
}
