/*
 * Shows four fixed category cards of hot questions: psychology, law, emotion and health. Each card
 * has a coloured title and up to four question rows from the matching list in a HotQuestionRes.
 * The response passed to the constructor is read on every getView, so it and the list for each
 * drawn card must not be null, since each list is iterated directly. Each card rebuilds its
 * question rows from scratch on every bind. Tapping a card opens QuestionListActivity with a
 * category code in type1, but only when the host is a BaseFragmentActivity.
 */
package com.galverel.android.adapter;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galverel.android.activity.BaseFragmentActivity;
import com.galverel.android.activity.QuestionListActivity;
import com.galverel.android.framework.bean.responsebean.HotQuestionItem;
import com.galverel.android.framework.bean.responsebean.HotQuestionRes;
import com.galverel.android.framework.widget.ViewHolder;
import com.galverel.android.full.user.R;

import java.util.List;

public class HotQuestionAdapter extends BaseAdapter {
    private Activity context;
    private LayoutInflater inflater;
    /**
     * Single response shared by all four cards; the card's position picks which of its lists is
     * shown.
     */
    private HotQuestionRes hotQuestionRes;

    public HotQuestionAdapter(Activity _context, HotQuestionRes hotQuestionRes) {
        context = _context;
        this.hotQuestionRes = hotQuestionRes;
        inflater = LayoutInflater.from(_context);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // The count is fixed at four, one card per category, no matter how many questions the
        // lists hold; an empty list gives a card with only its title.
        return 4;
    }

