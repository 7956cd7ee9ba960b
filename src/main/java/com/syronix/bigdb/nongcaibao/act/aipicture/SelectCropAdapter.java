/*
 * Single-choice list adapter for crop names: each row shows a name and a check box, and tapping a
 * row moves the one selection there. chackId holds the selected position in the current list and
 * starts at 0, so the first row is selected by default; setList swaps the list and resets it to 0.
 * getCheckedItem turns that position back into a crop name. Row views are cached per position in
 * lmap and reused instead of convertView.
 */
package com.syronix.bigdb.nongcaibao.act.aipicture;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.syronix.bigdb.nongcaibao.R;
import com.syronix.bigdb.nongcaibao.bean.aipicture.CropNameBean;

import java.util.List;

public class SelectCropAdapter extends BaseAdapter {

    /**
     * With an empty list the value 0 is out of range, and getCheckedItem answers that with null.
     */
    private int chackId = 0;
    private List<CropNameBean.CropsBean> names;
    private LayoutInflater mInflater;
    SparseArray<View> lmap = new SparseArray<View>();
    private Context mContext;

    public SelectCropAdapter(Context context, List<CropNameBean.CropsBean> names) {
        this.names=names;
        this.mContext=context;
        mInflater=(LayoutInflater)mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    public void setList(List<CropNameBean.CropsBean> names){
        // A null list is ignored, keeping the previous rows and selection.
        if(names!=null){
            this.names=names;
            chackId = 0;
            this.notifyDataSetChanged();
        }
    }

    @Override
    public int getCount() {
        return names.size();
    }

    @Override
    public Object getItem(int position) {
        return names.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    public View getItemView(int position){
        return lmap.get(position);
    }

    public String getCheckedItem(){
        if(names!=null&&names.size()>chackId){
            return names.get(chackId).getCropName();
        }else {
            return null;
        }
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup group) {
        View view = null;
        ViewHolder holder = null;
        // The convertView passed in is ignored: each position keeps the view it was first inflated
        // with. lmap is never cleared, so after setList the cached view for a position is filled
        // with the new name.
        if (lmap.get(position) == null) {
            view = mInflater.inflate(R.layout.select_crop_item, null);
            holder = new ViewHolder();
            holder.name = (TextView)view.findViewById(R.id.contact_name);
            holder.checkBox = (CheckBox) view.findViewById(R.id.chk_selectone);
            holder.ll_view = view.findViewById(R.id.ll_view);
            lmap.put(position, view);
            view.setTag(holder);
        } else {
            view = lmap.get(position);
            holder = (ViewHolder)view.getTag();
        }
        if(names != null && names.size() > 0 ){
            CropNameBean.CropsBean name = names.get(position);
            holder.name.setText(name.getCropName());
        }

        holder.ll_view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Only a change of position triggers a redraw; notifyDataSetChanged runs getView
                // again so every visible check box matches chackId.
                if (chackId != position) {
                    chackId = position;
                    notifyDataSetChanged();
                }
            }
        });
        if (chackId == position) {
            holder.checkBox.setChecked(true);
        } else {
            holder.checkBox.setChecked(false);
        }

        return view;
    }

    private class ViewHolder{
        public TextView name;
        public CheckBox checkBox;
        public View ll_view;
    }
}
