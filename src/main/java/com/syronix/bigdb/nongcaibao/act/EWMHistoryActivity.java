/*
 * Shows the list of QR-code records for one planting record whose id, crop name, image and address
 * come in through start. onCreate reads the extras, and initDate builds the list header, the pull
 * listeners and the first request. getHistoryList fetches page currentPage ten rows at a time:
 * page 1 replaces the adapter's rows and later pages append. A pull-down resets to page 1, a
 * pull-up moves to the next page, and an empty page or a failure steps currentPage back. The
 * adapter's item callbacks open the edit or preview screen, copy a preview link, or save the QR
 * image to the download folder.
 */
package com.syronix.bigdb.nongcaibao.act;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.alibaba.fastjson.JSON;
import com.android.volley.Response;
import com.syronix.bigdb.nongcaibao.R;
import com.syronix.bigdb.nongcaibao.adapter.EWMHistoryAdapter;
import com.syronix.bigdb.nongcaibao.bean.EWMBean;
import com.syronix.bigdb.nongcaibao.constant.Constant;
import com.syronix.bigdb.nongcaibao.utils.PathUtil;
import com.syronix.bigdb.nongcaibao.utils.RequestUtil;
import com.syronix.bigdb.nongcaibao.utils.Utils;
import com.syronix.bigdb.nongcaibao.widget.CustomProgressDialog;
import com.syronix.bigdb.nongcaibao.widget.CustomTitleView;
import com.syronix.bigdb.nongcaibao.widget.RoundImageView;
import com.garvabex.eim.framework.util.ToastUtils;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;

import org.json.JSONException;
import org.json.JSONObject;

public class EWMHistoryActivity extends BaseActivity implements EWMHistoryAdapter.OnItemClickListener{


    @BindView(R.id.ctv)
    CustomTitleView ctv;
    @BindView(R.id.listview)
    PullToRefreshListView RefreshListView;
    /**
     * Read from the launching intent in onCreate; it goes into every list query and is passed to
     * the add, edit and preview screens.
     */
    String apId;
    String cropName;
    String imgPath;
    String address;
    EWMHistoryActivity mContext;
    private CustomProgressDialog mProgress;
    /**
     * Page number sent with each request, starting at 1; a pull-up raises it before loading, and
     * it is lowered again when that page is empty or fails, so the next pull-up asks for the same
     * page.
     */
    private int currentPage = 1;
    EWMHistoryAdapter historyAdapter;
    ListView mlistview;
    TextView tv_add;
    TextView tv_name;
    RoundImageView iv_image;

