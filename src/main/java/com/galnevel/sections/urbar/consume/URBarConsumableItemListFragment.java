/*
 * Shows the signed-in user's reserved rewards in a two-column grid and lets them redeem a gift
 * code. Each resume schedules a 300 ms delayed call to getReservedRewards. That method fetches the
 * list from the backend, puts rewards with quantity left before used-up ones, adds one dummy "add"
 * tile at the end, and passes the result to a callback that refills the shared rewards list behind
 * the adapter. A successful gift code shows a dialog and fetches the list again. Tapping the dummy
 * tile clears the tab; tapping an available reward checks its quantity with the server before the
 * activity handler opens the consume screen.
 */
package com.galnevel.sections.urbar.consume;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.FragmentManager;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.AppCompatEditText;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.google.gson.Gson;
import com.galnevel.client.BaseFragment;
import com.galnevel.client.HolderActivity;
import com.galnevel.client.R;
import com.galnevel.client.RootActionController;
import com.galnevel.client.helper.AbstractBaseFragment;
import com.galnevel.core.api.ExtraRequestData;
import com.galnevel.core.util.Log;
import com.galnevel.core.util.SnackBarUtil;
import com.galnevel.core.util.ToastUtil;
import com.galnevel.core.util.sfCallback;
import com.galnevel.datamodel.entities.HomeTabData;
import com.galnevel.sections.urbar.UrBarGiftCodeAppliedSuccessDialog;
import com.galnevel.sections.urbar.entity.Reward;
import com.galnevel.sections.urbar.entity.UrbarReservedItemData;
import com.galnevel.storelogin.NotificationsListFragment;
import com.galnevel.user.helper.UserController;
import com.galnevel.utilities.AppConstants;
import com.galnevel.utilities.BaseAPIController;
import com.galnevel.utilities.Utility;
import com.galnevel.utilities.api.ResponseObjectData;

import java.util.ArrayList;
import java.util.List;

public class URBarConsumableItemListFragment extends BaseFragment implements View.OnClickListener {

