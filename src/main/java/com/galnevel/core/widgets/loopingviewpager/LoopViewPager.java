package com.galnevel.core.widgets.loopingviewpager;

import android.content.Context;
import android.database.DataSetObserver;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.ViewGroup;

/**
 * A ViewPager that wraps around at both ends: after the last page comes the first again, and
 * before the first the last. The adapter given to {@link #setAdapter} is shown with one extra
 * page at each end (a copy of the last page before the first, a copy of the first after the last);
 * when the pager comes to rest on one of those copies it jumps, without animation, to the real
 * page. Positions seen through getCurrentItem / setCurrentItem are the pager's own, so moving to
 * getCurrentItem() + 1 always goes on to the next page. With fewer than two pages nothing is
 * added.
 */
public class LoopViewPager extends ViewPager {

    public LoopViewPager(Context context) {
        super(context);
        init();
    }

    public LoopViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        addOnPageChangeListener(new SimpleOnPageChangeListener() {
            private int scrollState = SCROLL_STATE_IDLE;

            @Override
            public void onPageSelected(int position) {
                // A move without animation never leaves the idle state, so the move off a copy is
                // made here, once the pager has arrived (hence posted). An animated move is left
                // to the idle state at its end.
                post(new Runnable() {
                    @Override
                    public void run() {
                        if (scrollState == SCROLL_STATE_IDLE) {
                            leaveEndCopy();
                        }
                    }
                });
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                scrollState = state;
                if (state == SCROLL_STATE_IDLE) {
                    leaveEndCopy();
                }
            }
        });
    }

    /**
     * When the pager rests on one of the end copies, moves it to the real page, without
     * animation.
     */
    private void leaveEndCopy() {
        PagerAdapter adapter = getAdapter();
        if (!(adapter instanceof LoopPagerAdapter)) {
            return;
        }
        LoopPagerAdapter loopAdapter = (LoopPagerAdapter) adapter;
        if (!loopAdapter.hasEndCopies()) {
            return;
        }
        int current = getCurrentItem();
        if (current == 0) {
            setCurrentItem(loopAdapter.getRealCount(), false);
        } else if (current == loopAdapter.getCount() - 1) {
            setCurrentItem(1, false);
        }
    }

    @Override
    public void setAdapter(PagerAdapter adapter) {
        PagerAdapter old = getAdapter();
        if (old instanceof LoopPagerAdapter) {
            ((LoopPagerAdapter) old).detach();
        }
        if (adapter == null) {
            super.setAdapter(null);
            return;
        }
        LoopPagerAdapter loopAdapter = new LoopPagerAdapter(adapter);
        super.setAdapter(loopAdapter);
        if (loopAdapter.hasEndCopies()) {
            setCurrentItem(1, false);
        }
    }

    /**
     * Shows the real adapter's pages with a copy of the last page in front and a copy of the
     * first page behind, once there are at least two pages.
     */
    private static class LoopPagerAdapter extends PagerAdapter {

        private final PagerAdapter realAdapter;
        private final DataSetObserver observer = new DataSetObserver() {
            @Override
            public void onChanged() {
                notifyDataSetChanged();
            }
        };

        LoopPagerAdapter(PagerAdapter realAdapter) {
            this.realAdapter = realAdapter;
            realAdapter.registerDataSetObserver(observer);
        }

        void detach() {
            realAdapter.unregisterDataSetObserver(observer);
        }

        int getRealCount() {
            return realAdapter.getCount();
        }

        boolean hasEndCopies() {
            return getRealCount() > 1;
        }

        private int toRealPosition(int position) {
            if (!hasEndCopies()) {
                return position;
            }
            int realCount = getRealCount();
            return (position - 1 + realCount) % realCount;
        }

        @Override
        public int getCount() {
            return hasEndCopies() ? getRealCount() + 2 : getRealCount();
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            return realAdapter.instantiateItem(container, toRealPosition(position));
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            realAdapter.destroyItem(container, toRealPosition(position), object);
        }

        @Override
        public void setPrimaryItem(ViewGroup container, int position, Object object) {
            realAdapter.setPrimaryItem(container, toRealPosition(position), object);
        }

        @Override
        public void startUpdate(ViewGroup container) {
            realAdapter.startUpdate(container);
        }

        @Override
        public void finishUpdate(ViewGroup container) {
            realAdapter.finishUpdate(container);
        }

        @Override
        public boolean isViewFromObject(android.view.View view, Object object) {
            return realAdapter.isViewFromObject(view, object);
        }

        @Override
        public int getItemPosition(Object object) {
            int position = realAdapter.getItemPosition(object);
            if (position == POSITION_NONE || position == POSITION_UNCHANGED) {
                return position;
            }
            return hasEndCopies() ? position + 1 : position;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return realAdapter.getPageTitle(toRealPosition(position));
        }

        @Override
        public Parcelable saveState() {
            return realAdapter.saveState();
        }

        @Override
        public void restoreState(Parcelable state, ClassLoader loader) {
            realAdapter.restoreState(state, loader);
        }
    }
}
