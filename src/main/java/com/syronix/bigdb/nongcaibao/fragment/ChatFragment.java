/*
 * Hosts the chat page. Three tab labels switch between a conversation list, a contact list and an
 * external feed, and the toolbar icons change with the active tab. The two list fragments are
 * created lazily into the static fragmentList and shown in the chat_fragment container through the
 * child fragment manager. tv_select tracks the highlighted label and index tracks the last list
 * tab. onResume uses both to restore the selection, or simulates a tap on the conversation tab
 * when nothing is set yet.
 */
package com.syronix.bigdb.nongcaibao.fragment;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.RemoteException;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.syronix.bigdb.nongcaibao.R;
import com.syronix.bigdb.nongcaibao.constant.Constant;
import com.syronix.bigdb.nongcaibao.utils.Utils;
import com.garvabex.eim.framework.EimCloud;
import com.garvabex.eimcloud.friends.AddFriendsActivity;
import com.garvabex.eimcloud.mobileim.ImFacade;
import com.garvabex.eimcloud.sdk.ui.conversation.ConversationFragment;

import java.util.ArrayList;
import java.util.List;

public class ChatFragment extends BaseFragment {

    @BindView(R.id.chat)
    TextView chat;

    @BindView(R.id.chatgroup)
    TextView chatGroup;

    @BindView(R.id.chatservice)
    TextView chatService;

    @BindView(R.id.iv_add)
    ImageView iv_add;

    @BindView(R.id.iv_refresh)
    ImageView iv_refresh;

    @BindView(R.id.iv_add_person)
    ImageView iv_add_person;

    private TextView tv_select;
    private Fragment fragment;
    /**
     * Static, so the created tab fragments outlive this instance and are reused by later ones;
     * entry 0 is the conversation list and entry 1 the contact list.
     */
    public static List<Fragment> fragmentList = new ArrayList<>();
    private Fragment mContent;
    private FragmentManager mFragmentManager;

