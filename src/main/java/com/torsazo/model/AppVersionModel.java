package com.torsazo.model;

/**
 * The server's latest app version. checkAppVersion offers url for download whenever
 * softwareVersion differs from the installed version name.
 */
public class AppVersionModel {
    /** 最新版本号，如 "1.2.3" */
    public String softwareVersion;
    /** 更新提示 */
    public String tip;
    /** 安装包下载地址 */
    public String url;
}
