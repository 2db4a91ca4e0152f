/*
 * Holds five public string fields, each null until assigned.
 */
package com.letv.android.client.hisensetv.model;

public class SimpleVideo {

    public String title;
    public String pic;
    public String id;
    public String type;
    public String url;

}
