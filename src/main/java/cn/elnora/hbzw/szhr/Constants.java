/*
 * Holds the app-wide constants: server base addresses for several environments, request codes,
 * string keys for stored or passed values, and small integer codes for list loading and item
 * positions. Most fields are compile-time literals, which Java inlines at each use without loading
 * this class. STORAGE_PERMISSION and STORAGE_PATH are not literals, so reading either one
 * initializes the class. That runs the STORAGE_PATH expression, which needs
 * GzhApplication.onCreate to have set applicationContext already.
 */
package cn.elnora.hbzw.szhr;

import android.Manifest;

/**
 * @describe 常量
 */

public class Constants {
    public static final String WECHAT_APP_ID = "";// 微信APPID
    /**
     * Base addresses for each environment. Nothing here chooses one, so changing environment means
     * changing which constant the caller reads.
     */
    public static final String APP_URL = "https://oauth2.service-hub.example/";
    public static final String APP_TEST_URL = "http://192.168.100.220:8819/";
    public static final String BASE_URL2 = "http://192.168.200.86:8810/";

    public static final String APP_DEMO_URL = "http://oauth2.demo.vendor-a.example:15301/";
    public static final String APP_EASY_BAN_TEST_URL = "http://oauth2.vendor-b.example/";
    public static final String APP_EASY_BAN_PRO_URL = "https://oauth2.city-portal.example/";
    public static final String BASE_DEMO_URL = "http://gateway.demo.vendor-a.example:15301";
    public static final String BASE_GZH_DEMO_URL = "http://mgmt.demo.vendor-b.example:15301/api/";
    public static final String EASY_BAN_URL = "http://203.0.113.18:22580/api/";
    public static final String EASY_BAN_TEST_URL = "http://mgmt.vendor-b.example/api/";
    public static final String EASY_BAN_PRO_URL = "https://mgmt.city-portal.example/api/";
    public static final String EASY_BAN_WEB_PRO_URL = "https://static.city-portal.example/";
    public static final String APP_GZH_DEMO_URL = "http://oauth2.demo.vendor-b.example:15301/";
    public static final String APP_EASY_BAN_URL = "http://203.0.113.18:22580/api";

    public static final String GZH_APP_URL = "https://oauth2.city-portal.example/";
    public static final String GZH_URL = "https://mgmt.city-portal.example/api/";
    /**
     * Request codes sent with activity launches and permission requests, then matched in the
     * result callbacks to tell which request has come back.
     */
    public static final int REQUEST_CODE_SCAN = 123;
    public static final int INTENT_REQ_CAMERA = 10001;
    public static final int INTENT_REQ_ALBUM = 10002;
    public static final int REQ_CAMERA_PERMISSIONS = 10002;
    public static final int REQ_FILE_PERMISSIONS = 10003;
    /**
     * Kept as an array so it can be passed as-is to a runtime permission request, which takes a
     * String[] and asks for both permissions together.
     */
    public static final String[] STORAGE_PERMISSION = {
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE
    };
    /**
     * Runs once, when the class is first initialized. If GzhApplication.applicationContext is
     * still null at that point, this throws NullPointerException and the class fails to
     * initialize.
     */
    public static final String STORAGE_PATH = GzhApplication.applicationContext.getExternalCacheDir().getAbsolutePath();
    /**
     * Keys and tags compared by their string value. Renaming a field is harmless, but changing its
     * value breaks any stored data or receiver that uses the old value.
     */
    public static final String KEY_USERINFO = "KEY_USERINFO";
    public static final String SJT_FLAG = "SJT_FLAG";
    public static final String KEY_IM_UUID = "KEY_IM_UUID";
    public static final String KEY_BAIDU_FACE = "BAIDU_FACE";
    public static final String AREA_CODE = "AREA_CODE";
    public static final String GRAY_FLAG = "GRAY_FLAG";
    public static final String AREA_NAME = "AREA_NAME";
    public static final String SEARCH_MESSAGE_WORD = "SEARCH_WORD";
    public static final String CARING_MODE_FLAG = "CARING_MODE_FLAG";
    public static final String GROUP_INFO_CHANGE = "group_info_change";
    public static final String GROUP_DETAIL_CHANGE = "group_detail_change";
    public static final String GROUP_NUM_CHANGE = "group_num_change";
    public static final String GROUP_NOTICE_CHANGE = "group_notice_change";
    public static final String REAL_NAME_AGREEMENT = "http://static.city-portal.example/privacy/realname.html";
    public static final String PRIVACY = "http://static.city-portal.example/privacy/privacy.html";
    public static final String AGREEMENT = "http://static.city-portal.example/privacy/agreement.html";
    public static final String ONE_MINUTE = "http://www.citylife.example/introduce/index.html";
    public static final String MSG_BASE_URL = "http://h5.citylife.example/#/pages/news/news?category=1";
    /**
     * Kept as strings, like GzhApplication.lat and lng. A caller that needs numbers parses them,
     * for example Double.parseDouble("37.077977").
     */
    public static final String XINGTAI_CENTER_LATITUDE = "37.077977";
    public static final String XINGTAI_CENTER_LONGITUDE = "114.510561";
    public static final String GROUP_TRENDS_CHANGE = "group_trends_change";
    public static final String LOCATION_DENIED = "user_denied_location";

