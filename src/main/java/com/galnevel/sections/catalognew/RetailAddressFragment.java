/*
 * Shows the signed-in user's saved delivery addresses as a horizontal card list and keeps
 * CatalogController's retail cart address id in step with the card the user picks. A pager step
 * update loads the city list and then the addresses, and the address load runs only once unless an
 * add action has just happened. Adding goes through RetailAddAddressDialog, which gets the city
 * list as it stands at that moment and reloads the addresses when it succeeds. Tapping a card
 * moves the selection, and deleting asks for confirmation, calls the server, and then updates the
 * list and the selected index in place.
 */
package com.galnevel.sections.catalognew;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentManager;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewCompat;
import android.support.v7.widget.AppCompatButton;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.galnevel.client.BaseFragment;
import com.galnevel.client.HolderActivity;
import com.galnevel.client.R;
import com.galnevel.client.helper.AbstractBaseFragment;
import com.galnevel.core.util.CommonUtils;
import com.galnevel.core.util.IAlertCallbackDialog;
import com.galnevel.core.util.Log;
import com.galnevel.core.util.SnackBarUtil;
import com.galnevel.core.util.ViewUtils;
import com.galnevel.core.util.sfCallback;
import com.galnevel.datamodel.entities.UserAddressEntity;
import com.galnevel.sections.vip.entity.generic.ResponseArrayData;
import com.galnevel.user.helper.UserController;
import com.galnevel.utilities.Utility;
import com.galnevel.utilities.api.ResponseObjectData;
import com.galnevel.utilities.widgets.OnPagerStepUpdateListener;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

/**
 * Needs a HolderActivity host, because its theme colours and fragment manager are used throughout,
 * and it receives pager step events through OnPagerStepUpdateListener.
 */
public class RetailAddressFragment extends BaseFragment implements OnPagerStepUpdateListener {
    private RecyclerView addressRecycler;
    private RetailAddressListAdapter mAdapter;
    /**
     * The adapter is built with this same list object, and its refreshList empties that object and
     * refills it. Later fetches point this field at a fresh parsed list, so after the first
     * successful fetch the field and the adapter's list are separate objects.
     */
    private List<UserAddressEntity> addressList = new ArrayList<>();
    private AppCompatButton mBtnAddAddress;
    private HolderActivity mActivity;
    /**
     * Set when the add button is tapped so the next fetchUserAddresses call gets past the
     * load-once guard. If the dialog is dismissed without success, the flag stays set, so the next
     * pager step update also reloads.
     */
    private boolean isAddressUpdateAction;
    /**
     * Becomes true only after a fetch returns at least one address, so an empty result is fetched
     * again on every pager step update.
     */
    private boolean isLoadedOnce;
    /**
     * Starts empty and is replaced when the city request succeeds, so a dialog opened before that
     * request finishes receives the empty list.
     */
    private List<String> cityList = new ArrayList<>();

    public static RetailAddressFragment getinstance() {
        return new RetailAddressFragment();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Throws ClassCastException if the host activity is not a HolderActivity.
        mActivity = (HolderActivity) context;
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Clears any cart address left from an earlier visit, so a new id is only set once rows
        // bind or the user taps a card.
        CatalogController.setRetailCartAddresId(null);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = LayoutInflater.from(getActivity()).inflate(R.layout.frag_retail_address, null);
        initView();
        return rootView;
    }

    private void initView() {
        // A left-to-right gradient from the top-bar text colour to the top-bar background colour,
        // used as the background of the no-address message.
        GradientDrawable bg = new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT, new int[]{mActivity.getHomeTobBarTextColor(), mActivity.getHomeTobBarBGColor()});
        bg.setCornerRadius(0);

