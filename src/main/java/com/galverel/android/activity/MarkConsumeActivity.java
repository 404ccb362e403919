/*
 * Lets the user rate an expert for one consumption record with a score chosen from a five-column
 * grid of buttons and a written comment. init reads the expert id, name and record id from the
 * starting intent and fills the grid from a resource array. Tapping a button sets the score, and
 * the title bar's right button checks the input and sends the request, whose reply returns through
 * call. A successful reply finishes the activity with RESULT_OK.
 */
package com.galverel.android.activity;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.galverel.android.framework.action.UICallback;
import com.galverel.android.framework.action.UserMsgAction;
import com.galverel.android.framework.bean.responsebean.MarkConsumeRes;
import com.galverel.android.full.user.R;
import com.galverel.android.ui.widget.TitleBarLayout2;

public class MarkConsumeActivity extends BaseActivity implements TitleBarLayout2.ITitleBarListener2, UICallback {
	private String expertId;
	private EditText contentEt;
	private String expertName;
	private TextView expertIdTv;
	private TextView expertNameTv;
	private GridView scoreGridView;
	private String fbillrecordid;
	private ScoreAdapter adapter;
	private String[] scores;
	private TitleBarLayout2 titleBar;
	/**
	 * 0 means no score chosen yet; otherwise it is the tapped button's position plus one.
	 */
	private int score = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_mark_consume);
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void findViewById() {
		titleBar = (TitleBarLayout2) findViewById(R.id.titlebar);
		titleBar.setTitleBarListener(this);
		titleBar.setTitle("发表评分评语");
		titleBar.setRightTitle("提 交");
		contentEt = (EditText) findViewById(R.id.content_et);
		expertIdTv = (TextView) findViewById(R.id.expert_id);
		expertNameTv = (TextView) findViewById(R.id.expert_name);
		scoreGridView = (GridView) findViewById(R.id.score_gridview);
		scoreGridView.setNumColumns(5);
		adapter = new ScoreAdapter(this);
		scoreGridView.setAdapter(adapter);
	}

	@Override
	protected void setListener() {

	}

	@Override
	protected void init() {
		// The starting intent must carry extras; these three values are shown and later sent with
		// the rating.
		Bundle bundle = getIntent().getExtras();
		expertId = bundle.getString("expert_id");
		expertName = bundle.getString("expert_name");
		fbillrecordid = bundle.getString("fbillrecordid");
		expertIdTv.setText(String.format("专家ID:%s", expertId));
		expertNameTv.setText(String.format("专家姓名:%s", expertName));
		scores = getResources().getStringArray(com.galverel.service.R.array.score_array);
		adapter.setDataList(scores);

	}

	@Override
	public void onBackClick() {
		finish();
	}

	@Override
	public void onRightClick() {
		// The score is checked before the comment, so a missing score is reported first.
		if (score == 0) {
			showToast("请选择评分");
			return;
		}
		// The callback is set before the request so the reply reaches call.
		UserMsgAction.getInstance(this).setCallback(this);
		String content = contentEt.getText().toString();
		if (TextUtils.isEmpty(content)) {
			showToast("请输入您对此次消费的评介");
		} else {
			// The score is sent as text, for example "5" for the fifth button.
			UserMsgAction.getInstance(this).markConsume(expertId, fbillrecordid, content, score + "");
		}

	}

	@Override
	public void call(Object object) {
		if (object instanceof MarkConsumeRes) {
			MarkConsumeRes res = (MarkConsumeRes) object;
			String result = res.getResult();
			String error = res.getError();
			// Success requires the trimmed result to be exactly "success"; otherwise the server's
			// error text is shown, or a generic message when it is empty.
			if (!TextUtils.isEmpty(result) && result.trim().equals("success")) {
				showToast("评分成功！");
				setResult(RESULT_OK);
				finish();
			} else {
				if (!TextUtils.isEmpty(error)) {
					showToast(error);
				} else {
					showToast("请求异常");
				}
			}
		}

	}

	class ScoreAdapter extends BaseAdapter {
		private Context _Context;
		private LayoutInflater inflater;
		private String[] scores;
		/**
		 * -1 leaves every button unhighlighted.
		 */
		int currentID = -1;

		public ScoreAdapter(Context _Context) {
			this._Context = _Context;
			inflater = LayoutInflater.from(_Context);
		}

		public void setCurrentID(int currentID) {

			this.currentID = currentID;
		}

		public void setDataList(String[] _scores) {
			scores = _scores;
			notifyDataSetChanged();
		}

		@Override
		public int getCount() {
			return scores != null ? scores.length : 0;
		}

		@Override
		public Object getItem(int position) {
			return scores[position];
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			// A new view is inflated for each position; the selected position gets the red
			// background and the others green. Labels are position plus one, so position 0 reads
			// 1分.
			View view = inflater.inflate(R.layout.adapter_score_item_view, null);
			Button scoreButton = (Button) view.findViewById(R.id.score);
			if (position == currentID) {
				scoreButton.setBackgroundResource(com.galverel.service.R.drawable.button_bkg_red);
			} else {
				scoreButton.setBackgroundResource(com.galverel.service.R.drawable.button_bkg_green_40);
			}
			scoreButton.setText((position + 1) + "分");
			scoreButton.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// The grid is redrawn only when the selection changes; tapping the third
					// button sets currentID to 2 and score to 3.
					if (position != currentID) {
						setCurrentID(position);
						notifyDataSetChanged();
					}
					currentID = position;
					score = position + 1;

				}
			});
			return view;
		}

	}

}
