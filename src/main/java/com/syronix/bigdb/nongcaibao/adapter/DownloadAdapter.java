/*
 * Binds a grid of titled pictures, each loaded from imgsPath joined with the item's path, or a
 * fixed no-picture image when the path is empty. Each bind stores the full list of picture
 * addresses on the image view. A tap reads that list back and opens PhotoActivity at the tapped
 * index, passing the address list and a matching list of ids.
 */
package com.syronix.bigdb.nongcaibao.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.syronix.bigdb.nongcaibao.R;
import com.syronix.bigdb.nongcaibao.act.PhotoActivity;
import com.syronix.bigdb.nongcaibao.bean.DownloadBean;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class DownloadAdapter extends BaseAdapter {

    private Context context;
    private List<DownloadBean> imgs;
    /**
     * Prefix joined to each item's path by plain concatenation; for example "base/" and "a.jpg"
     * give "base/a.jpg".
     */
    private String imgsPath;


    private ImageLoader imageLoader;
    private DisplayImageOptions options;

    public DownloadAdapter(Context context, String imgsPath, List<DownloadBean> imgs) {
        this.context = context;
        this.imgsPath = imgsPath;
        this.imgs = imgs;

        imageLoader = ImageLoader.getInstance();
        options = new DisplayImageOptions.Builder()
                .bitmapConfig(Bitmap.Config.RGB_565)
                .showImageOnLoading(R.drawable.default_pic)
                .showImageForEmptyUri(R.drawable.default_pic)
                .showImageOnFail(R.drawable.default_pic)
                .cacheInMemory(true)
                .cacheOnDisc(true)
                .build();
    }


    @Override
    public int getCount() {
        return imgs.size();
    }

    @Override
    public Object getItem(int i) {
        return imgs.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(final int position, View view, ViewGroup viewGroup) {
        final ViewHolder holder;
        // Only a fresh row is inflated and given a holder; a recycled row reuses the holder stored
        // in its tag.
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.grid_image_item, null);
            holder = new ViewHolder();
            holder.iv_logo = (ImageView) view.findViewById(R.id.iv_item_logo);
            holder.tv_name = (TextView) view.findViewById(R.id.tv_item_name);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        holder.tv_name.setText(imgs.get(position).getTitle());
        String path = imgs.get(position).getPath();
        // An empty or null path skips the loader and shows no_pic directly.
        if (!TextUtils.isEmpty(path)) {
            imageLoader.displayImage(imgsPath + path, holder.iv_logo, options);
        } else {
            holder.iv_logo.setImageResource(R.drawable.no_pic);
        }
        // The list covers every item, including those with an empty path, which become just
        // imgsPath, so its indexes line up with position and with the ids list built on tap.
        List<String> pics = new ArrayList<String>();
        for (int i = 0; i < imgs.size(); i++) {
            pics.add(imgsPath + imgs.get(i).getPath());
        }
        // tag_second is set to "0" on every bind, and the "flag" extra below is added only when
        // that tag reads "1" at tap time.
        holder.iv_logo.setTag(R.id.tag_first, pics);
        holder.iv_logo.setTag(R.id.tag_second, "0");
        holder.iv_logo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The cast holds because the tag was stored as an ArrayList; the ids are gathered
                // at tap time, so they reflect imgs as it is when tapped.
                ArrayList<String> pics = (ArrayList<String>) view.getTag(R.id.tag_first);
                if (pics != null) {
                    Intent intent = new Intent(context, PhotoActivity.class);
                    intent.putExtra("pics", pics);
                    intent.putExtra("position", position);
                    intent.putExtra("isLongClick", true);
                    ArrayList<String> list = new ArrayList<>();
                    for (int i = 0; i < imgs.size(); i++) {
                        list.add(imgs.get(i).getId());
                    }
                    intent.putStringArrayListExtra("ids", list);

                    if (((String) view.getTag(R.id.tag_second)).equals("1")) {
                        intent.putExtra("flag", "0");
                    }
                    context.startActivity(intent);
                }
            }
        });
        return view;
    }

    class ViewHolder {
        ImageView iv_logo;
        TextView tv_name;
    }
}
