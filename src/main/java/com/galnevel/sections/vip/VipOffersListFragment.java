/*
 * Lists the VIP offers of one tab in a vertical RecyclerView held inside a SwipeRefreshLayout
 * whose pull gesture is turned off. The constructor or onCreate fills the shared offerItems list.
 * onCreateView inflates the layout, and initView then builds the layout manager, adapter and
 * spacing. The inner adapter reads offerItems by position for every row: it binds the name and
 * short description, loads the icon with Glide, and stores the row position as the view tag. A tap
 * reads that tag back and opens an OfferDescriptionDialogue for the matching offer.
 */
package com.galnevel.sections.vip;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.galnevel.client.BaseFragment;
import com.galnevel.client.R;
import com.galnevel.datamodel.entities.LocationDataModel;
import com.galnevel.sections.vip.entity.OfferItem;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows the VIP offers for one tab. The items are copied from VIPController once, in the
 * constructor (or in onCreate for a fragment the system rebuilt), so later changes there are not
 * reflected until a new fragment is built.
 */
public class VipOffersListFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener {
    private static String TAG = VipOffersListFragment.class.getSimpleName();

    /**
     * The constructor and onCreate test the literals 0 and 1 rather than these fields, so these
     * values must stay 0 and 1 for the tabs to load the right list.
     */
    public static int TAB_TYPE_PRIVILEGE = 0;  // PRIVILEGES
    public static int TAB_TYPE_DISCOUNT = 1;  // DISCOUNTS
    /**
     * Holds 0 or 1 once set. A rebuilt fragment whose arguments lack the key reads 0, which is
     * privileges.
     */
    private int TAB_TYPE;


    private LinearLayoutManager layoutManager;
    private SwipeRefreshLayout swipeRefreshLayout;
    private RecyclerView mRecyclerView;
    private boolean isRefreshed;

    /**
     * Created empty rather than null, so the isEmpty test in onCreate works and the adapter
     * reports zero rows until items are added.
     */
    private List<OfferItem> offerItems = new ArrayList<>();
    private VipPromotionsAdapter mAdapter;

    public VipOffersListFragment() {
    }

    /**
     * Any tabType other than 0 or 1 falls back to privileges (0), so exactly one of the two lists
     * below is always loaded. The tab is kept in the arguments for a fragment the system rebuilds.
     */
    public VipOffersListFragment(int tabType) {
        if (tabType == 0 || tabType == 1) {
            this.TAB_TYPE = tabType;
        } else {
            this.TAB_TYPE = 0;
        }

        // Clearing first guarantees the list holds only the chosen tab's items.
        offerItems.clear();
        if (this.TAB_TYPE == 0) {
            offerItems.addAll(VIPController.getPrivilegeItems());
        } else if (this.TAB_TYPE == 1) {
            offerItems.addAll(VIPController.getDiscountItems());
        }
        Bundle args = new Bundle();
        // The key "tabType" must match the one read back in onCreate.
        args.putInt("tabType", this.TAB_TYPE);
        setArguments(args);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A fragment the system rebuilt through the no-argument constructor loads its tab's list
        // here.
        if (offerItems.isEmpty() && getArguments() != null) {
            TAB_TYPE = getArguments().getInt("tabType");
            // Any stored value other than 0 selects discounts here, so the ternary always loads
            // one list.
            offerItems.addAll(TAB_TYPE == 0 ? VIPController.getPrivilegeItems() : VIPController.getDiscountItems());
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflating with a null parent means the layout root's layout_* attributes are not
        // applied. The result goes into the inherited rootView, which initView reads.
        rootView = inflater.inflate(R.layout.layout_generic_list_with_swipe_refresh, null);
        initView();
        return rootView;
    }

    /**
     * Order matters: swipeRefreshLayout must be found before setSwipeBusy dereferences it, and
     * mRecyclerView before resetRecyclerView configures it.
     */
    private void initView() {
        swipeRefreshLayout = (SwipeRefreshLayout) rootView.findViewById(R.id.layout_generic_list_swipe_refresh);
        // While disabled, the pull gesture never fires, so onRefresh is not reached from the UI.
        swipeRefreshLayout.setEnabled(false);  // refreshing not required
        setSwipeBusy(false);
        mRecyclerView = (RecyclerView) rootView.findViewById(R.id.layout_generic_list_recycler);
        resetRecyclerView();
    }

    private void resetRecyclerView() {
        // Gives each row an 8 px offset at the bottom, left and right. On every draw pass it also
        // sets the list's own padding to 8/8/8/0. The values are raw pixels, not density-scaled.
        final RecyclerView.ItemDecoration itemDecoration = new RecyclerView.ItemDecoration() {
            int left = (8);
            int top = (8);
            int right = (8);

            @Override
            public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
                super.onDraw(c, parent, state);
                parent.setPadding(left, top, right, 0);
            }

            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                outRect.bottom = 8;
                outRect.left = 8;
                outRect.right = 8;
            }
        };

