/*
 * Holds one video's descriptive details as public strings. Each field starts non-null and stays
 * that way unless a caller assigns null.
 */
package com.letv.android.client.hisensetv.model;

public class Video {

    public String video_id = "";
    public String video_title = "";
    public String video_year = "";
    public String video_time_length = "";
    public String video_count = "";
    public String video_intro = "";
    public String video_icon = "";
    public String video_director = "";
    public String video_actor = "";
    public String video_score = "";
    public String video_tags = "";
    public String video_type = "";
    public String video_cid = "";

    @Override
    public String toString() {
        // Builds a multi-line dump with one name=value pair per line after a banner, in a
        // different order from the declarations.
        StringBuffer sb = new StringBuffer();
        sb.append("=============Video==================\n");
        sb.append("video_id=").append(video_id).append("\n");
        sb.append("video_title=").append(video_title).append("\n");
        sb.append("video_intro=").append(video_intro).append("\n");
        sb.append("video_icon=").append(video_icon).append("\n");
        sb.append("video_director=").append(video_director).append("\n");
        sb.append("video_actor=").append(video_actor).append("\n");
        sb.append("video_score=").append(video_score).append("\n");
        sb.append("video_time_length=").append(video_time_length).append("\n");
        sb.append("video_count=").append(video_count).append("\n");
        sb.append("video_year=").append(video_year).append("\n");
        sb.append("video_tags=").append(video_tags).append("\n");
        sb.append("video_type=").append(video_type).append("\n");
        return sb.toString();
    }

}
