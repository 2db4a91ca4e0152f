/*
 * Copies the current row of a videos or SearchWords cursor into a model object, column by column,
 * using the names from DBOpenHelper's schema. The caller must have moved the cursor onto a row;
 * these methods never move it.
 */
package com.letv.android.client.hisensetv.util;

import android.database.Cursor;

import com.letv.android.client.hisensetv.model.SearchWord;
import com.letv.android.client.hisensetv.model.VideoPlayData;

/**
 * 数据库记录转为数据对象
 */
public class DBUtil {

    public static VideoPlayData getVideoByCursor(Cursor cursor) {
        return getVideoByCursor(cursor, new VideoPlayData());
    }

    /**
     * Fills result in place and returns it, so one object can be reused across rows; every field
     * listed is overwritten from the row.
     */
    public static VideoPlayData getVideoByCursor(Cursor cursor, VideoPlayData result) {
        result.id = cursor.getString(cursor.getColumnIndex("videoid"));
        result.title = cursor.getString(cursor.getColumnIndex("title"));
        result.time_length = cursor.getString(cursor.getColumnIndex("time_length"));
        result.pic = cursor.getString(cursor.getColumnIndex("pic"));
        result.lp_url = cursor.getString(cursor.getColumnIndex("lp_url"));
        result.down_url = cursor.getString(cursor.getColumnIndex("down_url"));
        // Several columns map to fields with different names: video_type goes to type, video_tags
        // to tags, video_intro to intro and video_cid to cid.
        result.type = cursor.getString(cursor.getColumnIndex("video_type"));
        result.video_control_type = cursor.getString(cursor.getColumnIndex("video_control_type"));
        result.video_download_status = cursor.getString(cursor.getColumnIndex("video_download_status"));
        // video_timestamp and the two length columns are integer columns, read as long.
        result.video_timestamp = cursor.getLong(cursor.getColumnIndex("video_timestamp"));
        result.tags = cursor.getString(cursor.getColumnIndex("video_tags"));
        result.intro = cursor.getString(cursor.getColumnIndex("video_intro"));
        result.cid = cursor.getString(cursor.getColumnIndex("video_cid"));
        result.video_file_length = cursor.getLong(cursor.getColumnIndex("video_file_length"));
        result.video_current_length = cursor.getLong(cursor.getColumnIndex("video_current_length"));
        result.video_download_path = cursor.getString(cursor.getColumnIndex("video_download_path"));
        return result;
    }

    public static SearchWord getSearchWordByCursor(Cursor cursor) {
        SearchWord sw = new SearchWord();
        // id is the integer primary key, but it is read here as a String.
        sw.id = cursor.getString(cursor.getColumnIndex("id"));
        sw.search_word_name = cursor.getString(cursor.getColumnIndex("search_word_name"));
        sw.search_word_playcount = cursor.getInt(cursor.getColumnIndex("search_word_playcount"));
        sw.search_word_timestamp = cursor.getLong(cursor.getColumnIndex("search_word_timestamp"));
        sw.search_word_local_playcount = cursor.getInt(cursor.getColumnIndex("search_word_local_playcount"));
        return sw;
    }
}
