/*
 * Builds a confirmation dialog that shows a title, an optional description, an image or video
 * preview, an optional source line, a text input and up to two buttons. Callers chain Builder
 * setters to store values, then call create. It inflates the layout, fills each view from the
 * stored values, hides the parts left unset, and returns a dialog using the Dialog style. The
 * entered text is read back afterwards through getNewMsg on the same Builder.
 */
package com.garvabex.eimcloud.views;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.garvabex.batianimsdk.R;

public class CustomAlertDialog extends Dialog {

    public CustomAlertDialog(Context context) {
        super(context);
    }

    public CustomAlertDialog(Context context, int theme) {
        super(context, theme);
    }

    /**
     * Holds values until create is called; setters only store them, so their order does not matter
     * and a later call overwrites an earlier one.
     */
    public static class Builder {
        private Context context;
        private String title;
        private String desc;
        private String from;
        private Bitmap imageBitmap;
        private String positiveButtonText;
        private String negativeButtonText;
        private DialogInterface.OnClickListener positiveButtonClickListener;
        private DialogInterface.OnClickListener negativeButtonClickListener;
        /**
         * When true, create draws the video icon over the preview bitmap, or shows the icon alone
         * when there is no bitmap.
         */
        private boolean isVideoMsg;
        /**
         * Assigned only inside create, so it refers to the input field of the most recently
         * created dialog.
         */
        private EditText mEditText;

        public Builder(Context context) {
            this.context = context;
            this.isVideoMsg = false;
        }

        public Builder setDesc(String message) {
            this.desc = message;
            return this;
        }

        public Builder setFrom(String str) {
            this.from = str;
            return this;
        }

        public Builder setBitmap(Bitmap bitmap) {
            this.imageBitmap = bitmap;
            return this;
        }

        /**
         * Valid only after create has run; before that mEditText is null and this call throws a
         * NullPointerException.
         */
        public String getNewMsg() {
            return mEditText.getText().toString();
        }

        /**
         * Resolves the string resource id through the context at call time.
         */
        public Builder setTitle(int title) {
            this.title = (String) context.getText(title);
            return this;
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public Builder setContentView(View v) {
            return this;
        }

        /**
         * Returns nothing, so it cannot sit in a setter chain and must be called on the builder
         * before create.
         */
        public void setIsVideoMsg(boolean flag) {
            this.isVideoMsg = flag;
        }

        /**
         * The int overload reads the label from a string resource; the listener may be null, in
         * which case the button is shown but does nothing when tapped.
         */
        public Builder setPositiveButton(int positiveButtonText,
                                         DialogInterface.OnClickListener listener) {
            this.positiveButtonText = (String) context
                    .getText(positiveButtonText);
            this.positiveButtonClickListener = listener;
            return this;
        }

        public Builder setPositiveButton(String positiveButtonText,
                                         DialogInterface.OnClickListener listener) {
            this.positiveButtonText = positiveButtonText;
            this.positiveButtonClickListener = listener;
            return this;
        }

        /**
         * Works like the positive variants but for the second button; a null label hides that
         * button in create.
         */
        public Builder setNegativeButton(int negativeButtonText,
                                         DialogInterface.OnClickListener listener) {
            this.negativeButtonText = (String) context
                    .getText(negativeButtonText);
            this.negativeButtonClickListener = listener;
            return this;
        }

        public Builder setNegativeButton(String negativeButtonText,
                                         DialogInterface.OnClickListener listener) {
            this.negativeButtonText = negativeButtonText;
            this.negativeButtonClickListener = listener;
            return this;
        }

        @SuppressLint("InflateParams")
        public CustomAlertDialog create() {
            LayoutInflater inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // Declared final so the click handlers below can pass this dialog to the listeners.
            final CustomAlertDialog dialog = new CustomAlertDialog(context,
                    R.style.Dialog);
            // instantiate the custom_alert_dialog.xml layout
            View layout = inflater.inflate(R.layout.custom_alert_dialog_layout,
                    null);
            // Width fills the dialog window while height follows the content.
            dialog.addContentView(layout, new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            // set the title text
            ((TextView) layout.findViewById(R.id.alert_title)).setText(title);
            // set the confirm button
            if (positiveButtonText != null) {
                ((Button) layout.findViewById(R.id.positiveButton))
                        .setText(positiveButtonText);
                // The wrapper forwards the tap with BUTTON_POSITIVE and does not dismiss the
                // dialog, so the listener must call dismiss if the dialog should close.
                if (positiveButtonClickListener != null) {
                    ((Button) layout.findViewById(R.id.positiveButton))
                            .setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    positiveButtonClickListener.onClick(dialog,
                                            DialogInterface.BUTTON_POSITIVE);
                                }
                            });
                }
            } else {
                // if no confirm button
                layout.findViewById(R.id.positiveButton).setVisibility(View.GONE);
            }
            // 设置取消按钮
            if (negativeButtonText != null) {
                ((Button) layout.findViewById(R.id.negativeButton))
                        .setText(negativeButtonText);
                // Mirrors the confirm button but reports BUTTON_NEGATIVE.
                if (negativeButtonClickListener != null) {
                    ((Button) layout.findViewById(R.id.negativeButton))
                            .setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    negativeButtonClickListener.onClick(dialog,
                                            DialogInterface.BUTTON_NEGATIVE);
                                }
                            });
                }
            } else {
                // 如果不存在取消按钮
                layout.findViewById(R.id.negativeButton).setVisibility(View.GONE);
            }
            // set the content message
            if (desc != null) {
                ((TextView) layout.findViewById(R.id.alert_desc)).setText(desc);
            }
            // show the image if there is one, otherwise a video icon or a broken picture
            if (imageBitmap != null) {
                ((ImageView) layout.findViewById(R.id.alert_image))
                        .setBackgroundDrawable(new BitmapDrawable(imageBitmap));
                // The bitmap stays as the background and the video icon is drawn on top as the
                // foreground image.
                if (isVideoMsg) {
                    ((ImageView) layout.findViewById(R.id.alert_image))
                            .setImageResource(R.drawable.share_video_icon);
                }
            } else {
                // Without a bitmap, a video message still shows its icon, while any other message
                // falls back to the broken-picture background.
                if (isVideoMsg) {
                    ((ImageView) layout.findViewById(R.id.alert_image))
                            .setImageResource(R.drawable.share_video_icon);
                } else {
                    ((ImageView) layout.findViewById(R.id.alert_image))
                            .setBackgroundResource(R.drawable.picture_broken);
                }
            }

            // set the content from
            if (from != null) {
                ((TextView) layout.findViewById(R.id.alert_from)).setText(from);
            } else {
                ((TextView) layout.findViewById(R.id.alert_from))
                        .setVisibility(View.GONE);
            }

            // Kept so getNewMsg can read what the user typed once the dialog is shown.
            mEditText = (EditText) layout.findViewById(R.id.alert_message);

            dialog.setContentView(layout);
            return dialog;
        }
    }
}