    //socket广播
    public static final String SOCKET_BROADCAST_ACTION = "hejin.socket";
    public static final String SOCKET_PUSH = "socket_push";
    public static final String SOCKET_PUSH_DATA = "socket_push_data";
    public static final String CHANGE_PHONE_VERIFY = "change_phone";
    public static final String CHANGE_PHONE_NEW_VERIFY = "change_phone_new";
    public static final String KEY_USER_UUID = "KEY_USER_UUID";
    public static final String KEY_USER_NAME = "KEY_USER_NAME";
    public static final String KEY_TYPE = "KEY_TYPE";
    public static final String APKNAME = "gzh";

    public static final String SEARCH_WORD = "SEARCH_WORD";
    public static final String KEY_SOURCE = "KEY_SOURCE";
    /**
     * Preference keys that GzhApplication.LocationThread writes only after reverse geocoding
     * succeeds.
     */
    public static final String LONGITUDE = "longitude";
    public static final String LATITUDE = "latitude";
    /**
     * UUID, IM_UUID, TOKEN, USER_PHONE and USER_IDCARD are among the keys
     * GzhApplication.clearUserInfo removes.
     */
    public static final String UUID = "uuid";
    public static final String IM_UUID = "im_uuid";
    public static final String TOKEN = "token";
    public static final String USER_AVATAR = "user_avatar";
    public static final String USER_LEVEL = "user_level";
    public static final String USER_SCORE_CHANGE = "user_score_change";
    public static final String USER_NAME = "user_name";
    public static final String NICKNAME = "nickName";
    public static final String USER_PHONE = "user_phone";
    public static final String USER_IDCARD = "user_idcard";
    public static final String USER_AUTOGRAPH = "user_autograph";
    public static final String ACCOUNT = "account";
    public static final String USER_TYPE = "USER_TYPE";
    /**
     * Key for the TaskInfo JSON that GzhApplication.initTaskInfo creates or refreshes on each
     * start.
     */
    public static final String USER_TASK = "USER_TASK";
    public static final String USER_USCC = "USER_USCC";
    /**
     * Zero-padded codes compared as strings, so "2" or "1" would not match "02" or "01".
     */
    public static final String TYPE_GROUP = "02";
    public static final String TYPE_USER = "01";
    public static final String TYPE_ADD_PERSON = "TYPE_ADD_PERSON";
    public static final String TYPE_CREATE ="TYPE_CREATE";
    public static final String LEGAL_REGISTER_VERIFY = "app_legal_person_reg";
    public static final String LEGAL_LOGIN_VERIFY = "app_legal_person";
    public static final String SELF_LOGIN_VERIFY = "app";
    public static final String RESET_PASSWORD_VERIFY = "reset_password";
    /**
     * Tells a list request whether to replace the data (0) or append to it (1).
     */
    public static final int REFRESH = 0;
    public static final int LOADMORE = 1;
    public static final int CARD_AUTO = 0;
    public static final int CARD_HANDLE = 1;


    /**
     * Zero-based, so ITEM_n equals n minus one: ITEM_ONE is 0 and ITEM_EIGHT is 7. This lines them
     * up with list positions.
     */
    public static final int ITEM_ONE = 0;
    public static final int ITEM_TWO = 1;
    public static final int ITEM_THREE = 2;
    public static final int ITEM_FOUR = 3;
    public static final int ITEM_FIVE = 4;
    public static final int ITEM_SIX = 5;
    public static final int ITEM_SEVEN = 6;
    public static final int ITEM_EIGHT = 7;

}
