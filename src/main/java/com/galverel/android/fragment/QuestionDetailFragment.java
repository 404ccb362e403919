/*
 * Shows one question thread. It fetches the question's detail, lists the question as the first row
 * followed by its answers, and can add an expert card below the list. Control goes from
 * getQuestionDetail through CommonApi to success(). A detail reply may start an expert request,
 * and the adapter is attached once the last of these replies arrives. Sending text, or an image
 * first uploaded through AliYunOssUtil, calls addQuestion; a successful post reloads the thread. A
 * receiver registered on the host activity from attach to detach reloads the thread when a
 * broadcast names the same qid.
 */
package com.galverel.android.fragment;

import android.app.Activity;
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
import android.text.ClipboardManager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.RequestMission;
import com.galverel.android.activity.ExpertDetailActivity;
import com.galverel.android.activity.QuestionDetailBaseActivity;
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
import com.zt906.xutils.ViewUtils;
import com.zt906.xutils.view.annotation.ViewInject;
import com.zt906.xutils.view.annotation.event.OnClick;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Serves as the callback both for CommonApi replies (success/fail keyed by mission) and for upload
 * results, so every request and upload reports back to this one instance.
 */
public class QuestionDetailFragment extends BaseFragmentEx implements UICallBack, UploadFileListener {

    @ViewInject(R.id.ll_main_layout)
    private LinearLayout llMainLayout;
    @ViewInject(R.id.listview)
    private ListView mListView;
    /*************发送消息**********/
    @ViewInject(R.id.ll_send)
    private LinearLayout llSend;
    @ViewInject(R.id.btn_send_text)
    private ImageView btnSendText;
    @ViewInject(R.id.et_msg)
    private EditText etMsg;
    @ViewInject(R.id.ll_add_picture)
    private LinearLayout llAddPicture;
    @ViewInject(R.id.iv_add_media)
    private ImageView ivAddMedia;
    @ViewInject(R.id.include_album)
    private View includeAlbum;
    @ViewInject(R.id.include_camera)
    private View includeCamera;
    /**
     * Loading dialog shown around each request and upload; dimissDialog closes it.
     */
    private Dialog mDialog;
    /**
     * Taken from the arguments; sent with every detail and answer request and compared against the
     * qid carried by refresh broadcasts.
     */
    private String qid;
    private QuestionDetailAdapter adapter;
    /**
     * Row 0 is the question itself, built from the detail reply, followed by the server's answers;
     * long-click positions index straight into it.
     */
    private List<QuestionAnswer> answerList = new ArrayList<QuestionAnswer>();
    private CommonApi mCommonApi;//数据请求控制类
    private QuestionDetailRes questionDetailRes;
    /**
     * Set true only when a post succeeds and reset only in init, so after the first post every
     * later detail reload also re-enables sending and scrolls down.
     */
    private boolean isAddQuestion = false;
    /**
     * Chosen before the camera starts and read again in onActivityResult to rebuild the output
     * file path, because the camera writes to that file instead of returning data.
     */
    private String localTempImageFileName = ""; // 照相机拍照获得的图片临时文件
    /**
     * Set in sendImage and read in uploadFileStatus to build the posted image URL.
     */
    private String sendImageName = "";//发送图片的名字
    /**
     * These three keep "-1" until a detail reply replaces them; showname is passed to the adapter
     * and useranswertype decides the send bar for non-askers.
     */
    private String showname = "-1";
    private String userreadtype = "-1";
    private String useranswertype = "-1";
    /**
     * Set by a matching broadcast and never cleared, so from then on every detail reload scrolls
     * to the bottom.
     */
    private boolean isScrollBottom = false;
    private ReceiveBroadCast mReceiveBroadCast;

    /**
     * The qid travels in the arguments Bundle, so onCreate can read it again after the framework
     * recreates the fragment.
     */
    public static QuestionDetailFragment newInstance(String qid) {
        QuestionDetailFragment mQuestionDetailFragment = new QuestionDetailFragment();
        Bundle mBundle = new Bundle();
        mBundle.putString("qid", qid);
        mQuestionDetailFragment.setArguments(mBundle);
        return mQuestionDetailFragment;
    }

