/*
 * Builds the request body for a chart data query and reads paging fields back out of the response.
 * A constructor fixes the query code (1301, 21301 or 96301), the item code and the period code
 * (1000 to 1004), plus the next key and page key for a continued request. getOOPTRData joins five
 * parts into one string: the input header, a list of output field codes, a bong symbol with a
 * TRGrid header, a list of grid field codes and a closing 0x13, using 0x7F, 0x13 and 0x0A as
 * separators. getPageData, getNextTrData and checkNextTREnd pull the page key, next key and end
 * marker from fixed byte offsets of a response.
 */
package axis.custom.chart.data;

import tr.packet.ByteConverter;
import tr.packet.TRGrid;

import app.util.AppLog;

import java.io.UnsupportedEncodingException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;

public class ChartTRData {
    private String TAG = ChartTRData.class.getName();

    public static final int STOCK_GBN = 0;

    public static final int FUTURE_GBN = 1;

    public static final int ABROAD_GBN = 2;

    /**
     * getOutputString and getGridOutputString each clear their list before refilling it, so
     * repeated getOOPTRData calls do not pile up entries.
     */
    private ArrayList<String> m_arrGridOutput;
    private ArrayList<String> m_arrOutput;
    /**
     * Query code. Only 1301, 21301 and 96301 produce input, field and symbol text; any other value
     * leaves those parts empty.
     */
    private int m_gbn;

    /**
     * Period code: 1000, 1001 and 1002 are the f1, f2 and f3 periods, 1003 is minutes and 1004 is
     * hours, as the case comments below show. getTRGrid also maps it to TRGrid.dindex 1 to 5.
     */
    private int m_trGbn;

    private int m_nTRType;

    /**
     * Mapped to TRGrid.lgap in getTRGrid. Only the six-argument constructor sets it; the others
     * leave it 0, which gives "0000".
     */
    private int m_nRealTimePeriod = 0;

    /**
     * Continuation key. An empty string requests the first page, and a non-empty one is packed
     * into the 80-byte save field.
     */
    private String m_strNextKey = "";

    /**
     * 가격조정에 사용할 변수
     */
    private byte m_bAdjustedPrice = (byte) 33;


    /**
     * Chooses TRGrid.option2: 0x21 when true, 0x22 when false.
     */
    private boolean m_bTRData = true;

    public ChartTRData() {
    }

    private String m_strRTSCode = "";
    /**
     * 다음 데이터 요청에 필요한 KEY
     */
    private String m_bDataPageKey = "";
    /**
     * 한번의 tr에 조회할 데이터 개수
     */
    private int m_nTRDataCount = 500;


    private String m_strCode = null;

    /**
     * 한번의 tr에 조회할 데이터 개수 설정
     *
     * @param nCount
     */
    public void setDataSendCount(int nCount) {
        // Takes effect on the next getOOPTRData call, where getTRGrid zero-pads it to six digits.
        m_nTRDataCount = nCount;
    }

    /**
     * Body에 들어갈 것만 만들어 주는 것 rqst+list
     */
    public String getOOPTRData() {
        // Parts are appended in a fixed order. For example, with code 1301 and period 1003 the
        // grid section starts with "?4500", then 0x7F and the grid header.
        StringBuffer strTRBonn = new StringBuffer();
        // Input Output
        strTRBonn.append("");
        strTRBonn.append(getInputString());
        strTRBonn.append(getOutputString());

        // The page key is packed into exactly four bytes, the same width getPageData reads back
        // from a response.
        byte[] dataPageKey = ByteConverter.ConvertStringToBytes(m_bDataPageKey, 4);

        TRGrid tr = getTRGrid(m_nRealTimePeriod, m_strNextKey, m_bAdjustedPrice, dataPageKey);
        strTRBonn.append(String.format("?%s%c%s", getBongSysmbol(), (char) 127,tr.getGridH()));
        strTRBonn.append(getGridOutputString());
        strTRBonn.append((char) 0x13);
        AppLog.d(TAG, "@@ getOOPTRData : " + strTRBonn.toString());
        return strTRBonn.toString();
    }

    private String getInputString() {
        StringBuffer strTRBonn = new StringBuffer();
        if (m_gbn == 1301) {
            // Each branch writes the query code, 0x7F, the item code and 0x13. A null m_strCode is
            // formatted as the text "null".
            strTRBonn.append(String.format("%s%c%s%c", "1301", (char) 127, m_strCode, (char) 0x13));
        } else if (m_gbn == 21301) {
            strTRBonn.append(String.format("%s%c%s%c", "21301", (char) 127, m_strCode, (char) 0x13));
        } else if (m_gbn == 96301) {
            strTRBonn.append(String.format("%s%c%s%c", "96301", (char) 127, m_strCode, (char) 0x13));
        }
        return strTRBonn.toString();
    }

