/*
 * Shows the logged-in user's profile from the application's LoginRes and lets the user change the
 * nickname, mobile number and avatar, and bind or unbind QQ and Sina Weibo. Some edits open child
 * activities for result, and onActivityResult handles those by request code. Others send
 * UserMsgAction or LoginAction requests, whose replies arrive in call and are dispatched by
 * response type. An avatar change chains the gallery (1005) or camera (1006) into a crop screen
 * (1007), then uploads the image and reports its new name. Binding runs ShareSDK authorization,
 * and onComplete then sends the platform user id to the server.
 */
package com.galverel.android.activity;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;

import com.galverel.android.framework.action.LoginAction;
import com.galverel.android.framework.action.UICallback;
import com.galverel.android.framework.action.UserMsgAction;
import com.galverel.android.framework.bean.responsebean.BindQqRes;
import com.galverel.android.framework.bean.responsebean.BindWeiBoRes;
import com.galverel.android.framework.bean.responsebean.CommonRes;
import com.galverel.android.framework.bean.responsebean.LoginRes;
import com.galverel.android.framework.bean.responsebean.LogoutRes;
import com.galverel.android.framework.bean.responsebean.UnBindQQRes;
import com.galverel.android.framework.bean.responsebean.UnBindWeiBoRes;
import com.galverel.android.framework.utils.ConstantUtil;
import com.galverel.android.framework.utils.ImageUtil;
import com.galverel.android.framework.utils.LoadingImgUtil;
import com.galverel.android.framework.utils.MyLog;
import com.galverel.android.framework.utils.SharedPreferencesUtil;
import com.galverel.android.framework.utils.UpLoadFileToAliOssUtil;
import com.galverel.android.full.user.R;
import com.galverel.android.ui.BaseApplication;
import com.galverel.android.ui.widget.ModifyAvatarDialog;
import com.galverel.android.ui.widget.TitleBarLayout;
import com.galverel.android.xmpp.XmppLoginManager;
import com.galverel.android.xmpp.connection.MXmppConnManager;

import java.io.File;
import java.util.Date;
import java.util.HashMap;

/**
 * 编辑资料
 * 
 * 
 */
