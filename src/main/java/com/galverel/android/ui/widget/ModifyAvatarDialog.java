/*
 * A title-less dialog offering gallery, camera and cancel. Subclasses supply doGoToImg and
 * doGoToPhone, and setTitle writes into the layout's own title view.
 */
package com.galverel.android.ui.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.galverel.android.full.user.R;

/**
 * 选择图片来源：相册或拍照
 */
public abstract class ModifyAvatarDialog extends Dialog implements View.OnClickListener {

	private TextView titleTv;

	public ModifyAvatarDialog(Context context) {
		super(context);
		// The no-title feature must be requested before setContentView, or the window rejects the
		// request.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.modify_avatar_dialog_view);
		titleTv = (TextView) findViewById(R.id.modify_avatar_dialog_title);
		findViewById(R.id.modify_avatar_dialog_gallery).setOnClickListener(this);
		findViewById(R.id.modify_avatar_dialog_camera).setOnClickListener(this);
		findViewById(R.id.modify_avatar_dialog_cancel).setOnClickListener(this);
	}

	@Override
	public void setTitle(CharSequence title) {
		titleTv.setText(title);
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		// Gallery and camera leave the dialog open and the subclass decides when to close it. Any
		// other registered view, meaning cancel, just dismisses.
		if (id == R.id.modify_avatar_dialog_gallery)
			doGoToImg();
		else if (id == R.id.modify_avatar_dialog_camera)
			doGoToPhone();
		else
			dismiss();
	}

	/** 从相册获取 */
	public abstract void doGoToImg();

	/** 拍照 */
	public abstract void doGoToPhone();
}
