/*
 * Holds one filter option in public fields; there is no logic.
 */
package com.letv.android.client.hisensetv.model;

/**
 * 筛选条件（类型、地区、年份、娱乐分类）的一项
 */
public class SelectTitleData {
    public String id;
    public String name;
    // 所属筛选行的名称
    public String nameSelect;
}
