/*
 * Lets the user step through an ordered list of stock codes on a transparent FrameLayout that
 * fills the form rect. A swipe of at least 100 pixels, or a tap in the left or right third, moves
 * the index into mCodeList back or forward with wrap-around, and each move raises form event 103.
 * The list comes either from the listener's history list for m_nCodeType or from the
 * slash-separated spec given to lu_setListType, while lu_codeChanged points the index at a given
 * code. The lu_get methods then report the current code, its block state and the names of its
 * neighbours.
 */
package axis.form.customs;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import axis.common.AxisLayout;
import axis.common.AxisPush;
import axis.common.fmProperties;
import axis.common.util.axStorage;
import axis.form.define.AxisForm;
import axis.form.util.ObjectUtils;

import app.stock.code.CodeInfo;

import java.util.ArrayList;

import kr.co.cyvero.supplybox.main.MainActivity;
import kr.co.cyvero.supplybox.main.MainInterface;

public class AxCodeFlip extends AxisForm {
	public final static int LIST_TYPE_HISTORY = 0;
	public final static int LIST_TYPE_INTEREST = 1;
	public final static int LIST_TYPE_ALARM = 2;
	public final static int LIST_TYPE_RANKING = 3;
	public final static int LIST_TYPE_JISU = 4;
	
	public final static String OBJNAME_LBWIDTH = "lbWidth";
	public final static String OBJNAME_LBHEIGHT = "lbHeight";
	public final static String OBJNAME_CODE_TYPE = "CodeType";

	public final int SIDEMARGIN_LABEL = (int)AxisLayout.sharedLayout().convertToWidth(15);
	public final int BOTTOMMARGIN_LABEL = (int)AxisLayout.sharedLayout().convertToWidth(10);
	

	
	private Context mContext = null;
	private fmProperties.foLayoutProperties mProps = null;
	private Rect mRect = null;
	
	/**
	 * Tap boundaries in pixels: a 300-wide rect gives 100 and 200, so taps left of 100 go back,
	 * taps right of 200 go forward and taps in between do nothing.
	 */
	private int m_nLeftArea = 0;
	private int m_nRightArea = 0;
	
	private ArrayList <CodeInfo> mCodeList = null;
	private FrameLayout mLayout = null;
	
	private MainInterface mMainInterface = null;
	
	// 속성정보
	private int m_nCodeType = 8;
	private int m_nListType = LIST_TYPE_HISTORY;
	private String m_strCodeList = "";
	
	
	/**
	 * Index of the shown entry. It can fall outside the list, for example -1 after stepping back
	 * on an empty list, so the getters check it before use.
	 */
	private int currentCode = 0;
	
	public AxCodeFlip(Context context, fmProperties.foLayoutProperties props, Rect rect) {
		super(context, props, rect);

		mContext = context;
		mProps = props;
		mRect = rect;

		m_nLeftArea = rect.width() / 3;
		m_nRightArea = m_nLeftArea * 2;
		
		mMainInterface = MainActivity.getMainInterface();
		
		mLayout = new FrameLayout(mContext);
		FrameLayout.LayoutParams layoutparams = new FrameLayout.LayoutParams(mRect.width(), mRect.height());
		mLayout.setBackgroundColor(Color.TRANSPARENT);
		mLayout.setLayoutParams(layoutparams);
		// Only the x positions of ACTION_DOWN and ACTION_UP are compared. Returning true for every
		// event keeps the whole gesture, including ACTION_UP, coming to this listener.
		mLayout.setOnTouchListener(new View.OnTouchListener() {
			float startPos = 0;
			@Override
			public boolean onTouch(View view, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					startPos = event.getX();
				}
				if (event.getAction() == MotionEvent.ACTION_UP) {
					
					// A travel of 100 pixels or more counts as a swipe: down at 250 and up at 120
					// moves left and goes to the next code, and the reverse goes to the previous
					// one. Shorter moves are taps, judged by where the finger lifted.
					if (Math.abs(event.getX() - startPos) >= 100) {
						if (startPos >= event.getX()) {
							lu_codeFlicking(true);
						} else if (startPos < event.getX()) {
							lu_codeFlicking(false);
						}
					} else {
						if (event.getX() < m_nLeftArea) {
							lu_codeFlicking(false);
						} else if (event.getX() > m_nRightArea) {
							lu_codeFlicking(true);
						}
					}
				}
				return true;
			}
		});

