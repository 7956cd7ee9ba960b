/*
 * Callback for a picked list item, giving its position, id and text.
 */
package com.syronix.bigdb.nongcaibao.inter;

public interface PickDialogListener {
    void onListItemClick(int position, String id, String text);
}
