/*
 * Keeps a map from package name to version in memory, loaded once from the properties file in the
 * constructor. contains, get, put and remove work only on that in-memory copy until save writes
 * the whole set back over the file. The static load methods build a Properties from a file or from
 * a byte array.
 */
package core.org.spark.apkplug.util;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Properties;

/**
 * 已安装插件的版本记录（包名 = 版本），保存在一个 properties 文件里。
 */
public class PluginConfig {

    private final File file;

    private final Properties properties;

    public PluginConfig(String path) {
        file = new File(path);
        // Read only here, so later changes to the file on disk are not seen by this object.
        properties = load(file);
    }

    public boolean contains(String packageName) {
        return properties.containsKey(packageName);
    }

    public String get(String packageName) {
        // Returns null when the package has no entry.
        return properties.getProperty(packageName);
    }

    public void put(String packageName, String version) {
        // Properties rejects null, so a null name or version throws NullPointerException.
        properties.setProperty(packageName, version);
    }

    public void remove(String packageName) {
        properties.remove(packageName);
    }

    public void save() {
        OutputStream out = null;
        try {
            out = new FileOutputStream(file);
            // Rewrites the whole file with every entry, headed by a date comment line. Errors,
            // such as a missing parent folder, are printed and not thrown.
            properties.store(out, null);
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * 文件不存在或读不出时返回空的 Properties。
     */
    public static Properties load(File file) {
        Properties p = new Properties();
        if (file.exists()) {
            InputStream in = null;
            try {
                in = new FileInputStream(file);
                p.load(in);
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                // The stream goes to ApkFileUtils.closeStream in finally whether or not loading
                // succeeded.
                ApkFileUtils.closeStream(in);
            }
        }
        return p;
    }

    public static Properties load(byte[] data) {
        Properties p = new Properties();
        // null data gives an empty set instead of an exception; read errors are printed.
        if (data != null) {
            try {
                p.load(new ByteArrayInputStream(data));
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return p;
    }
}