    private String getOutputString() {
        // Each known query code gets fourteen codes. The 21301 and 96301 lists keep the last three
        // digits of the 1301 list and change only the leading digits. Each code in the result is
        // followed by 0x13.
        if (m_arrOutput == null) m_arrOutput = new ArrayList<>();
        m_arrOutput.clear();
        if (m_gbn == 1301) {
            m_arrOutput.add("1021");
            m_arrOutput.add("1022");
            m_arrOutput.add("1029");
            m_arrOutput.add("1030");
            m_arrOutput.add("1031");
            m_arrOutput.add("1023");
            m_arrOutput.add("1027");
            m_arrOutput.add("1028");
            m_arrOutput.add("1311");
            m_arrOutput.add("1312");
            m_arrOutput.add("1313");
            m_arrOutput.add("1033");
            m_arrOutput.add("1024");
            m_arrOutput.add("1023");
        } else if (m_gbn == 21301) {
            m_arrOutput.add("21021");
            m_arrOutput.add("21022");
            m_arrOutput.add("21029");
            m_arrOutput.add("21030");
            m_arrOutput.add("21031");
            m_arrOutput.add("21023");
            m_arrOutput.add("21027");
            m_arrOutput.add("21028");
            m_arrOutput.add("21311");
            m_arrOutput.add("21312");
            m_arrOutput.add("21313");
            m_arrOutput.add("21033");
            m_arrOutput.add("21024");
            m_arrOutput.add("21023");
        } else if (m_gbn == 96301) {
            m_arrOutput.add("96021");
            m_arrOutput.add("96022");
            m_arrOutput.add("96029");
            m_arrOutput.add("96030");
            m_arrOutput.add("96031");
            m_arrOutput.add("96023");
            m_arrOutput.add("96027");
            m_arrOutput.add("96028");
            m_arrOutput.add("96311");
            m_arrOutput.add("96312");
            m_arrOutput.add("96313");
            m_arrOutput.add("96033");
            m_arrOutput.add("96024");
            m_arrOutput.add("96023");
        }
        StringBuffer strTRBonn = new StringBuffer();
        strTRBonn.append("");
        for (int i = 0; i < m_arrOutput.size(); i++) {
            strTRBonn.append(String.format("%s%c", m_arrOutput.get(i), (char) 0x13));
        }
        return strTRBonn.toString();
    }

