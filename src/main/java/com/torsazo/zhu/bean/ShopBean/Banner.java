/*
 * Plain holder for one shop banner: setters fill picture and url, and getters return them
 * unchanged.
 */
package com.torsazo.zhu.bean.ShopBean;

/**
 * 商城轮播图：图片地址 picture，点击打开 url。
 */
public class Banner {
    private String url;
    private String picture;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getPicture() {
        return picture;
    }

    public void setPicture(String picture) {
        this.picture = picture;
    }
}
