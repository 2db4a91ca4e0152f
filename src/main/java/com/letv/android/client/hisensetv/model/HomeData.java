/*
 * Holds one banner or column item in public fields; nothing here computes anything.
 */
package com.letv.android.client.hisensetv.model;

/**
 * 首页轮播图及栏目条目
 */
public class HomeData {
    public String id;
    public String title;
    public String intro;
    public String icon;
    public String type;
    public String cid;
}
