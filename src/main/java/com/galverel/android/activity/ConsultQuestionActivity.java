/*
 * Collects a consultation question, with an optional picture and, when type1 is "1", the user's
 * age and sex, and submits it through CommonApi together with the options passed in the launching
 * intent. A picture comes from the gallery or camera via onActivityResult, is uploaded by
 * sendImage, and uploadFileStatus stores its URL in img for the submission. The right action-bar
 * button validates and sends the question, success() and fail() re-enable it, and a reply with
 * status "1" returns the new qid to the caller.
 */
package com.galverel.android.activity;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v7.app.ActionBar;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.android.volley.RequestMission;
import com.galverel.android.framework.bean.responsebean.CreateQuestionRes;
import com.galverel.android.framework.network.CommonApi;
import com.galverel.android.framework.network.UICallBack;
import com.galverel.android.framework.utils.AliYunOssUtil;
import com.galverel.android.framework.utils.ConstantUtil;
import com.galverel.android.framework.utils.DateUtils;
import com.galverel.android.framework.utils.DialogUtils;
import com.galverel.android.framework.utils.LoadingImgUtil;
import com.galverel.android.framework.utils.MyLog;
import com.galverel.android.framework.utils.UploadFileListener;
import com.galverel.android.full.user.R;
import com.galverel.android.ui.widget.ModifyAvatarDialog;
import com.zt906.xutils.view.annotation.ContentView;
import com.zt906.xutils.view.annotation.ViewInject;
import com.zt906.xutils.view.annotation.event.OnClick;

import java.io.File;
import java.util.Date;

@ContentView(R.layout.activity_consult_question)
public class ConsultQuestionActivity extends BaseActivityEx implements UICallBack, UploadFileListener {

		
	@ViewInject(R.id.et_question)
	private EditText etQuestion;
	
	@ViewInject(R.id.bt_insert_image)
	private ImageView btInsertImage;
	
	@ViewInject(R.id.iv_image_msg)
	private ImageView ivImageMsg;
	
	@ViewInject(R.id.et_age)
	private EditText etAge;
	
	@ViewInject(R.id.rg_sex)
	private RadioGroup rgSex;
	
	@ViewInject(R.id.ll_age)
	private LinearLayout llAge;
	
	@ViewInject(R.id.ll_age_sex)
	private LinearLayout llAgeSex;
	
	private Button rightBt;
	
	/**
	 * Created in init with this activity as callback, so success() and fail() receive its replies.
	 */
	private CommonApi commonApi;

	private String showname = "", userreadtype = "", useranswertype = "", money = "";
	private String type1 = "", type2 = "", type3 = "", type4 = "";
	/**
	 * img stays empty until an upload succeeds and is sent as it stands with the question.
	 */
	private String img = "", qid = "";
	
	private Dialog mDialog;
	
	/**
	 * Name of the last picture sent for upload, used to build both the preview and the full image
	 * URLs.
	 */
	private String sendImageName = "";

	private String strSex = "";
	
