/*
 * Works out which chart type is active and reads that type's saved settings from axRepository.
 * getSaveView reads the current type code from the main interface's push data under
 * CHART_VIEW_GBN. When that code is "L", it returns the code stored under CHART_PREV_VIEW_GBN
 * instead. getChartButtonKey uses the resolved code to pick a per-type button key under SAVE_KEY /
 * AI_CHART. getPeriod reads the period setting the same way, but takes the type code from its
 * caller.
 */
package axis.custom.chart.data;

import android.content.Context;

import axis.common.util.axRepository;

import kr.co.cyvero.supplybox.main.MainActivity;
import kr.co.cyvero.supplybox.main.ResourcePaths;

public class ChartSaveKey {

    public static final String CHART_VIEW_GBN = "CHART_VIEW_GBN";//대상 차트 (P / C / J / T)

    public static final String CHART_PREV_VIEW_GBN = "CHART_PREV_VIEW_GBN";//이전 대상 차트 (P / C / J / T)

    public static final String CHART_FUTURE_GBN = "CHART_FUTURE_GBN";

    /**
     * 현재 차트 종류에 맞는 차트 버튼 설정값 반환
     */
    public static String getChartButtonKey(final Context context) {
        String rStr = null;
        // Each of the four codes P, C, J and T maps to its own button key. Any other code leaves
        // rStr null, and a null code from getSaveView throws NullPointerException at the first
        // equals call.
        String status = getSaveView();
        if (status.equals("P")) {
            rStr = axRepository.getInstance(ResourcePaths.getResourcePath(context)).getValue("SAVE_KEY", "AI_CHART", "KEY_CHART_BUTTONS");
        } else if (status.equals("C")) {
            rStr = axRepository.getInstance(ResourcePaths.getResourcePath(context)).getValue("SAVE_KEY", "AI_CHART", "KEY_CHART_BUTTONS_CURRENT");
        }else if (status.equals("J")) {
            rStr = axRepository.getInstance(ResourcePaths.getResourcePath(context)).getValue("SAVE_KEY", "AI_CHART", "KEY_CHART_BUTTONS_JISU");
        }else if (status.equals("T")) {
            rStr = axRepository.getInstance(ResourcePaths.getResourcePath(context)).getValue("SAVE_KEY", "AI_CHART", "KEY_CHART_BUTTONS_FUTURE");
        }

        return rStr;
    }


    /**
     * 차트 종류별 주기 설정값 반환 (없으면 "0" 저장)
     */
    public static String getPeriod(final Context context,String strView) {
        // When no period is stored yet, "0" is written for later calls, but this call still
        // returns null because period is not reassigned after setValue.
        String period = null;
        // A null strView throws NullPointerException in this switch. A code other than P, J, C
        // or T returns null and stores nothing.
        switch (strView) {
            case "P":
                period = axRepository.getInstance(ResourcePaths.getResourcePath(context)).getValue("SAVE_KEY", "AI_CHART", "KEY_CHART_PERIOD");
                if (period == null) {
                    axRepository.getInstance(ResourcePaths.getResourcePath(context)).setValue("SAVE_KEY", "AI_CHART", "KEY_CHART_PERIOD", "0");
                }
                break;
            case "J":
                period = axRepository.getInstance(ResourcePaths.getResourcePath(context)).getValue("SAVE_KEY", "AI_CHART", "KEY_CHART_PERIOD_JISU");
                if (period == null) {
                    axRepository.getInstance(ResourcePaths.getResourcePath(context)).setValue("SAVE_KEY", "AI_CHART", "KEY_CHART_PERIOD_JISU", "0");
                }
                break;
            case "C":
                period = axRepository.getInstance(ResourcePaths.getResourcePath(context)).getValue("SAVE_KEY", "AI_CHART", "KEY_CHART_PERIOD_CURRENT");
                if (period == null) {
                    axRepository.getInstance(ResourcePaths.getResourcePath(context)).setValue("SAVE_KEY", "AI_CHART", "KEY_CHART_PERIOD_CURRENT", "0");
                }
                break;
            case "T":
                period = axRepository.getInstance(ResourcePaths.getResourcePath(context)).getValue("SAVE_KEY", "AI_CHART", "KEY_CHART_PERIOD_FUTURE");
                if (period == null) {
                    axRepository.getInstance(ResourcePaths.getResourcePath(context)).setValue("SAVE_KEY", "AI_CHART", "KEY_CHART_PERIOD_FUTURE", "0");
                }
                break;
        }
        return period;
    }


    /**
     * 차트 종류 확인
     */
    public static String getSaveView() {

        // Both codes are read before the check. A null viewType throws NullPointerException at
        // equals, and a null prevViewType is returned as is when viewType is "L".
        String viewType = MainActivity.getMainInterface().getListener().getPushData(ChartSaveKey.CHART_VIEW_GBN);

        String prevViewType = MainActivity.getMainInterface().getListener().getPushData(ChartSaveKey.CHART_PREV_VIEW_GBN);

        // "L" 이면 이전 차트 종류를 사용
        if (viewType.equals("L")) {
            return prevViewType;
        } else {
            return viewType;
        }

    }

}
