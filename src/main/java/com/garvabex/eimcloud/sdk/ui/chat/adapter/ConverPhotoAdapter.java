/*
 * Binds a list of selectable contacts, supplied by the caller, to avatar cells; an entry of type 1
 * is the add-person cell and other entries are people. getView stores the position in the tags of
 * the avatar and delete images, and onClick reads it back to route the tap. A type 0 tap notifies
 * the service hub's user listener, a type 1 tap posts an event that opens the person picker, and a
 * tap on the delete image drops the entry from the list.
 */
package com.garvabex.eimcloud.sdk.ui.chat.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.garvabex.batianimsdk.R;
import com.garvabex.eim.framework.EimCloud;
import com.garvabex.eim.framework.image.AvatarUtil;
import com.garvabex.eim.framework.util.JidUtil;
import com.garvabex.eimcloud.mobileim.ImFacade;
import com.garvabex.eimcloud.sdk.ui.chat.internalevent.ConverSettingIntentToEvent;
import com.garvabex.eimcloud.sdk.ui.chat.model.SelectableContact;
import com.garvabex.eimcloud.sdk.ui.personselect.PersonSelectActivity;

import java.util.ArrayList;

/**
 * 会话成员头像的Adapter
 * 
 */
public class ConverPhotoAdapter extends BaseAdapter implements View.OnClickListener
{
    /** Item列表 */
    private ArrayList<SelectableContact> mList;

    /** Context **/
    private Context mContext;

    /** 加载器 **/
    private LayoutInflater mInflater;

    public ConverPhotoAdapter(Context context, ArrayList<SelectableContact> list)
    {
        // The list is kept by reference, so removals in onClick also change the caller's list.
        mList = list;
        mInflater = LayoutInflater.from(context);
        mContext = context;
    }

    @Override
    public int getCount()
    {

        return mList == null ? 0 : mList.size();
    }

    @Override
    public SelectableContact getItem(int position)
    {

        // Only a null list is guarded; a position out of range throws.
        return mList == null ? null : mList.get(position);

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
        // 获取信息
        SelectableContact vo = getItem(position);
        ViewHolder holder;

        if (convertView == null)
        {
            holder = new ViewHolder();
            convertView = mInflater.inflate(R.layout.listitem_conver_photo, null);
            holder.photoImage = (ImageView)convertView.findViewById(R.id.conver_photo_imageview);
            holder.deleteImage = (ImageView)convertView.findViewById(R.id.conver_delete_photo_image);
            holder.name = (TextView)convertView.findViewById(R.id.conver_photo_textview);

            holder.photoImage.setOnClickListener(this);
            holder.deleteImage.setOnClickListener(this);

            convertView.setTag(holder);
        }
        else
        {
            holder = (ViewHolder)convertView.getTag();
        }

        // 绑定信息
        // 设置ID
        holder.photoImage.setTag(position);
        holder.deleteImage.setTag(position);
        String name = vo.getName();
        holder.name.setText(name);
        // 加号显示
        if (vo.getType() == 1)
        {
            holder.photoImage.setImageResource(R.drawable.conver_add_person);
        }
        else
        {
            // 头像
            int sex = vo.getGender();
            // Gender picks a placeholder (1 male, 2 female, anything else default) before
            // displayAvatar runs, so a recycled cell does not keep another contact's picture.
            switch (sex)
            {
                case 1:
                    holder.photoImage.setImageResource(R.drawable.male);
                    break;
                case 2:
                    holder.photoImage.setImageResource(R.drawable.female);
                    break;
                default:
                    holder.photoImage.setImageResource(R.drawable.person_default);
                    break;
            }

            AvatarUtil.displayAvatar(0, vo.getUserId(), holder.photoImage);

        }

        return convertView;
    }

    public static class ViewHolder
    {
        ImageView photoImage;// 头像
        ImageView deleteImage;// 删除按钮
        TextView name;// 名字
    }

    @Override
    public void onClick(View v)
    {
        int id = v.getId();

        if (id == R.id.conver_photo_imageview)
        {/* 图片点击处理 */
            Integer position = (Integer)v.getTag();
            SelectableContact vo = getItem(position);
            // 0 is a person and 1 is the add cell; taps on any other type are ignored.
            switch (vo.getType())
            {
                case 0:
                    // 进入用户详细页面
                    ImFacade kit = new ImFacade();
                    // If no user listener is registered, the tap does nothing.
                    if (kit.getServiceHub().getUserListener() != null)
                    {
                        // 转换EIMNo为用户Id
                        String userid = JidUtil.getUserName(vo.getUserId());

                        // The listener gets the user name that JidUtil extracts, not the raw id.
                        kit.getServiceHub().getUserListener().onAccountChanged(userid);
                    }
                    break;
                case 1:
                    // 加号
                    // 发送一个事件，进入添加人员界面
                    ConverSettingIntentToEvent event = new ConverSettingIntentToEvent(vo);
                    // The event carries the tapped contact and the target screen; whoever receives
                    // it from the event bus does the navigation.
                    event.setTargetClass(PersonSelectActivity.class);
                    EimCloud.getEventCenter().send2EventBus(event);
                    break;

                default:
                    break;
            }
        }
        else if (id == R.id.conver_delete_photo_image)
        {/* 删除按钮点击处理 */
            Integer index = (Integer)v.getTag();
            // intValue() selects remove(int), which deletes by index; passing the Integer itself
            // would call remove(Object), which looks for an equal element instead.
            mList.remove(index.intValue());
            notifyDataSetChanged();
        }

    }

}
