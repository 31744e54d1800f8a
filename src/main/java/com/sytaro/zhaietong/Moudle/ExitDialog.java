/*
 * Confirmation dialog without a title bar, built from layout dialog_exit. The caller registers a
 * ClickListener through setClickListener. Confirm dismisses and then calls doExit; cancel only
 * dismisses.
 */
package com.sytaro.zhaietong.Moudle;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;

import com.sytaro.zhaietong.R;

/**
 * 退出登录确认框：点确定关闭对话框后回调 doExit，点取消只关闭。
 */
public class ExitDialog extends Dialog {
	private ClickListener clickListener;

	public interface ClickListener {
		void doExit();
	}

	public ExitDialog(Context context) {
		super(context);
		// Android needs window features requested before setContentView, so this order must stay.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.dialog_exit);
		findViewById(R.id.tv_confirm).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Dismiss runs before the callback, so the dialog is already closing when doExit
				// runs. If no listener is set, confirm behaves like cancel.
				dismiss();
				if (clickListener != null) {
					clickListener.doExit();
				}
			}
		});
		findViewById(R.id.btn_cancel).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
	}

	public void setClickListener(ClickListener clickListener) {
		this.clickListener = clickListener;
	}
}
