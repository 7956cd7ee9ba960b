/*
 * Callback that receives a list of HSType entries on success, or a bare failure.
 */
package com.syronix.bigdb.nongcaibao.inter;

import com.syronix.bigdb.nongcaibao.bean.HSType;

import java.util.List;

public interface OnTypeReceivedListener {
    void onSuccess(List<HSType> typeList);
    void onFail();
}