    private RecyclerView recyclerView;
    private static String PARAM_REWARD_LIST = "param_reward_list";
    private URBarItemAdapter urBarItemAdapter;
    /**
     * Created once in onCreate and handed to the adapter in initView. Refreshes clear and refill
     * this same list instead of replacing it, so the fragment and adapter keep sharing one list
     * object.
     */
    private ArrayList<Reward> rewards;
    private Button btApply;
    private AppCompatEditText etCode;
    private HomeTabData homeTabData;
    private String pointsLabel = "MONEY";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments homeTabData stays null, yet the adapter and openNotifications both
        // read it later.
        if (getArguments() != null) {
            homeTabData = getArguments().getParcelable("HOME_TAB_DATA");
        }
        // The null guard makes sure the list exists before initView gives it to the adapter, which
        // reads its size right away.
        if (rewards == null) rewards = new ArrayList<>();


    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup root, Bundle savedInstanceState) {

        // rootView must be assigned before initView runs, because every findViewById there goes
        // through it.
        rootView = inflater.inflate(R.layout.fragment_urbar_consumable_item, root, false);
        initView();
        return rootView;
    }

    private void initView() {
        recyclerView = rootView.findViewById(R.id.item_list);
        TextView tvBarTitle = rootView.findViewById(R.id.frag_urbar_bar_title);
        btApply = rootView.findViewById(R.id.bt_apply_gift);
        etCode = rootView.findViewById(R.id.et_gift_code);
        // Two columns; the decoration puts 8 px on each side of every cell, so neighbouring cells
        // end up 16 px apart.
        recyclerView.setLayoutManager(new GridLayoutManager(mActivity, 2));
        recyclerView.addItemDecoration(new SpacesItemDecoration(8));
        urBarItemAdapter = new URBarItemAdapter(rewards, getFragmentManager(), homeTabData);
        recyclerView.setAdapter(urBarItemAdapter);
        // The title uses the first name and falls back to the full name when the first name is
        // empty or null. A first name "Ann" gives "Ann's Bar".
        String name = UserController.getInstance(mActivity).getFanModel(mActivity).getFirstName();
        tvBarTitle.setText(String.format("%s's Bar", (TextUtils.isEmpty(name)) ? UserController.getInstance(mActivity).getFanModel(mActivity).getName() : name));
        // The notification button is added to the top bar each time the view is created.
        setupNotificationIcon();
    }


    /**
     * The apply button's click listener is attached here and detached in removeObservers, so
     * gift-code clicks are handled only between these two hooks.
     */
    @Override
    public void addObservers() {
        super.addObservers();
        btApply.setOnClickListener(this);

    }

    @Override
    public void removeObservers() {
        super.removeObservers();
        btApply.setOnClickListener(null);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The fetch runs 300 ms after resume, posted on the root view, and every resume starts a
        // new fetch.
        rootView.postDelayed(new Runnable() {
            @Override
            public void run() {
                getReservedRewards(new sfCallback() {
                    @Override
                    public void onSuccess(Object object) {
                        if (object instanceof UrbarReservedItemData) {
                            // Clearing and refilling keeps the adapter's list reference valid;
                            // setRewards then notifies the adapter so the grid redraws.
                            rewards.clear();
                            rewards.addAll(((UrbarReservedItemData) object).getRewardList());
                            urBarItemAdapter.setRewards(rewards);
                        }
                    }

                    @Override
                    public void onFailure(Object object) {

                    }
                });
            }
        }, 300);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.bt_apply_gift) {
            // The field is cleared before the request is sent; if the request fails, onFailure
            // puts the code back so the user can retry.
            String code = etCode.getText().toString();
            etCode.setText("");
            if (!TextUtils.isEmpty(code)) {
                applyGiftcodeAction(code);
            } else {
                SnackBarUtil.createBigSnack(v, "Please Enter a valid Gift Code !");
            }
        }
    }

    private void applyGiftcodeAction(final String code) {
        // The timestamp is in whole seconds: 12345678 ms becomes "12345".
        ExtraRequestData extraData = new ExtraRequestData()
                .addParam("mobapp_id", app.getAppId())
                .addParam("device_id", Utility.getUniqueIdentifierOfDevice(mActivity))
                .addParam("fan_id", mActivity.getCurrentFanID())
                .addParam("reward_code", code)
                .addParam("timestamp", "" + System.currentTimeMillis() / 1000);

        sfCallback callback = new sfCallback() {
            @Override
            public void onSuccess(Object object) {

                Gson gson = new Gson();
                // The raw response string is parsed with Gson, and the result's message becomes
                // the dialog title.
                ResponseObjectData responseObjectData = gson.fromJson((String) object, ResponseObjectData.class);
                String message = responseObjectData.getResult().getMessage();
                String giftImage = "";
                // The image is optional. If reading it throws, giftImage keeps its initial value
                // and the success dialog is still shown.
                try {
                    giftImage = responseObjectData.getResult().getData().get("image").getAsString();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                Log.d(AbstractBaseFragment.TAG, "onSuccess: message" + message);
                showGiftAppliedSuccessPrompt(message, giftImage);
                // The list is fetched again after a successful redemption, so any reward granted
                // by the code shows up in the grid.
                getReservedRewards(new sfCallback() {
                    @Override
                    public void onSuccess(Object object) {
                        if (object instanceof UrbarReservedItemData) {
                            rewards.clear();
                            rewards.addAll(((UrbarReservedItemData) object).getRewardList());
                            urBarItemAdapter.setRewards(rewards);
                            urBarItemAdapter.notifyDataSetChanged();
                        }
                    }

                    @Override
                    public void onFailure(Object object) {

                    }
                });

            }

            @Override
            public void onFailure(Object object) {
                Log.d(AbstractBaseFragment.TAG, "applyGiftcodeAction: onFailure");
                // Restores the code that was cleared from the field in onClick.
                etCode.setText(code);
                SnackBarUtil.createBigSnack(rootView, "Unable to apply this Gift Code !");
            }
        };

        BaseAPIController.callWithAccessToken(mActivity, callback, "https://api.backend.example/v1/rewards/apply_reward_code.json", extraData, true);

    }

    /**
     * The server message is the dialog title and the image URL comes from the response data, shown
     * through the fragment manager.
     */
    private void showGiftAppliedSuccessPrompt(String title, String imageUrl) {

        UrBarGiftCodeAppliedSuccessDialog.showDialog(getFragmentManager(), imageUrl, title);

    }

    private void setupNotificationIcon() {
        // The top-bar button opens the notification list when tapped.
        ImageView imageView = Utility.prepareNotificationButtonForTopbar(mActivity);

        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openNotifications();
            }
        });

        mActivity.layoutHelper.addNewTopRightButton(imageView);
    }

    private void openNotifications() {
        Bundle bundle = new Bundle();
        HomeTabData tempHomeTabData = null;
        try {
            // A clone is used so that renaming the tab to "Notifications" changes only the copy
            // passed to the child screen, not this fragment's homeTabData.
            tempHomeTabData = homeTabData.clone();
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }
        tempHomeTabData.setTab_custom_name("Notifications");
        bundle.putParcelable("HOME_TAB_DATA", tempHomeTabData);
        bundle.putInt("filter_value", 4);
        bundle.putBoolean("DOADD", true);
        RootActionController.openChildScreen(mActivity, bundle, NotificationsListFragment.class);
    }

    @Override
    public void updateActivityView() {
        super.updateActivityView();
        // The login button is shown after the base class has updated the activity's layout.
        mActivity.layoutHelper.showLoginButton();
    }

    /**
     * Adds the same padding on all four sides of every grid cell. The position 0 branch sets the
     * same top value as the other branch, so each item gets identical offsets.
     */
    public static class SpacesItemDecoration extends RecyclerView.ItemDecoration {
        private int space;

        public SpacesItemDecoration(int space) {
            this.space = space;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            outRect.left = space;
            outRect.right = space;
            outRect.bottom = space;

            if (parent.getChildLayoutPosition(view) == 0) {
                outRect.top = space;
            } else {
                outRect.top = space;
            }
        }
    }

    /**
     * Fetches the user's reserved rewards, reorders them, adds the dummy tile and passes the
     * resulting UrbarReservedItemData to the callback. Both callers copy its list into the shared
     * rewards list.
     */
    private void getReservedRewards(sfCallback callback) {
        ExtraRequestData extraData = new ExtraRequestData()
                .addParam("mobapp_id", app.getAppId())
                .addParam("device_id", Utility.getUniqueIdentifierOfDevice(mActivity))
                .addParam("fan_id", mActivity.getCurrentFanID())
                .addParam("timestamp", "" + System.currentTimeMillis() / 1000);

        sfCallback sfCardResponseCallback = new sfCallback() {
            @Override
            public void onSuccess(Object object) {

                Gson gson = new Gson();
                ResponseObjectData responseObjectData = gson.fromJson((String) object, ResponseObjectData.class);
                String message = responseObjectData.getResult().getMessage();
                // The result's data element is parsed a second time into the reward container
                // type.
                UrbarReservedItemData urbarReservedItemData = gson.fromJson(responseObjectData
                                .getResult().getData()
                        , UrbarReservedItemData.class);
                Log.d(AbstractBaseFragment.TAG, "onSuccess: message" + message);

                // Available rewards first, consumed ones after them
                List<Reward> rewardList = new ArrayList<>();
                List<Reward> rewardListConsumed = new ArrayList<>();
                for (Reward reward : urbarReservedItemData.getRewardList()) {
                    if (reward.getQuantityRemaining() > 0)
                        rewardList.add(reward);
                    else
                        rewardListConsumed.add(reward);

                }
                rewardList.addAll(rewardListConsumed);
                urbarReservedItemData.setRewardList(rewardList);
                // The dummy reward goes last, after the consumed ones, so the add tile is always
                // the final grid cell; the adapter and click handler recognise it with isDummy.
                urbarReservedItemData.getRewardList().add(new Reward(true));
                // The callback may be null, so it is checked before delivery on both success and
                // failure.
                if (callback != null)
                    callback.onSuccess(urbarReservedItemData);
            }

            @Override
            public void onFailure(Object object) {
                if (callback != null)
                    callback.onFailure(object);
                Log.d(AbstractBaseFragment.TAG, "getReservedRewards: onFailure");
            }
        };

        BaseAPIController.callWithAccessToken(mActivity, sfCardResponseCallback, "https://api.backend.example/v1/rewards/get_reserved_reward.json", extraData, true);

    }

    /**
     * Binds each Reward to a grid cell. It holds a list reference that setRewards can swap out,
     * and it uses the fragment's HomeTabData for navigation from cell clicks.
     */
    private static class URBarItemAdapter extends RecyclerView.Adapter<URBarItemAdapter.URbarItemViewHolder> {

        private List<Reward> rewards;
        private FragmentManager fm;
        private HomeTabData homeTabData;

        URBarItemAdapter(List<Reward> rewards, FragmentManager fm, HomeTabData homeTabData) {
            this.rewards = rewards;
            this.fm = fm;
            this.homeTabData = homeTabData;
        }

        /**
         * Replaces the backing list and redraws every cell. The fragment passes the same list it
         * already shares, so only the redraw has an effect there.
         */
        private void setRewards(List<Reward> rewards) {
            this.rewards = rewards;
            notifyDataSetChanged();
        }

        @Override
        public URbarItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View v = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.row_item_urbar, parent, false);
            ViewGroup.LayoutParams layoutParams = v.getLayoutParams();
            // Each cell is one third of the parent's measured height, so three rows fill the view:
            // a 900 px parent gives 300 px cells.
            layoutParams.height = parent.getMeasuredHeight() / 3;
            v.setLayoutParams(layoutParams);
            return new URbarItemViewHolder(v);
        }

        @Override
        public void onBindViewHolder(URbarItemViewHolder holder, final int position) {
            // Cells are recycled, so these views are made visible first and each branch then sets
            // every view it toggles.
            Reward item = rewards.get(position);
            holder.priceBadge.setVisibility(View.VISIBLE);
            holder.mTvTitle.setVisibility(View.VISIBLE);
            holder.mTvDesc.setVisibility(View.VISIBLE);
            if (item.isDummy()) {
                Glide.with(holder.mImvIcon.getContext())
                        .load("") // reset
                        .into(holder.mImvIcon);
                Glide.with(holder.mImvIconBackground.getContext())
                        .load(rewards.get(position).getBackgroundImage())
                        .apply(new RequestOptions().diskCacheStrategy(DiskCacheStrategy.ALL))
                        .into(holder.mImvIconBackground);
                holder.priceBadge.setVisibility(View.GONE);
                holder.mTvTitle.setVisibility(View.GONE);
                holder.mTvDesc.setVisibility(View.GONE);
                holder.mImvIconAdd.setVisibility(View.VISIBLE);
                holder.mTvConsumedLabel.setVisibility(View.GONE);
                // The add tile gets a coloured icon background; the else branch resets it to
                // transparent so a recycled cell doesn't keep that colour.
                holder.mImvIcon.setBackgroundColor(ContextCompat.getColor(holder.mImvIcon.getContext(), R.color.red_logout_dark));

            } else {
                holder.mImvIconAdd.setVisibility(View.GONE);
                holder.mImvIcon.setBackgroundColor(Color.TRANSPARENT);
                // The consumed label shows only when exactly zero remain, which matches how
                // getReservedRewards sorted the list.
                if (item.getQuantityRemaining() == 0)
                    holder.mTvConsumedLabel.setVisibility(View.VISIBLE);
                else
                    holder.mTvConsumedLabel.setVisibility(View.GONE);
                // Gifts show the price badge and flipper child 1; other rewards show child 0 with
                // the badge hidden.
                if (item.isGift()) {
                    holder.priceBadge.setVisibility(View.VISIBLE);
                    holder.mFlipper.setDisplayedChild(1);
                } else {
                    holder.mFlipper.setDisplayedChild(0);
                    holder.priceBadge.setVisibility(View.GONE);
                }
                holder.mTvTitle.setText(rewards.get(position).getTitle());
                holder.mTvDesc.setText(rewards.get(position).getDescription());
                Glide.with(holder.mImvIcon.getContext())
                        .load(rewards.get(position).getImage())
                        .apply(new RequestOptions()
                                .error(R.drawable.no_image_logo)
                                .diskCacheStrategy(DiskCacheStrategy.ALL))
                        .into(holder.mImvIcon);
                Glide.with(holder.mImvIconBackground.getContext())
                        .load(rewards.get(position).getBackgroundImage())
                        .apply(new RequestOptions().diskCacheStrategy(DiskCacheStrategy.ALL))
                        .into(holder.mImvIconBackground);
                // The tag is set only for real rewards, not for the dummy tile.
                holder.itemView.setTag(position);
            }
        }

        @Override
        public int getItemCount() {
            return rewards.size();
        }

        /**
         * Holds the views of one cell. Clicks are resolved through getAdapterPosition against the
         * adapter's current list.
         */
        public class URbarItemViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
            TextView mTvTitle, mTvConsumedLabel;
            TextView mTvDesc;
            ImageView mImvIcon, mImvIconBackground, mImvIconAdd;
            ImageView mImvBadge;
            ViewFlipper mFlipper;
            View priceBadge;

            public URbarItemViewHolder(View v) {
                super(v);
                mTvTitle = v.findViewById(R.id.row_urbar_item_name);
                mTvConsumedLabel = v.findViewById(R.id.row_urbar_item_consumed_label);
                mTvDesc = v.findViewById(R.id.row_urbar_item_desc);
                mImvIcon = v.findViewById(R.id.row_urbar_item_icon);
                mImvIconBackground = v.findViewById(R.id.row_urbar_item_icon_background);
                mImvIconAdd = v.findViewById(R.id.row_urbar_item_add);
                mImvBadge = v.findViewById(R.id.row_urbar_item_price_bg);
                mFlipper = v.findViewById(R.id.row_urbar_item_price_label_flipper);
                priceBadge = v.findViewById(R.id.row_urbar_item_price_badge);
                v.setOnClickListener(this);
            }

            @Override
            public void onClick(View v) {
                int adapterPosition = getAdapterPosition();
                // NO_POSITION is returned while the item is being removed or laid out; the click
                // is dropped instead of indexing with -1.
                if (adapterPosition == RecyclerView.NO_POSITION) {
                    return;
                }
                Reward item = rewards.get(adapterPosition);
                if (item.isDummy()) {
                    // This cast assumes the grid lives inside a HolderActivity. The flag is set
                    // before the tab identified by homeTabData's feature id is cleared.
                    HolderActivity holderActivity = (HolderActivity) v.getContext();
                    holderActivity.dataHelper.setOpenUrbarReserveScreen(true);
                    RootActionController.clearTabImmediately((HolderActivity) v.getContext(), homeTabData.getFeature_id(), true);

                } else if (item.getQuantityRemaining() > 0)
                    openURbarItemScreen(v, rewards.get(getAdapterPosition()));
                else {
                    // With prefix "Cup" and title "Coffee" the toast reads "No more Cup left for
                    // consumption in Coffee".
                    ToastUtil.showLongToast(mTvTitle.getContext(), String.format("%s %s %s %s", "No more", item.getPrefix(), "left for consumption in", item.getTitle()));
                }
            }
        }

        /**
         * Checks the reward's remaining quantity on the server first; the consume screen opens
         * only if the check succeeds, otherwise the server message appears as a snackbar on the
         * tapped cell.
         */
        private void openURbarItemScreen(View view, Reward item) {
            HolderActivity mActivity = ((HolderActivity) view.getContext());

            //Call Reward Info API and get quantity_remaining field
            getUpdatedRewardDetails(mActivity, item, new sfCallback() {
                @Override
                public void onSuccess(Object object) {
                    // On success the reward object itself is delivered, with its quantity already
                    // updated in place.
                    boolean success = object instanceof Reward;
                    if (success) {
                        Reward rewardUpdated = (Reward) object;
                        Message message = new Message();
                        // The activity's handler receives the action code in arg1 and the bundle
                        // in obj, and that bundle names the consume fragment class to open.
                        message.arg1 = AppConstants.ACTION_OPEN_SECTION_CHILD_FRAGMENT;

                        // Create a bundle with the data
                        Bundle b = new Bundle();
                        try {
                            // If cloning fails, the bundle is sent without HOME_TAB_DATA.
                            b.putParcelable("HOME_TAB_DATA", homeTabData.clone());
                        } catch (CloneNotSupportedException e) {
                            e.printStackTrace();
                        }
                        b.putParcelable("bundle_urbar_reward", rewardUpdated);
                        b.putString("PROPERTY_FRAGMENT_NAME", URBarConsumeFragment.class.getName());
                        message.obj = b;
                        mActivity.mHandler.sendMessage(message);
                    }

                }

                @Override
                public void onFailure(Object object) {
                    // Only string payloads are shown; getUpdatedRewardDetails always passes the
                    // server message here.
                    boolean success = object instanceof String;
                    if (success) {
                        String errorMessage = (String) object;
                        SnackBarUtil.createBigSnack(view, errorMessage);
                    }
                }
            });
        }

        /**
         * Asks the server for the reward's current remaining quantity. A successful response with
         * zero or less is reported as a failure carrying the server message, so callers only get
         * onSuccess for a reward that can still be consumed.
         */
        private void getUpdatedRewardDetails(final HolderActivity mActivity, Reward item, sfCallback callback) {

            ExtraRequestData extraData = new ExtraRequestData()
                    .addParam("fan_id", mActivity.getCurrentFanID())
                    .addParam("mobapp_id", mActivity.app.getAppId())
                    .addParam("reward_id", item.getId())
                    .addParam("reward_code", item.getRewardCode())
                    .addParam("timestamp", "" + (System.currentTimeMillis() / 1000))
                    .addParam("device_id", Utility.getUniqueIdentifierOfDevice(mActivity));
            sfCallback sfCardResponseCallback = new sfCallback() {
                @Override
                public void onSuccess(Object object) {

                    Gson gson = new Gson();
                    ResponseObjectData responseObjectData = gson.fromJson((String) object, ResponseObjectData.class);
                    String message = responseObjectData.getResult().getMessage();

                    // The response data must contain quantity_remaining; reading it runs before
                    // any check on the callback.
                    int quantityRemaining = responseObjectData.getResult().getData().get("quantity_remaining").getAsInt();
                    if (quantityRemaining > 0) {
                        // The quantity is written into the Reward from the adapter's list, so the
                        // grid's data reflects the server count without a rebind.
                        item.setQuantityRemaining(quantityRemaining);
                        if (callback != null) callback.onSuccess(item);
                    } else if (callback != null) callback.onFailure(message);
                }

                @Override
                public void onFailure(Object object) {
                    // The failure payload is expected to be a JSON string in the same response
                    // format, and its result message is forwarded.
                    String errorString = (String) object;
                    Gson gson = new Gson();
                    ResponseObjectData responseObjectData = gson.fromJson(errorString, ResponseObjectData.class);
                    String message = responseObjectData.getResult().getMessage();

                    if (callback != null) callback.onFailure(message);

                }
            };

            BaseAPIController.callWithAccessToken(mActivity, sfCardResponseCallback, "https://api.backend.example/v1/rewards/reserved_reward_info.json", extraData, true);
        }
    }

}
