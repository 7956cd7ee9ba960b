/*
 * Shows at most the first three unsolved questions in item_question rows, with the name line
 * hidden and the question time shortened when long.
 */
package com.syronix.bigdb.nongcaibao.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.syronix.bigdb.nongcaibao.R;
import com.syronix.bigdb.nongcaibao.bean.UnSolveQuestionBean;
import com.syronix.bigdb.nongcaibao.utils.CommonViewHolder;

import java.util.List;

public class UnSolveQuestionAdapter extends BaseAdapter {

    private Context context;
    private List<UnSolveQuestionBean> questions;

    public UnSolveQuestionAdapter(Context context, List<UnSolveQuestionBean> questions) {
        this.context = context;
        this.questions = questions;
    }

    @Override
    public int getCount() {
        // Ten questions give 3 rows; two give 2.
        return questions.size() > 3 ? 3 : questions.size();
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

        UnSolveQuestionBean questionBean = questions.get(position);
        CommonViewHolder commonViewHolder = CommonViewHolder.getCommonViewHolder(convertView, context, R.layout.item_question);
        // The name view is hidden on every bind, since this list has no name to show.
        commonViewHolder.getView(R.id.tv_name, TextView.class).setVisibility(View.GONE);
        commonViewHolder.getView(R.id.tv_title, TextView.class).setText(questionBean.getQuestion());
        // Times longer than 17 characters are cut to the first 16, e.g. "yyyy-MM-dd HH:mm:ss"
        // becomes "yyyy-MM-dd HH:mm"; shorter ones are shown as they are.
        if (!TextUtils.isEmpty(questionBean.getQuestionTime()) && questionBean.getQuestionTime().length() > 17) {
            commonViewHolder.getView(R.id.tv_date, TextView.class).setText(questionBean.getQuestionTime().subSequence(0, 16));
        } else {
            commonViewHolder.getView(R.id.tv_date, TextView.class).setText(questionBean.getQuestionTime());
        }
        return commonViewHolder.convertView;
    }
}
