/*
 * Shows a category's rewards in a two-column grid, each cell with a title, a price in the
 * category's currency, a quantity and images. getInstance packs the rewards, tab, URBar data and
 * category into arguments. onCreate unpacks them, and initView passes them to a static adapter
 * that holds no reference to the fragment. Tapping a cell opens a location-availability warning
 * dialog for that reward.
 */
package com.galnevel.sections.urbar;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.GridLayoutManager;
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
import com.galnevel.core.util.CommonUtils;
import com.galnevel.core.widgets.SpacesItemDecoration;
import com.galnevel.datamodel.entities.HomeTabData;
import com.galnevel.sections.urbar.entity.CategoryData;
import com.galnevel.sections.urbar.entity.Currency;
import com.galnevel.sections.urbar.entity.Reward;
import com.galnevel.sections.urbar.entity.UrbarData;

import java.util.ArrayList;
import java.util.List;

public class URBarAvailableItemFragment extends BaseFragment {

    private ArrayList<Reward> rewards;
    private HomeTabData homeTabData;
    private UrbarData urbarData;
    private CategoryData categoryData;
    private Currency currency;
    /**
     * Argument key for the rewards list; getInstance and onCreate must use the same key.
     */
    private static String PARAM_REWARD_LIST = "param_reward_list";
    private RecyclerView recyclerView;

    public URBarAvailableItemFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            rewards = getArguments().getParcelableArrayList(PARAM_REWARD_LIST);
            homeTabData = getArguments().getParcelable("HOME_TAB_DATA");
            urbarData = getArguments().getParcelable("bundle_urbar_data");
            categoryData = getArguments().getParcelable("bundle_urbar_category_data");
            // currency is read from urbarData, so that argument must be present whenever arguments
            // exist.
            currency = urbarData.getCurrency();
        }
        // An empty list keeps getItemCount working when no rewards were passed.
        if (rewards == null)
            rewards = new ArrayList<>();
    }

    /**
     * Factory that stores every value in the argument bundle, so onCreate can read them back after
     * the fragment is recreated.
     */
    public static URBarAvailableItemFragment getInstance(ArrayList<Reward> rewards, HomeTabData homeTabData, UrbarData urbarData, CategoryData categoryData) {
        URBarAvailableItemFragment fragment = new URBarAvailableItemFragment();
        Bundle args = new Bundle();
        args.putParcelable("HOME_TAB_DATA", homeTabData);
        args.putParcelableArrayList(PARAM_REWARD_LIST, rewards);
        args.putParcelable("bundle_urbar_data", urbarData);
        args.putParcelable("bundle_urbar_category_data", categoryData);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_urbar_available_item, container, false);
        // Set the adapter
        initView();

        return rootView;
    }

    private void initView() {

        recyclerView = (RecyclerView) rootView.findViewById(R.id.item_list);
        recyclerView.setLayoutManager(new GridLayoutManager(mActivity, 2));
        recyclerView.addItemDecoration(new SpacesItemDecoration(8));
        // The fragment's own FragmentManager goes to the adapter, which uses it to show the
        // warning dialog.
        recyclerView.setAdapter(new URBarItemAdapter(rewards, getFragmentManager(), homeTabData, currency, categoryData));
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    /**
     * Static, so it holds only the values passed to its constructor; the adapter itself is the
     * click listener for every cell.
     */
    private static class URBarItemAdapter extends RecyclerView.Adapter<URbarItemViewHolder> implements View.OnClickListener {

        private List<Reward> rewards;
        private FragmentManager fm;
        private HomeTabData homeTabData;
        private Currency currency;
        private CategoryData categoryData;

        URBarItemAdapter(List<Reward> rewards, FragmentManager fm, HomeTabData homeTabData, Currency currency, CategoryData categoryData) {
            this.rewards = rewards;
            this.fm = fm;
            this.homeTabData = homeTabData;
            this.currency = currency;
            this.categoryData = categoryData;
        }

        @Override
        public URbarItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_item_urbar, parent, false);
            ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
            // Integer division of the grid's measured height, so each cell is a third of the grid:
            // 900 px gives 300. Before the grid is measured this is 0.
            double height = parent.getMeasuredHeight()/3;
            layoutParams.height = (int) height;
            view.setLayoutParams(layoutParams);
            return new URbarItemViewHolder(view);

        }

        @Override
        public void onBindViewHolder(final URbarItemViewHolder holder, int position) {
            // The code is treated as an ISO 4217 currency code; the symbol then depends on the
            // default locale, so "USD" with an amount of 10 can show "$10".
            java.util.Currency currency1 = java.util.Currency.getInstance(currency.getCode());
            holder.mTvTitle.setText(rewards.get(position).getTitle());
            holder.mTvPrice.setText(currency1.getSymbol() + rewards.get(position).getRedemptionMoney());
            // The quantity and prefix are turned into a singular or plural label.
            holder.mTvQty.setText(CommonUtils.getSingularPluralLabel(holder.itemView.getContext(), rewards.get(position).getQuantity(), rewards.get(position).getPrefix()));
            holder.mTvDesc.setText(rewards.get(position).getDescription());
            Glide.with(holder.imBackground.getContext()).load(rewards.get(position).getBackgroundImage()).apply(new RequestOptions().diskCacheStrategy(DiskCacheStrategy.ALL)).into(holder.imBackground);
            Glide.with(holder.imIcon.getContext()).load(rewards.get(position).getImage()).apply(new RequestOptions().diskCacheStrategy(DiskCacheStrategy.ALL)).into(holder.imIcon);

            // The position is stored as the view tag because one shared listener serves all cells
            // and reads the tag in onClick.
            holder.itemView.setTag(position);
            holder.itemView.setOnClickListener(this);
        }

        @Override
        public int getItemCount() {
            return rewards.size();
        }

        @Override
        public void onClick(View v) {
            int position = (int) v.getTag();
            // An empty string is passed as the fourth dialog argument.
            UrBarLocationAvailabilityWarningDialog.showDialog(fm, rewards.get(position), homeTabData, "", categoryData);
        }
    }

    private static class URbarItemViewHolder extends RecyclerView.ViewHolder {
        TextView mTvTitle, mTvPrice, mTvQty, mTvDesc;
        ImageView imIcon, imBackground;

        public URbarItemViewHolder(View itemView) {
            super(itemView);

            mTvTitle = (TextView) itemView.findViewById(R.id.row_urbar_item_name);
            mTvPrice = (TextView) itemView.findViewById(R.id.row_urbar_item_price);
            mTvQty = (TextView) itemView.findViewById(R.id.row_urbar_item_measure);
            mTvDesc = (TextView) itemView.findViewById(R.id.row_urbar_item_desc);
            imIcon = (ImageView) itemView.findViewById(R.id.row_urbar_item_icon);
            imBackground = (ImageView) itemView.findViewById(R.id.row_urbar_item_icon_background);
        }
    }

}