    private String getGridOutputString() {
        // The grid field set depends on both the query code and the period code. For 96301 only
        // periods 1000 to 1002 have fields, so minute or hour periods, like any unmatched pair,
        // give an empty string. Codes here are separated by 0x0A, not 0x13.
        if (m_arrGridOutput == null) m_arrGridOutput = new ArrayList<>();
        m_arrGridOutput.clear();
        if (m_gbn == 1301) {
            switch (m_trGbn) {
                case 1002: //f3 주기
                case 1001: //f2 주기
                    m_arrGridOutput.add("302");
                    m_arrGridOutput.add("034");
                    m_arrGridOutput.add("029");
                    m_arrGridOutput.add("030");
                    m_arrGridOutput.add("031");
                    m_arrGridOutput.add("023");
                    m_arrGridOutput.add("027");
                    m_arrGridOutput.add("363");
                    m_arrGridOutput.add("367");
                    break;
                case 1000: //f1 주기
                    m_arrGridOutput.add("302");
                    m_arrGridOutput.add("029");
                    m_arrGridOutput.add("030");
                    m_arrGridOutput.add("031");
                    m_arrGridOutput.add("023");
                    m_arrGridOutput.add("027");
                    m_arrGridOutput.add("363");
                    m_arrGridOutput.add("367");
                    break;
                case 1003://분주기
                    m_arrGridOutput.add("302");
                    m_arrGridOutput.add("034");
                    m_arrGridOutput.add("029");
                    m_arrGridOutput.add("030");
                    m_arrGridOutput.add("031");
                    m_arrGridOutput.add("023");
                    m_arrGridOutput.add("032");
                    break;
                case 1004://시주기
                    m_arrGridOutput.add("302");
                    m_arrGridOutput.add("034");
                    m_arrGridOutput.add("029");
                    m_arrGridOutput.add("030");
                    m_arrGridOutput.add("031");
                    m_arrGridOutput.add("023");
                    m_arrGridOutput.add("032");
                    break;
            }
        } else if (m_gbn == 21301) {
            switch (m_trGbn) {
                case 1002: //f3 주기
                case 1001: //f2 주기
                    m_arrGridOutput.add("302");
                    m_arrGridOutput.add("034");
                    m_arrGridOutput.add("029");
                    m_arrGridOutput.add("030");
                    m_arrGridOutput.add("031");
                    m_arrGridOutput.add("023");
                    m_arrGridOutput.add("027");
                    m_arrGridOutput.add("028");
                    break;
                case 1000: //f1 주기
                    m_arrGridOutput.add("302");
                    m_arrGridOutput.add("034");
                    m_arrGridOutput.add("029");
                    m_arrGridOutput.add("030");
                    m_arrGridOutput.add("031");
                    m_arrGridOutput.add("023");
                    m_arrGridOutput.add("027");
                    m_arrGridOutput.add("028");
                    break;
                case 1003://분주기
                case 1004://시주기
                    m_arrGridOutput.add("302");
                    m_arrGridOutput.add("034");
                    m_arrGridOutput.add("029");
                    m_arrGridOutput.add("030");
                    m_arrGridOutput.add("031");
                    m_arrGridOutput.add("023");
                    m_arrGridOutput.add("032");
                    break;
            }
        } else if (m_gbn == 96301) {
            switch (m_trGbn) {
                case 1002: //f3 주기
                case 1001: //f2 주기
                case 1000: //f1 주기
                    m_arrGridOutput.add("302");
                    m_arrGridOutput.add("029");
                    m_arrGridOutput.add("030");
                    m_arrGridOutput.add("031");
                    m_arrGridOutput.add("023");
                    m_arrGridOutput.add("027");
                    break;
            }
        }
        StringBuffer strTRBonn = new StringBuffer();
        strTRBonn.append("");
        for (int i = 0; i < m_arrGridOutput.size(); i++) {
            strTRBonn.append(String.format("%s%c", m_arrGridOutput.get(i), (char) 0x0A));
        }
        return strTRBonn.toString();
    }

    private String getBongSysmbol() {
        // Stays "" when no case matches, e.g. 96301 with period 1003. In that case the grid
        // section in getOOPTRData has "?" directly followed by 0x7F.
        String bongsysmbol = "";
        if (m_gbn == 1301) {
            switch (m_trGbn) {
                case 1002: //f3 주기
                case 1001: //f2 주기
                case 1000: //f1 주기
                    bongsysmbol = "5500";
                    break;
                case 1003://분주기
                    bongsysmbol = "4500";
                    break;
                case 1004://시주기
                    bongsysmbol = "2500";
                    break;
            }
        } else if (m_gbn == 21301) {
            switch (m_trGbn) {
                case 1002: //f3 주기
                case 1001: //f2 주기
                case 1000: //f1 주기
                    bongsysmbol = "25500";
                    break;
                case 1003://분주기
                    bongsysmbol = "24500";
                    break;
                case 1004://시주기
                    bongsysmbol = "22500";
                    break;
            }
        } else if (m_gbn == 96301) {
            switch (m_trGbn) {
                case 1002: //f3 주기
                case 1001: //f2 주기
                case 1000: //f1 주기
                    bongsysmbol = "97500";
                    break;
            }
        }
        return bongsysmbol;
    }


