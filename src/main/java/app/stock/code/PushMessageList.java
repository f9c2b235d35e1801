/*
 * Gathers pages of push messages from JSON responses and marks where each new date starts. set
 * replaces gridNext and continueKey with the new page's values, appends one PushMessage per
 * gridData element, then recomputes date headers over the whole list. isNext tells whether another
 * page is available. getInstance returns one shared, lazily created list, but the public
 * constructor also allows separate lists.
 */
package app.stock.code;

import axis.anytime.socket.AxisAnyTimeFunction;

import java.util.ArrayList;
import java.util.Calendar;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PushMessageList {

    private static PushMessageList instance;
	
	private String gridNext = "";
	private String continueKey = ""; 
	private ArrayList<PushMessage> messages = new ArrayList<PushMessage>();
	public PushMessageList()
	{
		reset();
	}
	
	private void reset()
	{
		this.gridNext = "";
		this.continueKey = "";
		this.messages.clear();
	}
	

    public static PushMessageList getInstance() {

        if (instance == null)
            instance = new PushMessageList();

        return instance;
    }

    public void clear() {
    	this.gridNext = "";
		this.continueKey = "";
		this.messages.clear();
	}
		
	public PushMessage get(int index) 
	{		
		
		if(messages != null && messages.size() > 0)
			return messages.get(index);
		else
			return null;		
	}
	
	public String getContinueKey() {
		return continueKey;
	}

	public String getGridNext() {
		return gridNext;
	}
	
	public boolean isNext()     
	{                 
		if ( this.gridNext.equals("Y") && this.continueKey.length() > 0 ) 
			return true;                     
		else                         
			return false;
	} 
    
	public void set (String strJson)  
	{
		try
		{
			if (strJson == null || strJson.trim().length() < 1)	return;
		
			JSONObject json		= new JSONObject(strJson);
		    this.gridNext 		= AxisAnyTimeFunction.getJsonString(json,"gridNext");
		    this.continueKey 	= AxisAnyTimeFunction.getJsonString(json,"continueKey");
		    if (!json.isNull("gridData")) 
			{
		    	JSONArray gridArray= (JSONArray) json.get("gridData");
		    	int length = gridArray.length();
		    	String gridData = "";
		    	for(int i=0; i< length ; i++)
		    	{
		    		// Each element is turned back into JSON text, which PushMessage then parses
		    		// again.
		    		gridData = gridArray.get(i).toString();
		    		messages.add( new PushMessage(gridData) );
		    	}	
			}
		   
			updateDateHeader();
		
		} catch (JSONException ex) 
		{
			ex.printStackTrace();
		}		
	}
	
	
	public int size() 
	{
		return messages.size();
	}

	
	// sets a date header only on the first message of each date
	public void updateDateHeader()
	{
		// Every header is cleared and then set again, so the result depends only on the current
		// list order.
		for(int j = 0; j < messages.size(); j++){
	        PushMessage msg = messages.get(j);
	        if(msg != null) msg.setDateHeader("");
		}
		String prevDate = "";
		String strDate  = "";
		for(int i = 0; i < messages.size(); i++)
		{
			PushMessage msg = messages.get(i);
			
			if(msg != null)
			{			
				// A header goes on each message whose date differs from the one before it, so
				// dates A, A, B, A get headers at positions 0, 2 and 3.
				if(msg.getDate().equals(prevDate))
				{

				} 
				else
				{
					prevDate = msg.getDate();
					// The date needs at least 8 characters; yyyyMMdd becomes yyyy/MM/dd followed
					// by the weekday. A shorter date throws StringIndexOutOfBoundsException, which
					// the JSONException handler in set does not catch.
					strDate = String.format("%s/%s/%s", msg.getDate().substring(0,4), msg.getDate().substring(4, 6), msg.getDate().substring(6, 8)) + getWeek(prevDate);
								
					msg.setDateHeader(strDate);

				}
			}
		}
	}
	
    private String getWeek(String dateDay)
    {
        String week = "";
        
        Calendar calDay = Calendar.getInstance();
        calDay.set(Calendar.YEAR, Integer.parseInt(dateDay.substring(0, 4)));
        // Calendar months count from 0, hence the -1. The calendar is lenient by default, so an
        // out-of-range month or day rolls over instead of failing.
        calDay.set(Calendar.MONTH, Integer.parseInt(dateDay.substring(4, 6)) - 1);
        calDay.set(Calendar.DATE, Integer.parseInt(dateDay.substring(6, 8)));
        
        // DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday. Each label starts with a space so
        // it can be appended directly to the formatted date.
        switch (calDay.get(Calendar.DAY_OF_WEEK))
        {
        	case 1:
        		week = " 일요일";
        		break;
        	case 2:
        		week = " 월요일";
        		break;
        	case 3:
        		week = " 화요일";
        		break;
        	case 4:
        		week = " 수요일";
        		break;
        	case 5:
        		week = " 목요일";
        		break;
        	case 6:
        		week = " 금요일";
        		break;
        	case 7:
        		week = " 토요일";
        		break;
        }
        
         return week;
    }	

}
