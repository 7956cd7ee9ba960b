/*
 * Binds a list of DownloadBean videos to rows showing a title, a download count, a thumbnail and a
 * download button, and hands playback and the busy indicator to the hosting ProductDetailActivity.
 * Image and video addresses are both built by putting videoPaths in front of the bean's image or
 * path. Tapping the thumbnail plays the local copy under PathUtil.getDOWNLOAD() when that file
 * exists and streams the remote address otherwise. Tapping the button reports a download to the
 * server and then downloads with FinalHttp. A preferences flag keyed by the video title is written
 * false when a download starts and true when it succeeds, and marks whether an existing local file
 * is complete.
 */
package com.syronix.bigdb.nongcaibao.adapter;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.syronix.bigdb.nongcaibao.R;
import com.syronix.bigdb.nongcaibao.bean.DownloadBean;
import com.syronix.bigdb.nongcaibao.constant.Constant;
import com.syronix.bigdb.nongcaibao.utils.PathUtil;
import com.syronix.bigdb.nongcaibao.utils.RequestUtil;
import com.syronix.bigdb.nongcaibao.utils.SPUtils;
import com.syronix.bigdb.nongcaibao.utils.Utils;
import com.syronix.bigdb.nongcaibao.web.ProductDetailActivity;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;

import org.json.JSONException;
import org.json.JSONObject;

public class VideoAdapter extends BaseAdapter {
    /**
     * The hosting activity, used for inflation, toasts and preferences, and as the receiver of
     * playVideo, proShow and proDisimis.
     */
    private ProductDetailActivity context;
    /**
     * Backing list; onSuccess writes an incremented count into it and calls notifyDataSetChanged
     * so the row redraws.
     */
    private List<DownloadBean> vidoes;
    /**
     * Prefix for every address: the bean's image gives the thumbnail address and its path gives
     * the video address.
     */
    private String videoPaths;
    private ImageLoader imageLoader;
    /**
     * RGB_565 stores two bytes per pixel instead of four. The no_pic drawable stands in while
     * loading, for an empty address and on failure, and images are cached in memory and on disc.
     */
    private DisplayImageOptions options;
    private String userId;

    public VideoAdapter(ProductDetailActivity context, List<DownloadBean> vidoes, String videoPaths) {
        this.context = context;
        this.vidoes = vidoes;
        this.videoPaths = videoPaths;
        imageLoader = ImageLoader.getInstance();
        options = new DisplayImageOptions.Builder()
                .bitmapConfig(Bitmap.Config.RGB_565).showImageOnLoading(R.drawable.no_pic)
                .showImageForEmptyUri(R.drawable.no_pic).showImageOnFail(R.drawable.no_pic)
                .cacheInMemory(true).cacheOnDisc(true).build();
        // Read once here, so updateCount sends whatever id was stored when the adapter was built.
        userId = SPUtils.get(context, "userId", "").toString();
    }

    public int getCount() {

        return vidoes.size();
    }

    public Object getItem(int position) {

        return vidoes.get(position);
    }

