/*
 * Shows one question and its answers, and posts new answers as text or as the URL of an uploaded
 * image. init registers a refresh receiver and asks for the question detail. success then rebuilds
 * the answer list, the action bar and the send bar, and may ask for the answering expert. A posted
 * answer that the server accepts starts a new detail load, and that reload closes the loading
 * dialog and frees the send button. Camera and album picks go through onActivityResult to the
 * upload helper, which reports back through uploadFileStatus, and that then posts the image URL
 * the same way as text.
 */
package com.galverel.android.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v7.app.ActionBar;
import android.text.ClipboardManager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.onekeyshare.OnekeyShare;
import cn.sharesdk.onekeyshare.ShareContentCustomizeCallback;

import com.android.volley.RequestMission;
import com.galverel.android.adapter.QuestionDetailAdapter;
import com.galverel.android.framework.bean.responsebean.CreateQuestionRes;
import com.galverel.android.framework.bean.responsebean.GetExpertInfoRes;
import com.galverel.android.framework.bean.responsebean.QuestionAnswer;
import com.galverel.android.framework.bean.responsebean.QuestionDetailRes;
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
import com.galverel.android.xmpp.utils.FileUtils;
import com.galverel.android.xmpp.utils.PictureViewUtils;
import com.zt906.xutils.view.annotation.ContentView;
import com.zt906.xutils.view.annotation.ViewInject;
import com.zt906.xutils.view.annotation.event.OnClick;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

/**
 * Shows one question with its answers and lets the user post text or image answers. Network
 * results arrive in success/fail keyed by mission code: question detail, posted answer and expert
 * info. Image uploads report through uploadFileStatus.
 */
@ContentView(R.layout.activity_question_detail)
public class QuestionDetailActivity extends BaseActivityEx implements UICallBack, UploadFileListener {
    @ViewInject(R.id.listview)
    private ListView mListView;
    @ViewInject(R.id.et_msg)
    private EditText etMsg;
    @ViewInject(R.id.iv_add_media)
    private ImageView ivAddMedia;
    @ViewInject(R.id.btn_send_text)
    private ImageView btnSendText;
    private QuestionDetailAdapter adapter;
    /**
     * Row 0 is the question itself, built in success from the detail response, followed by the
     * server's answers; the adapter receives this same list.
     */
    private List<QuestionAnswer> answerList = new ArrayList<>();
    private CommonApi mCommonApi;
    /**
     * Taken from the launching intent; used for every detail and answer request and to filter
     * refresh broadcasts.
     */
    private String qid;
    @ViewInject(R.id.ll_add_picture)
    private LinearLayout llAddPicture;
    @ViewInject(R.id.include_camera)
    private View includeCamera;
    @ViewInject(R.id.include_album)
    private View includeAlbum;
    /**
     * Set once a post is accepted; while it is true, each detail load re-enables sending, scrolls
     * and cancels the loading dialog.
     */
    private boolean isAddQuestion = false;
    /**
     * Holds the camera output name between launching the camera and handling result 1006, since
     * the file path is rebuilt from it there.
     */
    private String localTempImageFileName = "";
    /**
     * Uploaded object name; on a successful upload it is formatted into the image URL that gets
     * posted.
     */
    private String sendImageName = "";
    /**
     * Replaced by each post or upload; fail and uploadFileStatus cancel it only when it is
     * non-null.
     */
    private Dialog mDialog;
    /**
     * Last detail response; the evaluation and share click handlers read its qid and msg.
     */
    private QuestionDetailRes res;
    private Button rightBt;
    @ViewInject(R.id.btn_pay)
    private Button btnPay;
    @ViewInject(R.id.ll_main_layout)
    private LinearLayout llMainLayout;
    @ViewInject(R.id.ll_send)
    private LinearLayout llSend;
    @ViewInject(R.id.ll_show_expert)
    private LinearLayout llShowExpert;
    @ViewInject(R.id.tv_expert_name)
    private TextView tvExpertName;
    @ViewInject(R.id.tv_expert_special)
    private TextView tvSpertSpecial;
    @ViewInject(R.id.iv_avator)
    private ImageView ivAvator;
    /**
     * These three stay "-1" until the first detail response overwrites them.
     */
    private String showname = "-1";
    private String userreadtype = "-1";
    private String useranswertype = "-1";


