package com.evdatix.wsbox.fragment;

import android.support.v4.app.Fragment;

/**
 * 交流页（MainActivity.changeFrame(1)），目前没有入口
 */
public class InterflowFragment extends Fragment {
}
