/*
 * Holds DataRecord objects cut from a byte buffer in steps of SIZE bytes.
 */
package app.stock.code;

import java.util.ArrayList;

public class DataRecordList {

	private ArrayList<DataRecord>    records    =  new ArrayList<DataRecord>();		
	public DataRecordList()
	{
		reset();
	}

	private void reset() {
		records.clear();
	}	
	
	public void clear() {
		records.clear();
	}
	
	public DataRecord get(int index) 
	{		
		
		if(records != null && records.size() > 0)
			return records.get(index);
		else
			return null;
		
	}
	public boolean onAddCheck(String code)
	{
		code = code.trim();
		
		for(int i=0; i < records.size(); i++)
		{
			if(records.get(i).getCode().contains(code))
				return true;
		}
		
		// True when any stored code contains the trimmed text, or while fewer than 20 records are
		// held.
		if(records.size() < 1 || records.size() < 20)
			return true;
		
		return false;
	}	
		
	public void set (byte[] nResource, int offset)
	{
		if (nResource == null || nResource.length < 1) 			 return ;
		int cursor	= offset;
		int _length	= DataRecord.SIZE;

		// Only whole records are read: 1000 bytes from offset 0 give records at 0 and 475, and the
		// last 50 bytes are skipped. Records are appended, never replacing earlier ones.
		while (cursor+_length <= nResource.length) 
		{
			records.add(new DataRecord(nResource, cursor));
			cursor += _length;
		}		
	}	
	
	public int size()
	{
		return records.size();
	}
	
	public DataRecordList(byte[] nResource, int offset)
	{
		reset();
		set (nResource, offset);
	}	
}
