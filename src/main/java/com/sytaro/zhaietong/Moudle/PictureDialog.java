/*
 * Title-less dialog built from layout dialog_picture, offering camera, gallery and cancel. The
 * caller registers a ClickListenerInterface through setClicklistener. Camera dismisses and then
 * calls doCamera; gallery dismisses and then calls doLocal; cancel only dismisses.
 */
package com.sytaro.zhaietong.Moudle;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;

import com.sytaro.zhaietong.R;

/**
 * 选择头像来源：拍照或相册。点任一项先关闭对话框再回调。
 */
public class PictureDialog extends Dialog {
	private ClickListenerInterface clickListenerInterface;

	public interface ClickListenerInterface {
		void doCamera();

		void doLocal();
	}

	public PictureDialog(Context context) {
		super(context);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.dialog_picture);
		findViewById(R.id.bt_camera).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The dialog is dismissed before the callback runs. With no listener set, a tap
				// only closes it.
				dismiss();
				if (clickListenerInterface != null) {
					clickListenerInterface.doCamera();
				}
			}
		});
		findViewById(R.id.bt_local).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
				if (clickListenerInterface != null) {
					clickListenerInterface.doLocal();
				}
			}
		});
		findViewById(R.id.bt_miss).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
	}

	/**
	 * Note the lower-case l, unlike ExitDialog.setClickListener. It may be called before or after
	 * show, because the click handlers read the field at tap time.
	 */
	public void setClicklistener(ClickListenerInterface clickListenerInterface) {
		this.clickListenerInterface = clickListenerInterface;
	}
}
