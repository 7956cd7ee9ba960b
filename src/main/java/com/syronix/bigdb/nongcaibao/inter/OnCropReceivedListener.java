/*
 * Callback that receives a list of Species on success, or a failure with no details.
 */
package com.syronix.bigdb.nongcaibao.inter;

import com.syronix.bigdb.nongcaibao.bean.Species;

import java.util.List;

/**
 * 种植品类
 */
public interface OnCropReceivedListener {
    void onSuccess(List<Species> cropsList);
    void onFail();
}