public class ModifyUserMsgActiivty extends BaseActivity implements
		TitleBarLayout.ITitleBarBack, UICallback, View.OnClickListener, PlatformActionListener {
	private LinearLayout modifyPhoneLayout,nicknameLayout;
	private TitleBarLayout titleBarLayout;
	private TextView userIdEt, mobileTv, nickNameTv, moneyTv, moneyEndTimeTv,
			bindQQTv, bindWeiBoTv, giftMoneyTv, giftMoneyEndTimeTv, tvCredit;
	private RelativeLayout photoLayout;
	private ImageView userPhotoIv;
	/**
	 * Captured once in init. The bind handlers and the avatar name read this copy, while some
	 * branches read mBaseApplication.getLoginBean() directly.
	 */
	private LoginRes loginRes; // 登录后返回的信息
	private SharedPreferencesUtil spUtil;
	/**
	 * Static, so the name chosen before the camera launches is still available to case 1006 even
	 * if this activity is recreated in the same process meanwhile.
	 */
	private static String localTempImageFileName = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_modify_usermsg);
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void findViewById() {
		modifyPhoneLayout = (LinearLayout) findViewById(R.id.modify_phone_layout);
		nicknameLayout = (LinearLayout) findViewById(R.id.name_layout);
		titleBarLayout = (TitleBarLayout) findViewById(R.id.titlebar);
		userIdEt = (TextView) findViewById(R.id.userid_et);
		mobileTv = (TextView) findViewById(R.id.mytask_tv_phone_num);
		nickNameTv = (TextView) findViewById(R.id.nickname_tv);

		moneyTv = (TextView) findViewById(R.id.money_tv);
		moneyEndTimeTv = (TextView) findViewById(R.id.money_endtime);
		giftMoneyTv = (TextView) findViewById(R.id.gift_money_tv);
		giftMoneyEndTimeTv = (TextView) findViewById(R.id.giftmoney_endtime);
		bindQQTv = (TextView) findViewById(R.id.bind_qq_ll);
		bindWeiBoTv = (TextView) findViewById(R.id.bind_weibo_ll);
		tvCredit = (TextView) findViewById(R.id.tv_credit);
		photoLayout = (RelativeLayout) findViewById(R.id.photo_layout);
		userPhotoIv = (ImageView) findViewById(R.id.user_photo);
	}

	@Override
	protected void setListener() {
		titleBarLayout.setTitleBarBackListener(this);
		photoLayout.setOnClickListener(this);
		bindQQTv.setOnClickListener(this);
		bindWeiBoTv.setOnClickListener(this);
		nicknameLayout.setOnClickListener(this);
		modifyPhoneLayout.setOnClickListener(this);
	}

	@Override
	protected void init() {
		spUtil = new SharedPreferencesUtil(this);
		titleBarLayout.setTitle("编辑资料");
		loginRes = mBaseApplication.getLoginBean();
		// With no login bean, every field keeps its layout default.
		if (loginRes != null) {
			// 用户id
			userIdEt.setText(loginRes.getUserid());
			// 手机号
			if (!TextUtils.isEmpty(loginRes.getMobile())
					&& !TextUtils.equals(loginRes.getMobile(), "0")) {
				mobileTv.setText(loginRes.getMobile());
			}
			// QQ绑定状态
			if (loginRes.getBandqq().equals("0")) {
				bindQQTv.setText("绑定QQ");
			} else {
				bindQQTv.setText("解绑QQ");
			}
			// 微博绑定状态
			if (loginRes.getBandweibo().equals("0")) {
				bindWeiBoTv.setText("绑定微博");
			} else {
				bindWeiBoTv.setText("解绑微博");
			}
			// 昵称
			String nickName = loginRes.getNickname();
			if (!TextUtils.isEmpty(nickName)) {
				nickNameTv.setText(nickName);
			}
			moneyTv.setText("余额：" + loginRes.getMoney() + "元");
			moneyEndTimeTv.setText("有效期：" + loginRes.getMoneyendtime() + "天");
			giftMoneyTv
					.setText("赠送余额：" + loginRes.getGiftamount() + "元");
			giftMoneyEndTimeTv.setText("有效期："
					+ loginRes.getGiftamountendtime() + "天");
			tvCredit.setText(loginRes.getCredit()); // 积分

			// 用户头像
			setAvatar(loginRes);
		}
	}

	/**
	 * Builds the avatar URL and chooses what to load. A face name that already contains the CDN
	 * host is used as a full URL with a style suffix; otherwise it is formatted into
	 * ConstantUtil.AVATAR_URL_ONLINE. Appending "?" and the upload time gives a new URL after each
	 * upload, so cached copies are bypassed. Login type 0, or a real face name (not empty, not
	 * "0"), loads that URL. A third-party login without one tries the "face_url" preference first
	 * and falls back to the built URL.
	 */
	private void setAvatar(LoginRes loginRes){
		String avatarName = loginRes.getFaceJPG();
		String avatorUrl;
		if (avatarName.contains("http://cdn.sample-host.example")) {
			avatorUrl = avatarName + "@!online";
		} else {
			avatorUrl = String.format(
					ConstantUtil.AVATAR_URL_ONLINE,
					avatarName);
		}
		avatorUrl += "?"
				+ loginRes.getUptime();
		if (loginRes.getLoginType() == 0) { // 普通登录
			LoadingImgUtil.loadimgAnimate(avatorUrl,
					userPhotoIv);
		} else if (!TextUtils
				.isEmpty(avatarName)
				&& !TextUtils
						.equals(avatarName,
								"0")) {
			LoadingImgUtil.loadimgAnimate(avatorUrl,
					userPhotoIv);
		} else {// 使用第三方登录,需要使用本地头像
			String otherAvatorUrl = spUtil
					.getValue("face_url",
							"");
			if (TextUtils
					.isEmpty(otherAvatorUrl)) {
				otherAvatorUrl = avatorUrl;
			}
			LoadingImgUtil.loadimgAnimate(
					otherAvatorUrl,
					userPhotoIv);
		}
	}

	/**
	 * 点击编辑资料界面
	 * 
	 * @param v
	 */
	public void modifyUserInfoClick(View v) {
		// Opens another instance of this same screen.
		openActivity(ModifyUserMsgActiivty.class);
	}

	/**
	 * 点击注销按钮
	 * 
	 * @param v
	 */
	public void onLogoutClick(View v) {
		// The LogoutRes reply to this request closes the screen in call.
		LoginAction.getInstance(this).setCallback(this);
		LoginAction.getInstance(this).logout(mBaseApplication.getLoginBean());
		// 注销xmpp
		if (BaseApplication.xmppConnection != null) {
			if (BaseApplication.xmppConnection.isConnected()) {
				BaseApplication.xmppConnection.disconnect();
			}
			BaseApplication.xmppConnection = null;
		}
		MXmppConnManager.getInstance().closeConnection();
		BaseApplication.mJIDChats.clear();
		BaseApplication.userTalkInfos.clear();
		XmppLoginManager.getInstance().setSuccess(false);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		MyLog.d(TAG, "onActivityResult ");
		// Any non-OK result returns here without change, including an unchanged nickname from the
		// item editor; super.onActivityResult is then skipped.
		if (resultCode != RESULT_OK) {// 点击了返回键或返回图标
			return;
		}
		switch (requestCode) {
		// 昵称
		case 100:
			String newValue = data.getStringExtra("modify_value");
			// Writes the new nickname into the application's login bean as well as the label, so
			// the two stay in step.
			mBaseApplication.getLoginBean().setNickname(newValue);
			nickNameTv.setText(newValue);
			break;
		// 手机号
		case 1000:
			// ChangeMobileActivity returns the new number under "user_name".
			String mobile = data.getStringExtra("user_name");
			mobileTv.setText(mobile);
			// 将修改的手机号与原来登录信息中的关联起来
			LoginAction.getInstance(getApplicationContext()).refreshLogin(
					getApplicationContext());
			break;
		// 相册返回
		case 1005:
			if (data != null) { // 选中了图片
				Uri uri = data.getData();
				// A URI with an authority is treated as a content URI and resolved to a file path
				// through the DATA column; one without is used directly as a file path.
				if (!TextUtils.isEmpty(uri.getAuthority())) {
					// 查询选择图片
					Cursor cursor = getContentResolver().query(
							data.getData(),
							new String[] { MediaStore.Images.Media.DATA }, null,
							null, null);
					// 返回 没找到选择图片
					if (null == cursor || !cursor.moveToFirst()
							|| cursor.getColumnIndex(MediaStore.Images.Media.DATA) < 0) {
						// Closes the cursor when the query returned one without a usable row, then
						// stops without cropping.
						if (null != cursor) cursor.close();
						showToast("图片没找到");
						return;
					}
					// 光标已移动至开头 获取图片路径
					String pathImage = cursor.getString(cursor
							.getColumnIndex(MediaStore.Images.Media.DATA));
					cursor.close();
					MyLog.i(TAG, "path=" + pathImage);
					Intent intent = new Intent(this, CropImageActivity.class);
					intent.putExtra("path", pathImage);
					startActivityForResult(intent, 1007);
				} else {
					MyLog.i(TAG, "path=" + uri.getPath());
					Intent intent = new Intent(this, CropImageActivity.class);
					intent.putExtra("path", uri.getPath());
					startActivityForResult(intent, 1007);
				}
			}
			break;

		case 1006:
			// Rebuilds the camera output file from the static name. The camera writes to the
			// EXTRA_OUTPUT file and may return no data, so data is not read here.
			File f = new File(ConstantUtil.FILE_PIC_SCREENSHOT,
					localTempImageFileName);
			Intent intent = new Intent(this, CropImageActivity.class);
			intent.putExtra("path", f.getAbsolutePath());
			startActivityForResult(intent, 1007);
			break;
		case 1007:
			if (data != null) { // 选中了图片
				String path = data.getStringExtra("path");
				MyLog.i(TAG, "截取到的图片路径是 = " + path);
				// 更新头像
				String jpgName = ImageUtil
						.getAvatarName(loginRes.getUserid());

				UpLoadFileToAliOssUtil upLoadImageUtil = UpLoadFileToAliOssUtil.getInstance(this);
				// The helper is initialised with the string "geili", the object name and the
				// cropped file path; start then begins the upload.
				upLoadImageUtil.init("geili",jpgName,path);
				upLoadImageUtil.start();

				// Type code 105 goes through the same updataUserInfo call as the item editor's
				// codes, and is sent right after start returns. Its CommonRes reply is handled in
				// call.
				UserMsgAction.getInstance(this).setCallback(this);
				UserMsgAction.getInstance(this).updataUserInfo(jpgName,105);
				//更新本地头像
				Bitmap bitmap = BitmapFactory.decodeFile(path);// 得到的很大=原图
				userPhotoIv.setImageBitmap(ImageUtil.toRoundBitmap(bitmap));
			}
			break;
		}
		// Only reached for RESULT_OK; the early returns above skip it.
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.photo_layout:
			modifyAvatar();
			break;
		case R.id.modify_phone_layout:
			openActivityForResult(ChangeMobileActivity.class, 1000);
			break;
		case R.id.name_layout:
			Bundle pBundle = new Bundle();
			// Type 100 opens the item editor for the nickname, prefilled from the label; its
			// result comes back as request code 100.
			pBundle.putInt("modify_type", 100);
			pBundle.putString("modify_value", nickNameTv.getText().toString());
			openActivityForResult(ModifyUserItemInfoActivity.class, pBundle,
					100);
			break;
		case R.id.bind_qq_ll: // 绑定QQ按钮
			// When bound, unbinding is sent directly only if another login route remains: Weibo is
			// not "0", or the mobile is neither empty nor "0". Otherwise a dialog first warns that
			// the account would become unusable.
			if (loginRes.getBandqq().equals("1")) { // 是绑定状态
				if (!loginRes.getBandweibo().equals("0")
						|| (!"0".equals(loginRes.getMobile()) && !TextUtils
								.isEmpty(loginRes.getMobile()))) {
					UserMsgAction.getInstance(this).setCallback(this);
					UserMsgAction.getInstance(this).unBindQqReq();
				} else {
					AlertDialog.Builder dialog = new AlertDialog.Builder(this);
					dialog.setMessage("解绑操作，将导致此账户无法继续使用，等同于消户!");
					// In this dialog the positive button only dismisses, and the negative button
					// sends the unbind request.
					dialog.setPositiveButton("取消",
							new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									dialog.dismiss();
								}
							});

					dialog.setNegativeButton("确定",
							new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									UserMsgAction.getInstance(
											ModifyUserMsgActiivty.this)
											.setCallback(
													ModifyUserMsgActiivty.this);
									UserMsgAction.getInstance(
											ModifyUserMsgActiivty.this)
											.unBindQqReq();
								}
							});
					dialog.show();
				}
			} else { // 不是绑定状态
				// When not bound, ShareSDK QQ authorization starts and reports to onCancel,
				// onComplete or onError on this activity.
				Platform qqPlatform = ShareSDK
						.getPlatform(ModifyUserMsgActiivty.this, QQ.NAME);
				qqPlatform.setPlatformActionListener(this);
				qqPlatform.authorize();
			}
			break;
		case R.id.bind_weibo_ll: // 绑定微博按钮
			// Mirrors the QQ branch with the roles swapped, but the bound check reads the
			// application's login bean instead of loginRes.
			if (mBaseApplication.getLoginBean().getBandweibo().equals("1")) { // 是绑定状态
				if (!loginRes.getBandqq().equals("0")
						|| (!"0".equals(loginRes.getMobile()) && !TextUtils
								.isEmpty(loginRes.getMobile()))) {
					UserMsgAction.getInstance(this).setCallback(this);
					UserMsgAction.getInstance(this).unBindWeiBoReq();
				} else {
					AlertDialog.Builder dialog = new AlertDialog.Builder(this);
					dialog.setMessage("解绑操作，将导致此账户无法继续使用，等同于消户!");
					dialog.setPositiveButton("取消",
							new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									dialog.dismiss();
								}
							});

					dialog.setNegativeButton("确定",
							new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									UserMsgAction.getInstance(
											ModifyUserMsgActiivty.this)
											.setCallback(
													ModifyUserMsgActiivty.this);
									UserMsgAction.getInstance(
											ModifyUserMsgActiivty.this)
											.unBindWeiBoReq();
								}
							});
					dialog.show();
				}

			} else { // 不是绑定状态
				Platform platform = ShareSDK.getPlatform(
						ModifyUserMsgActiivty.this, SinaWeibo.NAME);
				platform.setPlatformActionListener(this);
				platform.authorize();
			}
			break;
		}

	}
	


	/**
	 * Dialog offering the gallery or the camera. Each choice dismisses it first and then starts a
	 * child activity whose result continues in onActivityResult.
	 */
	private void modifyAvatar() {

		ModifyAvatarDialog modifyAvatarDialog = new ModifyAvatarDialog(this) {
			// 从相册获取
			@Override
			public void doGoToImg() {
				dismiss();
				Intent intent = new Intent();
				/* 开启Pictures画面Type设定为image */
				intent.setAction(Intent.ACTION_PICK);
				intent.setType("image/*");
				/* 取得相片后返回本画面 */
				ModifyUserMsgActiivty.this.startActivityForResult(intent, 1005);
			}

			// 拍照
			@Override
			public void doGoToPhone() {
				dismiss();
				// Without mounted external storage, the camera choice does nothing beyond closing
				// the dialog.
				if (Environment.getExternalStorageState().equals(
						Environment.MEDIA_MOUNTED)) { // 判断SD卡是否挂载
					try {

						ModifyUserMsgActiivty.localTempImageFileName = "";
						// The current time in milliseconds gives a new name for each shot; for
						// example, 123456 becomes "123456.png".
						ModifyUserMsgActiivty.localTempImageFileName = String
								.valueOf((new Date()).getTime())
								+ ".png";
						File filePath = ConstantUtil.FILE_PIC_SCREENSHOT;
						if (!filePath.exists()) {
							filePath.mkdirs();
						}

						Intent intent = new Intent(
								MediaStore.ACTION_IMAGE_CAPTURE);
						File f = new File(filePath, localTempImageFileName);

						// The file URI goes in as EXTRA_OUTPUT, so the camera saves the full image
						// to that file.
						Uri u = Uri.fromFile(f);
						intent.putExtra("orientation", 0);
						intent.putExtra(MediaStore.EXTRA_OUTPUT, u);
						ModifyUserMsgActiivty.this.startActivityForResult(intent, 1006);

					} catch (ActivityNotFoundException e) {
						e.printStackTrace();
					}
				}
			}
		};
		String dTitle = getString(com.galverel.service.R.string.choose_avatar);
		modifyAvatarDialog.setTitle(dTitle);
		modifyAvatarDialog.show();
	}

	@Override
	public void call(Object object) {
		// A LoginRes reply, as produced by a login refresh, closes this screen.
		if (object instanceof LoginRes) { // 获取最新的登录信息
			LoginRes loginRes = (LoginRes) object;
			if (loginRes != null) {
				finish();
			}
		} else if (object instanceof BindQqRes) { // 绑定qq
			BindQqRes res = (BindQqRes) object;
			String result = res.getResult();
			String error = res.getError();
			// On success, both the label and the application's bean switch to bound "1". On
			// failure, a toast appears only when an error text is present.
			if (!TextUtils.isEmpty(result) && TextUtils.equals(result, "success")) {
				bindQQTv.setText("解绑QQ");
				mBaseApplication.getLoginBean().setBandqq("1");
			} else {
				if (!TextUtils.isEmpty(error)) {
					showToast(error);
				}
			}
		} else if (object instanceof BindWeiBoRes) { // 绑定微博
			BindWeiBoRes res = (BindWeiBoRes) object;
			String result = res.getResult();
			String error = res.getError();
			if (!TextUtils.isEmpty(result) && TextUtils.equals(result, "success")) {
				bindWeiBoTv.setText("解绑微博");
				mBaseApplication.getLoginBean().setBandweibo("1");
			} else {
				if (!TextUtils.isEmpty(error)) {
					showToast(error);
				}
			}
		} else if (object instanceof UnBindQQRes) { // 解绑qq
			UnBindQQRes res = (UnBindQQRes) object;
			String result = res.getResult();
			String error = res.getError();
			if (!TextUtils.isEmpty(result) && TextUtils.equals(result, "success")) {
				// A successful unbind clears the application's login bean and closes the screen.
				mBaseApplication.setLoginBean(null);
				finish();
			} else {
				if (!TextUtils.isEmpty(error)) {
					showToast(error);
				}
			}
		} else if (object instanceof UnBindWeiBoRes) { // 解绑微博
			UnBindWeiBoRes res = (UnBindWeiBoRes) object;
			String result = res.getResult();
			String error = res.getError();
			if (!TextUtils.isEmpty(result) && TextUtils.equals(result, "success")) {
				mBaseApplication.setLoginBean(null);
				finish();
			} else {
				if (!TextUtils.isEmpty(error)) {
					showToast(error);
				}
			}
		} else if (object instanceof CommonRes) {
			// In this screen a CommonRes is expected from the type 105 avatar update. The login is
			// refreshed, and "face_url" is cleared so setAvatar falls back to the server URL.
			LoginAction.getInstance(this).refreshLogin(this);
			spUtil.setValue("face_url", "");
		} else if (object instanceof LogoutRes) {// 注销
			finish();
		}
	}

	

	@Override
	public void onBackListener() {
		finish();
	}

	// 第三方平台授权回调
	@Override
	public void onCancel(Platform platform, int action) {
		MyLog.d(TAG, "取消了" + platform.getName() + "绑定");
		// Cancel and error both drop the stored platform account, so the next attempt authorizes
		// again.
		platform.removeAccount();
	}

	@Override
	public void onComplete(Platform plat, int action,
			HashMap<String, Object> data) {
		// 绑定QQ
		if (TextUtils.equals(plat.getName(), QQ.NAME)) {
			// The platform user id from ShareSDK's local store is sent as the openId; the reply
			// arrives in call as BindQqRes.
			String openId = plat.getDb().getUserId();
			UserMsgAction.getInstance(this).setCallback(this);
			UserMsgAction.getInstance(this).bindQqReq(openId);
		}
		// 绑定微博
		else if (TextUtils.equals(plat.getName(), SinaWeibo.NAME)) {
			// Same as QQ, with the reply arriving in call as BindWeiBoRes.
			String openId = plat.getDb().getUserId();
			UserMsgAction.getInstance(this).setCallback(this);
			UserMsgAction.getInstance(this).bindWeiBoReq(openId);
		}
	}

	@Override
	public void onError(Platform platform, int action, Throwable throwable) {
		MyLog.d(TAG, "绑定" + platform.getName() + "出错");
		platform.removeAccount();
	}

}