    @Override
    public Object getItem(int position) {
        // Returns the position itself, as no item object stands for a card.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.view_hot_question_item, parent, false);
        }
        // Whether the row is fresh or recycled, the title and the question container are looked up
        // by id through ViewHolder.get on the row view.
        TextView tvTitle = ViewHolder.get(convertView, R.id.tv_title);
        LinearLayout llQuestion = ViewHolder.get(convertView, R.id.ll_question);
        // Positions 0 to 3 map to psychology, law, emotion and health, each with its own title
        // text and a colour from the service library's resources; the four branches differ only in
        // the list, the title and the colour.
        switch (position) {
            case 0: {
                // 心理
                List<HotQuestionItem> xinli = hotQuestionRes.getXinli();
                tvTitle.setText("心理问题");
                tvTitle.setBackgroundColor(context.getResources().getColor(
                        com.galverel.service.R.color.blue));
                int i = 0;
                // A recycled card may still hold rows from another category, so the container is
                // emptied before new rows are added.
                llQuestion.removeAllViews();
                // The counter stops the loop after four entries; a list of six shows its first
                // four, and a list of two shows both.
                for (HotQuestionItem item : xinli) {
                    if (4 == i) {
                        break;
                    }
                    // Each question row is inflated without a parent and then added to the
                    // container.
                    View itemView = inflater.inflate(R.layout.view_hot_question_list_item, null);
                    TextView tvQuestionFlag = (TextView) itemView.findViewById(R.id.tv_question_flag);
                    TextView tvQuestion = (TextView) itemView.findViewById(R.id.tv_question);
                    tvQuestion.setText(item.getTitle());
                    // Either way the flag reads the answer count followed by the reply suffix; an
                    // answer count of 3 shows as "3回复".
                    if (!TextUtils.equals(item.getMoney(), "0")) {
                        tvQuestionFlag.setText(item.getAnswercount()+"回复");
                    } else {
                        tvQuestionFlag.setText(item.getAnswercount()+"回复");
                    }
                    llQuestion.addView(itemView);
                    i++;
                }
                break;
            }
            case 1: {
                // 法律
                List<HotQuestionItem> falv = hotQuestionRes.getFalv();
                tvTitle.setText("法律问题");
                tvTitle.setBackgroundColor(context.getResources().getColor(
                        com.galverel.service.R.color.lightgreen));
                int i = 0;
                llQuestion.removeAllViews();
                for (HotQuestionItem item : falv) {
                    if (4 == i) {
                        break;
                    }
                    View itemView = inflater.inflate(R.layout.view_hot_question_list_item, null);
                    TextView tvQuestionFlag = (TextView) itemView.findViewById(R.id.tv_question_flag);
                    TextView tvQuestion = (TextView) itemView.findViewById(R.id.tv_question);
                    tvQuestion.setText(item.getTitle());
                    if (!TextUtils.equals(item.getMoney(), "0")) {
                        tvQuestionFlag.setText(item.getAnswercount()+"回复");
                    } else {
                        tvQuestionFlag.setText(item.getAnswercount()+"回复");
                    }
                    llQuestion.addView(itemView);
                    i++;
                }
                break;
            }
            case 2: {
                // 情感
                List<HotQuestionItem> qinggan = hotQuestionRes.getQinggan();
                tvTitle.setText("情感问题");
                tvTitle.setBackgroundColor(context.getResources().getColor(
                        com.galverel.service.R.color.orange));
                int i = 0;
                llQuestion.removeAllViews();
                for (HotQuestionItem item : qinggan) {
                    if (4 == i) {
                        break;
                    }
                    View itemView = inflater.inflate(R.layout.view_hot_question_list_item, null);
                    TextView tvQuestionFlag = (TextView) itemView.findViewById(R.id.tv_question_flag);
                    TextView tvQuestion = (TextView) itemView.findViewById(R.id.tv_question);
                    tvQuestion.setText(item.getTitle());
                    if (!TextUtils.equals(item.getMoney(), "0")) {
                        tvQuestionFlag.setText(item.getAnswercount()+"回复");
                    } else {
                        tvQuestionFlag.setText(item.getAnswercount()+"回复");
                    }
                    llQuestion.addView(itemView);
                    i++;
                }
                break;
            }
            case 3: {
                // 健康
                List<HotQuestionItem> yisheng = hotQuestionRes.getYisheng();
                tvTitle.setText("健康问题");
                tvTitle.setBackgroundColor(context.getResources().getColor(
                        com.galverel.service.R.color.text_pink));
                int i = 0;
                llQuestion.removeAllViews();
                for (HotQuestionItem item : yisheng) {
                    if (4 == i) {
                        break;
                    }
                    View itemView = inflater.inflate(R.layout.view_hot_question_list_item, null);
                    TextView tvQuestionFlag = (TextView) itemView.findViewById(R.id.tv_question_flag);
                    TextView tvQuestion = (TextView) itemView.findViewById(R.id.tv_question);
                    tvQuestion.setText(item.getTitle());
                    if (!TextUtils.equals(item.getMoney(), "0")) {
                        tvQuestionFlag.setText(item.getAnswercount()+"回复");
                    } else {
                        tvQuestionFlag.setText(item.getAnswercount()+"回复");
                    }
                    llQuestion.addView(itemView);
                    i++;
                }
                break;
            }

            default:
                break;
        }

        // The listener is replaced on each bind and captures the final position, so a recycled
        // card opens the category it currently shows.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The type1 codes do not follow card order: position 0 sends "4", 1 sends "2", 2
                // sends "3" and 3 sends "1"; any other position would leave it empty.
                String type1 = "";
                switch (position) {
                    case 0:
                        type1 = "4"; // 心理
                        break;
                    case 1:
                        type1 = "2"; // 法律
                        break;
                    case 2:
                        type1 = "3"; // 情感
                        break;
                    case 3:
                        type1 = "1"; // 健康
                        break;
                    default:
                        break;
                }
                // Only a BaseFragmentActivity host opens the question list; with any other
                // activity the tap does nothing.
                if(context instanceof BaseFragmentActivity){
                    Bundle bundle = new Bundle();
                    bundle.putString("type1", type1);
                    ((BaseFragmentActivity)context).openActivity(
                            QuestionListActivity.class, bundle);
                }
            }
        });
        return convertView;
    }

}
