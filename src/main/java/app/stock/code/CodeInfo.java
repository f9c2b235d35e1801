/*
 * Holds one tradable instrument's code record as public mutable string fields, next to two sets of
 * integer constants, MarketType values and Type values. CodeManager uses the Type values as the
 * integer keys that pick each code map from the loader's result and as the type argument of its
 * lookup methods.
 */
package app.stock.code;

public class CodeInfo {
	public static final int MarketTypeAll 		= 0;
	public static final int MarketTypeKospi 	= 1;
	public static final int MarketTypeKosdaq 	= 2;
	public static final int MarketTypeSinju 	= 3;
	public static final int MarketTypeKonex 	= 4;
	public static final int MarketTypeEtf 		= 6;
	public static final int MarketTypeElw 		= 9;		    
	public static final int MarketTypeFuture 	= 11; 
	public static final int MarketTypeCall 		= 12; 
	public static final int MarketTypePut 		= 13;
	public static final int MarketTypeIndex 	= 20; 
	public static final int MarketType 			= 22; 
	public static final int TypeALL 		= 0;    
	public static final int TypeStock 		= 1;    
	public static final int TypeELW 		= 2;    
	public static final int TypeETF 		= 3;
	public static final int TypeFuture 		= 4;
	public static final int TypeOption 		= 5;
	public static final int TypeFO 			= 6;
	public static final int TypeINDEX 		= 7;
	public static final int TypeTotalStock 	= 8;
	public static final int TypeSinju 		= 9;
	public static final int TypeKOSPI 		= 10;
	public static final int TypeKOSDAQ 		= 11;
	
	/**
	 * Every string field starts non-null, so String methods on a fresh instance do not throw.
	 */
	public String strCode     = "";
	public String strCodeName = "";
	public String strBaseCode = "";
	public String strInitial = "";
	public String strMarketGubn = "";
	public String strMmPrice = "";
	public String strEtc = "";
	public String strGubn = "";
	public String strSubGubn = "";
	public String strNewKey = "";	
	/**
	 * Unlike the other fields, strBlock starts as "0" rather than empty, and toString leaves it
	 * out.
	 */
	public String strBlock = "0";
	
	public CodeInfo()
	{
	}


	@Override
	public String toString() {
		// Joins every field except strBlock; an empty field prints as nothing after its equals
		// sign.
		return "CodeInfo [strCode=" + strCode + ", strCodeName=" + strCodeName + ", strBaseCode=" + strBaseCode
				+ ", strInitial=" + strInitial + ", strMarketGubn=" + strMarketGubn + ", strMmPrice=" + strMmPrice
				+ ", strEtc=" + strEtc + ", strGubn=" + strGubn + ", strSubGubn=" + strSubGubn + ", strNewKey="
				+ strNewKey + "]";
	}
	
	
}
