package com.android.library.model;

/**
 * 服务器返回的 code / message；code 为 "1" 表示成功
 */
public class CodeMessageModel extends BusinessBean {

    private static final long serialVersionUID = 1L;

    public String code;

    public String message;

    public String getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }
}
