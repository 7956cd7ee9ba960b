/*
 * Keeps the list of installed plugin descriptions in one shared instance. The list is filled
 * either directly or from a JSON config file in the app's private bundles directory. reload needs
 * setContext to have been called first, because it resolves the file through that context. Read,
 * I/O and parse errors are printed and leave the list empty or partial rather than throwing.
 */
package core.org.spark.apkplug.frameworkImpl;

import android.content.Context;

import com.garvabex.org.osgi.framework.Bundle;
import com.garvabex.org.osgi.framework.IConfigManager;

import core.org.spark.apkplug.install.BundleInfo;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BundleConfigManager implements IConfigManager {
    private static BundleConfigManager INSTANCE = new BundleConfigManager();
    private List<Bundle> bundles;
    private Context context;

    private BundleConfigManager() {
        bundles = new ArrayList<Bundle>();
    }

    public void setContext(Context context) {
        this.context = context;
    }

    @Override
    public List<Bundle> listConfigs() {
        // Returns a copy, so callers can iterate or change it without touching the held list.
        return new ArrayList<Bundle>(bundles);
    }

    public void replaceBundles(List<? extends Bundle> arr) {
        bundles.clear();
        if (arr != null)
            bundles.addAll(arr);
    }

    /**
     * Entries are appended to the current list, not replacing it. An entry that fails to parse, or
     * that fromJson returns as null, is skipped and the rest still load.
     */
    public void loadBundles(JSONArray arr) {
        if (arr != null) {
            for (int i = 0, len = arr.length(); i < len; i++) {
                try {
                    BundleInfo info = BundleInfo.fromJson(arr.getJSONObject(i));
                    if (info != null)
                        bundles.add(info);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Clearing first keeps a reload from duplicating entries. A missing or unparseable file leaves
     * the list empty, because loadBundles ignores a null array.
     */
    public void reload() {
        bundles.clear();
        JSONArray arr = readConfigFile(getConfigFile(context));
        loadBundles(arr);
    }

    /**
     * The file must hold a JSON object with a "data" array. A missing file or a parse failure
     * returns null. If reading fails partway, whatever bytes were read are still parsed.
     */
    public  JSONArray readConfigFile(File file) {
        JSONArray result = null;
        if (file.exists()) {
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            BufferedInputStream input = null;
            final byte[] buf = new byte[4096];
            try {
                input = new BufferedInputStream(new FileInputStream(file));
                int len = -1;
                while ((len = input.read(buf)) != -1) {
                    baos.write(buf, 0, len);
                }
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                if (input != null) {
                    try {
                        input.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
            String context = new String(baos.toByteArray(), Charset.forName("utf-8"));
            try {
                result = new JSONObject(context).getJSONArray("data");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return result;
    }

    public static synchronized BundleConfigManager getInstance() {
        return INSTANCE;
    }

    public static File getConfigFile(Context context) {
        File parent = context.getDir("bundles", Context.MODE_PRIVATE);
        if (!parent.exists())
            parent.mkdirs();
        // The returned file may not exist yet; readConfigFile checks for that before reading.
        File configFile = new File(parent, "plugins.conf");
        return configFile;
    }
}
