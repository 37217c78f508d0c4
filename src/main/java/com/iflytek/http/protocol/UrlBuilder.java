/*
 * Builds request URLs by joining a base URL from a BaseUrlProvider with an endpoint name, a t
 * timestamp parameter and optional zip flags. The named getters are shorthands for the aspx form
 * with fixed endpoint names, and buildV5Url places the name under a v5 path instead. The base URL
 * is read on every call, so a provider that changes its value changes later URLs.
 */
package com.iflytek.http.protocol;

/**
 * URL构造器,用户向服务器请求的URL
 * 
 */
public class UrlBuilder {

    public interface BaseUrlProvider {
        public String getBaseUrl();
    }

    private BaseUrlProvider provider;

    /**
     * 构造器
     * 
     * @param bu
     *            Baseurl 提供器
     */
    public UrlBuilder(BaseUrlProvider bu) {
        provider = bu;

        // Checked after assignment, but the exception means no instance with a null provider is
        // ever returned, so getBaseUrl needs no check.
        if (null == provider) {
            throw new IllegalArgumentException("参数错误");
        }
    }

    /**
     * 返回BASEURL
     * 
     * @return BASEURL
     */
    private String getBaseUrl() {
        return provider.getBaseUrl();
    }

    public String getConfigUrl(String time, boolean daZip, boolean gunZip) {
        return buildAspxUrl("config", time, daZip, gunZip);
    }

    public String getOpenRingUrl(String time, boolean daZip, boolean gunZip) {

        return buildAspxUrl("OpenRingOrDiyRing", time, daZip, gunZip);
    }

    public String getLoginUrl(String time, boolean daZip, boolean gunZip) {
        return buildAspxUrl("login", time, daZip, gunZip);
    }
    
    public String getUserAdviceUrl(String time, boolean daZip, boolean gunZip) {
        return buildAspxUrl("useradvice", time, daZip, gunZip);
    }
    
    public String getDiyRingByTtsUrl(String time, boolean daZip, boolean gunZip) {
        return buildAspxUrl("diyringbytts", time, daZip, gunZip);
    }
    
    public String getTimeUrl(String time, boolean daZip, boolean gunZip) {
        return buildAspxUrl("gettime", time, daZip, gunZip);
    }
    
    public String getCategoryUrl(String time, boolean daZip, boolean gunZip) {
        return buildAspxUrl("querycategory", time, daZip, gunZip);
    }
    
    public String getModifyUserInfoUrl(String time, boolean daZip, boolean gunZip) {
        return buildAspxUrl("modifyuserinfo", time, daZip, gunZip);
    }
    
    public String getUserInfoUrl(String time, boolean daZip, boolean gunZip) {
        return buildAspxUrl("queryuserinfo", time, daZip, gunZip);
    }
    
    public String getResPageUrl(String time, boolean daZip, boolean gunZip) {
        return buildAspxUrl("queryrespage", time, daZip, gunZip);
    }
    
    public String buildAspxUrl(String path, String time, boolean daZip, boolean gunZip) {
        StringBuilder url = new StringBuilder();
        url.append(getBaseUrl());
        url.append(path);
        url.append(".aspx?");
        url.append("t");
        url.append("=");
        url.append(time);
        if (daZip) {
            url.append("&zipup=1");
        }
        if (gunZip) {
            url.append("&zipdown=1");
        }

        return url.toString();
    }
    
    public String buildV5Url(String path, String time, boolean daZip, boolean gunZip) {
        StringBuilder url = new StringBuilder();
        url.append(getBaseUrl());
        url.append("v5");
        url.append("/");
        url.append(path);
        url.append("?");
        url.append("t");
        url.append("=");
        url.append(time);
        if (daZip) {
            url.append("&zipup=1");
        }
        if (gunZip) {
            url.append("&zipdown=1");
        }

        return url.toString();
    }
}
