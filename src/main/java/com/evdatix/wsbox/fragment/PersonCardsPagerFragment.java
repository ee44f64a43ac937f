/*
 * Holds a horizontally paged list of person cards that opens at a chosen index. newInstance packs
 * the card list and start index into the argument bundle under "userDatas" and "position".
 * onCreate reads them back, and onCreateView hands the list to a CardsFragmentPagerAdapter on the
 * child fragment manager and moves the pager to that index. The fragment acts as its own
 * page-change listener.
 */
package com.evdatix.wsbox.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.evdatix.wsbox.adapter.CardsFragmentPagerAdapter;
import com.evdatix.wsbox.bean.PersonCard;
import com.evdatix.wssucaik.R;

import java.util.ArrayList;

/**
 * Cards的碎片
 *
 */
public class PersonCardsPagerFragment extends Fragment implements ViewPager.OnPageChangeListener{
    private ViewPager viewPager;
    private CardsFragmentPagerAdapter pagerAdapter;
    /**
     * Set only in onCreate, and only when arguments exist; onCreateView passes it to the adapter
     * as is, so without arguments the adapter receives null.
     */
    private ArrayList<PersonCard> datas;
    /**
     * Start page index; it stays 0 when no arguments were given.
     */
    private int position;
    public PersonCardsPagerFragment() {
        // Required empty public constructor
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            position = getArguments().getInt("position");
            datas = getArguments().getParcelableArrayList("userDatas");
            // position must be a valid index into datas or get throws; a null entry at that index
            // skips the switch.
            PersonCard user = datas.get(position);
            if (user!=null){
                int type = user.getCardType();
                // Card types 1 to 5 each call newInstance on the matching PersonCardSelfFragment
                // class with the last flag true; any other type value falls back to the type-1
                // class.
                switch (type){
                    case 1:
                        PersonCardSelfFragment1.newInstance(user, null, null, true);
                        break;
                    case 2:
                        PersonCardSelfFragment2.newInstance(user, null, null, true);
                        break;
                    case 3:
                        PersonCardSelfFragment3.newInstance(user, null, null, true);
                        break;
                    case 4:
                        PersonCardSelfFragment4.newInstance(user, null, null, true);
                        break;
                    case 5:
                        PersonCardSelfFragment5.newInstance(user, null, null, true);
                        break;
                    default:
                        PersonCardSelfFragment1.newInstance(user, null, null, true);
                        break;
                }
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflating with a null parent means the root view takes no layout params from the
        // container.
        View view = inflater.inflate(R.layout.fragment_person_cards_pager, null);
        viewPager = (ViewPager) view.findViewById(R.id.person_cards_list_viewpager);
        // The child fragment manager ties the adapter's pages to this fragment's own lifecycle
        // rather than the activity's.
        pagerAdapter = new CardsFragmentPagerAdapter(getChildFragmentManager(), datas);
        viewPager.setAdapter(pagerAdapter);
        // Called after setAdapter, because setCurrentItem needs the adapter's page count to place
        // the pager.
        viewPager.setCurrentItem(position);
        // The three listener callbacks below have empty bodies, so page changes have no effect
        // here.
        viewPager.setOnPageChangeListener(this);
        return view;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }


    /**
     * @return A new instance of fragment PersonCardsPagerFragment.
     */
    public static PersonCardsPagerFragment newInstance(ArrayList<PersonCard> datas, int position) {
        // Arguments travel in a bundle rather than constructor parameters, so they survive the
        // framework recreating the fragment through the empty constructor.
        PersonCardsPagerFragment pagerFragment = new PersonCardsPagerFragment();
        Bundle bundle = new Bundle();
        bundle.putParcelableArrayList("userDatas", datas);
        bundle.putInt("position", position);
        pagerFragment.setArguments(bundle);
        return pagerFragment;
    }
}
