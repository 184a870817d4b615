/*
 * Builds every server address once, when the class is first used. The configured host plus an
 * optional port gives HOST, and ApiHost and WebHost hang off it. The remaining constants are
 * either paths relative to ApiHost or full addresses. RestClient uses ApiHost as Retrofit's base
 * URL, so a relative path passed to it resolves under /api/, while a full address is used as it
 * is.
 */
package com.qualevo.latte_core.net;

import com.qualevo.latte_core.app.ConfigKeys;
import com.qualevo.latte_core.app.Latte;

/**
 * The app server's addresses, built from the host given to Latte.withApiHost. The system
 * property "latte.api.port" points them at another port; without it the host is used as given.
 */
public final class APihost {

    /**
     * Runs during class initialisation, so Latte must be configured with withApiHost before
     * anything touches this class. Otherwise the thrown exception surfaces as
     * ExceptionInInitializerError, and every later use fails with NoClassDefFoundError. With host
     * H and latte.api.port set to 8080, HOST is H:8080; with the property unset, HOST is just H.
     */
    private static final String HOST = Latte.<String>getConfiguration(ConfigKeys.API_HOST)
            + (System.getProperty("latte.api.port") == null ? "" : ":" + System.getProperty("latte.api.port"));

    /**
     * Ends with a slash, which Retrofit requires of a base URL and which makes a relative path
     * such as user/register resolve to H/api/user/register.
     */
    public static final String ApiHost = HOST + "/api/";
    /**
     * Base for web pages rather than API calls; of the entries below, only MALL_GOODS_DETAILS
     * builds on it.
     */
    public static final String WebHost = HOST + "/page/";
    public static final String CIRCLE_VERSION = "1.0";
    public static final String CALLPHONT = "4008000000";

    // Account, sign-in and discover calls, joined to ApiHost by their callers.
    public static final String SEND_VER_MESGSAGE = "user/sendvermessage";
    public static final String SEND_VER_MESGSAGE_RES = "user/sendvermessageres";
    public static final String REGISTER = "user/register";
    public static final String PASSWORD_LOGIN = "user/passwordlogin";
    public static final String PHONE_LOGIN = "user/phonelogin";
    public static final String NEWWXLOGIN = "user/newwxlogin";
    public static final String WXBIND = "user/wxbind";
    public static final String LOGOUT = "user/logout";
    public static final String UpdateRCToken = "user/updatercToken";
    public static final String UpdateUMengDeviceToken = "user/updateumengdevicetoken";
    public static final String checkiscertification = "user/checkiscertification";
    public static final String GetUserList = "discover/getuserlist";
    public static final String getjoborderlist = "discover/getjoborderlist";
    public static final String getadlistbydiscoverbanner = "discover/getadlistbydiscoverbanner";
    public static final String getworkclasschoosepanel = "discover/getworkclasschoosepanel";
    public static final String GETCRAFTSHOWDETAIL = "discover/getcraftshowdetail";
    public static final String RELEASECRAFTSHOW = "discover/releasecraftshow";
    public static final String GETHOMEDATA = "home/gethomedata";

    // Mall calls, used as whole addresses.
    public static final String MALL_BANNER = ApiHost + "mall/banner";
    /**
     * Already absolute, so Retrofit ignores its base URL for these. Each value is fixed at class
     * load and keeps whatever port was set at that time.
     */
    public static final String MALL_INS_SHOPPING_CART_NUM = ApiHost + "mall/cart/num";
    public static final String MALL_COUPON = ApiHost + "mall/coupon";
    public static final String MALL_COUPON_DETAIL = ApiHost + "mall/coupon/detail";
    public static final String MALL_MALL_REC = ApiHost + "mall/rec";
    public static final String MALL_MAIN_CLASSIFY = ApiHost + "mall/mainclassify";
    public static final String MALL_ALL_CLASSIFY = ApiHost + "mall/allclassify";
    public static final String MALL_CLASSIFY = ApiHost + "mall/classify";
    public static final String MALL_CLASSIFY_SCREEN = ApiHost + "mall/classify/screen";
    public static final String MALL_BRAND = ApiHost + "mall/brand";
    public static final String MALL_SEARCH = ApiHost + "mall/search";
    public static final String MALL_SEARCH_HOT = ApiHost + "mall/search/hot";
    public static final String MALL_GOODS = ApiHost + "mall/goods";
    /**
     * Names a page under /page/ rather than an API call.
     */
    public static final String MALL_GOODS_DETAILS = WebHost + "mall/goods_details.html";
    public static final String MALL_INS_SHOPPING_CART = ApiHost + "mall/cart";
    public static final String MALL_Q_SHOPPING_CART = ApiHost + "mall/cart/list";
    public static final String MALL_DEL_SHOPPING_CART = ApiHost + "mall/cart/delete";
    public static final String MALL_ADDRESS = ApiHost + "mall/address";
    public static final String MALL_ADDRESS_EDITOR = ApiHost + "mall/address/edit";
    public static final String MALL_ADDRESS_DELETE = ApiHost + "mall/address/delete";
    public static final String MALL_ORDER = ApiHost + "mall/order";
    public static final String MALL_ORDERS_NUM = ApiHost + "mall/order/num";
    public static final String MALL_ORDERS_PAY = ApiHost + "mall/order/pay";
    public static final String MALL_ORDER_CANCEL = ApiHost + "mall/order/cancel";
    public static final String MALL_ORDER_RECEIEVE = ApiHost + "mall/order/receive";

    // Circle calls, used as whole addresses.
    public static final String TRENDSLIST = ApiHost + "circle/trends";
    /**
     * Like the mall entries, each circle address embeds HOST as read at class load, so changing
     * the configured host or port later leaves them unchanged.
     */
    public static final String USERTRENDSLIST = ApiHost + "circle/trends/user";
    public static final String CIRCLETRENDSLIST = ApiHost + "circle/trends/circle";
    public static final String TRENDSMY = ApiHost + "circle/trends/my";
    public static final String TRENDSPOST = ApiHost + "circle/trends/post";
    public static final String TRENDSREPLY = ApiHost + "circle/reply";
    public static final String DELETETREND = ApiHost + "circle/trends/delete";
    public static final String LIKELIST = ApiHost + "circle/like";
    public static final String CANCELLIKE = ApiHost + "circle/like/cancel";
    public static final String COLLECTION = ApiHost + "circle/collection";
    public static final String CANCELCOLLECTION = ApiHost + "circle/collection/cancel";
    public static final String CLIQUECIRCLE = ApiHost + "circle/concern";
    public static final String CANCELCONCERN = ApiHost + "circle/concern/cancel";
    public static final String GETCIRCLELIST = ApiHost + "circle/list";
    public static final String USERLIST = ApiHost + "circle/users";
    public static final String CIRCLERANK = ApiHost + "circle/rank";
    public static final String FANSLIST = ApiHost + "circle/fans";
    public static final String UNREADMSG = ApiHost + "circle/msg/unread";
    public static final String MSGREAD = ApiHost + "circle/msg/read";
}
