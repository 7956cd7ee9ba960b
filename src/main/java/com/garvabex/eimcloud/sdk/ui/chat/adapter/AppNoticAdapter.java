/*
 * Fills a list of app notice messages. setData swaps in the caller's list, and getView inflates or
 * reuses a row through a Holder kept in the view tag. It shows the avatar, the name, the content
 * after full-width to half-width conversion and symbol filtering, a formatted time and an unread
 * marker. setData does not refresh the list, so the caller must call notifyDataSetChanged
 * afterwards.
 */
package com.garvabex.eimcloud.sdk.ui.chat.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.garvabex.batianimsdk.R;
import com.garvabex.eim.framework.db.model.MessageVO;
import com.garvabex.eim.framework.image.AvatarUtil;
import com.garvabex.eim.framework.util.JidUtil;

import garvabex.plugin.CTPTimeFormat;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 应用通知适配器
 */
public class AppNoticAdapter extends BaseAdapter{

    /**
     * The list starts empty so getCount returns 0 before setData; passing null to setData makes
     * getCount throw.
     */
    List<MessageVO> data = new ArrayList<MessageVO>();
    LayoutInflater inflater;
    Context context;

    public AppNoticAdapter(Context con)
    {
        inflater = LayoutInflater.from(con);
        this.context = con;
    }

    /**
     * Stores the caller's list reference itself and triggers no redraw.
     */
    public void setData(List<MessageVO> data) {
        this.data = data;
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public Object getItem(int position) {
        // A position past the end gives null, not an exception: size 3, position 3 gives null.
        // getView would then throw on that null.
        return data.size() - 1 >= position ? data.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @SuppressLint({ "SimpleDateFormat",
            "InflateParams" })
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Holder holder;

        // Views are looked up once per inflated row; reused rows take the Holder from the tag.
        if (convertView == null) {
            // Inflated with a null parent, which is why the InflateParams lint warning is
            // suppressed.
            convertView = inflater.inflate(R.layout.listitem_app_notice, null);

            holder = new Holder();

            holder.avatar = (ImageView) convertView
                    .findViewById(R.id.app_notic_item_imageview);
            holder.name = (TextView) convertView.findViewById(R.id.app_notic_name);
            holder.context = (TextView) convertView.findViewById(R.id.app_notic_content);
            holder.unReadImageView = (ImageView) convertView
                    .findViewById(R.id.app_unread_num_red);
            holder.timeTextView = (TextView) convertView
                    .findViewById(R.id.app_notice_time_textview);
            holder.ibtn_more = (ImageButton) convertView
                    .findViewById(R.id.ibtn_more);

            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }

        final MessageVO obj = (MessageVO) getItem(position);
        setAvatar(holder.avatar, obj);

        String name = obj.getName();
        holder.name.setText(name);

        // Null message content throws in ToDBC.
        String strContext = ToDBC(obj.getMsgContent());
        holder.context.setText(stringFilter(strContext));
        String strTime = "";
        // A time of 0 or less shows an empty string.
        if (obj.getCreateTime() > 0) {
            strTime = CTPTimeFormat.formatTime(obj.getCreateTime(), System.currentTimeMillis(), 4);
        }
        holder.timeTextView.setText(strTime);
        // A status above 0 counts as read and hides the red marker; 0 or less shows it.
        if (obj.getStatus() > 0) {
            holder.unReadImageView.setVisibility(View.GONE);
        } else {
            holder.unReadImageView.setVisibility(View.VISIBLE);
        }
        return convertView;
    }

    private void setAvatar(ImageView image, MessageVO vo) {
        // The default icon is set first so a reused row does not show the previous avatar while
        // the new one loads.
        image.setImageResource(R.drawable.appinform_default_icon);
        AvatarUtil.displayAvatar(3, JidUtil.getUserName(vo.getFromJID()), image);
    }

    class Holder {
        ImageView avatar;
        TextView name;
        TextView context;
        TextView timeTextView;
        ImageView unReadImageView;
        ImageButton ibtn_more;
    }

    /**
     * 全角转半角
     *
     * @param input
     * @return
     */
    public static String ToDBC(String input) {
        char[] c = input.toCharArray();
        for (int i = 0; i < c.length; i++) {
            // U+3000, the ideographic space, becomes an ASCII space.
            if (c[i] == 12288) {
                c[i] = (char) 32;
                continue;
            }
            // Full-width forms 65281 to 65374 shift down by 65248 to ASCII 33 to 126; for example
            // '！' (65281) becomes '!' (33).
            if (c[i] > 65280 && c[i] < 65375)
                c[i] = (char) (c[i] - 65248);
        }
        return new String(c);
    }

    /**
     * <p>
     * Description:(替换通知类
     * 【】！：『』符号)
     * </p>
     *
     * @param str
     * @return
     */
    public static String stringFilter(String str) {
        // After ToDBC, '！' and '：' are already half-width, so those two replacements matter only
        // when this is called on its own. 【】 lie outside that range and are mapped here, 『』 are
        // removed, and trim strips the ends.
        str = str.replaceAll("【", "[").replaceAll("】", "]").replaceAll("！", "!")
                .replaceAll("：", ":");
        String regEx = "[『』]"; // 清除掉特殊字符
        Pattern p = Pattern.compile(regEx);
        Matcher m = p.matcher(str);
        return m.replaceAll("").trim();
    }
}
