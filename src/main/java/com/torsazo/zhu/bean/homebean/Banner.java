/*
 * Plain holder for one home banner, with getter and setter pairs for pic and url and no checks.
 */
package com.torsazo.zhu.bean.homebean;

/**
 * 首页轮播图：图片地址 pic，点击打开 url。
 */
public class Banner {
    private String pic;
    private String url;

    public String getPic() {
        return pic;
    }

    public void setPic(String pic) {
        this.pic = pic;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
