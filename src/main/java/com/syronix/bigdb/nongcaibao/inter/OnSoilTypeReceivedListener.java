/*
 * Callback that receives a list of SoilType entries on success, or a failure with no details.
 */
package com.syronix.bigdb.nongcaibao.inter;

import com.syronix.bigdb.nongcaibao.bean.SoilType;

import java.util.List;

/**
 * 土壤类型
 */
public interface OnSoilTypeReceivedListener {
    void onSuccess(List<SoilType> soilTypeList);
    void onFail();
}
