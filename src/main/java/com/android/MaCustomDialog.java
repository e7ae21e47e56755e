/*
 * Builds a dialog through a fluent Builder whose setters only record texts, a body view, button
 * labels and listeners; create then inflates dialog_custom, hides whatever was left unset and
 * wires each shown button to call its listener with the dialog and that button's code.
 */
package com.android;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.pelvovik.R;

/**
 * Dialog with a title, a message or a caller's body view, and up to two buttons. A button hands the
 * dialog to its listener, which dismisses it itself.
 */
public class MaCustomDialog extends Dialog {
    public MaCustomDialog(Context context) {
        // Built on the light device-default dialog theme; create removes its title bar.
        super(context, android.R.style.Theme_DeviceDefault_Light_Dialog);
    }

    public static class Builder {
        private Context m_context;
        private String m_title;
        private String m_message;
        private View m_contentView;
        /**
         * String resource ids of the button labels; 0, the default, leaves the button hidden.
         */
        private int m_positiveText;
        private int m_negativeText;
        private DialogInterface.OnClickListener m_positiveListener;
        private DialogInterface.OnClickListener m_negativeListener;
        /**
         * True unless setCancelable says otherwise, so Back closes the dialog by default.
         */
        private boolean m_cancelable = true;

        public Builder(Context context) {
            m_context = context;
        }

        public Builder setTitle(int title) {
            return setTitle(m_context.getString(title));
        }

        public Builder setTitle(String title) {
            m_title = title;
            return this;
        }

        public Builder setMessage(int message) {
            return setMessage(m_context.getString(message));
        }

        public Builder setMessage(String message) {
            m_message = message;
            return this;
        }

        public Builder setContentView(View view) {
            m_contentView = view;
            return this;
        }

        public Builder setView(View view) {
            return setContentView(view);
        }

        public Builder setCancelable(boolean cancelable) {
            m_cancelable = cancelable;
            return this;
        }

        public Builder setPositiveButton(int text, DialogInterface.OnClickListener listener) {
            m_positiveText = text;
            m_positiveListener = listener;
            return this;
        }

        public Builder setNegativeButton(int text, DialogInterface.OnClickListener listener) {
            m_negativeText = text;
            m_negativeListener = listener;
            return this;
        }

        public MaCustomDialog create() {
            final MaCustomDialog dialog = new MaCustomDialog(m_context);
            // Must come before setContentView, which the platform requires for window features.
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(R.layout.dialog_custom);
            dialog.setCancelable(m_cancelable);
            // A null title or message hides its TextView, so a dialog with only a body view shows
            // no empty lines.
            setText(dialog, R.id.tv_dialog_title, m_title);
            setText(dialog, R.id.tv_dialog_message, m_message);
            if (m_contentView != null) {
                ((FrameLayout) dialog.findViewById(R.id.layout_dialog_content)).addView(m_contentView);
            }
            // Each button passes its own code, so one listener can serve both and tell them apart
            // by which.
            setButton(dialog, R.id.btn_dialog_positive, m_positiveText, m_positiveListener, DialogInterface.BUTTON_POSITIVE);
            setButton(dialog, R.id.btn_dialog_negative, m_negativeText, m_negativeListener, DialogInterface.BUTTON_NEGATIVE);
            return dialog;
        }

        private void setText(Dialog dialog, int id, String text) {
            TextView tv = (TextView) dialog.findViewById(id);
            if (text == null) {
                tv.setVisibility(View.GONE);
            } else {
                tv.setText(text);
            }
        }

        private void setButton(final Dialog dialog, int id, int text, final DialogInterface.OnClickListener listener, final int which) {
            Button button = (Button) dialog.findViewById(id);
            // Label 0 hides the button and its listener is never attached; a shown button needs a
            // non-null listener.
            if (text == 0) {
                button.setVisibility(View.GONE);
                return;
            }
            button.setText(text);
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onClick(dialog, which);
                }
            });
        }
    }
}