    public long getItemId(int position) {

        // Ids are positions, so they change whenever the list order changes.
        return position;
    }

    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {
            // Because the parent is null, the layout_ attributes on the root of video_item are not
            // applied against the list.
            convertView = LayoutInflater.from(context)
                    .inflate(R.layout.video_item, null);
            holder = new ViewHolder();
            holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
            holder.tv_download_count = (TextView) convertView.findViewById(R.id.tv_download_count);
            holder.iv_play = (ImageView) convertView.findViewById(R.id.iv_play);
            holder.bt_download = (Button) convertView.findViewById(R.id.bt_download);
            // The holder is kept on the row view so that recycled rows skip the findViewById
            // lookups.
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        final DownloadBean bean = vidoes.get(position);
        holder.tv_name.setText(bean.getTitle());
        holder.tv_download_count.setText("下载量:" + bean.getCount());
        String image = bean.getImage();
        // The else branch matters for recycled rows: without it, a row whose bean has no image
        // would keep the previous row's picture.
        if (!TextUtils.isEmpty(image)) {
            imageLoader.displayImage(videoPaths + image, holder.iv_play, options);
        } else {
            holder.iv_play.setImageResource(R.drawable.no_pic);
        }
        final String url = videoPaths + bean.getPath();
        // The local file name is the text after the last slash, e.g. "base/dir/clip.mp4" gives
        // "clip.mp4". With no slash, lastIndexOf returns -1 and the whole address is used. Beans
        // whose paths end in the same name share one local file.
        final String name = url.substring(url.lastIndexOf("/") + 1, url.length());
        final File dirFile = new File(PathUtil.getDOWNLOAD());
        // Runs on every bind; mkdirs also creates any missing parent directories.
        if (!dirFile.exists()) {
            dirFile.mkdirs();
        }
        final File file = new File(PathUtil.getDOWNLOAD(), name);

        holder.iv_play.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The local copy is preferred over streaming whenever the file exists.
                if (file.exists()) {
                    context.playVideo(file.getAbsolutePath());
                } else {
                    context.playVideo(videoPaths + bean.getPath());

                }
            }

        });
        final ViewHolder finalHolder = holder;
        // The position tag lets the download callbacks tell whether this recycled button still
        // belongs to the row that started the download.
        holder.bt_download.setTag(position);
        // Reset on every bind because a recycled button may still show another row's progress
        // text.
        holder.bt_download.setText("下载");
        holder.bt_download.setOnClickListener(new View.OnClickListener() {


            public void onClick(View v) {
                //改变下载量
                updateCount(bean);
                // updateCount runs first on every tap, so the server is told of a download even
                // when the file is already complete or the dialog is cancelled.
                if (file.exists()) {
                    // A missing key reads as false, so an existing file with no recorded success
                    // is treated as incomplete. Beans with the same title share one flag.
                    boolean isSaveSuccess = (boolean) SPUtils.get(context, bean.getTitle(), false);
                    if (!isSaveSuccess) {
                        showTipDialog("该文件未下载完整，是否重新下载", new OnDialogClickListener() {
                            @Override
                            public void onClick(boolean flag) {
                                if(flag){
                                    // The partial file is removed before downloading again to the
                                    // same path.
                                    file.delete();
                                    download(finalHolder, url, file.getAbsolutePath(), bean, position);
                                }
                            }
                        });
                    } else {
                        Utils.showToast(context, "该文件已下载了");
                    }
                } else {
                    download(finalHolder, url, file.getAbsolutePath(), bean, position);
                }


            }
        });

        return convertView;
    }

    /**
     * 下载
     */
    private void download(final ViewHolder finalHolder, String url, final String path,
                          final DownloadBean downloadBean, final int position) {
        // Downloads only when external storage is mounted; otherwise a toast is shown instead.
        if (Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED)) {// 判断手机的内存卡是否生效
            FinalHttp finalHttp = new FinalHttp();
            Utils.showToast(context, "正在下载...");
            finalHttp.download(url, path, new AjaxCallBack<File>() {
                @Override
                public void onStart() {
                    super.onStart();
                    context.proShow();
                    // Writing false at the start means an interrupted or failed download leaves
                    // the flag false, and the button handler later reads that as incomplete.
                    SPUtils.put(context, downloadBean.getTitle(), false);
                }

                @Override
                public void onLoading(long count, long current) {
                    super.onLoading(count, current);
                    // Hides the indicator shown in onStart once progress starts to arrive.
                    context.proDisimis();
                    // count > 0 avoids dividing by zero when the total size is unknown. The
                    // percentage is computed in long, e.g. current 512 of count 2048 gives 51200 /
                    // 2048 = 25.
                    if (count > 0 && Integer.valueOf(position).equals(finalHolder.bt_download.getTag())) {
                        int process = (int) (current * 100 / count);//当前的进度
                        finalHolder.bt_download.setText("下载进度:" + process + "%");
                    }
                }

                @Override
                public void onSuccess(File file) {
                    super.onSuccess(file);
                    context.proDisimis();
                    // The count is kept as a string, so it is parsed, incremented and written
                    // back, e.g. "7" becomes "8". A non-numeric count throws NumberFormatException
                    // here.
                    vidoes.get(position).setCount((Integer.valueOf(downloadBean.getCount()) + 1) + "");
                    notifyDataSetChanged();
                    // Marks the file complete for the next tap on the button.
                    SPUtils.put(context, downloadBean.getTitle(), true);
                    // Restores the label only if the button is still bound to this position.
                    if (Integer.valueOf(position).equals(finalHolder.bt_download.getTag())) {
                        finalHolder.bt_download.setText("下载");
                    }
                    Utils.showToast(context, "下载成功!视频已保存在" + path);
                }

                @Override
                public void onFailure(Throwable t, String strMsg) {
                    super.onFailure(t, strMsg);
                    // The flag stays false, so the next tap on an existing file offers to download
                    // it again.
                    Utils.showToast(context, downloadBean.getTitle() + "下载失败");
                    context.proDisimis();
                }
            });

        } else {
            if (context != null) {
                Utils.showToast(context, "内存不足!");
            }
        }
    }

    /**
     * Caches the four child views of one row.
     */
    class ViewHolder {
        TextView tv_name;
        TextView tv_download_count;
        ImageView iv_play;
        Button bt_download;
    }

    /**
     * Picks the type from the lowercased text after the last dot, e.g. "Clip.MP4" gives "mp4".
     * Both the audio and the video extension groups go through getAudioFileIntent. A missing file,
     * or any other extension, returns null.
     */
    private Intent openFile(File file) {
        Intent intent = null;
        if (file.exists()) {
            String end = file
                    .getName()
                    .substring(file.getName().lastIndexOf(".") + 1,
                            file.getName().length()).toLowerCase();
            String path = file.getAbsolutePath();
            if (end.equals("m4a") || end.equals("mp3") || end.equals("mid")
                    || end.equals("xmf") || end.equals("ogg")
                    || end.equals("wav")) {
                intent = getAudioFileIntent(path);
            } else if (end.equals("3gp") || end.equals("mp4")
                    || end.equals("avi") || end.equals("wmv")
                    || end.equals("mov")) {
                intent = getAudioFileIntent(path);
            }

        }
        return intent;
    }

    public static Intent getAudioFileIntent(String param) {

        Intent intent = new Intent("android.intent.action.VIEW");
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("oneshot", 0);
        intent.putExtra("configchange", 0);
        Uri uri = Uri.fromFile(new File(param));
        intent.setDataAndType(uri, "video/*");
        return intent;
    }

    /**
     * Receives true from the confirm button and false from the cancel button.
     */
    private interface OnDialogClickListener{
        void onClick(boolean isDownload);
    }
    /**
     * The dialog is shown before its content view is set. It can be closed with back but not by
     * touching outside, and closing it that way calls no listener. Each button calls the listener
     * and then dismisses the dialog.
     */
    protected void showTipDialog(String content, final OnDialogClickListener onDialogClickListener) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        final AlertDialog dialog = builder.create();
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(true);
        dialog.show();
        View view = LayoutInflater.from(context).inflate(
                R.layout.view_dialog_delete, null);
        TextView tvTitle = (TextView) view.findViewById(R.id.tv_dialog_title);
        TextView tv_content = (TextView) view.findViewById(R.id.tv_dialog_content);
        TextView cancle = (TextView) view.findViewById(R.id.btn_dialog_shop);
        TextView sure = (TextView) view.findViewById(R.id.btn_dialog_pay);
        cancle.setVisibility(View.VISIBLE);
        cancle.setText("取消");
        sure.setBackgroundResource(R.drawable.selector_rect_round_yellow);
        sure.setText("确定");
        tvTitle.setVisibility(View.GONE);
        tv_content.setText(content);
        dialog.setContentView(view);
        sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onDialogClickListener.onClick(true);
                dialog.dismiss();

            }
        });
        cancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                onDialogClickListener.onClick(false);
                dialog.dismiss();
            }
        });
    }

    /**
     * 更新下载量
     */
    private void updateCount(DownloadBean bean) {

        // Posts the bean id and the cached userId to Constant.UPDATE_DOWNLOAD_URL. The local count
        // is not changed here but in the download's onSuccess, and the error listener does
        // nothing.
        Map<String, String> params = new HashMap<>();

        params.put("id", bean.getId());
        params.put("userId", userId);
        RequestUtil.requestString(context, Request.Method.POST, Constant.UPDATE_DOWNLOAD_URL, params, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // A non-empty response is parsed as JSON; a parse failure is only printed.
                if (!response.equals("")) {
                    try {
                        JSONObject jsonObject = new JSONObject(response);

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        }, new RequestUtil.ErrorResponseListener() {
            @Override
            public void onResponse() {

            }
        });
    }
}
