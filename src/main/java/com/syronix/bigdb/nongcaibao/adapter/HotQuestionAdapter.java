/*
 * Lists questions with the asker's name, the question, who answered and a shortened answer time,
 * each row built through CommonViewHolder on item_question. setList swaps the data, and the caller
 * must then call notifyDataSetChanged.
 */
package com.syronix.bigdb.nongcaibao.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.syronix.bigdb.nongcaibao.R;
import com.syronix.bigdb.nongcaibao.bean.HotQuestionBean;
import com.syronix.bigdb.nongcaibao.utils.CommonViewHolder;

import java.util.List;

public class HotQuestionAdapter extends BaseAdapter {
    private Context context;
    private List<HotQuestionBean> questions;

    public HotQuestionAdapter(Context context, List<HotQuestionBean> list) {
        this.context = context;
        this.questions = list;
    }

    @Override
    public int getCount() {
        // The list must be non-null here.
        return questions.size();
    }

    @Override
    public Object getItem(int position) {
        return questions.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        HotQuestionBean bean = questions.get(position);
        CommonViewHolder commonViewHolder = CommonViewHolder.getCommonViewHolder(convertView, context, R.layout.item_question);
        TextView textView = commonViewHolder.getView(R.id.tv_name, TextView.class);
        textView.setText(bean.getUserName());
        textView = commonViewHolder.getView(R.id.tv_title, TextView.class);
        textView.setText(bean.getQuestion());
        textView = commonViewHolder.getView(R.id.tv_answer, TextView.class);
        // An empty expert name shows "还没有人回答"; otherwise the text is the name followed by "已回答".
        // getExpertName must not return null.
        textView.setText(bean.getExpertName().equals("") ? "还没有人回答" : bean.getExpertName() + "已回答");
        textView = commonViewHolder.getView(R.id.tv_date, TextView.class);
        // Null or empty times and times of 17 characters or fewer are shown as they are. Longer
        // ones keep only their first 16 characters, so a 19-character value loses its last 3.
        if (TextUtils.isEmpty(bean.getExpertorConfTime())||bean.getExpertorConfTime().length()<=17){
            textView.setText(bean.getExpertorConfTime());
        }else {
            textView.setText(bean.getExpertorConfTime().subSequence(0,16));
        }

        return commonViewHolder.convertView;
    }

    /**
     * Replaces the reference only; nothing is redrawn until notifyDataSetChanged is called.
     */
    public void setList(List<HotQuestionBean> data){
        this.questions = data;
    }
}
