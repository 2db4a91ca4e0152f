/*
 * Describes one search keyword with its counts and a timestamp. The field initializer sets
 * needClick to true, so the no-argument and one-argument constructors both leave it true.
 */
package com.letv.android.client.hisensetv.model;

public class SearchWord {
    public static final String FROM_HISTORY = "FROM_HISTORY";
    public static final String FROM_RECOMMEND = "FROM_RECOMMEND";

    public String id;
    public String from_type;
    public String search_word_name;
    public int search_word_playcount;
    public long search_word_timestamp;
    public int search_word_local_playcount;

    //默认的时候这些东西是可点击的
    public boolean needClick = true;

    public SearchWord() {

    }

    public SearchWord(String search_word_name, boolean needClick) {
        this.search_word_name = search_word_name;
        this.needClick = needClick;
    }

    public SearchWord(String search_word_name) {
        this(search_word_name, true);
    }

    @Override
    public String toString() {
        // Builds a multi-line text under a banner line, with id, name, both counts and the
        // timestamp, one per line.
        StringBuffer sb = new StringBuffer();
        sb.append("=============SearchWord==================\n");
        sb.append("id=").append(id).append("\n");
        sb.append("search_word_name=").append(search_word_name).append("\n");
        sb.append("search_word_playcount=").append(search_word_playcount).append("\n");
        sb.append("search_word_timestamp=").append(search_word_timestamp).append("\n");
        sb.append("search_word_local_playcount=").append(search_word_local_playcount).append("\n");

        return sb.toString();
    }
}
