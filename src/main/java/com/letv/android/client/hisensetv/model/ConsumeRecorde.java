/*
 * Records one consumption entry as seven public strings; toString joins six of them into a single
 * bracketed line.
 */
package com.letv.android.client.hisensetv.model;

public class ConsumeRecorde {
    public String cardnum;
    public String channel;
    public String desc;
    public String ledot;
    public String paytype;
    public String timestamp;
    public String uid;

    @Override
    public String toString() {
        return "ConsumeRecorde [channel=" + channel + ", desc=" + desc + ", ledot=" + ledot + ", paytype=" + paytype
                + ", timestamp=" + timestamp + ", uid=" + uid + "]";
    }
}
