/*
 * Shows a popup of sticker thumbnails as a swipeable pager of grids, with a row of dots marking
 * the current page. The nine drawable ids are split into pages of at most eight, and each page
 * becomes a four-column grid. The grids sit between two transparent padding pages, and swiping
 * onto a padding page bounces back to its neighbour. A tap on a grid records the page's adapter
 * index in thePager and forwards the event to SellAbroadItemClickListener. The caller can then
 * read the tapped item with getItemPath or getItemId.
 */
package com.evdatix.wsbox.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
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

public class SellAbroadPopup extends PopupWindow implements AdapterView.OnItemClickListener{
	private List<DailiAdapter> dailiAdapters;
	private int popupWidth;
	private int popupHeight;
	public LinearLayout daili_dot_image;
	private ArrayList<View> pageViews;
	private ArrayList<ImageView> pointViews;
	public DailiAdapter dailiAdapter;
	/**
	 * Nine drawables; imagePaths splits them into pages of at most eight, giving two grid pages
	 * holding eight and one.
	 */
	private int[] imgIds = new int[] { R.drawable.thumbnails_025,R.drawable.thumbnails_026,R.drawable.thumbnails_027,
			R.drawable.thumbnails_029,R.drawable.thumbnails_030,R.drawable.thumbnails_032,
			R.drawable.thumbnails_033,R.drawable.thumbnails_034,R.drawable.thumbnails_035 };
	/**
	 * Index into dailiAdapters of the page whose items getItemPath and getItemId read; set by
	 * onItemClick and by the edge-page bounce in onPageSelected.
	 */
	public int thePager = 0;
	public ViewPager daili_viewpager;
	private Context mContext;
	public SellAbroadItemClickListener mListener;
	
	public interface SellAbroadItemClickListener {  
        void myItemClickListener(AdapterView<?> parent, View v, int position, long id);  
    }
	
	/**
	 * Leaves mListener null; a listener can still be assigned through the public field.
	 */
	public SellAbroadPopup(Context context) {
    	this.mContext = context;
    	initView();
    }
	public SellAbroadPopup(Context context,SellAbroadItemClickListener listener) {
    	this.mContext = context;
    	this.mListener = listener;
    	initView();
    }
	/**
	 * The pager and dot container are found before onCreate runs, because Init_Point adds dots
	 * into daili_dot_image and Init_Data sets the pager's adapter.
	 */
	private void initView() {
    	Log.i("popup", "初始化popupView");
    	View view = LayoutInflater.from(mContext).inflate(R.layout.popup_daili_view, null);
		setContentView(view);
		setFocusable(true);
		setTouchable(true); // 设置PopupWindow可触摸
		setOutsideTouchable(true); // 设置非PopupWindow区域可触摸
		update();
		setBackgroundDrawable(new ColorDrawable(Color.WHITE)); 
		daili_viewpager = (ViewPager) view.findViewById(R.id.daili_viewpager);
		daili_dot_image = (LinearLayout) view.findViewById(R.id.daili_dot_image);
		
		popupWidth = view.getMeasuredWidth();
		// Height used by showUpPop: twice the value from ImageUtil.setInnerPicWdith plus 20. A
		// page of up to eight images in four columns has at most two rows.
		popupHeight = ImageUtil.setInnerPicWdith(mContext)*2+20;
		
		Log.i("popup", "--popupwidth is : "+popupWidth+",popupHeight is "+popupHeight);
		//ViewPager + GridView
		onCreate();
	}
	
