/*
 * Turns the video portal's JSON responses into the app's model objects for the home screen,
 * channel and search pages, hot keywords, video details, category filters and version checks. Each
 * fetch goes through getCacheJsonByUrl, which checks a static URL-keyed cache of soft-referenced
 * response strings before calling BaseHttpClient and stores any non-blank response. The JSON is
 * then mapped field by field through small wrap/jsonTo helpers, all of which read values through
 * getJsonString so that a missing or empty field becomes a default. The methods differ in how they
 * handle failure: some throw, some rethrow unchecked, and some swallow the error and return
 * whatever was built so far.
 */
package com.letv.android.client.hisensetv.api;

import android.util.Log;

import com.letv.android.client.hisensetv.model.ChannelCateData;
import com.letv.android.client.hisensetv.model.HomeData;
import com.letv.android.client.hisensetv.model.PageData;
import com.letv.android.client.hisensetv.model.SearchWord;
import com.letv.android.client.hisensetv.model.SelectTitleData;
import com.letv.android.client.hisensetv.model.SimpleVideo;
import com.letv.android.client.hisensetv.model.SubNav;
import com.letv.android.client.hisensetv.model.Video;
import com.letv.android.client.hisensetv.model.VideoPlayData;
import com.letv.android.client.hisensetv.util.AppVersionName;
import com.letv.android.client.hisensetv.util.Constants;
import com.letv.android.client.hisensetv.util.SubNavListSort;
import com.letv.android.client.hisensetv.util.SysUtil;

