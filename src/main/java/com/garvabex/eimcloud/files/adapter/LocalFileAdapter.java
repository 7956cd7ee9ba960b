/*
 * Lists local files and folders for a file picker, with at most one highlighted row. Each getView
 * call reuses a LocalFileViewHolder kept in the row's tag and sets the highlight from
 * selectedPosition. It then fills in the name plus either folder images and a blank size, or a
 * name-based icon and the formatted length. Neither setSelectedPosition nor setFiles notifies the
 * view, so callers redraw after changing them.
 */
package com.garvabex.eimcloud.files.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garvabex.batianimsdk.R;
import com.garvabex.eim.framework.util.FileUtils;

import java.io.File;
import java.util.List;

/**
 * 本地文件选择器对应的适配器
 */
public class LocalFileAdapter extends BaseAdapter {

    /**
     * Kept by reference as passed in; null is counted as zero rows by getCount.
     */
    private List<File> files;

    private Context    context;

    /**
     * Starts with no list, so nothing is shown until setFiles supplies one.
     */
    public LocalFileAdapter(Context context) {
        super();
        this.context = context;
    }

    public LocalFileAdapter(Context context2, List<File> files) {
        super();
        context = context2;
        this.files = files;
    }

    @Override
    public int getCount() {
        return files == null ? 0 : files.size();
    }

    @Override
    public Object getItem(int position) {
        // Expects files to be set and the position to be within it, unlike getCount's null check.
        return files.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * -1 matches no position, so no row is highlighted until a selection is set.
     */
    private int selectedPosition = -1;

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // viewHolder视图复用消除卡顿
        LocalFileViewHolder viewHolder;
        // Controls are looked up only when a row is first inflated; later calls read the holder
        // back from the view's tag.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.list_item_local_file, null);
            viewHolder = new LocalFileViewHolder();
            viewHolder.nameView = (TextView) convertView.findViewById(R.id.local_file_text);
            viewHolder.sizeView = (TextView) convertView.findViewById(R.id.local_file_text_size);
            viewHolder.iconView = (ImageView) convertView.findViewById(R.id.local_file_icon);
            viewHolder.imageView = (ImageView) convertView.findViewById(R.id.local_file_image);
            viewHolder.container = (LinearLayout) convertView.findViewById(R.id.local_file_lin);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (LocalFileViewHolder) convertView.getTag();
        }

        // 选中状态
        if (selectedPosition == position) {
            // Selection is set or cleared on every call, so a reused row never keeps the highlight
            // of the file it showed before.
            viewHolder.nameView.setSelected(true);
            viewHolder.container.setBackgroundColor(context.getResources().getColor(R.color.blue));
        } else {
            viewHolder.nameView.setSelected(false);
            viewHolder.container.setBackgroundColor(Color.TRANSPARENT);
        }
        // 文件名称
        viewHolder.nameView.setText(files.get(position).getName());
        // 判断是否是文件夹
        // 文件格式和大小

        if (files.get(position).isDirectory()) {
            // Folders show the folder icon and the extra folder image, and the size is cleared so
            // text from a previously shown file does not remain.
            viewHolder.iconView.setImageResource(R.drawable.img_folder);
            viewHolder.imageView.setImageResource(R.drawable.img_file_folder);
            viewHolder.imageView.setVisibility(View.VISIBLE);
            viewHolder.sizeView.setText("");
        } else {
            // Files hide the extra image, take their icon from the name through
            // FileUtils.setImage, and show File.length() bytes formatted by FileUtils.
            viewHolder.imageView.setVisibility(View.GONE);
            FileUtils.setImage(context, files.get(position).getName(), viewHolder.iconView);
            viewHolder.sizeView.setText(FileUtils.formatFileSize(files.get(position).length()));
        }

        return convertView;
    }

    public int getSelectedPosition() {
        return selectedPosition;
    }

    /**
     * Stores the index only; the highlight moves when the list is next redrawn.
     */
    public void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
    }

    public List<File> getFiles() {
        return files;
    }

    public void setFiles(List<File> files) {
        // Swaps the list without notifying the view.
        this.files = files;
    }

    public Context getContext() {
        return context;
    }

    public void setContext(Context context) {
        this.context = context;
    }

    /**
     * 
     * 功能说明：适配器需要绑定的数据表控件容器<br>
     */
    class LocalFileViewHolder {

        /**
         * Entry name; marked selected only on the highlighted row.
         */
        TextView     nameView;

        TextView     sizeView;

        ImageView    iconView;

        /**
         * Second image, visible only for folders.
         */
        ImageView    imageView;

        // 文件所在行的总布局(设置选中状态)
        LinearLayout container;
    }
}
