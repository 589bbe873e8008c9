/*
 * Holds app-wide run settings in one eagerly created instance: a debug switch defaulting to true
 * and the server environment defaulting to PRD, which ConfigNetwork reads when it is first built.
 */
package com.ralvelix.volunteercenter.config;

public class ConfigVolunteerCenter {

    private static ConfigVolunteerCenter instance = new ConfigVolunteerCenter();

    /** 是否调试 **/
    private boolean debug = true;

    /** 运行的环境 **/
    private NetType environment = NetType.PRD;

    /**
     * 加密开关
     */
    public static final boolean isEncryptOpen = false;

    public static ConfigVolunteerCenter getInstance() {
        return instance;
    }

    private ConfigVolunteerCenter(){
    }

    /**
     * 设置是否调试
     */
    public void setDebug(boolean debug) {
        this.debug = debug;
    }
    public boolean isDebug() {
        return debug;
    }

    /**
     * 返回当前运行环境
     */
    public NetType getEnvironment(){
        return environment;
    }

    /**
     * 设置当前运行环境
     */
    public void setEnvironment(NetType netType){
        // A change here reaches ConfigNetwork only before that object is first created or through
        // a later call to its setUrl.
        this.environment = netType;
    }

    /**
     * 网络类型
     */
    public enum NetType {
        PRD,
        PRE,
        SIT,
        DEV
    }
}
