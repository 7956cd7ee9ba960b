/*
 * Shows a file list screen with two tab buttons in the header, each of which swaps a fresh
 * fragment into the fragment_fileList container. The received tab (left button,
 * ChatFileListFragment) is selected on start, and the local tab (right button, LocalFileFragment)
 * replaces it when pressed. The header's left button closes the activity and its centre text is
 * hidden.
 */
package com.garvabex.eimcloud.files;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import com.garvabex.batianimsdk.R;
import com.garvabex.eimcloud.views.HeadView;

public class FileSelectActivity extends FragmentActivity {

    HeadView headView;
    /**
     * The two tab buttons show which tab is selected by their background: the "passed" drawable
     * marks the selected tab and the "normal" drawable marks the other.
     */
    Button localButton;
    Button receivedButton;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_fileselect);
        setupViews();
    }


    public void setupViews() {
        headView = (HeadView)findViewById(R.id.title_ref);
        // Of the header's init callbacks, only the centre text view is changed, and it is hidden;
        // the right and left buttons keep whatever setup the header gives them.
        headView.setHeadParams(1, new HeadView.OnHeadInitListener() {

            @Override
            public void initRightIBtn(ImageButton rIBtn) {
            }

            @Override
            public void initRightBtn(Button rBtn) {
            }

            @Override
            public void initLeftBtn(ImageButton lBtn) {
            }

            @Override
            public void initCenterTv(TextView cTv) {
                cTv.setVisibility(View.GONE);
            }
        });

        headView.setOnHeadClick(new HeadView.OnHeadClickListener() {

            @Override
            public void OnRightIBtnClick(View v) {

            }

            @Override
            public void OnRightBtnClick(View v) {

            }

            @Override
            public void OnLeftBtnClick(View v) {
                // The left header button is the only click that does anything here, and it closes
                // the screen.
                FileSelectActivity.this.finish();
            }

            @Override
            public void OnCenterTVClick(View v) {

            }
        });

        // The local tab is the right-hand group button and the received tab is the left one; the
        // drawables used below follow that right/left pairing.
        localButton = (Button)findViewById(R.id.group_right);
        receivedButton = (Button)findViewById(R.id.group_left);
        localButton.setBackgroundResource(R.drawable.tab_right_normal);
        // This starting state marks the received tab as selected, which matches the
        // ChatFileListFragment committed at the end of this method.
        receivedButton.setBackgroundResource(R.drawable.tab_left_passed);
        // The head_group view inside the header starts hidden, and making it visible here is what
        // shows the tab pair.
        headView.findViewById(R.id.head_group).setVisibility(View.VISIBLE);
        receivedButton.setText("已接收");
        receivedButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                localButton.setBackgroundResource(R.drawable.tab_right_normal);
                receivedButton.setBackgroundResource(R.drawable.tab_left_passed);
                FragmentManager fm = getSupportFragmentManager();
                FragmentTransaction transaction = fm.beginTransaction();
                // Each tap builds a new fragment, and replace() drops whatever is in the
                // container, so tapping the already selected tab still reloads it from scratch.
                ChatFileListFragment fragment = new ChatFileListFragment();
                transaction.replace(R.id.fragment_fileList, fragment);
                transaction.commit();
            }
        });

        localButton.setText("本地");
        localButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                localButton.setBackgroundResource(R.drawable.tab_right_passed);
                receivedButton.setBackgroundResource(R.drawable.tab_left_normal);
                FragmentManager fm = getSupportFragmentManager();
                FragmentTransaction transaction = fm.beginTransaction();
                LocalFileFragment fragment = new LocalFileFragment();
                transaction.replace(R.id.fragment_fileList, fragment);
                transaction.commit();
            }
        });


        // This initial commit runs on every onCreate and is not guarded by savedInstanceState, so
        // a recreated activity also replaces its container with a new received-files fragment.
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction transaction = fm.beginTransaction();
        ChatFileListFragment fragment = new ChatFileListFragment();
        transaction.replace(R.id.fragment_fileList, fragment);
        transaction.commit();
    }

}
