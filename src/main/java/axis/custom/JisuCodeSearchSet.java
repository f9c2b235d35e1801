/*
 * Fills a two-column grid with index codes from one of three groups, chosen by the selected tab.
 * The constructor makes this object the listener, looks up the tab and grid, registers a form
 * event for the tab, fetches code list 7 from the main interface and partitions it once into three
 * lists, then shows the current tab's group. Each form event from the tab rereads the tab id and
 * rebuilds the grid. The free message clears the grid and drops all references.
 */
package axis.custom;

import android.content.Context;
import android.os.Message;

import axis.common.AxisEvents;
import axis.custom.define.AxisFormInterface;
import axis.custom.define.piAxisFormListener;
import axis.form.objects.axGridEx;
import axis.form.objects.axTab;

import app.stock.code.CodeInfo;

import java.util.ArrayList;

import kr.co.cyvero.supplybox.main.MainActivity;
import kr.co.cyvero.supplybox.main.MainInterface;

public class JisuCodeSearchSet implements piAxisFormListener {
	public static final String OBJNAME_TAB_GUBN = "tabGubn";
	public static final String OBJNAME_GRID_SEARCHED = "gxSearchedList";
	
	/**
	 * Grid column positions, with the code first and the code name second.
	 */
	public static final int COLUMNINDEX_CODE = 0;
	public static final int COLUMNINDEX_CODENAME = 1;

	/**
	 * Tab ids as returned by lu_getid, which select the list shown in the grid.
	 */
	private static final int TYPE_DOMESTIC = 1;
	private static final int TYPE_FOREIGN = 2;
	private static final int TYPE_EXCHANGE = 3;
	
	private Context m_pContext = null;
	private AxisFormInterface m_pFormInterface = null;
	private MainInterface m_pMainInterface = null;
	
	private axTab m_pGubn = null;
	private axGridEx m_pSearchedList = null;
	private ArrayList<CodeInfo> m_arrIndexList = null;
	private ArrayList<CodeInfo> m_arrDomesticList = null;	// 국내
	private ArrayList<CodeInfo> m_arrForeignList = null;		// 해외
	private ArrayList<CodeInfo> m_arrExchangeList = null;    // 환율
	
	/**
	 * Zero until the first onClickTab; afterwards holds the last tab id read.
	 */
	private int m_nCurrentType = 0;

	public JisuCodeSearchSet(Context context, AxisFormInterface form) {
		m_pContext = context;
		
        m_pFormInterface = form;
        m_pMainInterface = MainActivity.getMainInterface();
        
        m_pFormInterface.m_Listener = this;
        m_pFormInterface.setListener("FMEVENT_LISTENER");
        m_pFormInterface.setListener("STREAM_LISTENER");
        m_pFormInterface.setListener("RUNMETHOD_LISTENER");
        
        m_pGubn = (axTab) m_pFormInterface.m_FormInterface.getObject(OBJNAME_TAB_GUBN);
        m_pSearchedList = (axGridEx) m_pFormInterface.m_FormInterface.getObject(OBJNAME_GRID_SEARCHED);
        
        
        // onRecv matches the resulting event by the object name in m_obj[0], not by the number
        // 101.
        m_pFormInterface.m_FormInterface.setFormEvent(OBJNAME_TAB_GUBN, 101);
        
        m_arrIndexList = m_pMainInterface.getListener().getCodeList(7);
		m_arrDomesticList = new ArrayList<CodeInfo>();
		m_arrForeignList = new ArrayList<CodeInfo>();
		m_arrExchangeList = new ArrayList<CodeInfo>();
        // Each code goes into exactly one list: strGubn "1" means domestic, otherwise strSubGubn
        // "8" means exchange, and anything else is foreign; e.g. gubn "1" with subgubn "8" is
        // domestic because the first test wins.
        for(CodeInfo code : m_arrIndexList)
        {
            if(code.strGubn.equals("1"))
            		m_arrDomesticList.add(code);
        		else if(code.strSubGubn.equals("8"))
        			m_arrExchangeList.add(code);
            	else
            		m_arrForeignList.add(code);
        }
		// The first fill uses whichever tab is selected when the form is built.
		onClickTab();
	}
	
	private void initializeDataInGrid()
	{
		// Clearing first keeps rows from a longer previous group from surviving past the new row
		// count.
		m_pSearchedList.clear();
		
		int nCount = 0;
        ArrayList<CodeInfo> arrList = null;
        if (m_nCurrentType==TYPE_DOMESTIC) 
        	arrList = m_arrDomesticList;
        else if (m_nCurrentType==TYPE_FOREIGN)
        	arrList = m_arrForeignList;
        else if (m_nCurrentType==TYPE_EXCHANGE)
        	arrList = m_arrExchangeList;
        for (CodeInfo code : arrList) {
        	// Row nCount gets the code and its name; the false argument is passed for every cell,
        	// and one refresh follows the loop.
        	m_pSearchedList.setItemData(code.strCode, nCount, COLUMNINDEX_CODE, false);
        	m_pSearchedList.setItemData(code.strCodeName, nCount, COLUMNINDEX_CODENAME, false);
			
			nCount++;
		}
		m_pSearchedList.refresh();
	}
	
	private void onClickTab()
	{
		m_nCurrentType = (int) m_pGubn.lu_getid();
		initializeDataInGrid();
	}


	@Override
	public void onRecv(int what, Message msg) {
	    switch (what) {
	    case 3: // form event
	        AxisEvents.evArgs e = (AxisEvents.evArgs)msg.obj;
	        // Form events from any other object are ignored.
	        if(e.m_obj[0].equals(OBJNAME_TAB_GUBN) == true)
	        {
	        		onClickTab();
	        }
	        break;
	    case 5: // free
	        m_pContext = null;
	        m_pFormInterface = null;
	        m_pMainInterface = null;
	        m_pGubn = null;

	        // The grid is cleared before its reference is dropped.
	        if(m_pSearchedList != null)
	        {
	        		m_pSearchedList.clear();
	        		m_pSearchedList = null;
	        }
	        m_arrIndexList = null;
	        m_arrDomesticList = null;	// 국내
	        m_arrForeignList = null;		// 해외
	        m_arrExchangeList = null;
	        break;
	    }
	}
}