	@Override
	protected void init() {
		//添加Action Bar
		initActionBarWithCustomView("问题描述", "提  交");

		commonApi = new CommonApi(mContext);
		commonApi.setCallback(this);
		
		// The launching intent is expected to carry these extras; each is passed unchanged to
		// createQuestion.
		Bundle bundle = getIntent().getExtras();
		showname = bundle.getString("showname");
		userreadtype = bundle.getString("userreadtype");
		useranswertype = bundle.getString("useranswertype");
		money = bundle.getString("money");
		type1 = bundle.getString("type1");
		type2 = bundle.getString("type2");
		type3 = bundle.getString("type3");
		type4 = bundle.getString("type4");
		
		// Only type1 "1" asks for age and sex, and the submit check tests the same condition.
		if(TextUtils.equals(type1, "1")){
			llAgeSex.setVisibility(View.VISIBLE);
		}else{
			llAgeSex.setVisibility(View.GONE);
		}
		
		rgSex.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// Any checked button other than rb_man counts as 女; strSex stays empty until a
				// choice is made, which blocks submission in that mode.
				if(checkedId == R.id.rb_man){
					strSex = "男";
				}else{
					strSex = "女";
				}
			}
		});
		
	}
	
	@OnClick({2131361945, 2131361952, 2131361953})
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.bt_insert_image:
				uploadImage();
				break;
			case R.id.iv_image_msg:
				//查看图片大图
				if(!TextUtils.isEmpty(sendImageName)){
					String addImageUrl = String.format(ConstantUtil.BIG_AVATAR_URL_ONLINE, sendImageName);
					Bundle pBundle = new Bundle();
					pBundle.putString("smallImageUrl", addImageUrl + "@!online");
					pBundle.putString("bigImageUrl", addImageUrl);
					openActivity(BigImageActivity.class, pBundle);
				}
				break;
		}
	}
	
	/**
	 * 上传图片(调用手机摄像头或打开相册)
	 */
	private void uploadImage(){
		ModifyAvatarDialog modifyAvatarDialog = new ModifyAvatarDialog(ConsultQuestionActivity.this) {
			@Override
			public void doGoToImg() {
				this.dismiss();
				Intent pickIntent = new Intent();
				pickIntent.setAction(Intent.ACTION_PICK);
				pickIntent.setType("image/*");
				// Request code 1005 marks a gallery pick in onActivityResult.
				startActivityForResult(pickIntent, 1005);
			}


			@Override
			public void doGoToPhone() {
				this.dismiss();
				if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
					try {
						localTempImageFileName =  "";
						// The name is the current time in milliseconds plus ".png", so each shot
						// gets its own file.
						localTempImageFileName = String.valueOf((new Date()).getTime()) + ".png";
						File filePath = ConstantUtil.FILE_PIC_SCREENSHOT;
						if (!filePath.exists()) {
							filePath.mkdirs();
						}
						Intent intent = new Intent("android.media.action.IMAGE_CAPTURE");
						File f = new File(filePath, localTempImageFileName);

						Uri u = Uri.fromFile(f);

						intent.putExtra("orientation", 0);
						intent.putExtra(MediaStore.EXTRA_OUTPUT, u);
						// Request code 1006 marks a camera shot; the camera writes to the file
						// given in EXTRA_OUTPUT, so the result handler rebuilds that path from
						// localTempImageFileName.
						startActivityForResult(intent, 1006);

					} catch (ActivityNotFoundException e) {
						e.printStackTrace();
					}
				}
			}
		};
		modifyAvatarDialog.setTitle("插入图片");
		modifyAvatarDialog.show();
	}
	
	/**
	 * Static, so the camera file name outlives this activity instance within the process while the
	 * camera app runs.
	 */
	private static String localTempImageFileName = "";
	@Override
	protected void onActivityResult(final int requestCode, int resultCode, final Intent data) {
		MyLog.d(TAG, "onActivityResult ");
		// Cancelled picks and shots are ignored.
		if( resultCode == RESULT_OK) {
			
			switch (requestCode) {
				case 1005:
					
					if (data != null){	
						Uri uri = data.getData();
						// A URI with an authority is resolved to a file path through the content
						// resolver; one without is taken as a plain file path.
						if (!TextUtils.isEmpty(uri.getAuthority())) {
							 Cursor cursor = getContentResolver().query(uri, new String[] { MediaStore.Images.Media.DATA }, null, null, null);
							// A missing cursor, an empty result or an absent data column all end
							// with a toast and no upload.
							if (null == cursor || !cursor.moveToFirst() || cursor.getColumnIndex(MediaStore.Images.Media.DATA) < 0) {
								if (null != cursor) cursor.close();
								showToast("图片没找到");
								return;
							}
							String path = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATA));
							cursor.close();
							MyLog.i(TAG, "path=" + path);
							sendImage(path);
						} else {
							MyLog.i(TAG, "path=" + uri.getPath());
							sendImage(uri.getPath());
						}
					}
					break;
					
				case 1006:
					File f = new File(ConstantUtil.FILE_PIC_SCREENSHOT, localTempImageFileName);
					MyLog.i(TAG, "path=" + f.getAbsolutePath());
					sendImage(f.getAbsolutePath());
					break;
			}
		}
	}
	
	private void sendImage(final String path){
		// The upload name joins the current time, "u" and the user id, so user 42 gives a name
		// ending in "u42.JPG".
		sendImageName = DateUtils.getCurrentTimes() + "u" + mBaseApplication.getLoginBean().getUserid() + ".JPG";
		MyLog.d(TAG, "jpgName--->" + sendImageName);
		AliYunOssUtil uploadFileUtil = AliYunOssUtil.getInstance(this);
		uploadFileUtil.init("geili", AliYunOssUtil.FileType.image, sendImageName, path );
		uploadFileUtil.setUploadFileListener(this);
		uploadFileUtil.uploadFile();
		// The loading dialog is closed in uploadFileStatus whatever the upload outcome.
		mDialog = DialogUtils.createLoadingDialog(this);
		mDialog.show();
	}

	
	/**
	 * 将自定义视图与操作栏集成在一起
	 * @param title
	 * @param rightButtonTitle
	 */
	private void initActionBarWithCustomView(String title, String rightButtonTitle){
		actionBar = getSupportActionBar();
		actionBar.setCustomView(R.layout.action_bar_custom_view); //自定义操作栏的布局
		actionBar.setBackgroundDrawable(getResources().getDrawable(com.galverel.service.R.drawable.main_color));
		
		View customView = actionBar.getCustomView();
		rightBt = (Button) customView.findViewById(R.id.right_btn);
		rightBt.setEnabled(true);
		rightBt.setText(rightButtonTitle);
		
		rightBt.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String question = etQuestion.getText().toString().trim();
				if(TextUtils.isEmpty(question)){
					showToast("请输入您需要咨询的问题！");
				}else{
					if(TextUtils.equals(type1, "1")){
						if(TextUtils.isEmpty(etAge.getText().toString())){
							showToast("请输入您的年龄！");
							return;
						}
						if(TextUtils.isEmpty(strSex)){
							showToast("请选择您的性别！");
							return;
						}
						// The age and sex prefix counts toward the 20-character minimum: age "30"
						// with 男 adds "30 ，男\n", six characters, so a 14-character question then
						// passes.
						question = etAge.getText().toString() + " ，" + strSex + "\n" + question;
					}
					if (question.length() < 20) {
						showToast("问题的长度不能小于20个字符！");
					} else {
						// The button stays disabled until success() or fail() runs, so a pending
						// question cannot be sent twice.
						rightBt.setEnabled(false);
						dialog = new ProgressDialog(ConsultQuestionActivity.this);
						dialog.setMessage("正在提交中，请稍候。");
						dialog.show();
						commonApi.createQuestion(RequestMission.MISSION_CREATE_QUESTION, showname, userreadtype, 
								useranswertype, money, type1, type2, type3, type4, question, img);
					}
				}
			}
		});
		
		TextView titleTv = (TextView) customView.findViewById(com.galverel.service.R.id.title);
		titleTv.setText(title);
		// Tapping the title closes the screen without submitting.
		titleTv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		actionBar.setDisplayShowHomeEnabled(false);
		actionBar.setHomeButtonEnabled(true);
		actionBar.setDisplayHomeAsUpEnabled(true);
		actionBar.setDisplayShowTitleEnabled(true);
		// show custom view only
		actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
		actionBar.setDisplayShowCustomEnabled(true);
	}
	
	@Override
	public void success(short MISSION, Object baseRes) {
		cancelDialog();
		if(MISSION == RequestMission.MISSION_CREATE_QUESTION){
			rightBt.setEnabled(true);
			// The input is cleared on every create-question reply, even one that carries an error.
			etQuestion.setText("");
			CreateQuestionRes res = (CreateQuestionRes) baseRes;
			String error = res.getError(), status = res.getStatus(), msg = res.getMsg();
			
			// A non-empty error takes precedence over status; otherwise status "1" means the
			// question was created, and any other status only shows msg.
			if(!TextUtils.isEmpty(error)){
				showToast(error);
			}else{
				if(TextUtils.equals(status, "1")){
					rightBt.setEnabled(true);
					showToast(msg);
		        	qid = res.getQid();
					
					Intent intent = new Intent();
		        	intent.putExtra("qid", qid);
		        	setResult(RESULT_OK, intent);
		        	finish();
				}else{
					showToast(msg);
				}
			}
		}
	}

	@Override
	public void fail(short MISSION, String error) {
		cancelDialog();
		rightBt.setEnabled(true);
		showToast(error);
	}

	@Override
	public void uploadFileStatus(AliYunOssUtil.FileType fileType, int status) {
		if(mDialog != null){
			mDialog.cancel();
		}
		// Status 1 means the upload succeeded; any other value only shows a retry toast and leaves
		// img unchanged.
		if (1 == status) {
			MyLog.d(TAG, "上传文件成功!, 开始发送消息！");
			if (fileType == AliYunOssUtil.FileType.image){
				String addImageUrl = String.format(ConstantUtil.BIG_AVATAR_URL_ONLINE, sendImageName);
				img = addImageUrl;
				//显示网络小图
				LoadingImgUtil.loadimgAnimate(new StringBuilder(addImageUrl).append("@!online").toString(), ivImageMsg);
				// Hiding the insert button after a successful upload leaves one picture per
				// question.
				btInsertImage.setVisibility(View.INVISIBLE);
			}
		} else {
			MyLog.d(TAG, "上传文件失败!");
			showToast("发送失败，请重试！");
		}
	}
}