    /**
     * The action string must match what senders broadcast; the receiver is bound to the activity
     * passed here and released in onDetach.
     */
    @Override
    public void onAttach(Activity activity) {
        //注册广播，刷新详情框
        mReceiveBroadCast = new ReceiveBroadCast();
        IntentFilter mIntentFilter = new IntentFilter();
        mIntentFilter.addAction("QuestionDetailFragment.Refresh.QuestionDetail");
        activity.registerReceiver(mReceiveBroadCast, mIntentFilter);
        super.onAttach(activity);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments qid stays null and the requests are sent with a null id.
        Bundle mBundle = getArguments();
        if (mBundle != null) {
            qid = mBundle.getString("qid");
        } else {
            MyLog.d(TAG, "getArguments()为空");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflated view is reused when the view is recreated; it is detached from its old
        // parent first because a View can only have one parent.
        if (mView == null) {
            mView = inflater.inflate(R.layout.fragment_question_detail, container, false);
        }
        ViewGroup mParent = (ViewGroup) mView.getParent();
        if (mParent != null) {
            mParent.removeView(mView);
        }
        // Binds the @ViewInject fields and @OnClick handler before the superclass call, so the
        // views are in place before anything touches them.
        ViewUtils.inject(this, mView);
        super.onCreateView(inflater, container, savedInstanceState);

        return mView;
    }

    @Override
    protected void init() {
        // Hidden until the first detail reply arrives.
        llMainLayout.setVisibility(View.GONE);//服务端数据加载成功后才显示
        mDialog = DialogUtils.createLoadingDialog(mActivity);
        adapter = new QuestionDetailAdapter(mActivity);
        mCommonApi = new CommonApi(mContext);
        isAddQuestion = false;

        etMsg.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Any typing closes the picture panel.
                llAddPicture.setVisibility(View.GONE);
            }
        });
        // Covers the case where the fragment is already visible: an earlier setUserVisibleHint
        // call ran before mCommonApi existed, and its getQuestionDetail did nothing.
        if (getUserVisibleHint()) {
            getQuestionDetail();
        }
        mListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, final int position, long id) {
                // The expert card footer sits past the last answer and has no text to copy.
                if (position >= answerList.size()) {
                    return false;
                }
                // Index 0 copies; index 1, delete, only shows a toast.
                CharSequence[] items = new CharSequence[]{"复制", "删除"};
                new AlertDialog.Builder(QuestionDetailFragment.this.getActivity()).setItems(items, new
                        DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                if (which == 0) {
                                    // Row 0 copies the question text; later rows copy answer text.
                                    copy(mContext, answerList.get(position).getMsg());
                                } else {
                                    showToast("暂不支持");
                                }
                            }
                        }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                }).show();
                return true;
            }
        });
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Each time the fragment becomes visible, for example in a pager, the thread is fetched
        // again; before init this is a no-op because mCommonApi is still null.
        if (isVisibleToUser) {
            getQuestionDetail();
        }
    }

    private void getQuestionDetail() {
        answerList.clear();
        if (mCommonApi != null) {
            // A non-null mCommonApi means init has run, so mDialog exists as well.
            mDialog.show();
            // The callback is set again before each call because the same CommonApi instance
            // issues every request.
            mCommonApi.setCallback(this);
            mCommonApi.getQuestionDetail(RequestMission.MISSION_GET_QUESTION_DETAIL, qid);
        }
    }

    @OnClick({R.id.btn_send_text, R.id.iv_add_media, R.id.include_camera, R.id.include_album})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_add_media://添加媒体
                // Toggles the album/camera panel.
                if (llAddPicture.getVisibility() == View.VISIBLE) {
                    llAddPicture.setVisibility(View.GONE);
                } else {
                    llAddPicture.setVisibility(View.VISIBLE);
                }
                break;
            case R.id.btn_send_text://发送文字
                // Disabled to block double sends; it is enabled again on empty input, on a failed
                // post, or after the reload that follows a successful post.
                btnSendText.setEnabled(false);
                String msg = etMsg.getText().toString();
                if (TextUtils.isEmpty(msg)) {
                    btnSendText.setEnabled(true);
                    showToast("请输入您的问题");
                } else {
                    addQuestion(msg);
                }
                break;
            case R.id.include_camera://拍照
                // When external storage is not mounted the tap does nothing.
                if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                    try {
                        // Current epoch milliseconds plus ".png", so each capture gets a new file.
                        localTempImageFileName = new Date().getTime() + ".png";
                        File filePath = ConstantUtil.FILE_PIC_SCREENSHOT;
                        if (!filePath.exists()) {
                            filePath.mkdirs();
                        }
                        Intent mIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                        File f = new File(filePath, localTempImageFileName);
                        Uri u = Uri.fromFile(f);
                        mIntent.putExtra(MediaStore.Images.ImageColumns.ORIENTATION, 0);
                        // With EXTRA_OUTPUT the photo goes to this file Uri, so the result intent
                        // is not used for camera results.
                        mIntent.putExtra(MediaStore.EXTRA_OUTPUT, u);
                        // 1006 is matched in onActivityResult to send the captured file.
                        startActivityForResult(mIntent, 1006);
                    } catch (ActivityNotFoundException e) {
                        e.printStackTrace();
                    }
                }
                break;
            case R.id.include_album://相册
                Intent intent = PictureViewUtils.getPictureIntent();
                // 1000 marks an album pick in onActivityResult.
                startActivityForResult(intent,1000);
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Cancelled or failed results are ignored; 1001 reloads the thread, 1000 sends the picked
        // image and 1006 sends the photo.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == 1001) {
                getQuestionDetail();
            } else if (requestCode == 1000 && resultCode == mActivity.RESULT_OK) {
                Log.d("ChatActivity", "onActivityResult 1");
                // Resolves the file path of the picked picture from the returned intent.
                String sendImagePath = FileUtils.getPictureSelectedPath(intent,mActivity);
                sendImage(sendImagePath);
            } else if (requestCode == 1006 && resultCode == mActivity.RESULT_OK) {//照相返回
                File f = new File(ConstantUtil.FILE_PIC_SCREENSHOT, localTempImageFileName);
                sendImage(f.getAbsolutePath());
            }
        }
    }

    /**
     * Sends both typed text and uploaded image URLs; the reply arrives in success as
     * MISSION_ADD_QUESTION.
     */
    private void addQuestion(String msg) {
        mDialog.show();
        mCommonApi.setCallback(this);
        mCommonApi.addAnswer(qid, msg);
    }

    private void sendImage(String path) {
        // Object name is the current time string, "u", the logged-in user id and ".JPG", so names
        // differ per user and per time.
        sendImageName = DateUtils.getCurrentTimes() + "u" + mBaseApplication.getLoginBean().getUserid() + ".JPG";
        MyLog.d(TAG, "jpgName--->" + sendImageName);
        AliYunOssUtil mUploadFileUtil = AliYunOssUtil.getInstance(mContext);
        mUploadFileUtil.init("geili", AliYunOssUtil.FileType.image, sendImageName, path);
        // The listener is set before the upload starts so the result reaches uploadFileStatus.
        mUploadFileUtil.setUploadFileListener(this);
        mUploadFileUtil.uploadFile();
        // Stays open until uploadFileStatus dismisses it.
        mDialog.show();
    }

    @Override
    public void success(short MISSION, Object baseRes) {
        // getQuestionDetail's reply, a QuestionDetailRes.
        if (MISSION == RequestMission.MISSION_GET_QUESTION_DETAIL) {
            dimissDialog();
            answerList.clear();
            QuestionDetailRes res = (QuestionDetailRes) baseRes;
            questionDetailRes = res;
            // Records this qid as read in the application object.
            mBaseApplication.setReadQid(res.getQid());
            // Builds the question as the first row; its aid ends up "0" because the later setAid
            // replaces the qid.
            QuestionAnswer mQuestionAnswer = new QuestionAnswer();
            mQuestionAnswer.setAid(res.getQid());
            mQuestionAnswer.setAnswertime(res.getInserttime());
            mQuestionAnswer.setFacejpg(res.getUserfacejpg());
            mQuestionAnswer.setUname(res.getUsername());
            mQuestionAnswer.setMsg(res.getMsg());
            mQuestionAnswer.setUid(res.getUserID());
            mQuestionAnswer.setAid("0");
            showname = res.getShowname();
            userreadtype = res.getUserreadtype();
            useranswertype = res.getUseranswertype();
            // For the asker the send bar is always shown and the host's action bar gets the
            // question's actions; the cast requires a QuestionDetailBaseActivity host or it throws
            // ClassCastException.
            if (TextUtils.equals(res.getUserID(), mBaseApplication.getLoginBean().getUserid())) {
                llSend.setVisibility(View.VISIBLE);
                ((QuestionDetailBaseActivity) getActivity()).initActionBarWithCustomView(res.getMsg(), "操作", "评介服务", res);
                //问题关闭后提示专家不会再回复
                if (!TextUtils.equals(res.getEvaluate(), "0")) {//已关闭
                    etMsg.setHint("问题已关闭，专家不会再回复。");
                }
            } else {
                // For other users a useranswertype of "0" hides the send bar and any other value
                // shows it.
                if (TextUtils.equals(useranswertype, "0")) {
                    llSend.setVisibility(View.GONE);
                } else {
                    llSend.setVisibility(View.VISIBLE);
                }
            }
            answerList.add(mQuestionAnswer);
            List<QuestionAnswer> answers = res.getAnswer();
            // addAll throws NullPointerException if the reply has no answer list.
            answerList.addAll(answers);
            boolean hasAnswerExpert = false;
            String answerExpert = res.getAnswerexpert();
            // When an expert id is present the adapter is attached only in the expert reply, so
            // the footer is added before setAdapter.
            if (!TextUtils.isEmpty(answerExpert) && !TextUtils.equals(answerExpert, "0")) {
                mCommonApi.setCallback(this);
                mCommonApi.getExpertDetail(answerExpert);
                hasAnswerExpert = true;
            }
            if (!hasAnswerExpert) {
                mListView.setAdapter(adapter);
                adapter.setDataList(answerList, res.getUserID(), showname);
            }
            llMainLayout.setVisibility(View.VISIBLE);
            // True only after a successful post, so the reload that follows it re-enables sending
            // and closes the dialog.
            if (isAddQuestion) {
                btnSendText.setEnabled(true);
                mListView.setSelection(mListView.getBottom());
                dimissDialog();
            }
            if (isScrollBottom) {
                mListView.setSelection(mListView.getBottom());
            }
        } else if (MISSION == RequestMission.MISSION_ADD_QUESTION) {
            // A non-empty error wins; otherwise status "1" means posted and any other status shows
            // the server message.
            CreateQuestionRes res = (CreateQuestionRes) baseRes;
            String error = res.getError();
            String status = res.getStatus();
            String msg = res.getMsg();
            if (!TextUtils.isEmpty(error)) {
                showToast(error);
                dimissDialog();
                btnSendText.setEnabled(true);
            } else if (TextUtils.equals(status, "1")) {
                isAddQuestion = true;
                etMsg.setText("");
                // The dialog stays open through this reload and the detail reply closes it.
                getQuestionDetail();
            } else {
                showToast(msg);
                dimissDialog();
                btnSendText.setEnabled(true);
            }
        } else if (MISSION == RequestMission.MISSION_GET_EXPERT_DETAIL) {
            // A new card is built on every expert reply.
            View footView = LayoutInflater.from(mActivity).inflate(R.layout.view_expert_card, null);
            final Button btnPay = (Button) footView.findViewById(R.id.btn_pay);
            ImageView ivAvator = (ImageView) footView.findViewById(R.id.iv_avator);
            TextView tvExpertName = (TextView) footView.findViewById(R.id.tv_expert_name);
            TextView tvSpertSpecial = (TextView) footView.findViewById(R.id.tv_expert_special);
            final GetExpertInfoRes res = (GetExpertInfoRes) baseRes;
            tvExpertName.setText("姓名：" + res.getNickname());
            tvSpertSpecial.setText("专长：" + res.getSpecialty());
            String avatarUrl = ConstantUtil.AVATAR_URL_ONLINE;
            // The face image name is formatted into the avatar template and "?" plus uptime is
            // appended, so the URL changes when uptime changes.
            String photoUrl = String.format(avatarUrl, res.getFaceJPG()) + "?" + res.getUptime();
            LoadingImgUtil.loadimgAnimate(photoUrl, ivAvator);
            // The pay button and the whole card both open the expert page with the same expert_id.
            btnPay.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Bundle mBundle = new Bundle();
                    mBundle.putString("expert_id", res.getID());
                    openActivity(ExpertDetailActivity.class, mBundle);
                }
            });
            footView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Bundle mBundle = new Bundle();
                    mBundle.putString("expert_id", res.getID());
                    openActivity(ExpertDetailActivity.class, mBundle);
                }
            });
            // Only the first card is attached; on later reloads the newly built card is dropped
            // and the first one stays.
            if (mListView.getFooterViewsCount() == 0) {
                mListView.addFooterView(footView);
            }
            mListView.setAdapter(adapter);
            // Uses questionDetailRes from the detail reply that started this expert request.
            adapter.setDataList(answerList, questionDetailRes.getUserID(), showname);
        }
    }

    @Override
    public void fail(short MISSION, String error) {
        // Any failed mission closes the dialog and re-enables sending, whichever request failed.
        dimissDialog();
        btnSendText.setEnabled(true);
    }

    @Override
    public void uploadFileStatus(AliYunOssUtil.FileType fileType, int status) {
        dimissDialog();
        if (1 == status) {
            MyLog.d(TAG, "上传文件成功!, 开始发送消息！");
            if (fileType == AliYunOssUtil.FileType.image) {//图片
                // Formats the object name into the URL template and posts that URL as a text
                // answer.
                String addImageUrl = String.format(ConstantUtil.BIG_AVATAR_URL_ONLINE, sendImageName);
                addQuestion(addImageUrl);
                if (llAddPicture.isShown()) {
                    llAddPicture.setVisibility(View.GONE);
                }
            } else if (fileType == AliYunOssUtil.FileType.audio) {//语音
            }
        } else {
            MyLog.d(TAG, "上传文件失败!");
            showToast("发送失败，请重试！");
        }
    }

    private void dimissDialog() {
        // Calling this when no dialog is showing does nothing.
        if (mDialog != null && mDialog.isShowing()) {
            mDialog.dismiss();
            mDialog.cancel();
        }
    }

    private void copy(Context context, String str) {
        // Uses the older android.text.ClipboardManager and puts plain text on the clipboard.
        ClipboardManager cmb = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        cmb.setText(str);
    }

    /**
     * @Description 广播   刷新本页面的问题详情
     */
    public class ReceiveBroadCast extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // A broadcast without extras gives a null bundle and getString then throws, so senders
            // must include a qid extra.
            Bundle bundle = intent.getExtras();
            String action = intent.getAction();
            Log.e(TAG, "action-->" + action);
            String id = bundle.getString("qid");
            // Only a broadcast for this fragment's qid reloads, and it turns on scrolling to the
            // bottom.
            if (TextUtils.equals(id, qid)) {
                isScrollBottom = true;
                getQuestionDetail();
            }
        }
    }

    @Override
    public void onDetach() {
        // Registered in onAttach, so it is released at detach and not when the view alone goes.
        // unregisterReceiver throws if the receiver is not registered, so the failure is caught
        // instead of stopping the teardown.
        try {
            if (mReceiveBroadCast != null) {
                getActivity().unregisterReceiver(mReceiveBroadCast);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onDetach();
    }
}