		initializeObjects();
	}
	
	private void initializeObjects() {
		// m_data holds colon-separated name=value pairs such as CodeType=3. Only CodeType changes
		// a field, m_nCodeType, which otherwise stays 8; an empty value also keeps the default.
		String[] listData = mProps.m_data.split(":");

		for(String data : listData) {
			// The -1 limit keeps a trailing empty value, so CodeType= splits into the name and an
			// empty string.
			String nameValue[] = data.split("=", -1);
			if(nameValue[0].equals(OBJNAME_LBWIDTH)) {
				if(!nameValue[1].equals("") && nameValue[1] != null) {
					Integer.parseInt(nameValue[1].trim());
				}
			} else if(nameValue[0].equals(OBJNAME_LBHEIGHT)) {
				if(!nameValue[1].equals("") && nameValue[1] != null) {
					Integer.parseInt(nameValue[1].trim());
				}
			} else if(nameValue[0].equals(OBJNAME_CODE_TYPE)) {
				if(!nameValue[1].equals("") && nameValue[1] != null) {
					m_nCodeType = Integer.parseInt(nameValue[1].trim());
				}
			}
		}
		
		mCodeList = new ArrayList<CodeInfo>();
	}
	
	private void onChange() {
		ObjectUtils.eventCall(this, 103);
	}

	@Override
	public void clear() {
		
	}

	@Override
	public void free() {
		
		// After free the list is null, so the lu_ methods other than the two name getters must not
		// be called again.
		mContext = null;
		mProps = null;
		mRect = null;
		if(mCodeList != null) {
			mCodeList.clear();
			mCodeList = null;
		}
		mLayout = null;
		mMainInterface = null;
		
	}

	@Override
	public long getBackColor() {
		return 0;
	}

	@Override
	public int getColCount() {
		return 0;
	}

	@Override
	public String getData() {
		axStorage.getValue("PARENTSVIEW_FLIP", "");
				
		return null;
	}

	@Override
	public String getGridHeader() {
		return null;
	}

	@Override
	public int getGridHeaderLength() {
		return 0;
	}

	@Override
	public String getItemData(int row, int col) {
		return null;
	}

	@Override
	public Rect getRect(boolean isFormRect) {
		return null;
	}

	@Override
	public int getRowCount() {
		return 0;
	}

	@Override
	public long getTextColor() {
		return 0;
	}

	@Override
	public int getValidRowCount() {
		return 0;
	}

	@Override
	public View getView() {
		return mLayout;
	}

	@Override
	public void insert(int row, String strData) {
		
	}

	@Override
	public boolean isEnable() {
		return false;
	}

	@Override
	public boolean isVisible() {
		return false;
	}
	
	/**
	 * The scan does not stop at a match, so with duplicates the last one wins. With no match the
	 * old index stays, even if it no longer fits the reloaded list.
	 */
	public void lu_codeChanged(String code) {
		mCodeList = mMainInterface.getListener().getHistroyList(m_nCodeType);
		
		for (int i = 0; i < mCodeList.size(); i++) {
			if (mCodeList.get(i).strCode.equals(code)) {
				currentCode = i;
			}
		}
	}
	
	/**
	 * bNext : true = 다음 코드, false = 이전 코드 (양 끝에서 순환)
	 * @param bNext
	 */
	public void lu_codeFlicking(boolean bNext) {
		// With 5 entries, next from 4 gives 0 and previous from 0 gives 4; going back from an
		// index past the end also lands on the last entry. The event fires even when a one-entry
		// list leaves the index unchanged.
		if (bNext) { // 다음
			if (currentCode >= mCodeList.size() - 1) {
				currentCode = 0;
			} else {
				currentCode++;
			}
		} else { // 이전
			if (currentCode == 0 || currentCode > mCodeList.size()) {
				currentCode = mCodeList.size() - 1;
			} else {
				currentCode--;
			}
		}
		
		onChange();
	}
	
	public String lu_getBlockState() {
		
		// An out-of-range index reports "0"; strBlock may have been filled from the fourth spec
		// field.
		if(currentCode < 0 || currentCode >= mCodeList.size()) return "0";
		return mCodeList.get(currentCode).strBlock;
	}
	
	public String lu_getCurrentCode() {
		if(currentCode < 0 || currentCode >= mCodeList.size()) return "";
		return mCodeList.get(currentCode).strCode;
	}
	
	public String lu_getLeftCodeName() {
		if (mCodeList == null || mCodeList.size() <= 0) {
			return null;
		}
		
		// Index 0, or any index at or beyond the size, names the last entry: with 5 entries, index
		// 0 names entry 4 and index 3 names entry 2.
		int leftCode = currentCode;
		if (leftCode == 0 || leftCode > mCodeList.size()) 	 {
			leftCode = mCodeList.size();
		}
		return mCodeList.get(leftCode - 1).strCodeName;
	}
	
	public String lu_getRightCodeName() {
		if (mCodeList == null || mCodeList.size() <= 0) {
			return null;
		}
		
		// With 5 entries, index 4 or higher wraps to entry 0.
		int rightCode = currentCode + 1;
		if (rightCode >= mCodeList.size()) {
			rightCode = 0;
		}
		return mCodeList.get(rightCode).strCodeName;
	}
	
	public void lu_setListType(String value) {
		if (value == null || value.trim().length() <= 0 || value.trim().equals("nil")) {
			m_nListType = LIST_TYPE_HISTORY;
			mCodeList = mMainInterface.getListener().getHistroyList(m_nCodeType);
			currentCode = 0;
			return;
		}
		
		// ex) value = "3/A122630,A233740,A252670,A225030,A253250,A204420/2"
		// ex) value = "3/A122630,A233740,A252670,A225030,A253250,A204420/2/0,1,1"
		// 1. /로 구분하여 슬래쉬 앞자리는 LIST_TYPE, 슬래쉬 두번째 자리들은 코드리스팅, 슬래쉬 3번째 자리는 현재 코드값
		String[] exValue = value.split("/");
		// split drops trailing empty fields, so a value made only of slashes gives an empty array
		// and reaches the history fallback.
		if (exValue != null && exValue.length > 0) {
			String listType = exValue[0];
			if (listType != null && listType.trim().length() > 0) {
				m_nListType = Integer.parseInt(listType);
			} else {
				m_nListType = LIST_TYPE_HISTORY;
			}
			
			m_strCodeList = exValue.length > 1 ? exValue[1] : "";
			
			String strCode = exValue.length > 2 ? exValue[2] : "";
			if (strCode != null && strCode.trim().length() > 0) {
				// Field 2 is the starting index. It is taken as given and not checked against the
				// list size.
				currentCode = Integer.parseInt(strCode);
			} else {
				currentCode = 0;
			}
			
		} else {
			m_nListType = LIST_TYPE_HISTORY;
			mCodeList = mMainInterface.getListener().getHistroyList(m_nCodeType);
			currentCode = 0;
			return;
		}
		
		String blockstatus = null;
		// Field 3, when present, holds comma-separated block states that pair with the codes by
		// position.
		if (exValue.length > 3) {
			blockstatus = exValue[3];
		}
		
		if (m_strCodeList != null && m_strCodeList.trim().length() > 0) {
			String[] codeList = m_strCodeList.split(",");
			
			String[] blockstatusList = null;
			if (exValue.length > 3) {
				blockstatusList = blockstatus.split(",");
			}
			
			if (codeList != null && codeList.length > 0) {
				
				mCodeList.clear();
				
				// Example: codes X,Y,Z with index 2. If Y fails to resolve, the list becomes X,Z
				// and the index drops to 1, still on Z; a dropped code after the selected one
				// leaves the index alone.
				for (int i = 0; i < codeList.length; i++) {
					
					String code = codeList[i]; 
					// Seven-character codes starting with A or J lose that letter before lookup,
					// so A122630 becomes 122630.
					if (code.trim().length() == 7 && code.charAt(0) == 'A') {
						// 주식시세일 경우
						code = code.substring(1);
					} else if (code.trim().length() == 7 && code.charAt(0) == 'J') {
						// 업종시세일 경우
						code = code.substring(1);
					}
					CodeInfo codeinfo = mMainInterface.getListener().getCodeInfo(m_nCodeType, code);
					// 블럭상태도 같이 따라온다면 해주기
					if (codeinfo != null && blockstatusList != null && blockstatusList.length <= codeList.length && i < blockstatusList.length && blockstatusList[i] != null) {
						// Block states apply only when there are no more of them than codes. Codes
						// beyond the last state keep the strBlock the lookup returned.
						codeinfo.strBlock = blockstatusList[i];
					}
					// Codes the listener cannot resolve are dropped, and the index from the third
					// field moves down with the entries after each one dropped before it.
					if (codeinfo != null) mCodeList.add(codeinfo);
					else if (i < currentCode) currentCode--;
				}
				// Returns even if every code was dropped, leaving an empty list instead of the
				// history fallback.
				return;
			} 
		} 
		
		// Reached when the code field is empty: the parsed list type and index are overwritten by
		// the history defaults.
		m_nListType = LIST_TYPE_HISTORY;
		mCodeList = mMainInterface.getListener().getHistroyList(m_nCodeType);
		currentCode = 0;
		
	}

	/**
	 * This and the following AxisForm overrides do nothing. State changes only through the
	 * constructor, the touch listener and the lu_ methods.
	 */
	@Override
	public void pushData(String data) {
		
	}

	@Override
	public void pushItemData(String data, int row, int col) {
		
	}

	@Override
	public void pushObject(String data, ArrayList<AxisPush> userObject, AxisPush options) {
		
	}

	@Override
	public void refresh() {
		
	}

	@Override
	public void setAllData(String data) {
		
	}

	@Override
	public void setBackColor(long color) {
		
	}

	@Override
	public void setData(byte[] data, int nDataLen, int nPacketType) {
		
	}

	@Override
	public void setData(String text, boolean bRefresh) {
		
	}

	@Override
	public void setEnable(boolean enable) {
		
	}

	@Override
	public void setFocus() {
		
	}

	@Override
	public void setGridHeader(String strGridHeader) {
		
	}

	@Override
	public void setItemData(String data, int row, int col, boolean refresh) {
		
	}

	@Override
	public void setLayout(Rect rect, boolean update) {
		
	}

	@Override
	public void setRect(Rect rect) {
		
	}

	@Override
	public void setTextColor(long color) {
		
	}

	@Override
	public void setVisible(boolean visible) {
		
	}

	@Override
	public void timeout(int timerID) {
		
	}

	@Override
	public void setDomino() {
		
	}

	@Override
	public void reload() {
		
	}

	@Override
	public void remove(int id) {
		
	}
	
}
