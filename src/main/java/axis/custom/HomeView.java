/*
 * Drives a home screen that shows a scrolling stock list under a tab header, with sticky form
 * strips and news rows appended after the stocks. The constructor registers itself as the form's
 * listener, builds the ListView, then sends a group-list request and a list request for the saved
 * tab. Replies come back through onRecv as byte streams, are posted to the handler, and are parsed
 * from fixed-width records into the adapter and the group combo. Each parsed stock list sends its
 * codes to a form script, and that script's setNewsList call makes dispatchNewsList append rows
 * from the news grid. Live pushes update matching rows in place, scrolling pins the sticky forms
 * and asks for more rows at the bottom, and the free event saves the group code and drops
 * references.
 */
package axis.custom;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;

import axis.common.AxisColor;
import axis.common.AxisEvents;
import axis.common.AxisLayout;
import axis.common.AxisPush;
import axis.common.util.axRepository;
import axis.core.view.axForm;
import axis.custom.define.AxisFormInterface;
import axis.custom.define.piAxisFormListener;
import axis.custom.list.FormItem;
import axis.custom.list.HomeListItem;
import axis.custom.list.InterestNewsItem;
import axis.custom.list.ListFooterView;
import axis.custom.list.base.AxListAdapter;
import axis.custom.list.base.ListItemCellInfo;
import axis.custom.list.base.ListItemInfo;
import axis.form.define.AxisForm;
import axis.form.objects.axCombo;
import axis.form.objects.axGrid;
import axis.form.util.ObjectUtils;
import axis.services.login.axLogin;

import app.stock.code.CodeInfo;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import kr.co.cyvero.supplybox.R;
import kr.co.cyvero.supplybox.main.MainActivity;
import kr.co.cyvero.supplybox.main.ResourcePaths;

public class HomeView implements piAxisFormListener {
	/**
	 * Keys tag each request and its reply; onRecvSTREAM and the handler route on them, so the
	 * three values must stay distinct.
	 */
	private final int TRKEY_PISBHOME = 48;		// 목록 조회
	private final int TRKEY_PIWOSCTS = 49;		// 뉴스 리스트 조회
	private final int TRKEY_PISB1001 = 50;		// 그룹 코드 조회 PISB1001
	
	/**
	 * TR names travel as the option of requestTR; news has no TR name here because requestNews
	 * asks for it through a form script.
	 */
	private final String TR_PISBHOME = "PISBGRID";
	private final String TR_PISB1001 = "PISB1001";
	
	/**
	 * Sizes are converted once from design units through the shared layout, so they are fixed for
	 * the life of this view.
	 */
	private final  int HOME_WIDTH = (int) AxisLayout.sharedLayout().convertToWidth(540f);
	private final  int HOME_LIST_HEIGHT = (int) AxisLayout.sharedLayout().convertToHeight(722f);
	
	private final String SUB_TAB_VIEW = "objTab";
	private final String INTEREST_COMBO = "cbGroup";
	private final String METHOD_SENDNEWS = "sendNewsList";
	private final String METHOD_SENDNEXT = "sendNextList";
	private final String HOME_GRID_NEWS = "grNews";
	
	private final String DEFAULT_GROUP_CODE = "00";

	/**
	 * Tab indices are strings because requestList writes them as the one-character list type and
	 * they are compared with values read back from the form.
	 */
	private final String TAB_INDEX_POP = "0";
	private final String TAB_INDEX_RECENT = "1";
	private final String TAB_INDEX_INTEREST = "2";
	private final String TAB_INDEX_KOS = "3";
	
	private final String SHOWBODY_MAPNAME = "SB170100";
	private final int SHOWBODY_WIDTH = (int) AxisLayout.sharedLayout().convertToWidth(540f);
	private final int SHOWBODY_HEIGHT = (int) AxisLayout.sharedLayout().convertToHeight(923f);

	/**
	 * Loaded from the repository in initialize, replaced from the combo on interest and refresh
	 * requests, and written back to the repository on those requests and on free.
	 */
	private String 				m_strCurrentGroupCode = null;
	private String 				m_strUserId = null;
	private String 				m_strTabIndex = null;
	/**
	 * Y position where the list and the sticky forms start; set in createListView and used again
	 * to pin forms in onScrollChanged.
	 */
	private int 				m_nTabBottom = 0;
	/**
	 * Number of news grid rows already appended to the adapter; requestNews resets it to 0 when a
	 * new stock list arrives.
	 */
	private int					m_nNewsDataCount = 0;
	/**
	 * Last first-plus-visible value seen by onScrollChanged, so the next-page script runs once per
	 * arrival at the bottom, not on every scroll event there.
	 */
	private int 				m_nListLastIndex = 0;

	private Context 			m_pContext = null;
	private HomeView	 	m_pFormController = null;
	private AxisFormInterface 	m_pFormInterface = null;
	private axForm 				m_subFormTab = null;
	private axGrid 				m_grHomeNewsList = null;
	private axCombo 			m_cbGroup = null;

	private ViewGroup 			m_viewForm = null;
	private View 				m_pPlaceHolderView = null;
	/**
	 * Parallel lists: index ii of the heights list holds, in design units, the height of form ii.
	 */
	private ArrayList<ListItemInfo> m_pArrFormList = new ArrayList<ListItemInfo>();
	private ArrayList<String> 		m_pArrFormHeight = new ArrayList<String>();							
	private ArrayList<CodeInfo> m_arrHistoryList = null;
	private ArrayList<String> 	m_arrNewsCode = null;
	private ListView 			m_lvListView = null;
	private AxListAdapter 		m_HomeAdapter = null;
	/**
	 * True once every form has been pinned below the tab, so the pinning loop runs only when the
	 * list first scrolls past the two headers.
	 */
	private boolean 			m_bSticked = false;
	private boolean 			m_bWait = false;
	
