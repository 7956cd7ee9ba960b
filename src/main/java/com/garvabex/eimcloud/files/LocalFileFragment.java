/*
 * Lets the user walk external storage, confirm a file of at most 50 MB, and upload it, then
 * returns the uploaded file id, name and size as the activity result. A static stack of paths
 * tracks where the user is, with the storage root at the bottom, and navigateTo loads each
 * directory in an AsyncTask before the adapter is refreshed. To send, the file is copied into a
 * cache path named by its MD5 and given to UploadUtils under a random id, and the upload callbacks
 * drive the progress bar and cancel button on the UI thread.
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
import java.util.List;
import java.util.Stack;
import java.util.UUID;

/**
 * <ul>
 * 客户端文件dialog
 * </ul>
 * 
 */
public class LocalFileFragment extends Fragment implements View.OnClickListener {
    private TextView titleView;
    private ImageButton returnButton;

    private ListView fileListView;
    private LocalFileAdapter fileAdapter;

    private File rootDir;
    /**
     * Static, so the path history lives in the class rather than the instance and is shared by
     * every instance of this fragment.
     */
    private static Stack<String> pathStack;
    /**
     * Written by the loader's background thread and given to the adapter only in onPostExecute.
     */
    private List<File> files;
    private View rootView;
    FrameLayout progressLayout;
    ProgressBar progressBar;
    Button cancelButton;
    CustomDialog loadingDialog;
    Handler uiHandler = new Handler();
    /**
     * Last reported upload percent, kept so showProgressLayout can redraw the bar at that value.
     */
    private int progress = 0;
    /**
     * Key of the running upload in UploadUtils, used by the cancel button to find its task.
     */
    String fileId = "";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_local_file_dialog, null);
        // When storage isn't mounted rootDir stays null: no directory is listed and the return
        // button does nothing.
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            rootDir = new File(Environment.getExternalStorageDirectory().getAbsolutePath());
        }
        initViews();
        return rootView;
    }

    /**
     * <li>
     * Description: 初始化视图
     * </li>
     */
    private void initViews() {
        fileListView = (ListView) rootView.findViewById(R.id.local_File_drawer);

        // files is still null here; the list gets its contents once the first loadFileList
        // finishes.
        fileAdapter = new LocalFileAdapter(getActivity(), files);
        fileListView.setAdapter(fileAdapter);

        fileListView.setOnItemClickListener(new FileItemClickListener());
        returnButton = (ImageButton) rootView.findViewById(R.id.local_File_return_btn);
        returnButton.setOnClickListener(this);

        titleView = (TextView) rootView.findViewById(R.id.local_File_title);

        progressLayout = (FrameLayout) rootView.findViewById(R.id.ly_progressbar);
        progressBar = (ProgressBar) rootView.findViewById(R.id.img_filesend_progressbar);

        cancelButton = (Button) rootView.findViewById(R.id.cancel_btn);
        cancelButton.setOnClickListener(this);

        if (rootDir != null) {
            // The root is pushed after the first navigation so it stays at the bottom of the
            // stack.
            navigateTo(rootDir.getAbsolutePath());
            pushPath(rootDir.getAbsolutePath());
        }

        loadingDialog = new CustomDialog(getActivity());
        loadingDialog.setLoadingText("文件上传中,请稍候...");
    }

    /**
     * 按钮监听事件
     */
    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        if (viewId == R.id.local_File_return_btn) {
            // Pops only above the root. Example: with [/sdcard, /sdcard/Download], return pops to
            // /sdcard and lists it; a further return does nothing.
            if (rootDir != null && !peekPath().equals(rootDir.getAbsolutePath())) {
                popPath();
                navigateTo(peekPath());
            }
        } else if (viewId == R.id.cancel_btn) {
            // Flags the UploadUtils task for fileId as cancelled, then resets the progress UI
            // here.
            UploadUtils.getTask(fileId).setCancel(true);
            cancelUpload();
        }

    }

    /**
     * 压栈
     */
    public void pushPath(String path) {
        // Created on first push, so peek and pop need at least one earlier push; an empty stack
        // makes lastElement throw.
        if (null == pathStack) {
            pathStack = new Stack<String>();
        }
        pathStack.add(path);
    }

    /**
     * 查看当前路径
     * 
     */
    public String peekPath() {
        return pathStack.lastElement();
    }

    /**
     * 将当前路径出栈
     * 
     */
    public void popPath() {
        // Removes the top entry of the stack.
        pathStack.pop();
    }

    private class FileItemClickListener implements AdapterView.OnItemClickListener {
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            fileAdapter.setSelectedPosition(position);
            handleItemClick(position);
        }
    }

    /**
     * Directories are opened and pushed; regular files go through a size check and a confirm
     * dialog before sendFile.
     */
    private void handleItemClick(int position) {

        final String filePath = fileAdapter.getFiles().get(position).getAbsolutePath();
        final String fileName = fileAdapter.getFiles().get(position).getName();
        final String fileSize = "" + FileUtils.getFileSize(filePath);
        if (fileAdapter.getFiles().get(position).isDirectory()) {
            navigateTo(filePath);
            pushPath(filePath);
        } else if (fileAdapter.getFiles().get(position).isFile()) {
            // The limit is 1024 * 50 * 1024 = 52,428,800 bytes; a 60,000,000-byte file gets the
            // toast and nothing is sent.
            if (Integer.parseInt(fileSize) > 1024 * 50 * 1024) {
                ToastUtils.showToast("文件大小不能超过50M");
            } else {
                new AlertDialog.Builder(getActivity()).setTitle("确定发送该文件吗").setCancelable(false)
                        .setMessage("您将要给对方发送[" + fileName + "]")
                        .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                sendFile(filePath, fileName, fileSize);
                            }
                        }).setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.cancel();
                            }
                        }).create().show();
            }
        }
    }

    public void sendFile(String filePath, final String fileName, final String fileSize) {
        // The progress bar and cancel button are shown before hashing and copying, so they are
        // already up during that work.
        startUpload();
        showCancelButton();
        String fileMD5 = MD5.getFileMd5(filePath);
        // The cache path comes from the content MD5, so the same content is copied only once and
        // later sends reuse the existing copy.
        final String path = FileUtils.getVoiceFilePath(fileMD5);
        if (!FileUtils.isFileExists(path)) {
            FileUtils.copy(new File(filePath), new File(path), true);
        }
        // A UUID without its dashes, 32 hex characters, that keys this upload for later cancel
        // lookups.
        fileId = UUID.randomUUID().toString().replace("-", "");
        UploadUtils.upload(fileId, path, new UploadUtils.UploadListener() {

            @Override
            public void uploading(int progress) {
                // Callbacks that arrive after the fragment is detached are dropped, since each UI
                // helper needs getActivity().
                if (getActivity() == null) {
                    return;
                }
                updateProgress(progress);
            }

            @Override
            public void success(String fId) {
                if (getActivity() == null) {
                    return;
                }
                hideProgressLayout();
                hideCancelButton();

                // An empty or null id from the server is treated as a failure.
                if (fId == null || "".equals(fId)) {
                    failed(null);
                    return;
                }
                Intent data = new Intent();
                data.putExtra("fid", fId);
                data.putExtra("type", "local");
                data.putExtra("fileName", fileName);
                data.putExtra("fileSize", fileSize);
                getActivity().setResult(getActivity().RESULT_OK, data);
                getActivity().finish();
            }

            @Override
            public void failed(String errormsg) {
                if (getActivity() == null) {
                    return;
                }
                hideProgressLayout();
                hideCancelButton();
                ToastUtils.showToast("文件上传失败!");
            }
        }, fileName, fileSize);
    }

    private void updateProgress(final int progress) {
        // Runs on the upload's callback thread; the bar itself is set on the UI thread.
        this.progress = progress;
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (progressBar != null) {
                    progressBar.setProgress(progress);
                }
            }
        });
    }

    private void hideProgressLayout() {
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                progressLayout.setVisibility(View.GONE);
            }
        });
    }

    private void hideCancelButton() {
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                cancelButton.setVisibility(View.GONE);
            }
        });
    }

    private void showProgressLayout() {
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                progressLayout.setVisibility(View.VISIBLE);
                progressBar.setVisibility(View.VISIBLE);
                progressBar.setProgress(progress);
            }
        });
    }

    private void showCancelButton() {
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                cancelButton.setVisibility(View.VISIBLE);
            }
        });
    }

    private void cancelUpload() {
        // Setting 100 means a later showProgressLayout would show a full bar until startUpload
        // resets it to 0.
        progress = 100;
        hideProgressLayout();
        hideCancelButton();
    }

    private void startUpload() {
        progress = 0;
        showProgressLayout();
        showCancelButton();
    }

    /**
     * <li>
     * Description:跳转到对应路径下
     * </li>
     */
    public void navigateTo(String path) {
        // The listing loads asynchronously while the title changes at once, so for a short time
        // the old entries sit under the new path.
        loadFileList(path);
        titleView.setText(path);
    }

    /**
     * 通过路径加载文件列表
     * 
     * @param path 文件路径
     */
    public void loadFileList(final String path) {
        AsyncTask<Void, Void, Boolean> task = new AsyncTask<Void, Void, Boolean>() {
            @Override
            protected Boolean doInBackground(Void... params) {
                return loadFiles(params);
            }

            @Override
            protected void onPostExecute(Boolean result) {
                showResult(result);
            }

            // Any exception from the listing becomes false, which shows a "query failed" toast
            // instead of changing the adapter.
            protected Boolean loadFiles(Void... params) {
                try {
                    files = FileUtils.getFileListByPath(path);
                } catch (Exception e) {
                    return false;
                }
                return true;
            }

            protected void showResult(Boolean result) {
                super.onPostExecute(result);
                if (result) {
                    fileAdapter.setFiles(files);
                    // Clears the highlighted row, since the old position means nothing in the new
                    // directory.
                    fileAdapter.setSelectedPosition(-1);
                    fileAdapter.notifyDataSetChanged();
                }
                else {
                    Toast.makeText(getActivity(), "查询失败", Toast.LENGTH_LONG).show();
                }
            }
        };
        task.execute();
    }

    protected List<AsyncTask<Void, Void, Boolean>> tasks = new ArrayList<AsyncTask<Void, Void, Boolean>>();

    public void executeTask(AsyncTask<Void, Void, Boolean> asyncTask) {
        // Keeps the started task so cancelTasks can stop it later.
        tasks.add(asyncTask.execute());
    }

    protected void cancelTasks() {
        // Cancels each task not already cancelled, allowing interruption, then empties the list so
        // the same tasks are never cancelled twice.
        for (AsyncTask<Void, Void, Boolean> task : tasks) {
            if (task != null && !task.isCancelled()) {
                task.cancel(true);
            }
        }
        tasks.clear();
    }
}
