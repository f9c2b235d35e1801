/*
 * Loads every instrument code list once, at construction, and answers lookups against it. load
 * asks CodeListLoader for a map keyed by the Type constants and keeps each inner code-to-CodeInfo
 * map for direct lookup. It also builds a parallel list of the same entries, sorted by name for
 * every type except index. getCodeInfo and getSortCodeData pick a map or list by an explicit type,
 * while getCodeName, getCodeType and getMarketCodeType probe the maps in a fixed order and answer
 * from the first hit.
 */
package app.stock.code;

import android.content.Context;

import app.menu.CodeListLoader;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;

public class CodeManager
{
    /**
     * Per-type views of the maps below, built in load; each list holds the same CodeInfo objects
     * as its map, not copies.
     */
    private ArrayList<CodeInfo> sortedStockList = null;
    private ArrayList<CodeInfo> sortedKospiList = null;
    private ArrayList<CodeInfo> sortedKosdaqList = null;
    private ArrayList<CodeInfo> sortedFutureList = null;
    private ArrayList<CodeInfo> sortedOptionList = null;
    private ArrayList<CodeInfo> sortedEtfList = null;
    private ArrayList<CodeInfo> sortedElwList = null;
    private ArrayList<CodeInfo> sortedIndexList = null;
    private ArrayList<CodeInfo> sortedTotalStockList = null;

    /**
     * Maps taken as-is from the loader result. Lookups use the exact code string, and only
     * getFullCode trims its argument first.
     */
    private HashMap<String,CodeInfo> stockCodes;
    private HashMap<String,CodeInfo> kospiCodes;
    private HashMap<String,CodeInfo> kosdaqCodes;
    private HashMap<String,CodeInfo> futureCodes;
    private HashMap<String,CodeInfo> optionCodes;
    private HashMap<String,CodeInfo> etfCodes;
    private HashMap<String,CodeInfo> elwCodes;
    private HashMap<String,CodeInfo> indexCodes;
    private HashMap<String,CodeInfo> totalStockCodes;
    private String recentFutureCode;

    private Context context;

    private CodeListLoader loader;

    /**
     * load runs before the constructor returns, so every map and list is set once construction
     * finishes.
     */
    public CodeManager(Context context)
    {
        this.context = context;
        this.load();
    }

    private void load()
    {
        loader = new CodeListLoader(context);
        // The outer keys match the Type constants: 1 stock, 2 ELW, 3 ETF, 4 future, 5 option, 7
        // index, 8 total stock, 10 KOSPI, 11 KOSDAQ; keys 6 and 9 are not read. All nine must be
        // present, because a missing key yields null and the following sortByName or keySet call
        // then throws NullPointerException.
        HashMap<Integer, HashMap<String, CodeInfo>> codeData = loader.getCodeList();

        stockCodes = codeData.get(1);
        sortedStockList = sortByName(stockCodes);

        futureCodes = codeData.get(4);
        sortedFutureList = sortByName(futureCodes);

        optionCodes = codeData.get(5);
        sortedOptionList = sortByName(optionCodes);

        etfCodes = codeData.get(3);
        sortedEtfList = sortByName(etfCodes);

        elwCodes = codeData.get(2);
        sortedElwList = sortByName(elwCodes);

        // index codes keep map order and are not sorted by name
        indexCodes = codeData.get(7);
        sortedIndexList = new ArrayList<>();
        for(String key : indexCodes.keySet())
        {
            sortedIndexList.add(indexCodes.get(key));
        }

        totalStockCodes = codeData.get(8);
        sortedTotalStockList = sortByName(totalStockCodes);

        kospiCodes = codeData.get(10);
        sortedKospiList = sortByName(kospiCodes);

        kosdaqCodes = codeData.get(11);
        sortedKosdaqList = sortByName(kosdaqCodes);

    }

    /**
     * Returns the record for the exact code from the map chosen by type, or null when the code is
     * absent or the type is not one of the nine loaded ones, such as TypeFO or TypeSinju.
     */
    public CodeInfo getCodeInfo(int type, String code)
    {
        if(type == CodeInfo.TypeStock)
        {
            return stockCodes.get(code);
        }
        else if(type == CodeInfo.TypeFuture)
        {
            return futureCodes.get(code);
        }
        else if(type == CodeInfo.TypeOption)
        {
            return optionCodes.get(code);
        }
        else if(type == CodeInfo.TypeETF)
        {
            return etfCodes.get(code);
        }
        else if(type == CodeInfo.TypeELW)
        {
            return elwCodes.get(code);
        }
        else if(type == CodeInfo.TypeINDEX)
        {
            return indexCodes.get(code);
        }
        else if(type == CodeInfo.TypeTotalStock)
        {
            return totalStockCodes.get(code);
        }
        else if(type == CodeInfo.TypeKOSPI)
        {
            return kospiCodes.get(code);
        }
        else if(type == CodeInfo.TypeKOSDAQ)
        {
            return kosdaqCodes.get(code);
        }
        else
        {
            return null;
        }
    }

    /**
     * The probe order settles overlaps: a code held by both the stock and KOSPI maps gets the
     * stock entry's name. If no map has the code, the result is the empty string.
     */
    public String getCodeName(String code)
    {
        if(stockCodes.get(code) != null)
            return stockCodes.get(code).strCodeName;
        else if(kospiCodes.get(code) != null)
            return kospiCodes.get(code).strCodeName;
        else if(kosdaqCodes.get(code) != null)
            return kosdaqCodes.get(code).strCodeName;
        else if(futureCodes.get(code) != null)
            return futureCodes.get(code).strCodeName;
        else if(optionCodes.get(code) != null)
            return optionCodes.get(code).strCodeName;
        else if(etfCodes.get(code) != null)
            return etfCodes.get(code).strCodeName;
        else if(elwCodes.get(code) != null)
            return elwCodes.get(code).strCodeName;
        else if(indexCodes.get(code) != null)
            return indexCodes.get(code).strCodeName;
        else if(totalStockCodes.get(code) != null)
            return totalStockCodes.get(code).strCodeName;
        else
            return "";
    }

