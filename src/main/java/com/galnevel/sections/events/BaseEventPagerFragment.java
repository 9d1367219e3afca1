/*
 * Shows a two-page swipeable events screen. onCreate reads HomeTabData from the fragment
 * arguments, and onCreateView inflates the layout, links the TabLayout to the ViewPager and
 * attaches an adapter. The adapter builds one EventsFragmentNew per page and gives each the same
 * tab data plus a flag that is true only for the first page. Page 0 is titled "Upcoming" and page
 * 1 "Past".
 */
package com.galnevel.sections.events;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.galnevel.client.BaseFragment;
import com.galnevel.client.R;
import com.galnevel.datamodel.entities.HomeTabData;

public class BaseEventPagerFragment extends BaseFragment {
    private HomeTabData homeTabData;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getArguments() is dereferenced directly, so the fragment must be created with an
        // arguments bundle or this line throws a NullPointerException.
        homeTabData = getArguments().getParcelable("HOME_TAB_DATA");
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.events_base_fragment, container, false);
        ViewPager eventPager = rootView.findViewById(R.id.eventPager);
        TabLayout tabLayout = rootView.findViewById(R.id.eventPagerTab);
        tabLayout.setupWithViewPager(eventPager);
        // The child fragment manager nests the page fragments under this fragment, so they follow
        // its lifecycle.
        eventPager.setAdapter(new EventPagerAdapter(getChildFragmentManager(), homeTabData));
        return rootView;
    }

    private static class EventPagerAdapter extends FragmentStatePagerAdapter {
        private HomeTabData homeTabData;

        public EventPagerAdapter(FragmentManager fm, HomeTabData homeTabData) {
            super(fm);
            this.homeTabData = homeTabData;
        }

        @Override
        public Fragment getItem(int position) {
            // Position 0 passes true and position 1 passes false, in step with the titles from
            // getPageTitle.
            return EventsFragmentNew.getInstance(homeTabData, position == 0);
        }

        @Override
        public int getCount() {
            // The page count is fixed, so positions are only ever 0 or 1.
            return 2;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return position == 0 ? "Upcoming" : "Past";
        }
    }
}
