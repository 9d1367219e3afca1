/*
 * Shows an order-confirmation screen after a retail checkout and prepares the app for the next
 * order. When the view is built it requests the past-orders list, loads two remote images, wires
 * two buttons and starts a new cart that keeps the previous shipping address. When the fragment is
 * destroyed it posts a back-stack pop to the main thread. Both buttons clear the current tab, and
 * one then opens the orders list.
 */
package com.galnevel.sections.catalognew;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v7.widget.AppCompatButton;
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
import com.galnevel.client.RootActionController;
import com.galnevel.user.helper.ListType;

public class RetailOrderSuccessFragment extends BaseFragment implements View.OnClickListener {
   @Override
   public void onCreate(Bundle savedInstanceState) {

      super.onCreate(savedInstanceState);
   }


   @Override
   public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
      rootView = inflater.inflate(R.layout.frag_retail_order_success, null);
      // Started on every view creation, before the images load, so the orders list can be
      // refreshed while this screen shows.
      CatalogController.fetchPastOrdersList(mActivity);

      ImageView mImvBg = rootView.findViewById(R.id.frag_ros_imv_bg);
      ImageView mImvSuccess = rootView.findViewById(R.id.frag_ros_imv_success);

      String imageUrl = "https://assets.example/images/order_success_bg.png";
      // Glide.with(this) ties the requests to this fragment's lifecycle; DiskCacheStrategy.ALL
      // caches both the source image and its resized form on disk.
      Glide.with(this).load(imageUrl).apply(new RequestOptions().diskCacheStrategy(DiskCacheStrategy.ALL)).into(mImvBg);
      imageUrl = "https://assets.example/images/order_success_check.png";
      Glide.with(this).load(imageUrl).apply(new RequestOptions().diskCacheStrategy(DiskCacheStrategy.ALL)).into(mImvSuccess);

      rootView.findViewById(R.id.frag_ros_btn_back).setOnClickListener(this);
      rootView.findViewById(R.id.frag_ros_btn_orders).setOnClickListener(this);

      setTheme();
      refreshCart();

      return rootView;
   }

   private void setTheme() {
      TextView mBtnOrders = rootView.findViewById(R.id.frag_ros_btn_orders);
      // Both buttons take the top-bar text colour; the orders button is read as a TextView, which
      // its text colour call is enough for.
      mBtnOrders.setTextColor(mActivity.getHomeTobBarTextColor());
      AppCompatButton mBtnBack = rootView.findViewById(R.id.frag_ros_btn_back);
      mBtnBack.setTextColor(mActivity.getHomeTobBarTextColor());
   }


   @Override
   public void onSaveInstanceState(Bundle outState) {
      super.onSaveInstanceState(outState);
   }

   // Starts a fresh cart for the current location and order type, keeping the last shipping address
   public void refreshCart(){
      // Read before the new cart is created so the old cart's value can be put back on the new one
      // at the end.
      final String shipping_address_id = SnapCart.getInstance(mActivity).getShipping_address_id();
      SnapCart.createNewAppTabCart(mActivity);
      // The location id is turned into text by string concatenation, for example 42 becomes "42".
      SnapCart.getInstance(mActivity).setLocation_id("" + CatalogController.getCurrentSelectedLocationDataModel().getId());
      SnapCart.getInstance(mActivity).setOrdertype(CatalogController.getCurrentSelectedOptionType());
      SnapCart.getInstance(mActivity).setShipping_address_id(shipping_address_id);
   }

   @Override
   public void onDestroy() {
      // Not run once the activity is finishing, when there is no back stack left to pop, nor once
      // its state is saved (a configuration change), when a pop would throw.
      new Handler(Looper.getMainLooper()).post(new Runnable() {
         @Override
         public void run() {
               if(!mActivity.isFinishing() && !mActivity.getSupportFragmentManager().isStateSaved()) {
               // Posting defers the pop to a later main-thread pass, after this destroy has
               // finished, instead of popping from inside the transaction that is destroying this
               // fragment.
               mActivity.getSupportFragmentManager().popBackStackImmediate();
            }
         }
      });
      super.onDestroy();
   }

   @Override
   public void updateActivityView() {
      super.updateActivityView();
      // The top bar is hidden while this screen is shown.
      mActivity.layoutHelper.hideTopbar();
   }

   @Override
   public void onClick(View v) {
      switch (v.getId()) {
         case R.id.frag_ros_btn_back:
            RootActionController.clearTabImmediately(mActivity, null, true);
            break;

         case R.id.frag_ros_btn_orders:
            // The tab is cleared first so the orders list opens on a clean tab rather than on top
            // of the checkout stack.
            RootActionController.clearTabImmediately(mActivity, null, true);
            mActivity.getUserController().openLoginSectionAsChild(mActivity, ListType.ORDERS, false);
            break;
      }
   }
}
