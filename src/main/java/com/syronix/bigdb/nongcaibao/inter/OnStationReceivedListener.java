/*
 * Callback that receives a list of Station entries on success, or a failure with no details.
 */
package com.syronix.bigdb.nongcaibao.inter;

import com.syronix.bigdb.nongcaibao.bean.Station;

import java.util.List;

/**
 *
 * 站点
 */
public interface OnStationReceivedListener {
    void onSuccess(List<Station> stationList);
    void onFail();
}
