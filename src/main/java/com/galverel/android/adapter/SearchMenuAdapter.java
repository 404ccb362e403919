/*
 * Lists menu entries by name; a tap either drills into the entry's submenu or runs a search for a
 * leaf entry. Two constructors give two modes: one is used from a search fragment, the other from
 * an activity with a search-type string. The click handler picks its menu source and its target
 * screen by checking which mode was set up. Submenus are found by scanning the full menu held by
 * the application for entries whose parent id matches the tapped entry. They are handed to a new
 * SearchMenuListActivity, so drilling down repeats level by level.
 */
package com.galverel.android.adapter;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.galverel.android.activity.BaseActivity;
import com.galverel.android.activity.ExpertListActivity;
import com.galverel.android.activity.ProductListActivity;
import com.galverel.android.activity.SearchMenuListActivity;
import com.galverel.android.fragment.BaseFragment;
import com.galverel.android.fragment.SearchExpertFragment;
import com.galverel.android.fragment.SearchProductFragment;
import com.galverel.android.framework.bean.responsebean.GetAllMenuRes;
import com.galverel.android.framework.bean.responsebean.MenuData;
import com.galverel.android.full.user.R;
import com.galverel.android.ui.BaseApplication;

import java.util.ArrayList;

/**
 * TODO=搜索页 问答/商品列表适配器
 * 
 */

public class SearchMenuAdapter extends BaseAdapter {

    private BaseFragment fragment;
    private BaseActivity context;
    private LayoutInflater inflater;
    private String strSearchType;

    /**
     * Fragment mode: context stays null, so every context instanceof check in the click handler is
     * false and the fragment branches run.
     */
    public SearchMenuAdapter(Context _context, BaseFragment _fragment) {
        this.fragment = _fragment;
        inflater = LayoutInflater.from(_context);
    }

    /**
     * Activity mode: fragment stays null. The search type string is compared against
     * SearchExpertFragment and SearchProductFragment and forwarded to the next menu level.
     */
    public SearchMenuAdapter(BaseActivity _context, String _searchType) {
        this.context = _context;
        this.strSearchType = _searchType;
        inflater = LayoutInflater.from(_context);
    }

    private ArrayList<MenuData> dataList;
    /**
     * Reused by every click: it is cleared before each scan, then put into the bundle for the next
     * screen.
     */
    private ArrayList<MenuData> subMenuList = new ArrayList<MenuData>();

    public void setDataList(ArrayList<MenuData> dataList) {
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
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            // The holder caches the name view in the row's tag, so recycled rows skip the
            // findViewById lookup.
            convertView = inflater.inflate(R.layout.view_search_menu_item, null);
            holder = new ViewHolder();
            holder.itemNameTv = (TextView) convertView.findViewById(R.id.item_name);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        final MenuData menuSub = dataList.get(position);
        final String name = menuSub.getName();
        final String keyword = menuSub.getKeyword();
        final String searchType = menuSub.getSearchtype();
        final String id = menuSub.getID();
        holder.itemNameTv.setText(name);
        // The listener sits on the text view, so only taps on the name react, and it captures this
        // row's menu entry and its fields.
        holder.itemNameTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // type != 2，点击项还有下级菜单
                if (!menuSub.getType().trim().equals("2")) {
                    // In activity mode strSearchType chooses the menu source; in fragment mode the
                    // fragment's class does. Expert menus and product menus come from separate
                    // lists held by the application.
                    GetAllMenuRes allMenuBean = null;
                    if (context instanceof SearchMenuListActivity) {
                        // 知名专家二级菜单
                        if (TextUtils.equals(strSearchType, "SearchExpertFragment")) {
                            allMenuBean = BaseApplication.getInstance().getAllMenuBean();
                        }
                        // 商品二级菜单
                        else if (TextUtils.equals(strSearchType, "SearchProductFragment")) {
                            allMenuBean = BaseApplication.getInstance().getAllProductMenuBean();
                        }
                    } else {
                        // 知名专家二级菜单
                        if (fragment instanceof SearchExpertFragment) {
                            allMenuBean = BaseApplication.getInstance().getAllMenuBean();
                        }
                        // 商品二级菜单
                        else if (fragment instanceof SearchProductFragment) {
                            allMenuBean = BaseApplication.getInstance().getAllProductMenuBean();
                        }
                    }

                    // 点击项请求下级菜单数据
                    ArrayList<MenuData> menusubList = allMenuBean.getData();
                    subMenuList.clear();
                    // Example: tapping an entry with ID 12 collects every entry whose trimmed fID
                    // equals 12, in their original order. The ID itself is compared untrimmed. An
                    // entry with no children yields an empty list, which is still passed on.
                    for (MenuData data : menusubList) {
                        // fID等于当前项ID，代表该子菜单项属于当前菜单项
                        if (data.getfID().trim().equals(id)) {
                            subMenuList.add(data);
                        }
                    }
                    // 跳转展示下级菜单
                    Bundle bundle = new Bundle();
                    bundle.putString("search_expert_name_array", name);
                    bundle.putParcelableArrayList("search_expert_menu_array", subMenuList);
                    // In activity mode the search type is passed through unchanged, so deeper
                    // levels keep the same menu source. In fragment mode it is derived from the
                    // fragment's class.
                    if (context instanceof SearchMenuListActivity) {
                        bundle.putString("searchType", strSearchType);
                        context.openActivity(SearchMenuListActivity.class, bundle);
                    } else {
                        if (fragment instanceof SearchExpertFragment) {
                            bundle.putString("searchType", "SearchExpertFragment");
                        } else if (fragment instanceof SearchProductFragment) {
                            bundle.putString("searchType", "SearchProductFragment");
                        }
                        fragment.openActivity(SearchMenuListActivity.class, bundle);
                    }
                }
                // type == 2,点击具体项
                else {
                    // A leaf tapped inside SearchMenuListActivity runs in the current screen
                    // instead of opening another one.
                    if (context instanceof SearchMenuListActivity) {
                        // 依据选中的选项查询列表
                        ((SearchMenuListActivity) context).startSearchReq(searchType, keyword);
                    } else {
                        // 到专家/商品列表页
                        Bundle bundle = new Bundle();
                        // The leaf's own keyword and search type go to the list screen under these
                        // exact keys, spelled as written here.
                        bundle.putString("search_keyowrd", keyword);
                        bundle.putString("search_t", searchType);
                        bundle.putString("fromPage", "list");
                        if (fragment instanceof SearchExpertFragment) {
                            fragment.openActivity(ExpertListActivity.class, bundle);
                        } else if (fragment instanceof SearchProductFragment) {
                            fragment.openActivity(ProductListActivity.class, bundle);
                        }
                    }
                }
            }
        });
        return convertView;
    }

    class ViewHolder {
        public TextView itemNameTv;
    }
}