    /**
     * Toggles: a call while showing dismisses. When opening, the width matches the anchor and the
     * popup drops directly below it with no offset.
     */
    public void showSpPop(View parent) { 
    	if(!isShowing()){
    		setWidth(parent.getWidth());
    		setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
    		showAsDropDown(parent, 0, 0);
    		
    	}else {   
     	   dismiss();
     	}
    }
    /**
     * Toggles like showSpPop, but opens at full width with the fixed popupHeight, placed against
     * the bottom of the window. With Gravity.BOTTOM the y offset lifts it by the anchor's measured
     * height, and x is the anchor's screen x.
     */
    public void showUpPop(View parent) { 
    	if(!isShowing()){
    		Log.i("popup", "初始化popupView，上显示,parent height is "+parent.getHeight());
    		setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
    		setHeight(popupHeight);
    		int[] location = new int[2];
    		parent.getLocationOnScreen(location);
    		showAtLocation(parent, Gravity.BOTTOM, location[0], parent.getMeasuredHeight());
    		Log.i("popup", "----显示:location[i] : "+location[1]+",popupHeight is "+popupHeight);
    	}else {   
     	   dismiss();
     	}
    }
    @Override
	public boolean isShowing() {
    	return super.isShowing();
	}
	/**
	 * Order matters: Init_Point sizes its dots from pageViews built by Init_viewPager, and the
	 * page listener set in Init_Data reads pointViews.
	 */
	private void onCreate(){
		Init_viewPager();
		Init_Point();
		Init_Data();
	}
	/**
	 * Builds pageViews as a padding page, one grid per image group, then another padding page;
	 * with nine images that is four pages, indices 0 to 3. Adapters go into dailiAdapters in page
	 * order, so adapter k belongs to page k+1.
	 */
	private void Init_viewPager(){
		
		pageViews = new ArrayList<View>();
		//左填充页
	    View nullView1 = new View(mContext);
		nullView1.setBackgroundColor(Color.TRANSPARENT);
		pageViews.add(nullView1);
		//滑动页
		dailiAdapters = new ArrayList<DailiAdapter>();
		// 把新的引导View盛放到ArrayList中去，并设置给ViewPager
		List<List<Integer>> imgPaths = imagePaths();
		for (int i = 0; i < imgPaths.size(); i++) {
			GridViewWithoutScroll gridView = new GridViewWithoutScroll(mContext);

			DailiAdapter adapter = new DailiAdapter(mContext, imgPaths.get(i));
			gridView.setAdapter(adapter);
			dailiAdapters.add(adapter);

			gridView.setOnItemClickListener(this);
			gridView.setNumColumns(4);
			gridView.setBackgroundColor(Color.TRANSPARENT);
			gridView.setHorizontalSpacing(1);
			gridView.setVerticalSpacing(1);
			gridView.setStretchMode(GridView.STRETCH_COLUMN_WIDTH);
			gridView.setCacheColorHint(0);
			gridView.setPadding(5, 0, 5, 0);
			gridView.setSelector(new ColorDrawable(Color.TRANSPARENT));
			gridView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.WRAP_CONTENT));
			gridView.setGravity(Gravity.CENTER);
			pageViews.add(gridView);
		}
		//右填充页
		View nullView2 = new View(mContext);
		nullView2.setBackgroundColor(Color.TRANSPARENT);
		pageViews.add(nullView2);
	}
	/**
	 * Starts on page 1, the first real grid, so padding page 0 stays off screen.
	 */
	private void Init_Data(){
		
		daili_viewpager.setAdapter(new DailiPagerAdapter(pageViews));
		daili_viewpager.setCurrentItem(1);
		daili_viewpager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				
				draw_Point(position);// 设置底部小点选中状态
				// Landing on a padding page bounces to its neighbour. Page 0 returns to page 1
				// with thePager 0, and the last page returns to the one before it. draw_Point
				// lights no visible dot for these pages, so the neighbour's dot is lit by hand.
				if (position == pointViews.size() - 1 || position == 0) {
					if (position == 0) {
						thePager = 0;
						Log.d("SellAbroadPopup", "---1---当前是第 " + thePager + " 页");
						daili_viewpager.setCurrentItem(position + 1);// 第二屏

						pointViews.get(1).setBackgroundResource(R.drawable.d2);
					} else {
						daili_viewpager.setCurrentItem(position - 1);// 倒数第二屏

						pointViews.get(position - 1).setBackgroundResource(R.drawable.d2);
						// Here position is dailiAdapters.size() + 1, so this yields the last adapter.
						// With 2 adapters, position = 3 gives thePager = 1.
						thePager = position < dailiAdapters.size() ? position
								: (dailiAdapters.size() - 1);
						Log.d("SellAbroadPopup", "---1---当前是第 " + thePager + " 页");
					}
				}
			}
			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}
			@Override
			public void onPageScrollStateChanged(int arg0) {
				
			}
		});
	}
	// 绘制小点指示器
	public void draw_Point(int index) {
		// Lights the dot at index and dims every other dot from 1 upward. Dot 0 belongs to the
		// hidden left padding page and is not touched here.
		for (int i = 1; i < pointViews.size(); i++) {
			if (index == i) {
				pointViews.get(i).setBackgroundResource(R.drawable.d2);
			} else {
				pointViews.get(i).setBackgroundResource(R.drawable.d1);
			}
		}
	}
	
	/**
	 * Creates one 8x8 dot per page, padding pages included, with their dots set to GONE. Dot 1
	 * starts lit to match the starting page.
	 */
	private void Init_Point(){
		pointViews = new ArrayList<ImageView>();
		ImageView imageView;
		for (int i = 0; i < pageViews.size(); i++) {
			imageView = new ImageView(mContext);
			imageView.setBackgroundResource(R.drawable.d1);
			LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
					new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
							ViewGroup.LayoutParams.WRAP_CONTENT));
			layoutParams.leftMargin = 10;
			layoutParams.rightMargin = 10;
			layoutParams.width = 8;
			layoutParams.height = 8;
			daili_dot_image.addView(imageView, layoutParams);
			// 左、右填充页小点为不可见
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
	 * 显示本地的贴图
	 */
	private List<List<Integer>> imagePaths() {
		List<List<Integer>> imgIdList = new ArrayList<List<Integer>>();


		// More than seven ids are split into pages of eight; otherwise all ids form one page.
		if (imgIds.length > 7) {
			int num = 8;
			List<List<Integer>> splitAryList = splitAry(imgIds, num);
			for (List<Integer> aryItem : splitAryList) {
				imgIdList.add(aryItem);
			}

		} else {
			List<Integer> list = new ArrayList<Integer>();
			for (int j = 0; j < imgIds.length; j++) {
				list.add(imgIds[j]);
			}
			imgIdList.add(list);

		}
		return imgIdList;

	
	}
	
	// 分割图片，一页最多subSize张
	private static List<List<Integer>> splitAry(int[] ary, int subSize) {
		// Page count rounds up: 9 ids with subSize 8 give 9/8 + 1 = 2.
		int count = ary.length % subSize == 0 ? ary.length / subSize : ary.length / subSize + 1;

		List<List<Integer>> subAryList = new ArrayList<List<Integer>>();

		for (int i = 0; i < count; i++) {
			int index = i * subSize;
			List<Integer> list = new ArrayList<Integer>();
			int j = 0;
			// The last page takes whatever remains, so here page 1 holds only ary[8].
			while (j < subSize && index < ary.length) {
				list.add(ary[index++]);
				j++;
			}
			subAryList.add(list);
		}
		// Returns fresh copies of each sublist rather than the lists built above.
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
		// Records the tapped page by finding the tapped grid's adapter in dailiAdapters, so a
		// later getItemPath or getItemId call reads that page.
		thePager = dailiAdapters.indexOf(parent.getAdapter());
		// The one-argument constructor leaves mListener null, and then a tap does nothing.
		if(mListener != null){
			mListener.myItemClickListener(parent,view,position,id);
		}
		
	}
	/**
	 * Looks up position in the imgPath list of the adapter for page thePager. Call it after a tap
	 * so that thePager names the tapped page.
	 */
	public String getItemPath(int position){
		Log.d("DailiPopup", "---2---当前是第 " + thePager + " 页");
		DailiAdapter adapterContent = dailiAdapters.get(thePager);
		
		String itemContent = adapterContent.imgPath.get(position);

		Log.d("DailiPopup", "----点击的位置是： " + position + ",属于：" + thePager + " 页");
		
		return itemContent;
	}
	/**
	 * Same lookup as getItemPath, but in the adapter's imgId list, returning a drawable id.
	 */
	public int getItemId(int position){
		Log.d("DailiPopup", "---2---当前是第 " + thePager + " 页");
		DailiAdapter adapterContent = dailiAdapters.get(thePager);
		
		int itemContent = adapterContent.imgId.get(position);

		Log.d("DailiPopup", "----点击的位置是： " + position + ",属于：" + thePager + " 页");
		
		return itemContent;
	}
	
}
