/*
 * Collects the settings for a free question (type, anonymity, read and answer permissions, reward)
 * and forwards them as strings to ConsultQuestionActivity. setListener, run from init, attaches
 * listeners that write each choice into the string fields and recolor the buttons, white for the
 * chosen one and black for the rest. The type and reward buttons are kept exclusive by toggle1 and
 * toggle2 over two arrays that setListener fills. onClick checks the choices, the logged-in
 * balance and, for some types, the credit, then opens the consult screen with request code 1010.
 * onActivityResult turns a successful reply into the question detail screen and closes this one.
 */
package com.galverel.android.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.galverel.android.framework.bean.responsebean.LoginRes;
import com.galverel.android.framework.network.UICallBack;
import com.galverel.android.framework.utils.MyLog;
import com.galverel.android.full.user.R;
import com.zt906.xutils.view.annotation.ContentView;
import com.zt906.xutils.view.annotation.ViewInject;
import com.zt906.xutils.view.annotation.event.OnClick;

/**
 * 类：提问参数设置界面 说明：获取提问的参数，进入提问确定界面发布问题
 */
@ContentView(R.layout.activity_question_setting)
public class FreeQuestionSettingActivity extends BaseActivityEx implements UICallBack {

    @ViewInject(R.id.rb_xinli)
    private RadioButton rbXinli;
    @ViewInject(R.id.rb_falv)
    private RadioButton rbFalv;
    @ViewInject(R.id.rb_qinggan)
    private RadioButton rbQinggan;
    @ViewInject(R.id.rb_jiankang)
    private RadioButton rbJiankang;

    @ViewInject(R.id.rb_reward_0_yuan)
    private RadioButton rbReward0Yuan;
    @ViewInject(R.id.rb_reward_1_yuan)
    private RadioButton rbReward1Yuan;
    @ViewInject(R.id.rb_reward_2_yuan)
    private RadioButton rbReward2Yuan;
    @ViewInject(R.id.rb_reward_3_yuan)
    private RadioButton rbReward3Yuan;
    @ViewInject(R.id.rb_reward_5_yuan)
    private RadioButton rbReward5Yuan;
    @ViewInject(R.id.rb_reward_8_yuan)
    private RadioButton rbReward8Yuan;
    @ViewInject(R.id.rb_reward_18_yuan)
    private RadioButton rbReward18Yuan;
    @ViewInject(R.id.rb_reward_28_yuan)
    private RadioButton rbReward28Yuan;
    @ViewInject(R.id.rb_reward_58_yuan)
    private RadioButton rbReward58Yuan;

    @ViewInject(R.id.rg_nickname)
    private RadioGroup rgNickname;
    @ViewInject(R.id.rb_nickname_yes)
    private RadioButton rbNicknameYes;
    @ViewInject(R.id.rb_nickname_no)
    private RadioButton rbNicknameNo;

    @ViewInject(R.id.rg_read_permissions)
    private RadioGroup rgReadPermissions;
    @ViewInject(R.id.rb_read_permissions_for_all)
    private RadioButton rbReadPermissionsForAll;
    @ViewInject(R.id.rb_read_permissions_for_expert)
    private RadioButton rbReadPermissionsForExpert;

    @ViewInject(R.id.rg_answer_permissions)
    private RadioGroup rgAnswerPermissions;
    @ViewInject(R.id.rb_answer_permissions_for_all)
    private RadioButton rbAnswerPermissionsForAll;
    @ViewInject(R.id.rb_answer_permissions_for_expert)
    private RadioButton rbAnswerPermissionsForExpert;

    @ViewInject(R.id.bt_next)
    private Button btNext;

    /**
     * Type buttons in the order xinli, falv, qinggan, jiankang; filled by setListener and scanned
     * by toggle1, so toggle1 relies on setListener having run first.
     */
    private RadioButton[] mExpertTypeDate = new RadioButton[4];
    /**
     * The nine reward buttons, 0 to 58 yuan, scanned by toggle2 to keep a single one checked.
     */
    private RadioButton[] mRewardDate = new RadioButton[9];


