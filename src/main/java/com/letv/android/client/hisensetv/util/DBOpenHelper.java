/*
 * Creates the SQLite database letv_tv.db with two tables: videos, which holds play records,
 * favourites and downloads, and SearchWords. DBUtil reads rows by the column names declared here.
 */
package com.letv.android.client.hisensetv.util;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DBOpenHelper extends SQLiteOpenHelper {
    private static final String DB_NAME = "letv_tv.db";
    /**
     * Raising this number makes SQLiteOpenHelper call onUpgrade on the next open, and that method
     * drops both tables and recreates them, so every saved row is lost.
     */
    private static final int DB_VERSION = 1;

    public DBOpenHelper(Context context) {
        // A null cursor factory makes SQLite use its default cursors.
        super(context, DB_NAME, null, DB_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // 播放记录、收藏（video_control_type 1、2）及下载任务（3）
        db.execSQL("create table videos (videoid text, title text, time_length text, pic text,"
                + " lp_url text, down_url text, video_type text, video_control_type text,"
                + " video_download_status text, video_timestamp integer, video_tags text,"
                + " video_intro text, video_cid text, video_file_length integer default 0,"
                + " video_current_length integer default 0, video_download_path text)");
        // 搜索记录
        db.execSQL("create table SearchWords (id integer primary key, search_word_name text,"
                + " search_word_playcount integer, search_word_timestamp integer,"
                + " search_word_local_playcount integer)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // "if exists" lets the upgrade go through even when a table was never created.
        db.execSQL("drop table if exists videos");
        db.execSQL("drop table if exists SearchWords");
        onCreate(db);
    }
}
