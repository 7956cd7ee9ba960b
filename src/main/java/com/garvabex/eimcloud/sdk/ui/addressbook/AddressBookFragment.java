/*
 * Lists the departments just under the organisation root and opens DepartmentActivity for the one
 * tapped. Each onResume starts a worker thread that fills a static cache from the database, but
 * only when the cache is empty. The thread then posts a copy of the cache to the adapter on the
 * handler's thread. Because the cache is static, it is loaded once and reused until it is cleared.
 */
package com.garvabex.eimcloud.sdk.ui.addressbook;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.garvabex.batianimsdk.R;
import com.garvabex.eim.framework.db.dao.DepartmentDAO;
import com.garvabex.eim.framework.db.model.DepartmentVO;
import com.garvabex.eimcloud.addressbook.DepartmentActivity;
import com.garvabex.eimcloud.addressbook.adapter.DepartmentAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 通讯录：列出组织的部门，点击进入部门界面
 */
public class AddressBookFragment extends Fragment {

    /**
     * 已加载的部门，退出登录时清空，再次显示时从库中重新加载。
     * 调用方以下面几个名字引用这同一份缓存。
     */
    public static final List<Object> departmentCache = new ArrayList<Object>();
    /**
     * Each of these names refers to the same list object as departmentCache, so adding to or
     * clearing any one of them changes them all.
     */
    public static final List<Object> contactCache = departmentCache;
    public static final List<Object> groupCache = departmentCache;
    public static final List<Object> friendCache = departmentCache;
    public static final List<Object> cachedContacts = departmentCache;
    public static final List<Object> cachedGroups = departmentCache;
    public static final List<Object> cachedRecords = departmentCache;
    public static final List<Object> cachedFriends = departmentCache;
    public static final List<Object> searchList = departmentCache;
    public static final List<Object> contactList = departmentCache;
    public static final List<Object> groupList = departmentCache;
    public static final List<Object> recentList = departmentCache;
    public static final List<Object> searchResults = departmentCache;
    public static final List<Object> friendList = departmentCache;
    public static final List<Object> selectedList = departmentCache;

    private DepartmentAdapter adapter;

    /**
     * Bound to the looper of the thread that creates the fragment. Adapter updates are posted
     * through it so they run there and not on the worker thread.
     */
    private final Handler handler = new Handler();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_addressbook, container, false);
        ListView listView = (ListView) view.findViewById(R.id.addressbook_listview);
        adapter = new DepartmentAdapter(getActivity());
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                DepartmentVO vo = (DepartmentVO) adapter.getItem(position);
                Intent intent = new Intent(getActivity(), DepartmentActivity.class);
                intent.putExtra(DepartmentActivity.EXTRA_ORG_ID, vo.getOrgId());
                startActivity(intent);
            }
        });
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        loadDepartments();
    }

    /**
     * 部门为组织根下的部门（与部门界面的根目录相同）；缓存为空时在后台从库中读取
     */
    void loadDepartments() {
        new Thread() {
            @Override
            public void run() {
                // The lock covers both the emptiness check and the fill, so two quick resumes
                // cannot both find the cache empty and add the departments twice.
                synchronized (departmentCache) {
                    if (departmentCache.isEmpty()) {
                        List<DepartmentVO> departments = DepartmentDAO.getRootDepartments();
                        if (departments != null && departments.size() > 0) {
                            // Only the first root is used: its org id selects the child
                            // departments, which replace the root list. With no roots, the null or
                            // empty result leaves the cache empty.
                            departments = DepartmentDAO.getChildDepartments(departments.get(0).getOrgId());
                        }
                        // A null child list leaves the cache empty, so the next onResume queries
                        // the database again.
                        if (departments != null) {
                            departmentCache.addAll(departments);
                        }
                    }
                }
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        synchronized (departmentCache) {
                            // The adapter gets a copy taken under the lock, so a later clear or
                            // fill of the shared cache does not change what it shows until the
                            // next load.
                            adapter.setItems(new ArrayList<Object>(departmentCache));
                        }
                        adapter.notifyDataSetChanged();
                    }
                });
            }
        }.start();
    }
}
