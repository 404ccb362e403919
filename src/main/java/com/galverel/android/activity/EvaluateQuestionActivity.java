/*
 * Lets the user close a help question by rating the service and picking one to three answering
 * experts to reward. init reads the question id and reward from the intent, wires the grid and
 * radio buttons, and asks CommonApi for the answerers. success then fills the grid from the
 * returned JSON array. The adapter's map from position to Boolean is the shared selection state:
 * grid taps toggle it under a three-expert cap, and the submit button turns it into expert IDs for
 * endQuestion. An EvaluateQuestionRes reply to endQuestion shows its message and closes the
 * screen, while fail does nothing.
 */
package com.galverel.android.activity;

import android.support.v7.app.ActionBar;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.android.volley.RequestMission;
import com.galverel.android.adapter.EvaluateQuestionAdapter;
import com.galverel.android.framework.bean.responsebean.EvaluateQuestionRes;
import com.galverel.android.framework.bean.responsebean.QuestionExpertListRes;
import com.galverel.android.framework.json.BizException;
import com.galverel.android.framework.json.HttpJsonAdapter;
import com.galverel.android.framework.network.CommonApi;
import com.galverel.android.framework.network.UICallBack;
import com.galverel.android.framework.utils.MyLog;
import com.galverel.android.full.user.R;
import com.zt906.xutils.view.annotation.ContentView;
import com.zt906.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@ContentView(R.layout.activity_evaluate_question)
public class EvaluateQuestionActivity extends BaseActivityEx implements UICallBack {
    /**
     * -1 means no rating has been chosen yet and blocks submission; the radio listener sets 1 for
     * the first button, which is the satisfied case, and 2 for any other button.
     */
    private int satisfied = -1;
    @ViewInject(R.id.gridview)
    private GridView gridView;
    @ViewInject(R.id.radioGroup1)
    private RadioGroup radioGroup1;
    @ViewInject(R.id.tv_tip)
    private TextView tv_tip;
    private EvaluateQuestionAdapter mAdapter;
    /**
     * Answerers in the order the server returned them; submit maps selected grid positions back to
     * these entries by index.
     */
    private List<QuestionExpertListRes> questionExpertListRes = new ArrayList<QuestionExpertListRes>();
    private Button rightBt;
    private CommonApi commonApi;
    private String qid, reward;

