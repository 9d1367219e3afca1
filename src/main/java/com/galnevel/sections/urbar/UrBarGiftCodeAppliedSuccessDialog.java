/*
 * Shows a dialog after a gift code is applied, with an image loaded from a URL and a message.
 * showDialog packs both into the arguments, onCreate reads them back, and onCreateView inflates
 * the layout and binds them in initViews. The single button dismisses the dialog.
 */
package com.galnevel.sections.urbar;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.galnevel.client.HolderActivity;
import com.galnevel.client.R;
import com.galnevel.core.util.sfCallback;

public class UrBarGiftCodeAppliedSuccessDialog extends DialogFragment implements View.OnClickListener {


    private static final String TAG = UrBarGiftCodeAppliedSuccessDialog.class.getSimpleName ( );
    private View rootView;
    private sfCallback mCallback;
    private HolderActivity mActivity;
    private TextView btCool;
    private TextView tvLable;

    private static String BUNDLE_KEY_REWARD_MODEL = "bundle_key_reward_model";
    private ImageView imIcon;
    private String url, message;


    @Override
    public void onActivityCreated ( Bundle savedInstanceState ) {
        super.onActivityCreated ( savedInstanceState );

        // Set here because the dialog's window is available once the activity is created. It
        // applies the zoom animation and dims the screen behind to 85 percent.
        getDialog ().getWindow ().getAttributes ().windowAnimations = R.style.DialogAnimationZoom;
        getDialog ().getWindow ().setDimAmount ( 0.85f );

    }

    public static void showDialog ( FragmentManager fragmentManager , String url ,String message ) {


        UrBarGiftCodeAppliedSuccessDialog popupDialog = new UrBarGiftCodeAppliedSuccessDialog ( );

        Bundle outState = new Bundle ( );
        //For gift code applied in URBAR
        outState.putString ( "bundle_url", url);
        // Appending "" turns a null message into the text "null" instead of storing null.
        outState.putString ( "message",message+"");

        popupDialog.setArguments ( outState );
        popupDialog.show ( fragmentManager , UrBarGiftCodeAppliedSuccessDialog.class.getName () );
    }

    @Override
    public void onAttach ( Context context ) {
        // Requires the host activity to be a HolderActivity; any other host throws
        // ClassCastException here.
        mActivity = ( HolderActivity ) context;
        super.onAttach ( context );
    }

    @Override
    public void onCreate ( @Nullable Bundle savedInstanceState ) {
        super.onCreate ( savedInstanceState );

        url = getArguments().getString ( "bundle_url" );
        // Falls back to an empty string when the key is absent.
        message = getArguments().getString ( "message" ,"");

        setStyle ( DialogFragment.STYLE_NO_TITLE ,
                R.style.MyDialog );

    }

    @Override
    public View onCreateView ( LayoutInflater inflater , ViewGroup container , Bundle savedInstanceState ) {
        // Inflated without a parent because the dialog window holds the view.
        rootView = inflater.inflate ( R.layout.dialog_urbar_gift_applied_success , null );
        initViews ( );

        return rootView;
    }


    private void initViews ( ) {
        btCool = rootView.findViewById ( R.id.bt_cool );
        tvLable = rootView.findViewById ( R.id.tv_lable );
        imIcon = rootView.findViewById ( R.id.row_urbar_item_icon );
        btCool.setOnClickListener ( this );
        tvLable.setText ( message );

        // Tied to this fragment's lifecycle, so the load stops with the dialog. A failed or empty
        // URL shows the no-image logo.
        Glide.with ( UrBarGiftCodeAppliedSuccessDialog.this )
                .load ( url )
                .apply ( new RequestOptions ( )
                .error(R.drawable.no_image_logo)
                .diskCacheStrategy ( DiskCacheStrategy.ALL) ).into ( imIcon );
    }

    @Override
    public void onStop ( ) {
        super.onStop ( );
    }

    @Override
    public void onClick ( View v ) {

        if (v.getId ( ) == R.id.bt_cool) {
            // Dismissing while allowing state loss avoids an exception when the tap lands after
            // the activity has saved its state.
            dismissAllowingStateLoss ( );
        }
    }

}
