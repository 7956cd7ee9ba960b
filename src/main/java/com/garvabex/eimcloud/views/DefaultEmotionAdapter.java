/*
 * Supplies a page of static emoticon images plus a trailing delete icon to a grid or list.
 * Construction loads the shared explanation lines from an asset once, then fills this adapter's
 * bitmap list for its range. Each image comes from a static cache keyed by emotion number, or is
 * decoded and then cached. Positions map to emotion numbers through getEmotionIndex, and the
 * static explains array and explainsMap map an emotion number to its label line and back.
 */
package com.garvabex.eimcloud.views;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.XmlResourceParser;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.garvabex.batianimsdk.R;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

import org.apache.http.util.EncodingUtils;

public class DefaultEmotionAdapter extends BaseAdapter {

    /** 表情正则 */
    public final static String EMOTION_REX = "\\[(.*?)]";

    /** 表情图 */
    private List<Bitmap> emotions = new ArrayList<Bitmap>();

    /** context */
    private Context context;

    /** 图片数量 */
    private int imgCount;

    /** 开始图片id */
    private int from;

    /** 结束图片id */
    private int to;

    /** 图片释义 */
    private String[] exp;

    /** 表情释义 */
    public static String[] explains;

    /** 表情图片缓存 */
    public static Hashtable<Integer, Bitmap> emotionsMap = new Hashtable<>();

    /** 释义和图片位置匹配 */
    public static Hashtable<String, Integer> explainsMap;

    /**
     * 构造方法
     *
     * @param context 上下文对象
     * @param from    起始图片
     * @param to      结束图片
     */
    public DefaultEmotionAdapter(Context context, int from, int to) {
        this.context = context;
        // The count includes the delete icon: from 0 and to 20 give 21 positions, twenty images
        // for numbers 0 to 19 and the delete icon last.
        this.imgCount = to - from + 1;
        this.from = from;
        this.to = to;
        // One label per image, excluding the delete icon, so 20 slots in that example.
        exp = new String[imgCount - 1];
        // Loaded only while explains is null; if reading fails it stays null, explainsMap stays
        // empty, and the next construction tries again.
        if (explains == null) {
            explains = ReadAllLines("emotion/explain.txt");
            explainsMap = new Hashtable<String, Integer>();
            if (explains != null) {
                for (int i = 0; i < explains.length; i++) {
                    // Keys are trimmed lines and values are their zero-based line numbers, which
                    // loadEmotionBitmap uses as emotion numbers; a duplicate line keeps its last
                    // index.
                    explainsMap.put(explains[i].trim(), i);
                }
            }
        }
        loadEmotionBitmap(context);
    }

    /**
     * 清除缓存
     */
    public void clearCacheEmotions() {
        // These bitmaps are the same objects held in the static emotionsMap, so those cache
        // entries become recycled and are decoded again the next time any adapter loads them.
        for (Bitmap emo : emotions) {
            emo.recycle();
        }
        emotions.clear();
    }

    /**
     * load bitmap
     *
     * @param context 上下文对象
     */
    private void loadEmotionBitmap(Context context) {
        Bitmap bitmap;
        String path;
        int i = 0;
        for (int j = from; j < to; j++) {
            try {
                // A recycled cached bitmap is treated as missing and replaced with a freshly
                // decoded one.
                if (emotionsMap.containsKey(j)
                        && !emotionsMap.get(j).isRecycled()) {
                    bitmap = emotionsMap.get(j);
                } else {
                    path = "emotion/" + j + "@2x.png";
                    InputStream in = context.getAssets().open(path);
                    try {
                        bitmap = BitmapFactory.decodeStream(in);
                    } finally {
                        in.close();
                    }
                    emotionsMap.put(j, bitmap);
                }
                emotions.add(bitmap);
                // i advances only when the image loads, so a failed asset shifts later labels down
                // one slot.
                exp[i++] = explains[j];
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        try {
            // The delete icon is not cached and is appended after the range images.
            InputStream in = context.getAssets().open("emotion/del.png");
            try {
                bitmap = BitmapFactory.decodeStream(in);
            } finally {
                in.close();
            }
            emotions.add(bitmap);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * read all lines
     *
     * @param fileName 路径名称
     * @return 表情配置数组
     */
    private String[] ReadAllLines(String fileName) {
        // Reads the whole asset into one buffer sized by available, decodes it as UTF-8 and splits
        // it on CRLF; any exception yields null.
        String[] res = null;
        try {
            InputStream in = context.getAssets().open(fileName);
            // get length
            int length = in.available();
            // new byte
            byte[] bytes = new byte[length];
            // read
            in.read(bytes);
            // close
            in.close();
            // read string
            String str = EncodingUtils.getString(bytes, "UTF-8");
            // split by lines
            res = str.split("\r\n");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return res;
    }

    /**
     * get emotion index.
     *
     * @param index 当前位置
     * @return 表情集合中显示的表情index
     */
    public int getEmotionIndex(int index) {
        // Converts a position to an emotion number: from 20 and position 3 give 23.
        return index + from;
    }

    /**
     * get count
     *
     * @return 表情总数
     */
    @Override
    public int getCount() {
        return imgCount;
    }

    /**
     * get item
     *
     * @param location 当前位置
     * @return 固定返回null
     */
    @Override
    public Object getItem(int location) {
        return null;
    }

    /**
     * get item id
     *
     * @param id id
     * @return 固定返回0
     */
    @Override
    public long getItemId(int id) {
        return 0;
    }

    /**
     * get view
     *
     * @param location 当前位置
     * @param view     root view
     * @param parent   parent view
     * @return 根View
     */
    @SuppressLint("InflateParams")
    @Override
    public View getView(int location, View view, ViewGroup parent) {
        ViewHolder holder;
        if (view == null) {
            XmlResourceParser parser = context.getResources().getLayout(
                    R.layout.listitem_emotion);
            view = LayoutInflater.from(context).inflate(parser, null);
            holder = new ViewHolder();
            holder.ivEmotion = (ImageView) view.findViewById(R.id.imgEmotion);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }

        // The last position shows the delete icon appended during loading.
        holder.ivEmotion.setImageBitmap(emotions.get(location));

        return view;
    }

    /**
     * 临时存放表情的对象
     *
     */
    public class ViewHolder {

        /** 表情图 */
        ImageView ivEmotion;
    }
}
