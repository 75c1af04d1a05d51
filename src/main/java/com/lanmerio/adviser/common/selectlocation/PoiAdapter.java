/*
 * Supplies rows for a list of map points of interest, reusing row views through a tag-held
 * ViewHolder. Each row shows a title and a detail line built from city, area name and snippet. Row
 * 0 can be switched with setFirstStyle to a single-line layout that shows only the title. A check
 * icon marks the row at the selected index while selection display is on. updateData replaces the
 * list and refreshes, but setFirstStyle and setSelected only store flags, so their effect shows
 * when rows are next drawn.
 */
package com.lanmerio.adviser.common.selectlocation;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.amap.api.services.core.PoiItem;
import com.lanmerio.adviser.R;

import java.util.ArrayList;
import java.util.List;

public class PoiAdapter extends BaseAdapter {
	private List<PoiItem> list;
	/**
	 * When true, row 0 uses the single-line title layout instead of the two-line one.
	 */
	private boolean isVisible = false;
	/**
	 * Starts at 0, so the first row is checked until setSelected changes it.
	 */
	private int index = 0 ;
	private Context context;
	private boolean isShowSelecte = true ; 

	public PoiAdapter(Context context, List<PoiItem> list) {
		this.list = list;
		this.context=context;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public PoiItem getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.mapview_location_poi_lv_item, null);
			holder = new ViewHolder(convertView);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		PoiItem poiItem = list.get(position);

		// Each branch sets the visibility of both layouts because a reused row may still carry the
		// other layout's state from an earlier position.
		if (position == 0) {
			holder.llDouble.setVisibility(isVisible ? View.GONE : View.VISIBLE);
			holder.llSingle.setVisibility(isVisible ? View.VISIBLE : View.GONE);
			if (isVisible) {
				holder.tvPoiNameSingle.setText(poiItem.getTitle());
			} else {
				holder.tvPoiNameDouble.setText(poiItem.getTitle());
				// The three parts are joined with no separator, so "A", "B" and "C" show as "ABC".
				holder.tvPoiDetail.setText(poiItem.getCityName() + poiItem.getAdName() + poiItem.getSnippet());
			}
		} else {
			holder.llDouble.setVisibility(View.VISIBLE);
			holder.llSingle.setVisibility(View.GONE);
			holder.tvPoiNameDouble.setText(poiItem.getTitle());
			holder.tvPoiDetail.setText(poiItem.getCityName() + poiItem.getAdName() + poiItem.getSnippet());
		}
		// 如果要显示 图标 就显示选中。
		if (isShowSelecte) {
			// INVISIBLE keeps the icon's space so text on unchecked rows stays aligned, while GONE
			// below removes the space when selection display is off.
			holder.ivSelected.setVisibility(position != index ? View.INVISIBLE : View.VISIBLE);
		}else{
			holder.ivSelected.setVisibility(View.GONE);
		}
		return convertView;
	}

	private void setList(List<PoiItem> list) {
		if (list != null) {
			// A null argument becomes an empty list, so getCount returns 0 afterwards.
			this.list = list;
		} else {
			this.list = new ArrayList<>();
		}
	}

	public void updateData(List<PoiItem> list) {
		setList(list);
		notifyDataSetChanged();
	}

	public void setFirstStyle(boolean isVisible) {
		this.isVisible = isVisible;
	}

	/**
	 * Only stores the values; call notifyDataSetChanged or updateData to redraw rows.
	 */
	public void setSelected(int index, boolean isShowSelecte) {
		this.index = index;
		this.isShowSelecte = isShowSelecte;
	}

	/**
	 * Its fields are filled by the generated ViewBinder when ButterKnife.bind runs in the
	 * constructor.
	 */
	class ViewHolder {
		@Bind(R.id.iv_selected)
		ImageView ivSelected;
		@Bind(R.id.tv_poi_name_double)
		TextView tvPoiNameDouble;
		@Bind(R.id.tv_poi_detail)
		TextView tvPoiDetail;
		@Bind(R.id.ll_double)
		LinearLayout llDouble;
		@Bind(R.id.tv_poi_name_single)
		TextView tvPoiNameSingle;
		@Bind(R.id.ll_single)
		LinearLayout llSingle;
		@Bind(R.id.rlMLPIItem)
		RelativeLayout rlMLPIItem;

		ViewHolder(View view) {
			ButterKnife.bind(this, view);
		}

	}
}
