/*
 * Offers 13 filter instances as list items, built once per adapter, so getItem hands back the same
 * object each time. Each row is labelled with the filter's class name, or "原图" for the null entry.
 */
package com.evdatix.wsbox.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.evdatix.wsbox.filter.ClassicStudioFilter;
import com.evdatix.wsbox.filter.DimSceneFilter;
import com.evdatix.wsbox.filter.FunhouseMirrorFilter;
import com.evdatix.wsbox.filter.GaussianBlurFilter;
import com.evdatix.wsbox.filter.GradientFilter;
import com.evdatix.wsbox.filter.IImageFilter;
import com.evdatix.wsbox.filter.MultipleImagesFilter;
import com.evdatix.wsbox.filter.RainbowFilter;
import com.evdatix.wsbox.filter.RetroFilter;
import com.evdatix.wsbox.filter.RoseRedFilter;
import com.evdatix.wsbox.filter.SaturationFilter;
import com.evdatix.wsbox.filter.WarmYellowFilter;
import com.evdatix.wsbox.filter.WindowPaperFilter;

//滤镜对象适配器: the filters in the order of TextData.getFilters(); "原图" has none (null)
public class ImageFilterAdapter extends BaseAdapter {
	private Context context;
	/**
	 * The last slot is null, so any caller that applies getItem's result must check for null
	 * first.
	 */
	private IImageFilter[] filters = { new GradientFilter(), new WarmYellowFilter(), new RoseRedFilter(),
			new RetroFilter(), new WindowPaperFilter(), new FunhouseMirrorFilter(), new MultipleImagesFilter(),
			new DimSceneFilter(), new ClassicStudioFilter(), new GaussianBlurFilter(), new SaturationFilter(),
			new RainbowFilter(), null };

	public ImageFilterAdapter(Context context) {
		this.context = context;
	}

	@Override
	public int getCount() {
		return filters.length;
	}

	@Override
	public Object getItem(int position) {
		return filters[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A recycled view is reused only if it is a TextView; anything else is replaced by a new
		// one.
		TextView view = convertView instanceof TextView ? (TextView) convertView : new TextView(context);
		// The label is the simple class name, so position 3 shows "RetroFilter".
		view.setText(filters[position] == null ? "原图" : filters[position].getClass().getSimpleName());
		return view;
	}
}
