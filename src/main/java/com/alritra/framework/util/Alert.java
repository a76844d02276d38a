package com.alritra.framework.util;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.alritra.main.FrameworkHelper;

/**
 * 游戏的提示框：最多三个按钮，点击的序号（取消 0，其他 1、2）回调给游戏
 */
public class Alert {
	private static final Alert instance_ = new Alert();

	private Context context_ = null;

	private Alert() {
	}

	public static Alert getInstance() {
		return instance_;
	}

	public void setContext(Context context) {
		context_ = context;
	}

	/**
	 * A button whose title is empty is left out; with no titles at all the dialog can be dismissed
	 * with back, which answers as cancel.
	 */
	public void showAlert(String title, String message, String cancelTitle, String otherTitle0, String otherTitle1) {
		// Needs setContext first and must run on the UI thread, as any AlertDialog does.
		AlertDialog.Builder builder = new AlertDialog.Builder(context_)
				.setTitle(title)
				.setMessage(message);
		boolean hasButton = false;
		if (Validator.isValidString(cancelTitle)) {
			builder.setNegativeButton(cancelTitle, clicked(0));
			hasButton = true;
		}
		if (Validator.isValidString(otherTitle0)) {
			builder.setPositiveButton(otherTitle0, clicked(1));
			hasButton = true;
		}
		if (Validator.isValidString(otherTitle1)) {
			builder.setNeutralButton(otherTitle1, clicked(2));
			hasButton = true;
		}
		// With any button present, back and outside taps are ignored, so the answer always comes
		// from a button.
		builder.setCancelable(!hasButton);
		builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				FrameworkHelper.onClickedAlertButton(0);
			}
		});
		builder.show();
	}

	/**
	 * Reports this fixed index rather than Android's which value (-1 positive, -2 negative, -3
	 * neutral).
	 */
	private static DialogInterface.OnClickListener clicked(final int buttonIndex) {
		return new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				FrameworkHelper.onClickedAlertButton(buttonIndex);
			}
		};
	}
}
