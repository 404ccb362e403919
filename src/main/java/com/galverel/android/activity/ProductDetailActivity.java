/*
 * Shows one expert product passed in the "GetExpertProductResItem" extra and lets the user buy it
 * from a button in a custom action bar. A user who is not logged in is sent to LoginActivity;
 * otherwise the balance is checked against the price, and a shortfall offers a recharge. If the
 * balance covers the price, the button disables itself and a purchase request goes through
 * CommonApi tagged with mission number 15. success and fail handle that tag and re-enable the
 * button, and after a placed order the user may be sent on to SetAnswerTelActivity.
 */
package com.galverel.android.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.galverel.android.framework.bean.responsebean.CommonRes;
import com.galverel.android.framework.bean.responsebean.GetExpertProductResItem;
import com.galverel.android.framework.network.CommonApi;
import com.galverel.android.framework.network.UICallBack;
import com.galverel.android.framework.widget.SwitchButton;
import com.galverel.android.full.user.R;
import com.zt906.xutils.view.annotation.ContentView;
import com.zt906.xutils.view.annotation.ViewInject;

/**
 * 商品详情
 *
 */
@ContentView(R.layout.activity_product_detail)
public class ProductDetailActivity extends BaseActivityEx implements UICallBack
{
    /**
     * The layout and these view fields are bound by the ContentView and ViewInject annotations
     * rather than by findViewById.
     */
    @ViewInject(R.id.product_name_tv)
    private TextView productNameTv;
    @ViewInject(R.id.product_price_tv)
    private TextView productPriceTv;
    @ViewInject(R.id.product_des_tv)
    private TextView productDesTv;
    @ViewInject(R.id.product_server_day_tv)
    private TextView productServerDayTv;
    @ViewInject(R.id.product_number_tv)
    private TextView productNumberTv;
    @ViewInject(R.id.product_call_time_tv)
    private TextView productCallTimeTv;
    @ViewInject(R.id.switchButton)
    private SwitchButton switchButton;
    private GetExpertProductResItem expertProductResItem;
    /**
     * Buy button from the custom action bar, kept as a field so success and fail can turn it back
     * on.
     */
    private Button rightBt;

    @Override
    protected void init()
    {
        initActionBarWithCustomView("服务详情", "购  买");
        expertProductResItem = (GetExpertProductResItem) getIntent().getExtras().getSerializable("GetExpertProductResItem");
        productNameTv.setText("商品名称：" + expertProductResItem.getProductname());
        productPriceTv.setText("价        格：" + expertProductResItem.getPrice() + "元");
        productServerDayTv.setText("有  效  期：" + expertProductResItem.getServicedays() + "天");
        productCallTimeTv.setText("服务时长：" + expertProductResItem.getMins() + "分钟");
        productNumberTv.setText("数        量：" + expertProductResItem.getCount() + "个");
        productDesTv.setText("描        述：" + expertProductResItem.getDescription());
        // The switch mirrors whether isenable is "1" and is then disabled, so it only displays the
        // state.
        if (expertProductResItem.getIsenable().equals("1"))
        {
            switchButton.setChecked(true);
        }
        else
        {
            switchButton.setChecked(false);
        }
        switchButton.setEnabled(false);
    }

