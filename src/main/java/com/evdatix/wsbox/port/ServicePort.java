/*
 * Holds the backend URL strings the app requests, each built by joining a base address with a
 * path.
 */
package com.evdatix.wsbox.port;

public class ServicePort {
    /**
     * Every endpoint below is concatenated from API once, when the class loads. Reassigning API
     * afterwards does not change them. API comes from the system property "wsbox.api" when it is set.
     */
    public static String API = System.getProperty("wsbox.api", "https://api.example");

    /**
     * Version prefix shared by the API endpoints; the help, download and web-page addresses join
     * API directly without it.
     */
    private static String PORT = "/Api/V1.0/";
    /**
     * With PORT inserted, POST_LOGIN ends in /Api/V1.0/Account/SignIn.
     */
    public static String POST_LOGIN = API + PORT + "Account/SignIn";//登录接口
    public static String POST_REGISTER = API + PORT + "Account/Register";
    /**
     * Entries ending in "=" or "?" expect the caller to append a value or query string; for
     * example, GET_REGISTER_CODE plus a phone number yields GetRegisterCode?phone= followed by
     * that number.
     */
    public static String GET_REGISTER_CODE = API + PORT + "Account/GetRegisterCode?phone=";
    public static String GET_RESET_PWD_CODE = API + PORT + "Account/GetResetPasswordCode?phone=";
    public static String POST_RESET_PWD = API + PORT + "Account/ResetPassword";
    public static String POST_CHANGE_PWD = API + PORT + "Account/ChangePassword";
    public static String GET_VIDEO_LIST = API + PORT + "Video?";
    public static String GET_ARTICAL_LIST = API + PORT + "Article?";
    public static String POST_FEEDBACK = API + PORT + "Article?";
    public static String GET_HELP_URL = API + "/Help?app=YOUR_APP_ID";
    public static String GET_VISON_STATE = API + PORT + "Global/Version";
    /**
     * DOWNLOAD_APP is the only final endpoint here; every other field can be reassigned at run
     * time.
     */
    public static final String DOWNLOAD_APP = API + "/Download/Android?App=YOUR_APP_ID";
    public static String GET_FANS_DATA = API + PORT + "Rank?";
    public static String GET_CARDS_DATA = API + PORT + "Card";
    public static String GET_JOKE_DATA = API + PORT + "Joke?";
    public static String WEB_PAGE_MAIN = API + "/ADEmbedding/Index";
    public static String WEB_PAGE_TOP_ADS = API + "/ADEmbedding/TopAD";
    public static String WEB_PAGE_BOTTOM_ADS = API + "/ADEmbedding/BottomAD";
    public static String WEB_PAGE_PREVIEW = API + "/ADEmbedding/Preview";
    public static String WEB_PAGE_SHARE = API + "/Article/Share";
    public static String WEB_PAGE_COLLECT_DATA = API + "/ADEmbedding/Statistics?";
    public static String GET_BANNER_LISTS = API + PORT + "Global/BannerList";
    public static String UPLOAD_HEADIMAGE = API + PORT + "Upload/HeadImage?userId=";
    public static String POST_ADD_FANS = API + PORT + "Fans";
    /**
     * Already carries type=fansIdList, so callers append only the userId value.
     */
    public static String GET_ADDFANS_HISTORY = API + PORT + "Fans?type=fansIdList&userId=";
    public static String POST_SET_TOP = API + PORT + "TopMost";
    public static String GET_ADE_LISTS = API + PORT + "ADEmbedding/Get?";
    public static String POST_CHANGE_USER_INFO = API + PORT + "UserInfo";
    public static String GET_ADE_EXPOSURE = API + PORT + "ADEmbedding?";
}
