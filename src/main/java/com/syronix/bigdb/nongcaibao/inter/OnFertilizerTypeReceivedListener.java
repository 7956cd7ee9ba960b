/*
 * Callback that receives a list of FertilizerType entries on success, or a failure with no details
 * passed.
 */
package com.syronix.bigdb.nongcaibao.inter;

import com.syronix.bigdb.nongcaibao.bean.FertilizerType;

import java.util.List;

/**
 * 节能互助 肥料类型
 */
public interface OnFertilizerTypeReceivedListener {
    void onSuccess(List<FertilizerType> fertilizerTypeList);
    void onFail();
}
