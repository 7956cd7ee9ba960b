/*
 * Shows a list of departments by name only, one TextView per row, from the
 * listitem_departmentstack layout. Until setItems gives it a non-null list, the adapter reports
 * zero rows. Any list it receives must hold DepartmentVO objects, because getView casts each item
 * and reads its name.
 */
package com.garvabex.eimcloud.addressbook.adapter;

import android.annotation.SuppressLint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.garvabex.batianimsdk.R;
import com.garvabex.eim.framework.db.model.DepartmentVO;

import java.util.List;

/**
 * 
 * <li>
 * 部门堆栈Adapter<br></li>
 */
public class DepartmentStackAdapter extends BaseAdapter {

  private List<DepartmentVO> items;
  private LayoutInflater inflater;

  public DepartmentStackAdapter(LayoutInflater inflater){
    this.inflater = inflater;
  }

  /**
   * Keeps the caller's list by reference; null is allowed and means an empty adapter.
   */
  public void setItems(List<DepartmentVO> data){
    this.items = data;
  }

  @Override
  public int getCount() {
    return items != null ? items.size() : 0;
  }

  @Override
  public Object getItem(int position) {
    // Returns null only when no list is set; otherwise out-of-range positions reach List.get.
    return items != null ? items.get(position) : null;
  }

  @Override
  public long getItemId(int position) {
    return position;
  }

  @SuppressLint("InflateParams")
  @Override
  public View getView(int position, View convertView, ViewGroup parent) {
    DepartmentStackViewHolder holder = null;
    if(convertView == null){
      holder = new DepartmentStackViewHolder();
      convertView = inflater.inflate(R.layout.listitem_departmentstack, null);
      holder.nameView =(TextView) convertView.findViewById(R.id.name);
      convertView.setTag(holder);
    }else{
      holder = (DepartmentStackViewHolder) convertView.getTag();
    }
    // getCount is 0 without a list, so the list view only calls this when items holds data.
    DepartmentVO vo = (DepartmentVO) getItem(position);
    String name = vo.getName() ;
    holder.nameView.setText(name);
    return convertView;
  }
  
  class DepartmentStackViewHolder{
    TextView nameView;
  }
}