        // Vertical and not reversed, so position 0 is at the top. Using mActivity requires the
        // fragment to be attached, which holds during onCreateView.
        layoutManager = new LinearLayoutManager(mActivity, RecyclerView.VERTICAL, false);
        mRecyclerView.setLayoutManager(layoutManager);
        mAdapter = new VipPromotionsAdapter();
        mRecyclerView.setAdapter(mAdapter);
        mRecyclerView.addItemDecoration(itemDecoration);
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                layoutManager.findLastCompletelyVisibleItemPosition();

                mAdapter.getItemCount();
            }
        });
    }

    /**
     * For true, the spinner change is posted to the view's message queue so it applies once the
     * view is ready. For false, the change happens at once and isRefreshed is also cleared.
     */
    private void setSwipeBusy(boolean flag) {
        if (flag) {
            swipeRefreshLayout.post(new Runnable() {
                @Override
                public void run() {
                    swipeRefreshLayout.setRefreshing(true);
                }
            });
        } else {
            swipeRefreshLayout.setRefreshing(false);
            isRefreshed = false;
        }
    }

    @Override
    protected void updateTopBarImageAndTitleVisibility() {
        super.updateTopBarImageAndTitleVisibility();
        mActivity.layoutHelper.showTopBarTitle();
    }

    @Override
    public void updateActivityView() {

    }

    @Override
    public void onRefresh() {

    }

    /**
     * Serves as both adapter and the single click listener shared by all rows. Its row count and
     * contents come straight from the enclosing fragment's offerItems.
     */
    private class VipPromotionsAdapter extends RecyclerView.Adapter<PromotionViewHolder> implements View.OnClickListener {

        @Override
        public PromotionViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            final Context context = parent.getContext();
            final View view = LayoutInflater.from(context).inflate(R.layout.row_vip_priv_disc, parent, false);
            return new PromotionViewHolder(view);
        }

        @Override
        public void onBindViewHolder(PromotionViewHolder holder, int position) {
            holder.tvName.setText(offerItems.get(position).getOfferName());    // offer name
            holder.tvLabel.setText(offerItems.get(position).getShortDescription());
            // The tag is the position at bind time, and onClick uses it to pick the offer.
            holder.itemView.setTag(position);
            holder.itemView.setOnClickListener(this);

            // Ties the load to this fragment's lifecycle, so pending requests stop when it is
            // destroyed. A failed load shows no_image_wide, and DiskCacheStrategy.ALL caches both
            // the source and the resized image on disk.
            Glide.with(VipOffersListFragment.this)
                    .load(offerItems.get(position).getIcon())
                    .apply(new RequestOptions().error(R.drawable.no_image_wide)
                            .diskCacheStrategy(DiskCacheStrategy.ALL)
                    )
                    .into(holder.imageView);
        }

        @Override
        public int getItemCount() {
            return offerItems.size();
        }

        @Override
        public void onClick(View v) {
            // If the tag is missing or not an Integer, the cast throws and the trace is printed.
            // The position stays 0, so the first offer opens when the list is not empty.
            int offerItemPosition = 0;
            try {
                offerItemPosition = (int) v.getTag();

            } catch (Exception ex) {
                ex.printStackTrace();
            }

            // The range check keeps get() within the list. For example, a tag of 3 with only 2
            // items opens nothing.
            if (offerItemPosition >= 0 && offerItemPosition < offerItems.size()) {
                showInformationDialog(offerItems.get(offerItemPosition), null);
            }
        }

        /**
         * Called from onClick with a null location. The dialog is shown through the activity's
         * support fragment manager under the tag "Offers".
         */
        private void showInformationDialog(OfferItem offerItem, LocationDataModel locationDataModel) {
            OfferDescriptionDialogue newFragment = new OfferDescriptionDialogue(offerItem, locationDataModel);
            newFragment.show(mActivity.getSupportFragmentManager(), "Offers");

        }
    }

    /**
     * Holds the three row views, looked up once per inflated row so that binding does not search
     * the hierarchy again.
     */
    public static class PromotionViewHolder extends RecyclerView.ViewHolder {
        public TextView tvName;
        private TextView tvLabel;
        private ImageView imageView;

        public PromotionViewHolder(View itemView) {
            super(itemView);
            tvLabel = (TextView) itemView.findViewById(R.id.row_vip_item_label);
            tvName = (TextView) itemView.findViewById(R.id.row_vip_item_name);
            imageView = (ImageView) itemView.findViewById(R.id.row_vip_item_image);
        }
    }
}