    private ImFacade kit;
    /**
     * Last list tab shown, 0 or 1; the feed tab leaves it unchanged, so onResume returns to the
     * previous list.
     */
    private int index = 0;

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_chat, null);
        ButterKnife.bind(this, view);
        mFragmentManager = mMainActivity.getSupportFragmentManager();
        kit = new ImFacade();
        return view;
    }

    /**
     * Position 0 shows only the add icon, 1 shows add-person and refresh, and anything else hides
     * all three; position must be a valid index into fragmentList.
     */
    private void changeContentView(int position) {
        if (position == 0) {
            iv_add.setVisibility(View.VISIBLE);
            iv_add_person.setVisibility(View.GONE);
            iv_refresh.setVisibility(View.GONE);
        } else if (position == 1) {
            iv_add.setVisibility(View.GONE);
            iv_add_person.setVisibility(View.VISIBLE);
            iv_refresh.setVisibility(View.VISIBLE);
        } else {
            iv_add.setVisibility(View.GONE);
            iv_add_person.setVisibility(View.GONE);
            iv_refresh.setVisibility(View.GONE);
        }
        FragmentTransaction ft = getChildFragmentManager().beginTransaction();
        ft.replace(R.id.chat_fragment, fragmentList.get(position));
        // commitAllowingStateLoss avoids the exception a plain commit throws once the host's state
        // has been saved.
        ft.commitAllowingStateLoss();
    }

    @OnClick(R.id.iv_add)
    void click1(View view) {
        // Expects entry 0 to be a ConversationFragment; the cast throws ClassCastException
        // otherwise.
        ConversationFragment fragment = (ConversationFragment) fragmentList.get(0);
        fragment.showPopup(view);

    }

    @OnClick(R.id.iv_refresh)
    void click2(View view) {
        try {
            // A RemoteException from the service proxy is only printed, so a failed refresh leaves
            // the view as it was.
            EimCloud.getImService().getProxy().checkDataUpdate();
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    @OnClick(R.id.iv_add_person)
    void click3(View view) {
        Utils.startActivity(mMainActivity, AddFriendsActivity.class);
    }

    @OnClick(R.id.chat)
    void onClick1(View view) {

        if (tv_select != null) {
            tv_select.setSelected(false);
        }
        tv_select = chat;
        tv_select.setSelected(true);
        // Creates the conversation list only when the shared list is empty, so repeat taps and
        // later instances reuse it.
        if (fragmentList.size() == 0) {
            fragment = kit.createConversationListView();
            fragmentList.add(fragment);
        }
        index = 0;
        changeContentView(0);
    }

    @OnClick(R.id.chatgroup)
    void onClick2(View view) {
        if (tv_select != null) {
            tv_select.setSelected(false);
        }
        tv_select = chatGroup;
        tv_select.setSelected(true);
        // The contact list is appended only when exactly one entry exists, so it lands at index 1
        // behind the conversation list, which onResume creates first.
        if (fragmentList.size() == 1) {
            fragment = kit.createContactListView();
            fragmentList.add(fragment);
        }
        index = 1;
        changeContentView(1);
    }


    @OnClick(R.id.chatservice)
    void onClick3() {
        // Expects tv_select to be non-null, as it is once onResume has selected a list tab; index
        // is not updated, so resuming returns to the last list tab.
        tv_select.setSelected(false);
        tv_select = chatService;
        tv_select.setSelected(true);
        kit.openFeed(mMainActivity);
    }

    @Override
    public void onResume() {
        super.onResume();
        // An empty shared list means no tab has been opened yet; performClick runs onClick1 to
        // create and show the conversation list.
        if (fragmentList.size() == 0) {
            chat.performClick();
        } else {
            if (tv_select != null) {
                tv_select.setSelected(false);
                if (index == 0) {
                    tv_select = chat;
                } else if (index == 1) {
                    tv_select = chatGroup;
                }
                tv_select.setSelected(true);
                changeContentView(index);
            } else {
                chat.performClick();
            }
        }
    }


    private void initData() {
    }


    /**
     * Launches the installed package below, brought to front, if present. Otherwise it shows a
     * dialog whose yes button opens the download address built by Constant.server and whose no
     * button just closes it.
     */
    private void initData2() {
        if (isAvilible(mMainActivity, "com.garvabex.eim")) {
            Intent intent = mMainActivity.getPackageManager().getLaunchIntentForPackage("com.garvabex.eim");
            intent.addFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
            startActivity(intent);
        } else {
            AlertDialog.Builder builder = new AlertDialog.Builder(mMainActivity);
            final AlertDialog dialog = builder.create();
            dialog.show();
            View dialogView = LayoutInflater.from(mMainActivity).inflate(R.layout.chat_dialog, null);
            dialog.setCanceledOnTouchOutside(false);
            dialog.setContentView(dialogView);
            dialogView.findViewById(R.id.btn_dialog_no).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
            dialogView.findViewById(R.id.btn_dialog_yes).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Uri uri = Uri.parse(Constant.server("http://203.0.113.10:7001/android/apk/Messenger.apk"));
                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                    startActivity(intent);
                    dialog.dismiss();
                }
            });
        }
    }

    /**
     * Collects the names of all installed packages and checks membership; a null package list
     * yields false.
     */
    private boolean isAvilible(Context context, String packageName) {
        final PackageManager packageManager = context.getPackageManager();
        List<PackageInfo> pinfo = packageManager.getInstalledPackages(0);
        List<String> pName = new ArrayList<String>();
        if (pinfo != null) {
            for (int i = 0; i < pinfo.size(); i++) {
                String pn = pinfo.get(i).packageName;
                pName.add(pn);
            }
        }
        return pName.contains(packageName);
    }


    /**
     * Returns the shared static list itself, so a caller's changes affect every instance.
     */
    public List<Fragment> getFragmentList() {
        return fragmentList;
    }

    public TextView getTv_select() {
        return tv_select;
    }

    public void setTv_select(TextView tv_select) {
        this.tv_select = tv_select;
    }
}
