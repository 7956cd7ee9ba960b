/*
 * Filters the order list from the intent down to one service station's goods, titles the screen
 * with that station's name and lists the goods with CheckGoodsAdapter.
 */
package com.syronix.bigdb.nongcaibao.act;

import android.os.Bundle;
import android.widget.ListView;

import com.syronix.bigdb.nongcaibao.R;
import com.syronix.bigdb.nongcaibao.adapter.CheckGoodsAdapter;
import com.syronix.bigdb.nongcaibao.bean.ShopBean;
import com.syronix.bigdb.nongcaibao.widget.CustomTitleView;

import java.util.ArrayList;
import java.util.List;

/**
 * 查看商品：结算页中一个服务站的商品清单。
 * extras: "name" 服务站名称, "order" 结算的全部商品（按服务站名称取出本站的）
 */
public class CheckGoodsActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_check_goods);
        String name = getIntent().getStringExtra("name");
        // Unchecked cast of the serializable extra; when the extra is missing the list is just
        // empty.
        List<ShopBean> order = (List<ShopBean>) getIntent().getSerializableExtra("order");
        ((CustomTitleView) findViewById(R.id.ctv)).setTitleText(name);
        List<ShopBean> goods = new ArrayList<>();
        if (order != null) {
            for (ShopBean bean : order) {
                // Exact, case-sensitive match on the station name; goods with a null name never
                // match, and a null "name" extra matches nothing.
                if (bean.getUser_service_name() != null && bean.getUser_service_name().equals(name)) {
                    goods.add(bean);
                }
            }
        }
        ((ListView) findViewById(R.id.lv)).setAdapter(new CheckGoodsAdapter(this, goods));
    }
}
