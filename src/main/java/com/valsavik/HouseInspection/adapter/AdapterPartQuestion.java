/*
 * Lists inspection parts, each row showing the part name with its question count and two buttons
 * that start ActivityQuestion. Both buttons build a fresh EntityQuestion tied to the job's id and
 * to a part made from the row's keyword and name, then start the activity for a result with
 * request code 102. The second button also sends the to_housetype extra. The job given to the
 * constructor supplies the task id and the check standard for every row.
 */
package com.valsavik.HouseInspection.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valsavik.HouseInspection.R;
import com.valsavik.HouseInspection.activity.ActivityQuestion;
import com.valsavik.HouseInspection.entity.EntityJob;
import com.valsavik.HouseInspection.entity.EntityPart;
import com.valsavik.HouseInspection.entity.EntityQuestion;
import com.valsavik.HouseInspection.entity.EntityQuestionListView;

import java.util.List;

public class AdapterPartQuestion extends BaseAdapter {

	private Context context;
	private LayoutInflater inflater;
	private List<EntityQuestionListView> listQuestion;
	private EntityJob job;

	public AdapterPartQuestion(Context context,
			List<EntityQuestionListView> listQuestion, EntityJob job) {
		this.context = context;
		inflater = LayoutInflater.from(context);
		this.listQuestion = listQuestion;
		this.job = job;
	}

	public void onDataChange(List<EntityQuestionListView> listQuestion) {
		this.listQuestion = listQuestion;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return listQuestion.size();
	}

	@Override
	public Object getItem(int position) {
		return listQuestion.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Every item reports id 0.
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final EntityQuestionListView questionListView = listQuestion
				.get(position);
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.adapter_part_question,
					null);
			holder.llTitle = (LinearLayout) convertView
					.findViewById(R.id.ll_adapter_part_question_title);
			holder.tvPart = (TextView) convertView
					.findViewById(R.id.tv_adapter_part_question_part);
			holder.ivAdd = (ImageView) convertView
					.findViewById(R.id.iv_adapter_part_question_add);
			holder.ivHouseType = (ImageView) convertView
					.findViewById(R.id.iv_adapter_part_question_housetype);
			// The holder is tagged on the title layout as well as on the row, so code holding
			// either view can reach it.
			holder.llTitle.setTag(holder);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// The count is the size of the row's question list inside full-width parentheses; a part
		// with 3 questions reads as its name followed by （3）.
		holder.tvPart.setText(questionListView.getPart() + "（"
				+ questionListView.getListQuestion().size() + "）");

		// Listeners are replaced on every bind so that a recycled row's buttons act on the item
		// now at this position, not on the one it showed before.
		holder.ivAdd.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, ActivityQuestion.class);
				EntityQuestion question = new EntityQuestion();
				question.setTaskId(job.getId());
				EntityPart part = new EntityPart();
				part.setKeyword(questionListView.getKeyword());
				part.setContext(questionListView.getPart());
				question.setPart(part);
				// A new question starts with coefficient 0.
				question.getDescribe().setCoefficient(0);
				intent.putExtra("question", question);
				// Only a check standard of exactly "1" sends type "精装"; any other value, null
				// included, sends "毛坯".
				if ("1".equals(job.getCheckStandard())) {
					intent.putExtra("type", "精装");
				} else {
					intent.putExtra("type", "毛坯");
				}
				((Activity) context).startActivityForResult(intent, 102);
			}
		});
		holder.ivHouseType.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, ActivityQuestion.class);
				EntityQuestion question = new EntityQuestion();
				question.setTaskId(job.getId());
				EntityPart part = new EntityPart();
				part.setKeyword(questionListView.getKeyword());
				part.setContext(questionListView.getPart());
				question.setPart(part);
				question.getDescribe().setCoefficient(0);
				// This extra is the only thing that differs from the add button's intent.
				intent.putExtra("to_housetype", true);
				intent.putExtra("question", question);
				if ("1".equals(job.getCheckStandard())) {
					intent.putExtra("type", "精装");
				} else {
					intent.putExtra("type", "毛坯");
				}
				((Activity) context).startActivityForResult(intent, 102);
			}
		});

		return convertView;
	}

	private class ViewHolder {
		private LinearLayout llTitle;
		private TextView tvPart;
		private ImageView ivAdd;
		private ImageView ivHouseType;
	}

}
