/*
 * Callback that receives a list of SoilFertility entries on success, or a failure with no details.
 */
package com.syronix.bigdb.nongcaibao.inter;

import com.syronix.bigdb.nongcaibao.bean.SoilFertility;

import java.util.List;

/**
 * 土壤肥力
 */
public interface OnSoilFertilizerReceivedListener {
    void onSuccess(List<SoilFertility> soilFertilityList);
    void onFail();
}