    private TRGrid getTRGrid(int realtimePeriod, String npage, byte adjprc, byte[] datapagekey) {
        TRGrid tr = new TRGrid();
        Calendar cal = Calendar.getInstance();
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");
        String currentDate = sdf.format(cal.getTime());
        // pday is filled with '0' characters; the formatted date only supplies the length, eight.
        tr.pday = ByteConverter.ConvertStringToBytes("00000000", currentDate.length());

        // With the default count of 500 this gives "000500".
        String strDataCnt = String.format("%06d", m_nTRDataCount);
        tr.count = ByteConverter.ConvertStringToBytes(strDataCnt, tr.count.length);

        tr.dkey[0] = 1;
        tr.dunit[0] = 1;

        // This value is always replaced further down, because the branch on realtimePeriod assigns
        // lgap in all three cases.
        tr.lgap = ByteConverter.ConvertStringToBytes(String.format("%04d", 10), tr.lgap.length);

        // With the default m_bAdjustedPrice of 33, option1 holds 0x21.
        tr.option1[0] = adjprc;

        if (m_bTRData) {
            tr.option2[0] = (byte) 0x21;
        } else {
            tr.option2[0] = (byte) 0x22;
        }

        // 다음 조회키가 있으면 연속 조회 요청
        if (npage.length() != 0) {
            // A continued request sets ikey to TRGrid.statNEXT and xpos to 0x42. It also fills the
            // page bytes from datapagekey and the 80-byte save field from npage, the same widths
            // getPageData and getNextTrData read. A null npage throws NullPointerException at
            // length().
            tr.ikey[0] = TRGrid.statNEXT;
            tr.xpos[0] = 0x42;
            tr.page = datapagekey;
            tr.save = ByteConverter.ConvertStringToBytes(npage, 80);
        } else {
            tr.count = ByteConverter.ConvertStringToBytes(strDataCnt, tr.count.length);
        }

        // realtimePeriod maps to lgap in three ranges. 366 and above gives the period minus 365,
        // e.g. 370 gives "0005". Below 361 gives the value itself, e.g. 30 gives "0030". 361 to
        // 365 give "0000".
        if (realtimePeriod >= 366) {
            tr.lgap = ByteConverter.ConvertStringToBytes(String.format("%04d", (realtimePeriod - 366) + 1), tr.lgap.length);
        } else if (realtimePeriod < 361) {
            tr.lgap = ByteConverter.ConvertStringToBytes(String.format("%04d", ((realtimePeriod))), tr.lgap.length);
        } else {
            tr.lgap = ByteConverter.ConvertStringToBytes(String.format("%04d", 0), tr.lgap.length);
        }
        // Period codes 1000 to 1004 map to dindex 1 to 5; any other code leaves dindex as TRGrid
        // set it.
        switch (m_trGbn) {
            case 1000:
                tr.dindex[0] = 1;
                break; //f1 주기
            case 1001:
                tr.dindex[0] = 2;
                break; //f2 주기
            case 1002:
                tr.dindex[0] = 3;
                break; //f3 주기
            case 1003:
                tr.dindex[0] = 4;
                break; //분주기
            case 1004:
                tr.dindex[0] = 5;
                break; //시주기
        }
        return tr;
    }

    /**
     * Continued-request form. m_nRealTimePeriod stays 0, so lgap becomes "0000".
     */
    public ChartTRData(int gbn, String strCode, int trgbn, String npage, String datapagekey) {
        m_gbn = gbn;
        m_strCode = strCode;
        m_trGbn = trgbn;
        m_strNextKey = npage;
        m_bDataPageKey = datapagekey;
    }

    /**
     * Same as the five-argument form, but also sets the period that getTRGrid maps to lgap.
     */
    public ChartTRData(int gbn, String strCode, int trgbn, int realtimeperiod, String npage, String datapagekey) {
        m_gbn = gbn;
        m_strCode = strCode;
        m_trGbn = trgbn;
        m_nRealTimePeriod = realtimeperiod;
        m_strNextKey = npage;
        m_bDataPageKey = datapagekey;
    }

    /**
     * First-page form. The next key and page key keep their empty defaults, so getTRGrid takes the
     * non-continuation branch.
     */
    public ChartTRData(int gbn, String strCode, int trgbn) {
        m_gbn = gbn;
        m_strCode = strCode;
        m_trGbn = trgbn;
    }

    /**
     * 다음 조회키 반환 함수
     */
    public String getNextTrData(String returnData) {
        // getBytes uses the platform default charset, so the offsets count encoded bytes. The next
        // key is the 80 bytes from offset 56 up to 136. An UnsupportedEncodingException leaves the
        // result null.
        byte[] dataByte = returnData.getBytes();
        String strNextData = null;
        try {
            strNextData = ByteConverter.GetString(dataByte, 56, 80 + 56, false);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return strNextData;
    }

    public String getPageData(String returnData) {
        // The page key is the 4 bytes at offsets 52 to 55, right before the next key. Null is
        // returned on UnsupportedEncodingException.
        byte[] dataByte = returnData.getBytes();
        String strNextData = null;
        try {
            strNextData = ByteConverter.GetString(dataByte, 52, 52 + 4, false);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return strNextData;
    }

    /**
     * 다음데이터 마지막인지 확인
     *
     * @param returnData
     * @return
     */
    public boolean checkNextTREnd(String returnData) {
        // The end marker is the single byte at offset 51, just before the page key. A response
        // shorter than 52 bytes throws ArrayIndexOutOfBoundsException.
        byte[] dataByte = returnData.getBytes();
        return dataByte[51] == (byte) '@';
    }
}
