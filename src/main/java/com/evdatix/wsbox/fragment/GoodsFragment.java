package com.evdatix.wsbox.fragment;

import android.support.v4.app.Fragment;

/**
 * 商品页（MainActivity.changeFrame(2)），目前没有入口
 */
public class GoodsFragment extends Fragment {
}