    /**
     * Uses the same probe order as getCodeName, so a code held by both the stock and KOSDAQ maps
     * reports TypeStock (1), never TypeKOSDAQ; -1 means no map holds it.
     */
    public int getCodeType(String code)
    {
        if(stockCodes.get(code) != null)
            return CodeInfo.TypeStock;
        else if(kospiCodes.get(code) != null)
            return CodeInfo.TypeKOSPI;
        else if(kosdaqCodes.get(code) != null)
            return CodeInfo.TypeKOSDAQ;
        else if(futureCodes.get(code) != null)
            return CodeInfo.TypeFuture;
        else if(optionCodes.get(code) != null)
            return CodeInfo.TypeOption;
        else if(etfCodes.get(code) != null)
            return CodeInfo.TypeETF;
        else if(elwCodes.get(code) != null)
            return CodeInfo.TypeELW;
        else if(indexCodes.get(code) != null)
            return CodeInfo.TypeINDEX;
        else if(totalStockCodes.get(code) != null)
            return CodeInfo.TypeTotalStock;
        else
            return -1;
    }

    /**
     * Consults only the stock, ETF and index maps, so a future or option code returns the empty
     * string. Trimming first means a null argument throws NullPointerException.
     */
    public String getFullCode(String code)
    {
        code = code.trim();
        if(stockCodes.get(code) != null)
            return stockCodes.get(code).strBaseCode;
        else if(etfCodes.get(code) != null)
            return etfCodes.get(code).strBaseCode;
        else if(indexCodes.get(code) != null)
            return indexCodes.get(code).strBaseCode;
        else
            return "";
    }


    /**
     * Parses strMarketGubn of the first match, in getCodeName's order. A match whose strMarketGubn
     * is not a decimal integer, including the default empty string, makes Integer.parseInt throw
     * NumberFormatException.
     */
    public int getMarketCodeType(String code)
    {
        if(stockCodes.get(code) != null)
        {
            return Integer.parseInt(stockCodes.get(code).strMarketGubn);
        }
        else if(kospiCodes.get(code) != null)
        {
            return Integer.parseInt(kospiCodes.get(code).strMarketGubn);
        }
        else if(kosdaqCodes.get(code) != null)
        {
            return Integer.parseInt(kosdaqCodes.get(code).strMarketGubn);
        }
        else if(futureCodes.get(code) != null)
        {
            return Integer.parseInt(futureCodes.get(code).strMarketGubn);
        }
        else if(optionCodes.get(code) != null)
        {
            return Integer.parseInt(optionCodes.get(code).strMarketGubn);
        }
        else if(etfCodes.get(code) != null)
        {
            return Integer.parseInt(etfCodes.get(code).strMarketGubn);
        }
        else if(elwCodes.get(code) != null)
        {
            return Integer.parseInt(elwCodes.get(code).strMarketGubn);
        }
        else if(indexCodes.get(code) != null)
        {
            return Integer.parseInt(indexCodes.get(code).strMarketGubn);
        }
        else if(totalStockCodes.get(code) != null)
        {
            return Integer.parseInt(totalStockCodes.get(code).strMarketGubn);
        }
        else
        {
            return -1;
        }
    }

    public String getRecentFutureCode()
    {
        return recentFutureCode;
    }

    /**
     * Returns the stored list itself, not a copy, so a caller that sorts or edits it changes what
     * later callers see; an unlisted type gives null.
     */
    public ArrayList<CodeInfo> getSortCodeData(int type)
    {
        if(type == CodeInfo.TypeStock)
        {
            return sortedStockList;
        }
        else if(type == CodeInfo.TypeFuture)
        {
            return sortedFutureList;
        }
        else if(type == CodeInfo.TypeOption)
        {
            return sortedOptionList;
        }
        else if(type == CodeInfo.TypeETF)
        {
            return sortedEtfList;
        }
        else if(type == CodeInfo.TypeELW)
        {
            return sortedElwList;
        }
        else if(type == CodeInfo.TypeINDEX)
        {
            return sortedIndexList;
        }
        else if(type == CodeInfo.TypeTotalStock)
        {
            return sortedTotalStockList;
        }
        else if(type == CodeInfo.TypeKOSPI)
        {
            return sortedKospiList;
        }
        else if(type == CodeInfo.TypeKOSDAQ)
        {
            return sortedKosdaqList;
        }

        return null;
    }

    /**
     * Sorts by strCodeName with String.compareTo, which compares UTF-16 code units rather than
     * locale order. Collections.sort is stable, so entries with equal names keep the map's
     * iteration order.
     */
    private ArrayList<CodeInfo> sortByName(HashMap<String, CodeInfo>codeList)
    {
        ArrayList<CodeInfo> sortedList = new ArrayList<CodeInfo>();

        for(String key : codeList.keySet())
        {
            sortedList.add(codeList.get(key));
        }

        Collections.sort(sortedList, new Comparator<CodeInfo>() {
            @Override
            public int compare(CodeInfo lhs, CodeInfo rhs) {
                return lhs.strCodeName.compareTo(rhs.strCodeName);
            }
        });

        return sortedList;
    }
}
