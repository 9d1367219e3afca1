/*
 * Binds a list of locations to a RecyclerView in one of two card styles, picked for every row by
 * whether the app is an FNB aggregator: an image card with tags, distance, delivery time and a
 * closed overlay, or a compact card with address, distance and a pin-and-circle icon. The order
 * type given at construction decides which distance is shown and whether delivery time appears.
 * setData replaces the rows, and a tap hands the tapped LocationDataModel to the callback set
 * through setCallback, if any.
 */
package com.galnevel.sections.catalognew;

import android.graphics.Color;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.galnevel.client.HolderActivity;
import com.galnevel.client.R;
import com.galnevel.core.util.sfCallback;
import com.galnevel.datamodel.entities.CatalogDataModel;
import com.galnevel.datamodel.entities.LocationDataModel;
import com.galnevel.sections.catalognew.entity.cataloghelper.CatalogTimingUtility;
import com.galnevel.utilities.Utility;

import java.util.ArrayList;
import java.util.List;

public class CatalogLocationAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Backing rows; setData refills it, and both binding and click handling index into it by
     * adapter position.
     */
    final List<LocationDataModel> locationDataModels = new ArrayList<>();
    private HolderActivity mActivity;
    private sfCallback callback;
    /**
     * Order type fixed for this adapter; it drives getDistance, the delivery-time label and the
     * open-hours check.
     */
    private CatalogController.OptionType typeOfOrder;

    CatalogLocationAdapter(@NonNull HolderActivity mActivity, CatalogController.OptionType typeOfOrder) {
        this.mActivity = mActivity;
        this.typeOfOrder = typeOfOrder;
    }

    public sfCallback getCallback() {
        return callback;
    }

    public void setCallback(sfCallback callback) {
        this.callback = callback;
    }

    /**
     * Clears before copying so rows never pile up across calls; a null list yields an empty
     * adapter, and the whole list is redrawn either way.
     */
    public void setData(List<LocationDataModel> data) {
        locationDataModels.clear();
        if (data != null) {
            locationDataModels.addAll(data);
        }
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder;
        // Type 0 inflates the background-image card; any other type inflates the compact card and
        // gives it a white background rounded by 12 on each corner.
        if (viewType == 0) {
            final View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.catalogue_new_location_filter_list_item_with_background_image, parent, false);
            viewHolder = new ViewHolderType1(view);
        } else {
            final View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.catalogue_new_location_filter_list_item, parent, false);
            view.setBackground(Utility.getGradientDrawableWithSpecificCornerRound(12, 12, 12, 12, Color.WHITE));
            viewHolder = new ViewHolderType2(view);
        }
        // The listener is attached once per holder, so it reads the holder's current adapter
        // position at tap time instead of the position the holder was created for; with no
        // callback set, taps do nothing.
        viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (callback != null) {
                    int position = viewHolder.getAdapterPosition();
                    callback.onSuccess(locationDataModels.get(position));
                }
            }
        });
        return viewHolder;
    }

    private LocationDataModel getItem(int position) {
        return locationDataModels.get(position);
    }

    @Override
    public int getItemViewType(int position) {
        // Every position gets the same type, since the choice rests only on the app-wide
        // aggregator flag, not on the item.
        return mActivity.app.isFNBAggregator() ? 0 : 1;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        LocationDataModel model = getItem(position);

        if (holder instanceof ViewHolderType1) {
            ViewHolderType1 viewHolderType1 = (ViewHolderType1) holder;
            viewHolderType1.locationNameTV.setText(model.getName());
            viewHolderType1.locationTag.setText(model.getTags());
            viewHolderType1.ll_time.setVisibility(View.VISIBLE);
            // A distance of zero or less hides the label; otherwise the double is printed as-is
            // with a unit, so 2.5 becomes "2.5 Km".
            if (getDistance(typeOfOrder, model) > 0) {
                viewHolderType1.tv_km.setVisibility(View.VISIBLE);
                viewHolderType1.tv_km.setText(getDistance(typeOfOrder, model) + " Km");
            } else {
                viewHolderType1.tv_km.setVisibility(View.GONE);
            }

            // Delivery time is shown only for delivery orders with a non-empty value, so "30"
            // becomes "30 min"; pickup and dine-in always hide it.
            if (typeOfOrder == CatalogController.OptionType.DELIVERY && !TextUtils.isEmpty(model.getLocationPropertyDataModel().getDelivery_time())) {
                viewHolderType1.tv_time.setVisibility(View.VISIBLE);
                viewHolderType1.tv_time.setText(model.getLocationPropertyDataModel().getDelivery_time() + " min");
            } else {
                viewHolderType1.tv_time.setVisibility(View.GONE);
            }

            // The closed overlay covers the card whenever
            // CatalogTimingUtility.isStoreOpenAtServerForThisType returns false for this order
            // type.
            if (CatalogTimingUtility.isStoreOpenAtServerForThisType(typeOfOrder, model)) {
                viewHolderType1.close_timing_overlay.setVisibility(View.GONE);
            } else {
                viewHolderType1.close_timing_overlay.setVisibility(View.VISIBLE);
            }

            // The same drawable serves as placeholder while loading and as fallback on error;
            // Glide keeps both the source and the transformed image in its disk cache.
            Glide.with(viewHolderType1.mBackgroundImage)
                    .load(model.getLocationImage())
                    .apply(new RequestOptions()
                            .error(R.drawable.no_img_large)
                            .placeholder(R.drawable.no_img_large)
                            .diskCacheStrategy(DiskCacheStrategy.ALL))
                    .into(viewHolderType1.mBackgroundImage);
        } else if (holder instanceof ViewHolderType2) {
            ViewHolderType2 viewHolderType2 = (ViewHolderType2) holder;
            viewHolderType2.locationNameTV.setText(model.getName());
            // Branch is trimmed and, when non-empty, followed by a comma separator, so branch "
            // North " and city "X" give "North, X", while a blank branch gives just "X".
            viewHolderType2.locationAddressTV.setText((model.getBranch().trim().equals("") ? "" : model.getBranch().trim() + ", ") + model.getCity());
            if (getDistance(typeOfOrder, model) > 0) {
                viewHolderType2.tvKM.setVisibility(View.VISIBLE);
                viewHolderType2.tvKM.setText(getDistance(typeOfOrder, model) + " Km");
            } else {
                viewHolderType2.tvKM.setVisibility(View.GONE);
            }

            boolean isPreOrderEnabled = checkIfLocationHasPreorderCatalogs(model);
            // When the cart has pre-order switched on, locations lacking a pre-order catalog are
            // greyed out with secondary text and grey pin and circle; otherwise every row uses
            // black text and the theme's top-bar colours.
            if (SnapCart.getInstance(mActivity).isCartPreOrderEnabled()) {
                if (isPreOrderEnabled) {
                    viewHolderType2.locationNameTV.setTextColor(ContextCompat.getColor(mActivity, com.galnevel.core.R.color.black));
                    viewHolderType2.mImvLocPin.setColorFilter(mActivity.getHomeTobBarTextColor());
                    viewHolderType2.mImvLocCircle.setColorFilter(mActivity.getHomeTobBarBGColor());
                } else {
                    viewHolderType2.locationNameTV.setTextColor(ContextCompat.getColor(mActivity, com.galnevel.core.R.color.secondary_text));
                    viewHolderType2.mImvLocPin.setColorFilter(ContextCompat.getColor(mActivity, com.galnevel.core.R.color.grey_400));
                    viewHolderType2.mImvLocCircle.setColorFilter(ContextCompat.getColor(mActivity, com.galnevel.core.R.color.grey_200));

                }
            } else {
                viewHolderType2.locationNameTV.setTextColor(ContextCompat.getColor(mActivity, com.galnevel.core.R.color.black));
                viewHolderType2.mImvLocPin.setColorFilter(mActivity.getHomeTobBarTextColor());
                viewHolderType2.mImvLocCircle.setColorFilter(mActivity.getHomeTobBarBGColor());
            }
            // Both branches reset the pin's visibility, the circle's image and both tints, because
            // recycled holders may still carry the state of a row bound earlier: with a location
            // image the pin is hidden and tints cleared so the logo loads untinted into the
            // circle, and without one the default pin and circle drawables return with theme
            // tints.
            if (!TextUtils.isEmpty(model.getLocationImage())) {
                ((ImageView) viewHolderType2.itemView.findViewById(com.galnevel.core.R.id.pin)).setVisibility(View.GONE);
                ((ImageView) viewHolderType2.itemView.findViewById(com.galnevel.core.R.id.pin)).clearColorFilter();
                ((ImageView) viewHolderType2.itemView.findViewById(R.id.circle)).clearColorFilter();

                Glide.with(viewHolderType2.itemView.findViewById(R.id.circle))
                        .load(model.getLocationImage())
                        .apply(new RequestOptions()
                                .error(R.drawable.no_image_logo)
                                .placeholder(R.drawable.no_image_logo)
                                .diskCacheStrategy(DiskCacheStrategy.ALL))
                        .into(((ImageView) viewHolderType2.itemView.findViewById(R.id.circle)));

            } else {
                ((ImageView) viewHolderType2.itemView.findViewById(com.galnevel.core.R.id.pin)).setVisibility(View.VISIBLE);
                ((ImageView) viewHolderType2.itemView.findViewById(com.galnevel.core.R.id.pin)).setImageResource(R.drawable.catalog_location__list_pin);
                ((ImageView) viewHolderType2.itemView.findViewById(R.id.circle)).setImageResource(R.drawable.location_circle);
                ((ImageView) viewHolderType2.itemView.findViewById(com.galnevel.core.R.id.pin)).setColorFilter(mActivity.getHomeTobBarTextColor());
                ((ImageView) viewHolderType2.itemView.findViewById(R.id.circle)).setColorFilter(mActivity.getHomeTobBarBGColor());
            }
        }
    }

    @Override
    public int getItemCount() {
        return locationDataModels.size();
    }

    /**
     * Walks the catalogs and stops at the first whose pre-order flag is exactly "1", returning
     * true; any other value, including empty, sets false and keeps looking. So flags ["0", "1"]
     * give true, while ["", "0"] give false.
     */
    boolean checkIfLocationHasPreorderCatalogs(LocationDataModel model) {
        // A location without any catalogs counts as having pre-order catalogs
        boolean isPreOrderEnabled = true;
        for (CatalogDataModel catalogDataModel : model.getCatalogDataModels()) {
            if (!TextUtils.isEmpty(catalogDataModel.getPreOrderEnabled())) {
                if (catalogDataModel.getPreOrderEnabled().equals("1")) {
                    isPreOrderEnabled = true;
                    break;
                } else {
                    isPreOrderEnabled = false;
                }
            } else {
                isPreOrderEnabled = false;
            }
        }
        return isPreOrderEnabled;
    }

    /**
     * Picks the distance field matching the order type; any type outside these three yields 0,
     * which hides the distance label.
     */
    private static double getDistance(CatalogController.OptionType typeOfOrder, LocationDataModel model) {
        switch (typeOfOrder) {
            case DINE_IN:
                return model.getActualDistanceDineIn();
            case PICKUP:
                return model.getActualDistancePickup();
            case DELIVERY:
                return model.getActualDistanceDelivery();
        }
        return 0;
    }

    /**
     * Holder for the background-image card, resolving its views once at creation so binding avoids
     * repeated lookups.
     */
    static class ViewHolderType1 extends RecyclerView.ViewHolder {

        private TextView locationNameTV;
        private TextView tv_km;
        private TextView tv_time;
        private LinearLayout ll_time;
        private TextView locationTag;
        private ImageView mBackgroundImage;
        private View close_timing_overlay;

        public ViewHolderType1(View itemView) {
            super(itemView);
            locationNameTV = (TextView) itemView.findViewById(R.id.locationNameTV);
            locationTag = (TextView) itemView.findViewById(R.id.locationTag);
            mBackgroundImage = (ImageView) itemView.findViewById(R.id.im_background);
            ll_time = (LinearLayout) itemView.findViewById(R.id.ll_time);
            tv_time = (TextView) itemView.findViewById(R.id.tv_time);
            tv_km = (TextView) itemView.findViewById(R.id.tv_km);
            close_timing_overlay = itemView.findViewById(R.id.close_timing_overlay);
        }
    }


    /**
     * Holder for the compact card, caching its name, address, distance, circle and pin views.
     */
    static class ViewHolderType2 extends RecyclerView.ViewHolder {

        private TextView locationNameTV;
        private TextView locationAddressTV;
        private TextView tvKM;
        private ImageView mImvLocCircle;
        private ImageView mImvLocPin;
        private TextView locationTag;
        private ImageView mBackgroundImage;

        public ViewHolderType2(View itemView) {
            super(itemView);
            locationNameTV = (TextView) itemView.findViewById(R.id.locationNameTV);
            locationAddressTV = (TextView) itemView.findViewById(R.id.locationAddressTV);
            mImvLocCircle = (ImageView) itemView.findViewById(R.id.circle);
            mImvLocPin = (ImageView) itemView.findViewById(com.galnevel.core.R.id.pin);
            locationTag = (TextView) itemView.findViewById(R.id.locationTag);
            mBackgroundImage = (ImageView) itemView.findViewById(R.id.im_background);
            tvKM = (TextView) itemView.findViewById(R.id.tv_km);
        }
    }
}
