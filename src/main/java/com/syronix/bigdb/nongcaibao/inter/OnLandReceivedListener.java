/*
 * Callback that receives a list of LandBean entries on success, or a failure with no details.
 */
package com.syronix.bigdb.nongcaibao.inter;

import com.syronix.bigdb.nongcaibao.bean.LandBean;

import java.util.List;

/**
 *  大棚 / 节能互助
 */
public interface OnLandReceivedListener {
    void onSuccess(List<LandBean> landList);
    void onFail();
}
