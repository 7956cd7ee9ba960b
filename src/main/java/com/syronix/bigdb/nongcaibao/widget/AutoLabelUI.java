/*
 * Label bar built on FlowLayout. addLabel creates a Label for the text and wires a click on the
 * label to the click listener and a click on its tvClose view to removeLabel. It then appends the
 * label so FlowLayout wraps it into rows. removeLabel reports the removed label with its former
 * index, then calls the empty listener once the last child is gone. Each listener is a single
 * optional slot that its setter replaces.
 */
package com.syronix.bigdb.nongcaibao.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * 标签栏：标签流式排列，点“×”删除标签，点标签通知点击
 */
public class AutoLabelUI extends FlowLayout {

    public interface OnLabelsCompletedListener {
        void onLabelsCompleted();
    }

    public interface OnRemoveLabelListener {
        void onRemoveLabel(Label removedLabel, int position);
    }

    public interface OnLabelsEmptyListener {
        void onLabelsEmpty();
    }

    public interface OnLabelClickListener {
        void onClickLabel(Label labelClicked);
    }

    private OnLabelsCompletedListener onLabelsCompletedListener;
    private OnRemoveLabelListener onRemoveLabelListener;
    private OnLabelsEmptyListener onLabelsEmptyListener;
    private OnLabelClickListener onLabelClickListener;

    public AutoLabelUI(Context context) {
        super(context);
    }

    public AutoLabelUI(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Always returns true. Duplicate texts are added as separate labels, each with its own close
     * handler.
     */
    public boolean addLabel(String text) {
        final Label label = new Label(getContext(), text);
        label.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onLabelClickListener != null) {
                    onLabelClickListener.onClickLabel(label);
                }
            }
        });
        label.tvClose.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                removeLabel(label);
            }
        });
        addView(label);
        return true;
    }

    private void removeLabel(Label label) {
        // The index must be read before removeView; afterwards the label is no longer a child and
        // indexOfChild returns -1.
        int position = indexOfChild(label);
        removeView(label);
        if (onRemoveLabelListener != null) {
            onRemoveLabelListener.onRemoveLabel(label, position);
        }
        // Only a close click reaches these listeners; clear() removes every view without calling
        // either one.
        if (getChildCount() == 0 && onLabelsEmptyListener != null) {
            onLabelsEmptyListener.onLabelsEmpty();
        }
    }

    public Label getLabel(int position) {
        // The cast assumes every child is a Label. An index out of range gives null from
        // getChildAt.
        return (Label) getChildAt(position);
    }

    public void clear() {
        removeAllViews();
    }

    public void setOnLabelsCompletedListener(OnLabelsCompletedListener listener) {
        onLabelsCompletedListener = listener;
    }

    public void setOnRemoveLabelListener(OnRemoveLabelListener listener) {
        onRemoveLabelListener = listener;
    }

    public void setOnLabelsEmptyListener(OnLabelsEmptyListener listener) {
        onLabelsEmptyListener = listener;
    }

    public void setOnLabelClickListener(OnLabelClickListener listener) {
        onLabelClickListener = listener;
    }
}
