/*
 * Dialog whose content comes from a caller's layout holding a message and two buttons. The Builder
 * collects the message, the button texts and the listeners. create inflates the layout, fills the
 * three views by fixed ids, wires both buttons the same way and sets the layout as content. Each
 * call to create makes a new dialog from the same settings.
 */
package com.solveren.widget;

import android.content.Context;
import android.content.DialogInterface;
import android.app.Dialog;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.solveren.R;

/**
 * 自定义布局的提示框：内容加取消、确定两个按钮
 */
public class ExtraDialog extends Dialog {

	public ExtraDialog(Context context) {
		super(context);
	}

	public static class Builder {
		private Context context;
		private int layoutResId;
		private String message;
		private String negativeText;
		private String positiveText;
		private DialogInterface.OnClickListener negativeListener;
		private DialogInterface.OnClickListener positiveListener;

		/**
		 * @param layoutResId 布局中需有extra_dialog_message、extra_dialog_negative、extra_dialog_positive
		 */
		public Builder(Context context, int layoutResId) {
			this.context = context;
			this.layoutResId = layoutResId;
		}

		public Builder setMessage(String message) {
			this.message = message;
			return this;
		}

		public Builder setNegativeButton(String text, DialogInterface.OnClickListener listener) {
			this.negativeText = text;
			this.negativeListener = listener;
			return this;
		}

		public Builder setPositiveButton(String text, DialogInterface.OnClickListener listener) {
			this.positiveText = text;
			this.positiveListener = listener;
			return this;
		}

		public ExtraDialog create() {
			final ExtraDialog dialog = new ExtraDialog(context);
			// Must come before setContentView, because Android rejects window feature requests
			// once content has been added.
			dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			// Inflated without a parent, so the layout's root layout_ attributes are not applied.
			View layout = View.inflate(context, layoutResId, null);
			((TextView) layout.findViewById(R.id.extra_dialog_message)).setText(message);
			bindButton(dialog, (Button) layout.findViewById(R.id.extra_dialog_negative), negativeText,
					negativeListener, DialogInterface.BUTTON_NEGATIVE);
			bindButton(dialog, (Button) layout.findViewById(R.id.extra_dialog_positive), positiveText,
					positiveListener, DialogInterface.BUTTON_POSITIVE);
			dialog.setContentView(layout);
			return dialog;
		}

		private void bindButton(final ExtraDialog dialog, Button button, String text,
				final DialogInterface.OnClickListener listener, final int which) {
			// A null text leaves the button blank, but it still gets the click handler.
			button.setText(text);
			button.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// With a listener, the dialog stays open unless the listener dismisses it;
					// without one, a click just dismisses it.
					if (listener != null) {
						// which is BUTTON_NEGATIVE or BUTTON_POSITIVE, so a single listener can
						// tell the two buttons apart.
						listener.onClick(dialog, which);
					} else {
						dialog.dismiss();
					}
				}
			});
		}
	}
}
