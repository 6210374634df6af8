package com.android.library.util;

import com.android.library.controller.Config;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class FileUtil {

    /**
     * 日志文件名
     */
    private static final String LOG_FILE_NAME = "log.txt";

    /**
     * 在 Config.getAppDataRootDir() 下的日志文件末尾追加一行（带时间）；写失败只打印异常
     *
     * @param msg
     */
    public static synchronized void writeFile(String msg) {
        Writer writer = null;
        try {
            File dir = new File(Config.getAppDataRootDir());
            if (!dir.exists()) {
                dir.mkdirs();
            }
            String time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()).format(new Date());
            writer = new OutputStreamWriter(new FileOutputStream(new File(dir, LOG_FILE_NAME), true), "UTF-8");
            writer.write(time + " " + msg + "\n");
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (null != writer) {
                try {
                    writer.close();
                } catch (Exception ignore) {
                }
            }
        }
    }

    /**
     * 删除目录（含其中的全部文件和子目录）；也可删除单个文件
     *
     * @param path
     */
    public static void deleteDir(String path) {
        if (null == path) {
            return;
        }
        deleteFile(new File(path));
    }

    private static void deleteFile(File file) {
        if (file.isDirectory()) {
            File[] children = file.listFiles();
            if (null != children) {
                for (File child : children) {
                    deleteFile(child);
                }
            }
        }
        file.delete();
    }
}
