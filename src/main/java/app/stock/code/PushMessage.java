/*
 * Turns one push notification, given as JSON text, into trimmed string fields and builds the line
 * shown for it. parse reads each key through AxisAnyTimeFunction.getJsonString and stores it with
 * a setter that maps null or blank values to empty; the name comes from the key "hnam". getMessage
 * combines category label, title, name and body according to msgGubn. dateHeader and check are set
 * from outside through their setters.
 */
package app.stock.code;

import axis.anytime.socket.AxisAnyTimeFunction;

import org.json.JSONException;
import org.json.JSONObject;

public class PushMessage {
	private String msgGubn 		=	"";
	private String title   		=	"";
	private String searchKey	=	"";
	private String date 		=	"";
	private String time 		=	"";
	private String name 		=	"";
	private String context      =	"";
	private String dateHeader   =	"";
	
	private String msgBody 		=   "";
	
	private String iconImage	= "";
	private boolean check       = false;
	private String iconImageSpecial = "icon_push.png";
	private String iconImageDefault = "icon_push.png";
	public PushMessage (String nResource)
	{
		msgGubn 		= "";
		title   		= "";
		searchKey       = "";
		date 			= "";
		time 			= "";
		name 			= "";
		dateHeader      = "";
		msgBody 		= "";
		iconImage       = "";
		check           = false;
		parse (nResource);
	}	
	
	public PushMessage()
	{
		msgGubn 		= "";
		title   		= "";
		searchKey       = "";
		date 			= "";
		time 			= "";
		name 			= "";
		dateHeader      = "";
		msgBody 		= "";
		iconImage       = "";
		check           = false;
	}
	
	private void parse (String strJson)
	{
		try
		{

			JSONObject json		= new JSONObject(strJson);

			setMsgGubn(AxisAnyTimeFunction.getJsonString(json, "msgGubn"));
		
			setTitle(AxisAnyTimeFunction.getJsonString(json, "title"));
	
			setSearchKey(AxisAnyTimeFunction.getJsonString(json, "searchKey"));
	
			setDate(AxisAnyTimeFunction.getJsonString(json, "date"));
	
			setTime(AxisAnyTimeFunction.getJsonString(json, "time"));
	
			setName(AxisAnyTimeFunction.getJsonString(json, "hnam"));
	
			setMsgBody(AxisAnyTimeFunction.getJsonString(json, "msgBody"));			
			
			// Must follow setMsgGubn because it reads the msgGubn field: 400 and 410 select
			// iconImageSpecial, any other code selects iconImageDefault.
			setIconImage(msgGubn);
			
			setContext(AxisAnyTimeFunction.getJsonString(json, "context"));
			      
			
		} catch (JSONException ex) 
		{
			// If the text is not a JSON object, the constructor throws before any setter runs, so
			// every field, icon included, stays empty.
			ex.printStackTrace();
		}		
		
	}

    public boolean getCheck() {
        return check;
    }

    public String getDate() {
		return date;
	}

	public String getDateHeader() {
		return dateHeader;
	}

	public String getIconImage() 
	{
		return iconImage;
	}	
	
	public String getMessage() 
	{		
		StringBuffer buff = new StringBuffer();
		
		// Picks a category label, followed by a space, from msgGubn. Codes 110 and 120 share one
		// label, and an unlisted code adds no label.
		if 		(msgGubn.equals("100"))
			buff.append("시세포착 ");
		else if (msgGubn.equals("110"))
			buff.append("종목알림 ");
		else if (msgGubn.equals("120"))
			buff.append("종목알림 ");
		else if (msgGubn.equals("300"))
			buff.append("주식창알림 ");
		else if (msgGubn.equals("310"))
			buff.append("뉴스알림 ");
		else if (msgGubn.equals("320"))
			buff.append("매매전략 ");		
		else if (msgGubn.equals("330"))
			buff.append("정보노트 ");	
		else if (msgGubn.equals("400"))  
		{
			// type 400 shows only the context text
			buff.append(context);
			return buff.toString();
		} 
		
		// Unless the title equals this fixed value, codes 320 and 330 drop the body and every
		// other code adds the title and a space. Clearing msgBody changes the field itself, so
		// getMsgBody returns empty afterwards. Example: msgGubn "100", title "T", name "N", body
		// "B" give the 100 label, "T ", then "NB"; with msgGubn "320" the result is the 320 label,
		// then "N".
		if ( !title.equals("주식비타민") )
		{
			if(msgGubn.equals("320") || msgGubn.equals("330"))
			{
				msgBody = "";
			}else
			{
				buff.append(title);
				buff.append(" ");
			}	
	
		}
		buff.append(name + msgBody);	
		return buff.toString();
	}

	
	public String getMsgGubn() {
		return msgGubn;
	}

	public String getName() {
		return name;
	}

	public String getSearchKey() {
		return searchKey;
	}

	public String getTime() {
		return time;
	}

	public String getTitle() {
		return title;
	}
	
	public void setCheck(boolean check) {
		this.check = check;
	}


	public String getMsgBody() 
	{
		return msgBody;
	}

	public void setContext(String context) 
	{
		if ( context != null && context.trim().length() > 0 )
		{
			this.context = context.trim();
		} else 
		{
			this.context = ""; 
		}		
	}
	
	public void setDate(String value)
	{
		if ( value != null && value.trim().length() > 0 )
		{
			date = value.trim();
		} else 
		{
			date = ""; 
		}
	}
	
	public void setDateHeader(String value)
	{
		if ( value != null && value.trim().length() > 0 )
		{
			dateHeader = value.trim();
		} else 
		{
			dateHeader = ""; 
		}
	}	
	
	public void setIconImage(String msgGb) 
	{
		if(msgGb.equals("400") || msgGb.equals("410"))
			iconImage = iconImageSpecial;
		else
			iconImage = iconImageDefault;
	}
	
	public void setMsgBody(String value)
	{
		if ( value != null && value.trim().length() > 0 )
		{
			msgBody = value.trim();
		} else 
		{
			msgBody = ""; 
		}
	}
	
	public void setMsgGubn(String value) 
	{
		if ( value != null && value.trim().length() > 0 )
		{
			msgGubn = value.trim();
		} else 
		{
			msgGubn = ""; 
		}
	}

	public void setName(String value)
	{
		if ( value != null && value.trim().length() > 0 )
		{
			name = value.trim();
		} else 
		{
			name = ""; 
		}
	}
	
	public void setSearchKey(String value)
	{
		if ( value != null && value.trim().length() > 0 )
		{
			searchKey = value.trim();
		} else 
		{
			searchKey = ""; 
		}		
	}
	
	public void setTime(String value)
	{
		if ( value != null && value.trim().length() > 0 )
		{
			time = value.trim();
		} else 
		{
			time = ""; 
		}
	}
	
	public void setTitle(String value)
	{
		if ( value != null && value.trim().length() > 0 )
		{
			title = value.trim();
		} else 
		{
			title = ""; 
		}
	}
	
		
}
