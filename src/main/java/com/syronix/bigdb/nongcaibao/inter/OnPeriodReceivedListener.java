/*
 * Callback that receives a list of GrownPeriod entries on success, or a failure with no details.
 */
package com.syronix.bigdb.nongcaibao.inter;

import com.syronix.bigdb.nongcaibao.bean.GrownPeriod;

import java.util.List;

/**
 * 大棚 / 节能互助 生长期
 */
public interface OnPeriodReceivedListener {
    void onSuccess(List<GrownPeriod> periodList);
    void onFail();
}
