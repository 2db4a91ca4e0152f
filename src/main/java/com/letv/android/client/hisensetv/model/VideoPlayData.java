/*
 * Carries one video's playback details along with its download state: stream and download URLs,
 * metadata, an index, a timestamp and file lengths. Every string field except id starts non-null.
 * id and the numeric fields start at Java defaults, null and zero.
 */
package com.letv.android.client.hisensetv.model;

public class VideoPlayData {

    /**
     * Unlike the other strings, id has no initializer, so toString prints it as null until it is
     * set.
     */
    public String id;
    public String mmsid = "";
    public String title = "";
    public String actor = "";
    public String director = "";
    public String lp_url = "";
    public String hp_url = "";
    public String down_url = "";
    public String pic = "";
    public String tags = "";
    public String intro = "";
    public String cid = "";
    public String time_length = "";
    public String count = "";
    public String type = "";
    public int index;

    public long video_timestamp;
    public String video_type = "";
    public String video_control_type = "";

    public String video_download_status = "";
    /**
     * Both lengths start at zero, and nothing in this class keeps video_current_length at or below
     * video_file_length.
     */
    public long video_file_length = 0;
    public long video_current_length = 0;
    public String video_download_path = "";

    @Override
    public String toString() {
        // Dumps every field, one per line, starting with index and ending with
        // video_download_path.
        StringBuffer sb = new StringBuffer();
        sb.append("=============VideoPlayData==================\n");
        sb.append("index=").append(index).append("\n");
        sb.append("id=").append(id).append("\n");
        sb.append("mmsid=").append(mmsid).append("\n");
        sb.append("title=").append(title).append("\n");
        sb.append("actor=").append(actor).append("\n");
        sb.append("director=").append(director).append("\n");
        sb.append("lp_url=").append(lp_url).append("\n");
        sb.append("hp_url=").append(hp_url).append("\n");
        sb.append("down_url=").append(down_url).append("\n");
        sb.append("pic=").append(pic).append("\n");
        sb.append("tags=").append(tags).append("\n");
        sb.append("intro=").append(intro).append("\n");
        sb.append("cid=").append(cid).append("\n");
        sb.append("type=").append(type).append("\n");
        sb.append("time_length=").append(time_length).append("\n");
        sb.append("count=").append(count).append("\n");
        sb.append("video_type=").append(video_type).append("\n");
        sb.append("video_control_type=").append(video_control_type).append("\n");
        sb.append("video_download_status=").append(video_download_status).append("\n");
        sb.append("video_timestamp=").append(video_timestamp).append("\n");
        sb.append("video_file_length=").append(video_file_length).append("\n");
        sb.append("video_current_length=").append(video_current_length).append("\n");
        sb.append("video_download_path=").append(video_download_path).append("\n");
        return sb.toString();
    }
}
