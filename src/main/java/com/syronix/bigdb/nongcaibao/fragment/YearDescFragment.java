/*
 * Fragment that inflates the yearly summary layout, binds its ListView with ButterKnife, and fills
 * it through YearDescAdapter with YearPaymentBean rows built in getDate.
 */
package com.syronix.bigdb.nongcaibao.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import butterknife.ButterKnife;
import butterknife.BindView;

import com.syronix.bigdb.nongcaibao.R;
import com.syronix.bigdb.nongcaibao.adapter.YearDescAdapter;
import com.syronix.bigdb.nongcaibao.bean.YearPaymentBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 年度收支
 */
public class YearDescFragment extends Fragment {
    @BindView(R.id.lv_year)
    ListView lv_year;
    private YearDescAdapter mAdapter;
    private List<YearPaymentBean> mList;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_year_desc, null);
        // Binding must come before getDate, because lv_year is null until ButterKnife assigns it.
        ButterKnife.bind(this, view);
        getDate();
        return view;
    }

    /**
     * Builds three rows, newest year first, with signed amount strings such as "-158" and "+256",
     * and installs a new adapter each time the view is created.
     */
    private void getDate() {
        mList=new ArrayList<>();
        mList.add(new YearPaymentBean("2016","-158","+256"));
        mList.add(new YearPaymentBean("2015","-1058","+756"));
        mList.add(new YearPaymentBean("2014","-2008","+4056"));
        mAdapter=new YearDescAdapter(getActivity(),mList);
        lv_year.setAdapter(mAdapter);
    }


}
