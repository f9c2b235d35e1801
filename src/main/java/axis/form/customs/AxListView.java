/*
 * Wraps an Android ListView as an AxisForm so the form layer can place a plain list. The
 * constructor creates the list and styles it through setProperties, getView hands it to the
 * container, and lu_setAdapter supplies its rows. The list takes the given rectangle's width and
 * height but no offset of its own, so whatever places the returned view decides its position. free
 * drops every reference, so no method that touches the list may run after it.
 */
package axis.form.customs;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ListAdapter;
import android.widget.ListView;

import axis.common.AxisPush;
import axis.common.fmProperties;
import axis.form.define.AxisForm;

import java.util.ArrayList;

import kr.co.cyvero.supplybox.R;

public class AxListView extends AxisForm
{
	/***
	 * 코드 관련 중요 객체 및 필드 정의
	 */
	private Context m_pContext = null;
	private Rect    m_Rect     = null;
	
	private ListView m_pList = null;
	
	
	public AxListView(Context context, fmProperties.foLayoutProperties prop, Rect rt)
	{
		super(context, prop, rt);
		m_pContext = context;
		m_Rect = rt;
		
		// The list is created before setProperties because setProperties styles it through
		// m_pList.
		m_pList = new ListView(m_pContext);
		
		setProperties(prop);
	}

	private void setProperties(fmProperties.foLayoutProperties prop)
	{
		// Only the rectangle's size is used and the margins are zero, so rt.left and rt.top do not
		// move the list; for example, Rect(10, 20, 110, 220) gives a 100 by 200 list at the
		// parent's top-left.
		FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(m_Rect.width(), m_Rect.height(),  Gravity.LEFT | Gravity.TOP);
		layoutParams.setMargins(0, 0, 0, 0);
		
		m_pList.setLayoutParams(layoutParams);
		// The item_selector drawable supplies the selection highlight, while the transparent
		// background and zero divider height leave everything else to the adapter's row views.
		m_pList.setSelector(R.drawable.item_selector);
		m_pList.setBackgroundColor(Color.TRANSPARENT);
		m_pList.setDividerHeight(0);
		m_pList.setVisibility(View.VISIBLE);
	}
	
	@Override
	public void free()
	{
		m_pContext = null;
		m_Rect = null;
		
		// After this, getView returns null and lu_setAdapter would dereference null, so free must
		// be the last call on this form.
		m_pList = null;
	}
	
	@Override
	public View getView()
	{
		return m_pList;
	}
	
	public void lu_setAdapter(ListAdapter adt)
	{
		// Rows come only from the adapter; getRowCount and the data setters below never see them.
		m_pList.setAdapter(adt);
	}

	/**
	 *  사용하지 않는 추상 메소드들
	 */
	@Override
	public String getData()
	{
		// From here down, every AxisForm callback either does nothing or returns null, 0 or false,
		// so callers asking this form for data, rows, rect, visibility or colours get those
		// defaults, not the ListView's state.
		return null;
	}

	@Override
	public void clear()
	{

	}

	@Override
	public void setData(String msg, boolean isRealData)
	{
		
	}

	@Override
	public void refresh()
	{
		
	}

	@Override
	public void reload()
	{
		
	}

	@Override
	public void setAllData(String data)
	{
		
	}

	@Override
	public void setData(byte[] pData, int nDataLen, int nPacketType)
	{
		
	}

	@Override
	public int getRowCount()
	{
		return 0;
	}
	
	@Override
	public int getValidRowCount()
	{
		return 0;
	}

	@Override
	public void setFocus()
	{
		
	}

	@Override
	public void remove(int Row)
	{
		
	}

	@Override
	public void insert(int row, String data)
	{
		
	}

	@Override
	public void pushData(String data)
	{
		
	}

	@Override
	public String getItemData(int Row, int Col)
	{
		return null;
	}

	@Override
	public void setItemData(String data, int row, int col, boolean isRealData)
	{
		
	}

	@Override
	public void pushItemData(String data, int row, int col)
	{
		
	}

	@Override
	public void setGridHeader(String strColData)
	{
		
	}

	@Override
	public String getGridHeader()
	{
		return null;
	}

	@Override
	public int getGridHeaderLength()
	{
		return 0;
	}

	@Override
	public int getColCount()
	{
		return 0;
	}

	@Override
	public void setRect(Rect rect)
	{
		
	}

	@Override
	public Rect getRect(boolean isFormRect)
	{
		return null;
	}

	@Override
	public boolean isVisible()
	{
		return false;
	}

	@Override
	public void setVisible(boolean visible)
	{
		
	}

	@Override
	public boolean isEnable()
	{
		return false;
	}
	
	@Override
	public void setEnable(boolean enable)
	{
		
	}

	@Override
	public long getBackColor()
	{
		return 0;
	}

	@Override
	public long getTextColor()
	{
		return 0;
	}

	@Override
	public void setBackColor(long dwVal)
	{
		
	}

	@Override
	public void setTextColor(long dwVal)
	{
		
	}

	@Override
	public void setLayout(Rect rt, boolean bFlag)
	{
		
	}

	@Override
	public void timeout(int second)
	{
		
	}

	@Override
	public void pushObject(String strObj, ArrayList<AxisPush> pArr, AxisPush pPush)
	{
		
	}

	@Override
	public void setDomino()
	{
		
	}
}