    /**
     * Set by the refresh receiver so that the next detail load scrolls down.
     */
    private boolean isScrollBottom = false;
    @Override
    protected void init() {
        // Registered before the first request so a refresh for this question is not missed;
        // onDestroy unregisters it.
        mReceiveBroadCast = new ReceiveBroadCast();
        // 加载广播
        IntentFilter filter = new IntentFilter();
        // Senders must use this exact action string, and only intents whose "qid" extra matches
        // this question trigger a reload.
        filter.addAction("QuestionDetailFragment.Refresh.QuestionDetail");   // 刷新界面
        registerReceiver(mReceiveBroadCast, filter);

        // Kept hidden until the first detail response, which makes it visible at the end of the
        // detail branch.
        llMainLayout.setVisibility(View.GONE);
        adapter = new QuestionDetailAdapter(this);
        mListView.setAdapter(adapter);
        // The activity must be started with extras holding "qid"; getExtras returns null when
        // there are none, and this call would then throw.
        qid = getIntent().getExtras().getString("qid");
        mCommonApi = new CommonApi(mContext);
        isAddQuestion = false;
        getQuestionDetail();
        // Any edit to the message text hides the picture picker panel.
        etMsg.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                llAddPicture.setVisibility(View.GONE);
            }
        });

        // list长点击
        mListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, final int position,
                                           long id) {

                // Choice 0 copies the row text; choice 1 only shows a toast and deletes nothing.
                final CharSequence[] items = {"复制", "删除"};
                new AlertDialog.Builder(QuestionDetailActivity.this)
                        .setItems(items, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int
                                    which) {

                                if (which == 0) {
                                    // position indexes answerList directly, so a long press on the
                                    // first row copies the question text.
                                    copy(mContext, answerList.get(position).getMsg());
                                }else{
                                    showToast("暂不支持");
                                }
                            }
                        })
                        .setNegativeButton("取消", new DialogInterface
                                .OnClickListener() {
                            public void onClick(DialogInterface
                                                        dialog, int which) {
                            }
                        })
                        .show();
                // Returning true consumes the long press, so no ordinary item click follows it.
                return true;
            }
        });
    }

    private void getQuestionDetail() {
        // Cleared before the request so success can rebuild the list from the response instead of
        // appending duplicate rows.
        answerList.clear();
        // The same CommonApi serves every mission, so the callback is set again before each
        // request.
        mCommonApi.setCallback(this);
        mCommonApi.getQuestionDetail(RequestMission.MISSION_GET_QUESTION_DETAIL, qid);
    }

    @OnClick({R.id.iv_add_media, R.id.include_camera, R.id.include_album, R.id.btn_send_text})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_add_media:
                if (llAddPicture.getVisibility() == View.VISIBLE) {

                    llAddPicture.setVisibility(View.GONE);
                } else {
                    llAddPicture.setVisibility(View.VISIBLE);
                }
                break;
            // Empty input re-enables the button at once and sends nothing.
            case R.id.btn_send_text: // 发送
                // Disabled to stop a double send. It is re-enabled on empty input here, on a failed
                // post, or in success once the reload after a post finishes.
                btnSendText.setEnabled(false);
                String msg = etMsg.getText().toString();
                if (TextUtils.isEmpty(msg)) {
                    showToast("请输入您的问题");
                    btnSendText.setEnabled(true);
                    return;
                }
                addQuestion(msg);
                break;
            case R.id.include_album:
                // 打开相册
                Intent intent = PictureViewUtils.getPictureIntent();
                // Request code 1000 is matched in onActivityResult, which takes the picked image
                // path.
                startActivityForResult(intent, 1000);
                overridePendingTransition(com.galverel.service.R.anim.push_left_in,
                        com.galverel.service.R.anim.push_left_out); // 进出动画效果
                break;
            case R.id.include_camera: // 打开摄像头
                // Without mounted external storage the camera tap does nothing.
                if (Environment.getExternalStorageState().equals(
                        Environment.MEDIA_MOUNTED)) {
                    try {
                        long timenow = new Date().getTime();
                        // The name is the current time in milliseconds, so a tap at 1500000000000
                        // ms yields "1500000000000.png".
                        localTempImageFileName = String.valueOf(timenow) + ".png";
                        File filePath = ConstantUtil.FILE_PIC_SCREENSHOT;
                        // The folder is created first so the camera app has somewhere to write the
                        // output file.
                        if (!filePath.exists()) {
                            filePath.mkdirs();
                        }
                        Intent openCameraIntent = new Intent(
                                MediaStore.ACTION_IMAGE_CAPTURE);
                        File f = new File(filePath, localTempImageFileName);
                        Uri u = Uri.fromFile(f);
                        // 如果不设置MediaStore.EXTRA_OUTPUT的话,
                        // data.getData()返回为null,这里设置以后,获取的时候用file.exist()判断下.
                        openCameraIntent.putExtra("orientation", 0);
                        openCameraIntent.putExtra(MediaStore.EXTRA_OUTPUT,
                                u);
                        // Request code 1006 is matched in onActivityResult, which rebuilds this
                        // file's path.
                        startActivityForResult(openCameraIntent,
                                1006);
                        overridePendingTransition(com.galverel.service.R.anim.push_left_in,
                                com.galverel.service.R.anim.push_left_out); // 进出动画效果
                    } catch (ActivityNotFoundException anfe) {
                        // If no camera app can handle the intent, the exception is only printed
                        // and nothing is sent.
                        anfe.printStackTrace();
                    }
                }
                break;
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any result other than RESULT_OK, such as a cancelled pick, is ignored for every request
        // code.
        if (resultCode == RESULT_OK) {
            // Result 1001 only triggers a detail reload.
            if (requestCode == 1001) {
                getQuestionDetail();
            } else if (requestCode == 1000 && resultCode == RESULT_OK) {// 相册
                Log.d("ChatActivity", "onActivityResult 1");
                // The album result carries the picked image in the returned intent, and FileUtils
                // turns it into a file path.
                String picPath = FileUtils.getPictureSelectedPath(data, this);
                sendImage(picPath);
            } else if (requestCode == 1006 && resultCode == RESULT_OK) {

                // Because the camera wrote to EXTRA_OUTPUT, the path is rebuilt from the saved
                // name instead of being read from data.
                File f = new File(ConstantUtil.FILE_PIC_SCREENSHOT,
                        localTempImageFileName);
                sendImage(f.getAbsolutePath());
            }
        }
    }

    /**
     * Used both for typed text and for the URL of an uploaded image. The server reply comes back
     * as MISSION_ADD_QUESTION.
     */
    private void addQuestion(String text) {

        // The dialog stays open until an error branch in success, fail, or the detail reload after
        // an accepted post cancels it.
        mDialog = DialogUtils.createLoadingDialog(this);
        mDialog.show();
        mCommonApi.setCallback(this);
        mCommonApi.addAnswer(qid, text);
    }

    private void sendImage(String picPath) {
        // The name joins DateUtils.getCurrentTimes(), the letter "u", the login user id and
        // ".JPG"; for user id 42 it ends in "u42.JPG".
        sendImageName = DateUtils.getCurrentTimes() + "u" + mBaseApplication.getLoginBean().getUserid() + ".JPG";
        MyLog.d(TAG, "jpgName--->" + sendImageName);
        AliYunOssUtil uploadFileUtil = AliYunOssUtil.getInstance(this);
        // init must run before the listener is set and the upload starts; the outcome arrives in
        // uploadFileStatus.
        uploadFileUtil.init("geili", AliYunOssUtil.FileType.image, sendImageName, picPath);
        uploadFileUtil.setUploadFileListener(this);
        uploadFileUtil.uploadFile();
        // Shown after the upload starts; uploadFileStatus cancels it whatever the outcome.
        mDialog = DialogUtils.createLoadingDialog(this);
        mDialog.show();
    }

    /**
     * right_btn1 shows rightButtonTitle1 (hidden when empty) and opens the evaluation; rightBt is
     * the share button.
     */
    private void initActionBarWithCustomView(String title, String
            rightButtonTitle, String rightButtonTitle1) {
        // Runs on each detail load, so each reload rebuilds the buttons and their listeners from
        // the latest res.
        actionBar = getSupportActionBar();
        actionBar.setCustomView(R.layout.action_bar_custom_view1);
        actionBar.setBackgroundDrawable(getResources().getDrawable(com.galverel.service.R.drawable.main_color));
        View customView = actionBar.getCustomView();
        Button right_btn1 = (Button) customView.findViewById(R.id.right_btn1);
        // Only the question's owner gets a non-empty title here, so only the owner sees the
        // evaluation button.
        if (!TextUtils.isEmpty(rightButtonTitle1)) {
            right_btn1.setVisibility(View.VISIBLE);
            right_btn1.setText(rightButtonTitle1);
            right_btn1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Bundle bundle = new Bundle();
                    bundle.putString("qid", res.getQid());
                    // The evaluation screen always receives reward "0" from this screen.
                    bundle.putString("reward", "0");
                    openActivity(EvaluateQuestionActivity.class, bundle);
                }
            });
        } else {
            right_btn1.setVisibility(View.GONE);
        }
        rightBt = (Button) customView.findViewById(R.id.right_btn);
        // Re-enabled on each rebuild because a share tap disables it until showShare has opened
        // the share dialog.
        rightBt.setEnabled(true);
        rightBt.setText(rightButtonTitle);
        rightBt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Disabled so repeated taps do not open several share dialogs; showShare
                // re-enables it.
                rightBt.setEnabled(false);
                // res is set before this listener exists, because the action bar is only built
                // inside the question-detail branch.
                showShare("", res.getMsg(), "http://m.qa-site.example/q/" + res.getQid());
            }
        });
        // Tapping the title closes this screen.
        TextView titleTv = (TextView) customView.findViewById(com.galverel.service.R.id.title);
        titleTv.setText(title);
        titleTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        actionBar.setDisplayShowHomeEnabled(false); // 隐藏应用程序图标
        actionBar.setHomeButtonEnabled(true); // 应用程序图标可以点击
        actionBar.setDisplayHomeAsUpEnabled(true); // 应用程序图标左边增加一个返回符号“<”
        actionBar.setDisplayShowTitleEnabled(true); // 应用程序图标右边显示标题
        // setDisplayOptions(int) replaces every display flag, so the four calls above no longer
        // apply and only the custom view is shown.
        actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM); // 只显示自定义视图
        actionBar.setDisplayShowCustomEnabled(true);
    }

    @Override
    public void success(final short MISSION, Object baseRes) {
        // The question itself is wrapped as a QuestionAnswer so the adapter can draw it as the
        // first row, styled by the owner id and showname.
        if (MISSION == RequestMission.MISSION_GET_QUESTION_DETAIL) {
            res = (QuestionDetailRes) baseRes;
            QuestionAnswer selfQuestion = new QuestionAnswer();
            // Records this question id as read on the application object.
            mBaseApplication.setReadQid(res.getQid());
            selfQuestion.setAid(res.getQid());
            selfQuestion.setAnswertime(res.getInserttime());
            selfQuestion.setFacejpg(res.getUserfacejpg());
            selfQuestion.setUname(res.getUsername());
            selfQuestion.setMsg(res.getMsg());
            selfQuestion.setUid(res.getUserID());
            // This replaces the aid set from the question id above, so the question row always
            // carries aid "0".
            selfQuestion.setAid("0");
            selfQuestion.setUpdatetime(res.getUpdatetime());
            showname = res.getShowname();
            userreadtype = res.getUserreadtype();
            useranswertype = res.getUseranswertype();
            // The owner always gets the send bar and the evaluation button; for anyone else the
            // send bar is hidden only when useranswertype is "0".
            if (TextUtils.equals(res.getUserID(), mBaseApplication.getLoginBean().getUserid())) {
                llSend.setVisibility(View.VISIBLE);
                initActionBarWithCustomView("问题详情", "分享", "评介服务");
            } else {
                initActionBarWithCustomView("问题详情", "分享", "");
                if (TextUtils.equals(useranswertype, "0")) {
                    llSend.setVisibility(View.GONE);

                }else{
                    llSend.setVisibility(View.VISIBLE);

                }
            }
            // The question row is added before the answers, so a response with 3 answers gives 4
            // rows.
            answerList.add(selfQuestion);
            List<QuestionAnswer> answers = res.getAnswer();
            answerList.addAll(answers);
            adapter.setDataList(answerList, res.getUserID(),showname);
            String answerExpert = res.getAnswerexpert();
            // The expert is looked up only when answerexpert is non-empty and not "0". The result
            // comes back as MISSION_GET_EXPERT_DETAIL.
            if (!TextUtils.isEmpty(answerExpert) && !TextUtils.equals(answerExpert, "0")) {
                mCommonApi.setCallback(this);
                mCommonApi.getExpertDetail(answerExpert);
            }

            llMainLayout.setVisibility(View.VISIBLE);
            // After an accepted post this reload also frees the send button, scrolls down and
            // closes the dialog that addQuestion opened.
            if (isAddQuestion) {
                btnSendText.setEnabled(true);
                mListView.setSelection(mListView.getBottom());
                mDialog.cancel();
            }
            if(isScrollBottom){
                mListView.setSelection(mListView.getBottom());
            }


        } else if (MISSION == RequestMission.MISSION_ADD_QUESTION) {
            // A non-empty error takes precedence over status. Only status "1" counts as accepted.
            // On acceptance the loading dialog stays open until the detail reload closes it in the
            // question-detail branch.
            final CreateQuestionRes res = (CreateQuestionRes) baseRes;
            // For example, an empty error with status "1" clears the input and reloads, while an
            // empty error with status "0" shows msg and frees the send button.
            final String error = res.getError();
            final String status = res.getStatus();
            final String msg = res.getMsg();
            if (!TextUtils.isEmpty(error)) {
                showToast(error);
                mDialog.cancel();
                btnSendText.setEnabled(true);
            } else {
                if (TextUtils.equals(status, "1")) {
                    isAddQuestion = true;
                    etMsg.setText("");
                    getQuestionDetail();
                } else {
                    showToast(msg);
                    mDialog.cancel();
                    btnSendText.setEnabled(true);
                }
            }
        } else if (MISSION == RequestMission.MISSION_GET_EXPERT_DETAIL) {
            // Fills the expert panel and makes it visible; it stays hidden when no expert was
            // requested.
            final GetExpertInfoRes expertInfo = (GetExpertInfoRes) baseRes;
            llShowExpert.setVisibility(View.VISIBLE);
            tvExpertName.setText("姓名：" + expertInfo.getNickname());
            tvSpertSpecial.setText("专长：" + expertInfo.getSpecialty());
            String avatarUrl = ConstantUtil.AVATAR_URL_ONLINE;
            // The avatar URL template is filled with the face image name and gets "?" plus uptime
            // appended, so the URL changes whenever uptime changes.
            String photoUrl = String.format(avatarUrl, expertInfo.getFaceJPG()) + "?" + expertInfo.getUptime();
            LoadingImgUtil.loadimgAnimate(photoUrl, ivAvator);
            // Both the pay button and the whole expert panel open ExpertDetailActivity with the
            // same expert_id.
            btnPay.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Bundle bundle = new Bundle();
                    bundle.putString("expert_id", expertInfo.getID());
                    openActivity(ExpertDetailActivity.class, bundle);
                }
            });
            llShowExpert.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Bundle bundle = new Bundle();
                    bundle.putString("expert_id", expertInfo.getID());
                    openActivity(ExpertDetailActivity.class, bundle);
                }
            });
        }
    }

    @Override
    public void fail(short MISSION, String error) {
        // For every mission, a failure dismisses the loading dialog and frees the send button.
        if (mDialog != null) {
            mDialog.cancel();
        }
        btnSendText.setEnabled(true);
    }

    @Override
    public void uploadFileStatus(AliYunOssUtil.FileType fileType, int status) {
        // Cancelled before the status is checked, so the dialog closes whether the upload worked
        // or not.
        if (mDialog != null) {
            mDialog.cancel();
        }
        // Only status 1 counts as success; any other value shows a retry toast and posts nothing.
        if (1 == status) {
            MyLog.d(TAG, "上传文件成功!, 开始发送消息！");
            if (fileType == AliYunOssUtil.FileType.image) {//上传图片成功
                // The uploaded name is formatted into the image URL template and posted as answer
                // text; addQuestion then shows a new loading dialog.
                String addImageUrl = String.format(ConstantUtil.BIG_AVATAR_URL_ONLINE, sendImageName);
                addQuestion(addImageUrl);
                if (llAddPicture.isShown()) {
                    llAddPicture.setVisibility(View.GONE);
                }
            } else if (fileType == AliYunOssUtil.FileType.audio) {//上传声音成功

            }
        } else {
            // The image path never disabled the send button, so nothing needs to be re-enabled
            // here.
            MyLog.d(TAG, "上传文件失败!");
            showToast("发送失败，请重试！");
        }
    }

    private void copy(Context context, String content) {
        // The clipboard service object is an android.content.ClipboardManager, which extends this
        // android.text class, so the cast holds.
        ClipboardManager cmb = (ClipboardManager) context
                .getSystemService(CLIPBOARD_SERVICE);
        cmb.setText(content);
    }

    private void showShare(String img, String text, String url) {
        OnekeyShare oks = new OnekeyShare();
        oks.setNotification(com.galverel.service.R.drawable.ic_launcher,
                mContext.getString(com.galverel.service.R.string.app_name));
        oks.setAddress("12345678901");
        // title标题，微信、QQ和QQ空间等平台使用
        oks.setTitle(text);
        // titleUrl QQ和QQ空间跳转链接
        oks.setTitleUrl(url);
        // text是分享文本，所有平台都需要这个字段
        oks.setText(text);
        // imagePath是图片的本地路径，Linked-In以外的平台都支持此参数
        String avatarUrl = ConstantUtil.AVATAR_URL_ONLINE;
        // The img argument is formatted into the avatar template and used for the image path, the
        // image URL and the file path alike.
        oks.setImagePath(String.format(avatarUrl, img));
        oks.setImageUrl(String.format(avatarUrl, img));
        // url仅在微信（包括好友和朋友圈）中使用
        oks.setUrl(url);
        // filePath是待分享应用程序的本地路劲，仅在微信（易信）好友和Dropbox中使用，否则可以不提供
        oks.setFilePath(String.format(avatarUrl, img));
        // comment是我对这条分享的评论，仅在人人网和QQ空间使用
        oks.setComment(mContext.getString(cn.sharesdk.onekeyshare.R.string.share));
        // site是分享此内容的网站名称，仅在QQ空间使用
        oks.setSite(mContext.getString(com.galverel.service.R.string.app_name));
        // siteUrl是分享此内容的网站地址，仅在QQ空间使用
        oks.setSiteUrl(url);
        oks.setLatitude(23.056082F);
        oks.setLongitude(113.38571F);
        // 设置是否显示用户编辑页
        oks.setSilent(false);
        // 设置显示模式（悬浮窗显示、完全显示）
        oks.setDialogMode();
        // 在自动授权时可以禁用SSO方式
        oks.disableSSOWhenAuthorize();
        // All three share outcomes are only logged; none changes what this screen shows.
        oks.setCallback(new PlatformActionListener() {
            @Override
            public void onError(Platform platform, int action, Throwable throwable) {
                MyLog.d(TAG, "onError");
            }

            @Override
            public void onComplete(Platform platform, int action,
                                   HashMap<String, Object> result) {
                MyLog.d(TAG, "onComplete");
            }

            @Override
            public void onCancel(Platform platform, int action) {
                MyLog.d(TAG, "onCancel");
            }
        });
        oks.setShareContentCustomizeCallback(new ShareContentCustomizeCallback() {
            @Override
            public void onShare(Platform platform, Platform.ShareParams paramsToShare) {
            }
        });
        // The share button is re-enabled as soon as the dialog is shown, without waiting for a
        // share outcome.
        oks.show(mContext);
        rightBt.setEnabled(true);
    }

    /**
     * 广播接收者 接收刷新问题详情的通知
     */
    private ReceiveBroadCast mReceiveBroadCast;
    /**
     * Reloads the detail only for broadcasts about this activity's own question.
     */
    public class ReceiveBroadCast extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            Bundle bundle = intent.getExtras();
            String action=intent.getAction();
            Log.e(TAG, "action-->" + action);
            // getExtras returns null for an intent without extras, and this lookup would then
            // throw; TextUtils.equals compares the two ids even when either is null.
            String id = bundle.getString("qid");
            if (TextUtils.equals(id, qid)) {
                // Marks the reload so that the detail branch scrolls the list down after
                // rebuilding it.
                isScrollBottom=true;
                getQuestionDetail();
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // unregisterReceiver throws IllegalArgumentException for a receiver that is not
        // registered, so the catch keeps onDestroy from crashing.
        try {
            if (mReceiveBroadCast != null) {
                unregisterReceiver(mReceiveBroadCast);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
