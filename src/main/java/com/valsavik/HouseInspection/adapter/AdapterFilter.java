/*
 * Keeps a full copy of the descriptions. On each query it refills the adapter's shown list with
 * the entries whose text contains the typed key, so the drop-down narrows as the user types.
 * getView writes each entry's text into its row. When a suggestion is picked, the filter turns the
 * entry back into text for the field.
 */
package com.valsavik.HouseInspection.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.TextView;

import com.valsavik.HouseInspection.entity.EntityQuestionDescribe;

import java.util.ArrayList;
import java.util.List;

/**
 * Suggestions for an AutoCompleteTextView: the descriptions whose text contains what was typed.
 * Each row's view carries its EntityQuestionDescribe as its tag.
 */
public class AdapterFilter extends ArrayAdapter<EntityQuestionDescribe> {

	private int textViewId;
	/**
	 * The unfiltered list that every query runs against; the adapter's own list holds only the
	 * current matches.
	 */
	private List<EntityQuestionDescribe> listAll;
	private Filter filter;

	public AdapterFilter(Context context, int resource, int textViewId,
			List<EntityQuestionDescribe> listDescribe) {
		// The adapter filters a copy, so the caller's list is never changed.
		super(context, resource, textViewId, new ArrayList<EntityQuestionDescribe>(listDescribe));
		this.textViewId = textViewId;
		this.listAll = new ArrayList<EntityQuestionDescribe>(listDescribe);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = super.getView(position, convertView, parent);
		EntityQuestionDescribe describe = getItem(position);
		((TextView) view.findViewById(textViewId)).setText(describe.getInfo());
		view.setTag(describe);
		return view;
	}

	@Override
	public Filter getFilter() {
		// Made on the first request and reused for later calls.
		if (filter == null) {
			filter = new Filter() {
				@Override
				protected FilterResults performFiltering(CharSequence constraint) {
					List<EntityQuestionDescribe> list = new ArrayList<EntityQuestionDescribe>();
					// A null key becomes "", which every text contains, so clearing the field
					// brings back all entries.
					String key = constraint == null ? "" : constraint.toString();
					for (EntityQuestionDescribe describe : listAll) {
						// The match is case-sensitive and may fall anywhere in the text; the key 墙
						// matches both 墙面开裂 and 外墙渗水.
						if (describe.getInfo().contains(key)) {
							list.add(describe);
						}
					}
					FilterResults results = new FilterResults();
					results.values = list;
					results.count = list.size();
					return results;
				}

				@Override
				protected void publishResults(CharSequence constraint, FilterResults results) {
					// Change notices are held back during clear and addAll, so the list redraws
					// once, at notifyDataSetChanged.
					setNotifyOnChange(false);
					clear();
					addAll((List<EntityQuestionDescribe>) results.values);
					notifyDataSetChanged();
				}

				@Override
				public CharSequence convertResultToString(Object resultValue) {
					// Picking a suggestion fills the field with the entry's text.
					return ((EntityQuestionDescribe) resultValue).getInfo();
				}
			};
		}
		return filter;
	}
}
