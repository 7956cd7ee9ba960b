/*
 * Shows a list of departments, each row holding only the department's name in a recycled view
 * whose holder is kept in the view tag.
 */
package com.garvabex.eimcloud.sdk.ui.personselect.adapter;

import android.annotation.SuppressLint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.garvabex.batianimsdk.R;
import com.garvabex.eim.framework.db.model.DepartmentVO;

import java.util.List;

public class DepartmentStackAdapter extends BaseAdapter
{
    
    private LayoutInflater inflater;
    
    private List<DepartmentVO> departments;
    
    public DepartmentStackAdapter(LayoutInflater inflater)
    {
        this.inflater = inflater;
    }
    
    public void setDepartments(List<DepartmentVO> data)
    {
        // Stores the caller's list by reference and does not redraw; the caller must call
        // notifyDataSetChanged to see the new rows.
        this.departments = data;
    }
    
    @Override
    public int getCount()
    {
        // A list never set counts as empty, so no rows are shown.
        return departments == null ? 0 : departments.size();
    }
    
    @Override
    public Object getItem(int position)
    {
        return departments == null ? null : departments.get(position);
    }
    
    @Override
    public long getItemId(int position)
    {
        return position;
    }
    
    @SuppressLint("InflateParams")
    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        DepartmentStackViewHolder holder;
        
        if (convertView == null)
        {
            holder = new DepartmentStackViewHolder();
            convertView = inflater.inflate(R.layout.listitem_departmentstack, null);
            holder.nameView = (TextView)convertView.findViewById(R.id.name);
            convertView.setTag(holder);
        }
        else
        {
            // Recycled rows reuse the holder from the tag instead of looking up the TextView
            // again.
            holder = (DepartmentStackViewHolder)convertView.getTag();
        }
        
        DepartmentVO vo = (DepartmentVO)getItem(position);
        String name = vo.getName();
        
        holder.nameView.setText(name);
        
        return convertView;
    }
    
    class DepartmentStackViewHolder
    {
        TextView nameView;
    }
    
}
