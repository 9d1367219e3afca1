/*
 * Shows the current fan's reserved rewards in a RecyclerView, as a two-column grid or a vertical
 * list depending on an app setting, and lets the fan redeem a gift code. On each resume, after a
 * 300 ms delay, getReservedRewards fetches the rewards, sorts those with quantity left ahead of
 * consumed ones, and the result is copied into the one rewards list that the adapter also reads.
 * Tapping a row first re-checks that reward's remaining quantity with the server before opening
 * the consume dialog. Applying a code posts it, shows a success dialog and reloads the list.
 * addObservers needs initView to have run, because it uses the button and adapter that initView
 * creates.
 */
package com.galnevel.sections.cloudbar.consume;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.AppCompatEditText;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.galnevel.client.BaseFragment;
import com.galnevel.client.HolderActivity;
import com.galnevel.client.R;
import com.galnevel.client.RootActionController;
import com.galnevel.client.helper.AbstractBaseFragment;
import com.galnevel.core.api.ExtraRequestData;
import com.galnevel.core.util.CommonUtils;
import com.galnevel.core.util.Log;
import com.galnevel.core.util.SnackBarUtil;
import com.galnevel.core.util.ToastUtil;
import com.galnevel.core.util.ViewUtils;
import com.galnevel.core.util.sfCallback;
import com.galnevel.datamodel.entities.HomeTabData;
import com.galnevel.sections.cloudbar.CloudBarCodeSuccessDialog;
import com.galnevel.sections.cloudbar.entity.CloudBarReservedItemData;
import com.galnevel.sections.cloudbar.entity.Reward;
import com.galnevel.storelogin.NotificationsListFragment;
import com.galnevel.utilities.BaseAPIController;
import com.galnevel.utilities.Utility;
import com.galnevel.utilities.api.ResponseObjectData;

import java.util.ArrayList;
import java.util.List;

/**
 * A screen fragment that owns the reward list, the gift code input and the top bar notification
 * button. It also handles the apply button's clicks through View.OnClickListener.
 */
public class CloudBarConsumableItemListFragment extends BaseFragment implements View.OnClickListener {

    private static String PARAM_REWARD_LIST = "param_reward_list";
    /**
     * One list instance shared with the adapter. Reloads clear and refill it in place instead of
     * replacing it, so the adapter's reference stays valid.
     */
    private ArrayList<Reward> rewards;
    private RecyclerView recyclerView;
    private CloudBarItemAdapter cloudbarItemAdapter;
    private Button btApply;
    private AppCompatEditText etCode;
    private String pointsLabel = "MONEY";
    /**
     * Starts as true but is overwritten from the app setting in onCreateView before initView reads
     * it. It picks the layout manager, the item spacing and the adapter's view type for every row.
     */
    private boolean gridItemView = true;
    /**
     * Taken from the "HOME_TAB_DATA" argument. It is cloned before being handed to the consume
     * dialog or the notifications screen, so those screens get their own copy.
     */
    private HomeTabData homeTabData;

