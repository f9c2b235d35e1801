/*
 * Requests a notice list when the form opens and splits the returned records into two grids, with
 * fixed notices on top and the rest below, separated by a one-pixel line. The constructor makes
 * this object the listener; initialize then looks up the box and both grids, fills a request
 * header with key, page and save set to "0", and sends the request through OnMessage. Stream data
 * arriving in onRecv is reposted to a Handler, which parses it with dispatchNoticeTR and then
 * positions the grids and the line from the fixed grid's row count. The free message removes
 * pending handler messages before dropping every reference.
 */
package axis.custom;

import android.content.Context;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Message;

import axis.common.AxisEvents;
import axis.common.AxisLayout;
import axis.custom.define.AxisFormInterface;
import axis.custom.define.piAxisFormListener;
import axis.custom.header.gridHIn;
import axis.custom.header.gridHOut;
import axis.form.objects.axBox;
import axis.form.objects.axGridEx;
import axis.form.util.ObjectUtils;

import java.io.UnsupportedEncodingException;

public class NoticeListView implements piAxisFormListener {
    /**
     * onRecv overwrites the incoming stream message's what with this code before reposting it.
     */
    private final static int HANDLER_KEY_DISPATCH_NOTICE_TR = 0x01;
    /**
     * Request key and transaction code, placed in argument slots 1 and 2 of the request.
     */
    private static final int TRKEY_NOTICE = 1;
    private static final String BOX_LINE = "boxLine";
    private static final String GRID_IMPORTANT = "gxImportant";
    private static final String GRID_LIST = "gxList";
    private static final String TR_NOTICE = "PISBGLST";
    private AxisFormInterface m_pInterface = null;

    private axBox m_boxLine = null;
    private axGridEx m_gxImportant = null;
    private axGridEx m_gxList = null;
    private String m_strPage = null;
    
    private gridHIn m_pGridHIn = null;
    private gridHOut m_pGridHOut = null;
    
