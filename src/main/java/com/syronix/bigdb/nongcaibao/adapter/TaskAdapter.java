/*
 * Lists TaskBean items, each with its date and content, and turns part of the content into a
 * coloured clickable link chosen by actionType. Types 1, 2 and 3 append a prompt and link its
 * verb. Type 4 links a phrase already in the content. Type 5 appends a plain request with no link,
 * and other values set no text on tv_field. Each span reports the TextView's id, which getView
 * sets to the row position, so the registered OnClickListener receives the row index.
 */
package com.syronix.bigdb.nongcaibao.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.syronix.bigdb.nongcaibao.R;
import com.syronix.bigdb.nongcaibao.bean.TaskBean;
import com.syronix.bigdb.nongcaibao.utils.CommonViewHolder;

import java.util.List;

public class TaskAdapter extends BaseAdapter {
    private List<TaskBean> datas;
    private Context context;

    public TaskAdapter(Context context, List<TaskBean> datas) {
        this.context = context;
        this.datas = datas;
    }

    @Override
    public int getCount() {
        return datas.size();
    }

    @Override
    public Object getItem(int position) {
        return datas.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // actionType selects which branch below builds the row text.
        TaskBean data = datas.get(position);
        int actionType = data.getActionType();
        CommonViewHolder holder = CommonViewHolder.getCommonViewHolder(convertView, context, R.layout.item_task);
        String time = data.getCreateTime();
        // Keeps the first ten characters, so a timestamp in yyyy-MM-dd HH:mm:ss form shows as its
        // yyyy-MM-dd part. createTime must not be null.
        if (time.length() > 10) {
            time = time.substring(0, 10);
        }
        holder.getView(R.id.tv_time, TextView.class).setText(time);

        if (actionType == 4) {//点击客户中心
            String str = data.getContent();
            String clickTxt = "客户中心";
            SpannableStringBuilder spannableString = new SpannableStringBuilder(str);
            ShuoMClickableSpan shuoMClickableSpan = new ShuoMClickableSpan();
            // indexOf returns -1 when the content lacks the phrase, and in that case no span is
            // set.
            int startIndex = str.indexOf(clickTxt);
            int endIndex = startIndex + clickTxt.length();
            if (startIndex >= 0) {
                spannableString.setSpan(shuoMClickableSpan, startIndex, endIndex, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            }
            // The movement method lets taps on the span reach ClickableSpan.onClick.
            holder.getView(R.id.tv_field, TextView.class).setMovementMethod(LinkMovementMethod.getInstance());
            holder.getView(R.id.tv_field, TextView.class).setText(spannableString);
            // The span's onClick reads this id back as the row position.
            holder.getView(R.id.tv_field, TextView.class).setId(position);
        } else if (actionType == 1) {
            String str = data.getContent()+",点击创建";
            String clickTxt = "创建";
            SpannableStringBuilder spannableString = new SpannableStringBuilder(str);
            ShuoMClickableSpan shuoMClickableSpan = new ShuoMClickableSpan();
            // The verb is appended above, so indexOf always finds it. If the content already
            // contains the verb, that earlier occurrence is the one linked.
            int startIndex = str.indexOf(clickTxt);
            int endIndex = startIndex + clickTxt.length();
            spannableString.setSpan(shuoMClickableSpan, startIndex, endIndex, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            holder.getView(R.id.tv_field, TextView.class).setMovementMethod(LinkMovementMethod.getInstance());
            holder.getView(R.id.tv_field, TextView.class).setText(spannableString);
            holder.getView(R.id.tv_field, TextView.class).setId(position);
        } else if (actionType == 2) {
            String str = data.getContent() + ",点击执行";
            String clickTxt = "执行";
            SpannableStringBuilder spannableString = new SpannableStringBuilder(str);
            ShuoMClickableSpan shuoMClickableSpan = new ShuoMClickableSpan();
            int startIndex = str.indexOf(clickTxt);
            int endIndex = startIndex + clickTxt.length();
            spannableString.setSpan(shuoMClickableSpan, startIndex, endIndex, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            holder.getView(R.id.tv_field, TextView.class).setMovementMethod(LinkMovementMethod.getInstance());
            holder.getView(R.id.tv_field, TextView.class).setText(spannableString);
            holder.getView(R.id.tv_field, TextView.class).setId(position);
        } else if (actionType == 3) {
            // Type 3 builds the same text and link as type 2.
            String str = data.getContent() + ",点击执行";
            String clickTxt = "执行";
            SpannableStringBuilder spannableString = new SpannableStringBuilder(str);
            ShuoMClickableSpan shuoMClickableSpan = new ShuoMClickableSpan();
            int startIndex = str.indexOf(clickTxt);
            int endIndex = startIndex + clickTxt.length();
            spannableString.setSpan(shuoMClickableSpan, startIndex, endIndex, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            holder.getView(R.id.tv_field, TextView.class).setMovementMethod(LinkMovementMethod.getInstance());
            holder.getView(R.id.tv_field, TextView.class).setText(spannableString);
            holder.getView(R.id.tv_field, TextView.class).setId(position);
        } else if (actionType == 5) {
            // No span or movement method is set here, so the row has no link.
            holder.getView(R.id.tv_field, TextView.class).setText(data.getContent()+",请提供方案。");
        }
        return holder.convertView;
    }

    //部分文字点击触发
    public class ShuoMClickableSpan extends ClickableSpan {

        @Override
        public void updateDrawState(TextPaint ds) {
            ds.setColor(Color.parseColor("#f3a058"));
        }

        @Override
        public void onClick(View widget) {
            // Taps are ignored until a listener has been set.
            if (onClickListener != null) {
                onClickListener.onClick(widget.getId());
            }
        }
    }

    private OnClickListener onClickListener;

    public void setOnClickListener(OnClickListener onClickListener) {
        this.onClickListener = onClickListener;
    }

    /**
     * Receives the position of the row whose link was tapped.
     */
    public interface OnClickListener {
        void onClick(int id);
    }
}
