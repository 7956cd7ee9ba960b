/*
 * Shows QuestionBean entries as rows of R.layout.item_question_detail, one row per list element.
 * getView fills in the asker, the question text and a date that is cut short when long. It then
 * sets the answer field to one of two fixed status labels, chosen by whether a standard answer
 * exists.
 */
package com.syronix.bigdb.nongcaibao.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.syronix.bigdb.nongcaibao.R;
import com.syronix.bigdb.nongcaibao.bean.QuestionBean;
import com.syronix.bigdb.nongcaibao.utils.CommonViewHolder;

import java.util.List;

public class QuestionAdapter extends BaseAdapter {
    private List<QuestionBean> questions;
    private Context context;




    public QuestionAdapter(Context context, List<QuestionBean> questions) {
        this.context = context;
        this.questions = questions;

    }

    @Override
    public int getCount() {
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
        QuestionBean questionBean = questions.get(position);
        CommonViewHolder holder = CommonViewHolder.getCommonViewHolder(convertView, context, R.layout.item_question_detail);
        holder.getView(R.id.tv_name, TextView.class).setText(questionBean.getUserDesc());
        holder.getView(R.id.tv_title, TextView.class).setText(questionBean.getQuestion());
        // Null or empty dates are passed through unchanged. A value longer than 17 characters
        // keeps only its first 16, so a 19-character value loses its last three, while one of
        // exactly 17 is shown whole.
        if (TextUtils.isEmpty(questionBean.getDate())){
            holder.getView(R.id.tv_date, TextView.class).setText(questionBean.getDate());
        }else if (questionBean.getDate().length()>17) {
            holder.getView(R.id.tv_date, TextView.class).setText(questionBean.getDate().subSequence(0, 16));
        }else {
            holder.getView(R.id.tv_date, TextView.class).setText(questionBean.getDate());
        }
        // Only an empty standard answer picks the first label; any other text picks the second.
        holder.getView(R.id.tv_answer, TextView.class).setText(questionBean.getStandardAnswer().equals("") ? "方案制定中" : "点击进去看详情");
        return holder.convertView;
    }

}
