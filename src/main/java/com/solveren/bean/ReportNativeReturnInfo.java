/*
 * Final data holder that pairs an activity id with its list of ReportOptionInfo goods.
 */
package com.solveren.bean;

import com.lannevex.view.gifbox.ReportOptionInfo;

import java.util.ArrayList;

public final class ReportNativeReturnInfo {
    // 活动id
    public String act_id;
    public ArrayList<ReportOptionInfo> goods;
}
