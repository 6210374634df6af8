/*
 * Plain holder for one home notice; title and content are set and read through plain getters and
 * setters.
 */
package com.torsazo.zhu.bean.homebean;

/**
 * 首页公告：标题在轮播里显示，点开看内容。
 */
public class Notice {
    private String title;
    private String content;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
