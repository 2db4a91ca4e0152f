/*
 * Holds one page of records and the numbers for paging through them; start is a record offset and
 * pageNum the page size.
 */
package com.letv.android.client.hisensetv.model;

import java.util.List;

/**
 * 分页Bean
 *
 */
public class PageData {

    // 默认每页记录数.
    public static int PAGE_RECORD_COUNT = 30;
    // 每页带显示的记录数.
    private int pageNum = PAGE_RECORD_COUNT;
    // 开始索引.
    private int start;
    // 总数.
    private int total;

    private List recordList;

    public int getPageNum() {
        return pageNum;
    }

    public void setPageNum(int pageNum) {
        this.pageNum = pageNum;
    }

    private List subNav;

    public List getSubNav() {
        return subNav;
    }

    public void setSubNav(List subNav) {
        this.subNav = subNav;
    }

    /**
     * 当前页码数.
     */
    public int getCurrentPage() {
        // Integer division: with start 60 and pageNum 30 this gives page 3; a pageNum of 0 throws
        // ArithmeticException.
        return start / pageNum + 1;
    }

    /**
     * 总页数.
     */
    public int getTotalPage() {
        // Rounds up: total 61 with pageNum 30 gives 3; total 0 gives 0, so isLastPage is true on
        // page 1.
        return (total + pageNum - 1) / pageNum;
    }

    /**
     * 上一页开始位置.
     */
    public int getPreStart() {
        // Not clamped: with start 0 and pageNum 30 this returns -30.
        return start - pageNum;
    }

    /**
     * 下一页开始位置.
     */
    public int getNextStart() {
        return start + pageNum;
    }

    /**
     * 是否第一页.
     */
    public boolean isFirstPage() {
        return getCurrentPage() == 1;
    }

    /**
     * 是否最后一页.
     */
    public boolean isLastPage() {
        return getCurrentPage() >= getTotalPage();
    }

    public int getStart() {
        return start;
    }

    public void setStart(int start) {
        this.start = start;
    }

    public int getTotal() {
        return total;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    public List getRecordList() {
        return recordList;
    }

    public void setRecordList(List recordList) {
        this.recordList = recordList;
    }

}
