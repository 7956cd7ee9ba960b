/*
 * Shows the chosen people as rows with a name and an avatar. Items may be DepartmentUserVO records
 * or plain user id strings; any other type leaves the row unbound. Names come from
 * AddressBookCache. For an uncached DepartmentUserVO the name is blanked and UnKnowManager is
 * asked to refresh that user. setData copies the list but does not redraw, so callers follow it
 * with notifyDataSetChanged.
 */
package com.garvabex.eimcloud.sdk.ui.personselect.adapter;

import android.annotation.SuppressLint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.garvabex.batianimsdk.R;
import com.garvabex.eim.framework.db.dao.AddressBookCache;
import com.garvabex.eim.framework.db.model.AddressBookVO;
import com.garvabex.eim.framework.db.model.DepartmentUserVO;
import com.garvabex.eim.framework.image.AvatarUtil;
import com.garvabex.eim.framework.unknow.UnKnowManager;
import com.garvabex.eim.framework.util.JidUtil;

import java.util.ArrayList;
import java.util.List;

public class SelectedUserAdapter extends BaseAdapter {
    /**
     * Null until setData is first called, and getCount reports 0 until then.
     */
    private List<Object> items;
    private LayoutInflater inflater;

    /**
     * @details 构造函数
     */
    public SelectedUserAdapter(LayoutInflater inflater) {
        this.inflater = inflater;
    }

    /**
     * Reuses one list by clearing it and copying in the given items. A null argument just empties
     * the adapter.
     */
    public void setData(List<Object> items) {
        if (this.items != null) {
            this.items.clear();
        } else {
            this.items = new ArrayList<Object>();
        }
        if (items != null) {
            this.items.addAll(items);
        }
    }

    @Override
    public int getCount() {
        return items != null ? items.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        // Positions at or past the end return null instead of throwing.
        if(items != null && position < items.size()){
            return items.get(position);
        }
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    
    @SuppressLint("InflateParams")
	@Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view;
        SelectedViewHolder selected = null;
        if (convertView == null) {
            selected = new SelectedViewHolder();
            view = inflater.inflate(R.layout.listitem_selected_user, null);
            selected.nameView = (TextView) view.findViewById(R.id.name);
            selected.avatarView = (ImageView) view.findViewById(R.id.avatar);
            view.setTag(selected);
        } else {

            view = convertView;
            selected = (SelectedViewHolder) view.getTag();
        }

        // A position past the list is not bound, and such a row keeps its recycled content.
        if (position < items.size()) {
            if (items.get(position) instanceof DepartmentUserVO) {
                DepartmentUserVO vo = (DepartmentUserVO) items.get(position);
                if(vo!=null){
	                AddressBookVO avo = AddressBookCache.getVO(vo.getUserId());
	                if (avo != null) {
	                    selected.nameView.setText(avo.getName());
	                } else {
	                    selected.nameView.setText("");
	                    // The refresh is keyed by the bare user name from JidUtil, while the cache
	                    // lookup above uses the full id.
	                    UnKnowManager.getInstance().refreshUser(JidUtil.getUserName(vo.getUserId()));
	                }
	                selected.avatarView.setImageResource(R.drawable.person_default);
	                AvatarUtil.displayAvatar(0, vo.getUserId(), selected.avatarView);
                }
            } else if (items.get(position) instanceof String) {
                String userId = items.get(position).toString();
                AddressBookVO avo = AddressBookCache.getVO(userId);
                // If the id is not in the address book cache, the row gets a blank name and the
                // default avatar.
                if (avo != null) {
                    selected.nameView.setText(avo.getName());
                    selected.avatarView.setImageResource(R.drawable.person_default);
                    // The avatar uses the id stored in the address-book record, not the item
                    // string.
                    AvatarUtil.displayAvatar(0, avo.getUserId(), selected.avatarView);
                } else {
                    selected.nameView.setText("");
                    selected.avatarView.setImageResource(R.drawable.person_default);
                }
            }
        }
        return view;
    }

    /**
     * Caches the row's two child views so they are looked up only when the row is inflated.
     */
    class SelectedViewHolder {
        TextView nameView;
        ImageView avatarView;
    }

}
