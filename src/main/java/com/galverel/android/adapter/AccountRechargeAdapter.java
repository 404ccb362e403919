/*
 * Feeds a list view with recharge products, one row per PayProductResItem showing its product
 * name. The caller supplies the list through setDatalist and marks one row as chosen through
 * setCurrentID. getView then puts a selected icon to the right of that row's text, clears the icon
 * from every other row, and hides the divider under the last row.
 */
package com.galverel.android.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.galverel.android.framework.bean.responsebean.PayProductResItem;
import com.galverel.android.framework.widget.ViewHolder;
import com.galverel.android.full.user.R;

import java.util.List;

public class AccountRechargeAdapter extends BaseAdapter {

    /**
     * Position of the selected row, compared with the position passed to getView; the start value
     * -1 matches no position, so no row shows the icon until setCurrentID is called with a real
     * position.
     */
    int currentID = -1;
    private Context context;
    private LayoutInflater inflater;
    private List<PayProductResItem> dataList;

    public AccountRechargeAdapter(Context _context) {
        context = _context;
        inflater = LayoutInflater.from(context);
    }

    /**
     * Only stores the position and redraws nothing, so the icon moves when the list next calls
     * getView, for instance after notifyDataSetChanged.
     */
    public void setCurrentID(int currentID) {
        this.currentID = currentID;
    }

    public void setDatalist(List<PayProductResItem> dataList) {
        this.dataList = dataList;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return dataList != null ? dataList.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return dataList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = inflater.inflate(
                    R.layout.account_recharge_item, parent, false);
        }
        TextView desTv = ViewHolder.get(convertView, R.id.account_recharge_des_tv);
        View line = ViewHolder.get(convertView, R.id.line);
        // A recycled row may come from the last position with its divider hidden, so the divider
        // is shown again first and hidden only when this row is the last one.
        line.setVisibility(View.VISIBLE);
        if (position == dataList.size() - 1) {
            line.setVisibility(View.GONE);
        }
        PayProductResItem dataItem = dataList.get(position);
        desTv.setText(dataItem.getProductname());

        //判断是否为被选中项
        if(position == currentID){
            //如果是则右侧显示选中图标
            Drawable selectedDrawable = context.getResources().getDrawable(R.drawable.paymethod_selected);
            // setCompoundDrawables draws nothing for a drawable without bounds, so its bounds are
            // set to its minimum width and height first.
            selectedDrawable.setBounds(0, 0, selectedDrawable.getMinimumWidth(), selectedDrawable.getMinimumHeight());
            desTv.setCompoundDrawables(null,null,selectedDrawable,null);
        } else {
            // Clearing is needed because a recycled row may still carry the icon from the position
            // that was selected before.
            desTv.setCompoundDrawables(null,null,null,null);
        }
        return convertView;
    }

}