    /**
     * Handler(Callback) binds to the constructing thread's Looper, so parsing and grid layout run
     * on that thread.
     */
    private Handler m_pHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case HANDLER_KEY_DISPATCH_NOTICE_TR:
                dispatchNoticeTR((byte[]) msg.obj, msg.arg1, msg.arg2);
                // The fixed grid is 60 design units tall per valid row; e.g. 3 rows give 180.
                m_gxImportant.setRect(new Rect(0, 0,
                        (int)AxisLayout.sharedLayout().convertToWidth(540.f),
                        (int)AxisLayout.sharedLayout().convertToHeight(m_gxImportant.getValidRowCount() * 60)));
                // The line's top lies 3 units above the fixed grid's bottom, and the list starts
                // one pixel lower; with 3 fixed rows the line is at convertToHeight(177) and the
                // list at that value plus 1.
                m_gxList.setRect(new Rect(0,
                        (int)AxisLayout.sharedLayout().convertToHeight(m_gxImportant.getValidRowCount() * 60 - 3) + 1,
                        (int)AxisLayout.sharedLayout().convertToWidth(540.f),
                        (int)AxisLayout.sharedLayout().convertToHeight(668.f)));
                m_boxLine.setRect(new Rect(0,
                        (int)AxisLayout.sharedLayout().convertToHeight(m_gxImportant.getValidRowCount() * 60 - 3),
                        (int)AxisLayout.sharedLayout().convertToWidth(540.f),
                        (int)AxisLayout.sharedLayout().convertToHeight(m_gxImportant.getValidRowCount() * 60 - 3) + 1));
                // Raised above the grids so the overlapping grid does not hide it.
                m_boxLine.getView().bringToFront();
                m_gxImportant.refresh();
                m_gxList.refresh();
                break;
            }
            return false;
        }
    });

    public NoticeListView(Context context, AxisFormInterface formInterface) {
        m_pInterface = formInterface;
        m_pInterface.m_Listener = this;
        m_pInterface.setListener("FMEVENT_LISTENER");
        m_pInterface.setListener("STREAM_LISTENER");
        m_pInterface.setListener("RUNMETHOD_LISTENER");

        initialize();
    }

    /**
     * Copies bytes from nStart up to but not including nEnd into a new array; a negative span or a
     * range past the source throws, and dispatchNoticeTR catches that.
     */
    private byte[] AllocMemCopy(byte[] arrBuffer, int nStart, int nEnd)
    {
        byte[] arrResult = new byte[nEnd - nStart];

        for(int i = 0;  i < (nEnd - nStart); i++)
        {
            arrResult[i] = arrBuffer[i + nStart];
        }

        return  arrResult;
    }

    private void dispatchNoticeTR(byte[] bt, int length, int key) {
        // A non-empty m_strPage marks a follow-up page, which shifts the loop start past the list
        // grid's existing rows.
        boolean isRepeated = !ObjectUtils.isEmpty(m_strPage);
        try {
            // The first gridHOut.LENGTH bytes form the reply header and the rest is the body; a
            // buffer shorter than the header throws and is caught below.
            byte aOut[] = AllocMemCopy(bt, 0, gridHOut.LENGTH);
            m_pGridHOut = new gridHOut(aOut);

            // The body is cut using the array's own length, not the length argument.
            byte aBody[] = AllocMemCopy(bt, gridHOut.LENGTH, bt.length);
            // An empty body leaves both grids unchanged, though the handler still repositions them
            // afterwards.
            if (aBody == null || aBody.length<1) return;

            int i = 0;
            // The body starts with a 4-byte, space-padded record count; e.g. "  12" parses as 12.
            String strLen = getSubByteToString(aBody, i, 4).trim();
            i += 4;
            int nCount = Integer.parseInt(strLen);

            int startPos = 0;
            int cntImp = 0, cntNomal = 0;
            if (isRepeated) {
                startPos = m_gxList.getValidRowCount();
            }

            // New rows are appended after each grid's current valid rows, and the two counters
            // advance independently.
            cntImp = m_gxImportant.getValidRowCount();
            cntNomal = m_gxList.getValidRowCount();
            // each record: fixed flag(1), date(8), time(6), title(80)
            for (int n = 0 + startPos; n < nCount + startPos; n++) {
                String fixYN = getSubByteToString(aBody, i, 1);
                axGridEx gx = fixYN.equals("Y") ? m_gxImportant : m_gxList;
                int cntRow = fixYN.equals("Y") ? cntImp : cntNomal;


                // Byte order is flag, date, time, title, but the grid columns are 0 flag, 2 date,
                // 3 time and 1 trimmed title.
                gx.setItemData(getSubByteToString(aBody, i, 1), cntRow, 0, false);
                i += 1;
                gx.setItemData(getSubByteToString(aBody, i, 8), cntRow, 2, false);
                i += 8;
                gx.setItemData(getSubByteToString(aBody, i, 6), cntRow, 3, false);
                i += 6;
                gx.setItemData(getSubByteToString(aBody, i, 80).trim(), cntRow, 1, false);
                i += 80;

                if (fixYN.equals("Y"))
                    cntImp++;
                else
                    cntNomal++;
            }
        } catch (Exception ex) {
            // Any parse error stops the loop; rows already written stay, and the stack trace is
            // printed.
            ex.printStackTrace();
        }
    }

    /**
     * Returns null when the range runs past the array or nLen is below 1; otherwise it decodes the
     * bytes with the MS949 charset.
     */
    private String getSubByteToString(byte[] byteSrc, int nStart, int nLen) {
        if ((byteSrc.length < (nStart + nLen)) || nLen < 1) {
            return null;
        }

        byte[] byteTmp = new byte[nLen];

        for (int i = nStart; i < nStart + nLen; i++) {
            byteTmp[i - nStart] = byteSrc[i];
        }

        try {
            return new String(byteTmp, "MS949");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        return null;
    }

    private void initialize() {
        m_boxLine = (axBox)m_pInterface.m_FormInterface.getObject(BOX_LINE);
        m_gxImportant = (axGridEx) m_pInterface.m_FormInterface.getObject(GRID_IMPORTANT);
        m_gxList = (axGridEx) m_pInterface.m_FormInterface.getObject(GRID_LIST);

        if (m_pGridHIn == null)
            m_pGridHIn = new gridHIn();

        if (m_pGridHIn != null) {
            // Initial request header values for the first page.
            m_pGridHIn.key = "0";
            m_pGridHIn.page = "0";
            m_pGridHIn.save = "0";
        }

        requestTR();

    }

    private void requestTR() {
        // The request body is "0" followed by the header string, with dir set to "2", encoded by
        // getBytes() in the platform default charset.
        String In = "0";
        m_pGridHIn.dir = "2";
        byte[] bt = (In + m_pGridHIn.getGridHi()).getBytes();

        Message msg = new Message();
        // Sends what 134 with the key, transaction code, bytes, byte count and 0 in slots 1 to 5;
        // slot 0 is left null.
        msg.what = 134;

        AxisEvents.evArgs args = new AxisEvents.evArgs();
        args.m_countObj = 6;
        args.m_obj = new Object[6];
        args.m_obj[1] = TRKEY_NOTICE;
        args.m_obj[2] = TR_NOTICE;
        args.m_obj[3] = bt;
        args.m_obj[4] = bt.length;
        args.m_obj[5] = 0;
        msg.obj = args;
        m_pInterface.m_FormInterface.OnMessage(msg);
    }

    @Override
    public void onRecv(int what, Message msg) {
        switch (what) {
            case 4: // run method
                AxisEvents.evArgs e = (AxisEvents.evArgs) msg.obj;

                // "requestNextTR" is recognized but triggers no action
                e.m_obj[0].equals("requestNextTR");
                break;
            case 1: // stream
                // The same Message is reposted, so the payload in obj and the values in arg1 and
                // arg2 reach the handler unchanged.
                msg.what = HANDLER_KEY_DISPATCH_NOTICE_TR;
                m_pHandler.sendMessage(msg);
                break;
            case 5: // free
                // Pending messages are removed before the grids are nulled, so queued data is
                // never laid out into dropped views.
                m_pHandler.removeMessages(HANDLER_KEY_DISPATCH_NOTICE_TR);
                m_boxLine = null;
                m_gxImportant = null;
                m_gxList = null;
                m_pGridHIn = null;
                m_pGridHOut = null;
                m_pHandler = null;
                m_pInterface = null;
                m_strPage = null;
                break;
        }
    }
}