        RecyclerView.ItemDecoration itemDecoration = new RecyclerView.ItemDecoration() {
            int spacing = CommonUtils.getPixelEquivalentOfDp(8f);

            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                // Each card gets 8dp on the left, top and right and nothing at the bottom, which
                // keeps the cards 8dp apart in the horizontal list.
                outRect.set(spacing, spacing, spacing, 0);
            }
        };
        addressRecycler = (RecyclerView) rootView.findViewById(R.id.frag_retail_address_recycler);
        mBtnAddAddress = (AppCompatButton) rootView.findViewById(R.id.frag_retail_address_add);
        LinearLayoutManager mLayoutMgr = new LinearLayoutManager(mActivity, LinearLayoutManager.HORIZONTAL, false);
        mLayoutMgr.setAutoMeasureEnabled(true);
        addressRecycler.setLayoutManager(mLayoutMgr);
        addressRecycler.addItemDecoration(itemDecoration);
        addressRecycler.setHasFixedSize(true);
        // The adapter keeps the fragment's initial list object, which is the one refreshList
        // clears and refills.
        mAdapter = new RetailAddressListAdapter(addressList);
        addressRecycler.setAdapter(mAdapter);

        // Chooses a button tint that contrasts with the text: if the top-bar text is white, the
        // button takes the top-bar background colour, and otherwise it is white. The text itself
        // always uses the top-bar text colour.
        int btnColor = (mActivity.getHomeTobBarTextColor() == ContextCompat.getColor(mActivity, R.color.white)) ? mActivity.getHomeTobBarBGColor() : ContextCompat.getColor(mActivity, R.color.white);
        mBtnAddAddress.setTextColor(mActivity.getHomeTobBarTextColor());
        ViewUtils.setBackgroundTintList(mBtnAddAddress, btnColor);
        rootView.findViewById(R.id.frag_retail_tv_noaddress).setBackground(bg);

        mBtnAddAddress.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Set before the dialog opens so the reload triggered by the dialog's success
                // bypasses the isLoadedOnce guard.
                isAddressUpdateAction = true;
                RetailAddAddressDialog addressDialog = new RetailAddAddressDialog(cityList);
                FragmentManager fm = mActivity.getSupportFragmentManager();
                addressDialog.attachCallback(new sfCallback() {
                    @Override
                    public void onSuccess(Object data) {
                        fetchUserAddresses();
                    }

                    @Override
                    public void onFailure(Object data) {

                    }
                });
                addressDialog.show(fm, "address_Dialog");
            }
        });
    }

    public void fetchUserAddresses() {
        // Skips the request once a non-empty list has loaded, unless an add action has asked for a
        // refresh.
        if (isLoadedOnce && !isAddressUpdateAction)
            return;
        // Cleared before the request, so each add action buys one reload.
        isAddressUpdateAction = false;
        CatalogController.fetchUserAddressList(new sfCallback() {
            @Override
            public void onSuccess(Object data) {
                Log.i(AbstractBaseFragment.TAG, "onSuccess: data " + data);
                Gson gson = new Gson();
                ResponseArrayData responseArrayData = gson.fromJson((String) data, ResponseArrayData.class);

                Type listType = new TypeToken<List<UserAddressEntity>>() {
                }.getType();
                // The result's data is turned back into text with toString and parsed again as a
                // typed list of UserAddressEntity.
                addressList = gson.fromJson(responseArrayData.getResult().getData().toString(), listType);
                if (addressList != null && addressList.size() > 0) {
                    mAdapter.refreshList(addressList);
                    // Only a non-empty result marks the list as loaded. On an empty result the
                    // adapter is not refreshed, and only the no-address message is shown.
                    isLoadedOnce = true;
                    rootView.findViewById(R.id.frag_retail_address_label).setVisibility(View.VISIBLE);
                    rootView.findViewById(R.id.frag_retail_tv_noaddress).setVisibility(View.GONE);
                } else {
                    //show no address message
                    rootView.findViewById(R.id.frag_retail_address_label).setVisibility(View.INVISIBLE);
                    rootView.findViewById(R.id.frag_retail_tv_noaddress).setVisibility(View.VISIBLE);
                }
                // Runs after the adapter has been told of the change, and rows bind on a later
                // layout pass, so binding can set the id again for a selected card or a sole card.
                CatalogController.setRetailCartAddresId(null);
            }

            @Override
            public void onFailure(Object data) {
                Gson gson = new Gson();
                // The error body is parsed as a single object, and its result message is shown in
                // a snackbar on the root view.
                ResponseObjectData responseObjectData = gson.fromJson((String) data, ResponseObjectData.class);
                String message = responseObjectData.getResult().getMessage();
                SnackBarUtil.createBigSnack(rootView, message);
            }
        }, mActivity);
    }

    public void fetchAllCitiesListForAddresses() {
        // Skips the request for signed-out users, which leaves cityList as it was.
        if (!UserController.getInstance(mActivity).isUserLoggedIn(mActivity))
            return;
        CatalogController.fetchAppAssociatedCitiesList(new sfCallback() {
            @Override
            public void onSuccess(Object data) {
                Log.i(AbstractBaseFragment.TAG, "onSuccess: data " + data);
                Gson gson = new Gson();
                ResponseArrayData responseArrayData = gson.fromJson((String) data, ResponseArrayData.class);
                Type listType = new TypeToken<List<String>>() {
                }.getType();
                // Replaces the list reference, so a dialog already open keeps the list it was
                // given.
                cityList = gson.fromJson(responseArrayData.getResult().getData().toString(), listType);
            }

            @Override
            public void onFailure(Object data) {
                //have not fetched any cities to show to user
            }
        }, mActivity);

    }

    @Override
    public void onPagerStepUpdated(Object data) {
        // The cities request is started before the addresses request, and both run on each step
        // update, subject to their own guards.
        fetchAllCitiesListForAddresses();
        fetchUserAddresses();
    }

    private class RetailAddressListAdapter extends RecyclerView.Adapter<RetailAddressListAdapter.AddressItemViewHolder> {
        private List<UserAddressEntity> addressList;
        /**
         * Index of the card the user last tapped, or -1 when no card has been tapped since the
         * adapter was created or when the selected card was deleted.
         */
        private int previousSelected = -1;

        public RetailAddressListAdapter(List<UserAddressEntity> addressList) {
            this.addressList = addressList;
        }

        /**
         * Mutates the list object in place rather than swapping the reference, then redraws every
         * row.
         */
        public void refreshList(List<UserAddressEntity> newAddressList) {
            addressList.clear();
            addressList.addAll(newAddressList);
            notifyDataSetChanged();
        }

        @Override
        public AddressItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View mView = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_retail_address, parent, false);
            AddressItemViewHolder itemHolder = new AddressItemViewHolder(mView);
            Drawable backgroundDrawable = ContextCompat.getDrawable(mActivity, R.drawable.bg_circle_24);
            ViewUtils.tintDrawable(backgroundDrawable, mActivity.getHomeTobBarBGColor());
            itemHolder.mImvCheck.setBackground(backgroundDrawable);
            ViewUtils.setImageTintList(itemHolder.mImvCheck, mActivity.getHomeTobBarTextColor());
            ViewCompat.setElevation(itemHolder.mImvCheck, 8.0f);

            // Starts the check icon as shown only when there is a single address; onBindViewHolder
            // sets the final visibility anyway.
            if (addressList.size() == 1)
                itemHolder.mImvCheck.setVisibility(View.VISIBLE);
            else
                itemHolder.mImvCheck.setVisibility(View.GONE);

            return itemHolder;
        }

        @Override
        public void onBindViewHolder(AddressItemViewHolder holder, int position) {
            UserAddressEntity entity = addressList.get(position);
            holder.mTvName.setText(entity.getName());
            holder.mTvEmail.setText(entity.getEmail());
            holder.mTvPhone.setText(entity.getPhone());
            String line1 = entity.getAddressLine1();
            // Joins the sub-locality only when it is present. For example, line1 "12 Main St" and
            // sub-locality "Block B" give "12 Main St, Block B", and then the next line builds "12
            // Main St, Block B,\nLocality,\nCity, 560001".
            String sublociality = (!TextUtils.isEmpty(entity.getSubLocality())) ? String.format("%s, %s", line1, entity.getSubLocality()) : line1;
            String finalAddress = String.format("%s,\n%s,\n%s, %s", sublociality
                    , entity.getLocality(), entity.getCity(), entity.getZipcode());
            holder.mTvAddress.setText(finalAddress);

            // A selected entity, or the only address, shows the check and becomes the cart
            // address. If more than one entity were marked selected, the last one bound would win.
            if (entity.isSelected() || addressList.size() == 1) {
                holder.mImvCheck.setVisibility(View.VISIBLE);
                CatalogController.setRetailCartAddresId(entity.getId());
            } else
                holder.mImvCheck.setVisibility(View.GONE);
        }

        @Override
        public int getItemCount() {
            return addressList.size();
        }

        class AddressItemViewHolder extends RecyclerView.ViewHolder {
            private ImageView mImvCheck;
            private ImageView mImvDelete;
            private TextView mTvName, mTvAddress, mTvEmail, mTvPhone;

            public AddressItemViewHolder(View itemView) {
                super(itemView);
                mImvCheck = (ImageView) itemView.findViewById(R.id.row_retail_address_default);
                mImvDelete = (ImageView) itemView.findViewById(R.id.row_retail_address_delete);
                mTvName = (TextView) itemView.findViewById(R.id.row_retail_address_name);
                mTvAddress = (TextView) itemView.findViewById(R.id.row_retail_address_text);
                mTvEmail = (TextView) itemView.findViewById(R.id.row_retail_address_email);
                mTvPhone = (TextView) itemView.findViewById(R.id.row_retail_address_phone);

                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // On the first tap, only the flag is set and the row redrawn; the cart id
                        // is set when that row binds with isSelected true.
                        if (previousSelected == -1) {//selecting first time
                            previousSelected = getAdapterPosition();
                            addressList.get(previousSelected).setSelected(true);
                            notifyItemChanged(previousSelected);
                        } else {//selecting second time
                            // Clears the old selection and marks the new one, then redraws both
                            // rows and moves the index. For example, tapping card 2 after card 0
                            // redraws rows 0 and 2 and leaves previousSelected at 2.
                            addressList.get(previousSelected).setSelected(false);
                            addressList.get(getAdapterPosition()).setSelected(true);
                            notifyItemChanged(previousSelected);
                            notifyItemChanged(getAdapterPosition());
                            previousSelected = getAdapterPosition();
                            // Sets the cart id directly on a change of selection, in addition to
                            // what binding sets.
                            CatalogController.setRetailCartAddresId(addressList.get(getAdapterPosition()).getId());
                        }
                    }
                });

                mImvDelete.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The position is captured when the delete icon is tapped, and it is used
                        // for both the id sent to the server and the removal after success.
                        final int position = getAdapterPosition();
                        String contentMsg = "Delete selected address?";
                        // A single remaining address gets its own warning text, and the size is
                        // checked before any removal.
                        if (addressList.size() == 1)
                            contentMsg = "Delete the only saved address you have?";
                        Utility.showOKAndCancelDialogWithCallbackAndLabelsAndTitle(mActivity, "Delete Address",
                                contentMsg,
                                new IAlertCallbackDialog() {
                                    @Override
                                    public void onOkClicked() {
                                        // The address id is read from the captured position when
                                        // OK is tapped. A failed removal leaves the list and
                                        // selection unchanged.
                                        CatalogController.removeUserAddress(new sfCallback() {
                                             @Override
                                             public void onSuccess(Object data) {
                                                 //if the deleted address was the selected one then clear the cart address
                                                 if (previousSelected == position || addressList.size() == 1)
                                                     CatalogController.setRetailCartAddresId(null);
                                                 // Removal happens after the cart id check. Indices
                                                 // above the removed one shift down by one, so, for
                                                 // example, previousSelected 3 becomes 2 when
                                                 // position 1 is deleted.
                                                 addressList.remove(position);
                                                 //keep the selected index pointing at the same entry after removal
                                                 if (previousSelected == position)
                                                     previousSelected = -1;
                                                 else if (previousSelected > position)
                                                     previousSelected--;
                                                 // Redraws every row, so the remaining cards rebind,
                                                 // and a sole remaining card shows the check and
                                                 // becomes the cart address again.
                                                 notifyDataSetChanged();
                                                 if (addressList.isEmpty()) {
                                                     //show no address message
                                                     rootView.findViewById(R.id.frag_retail_address_label).setVisibility(View.INVISIBLE);
                                                     rootView.findViewById(R.id.frag_retail_tv_noaddress).setVisibility(View.VISIBLE);
                                                 }
                                             }

                                             @Override
                                             public void onFailure(Object data) {
                                             }
                                         }, mActivity, addressList.get(position).getId());
                                    }

                                    @Override
                                    public void onCancelClicked() {

                                    }
                                }, "yes", "Oops, No! Go Back.");
                    }
                });
            }
        }
    }
}
