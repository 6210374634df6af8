package com.android.library.http;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

/**
 * 把对象以java序列化的方式存为目录 directory（DiskCache 的目录，默认 Config.getResponesCacheDir()）下以key为名的文件
 */
public class SerializeHelper {

    public static final SerializeHelper instance = new SerializeHelper();

    private SerializeHelper() {
    }

    /**
     * 保存对象，目录不存在时创建
     */
    public void serialize(String directory, String key, Object obj) throws IOException {
        File dir = new File(directory);
        if (!dir.exists() && !dir.mkdirs()) {
            throw new IOException("can not create " + dir);
        }
        // Written to a temporary file first, so a reader never sees a half-written entry.
        File tmp = new File(dir, key + ".tmp");
        ObjectOutputStream oos = new ObjectOutputStream(new FileOutputStream(tmp));
        try {
            oos.writeObject(obj);
        } finally {
            oos.close();
        }
        File file = new File(dir, key);
        if (!tmp.renameTo(file)) {
            file.delete();
            if (!tmp.renameTo(file)) {
                throw new IOException("can not write " + file);
            }
        }
    }

    /**
     * 读取对象，文件不存在时返回null
     */
    public Object deserialize(String directory, String key) throws IOException, ClassNotFoundException {
        File file = new File(directory, key);
        if (!file.exists()) {
            return null;
        }
        ObjectInputStream ois = new ObjectInputStream(new FileInputStream(file));
        try {
            return ois.readObject();
        } finally {
            ois.close();
        }
    }
}
