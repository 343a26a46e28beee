/*
 * Collects the string keys used to build request parameters and to read server responses, grouped
 * by purpose: device and app fields, privacy flags, the code, message and data envelope, event
 * fields, complaint reasons, server configuration and ad content fields. Each value is a wire
 * name, so editing a value changes what is sent or parsed, while renaming a constant only affects
 * Java callers. As static final String constants they are inlined into callers at compile time, so
 * dependent code must be recompiled after an edit.
 */
package com.td.core.constants;

import org.jetbrains.annotations.NotNull;

public final class RequestKeys {

    /**
     * Singleton in the style of a Kotlin object; the keys are static, so callers never need this
     * instance to read them.
     */
    @NotNull
    public static final RequestKeys INSTANCE = new RequestKeys();

    private RequestKeys() { }

    /**
     * Key values are case-sensitive and kept exactly as spelled, mixing camelCase such as
     * appVersion with short lower-case names such as ifa, so a lookup must copy each value rather
     * than derive it from the constant name.
     */
    @NotNull
    public static final String IFA = "ifa";
    /**
     * 应用当前版本名称
     */
    @NotNull
    public static final String APP_VERSION = "appVersion";
    /**
     * SDK版本名称
     */
    @NotNull
    public static final String SDK_VERSION = "sdkVersion";

    /**
     * user agent
     */
    @NotNull
    public static final String USER_AGENT = "ua";
    /**
     * 设备当前地理位置纬度
     */
    @NotNull
    public static final String LATITUDE = "lat";
    /**
     * 设备当前地理位置经度
     */
    @NotNull
    public static final String LONGITUDE = "lon";
    /**
     * 设备当前国家/地区
     */
    @NotNull
    public static final String COUNTRY = "country";
    /**
     * 设备当前地区
     */
    @NotNull
    public static final String REGION = "region";
    /**
     * 是否禁止追踪
     */
    @NotNull
    public static final String DO_NOT_TRACK = "dnt";
    /**
     * 是否限制广告追踪
     */
    @NotNull
    public static final String LIMIT_AD_TRACKING = "lmt";
    /**
     * 设备当前IPv4地址
     */
    @NotNull
    public static final String IP = "ip";
    /**
     * 设备当前IPv6地址
     */
    @NotNull
    public static final String IPV6 = "ipv6";
    /**
     * 设备类型
     */
    @NotNull
    public static final String DEVICE_TYPE = "devicetype";
    /**
     * 手机厂商
     */
    @NotNull
    public static final String MAKE = "make";
    /**
     * 手机型号
     */
    @NotNull
    public static final String MODEL = "model";
    /**
     * 操作系统类型
     */
    @NotNull
    public static final String OS = "os";
    /**
     * 操作系统版本号
     */
    @NotNull
    public static final String OS_VERSION = "osv";
    /**
     * 硬件版本
     */
    @NotNull
    public static final String HARDWARE_VERSION = "hwv";
    /**
     * The device height and width keys are the single letters h and w, distinct from
     * AD_UNIT_HEIGHT, AD_UNIT_WIDTH and the image and creative size keys further down.
     */
    @NotNull
    public static final String HEIGHT = "h";
    @NotNull
    public static final String WIDTH = "w";
    /**
     * 像素密度
     */
    @NotNull
    public static final String PPI = "ppi";
    /**
     * 像素点比例
     */
    @NotNull
    public static final String PIXEL_RATIO = "pxratio";
    /**
     * 是否支持JS
     */
    @NotNull
    public static final String JS = "js";
    /**
     * 是否启用device geo fetching
     */
    @NotNull
    public static final String GEO_FETCH = "geofetch";
    /**
     * FlashPlayer版本
     */
    @NotNull
    public static final String FLASH_VERSION = "flashver";
    /**
     * 设备语言设置
     */
    @NotNull
    public static final String LANGUAGE = "language";
    /**
     * 运营商名称
     */
    @NotNull
    public static final String CARRIER = "carrier";
    /**
     * 运营商移动国家码和移动网络码
     */
    @NotNull
    public static final String MCC_MNC = "mccmnc";
    /**
     * 连接类型
     */
    @NotNull
    public static final String CONNECTION_TYPE = "connectiontype";
    @NotNull
    public static final String DID = "did";
    @NotNull
    public static final String DPID = "dpid";
    @NotNull
    public static final String MAC = "mac";
    @NotNull
    public static final String GDPR = "gdpr";
    @NotNull
    public static final String COPPA = "coopa";
    /**
     * ccpa字段
     */
    @NotNull
    public static final String US_PRIVACY = "us_privacy";

    /**
     * 解析后端返回的默认参数
     */
    @NotNull
    public static final String CODE = "code";
    /**
     * MESSAGE and DATA join CODE to form the default envelope parsed from backend responses, so a
     * parser finds those parts only under these exact names.
     */
    @NotNull
    public static final String MESSAGE = "message";
    @NotNull
    public static final String DATA = "data";