    /**
     * @param title            标题栏标题
     * @param rightButtonTitle 标题栏右侧按钮的文字
     */
    private void initActionBarWithCustomView(String title, String rightButtonTitle)
    {
        actionBar = getSupportActionBar();
        actionBar.setCustomView(R.layout.action_bar_custom_view);
        actionBar.setBackgroundDrawable(getResources().getDrawable(com.galverel.service.R.drawable.main_color));
        View customView = actionBar.getCustomView();
        rightBt = (Button) customView.findViewById(R.id.right_btn);
        rightBt.setText(rightButtonTitle);
        rightBt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                if (mBaseApplication.getLoginBean() == null)
                {
                    openActivity(LoginActivity.class);
                }
                else
                {
                    // A balance that is not a valid number counts as 0.
                    float myMoney = 0;
                    try
                    {
                        myMoney = Float.parseFloat(mBaseApplication.getLoginBean().getMoney());
                    }
                    catch (NumberFormatException e)
                    {
                        myMoney = 0;
                    }

                    float productPrice = 0;
                    try
                    {
                        productPrice = Float.parseFloat(expertProductResItem.getPrice());
                    }
                    catch (NumberFormatException e)
                    {
                        myMoney = 0;
                    }
                    // Example: a balance of "5.5" and a price of "10" give 5.5 < 10 with a price
                    // other than "0", so the shortfall dialog opens and nothing is sent; a price
                    // string of exactly "0" always passes.
                    if (myMoney < productPrice && !TextUtils.equals(expertProductResItem.getPrice(), "0"))
                    {
                        showDialog();
                        return;
                    }

                    // Disabled before sending so repeated taps cannot place duplicate orders;
                    // success or fail for mission 15 turns it back on.
                    rightBt.setEnabled(false);
                    CommonApi commonApi = new CommonApi(mContext);
                    commonApi.setCallback(ProductDetailActivity.this);
                    // 15 tags this request; success and fail compare against the same number, so
                    // the values must change together.
                    commonApi.buyExpertProduct((short) 15, expertProductResItem.getId());
                }
            }
        });
        TextView titleTv = (TextView) customView.findViewById(com.galverel.service.R.id.title);
        titleTv.setText(title);
        // The title text acts as a back control that closes the screen.
        titleTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                finish();
            }
        });
        actionBar.setDisplayShowHomeEnabled(false);
        actionBar.setHomeButtonEnabled(true);
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setDisplayShowTitleEnabled(true);
        // setDisplayOptions replaces the whole flag set, so after it only the custom-view flag is
        // on; the next line keeps that flag set.
        actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        actionBar.setDisplayShowCustomEnabled(true);
    }

    @Override
    public void success(short MISSION, Object baseRes)
    {
        if (MISSION == 15)
        {
            CommonRes res = (CommonRes) baseRes;
            String error = res.getError();
            String result = res.getResult();

            // An order counts as placed only with no error and a non-empty result; with neither,
            // nothing is shown and the button is simply re-enabled.
            if (TextUtils.isEmpty(error))
            {
                if (!TextUtils.isEmpty(result))
                {
                    showToast("订单提交成功，需等待专家确认!");
                    // finish only schedules the close, so the screen below still opens. It opens
                    // when the user's answertel is empty or "0", and "0" is passed along.
                    finish();
                    if (TextUtils.equals(mBaseApplication.getLoginBean().getAnswertel(), "0") || TextUtils.isEmpty(mBaseApplication.getLoginBean().getAnswertel()))
                    {
                        Bundle bundle = new Bundle();
                        bundle.putString("answertel", "0");
                        openActivity(SetAnswerTelActivity.class, bundle);
                    }
                }
            }
            else
            {
                showToast(error);
            }
            rightBt.setEnabled(true);
        }
    }

    @Override
    public void fail(short MISSION, String error)
    {
        // The error is shown for every mission, but only mission 15 owns the buy button.
        showToast(error);
        if (MISSION == 15)
        {
            rightBt.setEnabled(true);
        }
    }

    /**
     * Shortfall prompt: cancel just dismisses it, while recharge opens AccountRechargeActivity and
     * leaves this screen open beneath it.
     */
    private void showDialog()
    {
        AlertDialog.Builder dialog = new AlertDialog.Builder(this);
        dialog.setMessage("您的余额不足!");
        dialog.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which)
            {
            }
        });
        dialog.setPositiveButton("立即充值", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which)
            {
                openActivity(AccountRechargeActivity.class);
            }
        });
        dialog.show();
    }

}
