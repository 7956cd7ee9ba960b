/*
 * A fragment for browsing external storage and uploading one file, with the result returned to its
 * host activity. Each directory listing runs in an AsyncTask that fills list and then refreshes
 * the adapter. The static pathStack records each directory entered so the return button can step
 * back up to root. Choosing a file of 50 MB or less, after the user confirms, copies it to an
 * MD5-named file. That copy is uploaded through UploadUtils under a random uploadId, which the
 * cancel button also uses. Upload callbacks update the progress views through runOnUiThread, and a
 * successful upload finishes the activity with the file id.
 */
package com.garvabex.eimcloud.files;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.garvabex.batianimsdk.R;
import com.garvabex.eim.framework.http.UploadUtils;
import com.garvabex.eim.framework.util.FileUtils;
import com.garvabex.eim.framework.util.MD5;
import com.garvabex.eim.framework.util.ToastUtils;
import com.garvabex.eimcloud.files.adapter.LocalFileAdapter;
import com.garvabex.eimcloud.views.CustomDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Stack;
import java.util.UUID;

/**
 * 类描述：本地文件选择界面
 * 
 */
public class FileSelectLocalFragment extends Fragment implements View.OnClickListener {
    private ListView listView;
    CustomDialog dialog;
    private TextView titleView;
    private ImageButton returnBtn;
    Button cancelButton;// 取消上传按钮
    private File root; // 根目录
    /**
     * Only tasks started through putAsyncTask go into this list, and clearAsyncTask cancels them;
     * searchViewData starts its tasks directly, so they are not recorded here.
     */
    protected List<AsyncTask<Void, Void, Boolean>> myAsyncTasks = new ArrayList<AsyncTask<Void, Void, Boolean>>();
    private LocalFileAdapter adapter;
    private View view;
    FrameLayout ryProgressBar;
    ProgressBar tvProgressBar;

    /**
     * The stack is static, so it is shared by every instance and outlives one fragment; addPath
     * creates it lazily on first use.
     */
    private static Stack<String> pathStack; // 目录路径

    /**
     * This is assigned on the background thread in doInBackground and read in onPostExecute. It is
     * still null when initView hands it to the adapter.
     */
    private List<File> list; // list到的数据

