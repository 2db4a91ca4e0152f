package com.letv.android.client.hisensetv.util;

import com.letv.android.client.hisensetv.model.SubNav;

import java.util.Comparator;

/**
 * 搜索结果分类排序：id 等于 firstId 的分类（全部）在前，其余按 id 升序
 */
public class SubNavListSort implements Comparator<SubNav> {
    private int firstId;

    public SubNavListSort(int firstId) {
        this.firstId = firstId;
    }

    public int compare(SubNav lhs, SubNav rhs) {
        int l = lhs.getIdIntValue();
        int r = rhs.getIdIntValue();
        // Equal ids return 0 first, so firstId compared with itself gives 0, as Comparator
        // requires.
        if (l == r) {
            return 0;
        }
        if (l == firstId) {
            return -1;
        }
        if (r == firstId) {
            return 1;
        }
        // Compares instead of subtracting, so ids far apart cannot overflow. E.g. with firstId -1,
        // ids 5, -1 and 2 sort to -1, 2, 5.
        return l < r ? -1 : 1;
    }
}