    /**
     * Identifier keys use camelCase here (applicationId, placementId, requestId), while the bid
     * keys further down use lower-case bidid and the bare id, so the spellings cannot be derived
     * from one pattern.
     */
    @NotNull
    public static final String EVENT_TYPE = "eventType";
    @NotNull
    public static final String APPLICATION_ID = "applicationId";
    @NotNull
    public static final String TIMESTAMP = "timestamp";
    @NotNull
    public static final String PLACEMENT_ID = "placementId";
    @NotNull
    public static final String REQUEST_ID = "requestId";
    @NotNull
    public static final String PRICE = "price";
    @NotNull
    public static final String RS_KEY = "rs";
    /**
     * ad unit width
     */
    @NotNull
    public static final String AD_UNIT_WIDTH = "adUnitWidth";
    /**
     * ad unit height
     */
    @NotNull
    public static final String AD_UNIT_HEIGHT = "adUnitHeight";
    /**
     * complaint 广告不播放
     */
    @NotNull
    public static final String NOT_PLAYING = "notPlaying";
    /**
     * complaint 音效问题
     */
    @NotNull
    public static final String SOUND_PROBLEMS = "soundProblems";
    /**
     * complaint 误导性内容以及非法内容
     */
    @NotNull
    public static final String MISLEADING = "misleading";
    /**
     * complaint 欺诈
     */
    @NotNull
    public static final String FRAUD = "fraud";

    /**
     * server response
     */
    @NotNull
    public static final String BID_URL = "bidUrl";
    /**
     * Configuration URL keys; feedBackReportUrl keeps an upper-case B, and a lookup using any
     * other casing will not match it.
     */
    @NotNull
    public static final String CRASH_REPORT_URL = "crashReportUrl";
    @NotNull
    public static final String FEEDBACK_REPORT_URL = "feedBackReportUrl";
    @NotNull
    public static final String EVENT_REPORT_URL = "eventReportUrl";
    @NotNull
    public static final String REWARD_CALLBACK_URL = "rewardCallbackUrl";
    /**
     * Refresh and cache setting keys, listed in the same server response group as the URL keys.
     */
    @NotNull
    public static final String AUTO_REFRESH = "autoRefresh";
    /**
     * ad refresh time
     */
    @NotNull
    public static final String REFRESH_PACING = "refreshPacing";
    /**
     * ad cache time
     */
    @NotNull
    public static final String AD_CACHE_TIME = "adCacheTime";
    /**
     * Click and tracking keys: clicktrackers and imptrackers are all lower-case, unlike clickUrl.
     */
    @NotNull
    public static final String CLICK_URL = "clickUrl";
    @NotNull
    public static final String FALLBACK = "fallback";
    @NotNull
    public static final String CLICK_TRACKERS = "clicktrackers";
    @NotNull
    public static final String IMP_TRACKERS = "imptrackers";

    /**
     * AD_ID's value is the generic key id, not adId, and bidid is lower-case.
     */
    @NotNull
    public static final String BID_ID = "bidid";
    @NotNull
    public static final String AD_ID = "id";
    @NotNull
    public static final String ADM = "adm";
    @NotNull
    public static final String VIDEO_VAST = "videoVast";
    @NotNull
    public static final String REWARD_NAME = "rewardName";
    @NotNull
    public static final String REWARD_NUMBER = "rewardNumber";
    /**
     * 采用服务器回调方式
     */
    @NotNull
    public static final String IS_SERVER_CALLBACK = "isServerCallback";
    /**
     * IMAGE_HIGH (imageHigh) and IMAGE_HEIGHT (imageHeight) are separate keys with separate
     * values, and merging them would change which field is read; the creative keys use Height, not
     * High.
     */
    @NotNull
    public static final String IMAGE_WIDTH = "imageWidth";
    @NotNull
    public static final String IMAGE_WIDTH_MIN = "imageWidthMin";
    @NotNull
    public static final String IMAGE_HIGH = "imageHigh";
    @NotNull
    public static final String IMAGE_HIGH_MIN = "imageHighMin";
    @NotNull
    public static final String CREATIVE_HEIGHT = "creativeHeight";
    @NotNull
    public static final String CREATIVE_WIDTH = "creativeWidth";
    @NotNull
    public static final String IMAGE_URL = "imageUrl";
    @NotNull
    public static final String IMAGE_HEIGHT = "imageHeight";
    @NotNull
    public static final String CTA_TEXT = "ctaText";
    @NotNull
    public static final String DESCRIPTION = "description";
    @NotNull
    public static final String RATING = "rating";
    @NotNull
    public static final String TITLE = "title";
    @NotNull
    public static final String ICON_URL = "iconUrl";
    /**
     * 激励userId
     */
    @NotNull
    public static final String USER_ID = "userId";
}
