/*
 * Callback that receives a list of Facility entries on success, or a failure with no details.
 */
package com.syronix.bigdb.nongcaibao.inter;

import com.syronix.bigdb.nongcaibao.bean.Facility;

import java.util.List;

/**
 *  大棚 / 节能互助 设施类型
 */
public interface OnFacilityReceivedListener {
    void onSuccess(List<Facility> facilityList);
    void onFail();
}
