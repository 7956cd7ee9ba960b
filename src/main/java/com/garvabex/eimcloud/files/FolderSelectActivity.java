/*
 * Browses folders on external storage and either returns the chosen folder's path or, when started
 * with a path, opens tapped files. Each directory tap loads that directory's entries on a
 * background task and pushes its path onto a stack, and the return button pops back toward the
 * storage root. The title text always holds the path last shown, and confirm returns it to the
 * caller. The activity finishes at once when external storage is not mounted.
 */
package com.garvabex.eimcloud.files;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.garvabex.batianimsdk.R;
import com.garvabex.eim.framework.util.FileUtils;
import com.garvabex.eimcloud.base.BaseActivity;
import com.garvabex.eimcloud.files.adapter.FolderAdapter;

import java.io.File;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Stack;

public class FolderSelectActivity extends BaseActivity implements View.OnClickListener{

    private ImageButton returnButton;
    private ListView listView;
    private FolderAdapter adapter;
    private File rootDir;
    private List<File> fileList;
    private TextView titleView;
    private String initialPath;
    /**
     * Because the stack is static, it is shared by every instance of this activity and keeps its
     * contents after an instance finishes.
     */
    private static Stack<String> pathStack;
    private Button confirmButton;

    public static Intent createIntent(Context context, String path){
        Intent intent = new Intent(context, FolderSelectActivity.class);
        intent.putExtra("path", path);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_folder_select);
        if(Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            rootDir = new File(Environment.getExternalStorageDirectory().getAbsolutePath());
        }
        // A non-null path, as put there by createIntent, switches to browsing mode: the confirm
        // button is hidden and tapped files are opened. A null path means folder-picking mode.
        initialPath = getIntent().getStringExtra("path");
        // When external storage is not mounted, rootDir stays null, so the activity finishes
        // before any view or path stack is set up.
        if(rootDir == null) {
            finish();
            return;
        }
        initViews();
    }

    private void initViews(){
        listView = (ListView)findViewById(R.id.local_File_drawer);
        // fileList is still null at this point; the real list reaches the adapter later through
        // setFiles in loadFiles.
        adapter = new FolderAdapter(getBaseContext(), fileList);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new ItemClickListener());

        returnButton = (ImageButton)findViewById(R.id.local_File_return_btn);
        returnButton.setOnClickListener(this);
        titleView = (TextView)findViewById(R.id.local_File_title);
        confirmButton = (Button)findViewById(R.id.bt_confirm);
        confirmButton.setOnClickListener(this);

        if(initialPath == null){
            showPath(rootDir.getAbsolutePath());
        }else{
            showPath(initialPath);
            confirmButton.setVisibility(View.GONE);
        }

        // Only the root is pushed here, even when initialPath is the one shown, so on that first
        // screen currentPath() equals the root and the return button does nothing.
        pushPath(rootDir.getAbsolutePath());
    }

    @Override
    public void onClick(View view) {
        int viewId = view.getId();
        if (viewId == R.id.local_File_return_btn) {
            // The stack never pops below the root entry, so currentPath() always has an element to
            // return.
            if(!currentPath().equals(rootDir.getAbsolutePath())) {
                popPath();
                showPath(currentPath());
            }
        } else if (viewId == R.id.bt_confirm) {
            Intent intent = new Intent();
            // The title holds the path last passed to showPath, which is the folder the user has
            // navigated into.
            intent.putExtra("path", titleView.getText().toString());
            // The result code is 1, not RESULT_OK, so a caller must check for 1 to read the
            // returned "path" extra.
            setResult(1, intent);
            finish();
        }
    }

    public void pushPath(String path) {
        if(pathStack == null) {
            pathStack = new Stack<>();
        }
        pathStack.add(path);
    }

    public String currentPath() {
        // lastElement() throws when the stack is empty; initViews pushes the root first, so the
        // stack is never empty here.
        return pathStack.lastElement();
    }

    public void popPath() {
        // pop() drops the top path of the stack.
        pathStack.pop();
    }

    private class ItemClickListener implements AdapterView.OnItemClickListener {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // The adapter marks the tapped row as selected before navigation, and loadFiles resets
            // that mark once a new list arrives.
            adapter.setSelectedPosition(position);
            onItemClicked(position);
        }
    }

    private void onItemClicked(int position) {
        String filePath = adapter.getFiles().get(position).getAbsolutePath();
        // A directory is shown first and then pushed, so the stack top matches the folder in the
        // title. A file is opened only in browsing mode; in picking mode a file tap only changes
        // the selection.
        if(adapter.getFiles().get(position).isDirectory()) {
            showPath(filePath);
            pushPath(filePath);
        } else if(adapter.getFiles().get(position).isFile() && initialPath != null) {
            startActivity(FileUtils.openFile(filePath, adapter.getFiles().get(position).getName(), this));
        }
    }

    public void showPath(String path) {
        // The title changes at once, while the list updates later when the background task
        // finishes. Confirm can therefore return a path whose entries have not loaded yet.
        loadFiles(path);
        this.titleView.setText(path);
    }

    public void loadFiles(final String path) {
        (new AsyncTask<Void, Void, Boolean>() {
            @Override
            protected Boolean doInBackground(Void... params) {
                try {
                    // fileList is written on the worker thread and read again in onPostExecute on
                    // the main thread, which AsyncTask runs after doInBackground returns.
                    fileList = FileUtils.getFileListByPath(path);
                    // Directories first, then files, each sorted by name
                    Collections.sort(fileList, new Comparator<File>() {
                        @Override
                        public int compare(File file1, File file2) {
                            // For example, with file1 = "a.txt" (a file) and file2 = "docs" (a
                            // directory), the second branch returns 1, so "docs" comes before
                            // "a.txt" even though its name sorts later. Entries that are neither
                            // both directories nor a file/directory pair are ordered by name.
                            return file1.isDirectory() && file2.isDirectory()?file1.getName().compareTo(file2.getName()):(file1.isFile() && file2.isDirectory()?1:(file2.isFile() && file1.isDirectory()?-1:file1.getName().compareTo(file2.getName())));
                        }
                    });
                } catch (Exception e) {
                    // Any exception thrown while listing or sorting returns false, which makes
                    // onPostExecute show the failure toast and leave the old list on screen.
                    return Boolean.valueOf(false);
                }

                return Boolean.valueOf(true);
            }

            @Override
            protected void onPostExecute(Boolean result) {
                super.onPostExecute(result);
                if(result.booleanValue()) {
                    adapter.setFiles(fileList);
                    // The selection is cleared because the old position would otherwise point into
                    // the new list.
                    adapter.setSelectedPosition(-1);
                    adapter.notifyDataSetChanged();
                } else {
                    Toast.makeText(getBaseContext(), "查询失败", Toast.LENGTH_LONG).show();
                }

            }
        }).execute(new Void[0]);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
            // The exit animation resource comes from BaseActivity; a zero enter animation means
            // the screen below appears without an animation.
            overridePendingTransition(0, getAnimActivityOut());
        }
        // Returning false for every key, including back after finishing, leaves the key event
        // marked as not handled.
        return false;
    }
}
