/*
 * Stores a navigation entry's id, cname, num and show as strings.
 */
package com.letv.android.client.hisensetv.model;

public class SubNav {

    public String id;
    public String cname;
    public String num;
    public String show;

    @Override
    public String toString() {
        return "SubNav " + "toString " + " id = " + id + " cname=" + cname + " num=" + num + " show=" + show;
    }

    /**
     * Integer.valueOf throws on a null or non-numeric id; the catch prints the trace and returns
     * 0, so 0 can also mean the id could not be parsed.
     */
    public int getIdIntValue() {
        int ret = 0;
        try {
            ret = Integer.valueOf(id);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return ret;
    }

}
