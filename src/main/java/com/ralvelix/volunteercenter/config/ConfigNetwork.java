/*
 * Builds the server URLs the app calls from the environment chosen in ConfigVolunteerCenter. One
 * lazily created instance reads that environment once, in its constructor. setUrl then picks a
 * host and its base path and appends each service's segment to fill the public URL fields. Callers
 * read those fields after getConfigNetwork, and calling setUrl again overwrites all of them for
 * another environment.
 */
package com.ralvelix.volunteercenter.config;

import com.ralvelix.volunteercenter.utils.log.LogUtils;

/**
 * 网络请求设置工具类
 */
public final class ConfigNetwork {
    // 以下为网络参数的配置
    private static ConfigNetwork instance;

    /**
     * 默认编码
     */
    public static final String ENCODE = "UTF-8";
    /**
     * 连接超时
     */
    public static final int CONNECT_TIME_OUT = 10 * 3000;
    /**
     * 读取数据包超时
     */
    public static final int SO_TIME_OUT = 10 * 3000;


    /*****************入口ip地址***********************/

    public static String dev_ip = "http://www.test-server.example";
    /**
     * These host fields are public and not final, but only domain picks up a later reassignment.
     */
    public static String sit_ip = "http://www.test-server.example";
    public static String pre_ip = "http://www.test-server.example";
    public static String prd_ip = "http://www.app-server.example";


    /**
     * 域名
     **/
    public String domain;

    /**
     * NB接口基础url
     **/
    private static final String devHeadUrl = dev_ip +"/ralvelix-web-mobile/";
    /**
     * The four head URLs are built once at class initialisation, in text order after the host
     * fields. Moving them above those fields would join null into them, and changing a host field
     * later does not change them.
     */
    private static final String sitHeadUrl = sit_ip +"/ralvelix-web-mobile/";
    private static final String preHeadUrl = pre_ip +"/ralvelix-web-mobile/";
    private static final String prdHeadUrl = prd_ip +"/ralvelix-web-mobile/";

    /**
     * The bare base path; every service URL below is this value plus one segment from ServiceUrl.
     */
    public String nbBaseUrl;

    /**
     * 用户服务url
     **/
    public String userUrl;
    /**
     * facePageQuery服务url
     **/
    public String facePageQuery;
    /**
     * 职位信息
     **/
    public String postion;
    /**
     * 活动信息
     **/
    public String activity;
    /**
     * 助力善心
     **/
    public String goodDeedUrl;

    /**
     * 爱心捐赠
     */
    public String donateUrl;

    /**
     * 紧急求助
     */
    public String urgentUrl;


    /**
     * 本class对应服务的地址
     **/
    interface ServiceUrl {
        /**
         * 用户服务地址
         **/
        String userServiceUrl = "user/";
        /**
         * facePageQuery服务地址
         **/
        String facePageQuery = "facePageQuery/";
        /**
         * 职位信息
         **/
        String position = "activity/";
        /**
         * 活动信息
         **/
        String activity = "activity/";
        /**
         * 助力善心
         **/
        String goodDeed = "nice/";
        /**
         * 爱心捐赠
         **/
        String donate = "donate/";
        /**
         * 紧急求助
         */
        String urgent = "emergency/";
    }


    /**
     * The environment is read only here. setEnvironment must therefore run before the first
     * getConfigNetwork call, or setUrl must be called again afterwards.
     */
    private ConfigNetwork() {
        ConfigVolunteerCenter.NetType netType = ConfigVolunteerCenter.getInstance().getEnvironment();
        setUrl(netType);
    }

    /**
     * Creates the instance on the first call and returns that same object on every later call.
     */
    public static ConfigNetwork getConfigNetwork() {
        if (null == instance) {
            instance = new ConfigNetwork();
        }

        return instance;
    }

    public void setUrl(ConfigVolunteerCenter.NetType netType) {
        LogUtils.d("---------------------use " + netType.name() + "environment");
        String usedHeadUrl ;

        // PRD, PRE and SIT each select their own host and base path; anything else, including DEV,
        // falls to the dev pair.
        if (ConfigVolunteerCenter.NetType.PRD.equals(netType)) {
            domain = prd_ip;
            usedHeadUrl = prdHeadUrl;
        } else if (ConfigVolunteerCenter.NetType.PRE.equals(netType)) {
            domain = pre_ip;
            usedHeadUrl = preHeadUrl;
        } else if (ConfigVolunteerCenter.NetType.SIT.equals(netType)) {
            domain = sit_ip;
            usedHeadUrl = sitHeadUrl;
        } else {
            domain = dev_ip;
            usedHeadUrl = devHeadUrl;
        }
        nbBaseUrl = usedHeadUrl;
        userUrl = usedHeadUrl + ServiceUrl.userServiceUrl;
        facePageQuery = usedHeadUrl + ServiceUrl.facePageQuery;
        // ServiceUrl.position and ServiceUrl.activity are both "activity/", so postion and
        // activity end up holding the same URL.
        postion = usedHeadUrl + ServiceUrl.position;
        activity = usedHeadUrl + ServiceUrl.activity;
        goodDeedUrl = usedHeadUrl + ServiceUrl.goodDeed;
        donateUrl = usedHeadUrl + ServiceUrl.donate;
        urgentUrl = usedHeadUrl + ServiceUrl.urgent;
    }
}
