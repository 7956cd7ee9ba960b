/*
 * Shows a list of menu labels in the item_dialog_text layout, one text row per string. getView
 * sets the label, then compares the trimmed text against six fixed names and sets a matching icon
 * to the left of the text. getItem returns the position rather than the string, so callers read
 * labels from their own list.
 */
package com.syronix.bigdb.nongcaibao.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.syronix.bigdb.nongcaibao.R;
import com.syronix.bigdb.nongcaibao.utils.CommonViewHolder;

import java.util.ArrayList;
import java.util.List;

public class MenuAdapter extends BaseAdapter {

    private Context context;
    /**
     * The constructor always replaces this default, so the list passed in must not be null.
     */
    private List<String> list = new ArrayList<>();

    public MenuAdapter(Context context, List<String> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int i) {
        // Returns the position boxed as an Integer, not the label.
        return i;
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View convertView, ViewGroup viewGroup) {
        CommonViewHolder holder = CommonViewHolder.getCommonViewHolder(convertView, context, R.layout.item_dialog_text);
        holder.getView(R.id.tv_input, TextView.class).setText(list.get(i));

        // The label is read back from the TextView, so matching uses the text just set with
        // surrounding spaces trimmed. A label matching none of the six names gets no icon change
        // in this call.
        if (holder.getView(R.id.tv_input, TextView.class).getText().toString().trim().equals("田间管理")) {//田间管理
            // The drawable goes on the left; the three null arguments clear the top, right and
            // bottom drawables.
            holder.getView(R.id.tv_input, TextView.class).setCompoundDrawablesWithIntrinsicBounds(context.getResources().getDrawable(R.drawable.ico_tjgl),
                    null, null, null);
        } else if (holder.getView(R.id.tv_input, TextView.class).getText().toString().trim().equals("专家诊室")) {
            holder.getView(R.id.tv_input, TextView.class).setCompoundDrawablesWithIntrinsicBounds(context.getResources().getDrawable(R.drawable.ico_zjzs),
                    null, null, null);
        }  else if (holder.getView(R.id.tv_input, TextView.class).getText().toString().trim().equals("测量")) {
            holder.getView(R.id.tv_input, TextView.class).setCompoundDrawablesWithIntrinsicBounds(context.getResources().getDrawable(R.drawable.ico_wdjc),
                    null, null, null);
        } else if (holder.getView(R.id.tv_input, TextView.class).getText().toString().trim().equals("市场行情")) {
            holder.getView(R.id.tv_input, TextView.class).setCompoundDrawablesWithIntrinsicBounds(context.getResources().getDrawable(R.drawable.ico_schq),
                    null, null, null);
        }else if (holder.getView(R.id.tv_input, TextView.class).getText().toString().trim().equals("农业定制")) {
            holder.getView(R.id.tv_input, TextView.class).setCompoundDrawablesWithIntrinsicBounds(context.getResources().getDrawable(R.drawable.ico_nydz),
                    null, null, null);
        }else if (holder.getView(R.id.tv_input, TextView.class).getText().toString().trim().equals("农财商城")) {
            holder.getView(R.id.tv_input, TextView.class).setCompoundDrawablesWithIntrinsicBounds(context.getResources().getDrawable(R.drawable.ico_ds),
                    null, null, null);
        }
        return holder.convertView;
    }

}