    /**
     * Anonymity code sent as showname: "1" by default and for rb_nickname_no, "0" for
     * rb_nickname_yes.
     */
    private String showname = "1";
    /**
     * Read and answer permission codes: "1" for the for-all buttons, which is also the default,
     * and "0" for the for-expert ones.
     */
    private String userreadtype = "1";
    private String useranswertype = "1";
    /**
     * Reward in yuan as a string; stays "0" until a reward button is checked, and is compared with
     * the account balance in onClick.
     */
    private String money = "0";
    /**
     * Question type code; empty until a type button is checked, and onClick treats empty as no
     * choice made.
     */
    private String type1 = "";
    /**
     * Forwarded unchanged in the Bundle alongside type1.
     */
    private String type2 = "";
    private String type3 = "";
    private String type4 = "";

    @Override
    protected void init() {
        initActionBar("提问设置");
        setListener();
    }

    private void setListener() {
        // 是否匿名
        rgNickname.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int check) {
                // The check argument is the id of the newly checked button; any id other than
                // rb_nickname_yes, including -1 when the group is cleared, sets showname back to
                // "1".
                if (check == R.id.rb_nickname_yes) {
                    showname = "0";
                    rbNicknameYes.setTextColor(mContext.getResources().getColor(com.galverel.service.R.color.white));
                    rbNicknameNo.setTextColor(mContext.getResources().getColor(com.galverel.service.R.color.black));
                } else {
                    showname = "1";
                    rbNicknameNo.setTextColor(mContext.getResources().getColor(com.galverel.service.R.color.white));
                    rbNicknameYes.setTextColor(mContext.getResources().getColor(com.galverel.service.R.color.black));
                }
            }
        });
        // 阅读权限
        rgReadPermissions.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int check) {
                // For-all sets "1"; any other id sets "0" and highlights the expert button
                // instead.
                if (check == R.id.rb_read_permissions_for_all) {
                    userreadtype = "1";
                    rbReadPermissionsForAll.setTextColor(mContext.getResources().getColor(com.galverel.service.R.color.white));
                    rbReadPermissionsForExpert.setTextColor(mContext.getResources().getColor(com.galverel.service.R.color.black));
                } else {
                    userreadtype = "0";
                    rbReadPermissionsForExpert.setTextColor(mContext.getResources().getColor(com.galverel.service.R.color.white));
                    rbReadPermissionsForAll.setTextColor(mContext.getResources().getColor(com.galverel.service.R.color.black));
                }
            }
        });
        // 回答权限
        rgAnswerPermissions.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int check) {
                // Same rule as the read permission: for-all gives "1", anything else gives "0".
                if (check == R.id.rb_answer_permissions_for_all) {
                    useranswertype = "1";
                    rbAnswerPermissionsForAll.setTextColor(mContext.getResources().getColor(com.galverel.service.R.color.white));
                    rbAnswerPermissionsForExpert.setTextColor(mContext.getResources().getColor(com.galverel.service.R.color.black));
                } else {
                    useranswertype = "0";
                    rbAnswerPermissionsForExpert.setTextColor(mContext.getResources().getColor(com.galverel.service.R.color.white));
                    rbAnswerPermissionsForAll.setTextColor(mContext.getResources().getColor(com.galverel.service.R.color.black));
                }
            }
        });

        // 问题类型
        mExpertTypeDate[0] = rbXinli;
        mExpertTypeDate[1] = rbFalv;
        mExpertTypeDate[2] = rbQinggan;
        mExpertTypeDate[3] = rbJiankang;

        // These type buttons are unchecked by hand in toggle1 rather than by a RadioGroup; the
        // listener ignores check == false, so the setChecked(false) calls made by toggle1 re-enter
        // it without effect.
        for (RadioButton rb : mExpertTypeDate) {
            rb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton compoundButton, boolean check) {
                    if (check) {
                        toggle1(compoundButton.getId());
                        // The codes do not follow array order: jiankang 1, falv 2, qinggan 3,
                        // xinli 4; onClick lets 3 and 4 skip the credit check.
                        switch (compoundButton.getId()) {
                            case R.id.rb_jiankang:
                                type1 = "1";
                                break;
                            case R.id.rb_falv:
                                type1 = "2";
                                break;
                            case R.id.rb_qinggan:
                                type1 = "3";
                                break;
                            case R.id.rb_xinli:
                                type1 = "4";
                                break;
                        }
                    }
                }
            });
        }

        // 悬赏金额
        mRewardDate[0] = rbReward0Yuan;
        // Index order follows the amounts, but the amount string comes from the switch on the
        // button id below, not from the index.
        mRewardDate[1] = rbReward1Yuan;
        mRewardDate[2] = rbReward2Yuan;
        mRewardDate[3] = rbReward3Yuan;
        mRewardDate[4] = rbReward5Yuan;
        mRewardDate[5] = rbReward8Yuan;
        mRewardDate[6] = rbReward18Yuan;
        mRewardDate[7] = rbReward28Yuan;
        mRewardDate[8] = rbReward58Yuan;

        // Same scheme as the type buttons: toggle2 unchecks the others, and their unchecked
        // callbacks fall through the if.
        for (RadioButton rb : mRewardDate) {
            rb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton compoundButton, boolean check) {
                    if (check) {
                        toggle2(compoundButton.getId());
                        // Each id maps to its amount, e.g. rb_reward_18_yuan gives "18"; an id
                        // outside the switch leaves money unchanged.
                        switch (compoundButton.getId()) {
                            case R.id.rb_reward_0_yuan:
                                money = "0";
                                break;
                            case R.id.rb_reward_1_yuan:
                                money = "1";
                                break;
                            case R.id.rb_reward_2_yuan:
                                money = "2";
                                break;
                            case R.id.rb_reward_3_yuan:
                                money = "3";
                                break;
                            case R.id.rb_reward_5_yuan:
                                money = "5";
                                break;
                            case R.id.rb_reward_8_yuan:
                                money = "8";
                                break;
                            case R.id.rb_reward_18_yuan:
                                money = "18";
                                break;
                            case R.id.rb_reward_28_yuan:
                                money = "28";
                                break;
                            case R.id.rb_reward_58_yuan:
                                money = "58";
                                break;
                        }
                    }
                }
            });
        }
    }

    /**
     * Unchecks and blackens every type button whose id differs from id and whitens the matching
     * one, so at most one stays checked; each setChecked(false) re-enters the type listener with
     * check false, which does nothing.
     */
    private void toggle1(int id) {
        for (RadioButton rb : mExpertTypeDate) {
            if (rb.getId() != id) {
                rb.setChecked(false);
                rb.setTextColor(mContext.getResources().getColor(com.galverel.service.R.color.black));
            } else {
                rb.setTextColor(mContext.getResources().getColor(com.galverel.service.R.color.white));
            }
        }
    }

    /**
     * Same as toggle1, over the reward buttons.
     */
    private void toggle2(int id) {
        for (RadioButton rb : mRewardDate) {
            if (rb.getId() != id) {
                rb.setChecked(false);
                rb.setTextColor(mContext.getResources().getColor(com.galverel.service.R.color.black));
            } else {
                rb.setTextColor(mContext.getResources().getColor(com.galverel.service.R.color.white));
            }
        }
    }

    @OnClick({R.id.bt_next})
    public void onClick(View v) {
        // Checks run in order and the first one that fails shows its toast and ends the click; a
        // missing type shows as an empty type1, the other choices as the value "-1".
        if (TextUtils.isEmpty(type1)) {
            showToast("请选择问题类型！");
        } else if (TextUtils.equals(showname, "-1")) {
            showToast("请选择是否匿名！");
        } else if (TextUtils.equals(userreadtype, "-1")) {
            showToast("请选择阅读权限！");
        } else if (TextUtils.equals(useranswertype, "-1")) {
            showToast("请选择回答权限！");
        } else if (TextUtils.equals(money, "-1")) {
            showToast("请选择悬赏金额！");
        } else {
            float myMoney = 0;
            int credit = 0;
            LoginRes loginBean = mBaseApplication.getLoginBean();
            // Balance check: e.g. money "5" against a balance of "3.5" gives 5 > 3.5 and stops
            // with the insufficient-balance toast. A null login bean or an unparsable balance
            // throws into the catch below, which shows the same toast, so the click goes on only
            // with a readable balance.
            try {
                myMoney = Float.parseFloat(loginBean.getMoney());
                Float f = Float.parseFloat(money);
                if (f > myMoney) {
                    showToast("悬赏余额不足，无法进行提问！");
                    return;
                }
            } catch (Exception e) {
                e.printStackTrace();
                showToast("悬赏余额不足，无法进行提问！");
                return;
            }

            try {
                // Integer.parseInt throws NumberFormatException for null or non-numeric text, so
                // an absent credit counts as 0.
                credit = Integer.parseInt(loginBean.getCredit());
            } catch (NumberFormatException e) {
                credit = 0;
            }
            // 判断type1,心理和情感的，直接跳转界面
            if (TextUtils.equals(type1, "4") || TextUtils.equals(type1, "3")) {
                Bundle bundle = new Bundle();
                bundle.putString("showname", showname);
                bundle.putString("userreadtype", userreadtype);
                bundle.putString("useranswertype", useranswertype);
                bundle.putString("money", money);
                bundle.putString("type1", type1);
                bundle.putString("type2", type2);
                bundle.putString("type3", type3);
                bundle.putString("type4", type4);
                // Request code 1010 is what onActivityResult matches to open the question detail.
                openActivityForResult(ConsultQuestionActivity.class, bundle, 1010);
            } else {
                if (credit >= 10) {
                    Bundle bundle = new Bundle();
                    bundle.putString("showname", showname);
                    bundle.putString("userreadtype", userreadtype);
                    bundle.putString("useranswertype", useranswertype);
                    bundle.putString("money", money);
                    bundle.putString("type1", type1);
                    bundle.putString("type2", type2);
                    bundle.putString("type3", type3);
                    bundle.putString("type4", type4);
                    openActivityForResult(ConsultQuestionActivity.class, bundle, 1010);
                } else {

                    // Low-credit dialog: cancel only dismisses and leaves this screen as it is;
                    // confirm opens MyMissionActivity, in line with the message that credit is
                    // earned by sharing the app.
                    AlertDialog.Builder dialog = new AlertDialog.Builder(this);
                    dialog.setMessage("您的积分不足， 推荐软件到社交媒体，就可以获得积分， 用以发布免费提问。");
                    dialog.setNegativeButton("取消", new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialogInterface, int which) {
                            dialogInterface.dismiss();
                        }
                    });
                    dialog.setPositiveButton("确定", new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialogInterface, int which) {
                            openActivity(MyMissionActivity.class);
                            dialogInterface.dismiss();
                        }
                    });
                    dialog.show();
                }
            }
        }
    }

    @Override
    public void success(short MISSION, Object baseRes) {

    }

    @Override
    public void fail(short MISSION, String error) {

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        MyLog.d(TAG, "onActivityResult ");
        // Only a RESULT_OK reply to request 1010 that carries data is handled; its qid extra goes
        // to QuestionDetailActivity and this screen finishes, so it is not left beneath the detail
        // screen.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case 1010:
                    if (data != null) {
                        Bundle bundle = new Bundle();
                        bundle.putString("qid", data.getStringExtra("qid"));
                        openActivity(QuestionDetailActivity.class, bundle);
                        finish();
                    }
                    break;
            }
        }
    }
}