    @Override
    protected void init() {
        initActionBarWithCustomView("服务评介", "提交");
        qid = getIntent().getExtras().getString("qid");
        reward = getIntent().getExtras().getString("reward");
        //奖励reward===0 为系统奖励,否则平分赏金
        if (TextUtils.equals(reward, "0")) {
            tv_tip.setText("选择服务满意的专家(1-3位),系统奖励专家积分。");
        } else {
            tv_tip.setText("选择服务满意的专家(1-3位),平分赏金。");
        }

        mAdapter = new EvaluateQuestionAdapter(this);
        gridView.setAdapter(mAdapter);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (!mAdapter.getIsSelected().get(position)) {
                    // Counts the experts already selected before allowing a new one. With three
                    // selected, tapping a fourth shows a toast and leaves the map unchanged.
                    // Tapping an already selected expert takes the else branch and deselects it,
                    // so the cap never blocks removal.
                    int i = 0;
                    Iterator<Map.Entry<Integer, Boolean>> iter = mAdapter.getIsSelected().entrySet().iterator();
                    while (iter.hasNext()) {
                        Map.Entry<Integer, Boolean> entry = iter.next();
                        boolean val = entry.getValue().booleanValue();
                        if (val)
                            i++;
                    }
                    if (i == 3) {
                        showToast("最多只能选择三位专家！");
                        return;
                    } else {
                        mAdapter.getIsSelected().put(position, true);
                    }
                } else {
                    mAdapter.getIsSelected().put(position, false);
                }
                // The adapter redraws from the map, so the checked state on screen follows the
                // updated entries.
                mAdapter.notifyDataSetChanged();
            }
        });
        radioGroup1.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if (checkedId == R.id.radioGroupButton0) {
                    satisfied = 1;
                } else {
                    satisfied = 2;
                }
            }
        });
        getQuestionExpertList();
    }

    /**
     * 获取向指定用户求助中，应答者的列表
     */
    private void getQuestionExpertList() {
        // The CommonApi is kept in a field because submit reuses it for endQuestion, with this
        // activity as the callback for both replies.
        commonApi = new CommonApi(mContext);
        commonApi.setCallback(this);
        commonApi.getQuestionExpertList(qid);
    }

    private void initActionBarWithCustomView(String title, String rightButtonTitle) {
        actionBar = getSupportActionBar();
        actionBar.setCustomView(R.layout.action_bar_custom_view);
        actionBar.setBackgroundDrawable(getResources().getDrawable(
                com.galverel.service.R.drawable.main_color));
        View customView = actionBar.getCustomView();
        rightBt = (Button) customView.findViewById(R.id.right_btn);
        rightBt.setEnabled(true);
        rightBt.setText(rightButtonTitle);
        rightBt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A rating must be chosen first; the expert choice is checked only after that.
                if (satisfied == -1) {
                    showToast("请选择满意或者不满意");
                    return;
                }
                // Entry i of the selection map is paired with answerer i in questionExpertListRes,
                // so the map's iteration order has to match list positions for the right IDs to be
                // sent.
                Iterator<Map.Entry<Integer, Boolean>> iter = mAdapter.getIsSelected().entrySet().iterator();
                int i = 0;
                List<String> expertId = new ArrayList<String>();
                while (iter.hasNext()) {
                    Map.Entry<Integer, Boolean> entry = iter.next();
                    boolean val = entry.getValue().booleanValue();
                    if (val)
                        expertId.add(questionExpertListRes.get(i).getID());
                    i++;
                }
                // With no expert picked, only a dissatisfied rating may go ahead. It sends "0" as
                // the expert list, for example endQuestion(qid, "0", "2").
                if (expertId.size() == 0) {
                    if (satisfied == 1) {
                        showToast("评介满意时请至少选择一位专家！");
                        return;
                    }
                    commonApi.endQuestion(qid, "0", satisfied + "");
                    return;
                }
                // Selected IDs are joined by listToString; for example, IDs 12 and 7 give "12,7".
                commonApi.endQuestion(qid, listToString(expertId), satisfied + "");
            }
        });
        TextView titleTv = (TextView) customView.findViewById(com.galverel.service.R.id.title);
        titleTv.setText(title);
        // Tapping the title closes the screen without ending the question.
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
        // setDisplayOptions sets every display flag at once, so when it runs after the calls
        // above, only the custom-view flag stays enabled.
        actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        actionBar.setDisplayShowCustomEnabled(true);
    }

    /**
     * 接口回调成功方法
     */
    @Override
    public void success(short MISSION, Object baseRes) {
        // The answerer list arrives as a JSONArray; endQuestion replies with an
        // EvaluateQuestionRes.
        switch (MISSION) {
            case RequestMission.MISSION_GET_QUESTION_EXPERT_LIST:
                if (baseRes instanceof JSONArray) {
                    // The old list is cleared first so that a repeated reply does not duplicate
                    // answerers.
                    questionExpertListRes.clear();
                    JSONArray array = (JSONArray) baseRes;
                    for (int i = 0; i < array.length(); i++) {
                        JSONObject jsonObject = new JSONObject();
                        // A bad element is logged and skipped while the loop continues, so the
                        // grid can show fewer answerers than the array holds, and grid positions
                        // index this shorter list.
                        try {
                            jsonObject = array.getJSONObject(i);
                            QuestionExpertListRes mQuestionExpertListRes = HttpJsonAdapter
                                    .getInstance()
                                    .get(jsonObject.toString(), QuestionExpertListRes.class);
                            MyLog.d("onResponse", jsonObject.toString());
                            questionExpertListRes.add(mQuestionExpertListRes);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        } catch (BizException e) {
                            e.printStackTrace();
                        }
                    }
                    mAdapter.setDataList(questionExpertListRes);
                }
                break;

            case RequestMission.MISSION_END_QUESTION:
                if (baseRes instanceof EvaluateQuestionRes) {
                    EvaluateQuestionRes mEvaluateQuestionRes = (EvaluateQuestionRes) baseRes;
                    showToast(mEvaluateQuestionRes.getMsg());
                    // The server message is shown before the screen closes. Other response types
                    // to endQuestion leave the screen open.
                    EvaluateQuestionActivity.this.finish();
                }
                break;

        }

    }

    /**
     * 接口回调失败方法
     */
    @Override
    public void fail(short MISSION, String error) {
    }

    /**
     * Joins the strings with commas and no trailing comma; null or empty input gives an empty
     * string, and ["5"] gives "5".
     */
    public static String listToString(List<String> stringList) {
        StringBuilder result = new StringBuilder();
        if (stringList != null && stringList.size() > 0) {
            for (int i = 0; i < stringList.size(); i++) {
                if (i < stringList.size() - 1) {
                    result.append(stringList.get(i) + ",");
                } else {
                    result.append(stringList.get(i));
                }
            }
        }

        return result.toString();

    }

}
