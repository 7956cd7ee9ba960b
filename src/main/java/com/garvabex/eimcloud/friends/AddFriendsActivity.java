/*
 * Screen for finding a user to add as a friend. The search bar's listener records the entered
 * keyword, and the search button, if that keyword is not blank, posts it to the server's
 * searchUser endpoint on a worker thread. A match with a userId opens the user-info screen for
 * that id. A non-zero state or any request or parse error shows a "not found" toast. Because the
 * search runs off the main thread, the loading dialog is shown and hidden through runOnUiThread. A
 * separate row opens the phone contacts screen, and a label shows the user's own phone number from
 * the local address book.
 */
package com.garvabex.eimcloud.friends;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.TextView;

import com.garvabex.batianimsdk.R;
import com.garvabex.eim.framework.EimCloud;
import com.garvabex.eim.framework.db.dao.AddressBookDAO;
import com.garvabex.eim.framework.db.model.AddressBookVO;
import com.garvabex.eim.framework.rest.RestRequest;
import com.garvabex.eim.framework.util.ThreadUtil;
import com.garvabex.eim.framework.util.ToastUtils;
import com.garvabex.eimcloud.base.BaseActivity;
import com.garvabex.eimcloud.sdk.ui.accountinfo.UserInfoActivity;
import com.garvabex.eimcloud.views.CustomDialog;
import com.garvabex.eimcloud.views.HeadView;
import com.garvabex.eimcloud.views.Searchbar;

import java.util.Collection;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Map;

import org.json.JSONObject;

/**
 * 
 * 添加朋友
 */
public class AddFriendsActivity extends BaseActivity implements View.OnClickListener {

    HeadView headView;
    CustomDialog loadingDialog;
    /**
     * 搜索栏控件
     */
    private Searchbar searchBar;

    private Button searchButton;

    /**
     * 搜索关键字
     */
    private String keyword = "";

    /**
     * Only startSearch does anything: it records the key. The hint and history callbacks are empty
     * or return null.
     */
    private Searchbar.OnSearchListener searchListener = new Searchbar.OnSearchListener() {
        @Override
        public void startSearch(String key) {
            // No search starts here; the search button reads this field later.
            keyword = key;
        }

        @Override
        public void onShowHistoryView(Collection<String> histories) {

        }

        @Override
        public void onRemoveHistory(boolean isAllRemoved) {

        }

        @Override
        public CharSequence getHint() {
            return null;
        }

        @Override
        public Hashtable<Integer, String> toInitHistory() {
            return null;
        }

    };

    /**
     * Wrapped in runOnUiThread so the search worker can call it. It is made non-cancelable so the
     * back key cannot dismiss it while the request is running.
     */
    void showLoading() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                loadingDialog.setCancelable(false);
                loadingDialog.show();
            }
        });
    }

    /**
     * Called on every branch of searchUser. A success whose data has no userId ends here with no
     * message.
     */
    void hideLoading() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                loadingDialog.dismiss();
            }
        });
    }

    @Override
    public void initCenterTv(TextView cTv) {
        cTv.setText("添加朋友");
    }

    /**
     * The parameter hides the field, so the worker uses the value captured at click time even if
     * the field changes later.
     */
    void searchUser(final String keyword) {
        ThreadUtil.runOnThread("refreshUserVO", new Runnable() {
            @Override
            public void run() {
                showLoading();
                Map<String, String> param = new HashMap<String, String>();
                param.put("keyWord", keyword);
                String url = EimCloud.getRequestUrl("/api/syronix/searchUser");
                // 按关键字搜索用户
                String userInfo = RestRequest.post(url, param);
                try {
                    // A null or non-JSON response makes this throw, which lands in the catch and
                    // shows the not-found toast.
                    JSONObject user = new JSONObject(userInfo);
                    // 表示有用户
                    if (user.getInt("state") == 0) {
                        // State 0 means a user was found. If data is missing or not an object,
                        // getJSONObject throws into the catch.
                        JSONObject userObj = user.getJSONObject("data");
                        if (userObj.has("userId")) {
                            String userId = userObj.getString("userId");
                            Intent intent = new Intent();
                            // 转到个人信息
                            intent.setClass(AddFriendsActivity.this, UserInfoActivity.class);
                            // The found id goes to UserInfoActivity under the extra key "USERID".
                            intent.putExtra("USERID", userId);
                            startActivity(intent);
                            hideLoading();
                        } else {
                            hideLoading();
                        }
                    } else {
                        hideLoading();
                        runOnUiThread(new Runnable() {

                            @Override
                            public void run() {
                                ToastUtils.showShortToast("未能查找到人员信息");
                            }

                        });
                    }
                } catch (Exception e) {
                    // Covers every failure in the try block, from parsing to a missing "state"
                    // field, with the same toast as a non-zero state.
                    hideLoading();
                    runOnUiThread(new Runnable() {

                        @Override
                        public void run() {
                            ToastUtils.showShortToast("未能查找到人员信息");
                        }

                    });
                }
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_friends);
        headView = (HeadView) findViewById(R.id.head);
        headView.setHeadParams(1, this);
        headView.setOnHeadClick(this);
        findViewById(R.id.lyt_phone_contacts).setOnClickListener(this);
        searchButton = (Button) findViewById(R.id.search_cancel_btn);
        searchButton.setText("搜索");
        searchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The keyboard is hidden even when the search is skipped.
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                // A null, empty or whitespace-only keyword such as "  " does nothing.
                if (keyword != null && !"".equals(keyword.trim())) {
                    searchUser(keyword);
                }
            }
        });

        searchBar = (Searchbar) findViewById(R.id.searchbar_ref);
        searchBar.setOnSearchListener(searchListener);
        // 设置搜索栏的提示内容
        searchBar.getEdtSearch().setHint("搜索账号或手机号");

        // Must be created before the search button can be used, because showLoading and
        // hideLoading use it directly.
        loadingDialog = new CustomDialog(this);
        loadingDialog.setLoadingText("正在搜索人员...");

        TextView tv = (TextView) findViewById(R.id.tv_my_phone);
        // Looks up the signed-in user's own entry. If there is no entry or no phone, the label
        // keeps its layout text.
        AddressBookVO vo = AddressBookDAO.getUser(EimCloud.getUserId());
        if (vo != null && vo.getPhone() != null) {
            tv.setText("我的手机号码:" + vo.getPhone());
        }
    }

    @Override
    public void onClick(View v) {
        // Only the phone-contacts row opens a screen; any other view id is ignored here.
        int viewId = v.getId();
        if (viewId == R.id.lyt_phone_contacts) {
            Intent intent = new Intent();
            intent.setClass(this, PhoneContactsActivity.class);
            startActivity(intent);
        }
    }
}
