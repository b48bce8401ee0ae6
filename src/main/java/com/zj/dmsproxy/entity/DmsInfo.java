package com.zj.dmsproxy.entity;

/**
 * @Description dms配置信息
 **/
public class DmsInfo {
    /**
     * 配置文件中的dms地址
     */
    private String url;

    /**
     * 配置文件中的调用来源
     */
    private String from;

    /**
     * 注解上的dms信息名
     */
    private String infoName;

    /**
     * 拼接后的真实地址
     */
    private String realUrl;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getFrom() {
        return from;
    }

    public void setFrom(String from) {
        this.from = from;
    }

    public String getInfoName() {
        return infoName;
    }

    public void setInfoName(String infoName) {
        this.infoName = infoName;
    }

    /**
     * Built from url, infoName and from, e.g. url +
     * "?info_name=USER&business_name=getList&from=test" for infoName user and from test.
     */
    public String getRealUrl() {
        return realUrl;
    }

    public void setRealUrl(String realUrl) {
        this.realUrl = realUrl;
    }
}