    /**
     * onCreate reads the extras back under these same keys.
     */
    public static void start(Context context, String apId,String cropName,String imgPath,String address) {
        Intent starter = new Intent(context, EWMHistoryActivity.class);
        starter.putExtra("apId", apId);
        starter.putExtra("cropName", cropName);
        starter.putExtra("imgPath", imgPath);
        starter.putExtra("address", address);
        context.startActivity(starter);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.acitvity_ewm_history);
        // Runs after setContentView so that ctv and RefreshListView are set before initDate uses
        // them.
        ButterKnife.bind(this);
        apId = getIntent().getStringExtra("apId");
        cropName = getIntent().getStringExtra("cropName");
        imgPath = getIntent().getStringExtra("imgPath");
        address = getIntent().getStringExtra("address");
        mContext = this;
        initDate();
    }

    private void wight() {
        RefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Both pull directions stamp the current date and time as the last-updated label
                // before reloading.
                String label = DateUtils.formatDateTime(mContext, System.currentTimeMillis(),DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
                refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
                // Going back to page 1 makes the response handler replace the adapter's rows
                // instead of appending to them.
                currentPage = 1;
                getHistoryList();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                String label = DateUtils.formatDateTime(mContext, System.currentTimeMillis(), DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
                refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
                // The page moves forward before the request is sent; for example, 2 becomes 3, and
                // it drops back to 2 if page 3 has no rows.
                currentPage++;
                getHistoryList();
            }
        });
        // BOTH turns on the pull-down and pull-up gestures handled above.
        RefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
    }
    private void initDate() {
        // The dialog must exist before getHistoryList calls proShow, which does not check it for
        // null.
        initDialog();
        ctv.setTitleText("溯源二维码");
        mlistview = RefreshListView.getRefreshableView();
        // The header is inflated against the list so it gets list layout params, but it is not
        // attached; addHeaderView attaches it.
        View headView  = LayoutInflater.from(this).inflate(R.layout.ewm_history_head,mlistview,false);
        tv_add = (TextView) headView.findViewById(R.id.tv_add);
        tv_name = (TextView) headView.findViewById(R.id.tv_name);
        iv_image = (RoundImageView) headView.findViewById(R.id.iv_image);
        ImageLoader.getInstance().displayImage(imgPath, iv_image, Utils.getOptions());
        tv_name.setText(cropName);
        tv_add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AddEWMActivity.start(mContext, apId, cropName,address);
            }
        });
        // The header is added before the first response sets an adapter on the list.
        mlistview.addHeaderView(headView);
        wight();
        getHistoryList();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Coming back from another screen, such as the add or edit screen, reloads page 1 so the
        // list shows changes made there.
        currentPage = 1;
        getHistoryList();
    }

    private void getHistoryList(){
        // Builds the query for the current page with ten rows; on page 2 it is
        // ?page=2&rows=10&plantApId= followed by apId.
        String sql = "?page="+currentPage+"&rows=10&plantApId="+apId;
        proShow();
        RequestUtil.requestString(this.getBaseContext(), Constant.EWM_HISTORY_LIST+sql, new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {
                // The dialog and the refresh spinner are closed before the body is parsed, so
                // every path below leaves the screen idle.
                proDisimis();
                RefreshListView.onRefreshComplete();
                if (s.equals(""))return;
                try {
                    JSONObject json = new JSONObject(s);
                    // Without a "data" key the list stays as it is and the page step is undone.
                    if (json.has("data")){
                        String infos = json.getString("data");
                        JSONObject infosJson = new JSONObject(infos);
                        // The data object must hold a list field with the JSON array of rows;
                        // getString throws when list is missing, which leads to the catch below.
                        String  installations =  infosJson.getString("list");
                        if (!TextUtils.isEmpty(installations)){
                            List<EWMBean> cropBeans = JSON.parseArray(installations,EWMBean.class);
                            if (cropBeans!=null&&cropBeans.size()>0){
                                // The first non-empty page creates the adapter, with this activity
                                // as the item listener; after that, pages above 1 append and page
                                // 1 replaces.
                                if (historyAdapter==null){
                                    historyAdapter = new EWMHistoryAdapter(mContext,cropBeans, mContext);
                                    mlistview.setAdapter(historyAdapter);
                                }else{
                                    if (currentPage>1) {
                                        historyAdapter.addData(cropBeans);
                                        historyAdapter.notifyDataSetChanged();
                                    }else{
                                        historyAdapter.setCrops(cropBeans);
                                        historyAdapter.notifyDataSetChanged();
                                    }
                                }
                            }else{
                                // An empty page still leaves an adapter on the list and undoes the
                                // page step; a pull-up to page 4 that returns no rows sets
                                // currentPage back to 3.
                                if (historyAdapter==null){
                                    historyAdapter = new EWMHistoryAdapter(mContext,new ArrayList<EWMBean>(), mContext);
                                    mlistview.setAdapter(historyAdapter);
                                }
                                currentPage--;
                                if (mContext!=null) {
                                    Utils.showToast(mContext, "没有更多数据了");
                                }
                            }
                        }else{
                            // An empty list string is handled like an empty page: the step is
                            // undone, a toast is shown and an empty adapter is made if none
                            // exists.
                            currentPage--;
                            if (mContext!=null){
                                Utils.showToast(mContext,"没有更多数据了");
                            }
                            if (historyAdapter==null){
                                historyAdapter = new EWMHistoryAdapter(mContext,new ArrayList<EWMBean>(), mContext);
                                mlistview.setAdapter(historyAdapter);
                            }
                        }
                    }else{
                        currentPage--;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    // JSON that can't be parsed counts as a failed page: the step is undone and
                    // the list keeps an adapter, empty if there was none before.
                    currentPage--;
                    if (historyAdapter==null){
                        historyAdapter = new EWMHistoryAdapter(mContext,new ArrayList<EWMBean>(), mContext);
                        mlistview.setAdapter(historyAdapter);
                    }
                }

            }
        }, new RequestUtil.ErrorResponseListener() {
            @Override
            public void onResponse() {
                // On a request error the same cleanup runs as on success, the page step is undone
                // and any rows already shown stay.
                proDisimis();
                RefreshListView.onRefreshComplete();
                currentPage--;
                if (historyAdapter==null){
                    historyAdapter = new EWMHistoryAdapter(mContext,new ArrayList<EWMBean>(), mContext);
                    mlistview.setAdapter(historyAdapter);
                }
            }
        });
    }



    private void initDialog() {
        mProgress = new CustomProgressDialog(this);
        mProgress.setCanceledOnTouchOutside(false);
    }

    public void proDisimis() {
        // Does nothing when the dialog was never made or is already hidden.
        if (null != mProgress && mProgress.isShowing()) {
            mProgress.dismiss();
        }
    }

    public void proShow() {
        // Showing only when hidden keeps repeat calls from reopening the dialog.
        if (!mProgress.isShowing()) {
            mProgress.show();
        }
    }


    @Override
    public void onItemModifyClick(EWMBean cropBean) {
        // Opens the edit screen with this row's QR id and image name.
        AddEWMActivity.startEdit(mContext,apId,cropName,cropBean.getQrId(),cropBean.getQrId(),cropBean.getQrJpg());
    }

    @Override
    public void onItemPreview(EWMBean cropBean) {
        EWMPreviewActivity.start(mContext,apId,cropBean.getQrId(),cropBean.getQrJpg(),cropName,cropBean.getTraceName());
    }

    @Override
    public void onItemCopyURL(EWMBean cropBean) {
        // The copied link is the EWM_PREVIEW pattern filled with apId and the row's QR id.
        Utils.copyClipboard(mContext,String.format(Constant.EWM_PREVIEW,apId,cropBean.getQrId()));
        ToastUtils.showToast("复制连接成功");
    }

    @Override
    public void onItemSavePic(EWMBean cropBean) {
        // The file is named by the row's trace name plus .png, so two rows with the same trace
        // name write to the same path.
        String fileName = cropBean.getTraceName()+".png";
        File f = new File(PathUtil.getDOWNLOAD(), fileName);
        String path = f.getAbsolutePath();
        // The remote address is the EWM_QR prefix followed by the row's image name.
        download(Constant.EWM_QR+cropBean.getQrJpg(),path,fileName);

    }

    private void download(String http, String path, final String fileName) {
        // The download runs only when external storage is mounted; otherwise a toast is shown and
        // no request is made.
        if(Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)){
            FinalHttp finalHttp = new FinalHttp();
            proShow();
            finalHttp.download(http, path, new AjaxCallBack<File>() {

                @Override
                public void onStart() {
                    super.onStart();
                }

                @Override
                public void onLoading(long count, long current) {
                    super.onLoading(count, current);
                    int progress = (int) (current * 100 / count);
                }

                @Override
                public void onSuccess(File f) {
                    super.onSuccess(f);
                    proDisimis();
                    // The toast tells the user the local path the image was written to.
                    Utils.showToastLong(mContext,"下载成功!图片已保存在"+path);
                    // let the media scanner pick up the saved image
                    Intent scanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                    Uri uri = Uri.fromFile(f);
                    scanIntent.setData(uri);
                    mContext.sendBroadcast(scanIntent);
                }

                @Override
                public void onFailure(Throwable t, String strMsg) {
                    super.onFailure(t, strMsg);
                    // A failure closes the dialog opened before the download and names the file in
                    // a long toast.
                    proDisimis();
                    Utils.showToastLong(mContext,fileName+"下载失败");
                }

            });

        }else if (mContext!=null) {
            Utils.showToast(mContext,"内存不足!");
        }
    }
}
