/*
 * Decodes one fixed-width binary record into seven trimmed strings. The byte-array constructor
 * reads consecutive slices from the given offset, each sized by a SIZE_ constant, and decodes each
 * slice as MS949 text. Each value goes through a setter that turns null or blank input into an
 * empty string, and getData joins the three data fields into one delimited string.
 */
package app.stock.code;

import java.io.UnsupportedEncodingException;

public class DataRecord {
	/**
	 * Widths in bytes, in the order parse reads them: 1 + 12 + 40 + 2 + 3 × 140 = 475, the value
	 * of SIZE.
	 */
	public static final int SIZE_GUBN  	    		= 1;    
	public static final int SIZE_CODE    	    	= 12;
	public static final int SIZE_NAME 				= 40;
	public static final int SIZE_COUNT    	    	= 2;
	public static final int SIZE_DATA1 	    		= 140;
	public static final int SIZE_DATA2    	    	= 140;
	public static final int SIZE_DATA3    	    	= 140;

	// total length of one fixed-width record
	public static final int SIZE                	= 
			SIZE_GUBN +
			SIZE_CODE +
			SIZE_NAME +
			SIZE_COUNT +
			SIZE_DATA1+
			SIZE_DATA2+
			SIZE_DATA3;
	
	private String gubn 		= "";
	private String code 		= "";
	private String name 		= "";
	private String count 		= "";
	private String data1 		= "";
	private String data2 		= "";
	private String data3 		= "";
	
	public DataRecord (byte[] nResource, int nOffset)
	{
		gubn  	= ""; 
		code  	= "";
		name 	= "";
		count   = "";
		data1 	= "";
		data2 	= "";
		data3 	= "";
		parse (nResource, nOffset);
	}	
	public DataRecord()
	{
		gubn  	= ""; 
		code  	= "";
		name 	= "";
		count   = "";
		data1 	= "";
		data2 	= "";
		data3 	= "";
	}
	
	private void parse (byte[] nResource, int nOffset)
	{
		// For a record at offset 0, gubn is byte 0, code bytes 1–12, name 13–52, count 53–54,
		// data1 55–194, data2 195–334 and data3 335–474. A slice past the array end comes back
		// null and is stored as empty.
		int nCursor 	= nOffset;
		int nOnceLength = 0; 		
		nOnceLength = SIZE_GUBN;
		setGubn(readString(nResource,  nCursor,  nCursor+nOnceLength ));		
		nCursor    += nOnceLength;
		nOnceLength = SIZE_CODE;
		setCode(readString(nResource,  nCursor,  nCursor+nOnceLength ));		
		nCursor    += nOnceLength;	
		nOnceLength = SIZE_NAME;
		setName(readString(nResource,  nCursor,  nCursor+nOnceLength ));		
		nCursor    += nOnceLength;	
			
		nOnceLength = SIZE_COUNT;
		setCount(readString(nResource,  nCursor,  nCursor+nOnceLength ));		
		nCursor    += nOnceLength;	
		nOnceLength = SIZE_DATA1;
		setData1(readString(nResource,  nCursor,  nCursor+nOnceLength ));		
		nCursor    += nOnceLength;	
		nOnceLength = SIZE_DATA2;
		setData2(readString(nResource,  nCursor,  nCursor+nOnceLength ));		
		nCursor    += nOnceLength;		
		nOnceLength = SIZE_DATA3;
		setData3(readString(nResource,  nCursor,  nCursor+nOnceLength ));		
	}

	public String getCode() {
		return code;
	}

	public String getCount() {
		return count;
	}

	// data1 is split after its first 30 characters; all parts are joined with "||"
	public String getData()
	{
		// The limit counts decoded characters, not bytes. A 45-character data1 becomes its first
		// 30 characters, "||", then the other 15, followed by "||" + data2 + "||" + data3; a data1
		// of 30 characters or fewer stays whole.
		int maxLen = 30;
		String dat = data1;
		
		if (dat.length() > maxLen)
			dat = dat.substring(0, maxLen) + "||" + dat.substring(maxLen);
		
		return dat + "||" + data2 + "||" + data3;
	}
	public String getData1() {
		return data1;
	}

	public String getData2() {
		return data2;
	}

	public String getData3() {
		return data3;
	}

	public String getGubn() {
		return gubn;
	}

	public String getName() {
		return name;
	}

	public void setCode(String code)
	{
		if ( code != null && code.trim().length() > 0 )
		{
			this.code = code.trim();
		} else 
		{
			this.code = ""; 
		}
	}

	public void setCount(String count)
	{
		if ( count != null && count.trim().length() > 0 )
		{
			this.count = count.trim();
		} else 
		{
			this.count = ""; 
		}
	}

	public void setData1(String data1)
	{
		if ( data1 != null && data1.trim().length() > 0 )
		{
			this.data1 = data1.trim();
		} else 
		{
			this.data1 = ""; 
		}
	}
	public void setData2(String data2)
	{
		if ( data2 != null && data2.trim().length() > 0 )
		{
			this.data2 = data2.trim();
		} else 
		{
			this.data2 = ""; 
		}
	}
	
	public void setData3(String data3)
	{
		if ( data3 != null && data3.trim().length() > 0 )
		{
			this.data3 = data3.trim();
		} else 
		{
			this.data3 = ""; 
		}
	}
	
	public void setGubn(String gubn) 
	{
		if ( gubn != null && gubn.trim().length() > 0 )
		{
			this.gubn = gubn.trim();
		} else 
		{
			this.gubn = ""; 
		}
	}

	public void setName(String name)
	{
		if ( name != null && name.trim().length() > 0 )
		{
			this.name = name.trim();
		} else 
		{
			this.name = ""; 
		}
	}

	private String readString(byte[] nResource,  int nStart,  int nEnd )
	{
		int len = nResource.length;
		
		// Returns null instead of throwing when the slice would run past the array or has no
		// bytes.
		if ( len < nEnd || nEnd - nStart < 1  ) return null;
		byte[] buf = new byte[nEnd-nStart];
		for ( int i = nStart, j = 0; i < nEnd; i++, j++ )
		{
			buf[j] = nResource[i];
		}
		try 
		{
			// The default charset error handling replaces malformed input, so a trailing lead byte
			// cut off from its pair decodes as a replacement character.
			return new String(buf, "MS949");
		} catch (UnsupportedEncodingException ex) 
		{
			ex.printStackTrace();
		}
		return null;
	}	
	
}
