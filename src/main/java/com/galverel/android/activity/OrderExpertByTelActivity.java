/*
 * Shows an expert's ID, name, online status and employer taken from the "expert_detail" extra,
 * lets the user pick a wait time, and submits a phone booking through ExpertAction from the title
 * bar's right button, then closes. The spinner listener keeps waitTimeSeconds in step with the
 * chosen position, and onRightClick sends it together with the typed message and the logged-in
 * user's mobile number.
 */
package com.galverel.android.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.galverel.android.framework.action.ExpertAction;
import com.galverel.android.framework.action.UICallback;
import com.galverel.android.framework.bean.responsebean.GetExpertInfoRes;
import com.galverel.android.framework.utils.MyLog;
import com.galverel.android.full.user.R;
import com.galverel.android.ui.BaseApplication;
import com.galverel.android.ui.widget.TitleBarLayout2;

public class OrderExpertByTelActivity extends BaseActivity implements TitleBarLayout2.ITitleBarListener2, UICallback
{
    private static final String TAG = "OrderExpertByTelActivity";
    private GetExpertInfoRes     expertInfo;
    private TitleBarLayout2      titleBar;
    private TextView             idTv;
    private TextView             nameTv;
    private TextView             onlineStatusTv;
    private TextView             companyTv;
    private EditText             contentEt;
    private Spinner              waitTimeSpinner;
    /**
     * Wait time sent with the booking as a string; it stays null until the spinner reports a
     * selection.
     */
    private String               waitTimeSeconds;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_order_expert_by_tel);
        super.onCreate(savedInstanceState);

    }

    @Override
    protected void findViewById()
    {
        titleBar = (TitleBarLayout2) findViewById(R.id.titlebar);
        titleBar.setTitleBarListener(this);
        titleBar.setTitle("电话预约专家");
        titleBar.setRightTitle("提交预约");
        idTv = (TextView) findViewById(R.id.id);
        nameTv = (TextView) findViewById(R.id.name);
        onlineStatusTv = (TextView) findViewById(R.id.online_status);
        companyTv = (TextView) findViewById(R.id.company);
        contentEt = (EditText) findViewById(R.id.expert_detail_tv);
        waitTimeSpinner = (Spinner) findViewById(R.id.wait_time_spiner);
    }

    @Override
    protected void setListener()
    {
        //选择器的适配器
        String[] mItems = getResources().getStringArray(com.galverel.service.R.array.make_order_wait_times);
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,
                android.R.layout.simple_spinner_item, mItems);
        waitTimeSpinner.setAdapter(adapter);
        // Index 2 is preselected, which getWaitTimeSeconds maps to "21600".
        waitTimeSpinner.setSelection(2);
        //选择器的监听器
        waitTimeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                String selectedTime = parent.getItemAtPosition(position).toString();
                MyLog.d(TAG, "选择的时间" + selectedTime);
                // Only the position matters; the item text is just logged.
                getWaitTimeSeconds(position);
            }
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

    }

    /**
     * Maps a spinner position to a seconds string, so the positions must match the order of
     * make_order_wait_times: 0 gives "1800", 1 gives "3600", 2 gives "21600" and 3 gives "43200".
     * Any other position leaves the previous value in place.
     */
    private void getWaitTimeSeconds(int position)
    {
        switch (position)
        {
            case 0:
                waitTimeSeconds = "1800";
                break;
            case 1:
                waitTimeSeconds = "3600";
                break;
            case 2:
                waitTimeSeconds = "21600";
                break;
            case 3:
                waitTimeSeconds = "43200";
                break;
            default:
                break;
        }
    }

    @Override
    protected void init()
    {
        expertInfo = (GetExpertInfoRes) getIntent().getExtras().getSerializable("expert_detail");
        idTv.setText("专家ID："+expertInfo.getID());
        nameTv.setText("专家姓名："+expertInfo.getNickname());

        // A login status of "0" shows the offline text; any other value shows the login type as
        // the way the expert is online.
        if(expertInfo.getLoginstatus().equals("0"))
        {
            onlineStatusTv.setText("在线状态：不在线");
        }
        else
        {
            onlineStatusTv.setText("在线状态：当前"+expertInfo.getLogintype()+"在线");
        }
        companyTv.setText("工作单位："+expertInfo.getCompany());
    }

    /**
     * Left empty, so replies to the booking request have no effect on this screen.
     */
    @Override
    public void call(Object object)
    {

    }

    @Override
    public void onBackClick()
    {
        finish();
    }

    @Override
    public void onRightClick()
    {
        String askmsg = contentEt.getText().toString();
        // An empty message is sent as "0" instead of an empty string.
        if(TextUtils.isEmpty(askmsg))
        {
            askmsg = "0";
        }
        // Without a logged-in user nothing is sent and the screen stays open. With one, the form
        // is cleared and the activity finishes right after sending, without waiting for a reply.
        if (BaseApplication.getInstance().getLoginBean() != null)
        {
            String mobile = BaseApplication.getInstance().getLoginBean().getMobile();
            ExpertAction.getInstance(this).setCallback(this);
            ExpertAction.getInstance(this).makeOrderByTelReq(mobile, askmsg, expertInfo.getID(), waitTimeSeconds);
            contentEt.setText("");
            finish();
        }
    }
}