	@SuppressLint("HandlerLeak")
	private Handler m_mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if(msg.what == TRKEY_PISBHOME) {
				dispatchList(msg);
			} else if(msg.what == TRKEY_PIWOSCTS) {
				dispatchNewsList();
			} else if(msg.what == TRKEY_PISB1001) {
				dispatchGroupTR(msg);
			}
		}
	};
	
	/**
	 * The listeners are registered before initialize because initialize already sends requests
	 * whose replies arrive through onRecv.
	 */
	public HomeView(Context context, AxisFormInterface pInterface) {
		m_pContext = context;
		m_pFormController = this;
		m_pFormInterface = pInterface;
		m_pFormInterface.m_Listener = this;
		m_pFormInterface.setListener("FMEVENT_LISTENER");
		m_pFormInterface.setListener("STREAM_LISTENER");
		m_pFormInterface.setListener("RUNMETHOD_LISTENER");
		m_pFormInterface.setListener("PUSH_LISTENER");
		initialize();
	}

	@Override
	public void onRecv(int nEvent, Message msg) {
		switch(nEvent) {
			// For stream events arg1 carries the length and arg2 the request key that onRecvSTREAM
			// routes on.
			case 1	: onRecvSTREAM((byte[])msg.obj, msg.arg1, msg.arg2); break;
			case 2	: onRecvPUSH(msg); break;
			case 3	: onRecvFMEVENT(msg); break;
			case 4	: onRecvRUNMETHOD(msg); break;
			case 5	: onRecvFREE(msg); break;
		}
	}

	private void onRecvFMEVENT(Message msg) {
	}
	
	private void onRecvRUNMETHOD(Message msg) {
		AxisEvents.evArgs msgData = (AxisEvents.evArgs)msg.obj;

		// m_obj[0] holds the name of the method the form script called.
		if(msgData.m_obj[0].equals("requestPopularity")) {
			setCurrentTab(TAB_INDEX_POP);
			requestList(TAB_INDEX_POP);
		} else if(msgData.m_obj[0].equals("requestRecent")) {
			setCurrentTab(TAB_INDEX_RECENT);
			requestList(TAB_INDEX_RECENT);
		} else if(msgData.m_obj[0].equals("requestInterest")) {						// 관심종목 변경 요청
			// The combo selection becomes the group code before the request, so requestList sends
			// the newly chosen group.
			m_strCurrentGroupCode = m_cbGroup.lu_getdata();
			setCurrentTab(TAB_INDEX_INTEREST);
			
			axRepository _repos = axRepository.getInstance(ResourcePaths.getResourcePath(m_pContext));
			_repos.setValue("SAVE_KEY", "HOME", "HOME_INTEREST_GROUPCODE", m_strCurrentGroupCode);
			
			requestList(TAB_INDEX_INTEREST);
		} else if(msgData.m_obj[0].equals("requestKos")) {
			setCurrentTab(TAB_INDEX_KOS);
			// This branch sends m_obj[1] as the list type instead of TAB_INDEX_KOS.
			requestList((String)msgData.m_obj[1]);
		} else if(msgData.m_obj[0].equals("setNewsList")) {		// 관심종목 뉴스 변경 요청
			// Posted to the handler so dispatchNewsList reads the news grid on the handler's
			// thread.
			m_mHandler.sendEmptyMessage(TRKEY_PIWOSCTS);
		} else if(msgData.m_obj[0].equals("refresh")) {		// 관심종목그룹 등 refresh 요청
			// The group reply is parsed later through the handler, so the combo read just below
			// still holds the selection from before this refresh.
			requestGroupTR();
			
			m_strCurrentGroupCode = m_cbGroup.lu_getdata();
			setCurrentTab(TAB_INDEX_INTEREST);
			
			axRepository _repos = axRepository.getInstance(ResourcePaths.getResourcePath(m_pContext));
			_repos.setValue("SAVE_KEY", "HOME", "HOME_INTEREST_GROUPCODE", m_strCurrentGroupCode);
			
			requestList(TAB_INDEX_INTEREST);
		} 
	}
	
	private void createListView() {
		m_subFormTab = (axForm)m_pFormInterface.m_FormInterface.getObject(SUB_TAB_VIEW);
		axForm mainForm = (axForm)m_subFormTab.lu_getParent();
		// m_nTabBottom comes from "TAB0"; the header height is the difference of two coordinates
		// read for "objTab".
		m_nTabBottom = mainForm.lu_getAbsCoord("TAB0", 8);
		
		int headerTabHeight = mainForm.lu_getAbsCoord("objTab", 8) - mainForm.lu_getAbsCoord("objTab", 4);
		
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(HOME_WIDTH, HOME_LIST_HEIGHT, Gravity.TOP | Gravity.LEFT);
		// The list begins at the tab's bottom edge, the same origin the sticky forms use.
		params.setMargins(0, m_nTabBottom, 0, 0);

		// 리스트뷰에 포함 되는 공가 지정
		m_lvListView = new ListView(m_pContext);
		m_lvListView.setAnimationCacheEnabled(false);
		m_lvListView.setScrollingCacheEnabled(false);
		m_lvListView.setLayoutParams(params);
		m_lvListView.setBackgroundColor(Color.TRANSPARENT);
		m_lvListView.setDivider(new ColorDrawable(AxisColor.getARGB(0)));
		m_lvListView.setSelector(R.drawable.item_selector);	
		m_lvListView.setOnItemClickListener(m_listItemClickListener);
		
		m_viewForm.addView(m_lvListView);
		// The tab form must leave m_viewForm before headerContainer.addView below, because Android
		// throws when a view that already has a parent is added again.
		m_viewForm.removeView(m_subFormTab.getView());		

		// Sticky 된 부분 추가
		createStickyFormItem();
		
		// Stacks the sticky forms from the tab bottom. With the single form of height 92, it is
		// placed at m_nTabBottom + 0, sum becomes 92, and the placeholder below gets
		// convertToHeight(92).
		int sum = 0;
		for(int ii=0; ii<m_pArrFormList.size(); ii++) {
			if(m_pArrFormList.get(ii).bActionBar == true) {
				FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(HOME_WIDTH, (int)AxisLayout.sharedLayout().convertToHeight(Integer.parseInt(m_pArrFormHeight.get(ii))), Gravity.TOP | Gravity.LEFT);
				layoutParams.setMargins(0, m_nTabBottom + (int) AxisLayout.sharedLayout().convertToHeight(sum), 0, 0);
				m_pArrFormList.get(ii).getView().setLayoutParams(layoutParams);
				m_viewForm.addView(m_pArrFormList.get(ii).getView());
			}
			else {
				// Only a leading run of flagged forms is placed; the first unflagged form ends the
				// loop, and its height is not added to sum.
				break;
			}
			sum += Integer.parseInt(m_pArrFormHeight.get(ii));
		}
		
		
		AbsListView.LayoutParams layoutParamsHeader = new AbsListView.LayoutParams(AbsListView.LayoutParams.FILL_PARENT, headerTabHeight, Gravity.TOP | Gravity.LEFT);
		m_subFormTab.getView().setLayoutParams(layoutParamsHeader);
																		
		LinearLayout headerContainer = new LinearLayout(m_pContext);
		headerContainer.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.FILL_PARENT, AbsListView.LayoutParams.WRAP_CONTENT));
		headerContainer.setOrientation(LinearLayout.VERTICAL);
		headerContainer.setBackgroundColor(Color.TRANSPARENT);
		headerContainer.addView(m_subFormTab.getView());
		headerContainer.setClickable(false);
					
		// 상위 탭 있는 부분 만큼 공간 확보를 위한 더미 추가
		m_pPlaceHolderView = new View(m_pContext);
		m_pPlaceHolderView.setBackgroundColor(Color.TRANSPARENT);
		AbsListView.LayoutParams paramsPlaceHolderView = new AbsListView.LayoutParams(HOME_WIDTH, (int) AxisLayout.sharedLayout().convertToHeight(sum));
		m_pPlaceHolderView.setLayoutParams(paramsPlaceHolderView);
							
		m_lvListView.setCacheColorHint(0);
		m_lvListView.setOverScrollMode(View.OVER_SCROLL_NEVER);
		// Two headers come before the adapter rows, so click positions are offset by
		// getHeaderViewsCount, which is 2 here.
		m_lvListView.addHeaderView(headerContainer, null, false);
		m_lvListView.addHeaderView(m_pPlaceHolderView, null, false);

		m_HomeAdapter = new AxListAdapter();
		m_lvListView.setAdapter(m_HomeAdapter);
		m_lvListView.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScroll(AbsListView categoryListView, int firstVisiblePosition, int visibleItemCount,
					int totalItemCount) {
				onScrollChanged(firstVisiblePosition, visibleItemCount, totalItemCount);
			}
			@Override
			public void onScrollStateChanged(AbsListView listView, int scrollState) {
				// Redraws every row each time the scroll state changes.
				listView.invalidateViews();
			}
		});
	}

	/**
	 * Builds the sticky forms from tab-separated code, height and flag strings; the values here
	 * have no tab, so each split gives one element and one FormItem is made, 92 design units tall.
	 * A flag value names the index of the form to mark as sticky, and it is applied only once the
	 * list is long enough to hold that index. The group combo is then found inside the first form,
	 * so this method needs at least one form.
	 */
	private void createStickyFormItem() {
		// Sticky 영영의 Form을 담아놓는 Array
		String strFormViewCode = "SB022000";
		String strFormHeight = "92";
		String strActionBarIndex = "0";
		
		String arrayFormCode[] = strFormViewCode.split("\t");
		String arrayFormSize[] = strFormHeight.split("\t");
		String arrayActionBarIndex[] = strActionBarIndex.split("\t");

		for(int ii=0; ii<arrayFormSize.length; ii++) {
			m_pArrFormHeight.add(arrayFormSize[ii]);
			FormItem item = new FormItem(m_pContext, m_pFormInterface.m_FormInterface, arrayFormCode[ii], HOME_WIDTH, (int)AxisLayout.sharedLayout().convertToHeight(Integer.parseInt(arrayFormSize[ii])));
			ListItemInfo listInfo = new ListItemInfo();
			listInfo.type = ListItemInfo.ItemType.Form;
			listInfo.setView(item);
			m_pArrFormList.add(listInfo);
			// With flag "0" and one form added, 0 < 1, so form 0 gets bActionBar.
			if(Integer.parseInt(arrayActionBarIndex[ii]) < m_pArrFormList.size()) {
				m_pArrFormList.get(Integer.parseInt(arrayActionBarIndex[ii])).bActionBar = true;
			}
		}

		AxisForm homeForm = (AxisForm)m_pFormInterface.m_FormInterface.getObject("lbType");
		m_cbGroup = (axCombo)getFormObjectByViewKey(homeForm, ((FormItem)m_pArrFormList.get(0).getView()).getViewKey(), INTEREST_COMBO);		
	}
	
	/**
	 * Looks up an object by key inside the view with the given key by sending an object event
	 * through form.OnObjectEvent. The result is read back from msg.obj after the call; if msg.obj
	 * is anything but an AxisForm, such as the key string itself, null is returned.
	 */
	public static AxisForm getFormObjectByViewKey(AxisForm form, int nViewKey, String strObjKey) {
		AxisForm findForm = null;
		Message msg = new Message();
		msg.what = 133;
		msg.obj = strObjKey;
		msg.arg1 = nViewKey;
		form.OnObjectEvent(msg, form);
		
		if((msg.obj instanceof AxisForm) == true) {
			findForm = (AxisForm)msg.obj;
		}
		
		return findForm;
	}
	
	
	
	private AdapterView.OnItemClickListener m_listItemClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
			// Subtracts the two headers, so list position 2 maps to adapter index 0.
			ListItemInfo listInfo = (ListItemInfo)m_HomeAdapter.getList().get(position - m_lvListView.getHeaderViewsCount());	
			String[] saData = listInfo.getData();
			
			switch(listInfo.type) {
			case InterestNews:			// 우측 대표뉴스는 팝업 처리.
				String strValue = "";
				
				// saData holds news grid columns 4, 3, 11 and 12 as built in dispatchNewsList, so
				// column 4 picks video or news, columns 12 and 11 give the video path and type,
				// and column 3 is the news key.
				if(saData[0].equals("2")) {			// 동영상 재생
					String strPath = saData[3];
					String strType = saData[2];				
					MainActivity.getMainInterface().getListener().showLandViedoView(strPath, strType, false, true);
				} else {							// 뉴스 처리
					strValue = saData[1];
					pushDataToShowBody(strValue);
					createBodyShowPopUp();
				}

				break;
			case Block:
				String[] param = listInfo.getData();
				HomeListItem homeItem = (HomeListItem)view;
				if(homeItem != null) {
					String code = param[1];
					// Codes shorter than three characters are zero-padded, so "7" becomes "007";
					// this requires the short code to be numeric, or parseInt throws.
					if(code.length() < 3) {
						code = String.format("%03d", Integer.parseInt(code));
					}
					
					MainActivity.getConfigure().OnRecv(145, 0, code);
					
					// Type 1 comes from the last one-byte field of the record in dispatchList;
					// those items also pass their pattern as CURR_INFO before switching view.
					if(homeItem.getInfo().m_nType == 1) {
						pushData("CURR_INFO", homeItem.getInfo().m_strPattern);
						MainActivity.getMainInterface().getListener().changeView(300);
					} else {
						MainActivity.getMainInterface().getListener().changeView(901);
					}			
				}
				break;
			default:
				break;
			}
			// Runs after every click, whatever the item type, so each news row reloads its
			// thumbnail.
			if(m_HomeAdapter != null) {
				List<ListItemInfo> newList = m_HomeAdapter.getList();
				for(ListItemInfo item :  newList) {
					if(item.getView() instanceof InterestNewsItem) {
						InterestNewsItem newsItem = (InterestNewsItem)item.getView();
						newsItem.refreshThumbnail();
					}
				}
			}	
		}
	};
	
	/**
	 * Stores the values under form-data keys before createBodyShowPopUp opens the body popup.
	 */
	private void pushDataToShowBody(String strCode) {
		pushData("ITEM_TYPE", "뉴스");
		pushData("ITEM_DATATYPE", "관심종목");
		pushData("ITEM_SKEY", strCode);
	}
	
	/**
	 * Opens SHOWBODY_MAPNAME as a popup through the form with an eight-slot argument list; slots 6
	 * and 7 carry the converted popup width and height.
	 */
	private void createBodyShowPopUp() {
		Message msg = new Message();
		msg.what = 132;
		AxisEvents.evArgs arg = new AxisEvents.evArgs();
		arg.m_countObj = 8;
		arg.m_obj = new Object[arg.m_countObj];
		arg.m_obj[0] = SHOWBODY_MAPNAME;
		arg.m_obj[1] = 1;
		arg.m_obj[2] = -1;
		arg.m_obj[3] = 1;
		arg.m_obj[4] = 0;
		arg.m_obj[5] = 0;
		arg.m_obj[6] = SHOWBODY_WIDTH;
		arg.m_obj[7] = SHOWBODY_HEIGHT;
		
		msg.obj = arg;
		m_pFormInterface.m_FormInterface.OnMessage(msg);
	}
	
	/**
	 * Moves the sticky forms as the list scrolls and asks the form script for the next page when
	 * the last row comes into view.
	 */
	private void onScrollChanged(int firstVisible, int visibleCount, int totalItemCount) {
		int nLastIndex = firstVisible + visibleCount;

		if(m_lvListView != null) {
			// Positions 0 and 1 are the tab header and the placeholder, so the sticky forms still
			// follow the scrolling headers here.
			if(m_lvListView.getFirstVisiblePosition() == 0 || m_lvListView.getFirstVisiblePosition() == 1) {
				m_bSticked = false;
				int nLastTop = 0;
				for(int ii=0; ii<m_pArrFormList.size(); ii++) {
					if(m_pArrFormList.get(ii).bActionBar == true) {
						// While the placeholder is on screen, a form is moved down by the
						// placeholder's top, so it rides on the placeholder's space.
						if(m_pPlaceHolderView.getTop() >= 0) {
							m_pArrFormList.get(ii).getView().setTranslationY(Math.max(0, m_pPlaceHolderView.getTop()));
						} else {
							// Once the placeholder's top goes above zero, the form is moved so its
							// top sits at m_nTabBottom, below the height of the previous pinned
							// form. A form laid out at m_nTabBottom gets a translation of 0 +
							// nLastTop.
							m_pArrFormList.get(ii).getView().setTranslationY(m_nTabBottom - m_pArrFormList.get(ii).getView().getTop() + nLastTop);
							nLastTop = m_pArrFormList.get(ii).getView().getHeight();
						}
					}
				}
			} else {						
				if(m_bSticked == false) {
					// Form들을 탭 아래에 고정
					for(int ii=0; ii<m_pArrFormList.size(); ii++) {
						// Pins every form in the list, flagged or not, with no stacking offset.
						m_pArrFormList.get(ii).getView().setTranslationY(m_nTabBottom - m_pArrFormList.get(ii).getView().getTop());
					}
					m_bSticked = true;
				}
			}
		}
		
		// For example, first 5, visible 6 and total 11 gives 11 == 11; if the last value was 10
		// and 6 < 11, sendNextList runs once.
		if(nLastIndex == totalItemCount) {
			if(m_nListLastIndex != nLastIndex) {
				if(visibleCount < totalItemCount) {
					m_pFormInterface.m_FormInterface.runScript(METHOD_SENDNEXT, "");
				}
			}
		}

		if(m_nListLastIndex != nLastIndex) {
			m_nListLastIndex = nLastIndex;
		}
	}
	
	private void onRecvPUSH(Message msg) {
		AxisEvents.evArgs arg = (AxisEvents.evArgs)msg.obj;
		// The argument carries the real-time code in m_obj[0], a list of pushes in m_obj[1] and a
		// single push in m_obj[2], which pushSiseData matches against the rows.
		pushSiseData(arg);
	}

	private void onRecvSTREAM(byte[] stream, int nLength, int trKey) {
		Message msg = new Message();
		// Only the list and group replies are posted; the handler parses them on its own thread.
		switch(trKey) {
			case TRKEY_PISBHOME :
				msg.obj = stream;
				msg.what = TRKEY_PISBHOME;
				m_mHandler.sendMessage(msg);
				break;
			case TRKEY_PIWOSCTS :
				break;
			case TRKEY_PISB1001 :
				msg.obj = stream;
				msg.what = TRKEY_PISB1001;
				m_mHandler.sendMessage(msg);
				break;
		}
	}	
	
	private void onRecvFREE(Message msg) {
		// Saves the current group code so the next HomeView starts on the same group.
		axRepository _repos = axRepository.getInstance(ResourcePaths.getResourcePath(m_pContext));
		_repos.setValue("SAVE_KEY", "HOME", "HOME_INTEREST_GROUPCODE", m_strCurrentGroupCode);
		
		if(m_lvListView != null && m_lvListView.getAdapter() != null && m_HomeAdapter != null && m_HomeAdapter.getList() != null) {
			for(ListItemInfo info  :  m_HomeAdapter.getList()) {
				if(info.type == ListItemInfo.ItemType.Form) {
					FormItem item = (FormItem)info.getView();
					// Closes each Form-type item found in the adapter list through its view key.
					m_pFormInterface.m_FormInterface.closeView(item.getViewKey(), item);
				}
			}				
		}
		
		// Once these are null, dispatchNewsList returns early for any news message still queued.
		m_pContext = null;
		m_pFormController = null;
		m_pFormInterface = null;
	}
	
	//--------------------------------------------------------------------
	// 실시간 시세 데이터 갱신
	//--------------------------------------------------------------------
	private void pushSiseData(AxisEvents.evArgs arg ) {
		try {
			// Finds every row whose real-time code equals m_obj[0]; any exception ends the update
			// silently.
			List<ListItemInfo> listInfo = m_HomeAdapter.getList();
			for(int ii=0; ii<listInfo.size(); ii++) {
				String rtsCode = listInfo.get(ii).m_listItemCellInfo.m_strRTSCode;
				if(arg.m_obj[0].equals(rtsCode)) {
					ArrayList pushes = null;
					if(arg.m_obj[1] != null) {
						pushes = (ArrayList)arg.m_obj[1];
					}
					
					// When a batch of pushes arrives, only the newest one, at the end of the list,
					// is applied.
					if(pushes != null && pushes.size() > 0) {
						pushCellData(listInfo.get(ii), (AxisPush)pushes.get(pushes.size()-1));
					} else {
						pushCellData(listInfo.get(ii), (AxisPush)arg.m_obj[2]);
					}
				}
			}
		} catch (Exception e) {
		}
	}
	
	/**
	 * Applies the push to the row's cell data, then redraws its HomeListItem from that data; the
	 * row's view must be a HomeListItem.
	 */
	private void pushCellData(ListItemInfo info, AxisPush push) {
		info.m_listItemCellInfo.pushData(push);
		HomeListItem item = (HomeListItem)info.getView();
		item.updateInfo(info.m_listItemCellInfo, true);
    }
	
	private void dispatchNewsList() {
		if(m_lvListView == null || m_lvListView.getAdapter() == null || m_pFormInterface == null) {
			return;
		}
		// This is the adapter's own list, so new news rows are appended after the stock rows and
		// footer already in it.
		ArrayList<ListItemInfo> listInfo = (ArrayList<ListItemInfo>)m_HomeAdapter.getList();
		if(m_grHomeNewsList == null) {
			return;
		}
		// A list that came while this reply was pending asks for its own news in place of it.
		if(m_arrNewsCode != null) {
			m_bWait = false;
			requestNews(m_arrNewsCode);
			return;
		}
		
		// Appends only grid rows not yet added: with 10 counted and 15 valid rows, rows 10 to 14
		// are added and the counter becomes 15.
		for(int ii=m_nNewsDataCount; ii<m_grHomeNewsList.getValidRowCount(); ii++) {
			// strData, kept for clicks, and arrData, used for display, take different column sets
			// from the same grid row.
			String[] strData = {	
					m_grHomeNewsList.getItemData(ii, 4), 
					m_grHomeNewsList.getItemData(ii, 3),
					m_grHomeNewsList.getItemData(ii, 11),
					m_grHomeNewsList.getItemData(ii, 12)
				};
			
			ArrayList<String> arrData = new ArrayList<String>();
			arrData.add(m_grHomeNewsList.getItemData(ii, 4));
			arrData.add(m_grHomeNewsList.getItemData(ii, 2));
			arrData.add(m_grHomeNewsList.getItemData(ii, 7));
			arrData.add(m_grHomeNewsList.getItemData(ii, 9));
			arrData.add(m_grHomeNewsList.getItemData(ii, 11));
			
			ListItemInfo listItem = new ListItemInfo();
			listItem.type = ListItemInfo.ItemType.InterestNews;

			listItem.setData(strData);
			listItem.setView(new InterestNewsItem(m_pContext, arrData));
			listInfo.add(listItem);
		}
		m_nNewsDataCount = m_grHomeNewsList.getValidRowCount();
		
		m_HomeAdapter.updateList(listInfo);
		m_bWait = false;
	}

	private void dispatchList(Message msg) {
		try {
			byte[] body = (byte[])msg.obj;
			// Parses a 4-byte count followed by records of 218 bytes each: three text fields of
			// 12, 12 and 40, nine price fields of 9, a 2-byte pattern, three 8-byte scores, five
			// 9-byte investor fields, and two 1-byte flags. Record ii starts at 4 + 218 × ii. If
			// the body is shorter than the count implies, getSubByteToString returns null and trim
			// throws, so the catch leaves the adapter unchanged.
			ArrayList<ListItemInfo> listInfoList = new ArrayList<ListItemInfo>();
			ArrayList<String> listCode = new ArrayList<String>();
			String data;
			
			int nOffset = 0;
			String strDataCount = getSubByteToString(body, nOffset, 4).trim();
			nOffset += 4;
			
			int nDataCount = Integer.parseInt(strDataCount);
			// FREE_USER starts at "0" for each list and becomes "1" if any record carries the
			// hidden-account flag.
			pushData("FREE_USER", "0");
			for(int ii=0; ii<nDataCount; ii++) {
				ListItemInfo listInfo = new ListItemInfo();
				ListItemCellInfo cellItem = new ListItemCellInfo();
				
				data = getSubByteToString(body, nOffset, 12).trim();
				if(data != null && data.length() > 0) {
					cellItem.m_strRTSCode = data;
				}
				nOffset += 12;

				data = getSubByteToString(body, nOffset, 12).trim();
				if(data != null && data.length() > 0) {
					cellItem.m_strCode = data;
					listCode.add(data);
				}
				nOffset += 12;
				
				data = getSubByteToString(body, nOffset, 40).trim();
				if(data != null && data.length() > 0) {
					cellItem.m_strCodeName = data;
				}
				nOffset += 40;
				
				data = getSubByteToString(body, nOffset, 9).trim();
				if(data != null && data.length() > 0) {
					cellItem.m_strCurrent = data;
				}
				nOffset += 9;
				
				data = getSubByteToString(body, nOffset, 9).trim();
				if(data != null && data.length() > 0) {
					cellItem.m_strDiff = data;
				}
				nOffset += 9;

				data = getSubByteToString(body, nOffset, 9).trim();
				if(data != null && data.length() > 0) {
					cellItem.m_strRate = data;
				}
				nOffset += 9;
				
				data = getSubByteToString(body, nOffset, 9).trim();
				if(data != null && data.length() > 0) {
					cellItem.m_strStart = data;
				}
				nOffset += 9;
				
				data = getSubByteToString(body, nOffset, 9).trim();
				if(data != null && data.length() > 0) {
					cellItem.m_strHigh = data;
				}
				nOffset += 9;
				
				data = getSubByteToString(body, nOffset, 9).trim();
				if(data != null && data.length() > 0) {
					cellItem.m_strLow = data;
				}
				nOffset += 9;
				
				data = getSubByteToString(body, nOffset, 9).trim();
				if(data != null && data.length() > 0) {
					cellItem.m_strLastPrice	= data;
				}
				nOffset += 9;
				
				data = getSubByteToString(body, nOffset, 9).trim();
				if(data != null && data.length() > 0) {
					cellItem.m_strVolume = data;
				}
				nOffset += 9;
				
				data = getSubByteToString(body, nOffset, 9).trim();
				if(data != null && data.length() > 0) {
					cellItem.m_strValue	= data;
				}
				nOffset += 9;
				
				data = getSubByteToString(body, nOffset, 2).trim();
				if(data != null && data.length() > 0) {
					cellItem.m_strPattern = data;
				}
				nOffset += 2;
				
				data = getSubByteToString(body, nOffset, 8).trim();
				if(data != null && data.length() > 0) {
					cellItem.m_strScore = data;
				}
				nOffset += 8;
				
				data = getSubByteToString(body, nOffset, 8).trim();
				if(data != null && data.length() > 0) {
					cellItem.m_strPrevScore = data;
				}
				nOffset += 8;

				data = getSubByteToString(body, nOffset, 8).trim();
				if(data != null && data.length() > 0) {
					cellItem.m_strScorePer = data;
				}
				nOffset += 8;

				data = getSubByteToString(body, nOffset, 9).trim();
				if(data != null && data.length() > 0) {
					cellItem.m_strForeign = data;
				}
				nOffset += 9;

				data = getSubByteToString(body, nOffset, 9).trim();
				if(data != null && data.length() > 0) {
					cellItem.m_strOrgan = data;
				}
				nOffset += 9;

				data = getSubByteToString(body, nOffset, 9).trim();
				if(data != null && data.length() > 0) {
					cellItem.m_strPersonal = data;
				}
				nOffset += 9;

				data = getSubByteToString(body, nOffset, 9).trim();
				if(data != null && data.length() > 0) {
					cellItem.m_strTrust = data;
				}
				nOffset += 9;

				data = getSubByteToString(body, nOffset, 9).trim();
				if(data != null && data.length() > 0) {
					cellItem.m_strPension = data;
				}
				nOffset += 9;
				
				data = getSubByteToString(body, nOffset, 1).trim();	// 비노출계정 구분
				if(data != null && data.length() > 0 && data.equals("1")) {
					// For flagged records the pattern, score and investor fields are masked with
					// "****" before the row is built.
					cellItem.m_strPattern = "****";
					cellItem.m_strScore = "****";
					cellItem.m_strPrevScore = "****";
					cellItem.m_strScorePer = "****";
					cellItem.m_strForeign = "****";
					cellItem.m_strOrgan = "****";
					cellItem.m_strPersonal = "****";
					cellItem.m_strTrust = "****";
					cellItem.m_strPension = "****";					
					pushData("FREE_USER", "1");
				}
				nOffset += 1;				
				
				data = getSubByteToString(body, nOffset, 1).trim();	// 종목 유형
				// Any value other than "1", including a blank field, gives type 0.
				if(data != null && data.equals("1")) {
					cellItem.m_nType = 1;
				} else {
					cellItem.m_nType = 0;
				}
				nOffset += 1;
				
				HomeListItem info = new HomeListItem(m_pContext, cellItem);
				// The data is the row's index in this list and its stock code; onItemClick reads
				// the code from index 1.
				String[] strdata = { "" + listInfoList.size(), cellItem.m_strCode };
				listInfo.m_listItemCellInfo = cellItem;
				listInfo.setData(strdata);
				listInfo.type = ListItemInfo.ItemType.Block;
				listInfo.setView(info);
				listInfoList.add(listInfo);
			}
			
			// Only the interest tab gets a footer row after the stock rows.
			if(m_strTabIndex.equals(TAB_INDEX_INTEREST)) {
				ListFooterView footerView = new ListFooterView(m_pContext, m_pFormInterface, m_strTabIndex);
				
				ListItemInfo footerInfo = new ListItemInfo();
				footerInfo.type= ListItemInfo.ItemType.Footer;
				footerInfo.setView(footerView);
				listInfoList.add(footerInfo);
			}
			
			m_HomeAdapter.updateList(listInfoList);
			m_HomeAdapter.notifyDataSetChanged();
			
			// Asks for news on this list's codes; records with a blank code field were left out of
			// listCode.
			requestNews(listCode);
		} catch(Exception e) {
			 e.printStackTrace();
		}
	}

	private void dispatchGroupTR(Message msg) {	
		try {
			// Parses a 1-byte reply flag and a 4-byte count, then 28-byte records of a 2-byte
			// code, 2-byte division, 20-byte title and 4-byte date; only code and title are used.
			byte[] body = (byte[])msg.obj;
			String strGroupList = "";
			int nSelectIndex = 0;
			
			int nOffset = 0;
			String strReply = getSubByteToString(body, nOffset, 1).trim();		// 성공여부
			nOffset += 1;
			
			String strDataCount = getSubByteToString(body, nOffset, 4).trim();	// 전체 데이터 건수
			nOffset += 4;
			
			int nDataCount = Integer.parseInt(strDataCount);
			for(int ii=0; ii<nDataCount; ii++) {			
				String strGpCode = getSubByteToString(body, nOffset, 2).trim();	// 그룹 코드
				nOffset += 2;
				
				String strGpDiv = getSubByteToString(body, nOffset, 2).trim();	// 그룹 구분
				nOffset += 2;
				
				String strGpTitle = getSubByteToString(body, nOffset, 20).trim();	// 그룹 이름
				nOffset += 20;
				
				String strRegDate = getSubByteToString(body, nOffset, 4).trim();	// 그룹 등록일
				nOffset += 4;
				
				// Entries are joined with backquotes, so codes "00" and "01" with titles A and B
				// give "00A`01B" for the combo.
				if(ii == 0) {
					strGroupList += (strGpCode + strGpTitle.trim());
				}
				else {
					strGroupList += "`" + (strGpCode + strGpTitle.trim());
				}
				
				// The last record matching the current group code is selected; with no match index
				// 0 is kept.
				if(m_strCurrentGroupCode.equals(strGpCode)) {		// 요청한 그룹 코드와 일치하면 해당 index로 선택.
					nSelectIndex = ii;
				}
			}
			
			m_cbGroup.lu_setdata(strGroupList);
			m_cbGroup.lu_setindex(nSelectIndex);
		} catch(Exception e) {
		}
	}	

	private String getSubByteToString(byte stream[], int nOffset, int nLength) {
		// Returns null when the range runs past the array or the length is under 1; otherwise the
		// bytes are decoded as MS949.
		if(stream.length < nOffset + nLength) return null;
		if(nLength < 1) return null;
		
		byte[] bRet = new byte[nLength];
		for(int ii=nOffset; ii<nOffset + nLength; ii++) {
			bRet[ii-nOffset] = stream[ii];
		} 
		
		try {
			return new String(bRet, "MS949");
		} catch(UnsupportedEncodingException e) {
			e.printStackTrace();
		}		
		
		return null;
	}
	
    private String popData(String key) {
        // Reads a form data value: the key goes out in msg.obj and the value is read back from the
        // same field after OnMessage.
        Message msg = new Message();
        msg.what = 131;
        msg.obj = key;
        m_pFormInterface.m_FormInterface.OnMessage(msg);
        
        return (String)msg.obj;
    }
    
	public void pushData(String key, String obj) {
		Message msg = new Message();
		msg.what = 130;
		// Sends the key and value to the form as one tab-separated string, e.g. "FREE_USER\t0".
		msg.obj = key + "\t" + obj;
		m_pFormInterface.m_FormInterface.OnMessage(msg);
	}
	
	public void requestTR(int key, String option, byte[] body, int time) {
		Message msg = new Message();
		msg.what = 134;
		// Slot 0 is left null; slots 1 to 5 carry the key, TR name, body, body length and time.
		AxisEvents.evArgs arg = new AxisEvents.evArgs();
		arg.m_countObj = 6;
		arg.m_obj = new Object[arg.m_countObj];
		arg.m_obj[1] = key;
		arg.m_obj[2] = option;
		arg.m_obj[3] = body;
		arg.m_obj[4] = body.length;
		arg.m_obj[5] = time;		
		
		msg.obj = arg; 
		m_pFormInterface.m_FormInterface.OnMessage(msg);
	}
	
	private void initialize() {
		// The tab comes from form data and falls back to the popular tab when missing or empty.
		m_strTabIndex = popData("HOME_LIST_TAB");
		if(m_strTabIndex == null || m_strTabIndex.isEmpty()) {
			m_strTabIndex = TAB_INDEX_POP;
		}
		
		m_strUserId = axLogin.sharedService().m_user;
		m_viewForm = (ViewGroup) m_pFormInterface.m_FormInterface.getFormView();
		
		m_grHomeNewsList = (axGrid)m_pFormInterface.m_FormInterface.getObject(HOME_GRID_NEWS);
		axRepository _repos = axRepository.getInstance(ResourcePaths.getResourcePath(m_pContext));
		m_strCurrentGroupCode = _repos.getValue("SAVE_KEY", "HOME", "HOME_INTEREST_GROUPCODE");
		// A saved code that is null or shorter than two characters after trimming is replaced by
		// "00".
		if(m_strCurrentGroupCode ==  null || m_strCurrentGroupCode.trim().length() < 2) {
			m_strCurrentGroupCode = DEFAULT_GROUP_CODE;
		}
		
		// The list view and combo must exist before initSendTR, because the replies fill
		// m_HomeAdapter and m_cbGroup.
		createListView();
		
		initSendTR();
	}
	
	private void initSendTR() {
		requestGroupTR();	// 관심종목 그룹 정보 요청
		
		// A tab value matching none of the four sends no list request, only the group request.
		if(m_strTabIndex.equals(TAB_INDEX_POP)) {			
			requestList(TAB_INDEX_POP);	
		} else if(m_strTabIndex.equals(TAB_INDEX_RECENT)) {
			requestList(TAB_INDEX_RECENT);
		} else if(m_strTabIndex.equals(TAB_INDEX_INTEREST)) {
			requestList(TAB_INDEX_INTEREST);
		} else if(m_strTabIndex.equals(TAB_INDEX_KOS)) {
			requestList(TAB_INDEX_KOS);
		}			
	}
	
	private void requestGroupTR() {
		StringBuffer sbStringBuffer = new StringBuffer();
		// The body is the user ID at width 12 followed by the one-character flag "L".
		sbStringBuffer.append(ObjectUtils.convertStringToNString(m_strUserId, 12, true));
		sbStringBuffer.append(ObjectUtils.convertStringToNString("L", 1, true));

		requestTR(TRKEY_PISB1001, TR_PISB1001, sbStringBuffer.toString().getBytes(), 0);
	}	
	
	private void requestList(String strType) {
		StringBuffer sbStringBuffer = new StringBuffer();
		// The body is the type at width 1, user ID at width 12 and group code at width 2, then,
		// for the recent tab, a 2-wide count and one 12-wide code per history entry.
		sbStringBuffer.append(ObjectUtils.convertStringToNString(strType, 1, true));						// 리스트 타입 (0 : 실시간 인기종목, 1 : 최근본 종목, 2 : 관심종목)
		sbStringBuffer.append(ObjectUtils.convertStringToNString(m_strUserId, 12, true));					// 사용자 ID
		sbStringBuffer.append(ObjectUtils.convertStringToNString(m_strCurrentGroupCode, 2, true));			// 그룹코드
		m_arrHistoryList = MainActivity.getMainInterface().getListener().getHistroyList(8);					// 최근본 종목
		// Recent codes are added only when m_strTabIndex is the recent tab, whatever strType is
		// passed.
		if(m_arrHistoryList != null && m_arrHistoryList.size() > 0 && m_strTabIndex.equals(TAB_INDEX_RECENT)) {
			sbStringBuffer.append(ObjectUtils.convertStringToNString(Integer.toString(m_arrHistoryList.size()), 2, true));
			for(int ii=0; ii<m_arrHistoryList.size(); ii++) {
				sbStringBuffer.append(ObjectUtils.convertStringToNString(m_arrHistoryList.get(ii).strCode, 12, true));
			}
		}
		requestTR(TRKEY_PISBHOME, TR_PISBHOME, sbStringBuffer.toString().getBytes(), 0);
	}
	
	private void requestNews(ArrayList<String> listCode) {
		// The counter is reset even when the request waits. m_bWait is cleared only in
		// dispatchNewsList, which then asks for the codes that waited.
		m_nNewsDataCount = 0;
		
		if(m_bWait) {
			m_arrNewsCode = listCode;
			return;
		}
		m_arrNewsCode = null;
		m_bWait = true;
		
		// Codes are joined with semicolons, so ["A", "B"] gives "A;B"; an empty list sends an
		// empty string.
		StringBuffer sbStringBuffer = new StringBuffer();
		for(int ii=0; ii<listCode.size(); ii++) {
			sbStringBuffer.append(listCode.get(ii));
			if(ii < listCode.size()-1) {
				sbStringBuffer.append(";");
			}			
		}		
		m_pFormInterface.m_FormInterface.runScript(METHOD_SENDNEWS, sbStringBuffer.toString());
	}

	private void setCurrentTab(String strTab) {
		m_strTabIndex = strTab;		// ▶현재 보여질 Tab 정보 변경
		// The new tab is also stored through the main listener under "HOME_VIEW_TAB".
		MainActivity.getMainInterface().getListener().setIntSaveData("HOME_VIEW_TAB", strTab);
	}
}
