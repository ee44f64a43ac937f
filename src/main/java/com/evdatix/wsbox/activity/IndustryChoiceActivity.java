/*
 * Shows a grid of industries from IndustryArray.getIndustryList() through Industry2Adapter.
 * Tapping a cell saves that industry's name and id into the "CashInfo" preferences and closes the
 * screen. The back button closes the screen without saving anything. The click handler looks up
 * the chosen Industry in the adapter's own list by grid position, so the grid and that list must
 * stay in the same order.
 */
package com.evdatix.wsbox.activity;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageButton;

import com.evdatix.wsbox.adapter.Industry2Adapter;
import com.evdatix.wsbox.bean.Industry;
import com.evdatix.wsbox.util.IndustryArray;
import com.evdatix.wssucaik.R;

/**
 * 行业选择界面：选择后将行业信息存入缓存
 */
public class IndustryChoiceActivity extends Activity implements View.OnClickListener {

    private ImageButton industry_choice_lb;
    private GridView industry_gridView;
    private Industry2Adapter industryAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_industry_choice);

        initView();
    }

    private void initView() {
        industry_choice_lb = (ImageButton) findViewById(R.id.industry_choice_lb);
        industry_gridView = (GridView) findViewById(R.id.industry_gridView);

        industryAdapter = new Industry2Adapter(this, IndustryArray.getIndustryList(),true);
        industry_gridView.setAdapter(industryAdapter);

        industry_gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Log.i("Test", "parent:" + parent + "--view:" + view + "position:" + position + "--id:" + id);
                // This log also indexes IndustryArray.industry_id and industry_name by the grid
                // position, so those arrays must be at least as long as the adapter's list and in
                // the same order.
                Log.i("Test2", "点击位置"+position+"点击内容的ID："+IndustryArray.industry_id[position]+"点击内容的Name："+IndustryArray.industry_name[position]);
                Industry industry = industryAdapter.list.get(position);
                storeIndustryData(industry);
                // commit() in storeIndustryData has already returned here, so the choice is
                // written before the screen closes.
                IndustryChoiceActivity.this.finish();
            }
        });

        industry_choice_lb.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.industry_choice_lb:
                IndustryChoiceActivity.this.finish();
                break;
            default:
                break;
        }
    }

    /**
     * Writes to two keys, "Industry" and "Industry_Id"; picking again overwrites both with the new
     * choice.
     */
    public void storeIndustryData(Industry industry) {
        final SharedPreferences cashInfo = getSharedPreferences("CashInfo", Activity.MODE_PRIVATE);

        String industry_name = industry.getName();
        int industry_id = industry.getId();

        SharedPreferences.Editor editor = cashInfo.edit();
        editor.putString("Industry", industry_name);
        // The id is stored as text, for example id 7 becomes "7", so readers must parse it back to
        // an int.
        editor.putString("Industry_Id", industry_id + "");
        Log.i("PersonInfo", "行业信息已存入缓存中：" + "industry_name" + industry_name + "--id--" + industry_id);
        // commit() writes synchronously and returns only after the values are stored, unlike
        // apply().
        editor.commit();
    }
}
