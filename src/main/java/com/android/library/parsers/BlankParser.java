package com.android.library.parsers;

/**
 * 不做解析，原样返回字符串
 */
public class BlankParser extends BaseParser<String> {

    @Override
    public String parse(String s) throws Exception {
        return s;
    }
}
