/*
 * Shows a PopupWindow whose ViewPager pages through grids of drawable thumbnails, with a row of
 * dot indicators under it. The constructor inflates the layout and then runs three setup steps in
 * a fixed order: the page list first, then one dot per page, then the pager adapter and its page
 * listener, since each step reads what the one before made. Blank transparent pages sit at both
 * ends, and landing on one sends the pager back to the nearest grid. A tap records its grid in
 * thePager and then reaches mListener, which can look up the tapped item through getItemPath or
 * getItemId.
 */
package com.evdatix.wsbox.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.evdatix.wsbox.adapter.DailiAdapter;
import com.evdatix.wsbox.adapter.DailiPagerAdapter;
import com.evdatix.wsbox.util.ImageUtil;
import com.evdatix.wssucaik.R;

import java.util.ArrayList;
import java.util.List;

public class DailiPopup extends PopupWindow implements OnItemClickListener {
	private Context mContext;
	/**
	 * Pager pages in order: a blank view, one GridView per thumbnail chunk, then another blank
	 * view.
	 */
	private ArrayList<View> pageViews;
	/**
	 * One dot per entry of pageViews, at the same index; the first and last dots are hidden.
	 */
	private ArrayList<ImageView> pointViews;
	public ViewPager daili_viewpager;
	public LinearLayout daili_dot_image;
	/**
	 * Index into dailiAdapters of the page used to resolve taps, set from the tapped grid.
	 */
	public int thePager = 0; 
	/**
	 * One adapter per grid in page order, so adapter i belongs to pager item i + 1.
	 */
	private List<DailiAdapter> dailiAdapters;  
	public DailiAdapter dailiAdapter;
	/**
	 * popupHeight sets the height used by showUpPop; popupWidth is only logged.
	 */
	int popupHeight, popupWidth;
	/**
	 * Receives each grid tap, after onItemClick has set thePager.
	 */
	public DailiItemClickListener mListener;
	/**
	 * Seven ids is not more than seven, so imagePaths keeps them as one grid page.
	 */
	private int[] imgIds = { R.drawable.thumbnails_001,
			R.drawable.thumbnails_003, R.drawable.thumbnails_005,
			R.drawable.thumbnails_006, R.drawable.thumbnails_008,
			R.drawable.thumbnails_009, R.drawable.thumbnails_012};  
	
	public DailiPopup(Context context) {
		mContext = context;
		initView();
	}
	/**
	 * Same as the one-argument form, but stores the listener before setup so taps are forwarded.
	 */
	public DailiPopup(Context context, DailiItemClickListener listener) {
		mContext = context;
		mListener = listener;
		initView();
	}
 
	/**
	 * Inflates the layout, makes the window take focus and close on an outside touch, finds the
	 * pager and dot row, sizes the height, then builds the pages; the view lookups must come
	 * before onCreate, which fills both views.
	 */
	private void initView() {
		Log.i("popup", "初始化popupView");
		View view = LayoutInflater.from(mContext).inflate(
				R.layout.popup_daili_view, null);
		// 设置PopupWindow的View
		this.setContentView(view);
		this.setFocusable(true);// 设置为点击窗口外，窗口就消失
		this.setTouchable(true);
		this.setOutsideTouchable(true);
		this.update();
		this.setBackgroundDrawable(new ColorDrawable(Color.WHITE));
		daili_viewpager = (ViewPager) view.findViewById(R.id.daili_viewpager);
		daili_dot_image = (LinearLayout) view.findViewById(R.id.daili_dot_image);
		popupWidth = view.getMeasuredWidth();
		int margin = ImageUtil.setInnerPicWdith(mContext);
		// Height is twice the value ImageUtil.setInnerPicWdith returns, plus 20; a return of 100
		// gives 220.
		popupHeight = margin*2+20;
		Log.i("popup", "--popupwidth is : " + popupWidth + ",popupHeight is "+popupHeight);
		onCreate();
	}

	/**
	 * Toggles the popup: hides it if shown, otherwise shows it directly below parent with parent's
	 * width and a height that wraps its content.
	 */
	public void showSpPop(View parent) {
		if(!this.isShowing()){
			this.setWidth(parent.getWidth());
			this.setHeight(LayoutParams.WRAP_CONTENT);
			this.showAsDropDown(parent, 0, 0);
		}else{
			this.dismiss();
		}
	}

	/**
	 * Toggles the popup at the screen bottom across the full width with the fixed popupHeight.
	 * With Gravity.BOTTOM the y offset counts up from the bottom edge, so a parent measured at 120
	 * pixels tall leaves a 120-pixel gap beneath the popup.
	 */
	public void showUpPop(View parent) {
		if (this.isShowing()) {
			this.dismiss();
		} else {
			Log.i("popup", "初始化popupView，上显示,parent height is " + parent.getHeight());
			this.setWidth(LayoutParams.MATCH_PARENT);
			this.setHeight(popupHeight);
			int[] location = new int[2];
			parent.getLocationOnScreen(location);
			this.showAtLocation(parent, Gravity.BOTTOM, location[0],parent.getMeasuredHeight());
			Log.i("popup", "----显示:location[i] : " + location[1] + ",popupHeight is "+popupHeight);
		}
	}

