/*
 * Shows one reward's details and lets the user reserve it by spending wallet money. onCreate reads
 * the reward, category and tab data from the arguments, and onCreateView fills the texts and
 * images from them. A tap on the reserve button opens a confirmation dialog, and only its success
 * callback sends the reserve request. A successful reply shows a snackbar and asks the host
 * activity's handler to open the success screen. A failed reply shows an indefinite snackbar whose
 * OK action opens the wallet money screen.
 */
package com.galnevel.sections.urbar;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.support.design.widget.Snackbar;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.galnevel.client.BaseFragment;
import com.galnevel.client.R;
import com.galnevel.client.RootActionController;
import com.galnevel.client.helper.AbstractBaseFragment;
import com.galnevel.core.api.ExtraRequestData;
import com.galnevel.core.util.CommonUtils;
import com.galnevel.core.util.Log;
import com.galnevel.core.util.SnackBarUtil;
import com.galnevel.core.util.sfCallback;
import com.galnevel.datamodel.entities.HomeTabData;
import com.galnevel.sections.urbar.entity.CategoryData;
import com.galnevel.sections.urbar.entity.Reward;
import com.galnevel.sections.wallet.money.WalletMoneyBaseFragment;
import com.galnevel.storelogin.NotificationsListFragment;
import com.galnevel.utilities.AppConstants;
import com.galnevel.utilities.BaseAPIController;
import com.galnevel.utilities.ConfirmationDialog;
import com.galnevel.utilities.Utility;
import com.galnevel.utilities.api.ResponseObjectData;

public class URBarRewardDescriptionFragment extends BaseFragment implements View.OnClickListener{
    /**
     * Its click listener is set in addObservers and cleared in removeObservers, so taps only reach
     * onClick while observers are attached.
     */
    private Button btReserve;
    private TextView tvTitle,tvDescription,tvBottomNote,tvQuantity,tvLable;
    private ImageView imBackground,imBottle,imLable,imIcon;
    private HomeTabData homeTabData;
    /**
     * Replaced in onCreate by the app's wallet money label, so this initial value is only seen if
     * onCreate has not run.
     */
    private String pointsLabel=" Money";
    private Reward reward;
    private CategoryData categoryData;


    @Override
    public void onCreate ( Bundle savedInstanceState ) {
        super.onCreate ( savedInstanceState );


        if (getArguments ( )!=null)
        {
            // The argument keys must match those written by the screen that opens this fragment,
            // such as the location warning dialog. Without arguments the fields stay null and
            // onCreateView fails on reward.
            homeTabData=getArguments ( ).getParcelable ("HOME_TAB_DATA");
            reward=getArguments ().getParcelable ("bundle_urbar_reward");
            categoryData=getArguments ().getParcelable ("bundle_urbar_category_data");
        }
        pointsLabel= mActivity.getAppSetting ().getWalletMoneyLabel ();
    }

    @Override
    public View onCreateView ( LayoutInflater inflater , ViewGroup container , Bundle savedInstanceState ) {

        rootView = inflater.inflate ( R.layout.fragment_urbar_reward_description , container , false );
        btReserve=rootView.findViewById ( R.id.bt_reserve );
        tvTitle=rootView.findViewById ( R.id.tv_title );
        tvDescription=rootView.findViewById ( R.id.tv_description );
        tvBottomNote=rootView.findViewById ( R.id.tv_bottom_note );
        tvQuantity=rootView.findViewById ( R.id.tv_quantity_label );
        tvLable=rootView.findViewById ( R.id.tv_lable );
        imBackground=rootView.findViewById ( R.id.im_background );
        imBottle=rootView.findViewById ( R.id.im_bottle );
        imLable=rootView.findViewById ( R.id.im_lable );
        imIcon=rootView.findViewById ( R.id.im_icon );

        tvLable.setText ( reward.getTitle () );
        // Example: redemption money 50, label "Money", item type 1 and title "Pale Ale" give
        // "Spend 50 Money to reserve a bottle of Pale Ale".
        tvTitle.setText ( "Spend " + reward.getRedemptionMoney ()+" "+ pointsLabel +" to reserve a "+getType ()+" of "+ reward.getTitle () );
        tvDescription.setText ( reward.getDescription () );

        // The label built from quantity and prefix goes into the sentence below with the unit in
        // parentheses, using the same item type word as the title.
        String label = CommonUtils.getSingularPluralLabel ( mActivity , reward.getQuantity () , reward.getPrefix ( ) );
        tvQuantity.setText ( "Each "+getType ()+" comprises of " + label + " (" + reward.getUnit ( )+")" );

        // Runs after the texts are set because item type 2 hides the label text set above.
        updateCategorySpecificView();

        // Adds a new top bar button each time the view is created.
        setupNotificationIcon ();
        return rootView;

    }

    @Override
    public void addObservers () {
        super.addObservers ( );
        btReserve.setOnClickListener ( this );
    }

