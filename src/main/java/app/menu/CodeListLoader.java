package app.menu;

import android.content.Context;

import app.stock.code.CodeInfo;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;

/**
 * Reads the code tables from the asset code/codelist.txt, one instrument a line, tab separated:
 * type, code, name, initial, market, base code, gubn, sub gubn. Type is a CodeInfo.Type* value
 * (1 stock, 2 ELW, 3 ETF, 4 future, 5 option, 7 index). Stocks also fill the KOSPI (market 1) and
 * KOSDAQ (market 2) tables, and stocks and ETFs together the total-stock table.
 */
public class CodeListLoader {
	private static final String CODE_FILE = "code/codelist.txt";
	private final Context context;

	public CodeListLoader(Context context) {
		this.context = context;
	}

	public HashMap<Integer, HashMap<String, CodeInfo>> getCodeList() {
		HashMap<Integer, HashMap<String, CodeInfo>> codes = new HashMap<>();
		for (int type : new int[] { CodeInfo.TypeStock, CodeInfo.TypeELW, CodeInfo.TypeETF, CodeInfo.TypeFuture, CodeInfo.TypeOption,
				CodeInfo.TypeINDEX, CodeInfo.TypeTotalStock, CodeInfo.TypeKOSPI, CodeInfo.TypeKOSDAQ })
			codes.put(type, new HashMap<String, CodeInfo>());

		try (BufferedReader in = new BufferedReader(new InputStreamReader(context.getAssets().open(CODE_FILE), StandardCharsets.UTF_8))) {
			String line;
			while ((line = in.readLine()) != null) {
				String[] f = line.split("\t", -1);
				if (f.length < 8 || line.startsWith("#"))
					continue;
				CodeInfo info = new CodeInfo();
				info.strCode = f[1];
				info.strCodeName = f[2];
				info.strInitial = f[3];
				info.strMarketGubn = f[4];
				info.strBaseCode = f[5];
				info.strGubn = f[6];
				info.strSubGubn = f[7];
				int type = Integer.parseInt(f[0]);
				codes.get(type).put(info.strCode, info);
				if (type == CodeInfo.TypeStock || type == CodeInfo.TypeETF)
					codes.get(CodeInfo.TypeTotalStock).put(info.strCode, info);
				if (type == CodeInfo.TypeStock && info.strMarketGubn.equals("" + CodeInfo.MarketTypeKospi))
					codes.get(CodeInfo.TypeKOSPI).put(info.strCode, info);
				else if (type == CodeInfo.TypeStock && info.strMarketGubn.equals("" + CodeInfo.MarketTypeKosdaq))
					codes.get(CodeInfo.TypeKOSDAQ).put(info.strCode, info);
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		return codes;
	}
}
