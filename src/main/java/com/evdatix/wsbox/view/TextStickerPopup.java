/*
 * Shows a popup for adding a text sticker: a grid of 42 preset colors backed by ColorAdapter, a
 * text field and an OK button. A tap on a color goes to ColorSelectClickListener, and the OK tap
 * goes to TextStickerMakeSureListener. The caller then reads the chosen color with getColor and
 * the typed text with getContent. The popup also implements TextWatcher, copying non-empty text
 * into a TextStickerView from beforeTextChanged.
 */
package com.evdatix.wsbox.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.PopupWindow;

import com.evdatix.wsbox.adapter.ColorAdapter;
import com.evdatix.wssucaik.R;

public class TextStickerPopup extends PopupWindow implements AdapterView.OnItemClickListener,View.OnClickListener,TextWatcher{
	int popupWidth;
	int popupHeight;
	private GridView color_gv;
	private ColorAdapter adapter;
	/**
	 * Hex strings handed to ColorAdapter; getColor reads the adapter's colors array by grid
	 * position.
	 */
	private String[] imgColor = new String[] { "#000000","#434343","#666666","#cccccc","#d9d9d9","#ffffff",
			"#980000","#ff0000","#ff9900","#ffff00","#00ff00","#00ffff","#4a86e8","#0000ff","#9900ff","#ff00ff",
			"#e6b8af","#f4cccc","#fce5cd","#dd7e6b","#b6d7a8","#a4c2f4","#b4a7d6","#cc4125","#e06666","#f6b26b",
			"#6aa84f","#45818e","#3c78d8","#3d85c6","#674ea7","#5b0f00","#660000","#274e13","#0c343d","#1c4587",
			"#073763","#20124d","#4c1130","#d5a6bd","#cc3399","#7f6000"};
	public int thePager = 0;
	public ColorSelectClickListener mListener;
	private EditText poster_input_edittext;
	private Button poster_text_ok_bt;
	private Context mContext;
	private TextStickerView addTextView;
	
	public TextWarcher textWarcher;
	public TextStickerMakeSureListener makeSureListener;
	public interface TextStickerMakeSureListener {  
        public void onClick(View view);  
    }
	public interface ColorSelectClickListener {  
        void colorItemClickListener(AdapterView<?> parent, View v, int position, long id);  
    }
	public interface TextWarcher {  
       
    }
	
	/**
	 * Leaves both listeners null, and onItemClick and onClick call them without checks. Use the
	 * constructor that sets the listener each interaction needs.
	 */
	public TextStickerPopup(Context context) {
    	this.mContext = context;
    	initView();
    }
	public TextStickerPopup(Context context,ColorSelectClickListener listener) {
    	this.mContext = context;
    	this.mListener = listener;
    	initView();
    }
	public TextStickerPopup(Context context,ColorSelectClickListener listener,TextStickerMakeSureListener  makeSureListener) {
    	this.mContext = context;
    	this.addTextView = addTextView;
    	this.mListener = listener;
    	this.makeSureListener = makeSureListener;
    	initView();
    }
    
	private void initView() {
    	Log.i("popup", "初始化popupView");
    	View view = LayoutInflater.from(mContext).inflate(R.layout.popup_text_sticker_view, null);
		setContentView(view);
		setFocusable(true);
		setTouchable(true); // 设置PopupWindow可触摸
		setOutsideTouchable(true); // 设置非PopupWindow区域可触摸
		update();
		setBackgroundDrawable(new ColorDrawable(Color.WHITE)); 
		color_gv = (GridView) view.findViewById(R.id.poster_text_color_gv);
		adapter = new ColorAdapter(mContext, imgColor);
		color_gv.setAdapter(adapter);
		color_gv.setOnItemClickListener(this);
		
		poster_input_edittext = (EditText) view.findViewById(R.id.poster_input_edittext);
		poster_text_ok_bt = (Button) view.findViewById(R.id.poster_text_ok_bt);
		
		popupWidth = view.getMeasuredWidth();
		// popupHeight is only logged; showUpPop sizes the popup with WRAP_CONTENT instead.
		popupHeight = view.getMeasuredHeight();
		Log.i("popup", "--popupwidth is : "+popupWidth+",popupHeight is "+popupHeight);
		
		poster_text_ok_bt.setOnClickListener(this);
		
	}
	
	/**
	 * Toggles: a call while showing dismisses. When opening, the popup takes the anchor's width
	 * and drops directly below it.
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
     * Toggles like showSpPop, but opens at full width with wrapped height, placed from the window
     * bottom. It is lifted by the anchor's measured height and set at the anchor's screen x.
     */
    public void showUpPop(View parent) { 
    	if(!isShowing()){
    		Log.i("popup", "初始化popupView，上显示,parent height is "+parent.getHeight());
    		setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
    		setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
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
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Requires mListener to be set. The raw grid event is passed on so the listener can call
		// getColor(position).
		mListener.colorItemClickListener(parent,view,position,id); 
	}
	@Override
	public void onClick(View view) {//按下OK按钮
		makeSureListener.onClick(view);
	}
	public String getColor(int position){
		// A position outside the colors array throws ArrayIndexOutOfBoundsException.
		return adapter.colors[position];
	}
	public String getContent(){
		// Trimmed, so text made only of spaces comes back empty.
		return poster_input_edittext.getText().toString().trim();
	}
	
	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		// Runs before each edit, so s holds the text as it stood before the change. Empty or
		// whitespace-only text leaves addTextView as it was.
		String newStr = s.toString().trim();
		if(!TextUtils.isEmpty(newStr)){
			addTextView.setVisibility(View.VISIBLE);
			addTextView.setText(newStr);
		}
	}
	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}
	
	@Override
	public void afterTextChanged(Editable s) {
		
	}
	
	
	
	
}