    @Override
    public void removeObservers () {
        super.removeObservers ( );
        btReserve.setOnClickListener ( null );
    }

    @Override
    public void onAttach ( Context context ) {
        super.onAttach ( context );
    }

    @Override
    public void onDetach () {
        super.onDetach ( );


    }

    /**
     * Hands navigation to the activity: arg1 names the action and the bundle carries the target
     * fragment class name, the tab data and the server message.
     */
    private void openSuccessScreen ( String message ) {
        Message message1 = new Message ();
        message1.arg1 = AppConstants.ACTION_OPEN_SECTION_CHILD_FRAGMENT;

        Bundle bundle = new Bundle ();

        try {
            // A clone gives the success screen its own tab data object. If cloning throws, the
            // bundle is sent without HOME_TAB_DATA.
            bundle.putParcelable ( "HOME_TAB_DATA" , homeTabData.clone ( ) );
        } catch (CloneNotSupportedException e) {
            e.printStackTrace ( );
        }
        bundle.putString ( "message", message );
        bundle.putString ( "PROPERTY_FRAGMENT_NAME", URBarReserveSuccessFragment.class.getName () );
        message1.obj = bundle;

        mActivity.mHandler.sendMessage ( message1 );
    }



    @Override
    public void onClick ( View v ) {

        if (v.getId () == R.id.bt_reserve)
        {

            // The category name is lowercased and placed before the reward title, for example "keg
            // of Pale Ale?".
            String msg=String.format ( "%s %s of %s? " , "Are you sure you want to reserve a " , categoryData.getUrbarCategory ().getName ().toLowerCase () ,reward.getTitle () );
            String  checkMsg="I have read and understood the terms and conditions on www.taproom.example";
            String htmlMsg="<h4>"+msg+"</h4>" +
                    "<br/> <p " +
                    "style='font-size:4px ; color:#AEAEAE ;'>"+checkMsg+"</p>";
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                Html.fromHtml(htmlMsg, Html.FROM_HTML_MODE_COMPACT | Html.FROM_HTML_SEPARATOR_LINE_BREAK_HEADING);
            } else {
                Html.fromHtml(htmlMsg);
            }

            // These keys are read by ConfirmationDialog. Only its success callback reserves, and
            // the failure callback does nothing.
            Bundle bundle=new Bundle ();
            bundle.putString ( "PARAM_MESSAGE",msg );
            bundle.putString ( "PARAM_TITLE","URBAR" );
            bundle.putString ( "PARAM_CHECK_MESSAGE",checkMsg );
            bundle.putString ( "PARAM_OK_LABEL","Yes" );
            bundle.putString ( "PARAM_CANCEL_LABEL","No" );

            ConfirmationDialog.showDialog ( getFragmentManager ( ), new sfCallback () {
                @Override
                public void onSuccess ( Object object ) {
                    performReserve ();
                }

                @Override
                public void onFailure ( Object object ) {

                }
            },bundle);

        }
    }

    private void performReserve () {
        ExtraRequestData extraData=new ExtraRequestData ();
        // The request identifies the app, the current fan, the device and the reward. The
        // timestamp is in whole Unix seconds, for example 1700000000123 ms becomes "1700000000".
        extraData.addParam ( "mobapp_id" ,app.getAppId () );
        extraData.addParam ( "fan_id" ,mActivity.getCurrentFanID () );
        extraData.addParam ( "device_id" , Utility.getUniqueIdentifierOfDevice ( mActivity ) );
        extraData.addParam ( "timestamp" , (System.currentTimeMillis() / 1000L)+"");
        extraData.setErrorHandeling ( false );
        extraData.addParam ( "reward_id" ,reward.getId ());

        // The final true argument and the access token variant are handled by BaseAPIController.
        // Both callbacks receive the raw response body as a String.
        BaseAPIController.callWithAccessToken (mActivity, new sfCallback ( ) {
                    @Override
                    public void onSuccess ( Object object ) {
                        Gson gson=new Gson ();

                        // The body is parsed into ResponseObjectData and its result message is
                        // shown to the user. The data object is only logged.
                        ResponseObjectData data=gson.fromJson ( (String) object, ResponseObjectData.class);
                        String message=data.getResult ().getMessage ();
                        JsonObject finalData=data.getResult ().getData ();

                        Log.d ( AbstractBaseFragment.TAG, "onSuccess: "+finalData.toString () );

                        SnackBarUtil.createBigSnack (rootView,message);
                        // Runs after the snackbar so the message is shown here and also passed on
                        // to the success screen.
                        openSuccessScreen ( message );


                    }

                    @Override
                    public void onFailure ( Object object ) {
                        Gson gson=new Gson ();

                        ResponseObjectData data=gson.fromJson ( (String) object, ResponseObjectData.class);
                        String message=data.getResult ().getMessage ();

                        // Uses showSnack instead of the big snack so the user can act on the
                        // failure by going to the wallet.
                        showSnack (rootView,message);
                    }
                },
                "https://api.appbackend.example/v1/rewards/reserve_reward.json", extraData, true);
    }

    /**
     * Item type 1 shows a bottle, 2 a keg, and 3 a case. Only type 2 loads the reward image into
     * the icon and hides the label. Any other value leaves the layout's own images and visibility.
     */
    private void updateCategorySpecificView () {
        if (reward.getUrbarItemType ()==1)
        {
            imBottle.setImageResource ( R.drawable.ic_urbar_bottle );
            imLable.setVisibility ( View.VISIBLE );
            imIcon.setVisibility ( View.GONE );
        }else  if (reward.getUrbarItemType ()==2)
        {
            imBottle.setImageResource ( R.drawable.ic_urbar_keg );
            imLable.setVisibility ( View.GONE );

                // The image is cached on disk with DiskCacheStrategy.ALL, so reopening the same
                // reward can skip the network.
                Glide.with ( imIcon.getContext ( ) ).load ( reward.getImage ( ) )
                        .apply ( new RequestOptions ( )
                                .diskCacheStrategy ( DiskCacheStrategy.ALL) ).into ( imIcon );

            imIcon.setVisibility ( View.VISIBLE );
            tvLable.setVisibility ( View.GONE );

        }else if (reward.getUrbarItemType ()==3)
        {
            imBottle.setImageResource ( R.drawable.ic_urbar_case );
            imLable.setVisibility ( View.VISIBLE );
            imIcon.setVisibility ( View.GONE );

        }
    }

    /**
     * Must match the type codes in updateCategorySpecificView. An unknown type gives an empty
     * string, which leaves a gap in the title and quantity sentences.
     */
    private String getType ()
    {
        if (reward.getUrbarItemType ()==1)
        {
            return "bottle";
        }else  if (reward.getUrbarItemType ()==2)
        {
            return "keg";
        }else if (reward.getUrbarItemType ()==3)
        {
            return "case";

        }

        return "" ;
    }

    //For URBAR Top bar Notification changes
    private void setupNotificationIcon() {

        // The button is built by Utility and attached on the right of the activity's top bar; taps
        // open the notifications list.
        ImageView btNotification = Utility.prepareNotificationButtonForTopbar (mActivity);
        btNotification.setOnClickListener ( new View.OnClickListener ( ) {
            @Override
            public void onClick ( View v ) {
                openNotifications ( );
            }
        } );
        mActivity.layoutHelper.addNewTopRightButton ( btNotification );
    }

    private void openNotifications() {
        Bundle bundle = new Bundle();
        HomeTabData data = null;
        try {
            // A clone is renamed so the notifications screen gets its own title without changing
            // this fragment's tab data.
            data = this.homeTabData.clone();
        } catch ( CloneNotSupportedException e ) {
            e.printStackTrace ( );
        }
        data.setTab_custom_name("Notifications"); // title shown on the top bar
        bundle.putParcelable("HOME_TAB_DATA", data);
        // The filter value and DOADD flag are passed through unchanged to
        // NotificationsListFragment.
        bundle.putInt("filter_value", 4);
        bundle.putBoolean ( "DOADD" , true );
        RootActionController.openChildScreen(mActivity, bundle, NotificationsListFragment.class);
    }

    @Override
    public void updateActivityView () {
        super.updateActivityView ( );
        // Runs after the base class update so the login button is shown on top of whatever it set
        // up.
        mActivity.layoutHelper.showLoginButton ();
    }

    /**
     * Kept as a field because a LENGTH_INDEFINITE snackbar never hides on its own, and onDestroy
     * must be able to dismiss it.
     */
    Snackbar snack;
    private void showSnack (View view, String message) {

        snack = Snackbar.make( view, message, Snackbar.LENGTH_INDEFINITE);
        snack.setAction("OK", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openWalletScreenAschild();

            }
        });

        // Allow long messages to show in full
        TextView textView = (TextView) snack.getView().findViewById(com.galnevel.core.R.id.snackbar_text);
        // Raised to six lines so long server error messages are not cut off at the default line
        // limit.
        textView.setMaxLines ( 6 );
        snack.show();
    }

    private void openWalletScreenAschild ( ) {
        Bundle bundle = new Bundle ();
         // Tab data for the wallet money section is looked up by section code, then renamed with
         // this screen's tab name so the top bar title stays the same.
         HomeTabData data = RootActionController.getHomeTabData ( AppConstants.SECTION_CODE_WALLET_MONEY );
        data.setTab_custom_name ( homeTabData.getTab_custom_name () );
        bundle.putParcelable( "HOME_TAB_DATA", data );
        RootActionController.openChildScreen ( mActivity , bundle , WalletMoneyBaseFragment.class );
    }

    @Override
    public void onDestroy () {
        super.onDestroy ( );
        // Null when no reserve request has failed, because only showSnack assigns it.
        if (snack!=null) snack.dismiss ();
    }
}