    /**
     * Checks the locally cached count first, so rewards already shown as used up never reach the
     * server check. With prefix "Drink" and title "Bar", the toast reads "No more Drink left for
     * consumption in Bar".
     */
    private ItemSelectionListener itemSelectionListener = new ItemSelectionListener() {
        @Override
        public void onItemSelected(Reward reward) {
            if (reward.getQuantityRemaining() > 0) {
                // A positive local count is not trusted on its own: openCloudBarItemScreen asks
                // the server again before any dialog opens.
                openCloudBarItemScreen(reward);
            } else {
                ToastUtil.showLongToast(mActivity, String.format("%s %s %s %s", "No more", reward.getPrefix(), "left for consumption in", reward.getTitle()));
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            homeTabData = getArguments().getParcelable("HOME_TAB_DATA");
        }

        // Creates the list only when it is missing, so a list that already exists, and any adapter
        // holding it, is kept.
        if (rewards == null) {
            rewards = new ArrayList<>();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Sets the host activity's whole window to resize rather than pan when the soft keyboard
        // opens, not just this fragment's views.
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        rootView = inflater.inflate(R.layout.fragment_cloudbar_consumable_item, container, false);
        // Must be read before initView, which uses it to choose between grid and list.
        gridItemView = mActivity.getAppSetting().isCloudbarGridLayout();
        initView();
        return rootView;
    }

    private void initView() {
        recyclerView = (RecyclerView) rootView.findViewById(R.id.item_list);
        btApply = (Button) rootView.findViewById(R.id.bt_apply_gift);
        etCode = (AppCompatEditText) rootView.findViewById(R.id.et_gift_code);

        // The spacing value goes on every side of each item in pixels, so neighbours are separated
        // by twice the value. That gives 4 + 4 = 8 px between grid cells and 8 + 8 = 16 px between
        // list rows.
        if (gridItemView) {
            recyclerView.setLayoutManager(new GridLayoutManager(mActivity, 2));
            recyclerView.addItemDecoration(new SpacesItemDecoration(4));
        } else {
            recyclerView.setLayoutManager(new LinearLayoutManager(mActivity,
                    LinearLayoutManager.VERTICAL, false));
            recyclerView.addItemDecoration(new SpacesItemDecoration(8));
        }

        // The top bar colours are stored as hex without a leading '#', which is prepended here;
        // for example "FF0000" becomes "#FF0000". Color.parseColor throws IllegalArgumentException
        // on a malformed string, which would abort view creation.
        String bgColorTopbar = mActivity.dataHelper.getmHomeTopBarModel().getBackground_color();
        String fgColorTopbar = mActivity.dataHelper.getmHomeTopBarModel().getText_color();
        String walletMoneyLabel = mActivity.dataHelper.getmMobAppSettingDataModel().getWalletMoneyLabel();
        int fgColor = Color.parseColor("#" + fgColorTopbar);
        int bgColor = Color.parseColor("#" + bgColorTopbar);
        recyclerView.setVisibility(View.VISIBLE);
        // The adapter receives the still-empty shared list. Rows only appear once onResume's fetch
        // fills it. The wallet money label is passed in as the adapter's points label.
        cloudbarItemAdapter = new CloudBarItemAdapter(rewards, getFragmentManager(), homeTabData, walletMoneyLabel, gridItemView);
        recyclerView.setAdapter(cloudbarItemAdapter);
        // A new notification button is added to the top bar every time the view is created.
        setupNotificationIcon();
    }


    @Override
    public void addObservers() {
        super.addObservers();
        // The fragment itself handles the click; onClick filters by the bt_apply_gift id.
        btApply.setOnClickListener(this);
        cloudbarItemAdapter.setItemSelectionListener(itemSelectionListener);
    }

    @Override
    public void removeObservers() {
        super.removeObservers();
        // Detaching both listeners here mirrors addObservers, so neither the button nor the
        // adapter keeps calling into this fragment while its observers are removed.
        btApply.setOnClickListener(null);
        cloudbarItemAdapter.setItemSelectionListener(null);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The fetch is posted on the root view with a 300 ms delay, so it runs on the main thread
        // and repeats on every resume.
        rootView.postDelayed(new Runnable() {
            @Override
            public void run() {
                getReservedRewards(new sfCallback() {
                    @Override
                    public void onSuccess(Object payload) {
                        if (payload instanceof CloudBarReservedItemData) {
                            // Refills the shared list in place and then rebinds all rows through
                            // setRewards.
                            rewards.clear();
                            rewards.addAll(((CloudBarReservedItemData) payload).getRewardList());
                            cloudbarItemAdapter.setRewards(rewards);

                            // The no-content text is toggled only on this resume path. The reload
                            // after applying a gift code leaves it as it was.
                            if (rewards.size() > 0) {
                                rootView.findViewById(R.id.tv_no_content).setVisibility(View.GONE);
                            } else {
                                rootView.findViewById(R.id.tv_no_content).setVisibility(View.VISIBLE);
                            }
                        }
                    }

                    // A failed fetch is ignored, so the list keeps whatever it showed before.
                    @Override
                    public void onFailure(Object payload) {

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
    public void onClick(View view) {
        if (view.getId() == R.id.bt_apply_gift) {
            // The field is cleared before the input is checked. An empty code gets a snackbar, and
            // a server failure puts the code back in the field.
            String rewardCode = etCode.getText().toString();
            etCode.setText("");
            if (!TextUtils.isEmpty(rewardCode)) {
                applyGiftcodeAction(rewardCode);
            } else {
                SnackBarUtil.createBigSnack(view, "Please Enter a valid Gift Code !");
            }
        }
    }

    /**
     * Sends the entered code. On success it shows the result dialog, then reloads the reward list.
     * On failure the code is put back in the field and a snackbar is shown.
     */
    private void applyGiftcodeAction(final String rewardCode) {

        // The timestamp is in whole seconds, because integer division drops the milliseconds; for
        // example 1700000000123 ms becomes "1700000000". The same set of device, app and fan
        // parameters is sent by every request in this class.
        ExtraRequestData extraRequestData = new ExtraRequestData().addParam("mobapp_id", app.getAppId()).addParam("device_id",
                Utility.getUniqueIdentifierOfDevice(mActivity)).addParam("fan_id", mActivity.getCurrentFanID())
                .addParam("reward_code", rewardCode).
                        addParam("timestamp", "" + System.currentTimeMillis() / 1000);
        BaseAPIController.callWithAccessToken(mActivity, new sfCallback() {
            @Override
            public void onSuccess(Object payload) {
                Gson gson = new Gson();
                // The success payload is cast to a String and parsed as JSON. The result message
                // is read outside the try block, so a response without a result throws here.
                ResponseObjectData response = gson.fromJson((String) payload, ResponseObjectData.class);
                String message = response.getResult().getMessage();
                String imageUrl = "";
                JsonObject data = null;
                // If the data object is missing or has no "image" field, imageUrl stays "". If
                // data itself is null, Gson returns null for the reward, and a null reward is
                // passed to the dialog.
                try {
                    data = response.getResult().getData();
                    imageUrl = data.get("image").getAsString();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                Reward reward = gson.fromJson(data, Reward.class);
                Log.d(AbstractBaseFragment.TAG, "onSuccess: message" + message);
                // The success dialog is shown first, and the list reload then runs alongside it.
                // The reload refreshes the rows without changing the no-content text.
                showGiftAppliedSuccessPrompt(message, imageUrl, reward);
                getReservedRewards(new sfCallback() {
                    @Override
                    public void onSuccess(Object payload) {
                        if (payload instanceof CloudBarReservedItemData) {
                            rewards.clear();
                            rewards.addAll(((CloudBarReservedItemData) payload).getRewardList());
                            cloudbarItemAdapter.setRewards(rewards);
                            cloudbarItemAdapter.notifyDataSetChanged();
                        }
                    }

                    @Override
                    public void onFailure(Object payload) {

                    }
                });

            }

            @Override
            public void onFailure(Object payload) {
                Log.d(AbstractBaseFragment.TAG, "getReservedRewards: onFailure");
                // Restoring the cleared code lets the fan retry without retyping it.
                etCode.setText(rewardCode);
                SnackBarUtil.createBigSnack(rootView, "Could not apply the Gift Code. Please try again.");
            }

        }, "https://api.service.example/v1/rewards/apply_reward_code.json", extraRequestData, true);
    }

    /**
     * Packs the values under the keys that CloudBarCodeSuccessDialog reads from its arguments.
     * Concatenating with "" turns a null message into the text "null" instead of a null extra.
     */
    private void showGiftAppliedSuccessPrompt(String message, String imageUrl, Reward reward) {
        Bundle bundle = new Bundle();
        bundle.putString("bundle_url", imageUrl);
        bundle.putString("message", "" + message);
        bundle.putParcelable("bundle_urbar_reward", reward);
        // Uses this fragment's own FragmentManager, while the consume dialog below uses the child
        // FragmentManager.
        CloudBarCodeSuccessDialog.showDialog(getFragmentManager(), bundle);
    }

    /**
     * Opens the consume dialog only after the server confirms a positive remaining quantity.
     * Otherwise the server's message is shown in a snackbar.
     */
    private void openCloudBarItemScreen(Reward reward) {
        getUpdatedRewardDetails(mActivity, reward, new sfCallback() {
            @Override
            public void onSuccess(Object payload) {
                if (payload instanceof Reward) {
                    Reward data = (Reward) payload;

                    try {
                        // If cloning the tab data fails, the exception is only printed and no
                        // dialog opens.
                        CloudBarConsumeDialog.showDialog(getChildFragmentManager(), data, homeTabData.clone());
                    } catch (CloneNotSupportedException e) {
                        e.printStackTrace();
                    }

                }
            }

            @Override
            public void onFailure(Object payload) {
                // Only String payloads are shown, which is what getUpdatedRewardDetails passes on
                // both of its failure routes.
                if (payload instanceof String) {
                    String message = (String) payload;
                    SnackBarUtil.createBigSnack(rootView, message);
                }
            }
        });
    }

    /**
     * Queries the server for one reward's current state and writes the fresh quantity into the
     * passed Reward object. That object is the same instance held in the shared rewards list. The
     * callback may be null, and each branch checks for it.
     */
    private void getUpdatedRewardDetails(final HolderActivity ctx, final Reward reward, final sfCallback callback) {
        ExtraRequestData extraRequestData = new ExtraRequestData()
                .addParam("fan_id", ctx.getCurrentFanID())
                .addParam("mobapp_id", ctx.app.getAppId())
                .addParam("reward_id", reward.getId())
                .addParam("reward_code", reward.getRewardCode())
                .addParam("timestamp", "" + System.currentTimeMillis() / 1000)
                .addParam("device_id", Utility.getUniqueIdentifierOfDevice(ctx));
        BaseAPIController.callWithAccessToken(ctx,
                new sfCallback() {
                    @Override
                    public void onSuccess(Object payload) {
                        ResponseObjectData response = new Gson().fromJson((String) payload, ResponseObjectData.class);
                        final String message = response.getResult().getMessage();
                        // Example: a server value of 3 sets the reward's quantity to 3 and reports
                        // success with that reward. A value of 0 or less reports failure with the
                        // server's message, leaving the local count unchanged.
                        int quantityRemaining = response.getResult().getData().get("quantity_remaining").getAsInt();

                        if (quantityRemaining > 0) {
                            reward.setQuantityRemaining(quantityRemaining);
                            if (callback != null) {
                                callback.onSuccess(reward);
                            }
                        } else {
                            if (callback != null) {
                                callback.onFailure(message);
                            }
                        }


                    }

                    @Override
                    public void onFailure(Object payload) {
                        // The failure payload is also parsed as a JSON response string, so only
                        // the server's message text reaches the caller.
                        ResponseObjectData response = new Gson().fromJson((String) payload, ResponseObjectData.class);
                        final String message = response.getResult().getMessage();
                        if (callback != null) {
                            callback.onFailure(message);
                        }
                    }
                },
                "https://api.service.example/v1/rewards/reserved_reward_info.json", extraRequestData, true);

    }

    /**
     * Carries row clicks from the static adapter back to the fragment without the adapter holding
     * a fragment reference.
     */
    private interface ItemSelectionListener {
        void onItemSelected(Reward reward);
    }

    /**
     * Static nested adapter that reads rewards by position from the list reference it holds. Every
     * row in one adapter uses the same view type, set by gridItemView.
     */
    private static class CloudBarItemAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        private List<Reward> rewards;
        private FragmentManager fm;
        /**
         * Shared by all rows. It is recreated and tinted grey in each onCreateViewHolder, and
         * Glide uses whichever copy was assigned last.
         */
        private Drawable placeholder;
        private ItemSelectionListener itemSelectionListener;
        private String pointsLabel;
        private HomeTabData homeTabData;
        private boolean gridItemView;

        public ItemSelectionListener getItemSelectionListener() {
            return itemSelectionListener;
        }

        public void setItemSelectionListener(ItemSelectionListener itemSelectionListener) {
            this.itemSelectionListener = itemSelectionListener;
        }

        CloudBarItemAdapter(List<Reward> rewards, FragmentManager fm, HomeTabData homeTabData, String pointsLabel, boolean gridItemView) {
            this.rewards = rewards;
            this.fm = fm;
            this.homeTabData = homeTabData;
            this.pointsLabel = pointsLabel;
            this.gridItemView = gridItemView;
        }

        /**
         * Swaps the list reference and redraws every row. The fragment passes in the same shared
         * list, so in practice this only triggers the redraw.
         */
        private void setRewards(List<Reward> rewards) {
            this.rewards = rewards;
            notifyDataSetChanged();
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            RecyclerView.ViewHolder mRecyclerViewHolder;
            // Type 0 is the list row layout; any other type, in practice 1, is the grid cell
            // layout.
            if (viewType == 0) {
                View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_cloudbar_item, parent, false);
                final CloudbarItemViewHolder viewHolder = new CloudbarItemViewHolder(view);
                mRecyclerViewHolder = viewHolder;
                placeholder = ContextCompat.getDrawable(parent.getContext(), R.drawable.no_image_wide);
                ViewUtils.tintDrawable(placeholder, ContextCompat.getColor(parent.getContext(), R.color.grey_500));
                // List rows always show the status icon and hide the points text. These settings
                // are made once per holder and are not reset on bind.
                viewHolder.imStatus.setVisibility(View.VISIBLE);
                viewHolder.mTvPoints.setVisibility(View.GONE);
            } else {
                View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_cloudbar_item_grid, parent, false);
                final CloudBarGridItemViewHolder viewHolder = new CloudBarGridItemViewHolder(view);
                mRecyclerViewHolder = viewHolder;
                placeholder = ContextCompat.getDrawable(parent.getContext(), R.drawable.no_image_wide);
                ViewUtils.tintDrawable(placeholder, ContextCompat.getColor(parent.getContext(), R.color.grey_500));
            }

            final RecyclerView.ViewHolder viewHolder = mRecyclerViewHolder;
            // One click listener per holder. It reads the position at click time rather than at
            // bind time, so it still points at the right reward after rows shift. It ignores
            // NO_POSITION, which a holder reports when its row has been removed or the list is
            // awaiting layout.
            viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    int adapterPosition = viewHolder.getAdapterPosition();
                    if (adapterPosition == RecyclerView.NO_POSITION) {
                        return;
                    }
                    Reward itemInfo = rewards.get(adapterPosition);
                    if (itemSelectionListener != null) {
                        itemSelectionListener.onItemSelected(itemInfo);
                    }
                }
            });

            return mRecyclerViewHolder;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {


            final Reward reward = rewards.get(position);
            if (getItemViewType(position) == 0) {
                final CloudbarItemViewHolder mHolder = (CloudbarItemViewHolder) holder;
                mHolder.mTvTitle.setVisibility(View.VISIBLE);
                mHolder.mTvDescription.setVisibility(View.VISIBLE);
                // With an empty prefix and quantity 3 the text is "Remaining: 3". With a prefix,
                // the quantity label comes from CommonUtils.getSingularPluralLabel, and the unit
                // is appended as "(<unit> each)".
                String remainingText = TextUtils.isEmpty(reward.getPrefix()) ? String.format("%s %s", "Remaining:", reward.getQuantityRemaining())
                        : String.format("%s %s (%s each)", "Remaining:", CommonUtils.getSingularPluralLabel(mHolder.mTvTitle.getContext(),
                        reward.getQuantityRemaining(), reward.getPrefix()), reward.getUnit());

                // Each branch sets the icon, label text, colour and outline. A recycled holder
                // therefore never keeps the styling of a gift or reserved reward it showed before.
                if (reward.isGift()) {
                    Drawable background = ContextCompat.getDrawable(mHolder.itemView.getContext(), R.drawable.shape_rectangular_stroke_orange);
                    mHolder.imStatus.setImageResource(R.drawable.ic_gift_orange);
                    mHolder.redeemLabel.setText("GIFT");

                    int color = ContextCompat.getColor(mHolder.itemView.getContext(), com.galnevel.core.R.color.oranges_500);
                    mHolder.redeemLabel.setTextColor(color);
                    mHolder.redeemLabel.setBackground(background);
                } else {
                    Drawable background = ContextCompat.getDrawable(mHolder.itemView.getContext(), R.drawable.shape_rectangular_stroke_green);
                    mHolder.imStatus.setImageResource(R.drawable.ic_owned);
                    mHolder.redeemLabel.setText("RESERVED");

                    int color = ContextCompat.getColor(mHolder.itemView.getContext(), com.galnevel.core.R.color.green_500);
                    mHolder.redeemLabel.setTextColor(color);
                    mHolder.redeemLabel.setBackground(background);
                }

                mHolder.mTvTitle.setText(rewards.get(position).getTitle());

                // A quantity of exactly zero shows the consumed badge, hides the description and
                // turns the image grayscale. The other branch reverses all three, again because
                // holders are reused across rewards.
                if (reward.getQuantityRemaining() == 0) {
                    mHolder.mTvBadge.setVisibility(View.VISIBLE);
                    mHolder.mTvDescription.setVisibility(View.GONE);
                    ViewUtils.toggleImageViewGrayScale(mHolder.imBackground, true);

                } else {
                    mHolder.mTvDescription.setVisibility(View.VISIBLE);
                    mHolder.mTvBadge.setVisibility(View.GONE);
                    mHolder.mTvDescription.setText(remainingText);
                    ViewUtils.toggleImageViewGrayScale(mHolder.imBackground, false);

                }

                // The tinted placeholder serves as both the loading image and the error image.
                // DiskCacheStrategy.ALL keeps the original and the resized image in Glide's disk
                // cache.
                Glide.with(mHolder.imBackground.getContext())
                        .load(rewards.get(position).getImage())
                        .apply(new RequestOptions()
                                .error(placeholder)
                                .placeholder(placeholder)
                                .diskCacheStrategy(DiskCacheStrategy.ALL))
                        .into(mHolder.imBackground);

                mHolder.itemView.setTag(position);
            } else {
                final CloudBarGridItemViewHolder grid_item = (CloudBarGridItemViewHolder) holder;
                grid_item.mTvTitle.setVisibility(View.VISIBLE);

                // Grid cells drop the "Remaining:" prefix, so an empty prefix with quantity 3
                // shows just "3".
                String remainingText = TextUtils.isEmpty(reward.getPrefix()) ? String.format("%s", reward.getQuantityRemaining())
                        : String.format("%s (%s each)", CommonUtils.getSingularPluralLabel(grid_item.mTvTitle.getContext(),
                        reward.getQuantityRemaining(), reward.getPrefix()), reward.getUnit());

                grid_item.mTvLabel2.setText(remainingText);

                if (reward.isGift()) {
                    grid_item.icGift.setVisibility(View.VISIBLE);
                } else {
                    grid_item.icGift.setVisibility(View.GONE);
                }

                // The single-argument setTextSize is measured in sp. It is reapplied on every
                // bind.
                grid_item.mTvTitle.setTextSize(16);
                grid_item.mTvTitle.setText(rewards.get(position).getTitle());

                // Swaps the quantity block for the consumed overlay when nothing is left, and back
                // again otherwise.
                if (reward.getQuantityRemaining() == 0) {
                    grid_item.itemView.findViewById(R.id.rl_consumed).setVisibility(View.VISIBLE);
                    grid_item.itemView.findViewById(R.id.rl_quantity).setVisibility(View.GONE);
                } else {
                    grid_item.itemView.findViewById(R.id.rl_consumed).setVisibility(View.GONE);
                    grid_item.itemView.findViewById(R.id.rl_quantity).setVisibility(View.VISIBLE);
                }

                Glide.with(grid_item.imTopImage.getContext())
                        .load(rewards.get(position).getImage())
                        .apply(
                                new RequestOptions()
                                        .error(placeholder)
                                        .placeholder(placeholder)
                                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        )
                        .into(grid_item.imTopImage);

                // TextUtils.isEmpty treats null and "" alike. Either one falls back to the bundled
                // consumed_back image instead of a network load.
                if (!TextUtils.isEmpty(rewards.get(position).getBackgroundImage())) {
                    Glide.with(grid_item.imBackgroundImage.getContext())
                            .load(rewards.get(position).getBackgroundImage())
                            .apply(
                                    new RequestOptions()
                                            .error(placeholder)
                                            .placeholder(placeholder)
                                            .diskCacheStrategy(DiskCacheStrategy.ALL)
                            )
                            .into(grid_item.imBackgroundImage);
                } else {
                    grid_item.imBackgroundImage.setImageResource(R.drawable.consumed_back);
                }

                grid_item.itemView.setTag(position);
            }
        }

        @Override
        public int getItemCount() {
            return rewards.size();
        }

        @Override
        public int getItemViewType(int position) {
            // The type does not depend on position; every row takes the layout chosen at
            // construction.
            return gridItemView ? 1 : 0;
        }
    }

    /**
     * Looks up the list row's views once per holder so binding does not search the view tree
     * again. The points view is final because it is hidden when the holder is created.
     */
    public static class CloudbarItemViewHolder extends RecyclerView.ViewHolder {
        TextView mTvTitle;
        TextView mTvDescription;
        private final TextView mTvPoints;
        ImageView imBackground;
        ImageView imStatus;
        TextView redeemLabel, mTvBadge;

        public CloudbarItemViewHolder(View itemView) {
            super(itemView);
            mTvTitle = (TextView) itemView.findViewById(R.id.row_cloudbar_redeem_title);
            mTvDescription = (TextView) itemView.findViewById(R.id.row_cloudbar_redeem_description);
            mTvPoints = (TextView) itemView.findViewById(R.id.row_cloudbar_redeem_pts);
            imBackground = (ImageView) itemView.findViewById(R.id.row_cloudbar_redeem_img);
            imStatus = (ImageView) itemView.findViewById(R.id.row_cloudbar_imv_status);
            redeemLabel = (TextView) itemView.findViewById(R.id.row_cloudbar_redeem_lbl);
            mTvBadge = (TextView) itemView.findViewById(R.id.row_cloudbar_redeem_consumed_tag);
        }
    }

    /**
     * Grid cell holder. Its font sizes are set here once, when the holder is created, and binding
     * does not change them.
     */
    private static class CloudBarGridItemViewHolder extends RecyclerView.ViewHolder {
        TextView mTvTitle, mTvLabel2;
        TextView mTvPoints;
        ImageView imTopImage;
        ImageView imBackgroundImage;
        ImageView icGift;

        public CloudBarGridItemViewHolder(View itemView) {
            super(itemView);
            mTvTitle = (TextView) itemView.findViewById(R.id.row_cloudbar_redeem_grid_title);
            mTvLabel2 = (TextView) itemView.findViewById(R.id.row_cloudbar_redeem_grid_lbl2);
            mTvPoints = (TextView) itemView.findViewById(R.id.row_cloudbar_redeem_grid_pts);
            imTopImage = (ImageView) itemView.findViewById(R.id.row_cloudbar_redeem_grid_img);
            imBackgroundImage = (ImageView) itemView.findViewById(R.id.row_cloudbar_redeem_grid_background_image);
            icGift = (ImageView) itemView.findViewById(R.id.row_cloudbar_redeem_grid_ic_gift);

            // Points text at 8 sp normal weight and the remaining-quantity label at 12 sp bold,
            // both in explicit scaled-pixel units.
            mTvPoints.setTextSize(TypedValue.COMPLEX_UNIT_SP, 8);
            mTvPoints.setTypeface(null, Typeface.NORMAL);

            mTvLabel2.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
            mTvLabel2.setTypeface(null, Typeface.BOLD);

        }
    }

    /**
     * Builds the top bar notification button and adds it to the top-right of the activity's top
     * bar. Clicking it opens the notifications list.
     */
    private void setupNotificationIcon() {
        ImageView imageView = Utility.prepareNotificationButtonForTopbar(mActivity);
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openNotifications();
            }
        });
        mActivity.layoutHelper.addNewTopRightButton(imageView);
    }

    /**
     * Opens the notifications list as a child screen. It passes a cloned copy of this tab's data
     * renamed "Notifications", so the tab data this fragment holds keeps its own name.
     */
    private void openNotifications() {
        Bundle args = new Bundle();
        HomeTabData data = null;
        try {
            data = homeTabData.clone();
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }

        data.setTab_custom_name("Notifications");
        args.putParcelable("HOME_TAB_DATA", data);
        // The filter value and the "DOADD" flag are read by the notifications screen and the root
        // controller.
        args.putInt("filter_value", 4);
        args.putBoolean("DOADD", true);
        RootActionController.openChildScreen(mActivity, args, NotificationsListFragment.class);
    }

    /**
     * Adds the same pixel offset on every side of each item.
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

            // The first item and all later items get the same top offset, so every item has space
            // above it as well as below.
            if (parent.getChildLayoutPosition(view) == 0) {
                outRect.top = space;
            } else {
                outRect.top = space;
            }
        }
    }

    /**
     * After the base class updates the activity's views, this screen also shows the top bar login
     * button.
     */
    @Override
    public void updateActivityView() {
        super.updateActivityView();
        mActivity.layoutHelper.showLoginButton();
    }

    /**
     * Fetches the fan's reserved rewards and hands the parsed data to the callback. It does not
     * touch the shared rewards list; callers copy the result into it.
     */
    private void getReservedRewards(final sfCallback callback) {

        ExtraRequestData extraRequestData = new ExtraRequestData().addParam("mobapp_id", app.getAppId())
                .addParam("device_id", Utility.getUniqueIdentifierOfDevice(mActivity))
                .addParam("fan_id", mActivity.getCurrentFanID())
                .addParam("timestamp", "" + System.currentTimeMillis() / 1000);
        BaseAPIController.callWithAccessToken(mActivity, new sfCallback() {
            @Override
            public void onSuccess(Object payload) {
                Gson gson = new Gson();
                ResponseObjectData response = gson.fromJson((String) payload, ResponseObjectData.class);
                String message = response.getResult().getMessage();
                JsonObject object = response.getResult().getData();
                CloudBarReservedItemData reservedItems = gson.fromJson(object, CloudBarReservedItemData.class);
                Log.d(AbstractBaseFragment.TAG, "onSuccess: message" + message);
                // Rewards with quantity left come first, consumed ones after them
                ArrayList<Reward> consumedItems = new ArrayList<>();
                ArrayList<Reward> availableItems = new ArrayList<>();
                // The split keeps the server's order within each group. For example, quantities
                // [0, 2, 0, 5] become [2, 5, 0, 0].
                for (Reward reward : reservedItems.getRewardList()) {
                    if (reward.getQuantityRemaining() > 0) {
                        availableItems.add(reward);
                    } else {
                        consumedItems.add(reward);
                    }
                }
                availableItems.addAll(consumedItems);
                // The reordered list replaces the parsed one before the callback runs, so callers
                // only ever see the sorted order.
                reservedItems.setRewardList(availableItems);

                if (callback != null) {
                    callback.onSuccess(reservedItems);
                }
            }

            @Override
            public void onFailure(Object payload) {
                // The raw failure payload is passed on unparsed, unlike in
                // getUpdatedRewardDetails.
                if (callback != null) {
                    callback.onFailure(payload);
                }
                Log.d(AbstractBaseFragment.TAG, "getReservedRewards: onFailure");
            }

        }, "https://api.service.example/v1/rewards/get_reserved_reward.json", extraRequestData, true);
    }

}
