package com.android.library.parsers;

/**
 * 把服务器返回的字符串解析成业务对象
 *
 * @param <T>
 */
public abstract class BaseParser<T> {

    /**
     * 解析，出错时抛出异常（库会把状态置为PARSE_ERROR）
     *
     * @param s 服务器返回的字符串
     * @return
     * @throws Exception
     */
    public abstract T parse(String s) throws Exception;

    /**
     * 库调用的解析入口
     */
    public T baseParse(String s) throws Exception {
        return parse(s);
    }
}