import java.lang.ref.SoftReference;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LetvApiAccessor {
    public static final String HOME_DATA_GalleryData = "GalleryData";
    public static final String HOME_DATA_COLUMNDATA = "ColumnData";
    public static final String HOME_DATA_COLUMNNAMES = "ColumnNames";

    /**
     * Shared by every fetch in this class for the life of the process. Because values are soft
     * references, the garbage collector may clear a cached body under memory pressure;
     * getCacheJson then returns null and the URL is requested again.
     */
    public static final Map<String, SoftReference<String>> jsonCache = new HashMap<String, SoftReference<String>>(); // key:
                                                                                                                     // url,
                                                                                                                     // value:该url的数据信息
    
    public static HashMap<String, Object> getHomeData() throws Exception {
        String url = "http://phone.videoportal.example/hisense/home/videos";
        HashMap<String,Object> hm = new HashMap<String,Object>();
        // Any network or parse failure propagates to the caller through the declared Exception
        // rather than yielding a partly filled map.
        String jsonString = getCacheJsonByUrl(url);

        JSONObject jsonobject = new JSONObject(jsonString);
        List<HomeData> gallerys = new ArrayList<HomeData>();//轮播图
        List<String> colunmNames = new ArrayList<String>();//小标题的个数
        List<List<HomeData>> colunmDatas = new ArrayList<List<HomeData>>();//小标题的Items
        // The carousel list is optional: without "focus_pic" the gallery entry is an empty list,
        // not null.
        if(jsonobject.has("focus_pic")){
            JSONArray jsonArray = jsonobject.getJSONArray("focus_pic");
            int i = 0;
            for (i = 0; i != jsonArray.length(); i++) {
                JSONObject jsonobj = jsonArray.getJSONObject(i);
                HomeData homeData = wrapHomeData(jsonobj);
                gallerys.add(homeData);
            }
        }
        // Columns are read from the fixed keys "0" to "9" in numeric order, so at most ten columns
        // appear and a gap (say "0" and "2" present) simply yields two columns. A present key
        // lacking "video" or "cname" throws.
        for (int m = 0; m<10; m++) {
            if(jsonobject.has(m+"")){
                JSONObject jsonData = jsonobject.getJSONObject(m+"");
                List<HomeData> list = new ArrayList<HomeData>();//小标题的Items
                JSONArray jArray = jsonData.getJSONArray("video");
                for(int j=0; j<jArray.length(); j++){
                    JSONObject jsonobj = jArray.getJSONObject(j);
                    HomeData update = wrapHomeData(jsonobj);
                    list.add(update);
                }
                // Names and item lists are appended together, so index k in ColumnNames always
                // labels index k in ColumnData.
                colunmNames.add(jsonData.getString("cname"));
                colunmDatas.add(list);
            }
        }
        
        // Callers read the three lists back with these constants as keys and must cast them to the
        // list types built above.
        hm.put(HOME_DATA_GalleryData, gallerys);
        hm.put(HOME_DATA_COLUMNDATA, colunmDatas);
        hm.put(HOME_DATA_COLUMNNAMES, colunmNames);
        
        return hm;
    }

    public static PageData getChannelPageData(String channel, String type, String area, String year, String sort, int start,
            int num) {
        // Positional format indexes fill the path in order; start and num must be integers because
        // of %d, e.g. start 20, num 10 ends the path with /start/20/num/10.
        String url = String.format("http://phone.videoportal.example/hisense/channel/%1$s/type/%2$s/area/%3$s/year/%4$s/sort/%5$s/start/%6$d/num/%7$d",
                channel, type, area, year, sort, start, num);
        return getUpdatesList(url, start);
    }
    public static PageData getFunnyPageData(String xid, String sort, int start,
            int num) {
        // Same paging as the channel list but with a fixed channel segment and an xid/order
        // filter; the result and failure behaviour come from getUpdatesList.
        String url = String.format("http://phone.videoportal.example/hisense/channel/86/xid/%1$s/order/%2$s/start/%3$d/num/%4$d",
                xid, sort, start, num);
        return getUpdatesList(url, start);
    }
    
    public static PageData getVideosBySearch(String search_val, int cate, int order, int start, int num, boolean isBranch, int currentTotal) {
        // The keyword is URL-encoded so spaces and non-ASCII text survive in the path; isBranch
        // and currentTotal are only passed through to decide which total the page reports.
        String url = String.format("http://phone.videoportal.example/hisense/so/keyword/%1$s/cate/%2$s/order/%3$s/start/%4$d/num/%5$d",
                URLEncoder.encode(search_val), cate, order, start, num);
        return getSearchUpdatesList(url, start, isBranch, currentTotal);
    }
    public static ArrayList<SearchWord> getSearchWordList() throws Exception  {
        String url = "http://phone.videoportal.example/hisense/so/hotkeywords/list/num/15";
        String jsonString = getCacheJsonByUrl(url);   //json文件
        // The response is expected to be a top-level JSON array; each element must carry a
        // "keyword" string, otherwise getString throws and the whole call fails.
        JSONArray jsonArray = new JSONArray(jsonString);
        ArrayList<SearchWord> ret = new ArrayList<SearchWord>();
        int i = 0;
        for (i = 0; i != jsonArray.length(); i++) {
            JSONObject jsonobj = jsonArray.getJSONObject(i);
            SearchWord word=new SearchWord();
            word.search_word_name=jsonobj.getString("keyword");
            ret.add(word);
        }
        return ret;
    }
    
    /**
     * 根据不同的类型获取不同的集数
     * @param videoType
     * @param video_id
     * @return 集数列表List
     */
    public static List<VideoPlayData> getVideoLibraryList(String videoType, String video_id) { 
        ArrayList<VideoPlayData> lists = new ArrayList<VideoPlayData>();
        String url="";
        // Any type other than the WWW constant, including null, selects the ysk detail path.
        if(Constants.CONTENT_TYPE_WWW.equals(videoType)){
            url = String.format("http://phone.videoportal.example/hisense/videodetail/www/%1$s", video_id);             
        }else{
            url = String.format("http://phone.videoportal.example/hisense/videodetail/ysk/%1$s", video_id);
        }
        Log.e("getVideoLibraryList", url);
        try {
            String jsonString = getCacheJsonByUrl(url);
            JSONObject obj = new JSONObject(jsonString);
            // Only the "free" entries of "p_list" become episodes; other quality lists in the same
            // response are ignored here.
            JSONArray jsonArray = obj.getJSONObject("p_list").getJSONArray("free");
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jsonobj = jsonArray.getJSONObject(i);
                VideoPlayData update = wrapVideoPlayData(jsonobj);
                lists.add(update);
            }
        } catch (Exception e1) {
            e1.printStackTrace();
            Log.e("exception", e1.toString());
        }
        return lists;
    }

    public static Map<String, Object> getVideoDetailData(String videoType, String video_id) {
        Map<String, Object> data = new HashMap<String, Object>();
        
        String url="";
        if(Constants.CONTENT_TYPE_WWW.equals(videoType)){
            url = String.format("http://phone.videoportal.example/hisense/videodetail/www/%1$s", video_id);
 
        }else{
            url = String.format("http://phone.videoportal.example/hisense/videodetail/ysk/%1$s", video_id);
        }
        Log.d("URL", "url ===" + url);
        try {
            String jsonString = getCacheJsonByUrl(url);
            JSONObject jsonobject = new JSONObject(jsonString);
            // The top-level detail object itself is mapped as the main video, using the same
            // wrapper as the episode entries.
            data.put("video", wrapVideoPlayData(jsonobject));
            // Without "p_list" the quality keys are absent from the map; with it, a missing
            // sub-key is stored as a null value because wrapSimpleVideos returns null.
            if(jsonobject.has("p_list")){
                //布局清晰度列表
                data.put("free", wrapSimpleVideos(jsonobject.getJSONObject("p_list"), "free"));
                data.put("v800", wrapSimpleVideos(jsonobject.getJSONObject("p_list"), "v800"));
                data.put("v1300k", wrapSimpleVideos(jsonobject.getJSONObject("p_list"), "v1300k"));
                data.put("v720p", wrapSimpleVideos(jsonobject.getJSONObject("p_list"), "v720p"));
                data.put("v1080p", wrapSimpleVideos(jsonobject.getJSONObject("p_list"), "v1080p"));
            }
            
            // The three related lists are read from the top-level object, not from "p_list", and
            // follow the same null-when-absent rule.
            data.put("l_list", wrapSimpleVideos(jsonobject, "l_list"));
            data.put("d_list", wrapSimpleVideos(jsonobject, "d_list"));
            data.put("a_list", wrapSimpleVideos(jsonobject, "a_list"));
        } catch (Exception e) {
        }
        
        // The empty catch means a failed request or parse still returns the map, empty or partly
        // filled, so callers must check each key.
        return data;
    }
    public static ChannelCateData getChannelCateData() throws Exception {
        
    	String url = "http://phone.videoportal.example/hisense/channel/type/alllist";
    	ChannelCateData ccd = new ChannelCateData();
    	
        Log.d("LetvApiAccessor", "select url = " + url);
        String jsonString_selectList = getCacheJsonByUrl(url);
        JSONObject jsonobject = new JSONObject(jsonString_selectList);
 
        // "cate" is read as a string and re-parsed, which works whether the server sends a nested
        // object or an object serialised as text.
        String jsonList = jsonobject.getString("cate");
        
        JSONObject jsonlistobject = new JSONObject(jsonList);
        JSONArray jsonArray ;
        String keyName ;
        
        HashMap<String, ArrayList<SelectTitleData>> ret = new HashMap<String, ArrayList<SelectTitleData>>();
        ArrayList<SelectTitleData> ret_selectTitle ;
        // One filter list is built per category key; iteration order of the keys is whatever the
        // JSON object yields.
        Iterator it = jsonlistobject.keys();
        while(it.hasNext()){
            ret_selectTitle = new ArrayList<SelectTitleData>();
            keyName = it.next().toString();
            // Each category value is again read as a string and parsed into an object holding a
            // "name" and a "sub" array.
            String type = jsonlistobject.getString(keyName);

            JSONObject jsonnameobject = new JSONObject(type);
            String namePage = jsonnameobject.getString("name");
            try {
                jsonArray = jsonnameobject.getJSONArray("sub");
                for (int j = 0; j < jsonArray.length(); j++) {
                    JSONObject jsonobj = jsonArray.getJSONObject(j);
                    SelectTitleData update = moviesSelectData(jsonobj, namePage);
                    ret_selectTitle.add(update);
                    
                }
                // The extra entry is inserted at index 0 after the sub-types, so a category with
                // sub-types [a, b] ends up as [全部, a, b].
                SelectTitleData selectTitleData = new SelectTitleData();
                selectTitleData.name = "全部";
                selectTitleData.id = "-1000";
                ret_selectTitle.add(0, selectTitleData);
                
            } catch (Exception e) {
            	// A category whose "sub" array is missing or fails to parse is skipped entirely
            	// and never put into the map.
            	continue;
            }
            ret.put(keyName, ret_selectTitle);
            Log.d("LetvApiAccessor", "jsonArray.length() = " + jsonArray.length() + " kyeName = " + keyName + " type = " + type + " namePage = " + namePage);
        }
        
        ccd.allcateData = ret;
        
        ret_selectTitle = new ArrayList<SelectTitleData>();
        // Unlike the category loop, area, year and yule are required: a missing array throws
        // JSONException out of the method.
        jsonArray = jsonobject.getJSONArray("area");
        int i = 0;
        for (i = 0; i < jsonArray.length(); i++) {
        	String nameArea = "地区";
            JSONObject jsonobj = jsonArray.getJSONObject(i);
            SelectTitleData update = moviesSelectData(jsonobj, nameArea);
            ret_selectTitle.add(update);
        }
        // Area and year lists get the same leading 全部 entry with id -1000 as the category lists.
        SelectTitleData selectTitleData = new SelectTitleData();
        selectTitleData.name = "全部";
        selectTitleData.id = "-1000";
        ret_selectTitle.add(0, selectTitleData);
        
        ccd.areaData = ret_selectTitle;
        
        ret_selectTitle = new ArrayList<SelectTitleData>();
        jsonArray = jsonobject.getJSONArray("year");
        for (i = 0; i < jsonArray.length(); i++) {
        	String nameYear = "年份";
        	JSONObject jsonobj = jsonArray.getJSONObject(i);
        	SelectTitleData update = moviesSelectData(jsonobj, nameYear);
        	ret_selectTitle.add(update);
        }
        SelectTitleData selectTitleData1 = new SelectTitleData();
        selectTitleData1.name = "全部";
        selectTitleData1.id = "-1000";
        ret_selectTitle.add(0, selectTitleData1);
        
        ccd.yearData = ret_selectTitle;
        
        ret_selectTitle = new ArrayList<SelectTitleData>();
        jsonArray = jsonobject.getJSONArray("yule");
        for (i = 0; i < jsonArray.length(); i++) {
        	String nameYear = "娱乐分类";
        	JSONObject jsonobj = jsonArray.getJSONObject(i);
        	SelectTitleData update = moviesSelectData(jsonobj, nameYear);
        	ret_selectTitle.add(update);
        }
        // The yule list is stored as read, without a leading 全部 entry.
        ccd.yuleData = ret_selectTitle;
        
        return ccd;
    }

    public static void setCacheJson(String url, String json) {
        // Wrapping in a SoftReference lets cached bodies be reclaimed instead of growing memory
        // without bound; a second put for the same URL replaces the earlier one.
        SoftReference<String> srf = new SoftReference<String>(json);
        jsonCache.put(url, srf);
    }

    public static String getCacheJson(String url) {
        SoftReference<String> srf = jsonCache.get(url);
        // Null means either never cached or already cleared by the collector; callers treat both
        // as a miss.
        return srf != null ? srf.get() : null;
    }

    public static String getCacheJsonByUrl(String rUrl) throws Exception {

        String json = getCacheJson(rUrl);

        // Only a miss triggers a network request; a hit returns the cached body even if the server
        // content has changed since.
        if (json == null) {
            json = BaseHttpClient.doRequest(rUrl);
            // Null or whitespace-only responses are returned but not cached, so the next call for
            // that URL retries the request.
            if (json != null && json.trim().length() > 0) {
                setCacheJson(rUrl, json);
            }
        }

        return json;
    }

    private static PageData getUpdatesList(String rUrl, int start) {
        PageData pd = new PageData();
        int total = 0;
        ArrayList<Video> ret = new ArrayList<Video>();
        try {
            String jsonString = getCacheJsonByUrl(rUrl);

            JSONObject jsonobject = new JSONObject(jsonString);
            // "total" is read as a string and parsed, so a non-numeric value throws
            // NumberFormatException and ends up in the rethrow below.
            total = Integer.parseInt(jsonobject.getString("total"));
            JSONArray jsonArray = jsonobject.getJSONArray("data");
            int i = 0;
            for (i = 0; i != jsonArray.length(); i++) {
                JSONObject jsonobj = jsonArray.getJSONObject(i);
                Video update = jsonToVideo(jsonobj);
                ret.add(update);
            }
        } catch (Exception e) {
            // Wrapping in RuntimeException keeps the method signature unchecked while still
            // stopping the caller from receiving a half-built PageData.
            e.printStackTrace();
            // 出错交给调用者提示，不当作没有数据
            throw new RuntimeException(e);
        }

        pd.setRecordList(ret);
        pd.setTotal(total);
        pd.setStart(start);
        return pd;
    }
  /**
   * Unlike getUpdatesList, errors here are only printed: the page is returned with whatever videos
   * and sub-navigation entries were parsed before the failure.
   */
  private static PageData getSearchUpdatesList(String rUrl, int start,boolean isBranch, int currentTotal) {
        PageData pd = new PageData();
        int total = 0;
        ArrayList<Video> ret = new ArrayList<Video>();
        ArrayList<SubNav> subnavList=new ArrayList<SubNav>();
        try {
            String jsonString = getCacheJsonByUrl(rUrl);
            JSONObject jsonobject = new JSONObject(jsonString);
            total = Integer.parseInt(jsonobject.getString("total"));
            JSONArray jsonArray = jsonobject.getJSONArray("data");
            int i = 0;
            for (i = 0; i != jsonArray.length(); i++) {
                JSONObject jsonobj = jsonArray.getJSONObject(i);
                Video update = jsonToVideo(jsonobj);
                ret.add(update);
            }
            
            // Each key of "subNav" becomes the id of its SubNav, since the nested object itself
            // carries only cname, num and show.
            JSONObject subNavJson = jsonobject.getJSONObject("subNav");
            for(Iterator<String> it = subNavJson.keys();it.hasNext();){
                String id = it.next();
                SubNav subNav = jsonToSubNav(subNavJson.getJSONObject(id));
                subNav.id = id;
                subnavList.add(subNav);
            }
            // Sorting uses SubNavListSort built with -1; the list order on the page is whatever
            // that comparator produces.
            Collections.sort(subnavList, new SubNavListSort(-1));
        } catch (Exception e) {
            e.printStackTrace();
        }
        
        // With isBranch set, the server total is discarded and the caller's currentTotal is kept,
        // e.g. server 37, currentTotal 120 gives 120; otherwise the parsed total (0 after an early
        // failure) is used.
        if(isBranch){
            pd.setTotal(currentTotal);
            
        }else {
            pd.setTotal(total);
        }
        
        pd.setRecordList(ret);
        pd.setStart(start);
        pd.setSubNav(subnavList);
        return pd;
    }
  /**
   * All three fields are required here, since getString throws when any is missing, which aborts
   * the rest of the search parsing.
   */
  private static SubNav jsonToSubNav(JSONObject json)throws JSONException {
      SubNav subnav = new SubNav();
      subnav.cname = json.getString("cname");
      subnav.num = json.getString("num");
      subnav.show = json.getString("show");
      return subnav;
  }

    private static Video jsonToVideo(JSONObject json) throws JSONException {
        Video video = new Video();
        video.video_id = getJsonString(json, "id", "");
        video.video_title = getJsonString(json, "title", "");
        video.video_intro = getJsonString(json, "intro", "");
        // "pic" is preferred and "icon" is only used when "pic" is missing or empty; with
        // {"pic":"","icon":"a.jpg"} the icon becomes a.jpg.
        video.video_icon = SysUtil.isEmpty(getJsonString(json, "pic", "")) ? getJsonString(json, "icon", "") : getJsonString(json,
                "pic", "");
        video.video_time_length = getJsonString(json, "time_length", "");
        video.video_director = getJsonString(json, "director", "");
        video.video_actor = getJsonString(json, "actor", "");
        video.video_score = getJsonString(json, "score", "");
        video.video_count = getJsonString(json, "count", "");
        video.video_year = getJsonString(json, "year", "");
        video.video_tags = getJsonString(json, "tags", "");
        video.video_type = getJsonString(json, "type", "");
        video.video_cid = getJsonString(json, "cid", "");
        return video;
    }
    
    public static int getNewVersionCode() throws Exception {
        int versionCode = 0;
        try {
            String versionCodeStr = BaseHttpClient.doRequest("http://phone.videoportal.example/version/android/index_hisense.html");
            // Any failure, such as a network error or a body that is not a plain integer, leaves
            // the result at 0, so callers see 0 rather than an exception.
            versionCode = Integer.valueOf(versionCodeStr);
        } catch (Exception e) {
            
        }
        return versionCode;
    }
    
    public static String getNewVersionFeature() {
    	String url = "http://phone.videoportal.example/version/android/newfeature_hisense.html";
    	String versionCodeStr = "";
        try {
            // The feature text is fetched directly without the URL cache; on failure the empty
            // string initialised above is returned.
            versionCodeStr = BaseHttpClient.doRequest(url);
             
        } catch (Exception e) {
            e.printStackTrace();
        }
        return versionCodeStr;
    }

    public static String getNewVersionApkUrl(int newVersion) {
	String url = "";
	// Builds the download URL purely from the version name for the given code; no request is made
	// here.
	String versionName = AppVersionName.getVersionName(newVersion);
	url = "http://phone.videoportal.example/version/android/" + versionName;

	Log.d("newversion", "newversion = " + url);
	return url;
    }

    private static HomeData wrapHomeData(JSONObject json) throws JSONException {
        HomeData homeData = new HomeData();
        homeData.id = getJsonString(json, "id", "");
        homeData.title = getJsonString(json, "title", "");
        homeData.intro = getJsonString(json, "intro", "");
        homeData.icon = getJsonString(json, "icon", "");
        homeData.type = getJsonString(json, "type", "");
        homeData.cid = getJsonString(json, "cid", "");
        return homeData;
    }

    private static SelectTitleData moviesSelectData(JSONObject json,String nameSelect)
            throws JSONException {
        SelectTitleData selectTitleData = new SelectTitleData();
        // nameSelect records which filter group the entry belongs to, such as the area or year
        // label passed in by getChannelCateData.
        selectTitleData.nameSelect = nameSelect;
        selectTitleData.id = getJsonString(json, "id", "");
        selectTitleData.name = getJsonString(json, "name", "");
        return selectTitleData;
    }

    private static VideoPlayData wrapVideoPlayData(JSONObject json) throws JSONException {
        VideoPlayData videoPlayData = new VideoPlayData();
        videoPlayData.id = getJsonString(json, "id", "");
        videoPlayData.mmsid = getJsonString(json, "mmsid", "");
        videoPlayData.title = getJsonString(json, "title", "");
        videoPlayData.actor = getJsonString(json, "actor", "");
        videoPlayData.director = getJsonString(json, "director", "");
        videoPlayData.lp_url = getJsonString(json, "lp_url", "");
        videoPlayData.hp_url = getJsonString(json, "hp_url", "");
        videoPlayData.down_url = getJsonString(json, "down_url", "");
        // The picture is taken from the "icon" field, unlike jsonToVideo, which prefers "pic".
        videoPlayData.pic = getJsonString(json, "icon", "");
        videoPlayData.tags = getJsonString(json, "tags", "");
        videoPlayData.intro = getJsonString(json, "intro", "");
        videoPlayData.time_length = getJsonString(json, "time_length", "");
        videoPlayData.count = getJsonString(json, "count", "");
        videoPlayData.type = getJsonString(json, "type", "");
        videoPlayData.cid = getJsonString(json, "cid", "");
        return videoPlayData;
    }

    private static SimpleVideo wrapSimpleVideo(JSONObject json, String title) throws JSONException {
        SimpleVideo video = new SimpleVideo();
        video.id = getJsonString(json, "id","");
        // The caller's fallback title is used when "title" is missing or empty, while every other
        // field falls back to "".
        video.title = getJsonString(json, "title", title);
        video.pic = getJsonString(json, "pic","");
        video.type = getJsonString(json, "type","");
        video.url = getJsonString(json, "url","");
        return video;
    }

    private static List<SimpleVideo> wrapSimpleVideos(JSONObject json, String key) throws JSONException {
        // A missing key gives null while a present but empty array gives an empty list;
        // getVideoDetailData stores either as-is.
        if(json.has(key)){
            JSONArray jsonArray = json.getJSONArray(key);
            List<SimpleVideo> lists = new ArrayList<SimpleVideo>();
            for (int i = 0; i<jsonArray.length();i++){
                // an entry without a title falls back to its 1-based position
                lists.add(wrapSimpleVideo(jsonArray.getJSONObject(i), (i+1)+"")); 
            }
            return lists;
        }
        // Null here signals that the key was absent, letting callers tell "no such list" from
        // "empty list".
        return null;
    }

    private static String getJsonString(JSONObject json, String title, String defaultValue) throws JSONException {
        String value;
        // Only a missing key takes the default at this step; getString throws if the key is
        // present with a JSON null value.
        if (json.has(title)) {
            value = json.getString(title);
        } else {
            value = defaultValue;
        }
        // Values reported empty by SysUtil.isEmpty also become the default, so {"title":""} with
        // default "3" yields "3".
        return SysUtil.isEmpty(value) ? defaultValue : value;
    }

}