    Handler handler = new Handler();
    /**
     * Holds the last reported percentage so that showTvProgressBar can redraw the bar with it.
     */
    private int progress = 0;
    /**
     * Stays empty until the first upload; onClick uses it to look up the running upload task when
     * cancel is pressed.
     */
    String uploadId = "";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_local_file_dialog, null);
        // root is set only when external storage is mounted. Otherwise it stays null, so initView
        // lists nothing and the return button does nothing.
        if (android.os.Environment.getExternalStorageState().equals(android.os.Environment.MEDIA_MOUNTED)) {
            root = new File(Environment.getExternalStorageDirectory().getAbsolutePath());
        }

        initView();

        return view;
    }

    /**
     * 功能描述：初始化界面
     */
    private void initView() {
        listView = (ListView) view.findViewById(R.id.local_File_drawer);
        adapter = new LocalFileAdapter(getActivity(), list);
        listView.setAdapter(adapter);

        listView.setOnItemClickListener(new DrawerItemClickListener());

        returnBtn = (ImageButton) view.findViewById(R.id.local_File_return_btn);
        returnBtn.setOnClickListener(this);

        titleView = (TextView) view.findViewById(R.id.local_File_title);

        ryProgressBar = (FrameLayout) view.findViewById(R.id.ly_progressbar);

        tvProgressBar = (ProgressBar) view.findViewById(R.id.img_filesend_progressbar);

        cancelButton = (Button) view.findViewById(R.id.cancel_btn);
        cancelButton.setOnClickListener(this);

        if (root != null) {
            // The listing fills in asynchronously, but the path is pushed right away, so the
            // stack's top is root from this point.
            searchData(root.getAbsolutePath());
            addPath(root.getAbsolutePath());
        }

        dialog = new CustomDialog(getActivity());
        dialog.setLoadingText("文件上传中,请稍候...");

    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.local_File_return_btn) {
            // The top entry is popped only when it is not root, so root always stays at the bottom
            // and the stack is never emptied here. For example, a stack of [/sdcard,
            // /sdcard/Download] pops back to /sdcard, which is then listed.
            if (root != null && !getLastPath().equals(root.getAbsolutePath())) {
                removeLastPath();
                searchData(getLastPath());
            }
        } else if (id == R.id.cancel_btn) {
            // The upload task is flagged as cancelled and the progress UI is hidden at once,
            // without waiting for the upload to stop.
            UploadUtils.getTask(uploadId).setCancel(true);
            completeProgress();
        }
    }

    /**
     * 功能描述：添加路径
     * 
     * @param path
     */
    public void addPath(String path) {
        if (pathStack == null) {
            pathStack = new Stack<String>();
        }
        pathStack.add(path);
    }

    /**
     * 功能描述：获取路径
     */
    public String getLastPath() {
        // lastElement throws on an empty stack; onClick calls this only when root is non-null, and
        // by then initView has pushed root.
        return pathStack.lastElement();
    }

    /**
     * 功能描述：删除路径
     */
    public void removeLastPath() {
        // pop() drops the top entry, even if an equal path appears lower in the stack.
        pathStack.pop();
    }

    /**
     * 侧边栏选择listener
     *
     */
    private class DrawerItemClickListener implements AdapterView.OnItemClickListener {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // The clicked row is highlighted first; a directory click then replaces the list, and
            // searchViewData resets the highlight to -1.
            adapter.setSelectedPosition(position);
            selectItem(position);
        }
    }

    /**
     * 功能描述：listitem被点击时调用的方法。。
     * 
     * @param position
     */
    private void selectItem(int position) {
        final String filePath = adapter.getFiles().get(position).getAbsolutePath();// 获得文件路径
        final String fileName = adapter.getFiles().get(position).getName();// 获得文件名
        // The size is carried as a decimal string, is parsed back to an int for the limit check,
        // and is passed on unchanged to the upload and the result intent.
        final String fileSize = FileUtils.getFileSize(filePath) + "";
        // A directory is listed and pushed so the return button can come back to the current one.
        // An entry that is neither a directory nor a file is ignored.
        if (adapter.getFiles().get(position).isDirectory()) {
            searchData(filePath);
            addPath(filePath);
        } else {
            if (adapter.getFiles().get(position).isFile()) {
                // The limit is 1024*1024*50 = 52,428,800 bytes. A 60,000,000-byte file only shows
                // the toast, while a 10,000,000-byte file goes on to the confirm dialog.
                if (Integer.parseInt(fileSize) > 1024 * 1024 * 50) {
                    ToastUtils.showToast("文件大小不能超过50M");
                } else {
                    new AlertDialog.Builder(getActivity()).setTitle("确定发送该文件吗").setCancelable(false)
                            .setMessage("您将要给对方发送[" + fileName + "]")
                            .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    uploadFile(filePath, fileName, fileSize);
                                }
                            })
                            .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {

                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.cancel();
                                }
                            }).create().show();
                }
            }
        }
    }

    /**
     * 功能描述：上传文件
     * 
     * @param filePath
     */
    public void uploadFile(final String filePath, final String fileName, final String fileSize) {
        // The progress bar and cancel button are shown before the MD5 is computed and the file is
        // copied, so that work happens with the progress UI already visible.
        initProgress();
        showCancelBtn();
        String fileMD5 = MD5.getFileMd5(filePath);
        String path = FileUtils.getVoiceFilePath(fileMD5);
        // The copy's name comes from the content hash, so identical content is copied once and
        // reused. The upload reads this copy, not the original path.
        if (!FileUtils.isFileExists(path)) {
            FileUtils.copy(new File(filePath), new File(path), true);
        }

        // A random UUID with its hyphens removed gives a 32-character hex id. It is stored in the
        // field so the cancel button can find this task through UploadUtils.getTask.
        uploadId = UUID.randomUUID().toString().replace("-", "");
        UploadUtils.upload(uploadId, path, new UploadUtils.UploadListener() {
            @Override
            public void uploading(int progress) {
                // Callbacks can arrive after the fragment is detached; when getActivity returns
                // null, the UI update is skipped instead of touching a missing activity.
                if (getActivity() == null) {
                    return;
                }
                setProgress(progress);
            }

            @Override
            public void success(String fId) {
                FragmentActivity activity = getActivity();
                if (activity == null) {
                    return;
                }
                invisibleTvProgressBar();
                invisibleCancelBtn();
                // A null or empty file id counts as a failure and is routed to failed, which hides
                // the progress UI and shows the failure toast.
                if (fId == null || "".equals(fId)) {
                    failed(null);
                    return;
                }
                // The host activity receives the file id, the type "local", the name and the size
                // string, and is then closed.
                Intent data = new Intent();
                data.putExtra("fid", fId);
                data.putExtra("type", "local");
                data.putExtra("fileName", fileName);
                data.putExtra("fileSize", fileSize);
                activity.setResult(FragmentActivity.RESULT_OK, data);
                activity.finish();
            }

            @Override
            public void failed(String errormsg) {
                if (getActivity() == null) {
                    return;
                }
                invisibleTvProgressBar();
                invisibleCancelBtn();
                ToastUtils.showToast("文件上传失败!");
            }
        }, fileName, fileSize);
    }

    /**
     * 功能描述：设置进度
     * 
     * @param progress
     */
    private void setProgress(final int progress) {
        this.progress = progress;
        // Posting to the UI thread lets this work whichever thread the upload callback runs on;
        // the views can only be changed there.
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (tvProgressBar != null) {
                    tvProgressBar.setProgress(progress);
                }
            }
        });
    }

    /**
     * 功能描述：隐藏进度条
     */
    private void invisibleTvProgressBar() {
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ryProgressBar.setVisibility(View.GONE);
            }
        });
    }

    /**
     * 功能描述：隐藏取消按钮
     */
    private void invisibleCancelBtn() {
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // 上传完成后,隐藏取消按钮
                cancelButton.setVisibility(View.GONE);
            }
        });
    }

    /**
     * 功能描述：显示进度条
     */
    private void showTvProgressBar() {
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ryProgressBar.setVisibility(View.VISIBLE);// 设置进度条可见
                tvProgressBar.setVisibility(View.VISIBLE);
                // Redraws the stored progress; initProgress resets it to 0 first, so a new upload
                // starts from an empty bar.
                tvProgressBar.setProgress(progress);
            }
        });
    }

    /**
     * 功能描述：显示取消按钮
     */
    private void showCancelBtn() {
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                cancelButton.setVisibility(View.VISIBLE);
            }
        });
    }

    /**
     * 功能描述：完成上传
     */
    private void completeProgress() {
        // Also used by the cancel button, so a cancelled upload leaves progress at 100 until the
        // next initProgress.
        progress = 100;
        invisibleTvProgressBar();
        invisibleCancelBtn();
    }

    /**
     * 功能描述：初始化进度
     */
    private void initProgress() {
        progress = 0;
        showTvProgressBar();
        showCancelBtn();
    }

    /**
     * 功能描述：查询并刷新界面
     * 
     * @param path
     */
    public void searchData(String path) {
        searchViewData(path);
        // The title changes at once, while the list is replaced only when the background query
        // finishes.
        titleView.setText(path);
    }

    /**
     * 功能描述：查询数据
     * 
     * @param path
     */
    public void searchViewData(final String path) {
        new AsyncTask<Void, Void, Boolean>() {

            @Override
            protected Boolean doInBackground(Void... params) {
                try {
                    // Any exception from the listing makes the task return false, and
                    // onPostExecute then shows a toast instead of updating the adapter.
                    list = FileUtils.getFileListByPath(path);
                    return true;
                } catch (Exception e) {
                    return false;
                }
            }

            @Override
            protected void onPostExecute(Boolean result) {
                super.onPostExecute(result);
                if (result) {
                    adapter.setFiles(list);
                    // The selection is cleared because the old position refers to the previous
                    // directory's entries.
                    adapter.setSelectedPosition(-1);
                    adapter.notifyDataSetChanged();
                } else {
                    Toast.makeText(getActivity(), "查询失败", Toast.LENGTH_LONG).show();
                }
            }
        }.execute();
    }

    /**
     * 加入异步执行任务列表
     * @param asyncTask
     */
    public void putAsyncTask(AsyncTask<Void, Void, Boolean> asyncTask) {
        // execute() returns the task itself, so the list holds the running task that
        // clearAsyncTask can later cancel.
        myAsyncTasks.add(asyncTask.execute());
    }

    /**
     * 功能描述：清理任务
     */
    protected void clearAsyncTask() {
        Iterator<AsyncTask<Void, Void, Boolean>> iterator = myAsyncTasks.iterator();
        while (iterator.hasNext()) {
            AsyncTask<Void, Void, Boolean> asyncTask = iterator.next();
            if (asyncTask != null && !asyncTask.isCancelled()) {
                // cancel(true) also interrupts a running doInBackground; tasks that are already
                // cancelled are skipped, and the list is emptied afterward.
                asyncTask.cancel(true);
            }
        }
        myAsyncTasks.clear();
    }
}
