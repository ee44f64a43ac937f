/*
 * Hosts three tabs of fan-adding features in one frame, and writes contacts to or removes them
 * from the device address book. The fragment manager, the tab fragments and the title views are
 * kept in static fields so that contralDataFrame, a public static method, can switch tabs given
 * any Context. initView must store the manager before that method is called. Each switch hides all
 * existing tabs, restyles the three titles, then adds the chosen fragment on first use or shows it
 * afterwards, all in one transaction.
 */
package com.evdatix.wsbox.activity;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.BaseColumns;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.CommonDataKinds.StructuredName;
import android.provider.ContactsContract.Data;
import android.provider.ContactsContract.RawContacts;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.evdatix.wsbox.fragment.AddFansFragment;
import com.evdatix.wsbox.fragment.FansRankFragment;
import com.evdatix.wsbox.fragment.FansTopSetFragment;
import com.evdatix.wsbox.util.DatasUtil;
import com.evdatix.wsbox.util.LogUtils;
import com.evdatix.wsbox.util.ToolsUtil;
import com.evdatix.wsbox.view.PostersHelpDialog;
import com.evdatix.wssucaik.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AddFansActivity extends FragmentActivity implements View.OnClickListener
{
	//titleBar上的框架
	private static TextView addfans_title_one, addfans_title_two;
	private static TextView addfans_title_three;
	private ImageButton addfans_title_lb ,addfans_help_bt;
	private PostersHelpDialog helpDialog;
	// 管理框架的对象
	private static FragmentManager fragmentManager;
	//各个框架的对象
	private static AddFansFragment addFragment;
	/**
	 * Public, so other classes can reach the rank tab directly; it is null until tab 1 is first
	 * built or restored, and again after onDestroy.
	 */
	public static FansRankFragment fansRankFragment;
	private static FansTopSetFragment topSetFragment;
	
	/**
	 * Refilled on every title change; index i here pairs with index i of titleSelected and
	 * titleUnSelected, so all three must stay in left, center, right order.
	 */
	private static List<TextView> titleList = new ArrayList<TextView>();
	private static int[] titleSelected = {R.drawable.shape_addfans_title_left, 
		R.drawable.shape_addfans_title_center, R.drawable.shape_addfans_title_right};
	private static int[] titleUnSelected = {R.drawable.shape_addfans_title_left_unselect,
		R.drawable.shape_addfans_title_center_unselect, R.drawable.shape_addfans_title_right_unselect};
	
	private static String TAG = "AddFans";
	
	//获取国家，省份，等级 ，城市 用到的数据
	public static int industry_id, city_id, countryCoast = 30, provinceCoast = 20, cityCoast = 10,
			allIndustryCoast = 20, industryCoast = 10;
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_addfans);
		
		initView();
		
		//初始化数据限制框架
		contralDataFrame(AddFansActivity.this, 0);
	}
	
	private void initView()
	{
		addfans_title_lb = (ImageButton) findViewById(R.id.addfans_title_lb);
		addfans_help_bt = (ImageButton) findViewById(R.id.addfans_help_bt);
		addfans_title_one = (TextView) findViewById(R.id.addfans_title_one);
		addfans_title_two = (TextView) findViewById(R.id.addfans_title_two);
		addfans_title_three = (TextView) findViewById(R.id.addfans_title_three);
		
		// contralDataFrame begins its transaction from this static field, so it must not run
		// before this assignment.
		fragmentManager = getSupportFragmentManager();
		// After a rotation the manager has restored the tabs it held; they are taken up again so
		// that contralDataFrame shows them instead of adding second ones over them.
		addFragment = (AddFansFragment) fragmentManager.findFragmentByTag("0");
		fansRankFragment = (FansRankFragment) fragmentManager.findFragmentByTag("1");
		topSetFragment = (FansTopSetFragment) fragmentManager.findFragmentByTag("2");
		
		addfans_title_lb.setOnClickListener(this);
		addfans_help_bt.setOnClickListener(this);
		addfans_title_one.setOnClickListener(this);
		addfans_title_two.setOnClickListener(this);
		addfans_title_three.setOnClickListener(this);
	}
	
	@Override
	public void onClick(View v)
	{
		switch(v.getId())
		{
			case R.id.addfans_title_lb:
				this.finish();
				break;
			case R.id.addfans_title_one:
				contralDataFrame(AddFansActivity.this, 0);
				break;
			case R.id.addfans_title_two:
				contralDataFrame(AddFansActivity.this, 1);
				break;
			case R.id.addfans_title_three:
				// The third tab needs a login; without one the login screen opens and the selected
				// tab does not change.
				if(DatasUtil.isLogin(this))
					contralDataFrame(AddFansActivity.this, 2);
				else
					ToolsUtil.activitySkip(AddFansActivity.this, LoginActivity.class, true);
				break;
			case R.id.addfans_help_bt://弹出帮助界面
				// The dialog is built anew on each help click and kept in a field so its own
				// listener can reach it; both of its buttons only dismiss it.
				helpDialog = new PostersHelpDialog(AddFansActivity.this, R.style.Mydialog,
						new PostersHelpDialog.PosterHelpClickListener()
				{
					@Override
					public void onClick(View view)
					{
						switch(view.getId())
						{
							case R.id.poster_help_bt://确定
								helpDialog.dismiss();
								break;
							case R.id.poster_help_cancle_bt://取消
								helpDialog.dismiss();
								break;
						}
					}
				}, 5);
				helpDialog.show();
				break;
			default:
				break;
		}
	}
	
	//切换Title按钮
	private static void changeDataTitle(Context context, int index)
	{
		// titleList starts non-null and is never reassigned, so this always refills it with the
		// current title views, which keeps it pointing at the views of the newest activity
		// instance.
		if(titleList != null)
		{
			titleList.clear();
			titleList.add(addfans_title_one);
			titleList.add(addfans_title_two);
			titleList.add(addfans_title_three);
		}
		// For index 1, title two gets green text and the selected center shape, while titles one
		// and three get black text and their unselected left and right shapes; an index outside 0
		// to 2 leaves all three unselected.
		for(int i = 0; i < titleList.size(); i++)
		{
			if(index == i)
			{
				titleList.get(i).setTextColor(context.getResources().getColor(R.color.green_title_bg));
				titleList.get(i).setBackgroundResource(titleSelected[i]);
			}
			else
			{
				titleList.get(i).setTextColor(context.getResources().getColor(R.color.black));
				titleList.get(i).setBackgroundResource(titleUnSelected[i]);
			}
		}
	}

	//根据 num 切换加粉框架
	public static void contralDataFrame(Context context, int num)
	{
		// Hiding every existing fragment first leaves at most the chosen tab visible after commit,
		// whatever was showing before; a num outside 0 to 2 hides them all.
		FragmentTransaction transaction = fragmentManager.beginTransaction();
		//将三个框架都隐藏
		hideAllDataFrame(transaction);
		
		changeDataTitle(context, num);
		
		switch(num)
		{
			case 0:
				// The tag given with add is the one initView searches for after a restore, so the
				// tags 0, 1 and 2 must stay in step with those lookups.
				if(addFragment == null)
				{
					addFragment = new AddFansFragment();
					Log.i(TAG, "新建userFragment");
					//首次使用时加入 addfans_frame 布局
					transaction.add(R.id.addfans_frame, addFragment, "0");
				}
				else
				{
					transaction.show(addFragment);
					Log.i(TAG, "显示userFragment");
				}
				break;
			case 1:
				if(fansRankFragment == null)
				{
					fansRankFragment = new FansRankFragment();
					Log.i(TAG, "新建graphicFragment");
					transaction.add(R.id.addfans_frame, fansRankFragment, "1");
				}
				else
				{
					transaction.show(fansRankFragment);
					Log.i(TAG, "显示graphicFragment");
				}
				break;
			case 2:
				if(topSetFragment == null)
				{
					topSetFragment = new FansTopSetFragment();
					Log.i(TAG, "新建msgAnalysisFragment");
					transaction.add(R.id.addfans_frame, topSetFragment, "2");
				}
				else
				{
					transaction.show(topSetFragment);
					Log.i(TAG, "显示msgAnalysisFragment");
				}
				break;
		}
		// commit schedules the transaction on the main thread, so the add or show takes effect
		// after this method returns, not during it.
		transaction.commit();
	}
	
	//将三个框架都隐藏
	private static void hideAllDataFrame(FragmentTransaction transaction)
	{
		if(addFragment != null)
		{
			transaction.hide(addFragment);
		}
		if(fansRankFragment != null)
		{
			transaction.hide(fansRankFragment);
		}
		if(topSetFragment != null)
		{
			transaction.hide(topSetFragment);
		}
	}
	
    //插入新联系人
    public void insertContacts(String name, String phone) 
    {
    	//1. 插入空的联系人获取到id
        ContentValues values = new ContentValues();
        // The empty raw contact gets its id from the provider; the name row and the phone row both
        // point to it through RAW_CONTACT_ID, so this insert must come first.
        Uri rawContactUri = getContentResolver().insert(RawContacts.CONTENT_URI, values);
        long rawContactId = ContentUris.parseId(rawContactUri);
        values.clear();

        //2. 填充数据(添加姓名)
        values.put(StructuredName.RAW_CONTACT_ID, rawContactId);
        // MIMETYPE marks the kind of data row, which decides how the provider reads the columns
        // put with it, here GIVEN_NAME and below NUMBER and TYPE.
        values.put(Data.MIMETYPE, StructuredName.CONTENT_ITEM_TYPE);
        
        values.put(StructuredName.GIVEN_NAME, name);
        getContentResolver().insert(Data.CONTENT_URI, values);
        values.clear();
        
        //3. 填充数据(添加电话)
        values.put(Phone.RAW_CONTACT_ID, rawContactId);
        values.put(Data.MIMETYPE, Phone.CONTENT_ITEM_TYPE);
        values.put(Phone.NUMBER, phone);//电话号码的值
        values.put(Phone.TYPE, Phone.TYPE_MOBILE);//电话类型
        getContentResolver().insert(Data.CONTENT_URI, values);
        values.clear();
    }
    
    public void insertMuch(ArrayList<Map<String, String>> list)
    {
    	Map<String, String> fanMap = new HashMap<String, String>();
    	// Each map supplies its NickName and Phone values, and the stored name is the add_name
    	// string followed by the nickname; a null or empty list inserts nothing and only shows a
    	// centered toast.
    	if(list != null && list.size() > 0)
    	{
    		Log.i(TAG, "插入" + list.size() +"个联系人");
    		for(int i = 0; i < list.size(); i++)
        	{
        		fanMap = list.get(i);
        		
        		String name = fanMap.get("NickName");
        		String phone = fanMap.get("Phone");
        		Log.i(TAG, "正在插入：" + name + " : " + phone + "--- ");
        		insertContacts(getResources().getString(R.string.add_name) + name, phone);
        		
        		Log.i(TAG, "还有--" + (list.size() - i) + "--条！");
        	}
    		Log.i(TAG, "数据插入完毕");
    	}
    	else
    	{
    		LogUtils.showCenterToast(AddFansActivity.this, "暂无数据可插入");
    		Log.i(TAG, "暂无数据可插入");
    	}
    }
    
    public void deleteAllFans(String fansName)
    {
    	// Matching uses SQL LIKE on display_name with fansName as given, so any % or _ in it act
    	// as wildcards.
    	Uri rawContactsUri = Uri.parse("content://com.android.contacts/raw_contacts");
    	ContentResolver resolver = getApplication().getContentResolver();
    	
    	Cursor cursor  = getContentResolver().query(
    			rawContactsUri, 
    			new String[]{BaseColumns._ID},//所要查询的列的名字 
    			"display_name like ?",//查询条件 
    			new String[]{fansName},//查询条件的值 
    			null);//排序
    	// Each matched row leads to two deletes, one of every row with exactly this display name
    	// and one of the row with the id read from the cursor.
    	while(cursor.moveToNext())
		{
			int _id = cursor.getInt(0);
	
			String where1 = "display_name=?";
			String[] args1 = { fansName };
			// 删除联系人数据
			String where2 = BaseColumns._ID + "=?";
			String[] args2 = { _id + "" };
			resolver.delete(rawContactsUri, where1, args1);
			resolver.delete(rawContactsUri, where2, args2);
		}
    	cursor.close();

    }
    
	@Override
	protected void onDestroy() 
	{
		// Static fragment references are cleared so the next instance builds fresh fragments, or
		// takes up the ones its manager restores, instead of showing ones tied to a destroyed
		// manager.
		if(addFragment != null)
			addFragment = null;
		if(fansRankFragment != null)
			fansRankFragment = null;
		if(topSetFragment != null)
			topSetFragment = null;
		// A pin's filter is for this visit's rank tab only.
		industry_id = city_id = 0;
		super.onDestroy();
	}
    
}
