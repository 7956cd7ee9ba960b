/*
 * Feeds a grid with image URLs. Each cell loads its URL through ImageLoader with the shared
 * display options, hides the delete icon, and opens the image in a PhotoDialog when tapped.
 */
package com.syronix.bigdb.nongcaibao.act.aipicture;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.syronix.bigdb.nongcaibao.R;
import com.syronix.bigdb.nongcaibao.dialog.PhotoDialog;
import com.syronix.bigdb.nongcaibao.utils.Utils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class ImageAdapter extends BaseAdapter {
    /**
     * getCount and getItem read this list directly, so it must be non-null whenever the grid asks
     * for items.
     */
    private List<String> urlList;

    /**
     * Replaces the list without calling notifyDataSetChanged, so the grid refreshes only when the
     * caller notifies it.
     */
    public void setCrops(List<String> urlList) {
        this.urlList = urlList;
    }

    private Context mContext;
    private ImageLoader imageLoader;
    private DisplayImageOptions options;

    public ImageAdapter(Context context, List<String> urlList) {
        this.urlList = urlList;
        mContext = context;
        imageLoader = ImageLoader.getInstance();
        options = Utils.getOptions();
    }

    @Override
    public int getCount() {
        return urlList.size();
    }

    @Override
    public String getItem(int position) {
        return urlList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row position serves as the item id.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // Each call inflates a new row and sets a new holder as its tag.
        ViewHolder viewHolder = new ViewHolder();
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_image, parent, false);
        viewHolder.iv_image = (ImageView) view.findViewById(R.id.iv_image);
        viewHolder.iv_delete = (ImageView) view.findViewById(R.id.iv_delete);
        viewHolder.ll_del=view.findViewById(R.id.ll_del);
        view.setTag(viewHolder);
        ImageLoader.getInstance().displayImage(getItem(position), viewHolder.iv_image, options);
        // The delete icon is hidden because these cells are display-only.
        viewHolder.iv_delete.setVisibility(View.GONE);
        // The final position lets the listener fetch this cell's URL when clicked.
        viewHolder.iv_image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PhotoDialog photoDialog = new PhotoDialog(mContext);
                photoDialog.setPhonePath(getItem(position));
                photoDialog.show();
            }
        });
        return view;
    }

    class ViewHolder {
        ImageView iv_image;
        ImageView iv_delete;
        View ll_del;
    }
}
