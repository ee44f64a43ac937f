/*
 * Shows a PopupWindow holding a horizontal list of Filter entries drawn by FilterAdapter. The list
 * and tap listener come from the constructor and are wired to the list view during setup, so taps
 * go straight to the caller's listener. showSpPop and showUpPop each toggle the window, opening it
 * below a view or at the screen bottom.
 */
package com.evdatix.wsbox.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.PopupWindow;

import com.evdatix.wsbox.adapter.FilterAdapter;
import com.evdatix.wsbox.bean.Filter;
import com.evdatix.wssucaik.R;

import java.util.List;

public class FilterPopup extends PopupWindow {
	private FilterAdapter adapter;
	private Context mContext;
	public List<Filter> list;
	public HorizontalListView lvjing_listview;
	int popupHeight, popupWidth;
	public AdapterView.OnItemClickListener mListener;

	/**
	 * Stores the list and listener before initView, which hands both to the list view.
	 */
	public FilterPopup(Context context, List<Filter> list,
			AdapterView.OnItemClickListener listener) {
		mContext = context;
		mListener = listener;
		this.list = list;
		initView();
	}

	/**
	 * Leaves list and mListener null, so the adapter is built with a null list and taps have no
	 * listener.
	 */
	public FilterPopup(Context context) {
		mContext = context;
		initView();
	}

	private void initView() {
		Log.i("popup", "初始化popupView");
		View view = LayoutInflater.from(mContext).inflate(
				R.layout.popup_filter_view, null);
		// 设置PopupWindow的View
		this.setContentView(view);
		this.setFocusable(true);// 设置为点击窗口外，窗口就消失
		this.setTouchable(true);
		this.setOutsideTouchable(true);
		this.update();
		this.setBackgroundDrawable(new ColorDrawable(Color.WHITE));
		lvjing_listview = (HorizontalListView) view
				.findViewById(R.id.lvjing_listview);
		adapter = new FilterAdapter(mContext, list);
		lvjing_listview.setAdapter(adapter);
		lvjing_listview.setOnItemClickListener(mListener);
		popupWidth = view.getMeasuredWidth();
		// popupHeight is only logged; showUpPop uses a wrapped height instead.
		popupHeight = view.getMeasuredHeight();
		Log.i("popup", "--popupwidth is : " + popupWidth + ",popupHeight is "
				+ popupHeight);
	}

	public void showSpPop(View parent) {
		if (this.isShowing()) {
			this.dismiss();
		} else {
			this.setWidth(parent.getWidth());
			this.setHeight(LayoutParams.WRAP_CONTENT);
			this.showAsDropDown(parent, 0, 0);
		}
	}

	/**
	 * Toggles a full-width popup whose height wraps its content, anchored at the screen bottom;
	 * with Gravity.BOTTOM, the y offset of parent's measured height lifts it that far up.
	 */
	public void showUpPop(View parent) {
		if (this.isShowing()) {
			this.dismiss();
		} else {
			Log.i("popup", "初始化popupView，上显示,parent height is "
					+ parent.getHeight());
			this.setWidth(LayoutParams.MATCH_PARENT);
			this.setHeight(LayoutParams.WRAP_CONTENT);
			int[] location = new int[2];
			parent.getLocationOnScreen(location);
			this.showAtLocation(parent, Gravity.BOTTOM, location[0],
					parent.getMeasuredHeight());
			Log.i("popup", "----显示:location[i] : " + location[1]
					+ ",popupHeight is " + popupHeight);
		}
	}

	@Override
	public boolean isShowing() {
		return super.isShowing();
	}

}
