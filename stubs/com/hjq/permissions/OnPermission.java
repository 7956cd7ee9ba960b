/* A small working replacement for XXPermissions' OnPermission, written for this project: the result of a request. */
package com.hjq.permissions;

import java.util.List;

public interface OnPermission {

    /** Called with the permissions granted; isAll is true when every requested one was granted. */
    void hasPermission(List<String> granted, boolean isAll);

    /** Called with the permissions denied; quick is true when one of them may no longer be asked for. */
    void noPermission(List<String> denied, boolean quick);
}
