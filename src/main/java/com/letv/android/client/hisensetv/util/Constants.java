/*
 * Holds shared string and int constants: content-type and channel codes, result codes with the
 * messages shown for them, response key names, and URL templates for the partner video API and the
 * ppup account service. There is no state or behaviour. Callers fill the templates with
 * String.format, and the positional specifiers such as %1$s fix which argument lands in which path
 * or query slot.
 */
package com.letv.android.client.hisensetv.util;

public class Constants {

    /**
     * Content-type codes. DBManager also uses the value of CONTENT_TYPE_WWW, "2", as the download
     * status that means finished.
     */
    public static final String CONTENT_TYPE_YSK = "1";
    public static final String CONTENT_TYPE_WWW = "2";

    /**
     * DBManager reuses CHANNEL_OTHER, "3", as the video_control_type that marks rows belonging to
     * the download list.
     */
    public static final String CHANNEL_OTHER = "3";
    public static final String CHANNEL_TV = "5";
    public static final String CHANNEL_CARTOON = "6";
    public static final String CHANNEL_MOVIE = "4"; 
    public static final String CHANNEL_TELECASTINGPAGE = "77"; // 全频道主页
    public static final String CHANNEL_ENTERTAIMENTPAGE = "86"; // 娱乐
    
    public static final String FLURRY_API_KEY = "YOUR_FLURRY_API_KEY";
    
    /**
     * Result codes are compared as strings, so "1" and "0" must be matched as text, not parsed as
     * numbers.
     */
    public final static String RESULT_RETURN_SUCCESS = "1";
    public final static String RESULT_RETURN_FAIL = "0";

    /**
     * The error codes carry a letter prefix, so they never collide with "1" or "0". Each
     * RESULT_*_INFO string holds the message shown for the code above it.
     */
    public final static String RESULT_NETWORK_ERROR = "c2"; // 网络异常

    public final static String RESULT_PARAM_ERROR = "c3"; // 参数错误
    public final static String RESULT_PARAM_ERROR_INFO = "您的输入有误，请重新输入！";

    public final static String RESULT_OTHER_ERROR = "c4";
    public final static String RESULT_OTHER_ERROR_INFO = "您的操作有误，请重试！";

    /**
     * 荟萃页显示区域
     */
    public static final String KEY_VIDEO = "video";
    public static final String KEY_LIKE_LIST = "l_list";
    public static final String KEY_STANDARD_LIST = "v800";
    public static final String KEY_HIGH_LIST = "v1300k";
    public static final String KEY_720P_LIST = "v720p";
    public static final String KEY_1080P_LIST = "v1080p";
    public static final String KEY_FREE_LIST = "free";

    public static final String LETV_BASE_URL = "http://www.vendor.example";
   
    public static final String HOTWORDS_URL = "http://phone.vendor.example/partner/so/hotkeywords/list/num/15";
    public static final String INDEX_URL = "http://phone.vendor.example/partner/home/videos";
    /**
     * Channel 86 is fixed in the path. xid and order fill %s slots, but start and num are %d, so
     * they must be integer types or String.format throws IllegalFormatConversionException.
     * Example: format(FUNNY_URL, "1", "2", 0, 20) ends in /start/0/num/20.
     */
    public static final String FUNNY_URL = "http://phone.vendor.example/partner/channel/86/xid/%1$s/order/%2$s/start/%3$d/num/%4$d";

    
    /**
     * 首页等列表页
     */
    public static final String CHANNEL_URL = "http://phone.vendor.example/partner/channel/%1$s/type/%2$s/area/%3$s/year/%4$s/sort/%5$s/start/%6$d/num/%7$d";
    
    /**
     * 搜索页 
     */
    public static final String SEARCH_URL = "http://phone.vendor.example/partner/so/keyword/%1$s/cate/%2$s/order/%3$s/start/%4$d/num/%5$d";
  
    /**
     * 分类页
     */
    public static final String CATE_URL = "http://phone.vendor.example/partner/channel/type/alllist";

    /**
     * 详情页url
     */
    public static final String DETAIL_YSK_URL = "http://phone.vendor.example/partner/videodetail/ysk/%1$s";
    
    /**
     * Takes a single string argument, appended as the last path segment.
     */
    public static final String DETAIL_WWW_URL = "http://phone.vendor.example/partner/videodetail/www/%1$s";
 
    /**
     * ppup接口
     */
    public final static String KEY_RESULT = "result";//返回结果
    public final static String KEY_EXPIREDDATE = "expireddate";//当前剩余天数
    public final static String KEY_LASTEXPIREDDATE = "lastexpireddate";//不延期时，剩余天数
    public final static String KEY_INFO = "info";//返回信息
    public final static String KEY_USER_ID = "uid";//账户名
    
    public static final int UC_CODE_LOGINED_RICH = 3;// 登陆后信息完整
    public static final int UC_CODE_LOGOUT = 4;// 注销
    public static final int UC_CODE_LOGINED = 5;// 登录后信息不完整
	
	 /**
     * 系统信息反馈地址
     */
    public static final String URL_SYSINFO = "http://app.vendor.example/android/feedback.php";
    
    /**
     * ppup登录
     */
    public static final String PPUP_LOGIN = "http://app.vendor.example/ppup/index.php?mod=client&ctl=login&act=login&did=%1$s&cid=%2$s&pid=%3$s&uniqueid=%4$s&uid=%5$s&pwd=%6$s";
    /**
     * The parameterised PPUP templates share their first five positional arguments, did, cid, pid,
     * uniqueid and uid, in that order. Extra values take %6$s and %7$s, so every call passes the
     * same leading five.
     */
    public static final String PPUP_RECHARGECONSUME = "http://app.vendor.example/ppup/index.php?mod=client&ctl=rechargeconsume&act=rechargeconsume&did=%1$s&cid=%2$s&pid=%3$s&uniqueid=%4$s&uid=%5$s&cardnum=%6$s&cardpwd=%7$s";
    /**
     * Has no format specifiers and is used as it stands.
     */
    public static final String PPUP_SYSINFO = "http://app.vendor.example/ppup/static/client/partnersysinfo.html";
    public static final String PPUP_QUERYPAY = "http://app.vendor.example/ppup/index.php?mod=client&ctl=querypay&act=querypay&did=%1$s&cid=%2$s&pid=%3$s&uniqueid=%4$s&uid=%5$s";
    public static final String PPUP_QUERYPLAY = "http://app.vendor.example/ppup/index.php?mod=client&ctl=queryplay&act=queryplay&did=%1$s&cid=%2$s&pid=%3$s&uniqueid=%4$s&uid=%5$s";
    public static final String PPUP_MODIFYPWD = "http://app.vendor.example/ppup/index.php?mod=client&ctl=modifypwd&act=modifypwd&did=%1$s&cid=%2$s&pid=%3$s&uniqueid=%4$s&uid=%5$s&pwd=%6$s&newpwd=%7$s";
    public static final String PPUP_LOGOUT = "http://app.vendor.example/ppup/index.php?mod=client&ctl=logout&act=logout&did=%1$s&cid=%2$s&pid=%3$s&uniqueid=%4$s&uid=%5$s";

    public static void main(String[] args) {

    }

}
