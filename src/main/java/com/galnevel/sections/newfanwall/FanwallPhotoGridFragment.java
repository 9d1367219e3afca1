/*
 * Shows fan-wall photos in a four-column grid of square cells, loaded page by page through
 * FanwallController, with pull-to-refresh and a local broadcast that also refreshes. All fetched
 * pages go into the shared photoDataList. Both adapters and the click handler read from that list.
 * A successful fetch appends to it, and onRefresh clears it and sets lastPostId back to -1 before
 * fetching again. requestGeneration marks each request so that only the newest callback applies
 * its result, and isLoading stops the scroll listener from starting another page while one is
 * pending. Tapping a cell copies the list into a Bundle and opens FanWallGalleryFragment at that
 * position.
 */
package com.galnevel.sections.newfanwall;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.galnevel.client.BaseFragment;
import com.galnevel.client.R;
import com.galnevel.client.RootActionController;
import com.galnevel.core.util.sfCallback;
import com.galnevel.core.widgets.SpacesItemDecoration;
import com.galnevel.datamodel.entities.FanPostDataModel;
import com.galnevel.sections.newfanwall.helper.FanwallController;
import com.galnevel.utilities.Utility;

import java.util.ArrayList;

public class FanwallPhotoGridFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener {

    /**
     * The one backing store for both adapters and the click handler; successful fetches add to it,
     * while refresh and the addAll methods clear it.
     */
    private final ArrayList<FanPostDataModel> photoDataList = new ArrayList<>();
    private PostPhotoAdapter imageGridAdapter;
    private SwipeRefreshLayout swipeRefreshLayout;
    private TextView tvNoData;
    /**
     * Paging cursor sent with each fetch: -1 asks for the first page, otherwise it holds the id of
     * the last loaded post.
     */
    private int lastPostId = -1;
    /**
     * Goes up by one for each request; a callback whose captured value no longer matches is stale
     * and returns without acting.
     */
    private int requestGeneration = 0;
    /**
     * Set when a request starts and cleared only by the current generation's callback, so a stale
     * reply cannot re-enable paging early.
     */
    private boolean isLoading = false;
    private String tabID;
    private LinearLayoutManager layoutManager;
    /**
     * Side length in pixels of each square cell, also used as the requested thumbnail size.
     */
    private int displayIconWidth;
    private RecyclerView mRecyclerView;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Requests the first page (lastPostId -1) as soon as the fragment is created.
        callFanPostPhotoDataAPI();
    }

    private void callFanPostPhotoDataAPI() {

        isLoading = true;
        // Example: if refresh raises the counter from 3 to 4 while request 3 is still pending,
        // request 3's callbacks see 3 != 4 and leave the list, isLoading and the spinner alone.
        final int generation = ++requestGeneration;
        FanwallController.apiFetchFanWallPhotoData(mActivity, lastPostId, new sfCallback() {
            @Override
            public void onSuccess(Object response) {
                if (generation != requestGeneration) {
                    return;
                }
                isLoading = false;
                ArrayList<FanPostDataModel> fanWallDataList = (ArrayList<FanPostDataModel>) response;
                // An empty page shows the no-data text only when nothing has been loaded at all;
                // an empty later page just adds nothing.
                if (fanWallDataList.size() > 0) {
                    tvNoData.setVisibility(View.GONE);
                    // Appends in arrival order, so pages build up; notifyDataSetChanged rebinds
                    // the whole grid.
                    photoDataList.addAll(fanWallDataList);
                    imageGridAdapter.notifyDataSetChanged();
                } else {
                    if (photoDataList.size() < 1) {
                        tvNoData.setVisibility(View.VISIBLE);
                    }
                }
                swipeRefreshLayout.setRefreshing(false);
            }

            @Override
            public void onFailure(Object error) {
                if (generation != requestGeneration) {
                    return;
                }
                // Failure keeps the loaded items, so reaching the end again retries with the same
                // cursor.
                isLoading = false;
                swipeRefreshLayout.setRefreshing(false);
            }
        });

    }

    @Override
    public void onRefresh() {
        // Clears the grid and resets the cursor; the next call raises requestGeneration, so any
        // page still pending from before is thrown away.
        photoDataList.clear();
        imageGridAdapter.notifyDataSetChanged();
        lastPostId = -1;
        callFanPostPhotoDataAPI();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fanwall_photo_layout, container, false);
        initUi();
        return rootView;
    }

    private void initUi() {
        Display display = mActivity.getWindowManager().getDefaultDisplay();
        // Integer division, e.g. a 1080 px wide display gives 270 px cells.
        displayIconWidth = display.getWidth() / 4;
        swipeRefreshLayout = (SwipeRefreshLayout) rootView.findViewById(R.id.swipe_refresh_layout);
        tvNoData = (TextView) rootView.findViewById(R.id.tvNoData);
        imageGridAdapter = new PostPhotoAdapter();
        mRecyclerView = (RecyclerView) rootView.findViewById(R.id.fanwall_recycler);
        // Four columns match the width / 4 cell size. GridLayoutManager extends
        // LinearLayoutManager, which lets the field hold it and call
        // findLastCompletelyVisibleItemPosition.
        layoutManager = new GridLayoutManager(mActivity, 4);
        mRecyclerView.setLayoutManager(layoutManager);
        mRecyclerView.setAdapter(imageGridAdapter);
        mRecyclerView.addItemDecoration(new SpacesItemDecoration(8));
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Load the next page once the last item is fully visible
                if (!isLoading && photoDataList.size() > 0 && layoutManager.findLastCompletelyVisibleItemPosition() == (imageGridAdapter.getItemCount() - 1)) {
                    // The size check keeps get(size - 1) in range. Example: with 20 items and
                    // position 19 fully visible, the item count is 20, so the next request uses
                    // the 20th post's id as the cursor.
                    lastPostId = (photoDataList.get(photoDataList.size() - 1)).getId();
                    callFanPostPhotoDataAPI();
                }
            }
        });
    }

    @Override
    protected void updateTopBarImageAndTitleVisibility() {

    }

    @Override
    public void updateActivityView() {

    }

    @Override
    public void addObservers() {
        // The refresh listener is attached here rather than in initUi, so pull-to-refresh works
        // only after addObservers has run.
        swipeRefreshLayout.setOnRefreshListener(this);
        // The filter lists only the refreshed action, so that is the one case in the receiver this
        // registration can deliver.
        LocalBroadcastManager.getInstance(mActivity).registerReceiver(broadcastReceiver, new IntentFilter("BCAST_FANWALL_REFRESHED"));
    }

    @Override
    public void removeObservers() {
        // Pairs with addObservers; after this, refresh broadcasts no longer reach the fragment.
        LocalBroadcastManager.getInstance(mActivity).unregisterReceiver(broadcastReceiver);
    }

    BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Switches on the action string; the cases other than the refreshed one do nothing in
            // the data flow.
            switch (intent.getAction()) {
                case "BCAST_FANWALL_FETCH_START":
                    break;
                case "BCAST_FANWALL_REFRESHED":
                    onRefresh();
                    break;
                case "BCAST_FANWALL_FETCH_COMPLETE":
                    photoDataList.clear();
                    photoDataList.addAll(photoDataList);
                    imageGridAdapter.notifyDataSetChanged();
                    break;
                case "BCAST_FANWALL_FETCH_FAILED_WITH_ERROR":
                    break;
                case "BCAST_FANWALL_FETCH_FAILED_WITH_NO_DATA":
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * BaseAdapter over the same shared list; it inflates a new cell on each getView call and loads
     * its thumbnail with Glide. The stored context is not used by getView, which uses mActivity.
     */
    public class ImageGridAdapter extends BaseAdapter {

        Context context;

        ImageGridAdapter(Context context) {
            this.context = context;
        }

        public int getCount() {
            return photoDataList.size();
        }

        public FanPostDataModel getItem(final int i) {
            return photoDataList.get(i);
        }

        public long getItemId(final int i) {
            return i;
        }


        /**
         * Replaces the whole shared list rather than appending, then notifies this adapter.
         */
        public void addAll(final ArrayList<FanPostDataModel> list) {
            photoDataList.clear();
            photoDataList.addAll(list);
            notifyDataSetChanged();
        }

        public View getView(final int position, final View convertView, final ViewGroup viewGroup) {


            final FanPostDataModel photoDataModel = photoDataList.get(position);

            final View cv = LayoutInflater.from(mActivity).inflate(R.layout.photo_item, null);
            final ImageView menuImage = (ImageView) cv.findViewById(R.id.menu_image);
            // Forces the image to a square of displayIconWidth on each side so cells line up in
            // the grid.
            menuImage.setLayoutParams(new RelativeLayout.LayoutParams(displayIconWidth,
                    displayIconWidth));
            // Asks for a thumbnail URL sized to the cell rather than the full image.
            String newUrl = Utility.getSquareImageThumbPhotoURL(photoDataModel.getImg(),displayIconWidth,displayIconWidth);
            // Glide is tied to the fragment's lifecycle. It shows a 0.1-scale thumbnail first,
            // uses the same drawable as placeholder and error image, and caches all versions on
            // disk.
            Glide.with(FanwallPhotoGridFragment.this)
                    .load(newUrl)
                    .thumbnail(0.1f)
                    .apply(new RequestOptions()
                            .error(R.drawable.no_image_logo)
                            .placeholder(R.drawable.no_image_logo)
                            .diskCacheStrategy(DiskCacheStrategy.ALL)
                    )
                    .into(menuImage);

            return cv;
        }



    }

    /**
     * RecyclerView adapter set on the grid; cells are sized once when created, and binding only
     * swaps the image URL.
     */
    public class PostPhotoAdapter extends RecyclerView.Adapter<PostPhotoAdapter.PostPhotoViewHolder> {


        @Override
        public PostPhotoViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
            final View cv = LayoutInflater.from(mActivity).inflate(R.layout.photo_item, null);
            final ImageView menuImage = (ImageView) cv.findViewById(R.id.menu_image);
            menuImage.setLayoutParams(new RelativeLayout.LayoutParams(displayIconWidth,
                    displayIconWidth));
            return new PostPhotoViewHolder(cv);
        }

        @Override
        public void onBindViewHolder(PostPhotoViewHolder holder, int position) {
            // Reads directly from the shared list, so any change to it has to be followed by a
            // notify call to keep positions valid.
            String imgUrl  = photoDataList.get(position).getImg();
            String newImgUrl = Utility.getSquareImageThumbPhotoURL(imgUrl,displayIconWidth,displayIconWidth);
            Glide.with(FanwallPhotoGridFragment.this)
                    .load(newImgUrl)
                    .thumbnail(0.1f)
                    .apply(new RequestOptions()
                            .error(R.drawable.no_image_logo)
                            .placeholder(R.drawable.no_image_logo)
                            .diskCacheStrategy(DiskCacheStrategy.ALL)
                    )
                    .into(holder.ivPhoto);
        }

        /**
         * Replaces the contents, like the BaseAdapter version, instead of adding a page.
         */
        public void addAll(final ArrayList<FanPostDataModel> list) {
            photoDataList.clear();
            photoDataList.addAll(list);
            notifyDataSetChanged();
        }

        @Override
        public int getItemCount() {
            return photoDataList.size();
        }

        public class PostPhotoViewHolder extends RecyclerView.ViewHolder {
            private final ImageView ivPhoto;

            public PostPhotoViewHolder(View itemView) {
                super(itemView);
                ivPhoto = (ImageView) itemView.findViewById(R.id.menu_image);
                ivPhoto.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // getAdapterPosition returns NO_POSITION while the item is being removed
                        // or rebound, for example just after a refresh cleared the list; such a
                        // tap is ignored.
                        int position = getAdapterPosition();
                        if (position == RecyclerView.NO_POSITION)
                            return;
                        ArrayList<FanPostDataModel> arr = new ArrayList<>();
                        // The copy gives the next screen a snapshot that later clears or appended
                        // pages here do not change.
                        arr.addAll(photoDataList);
                        // The bundle carries the tab id, the list snapshot, the tapped position
                        // and the current title to the child screen.
                        Bundle bundle = new Bundle();
                        bundle.putString("TabID", tabID);
                        bundle.putParcelableArrayList("PROPERTY_PHOTO_PHOTOLIST", arr);
                        bundle.putInt("POSITION", position);
                        bundle.putString("heading", mActivity.layoutHelper.getTitle());
                        RootActionController.openChildScreen(mActivity,bundle,FanWallGalleryFragment.class);
                    }
                });
            }
        }
    }
}
