/*
 * Callback that receives a list of CropsBean on success, or a failure with no details.
 */
package com.syronix.bigdb.nongcaibao.inter;

import com.syronix.bigdb.nongcaibao.bean.CropsBean;

import java.util.List;

/**
 * 作物
 */
public interface OnCropsReceivedListener {
    void onSuccess(List<CropsBean> cropsList);
    void onFail();
}