	@Override
	public boolean isShowing() {
		return super.isShowing();
	}

	/**
	 * Order matters: Init_Point sizes its dots from pageViews, and Init_Data indexes pointViews.
	 */
	private void onCreate() {
		Init_viewPager();
		Init_Point();
		Init_Data();
	}

	/**
	 * Builds pageViews as a blank view at each end around one four-column GridView per chunk from
	 * imagePaths, each grid with its own adapter recorded in dailiAdapters and this popup as its
	 * tap listener.
	 */
	private void Init_viewPager() {
		pageViews = new ArrayList<View>();
		View nullView = new View(mContext);
		// 设置透明背景
		nullView.setBackgroundColor(Color.TRANSPARENT);
		pageViews.add(nullView);
		dailiAdapters = new ArrayList<DailiAdapter>();
		List<List<Integer>> images = imagePaths();
		for (int i = 0; i < images.size(); i++) {
			GridView view = new GridView(mContext);
			DailiAdapter dailiAdapter = new DailiAdapter(mContext, images.get(i));
			view.setAdapter(dailiAdapter);
			dailiAdapters.add(dailiAdapter);
			view.setOnItemClickListener(this);
			view.setNumColumns(4);
			view.setBackgroundColor(Color.TRANSPARENT);
			view.setHorizontalSpacing(1);
			view.setVerticalSpacing(1);
			view.setStretchMode(GridView.STRETCH_COLUMN_WIDTH);
			view.setCacheColorHint(0);
			view.setPadding(5, 0, 5, 0);
			// A transparent selector means a tapped cell shows no highlight.
			view.setSelector(new ColorDrawable(Color.TRANSPARENT));
			view.setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT,
					LayoutParams.WRAP_CONTENT));
			view.setGravity(Gravity.BOTTOM);
			pageViews.add(view);
		}
		nullView = new View(mContext);
		// 设置透明背景
		nullView.setBackgroundColor(Color.TRANSPARENT);
		pageViews.add(nullView);
	}

	/**
	 * Attaches the pages, starts on item 1 (the first grid rather than the leading blank), and
	 * bounces away from the blank end pages.
	 */
	private void Init_Data() {
		daili_viewpager.setAdapter(new DailiPagerAdapter(pageViews));
		daili_viewpager.setCurrentItem(1);
		daili_viewpager.setOnPageChangeListener(new OnPageChangeListener() {
			@Override
			public void onPageScrollStateChanged(int state) {}
			@SuppressWarnings("deprecation")
			@Override
			public void onPageSelected(int position) {
				// Marks the dot for the newly selected page before any bounce.
				draw_Point(position);
				// Only the blank end pages need handling; landing on a grid page only moves the
				// dot.
				if (position == (pointViews.size() - 1) || position == 0) {
					if (position == 0) {
						thePager = 0;
						Log.d("DailiPopup", "---1---当前是第 "+ thePager + " 页");
						// Bounces from the leading blank to the first grid and lights that grid's
						// dot, which draw_Point(0) has just dimmed.
						daili_viewpager.setCurrentItem(position + 1);// 设置为第二项
						pointViews.get(1).setBackgroundResource(R.drawable.d2);
					} else {
						// 设置为倒数第二项
						daili_viewpager.setCurrentItem(position - 1);
						// With one grid the trailing blank is position 2: the pager steps back to
						// 1, dot 1 is lit, and since 2 is not below the single adapter count,
						// thePager becomes 0.
						pointViews.get(position - 1).setBackgroundResource(R.drawable.d2);
						if (position < dailiAdapters.size()) {
							thePager = position;
						} else {
							thePager = dailiAdapters.size() - 1;
						}
						Log.d("DailiPopup", "---1---当前是第 " + thePager + " 页");
					}
				}
			}
			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {}
		});
	}

	/**
	 * Returns the imgPath entry at position in the adapter of grid thePager; call it after a tap
	 * so onItemClick has set thePager, and position must lie within that grid's list.
	 */
	public String getItemPath(int position) {
		Log.d("DailiPopup", "---2---当前是第 " + thePager + " 页");
		DailiAdapter dailiAdapter = dailiAdapters.get(thePager);
		String dailiImgPath = dailiAdapter.imgPath.get(position);
		Log.d("DailiPopup", "----点击的位置是： " + position + ",属于：" + thePager+ " 页");
		return dailiImgPath;
	}
	
	/**
	 * Same lookup as getItemPath, but returns the drawable id from the adapter's imgId list.
	 */
	public int getItemId(int position) {
		Log.d("DailiPopup", "---2---当前是第 " + thePager + " 页");
		DailiAdapter dailiAdapter = dailiAdapters.get(thePager);
		int dailiImgId = dailiAdapter.imgId.get(position);
		Log.d("DailiPopup", "----点击的位置是： " + position + ",属于：" + thePager+ " 页");
		return dailiImgId;
	}

	/**
	 * Lights the dot at index and dims the others from 1 upward; dot 0 is never touched, and an
	 * index of 0 leaves every dot dim.
	 */
	public void draw_Point(int index) {
		for (int i = 1; i < pointViews.size(); i++) {
			if (index == i) {
				pointViews.get(i).setBackgroundResource(R.drawable.d2);
			} else {
				pointViews.get(i).setBackgroundResource(R.drawable.d1);
			}
		}
	}

	/**
	 * Adds one 8 by 8 pixel dot per page with 10-pixel side margins; the end dots are hidden
	 * because they stand for the blank pages, and dot 1 starts lit to match the pager's first
	 * item.
	 */
	private void Init_Point() { 

		pointViews = new ArrayList<ImageView>();
		ImageView imageView;
		for (int i = 0; i < pageViews.size(); i++) {
			imageView = new ImageView(mContext);
			imageView.setBackgroundResource(R.drawable.d1);
			LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
					LayoutParams.WRAP_CONTENT);
			layoutParams.leftMargin = 10;
			layoutParams.rightMargin = 10;
			layoutParams.width = 8;
			layoutParams.height = 8;
			daili_dot_image.addView(imageView, layoutParams);
			if (i == 0 || i == pageViews.size() - 1) {
				imageView.setVisibility(View.GONE);
			}
			if (i == 1) {
				imageView.setBackgroundResource(R.drawable.d2);
			}
			pointViews.add(imageView);

		}
	}

	/**
	 * Groups imgIds into pages: more than seven ids are split into chunks of eight, otherwise all
	 * go on one page. Ten ids would give pages of 8 and 2; an empty array gives one empty page.
	 */
	private List<List<Integer>> imagePaths(){
		List<List<Integer>> images = new ArrayList<List<Integer>>();
		if(imgIds.length>7){
			int size = 8; 
			List<List<Integer>> pages = splitAry(imgIds, size);
			for(List<Integer> item : pages){
				images.add(item);
			}
		}else{
			List<Integer> list = new ArrayList<Integer>();
			for(int i =0 ;i<imgIds.length;i++){
				list.add(imgIds[i]);
			}
			images.add(list);
		}
		return images;
	}
	
	/**
	 * Splits array into consecutive chunks of subSize, the last one shorter when the length
	 * doesn't divide evenly. count is the length divided by subSize rounded up: 10 items with
	 * subSize 8 gives 2 chunks, holding items 0 to 7 and 8 to 9. A subSize of 0 throws
	 * ArithmeticException at the modulo.
	 */
	private static List<List<Integer>> splitAry(int[] array, int subSize) { 
		 int count = array.length % subSize == 0 ? array.length / subSize: array.length / subSize + 1;
		 
		 List<List<Integer>> subAryList = new ArrayList<List<Integer>>(); 
		 
		 for (int i = 0; i < count; i++) { 
			 int index = i * subSize; 
			 List<Integer> list = new ArrayList<Integer>(); 
			 int j = 0;
			 while (j < subSize && index < array.length) { 
				 list.add(array[index++]);
				 j++; 
			 } 
			 
			 subAryList.add(list); 
		 } 
			 
		 // Copies each chunk into a new list, so the returned lists are separate from those built
		 // above.
		 List<List<Integer>> subAry = new ArrayList<List<Integer>>(); 
		 
		 for (int i = 0; i < subAryList.size(); i++) { 
			 List<Integer> subList = subAryList.get(i); 

			 List<Integer> subAryItem = new ArrayList<Integer>(); 

			 for (int j = 0; j < subList.size(); j++) { 
				 subAryItem.add(subList.get(j)); 
			} 

			 subAry.add(subAryItem); 
		} 

		 return subAry; 
	} 

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Records which grid was tapped by finding its adapter, so a later getItemPath or
		// getItemId reads that grid; this must come before the listener call.
		thePager = dailiAdapters.indexOf(parent.getAdapter());
		// mListener is null after the one-argument constructor, and then a tap does nothing.
		if (mListener != null) {
			mListener.myItemClickListener(parent, view, position, id);
		}
	}
	/**
	 * Callback handed the raw grid tap; by then thePager names the tapped grid, so position can be
	 * passed to getItemPath or getItemId.
	 */
	public interface DailiItemClickListener {
		 void myItemClickListener(AdapterView<?> parent, View view, int position, long id);
	}
}
