/*
 * Plain holder for the home page reply, with getter and setter pairs for vip, notice and banner.
 */
package com.torsazo.zhu.bean.homebean;

import java.util.List;

/**
 * 首页数据 (/home/banner): membership level, notices and banners.
 */
public class Data {
    /** 会员等级 "0".."4" */
    private String vip;
    /** 公告 */
    private List<Notice> notice;
    /** 轮播图 */
    private List<Banner> banner;

    /**
     * Returns the level string as stored, with no check that it falls in the range given above.
     */
    public String getVip() {
        return vip;
    }

    public void setVip(String vip) {
        this.vip = vip;
    }

    public List<Notice> getNotice() {
        return notice;
    }

    public void setNotice(List<Notice> notice) {
        this.notice = notice;
    }

    public List<Banner> getBanner() {
        return banner;
    }

    public void setBanner(List<Banner> banner) {
        this.banner = banner;
    }
}
