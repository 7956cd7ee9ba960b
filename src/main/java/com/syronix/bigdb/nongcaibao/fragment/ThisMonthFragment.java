/*
 * Fragment that inflates the monthly detail layout, binds its ListView with ButterKnife, and fills
 * it through MonthDescAdapter with a list of MonthPaymentBean rows built in getDate.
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
import com.syronix.bigdb.nongcaibao.adapter.MonthDescAdapter;
import com.syronix.bigdb.nongcaibao.bean.MonthPaymentBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 本月收支详情
 */
public class ThisMonthFragment extends Fragment {
    @BindView(R.id.lv_month)
    ListView lv_month;
    private MonthDescAdapter mAdapter;
    private List<MonthPaymentBean> mList;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_month_desc, null);
        // Binding must happen before getDate, because lv_month stays null until ButterKnife
        // assigns it.
        ButterKnife.bind(this, view);
        getDate();
        return view;
    }

    /**
     * Each call builds a new list of three identical rows and a new adapter, replacing whatever
     * the ListView showed before.
     */
    private void getDate() {
        mList=new ArrayList<>();
        mList.add(new MonthPaymentBean("1日-星期一","-200.00","-480.00"));
        mList.add(new MonthPaymentBean("1日-星期一","-200.00","-480.00"));
        mList.add(new MonthPaymentBean("1日-星期一","-200.00","-480.00"));
        mAdapter=new MonthDescAdapter(getActivity(),mList);
        lv_month.setAdapter(mAdapter);


    }


}
