/*
 * Tells the user which cities a reward can be redeemed in before they open its description.
 * showDialog packs the reward, tab data, category and point label into the arguments, and onCreate
 * reads them back. initViews fills a scrollable text with cities built from the stored outlet
 * locations of tab "19". Locations that are not outlets, VIP locations and locations the reward
 * lists as unavailable are removed. The OK button closes the dialog and asks the activity's
 * handler to open URBarRewardDescriptionFragment with the same reward, category and tab data.
 */
package com.galnevel.sections.urbar;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.text.method.ScrollingMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.galnevel.client.HolderActivity;
import com.galnevel.client.R;
import com.galnevel.core.util.Log;
import com.galnevel.core.util.sfCallback;
import com.galnevel.datamodel.entities.HomeTabData;
import com.galnevel.datamodel.entities.LocationDataModel;
import com.galnevel.db.DBProvider;
import com.galnevel.sections.urbar.entity.CategoryData;
import com.galnevel.sections.urbar.entity.Reward;
import com.galnevel.utilities.AppConstants;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;

import org.json.JSONArray;

public class UrBarLocationAvailabilityWarningDialog extends DialogFragment implements View.OnClickListener {


    private static final String TAG = UrBarLocationAvailabilityWarningDialog.class.getSimpleName ( );
    private View rootView;
    private sfCallback mCallback;
    private HolderActivity mActivity;
    private Button btCool;
    private TextView tvLable;

    private static String BUNDLE_KEY_REWARD_MODEL = "bundle_key_reward_model";
    private TextView tvLocation;
    private Reward reward;
    private HomeTabData homeTabData;
    private String pointLabel;
    private CategoryData categoryData;


    @Override
    public void onActivityCreated ( Bundle savedInstanceState ) {
        super.onActivityCreated ( savedInstanceState );

        getDialog ().getWindow ().getAttributes ().windowAnimations = R.style.DialogAnimationZoom;
        getDialog ().getWindow ().setDimAmount ( 0.85f );

    }

    public static void showDialog ( FragmentManager fragmentManager , Reward reward , HomeTabData homeTabData ,String pointLabel,CategoryData categoryData) {


        UrBarLocationAvailabilityWarningDialog popupDialog = new UrBarLocationAvailabilityWarningDialog ( );

        Bundle outState = new Bundle ( );

        outState.putParcelable ( BUNDLE_KEY_REWARD_MODEL , reward );
        outState.putParcelable ( "HOME_TAB_DATA" , homeTabData );
        outState.putParcelable ( "bundle_urbar_category_data" , categoryData );
        // Appending "" stores "null" for a null label, so the "points" default in onCreate never
        // applies to dialogs opened here.
        outState.putString ( "BUNDLE_REDEMPTION_POINT_LABEL",pointLabel+"");

        popupDialog.setArguments ( outState );
        popupDialog.show ( fragmentManager , UrBarLocationAvailabilityWarningDialog.class.getName () );
    }

    @Override
    public void onAttach ( Context context ) {
        mActivity = ( HolderActivity ) context;
        super.onAttach ( context );
    }

    @Override
    public void onCreate ( @Nullable Bundle savedInstanceState ) {
        super.onCreate ( savedInstanceState );

        homeTabData = getArguments ( ).getParcelable ( "HOME_TAB_DATA" );
        reward = getArguments ( ).getParcelable ( BUNDLE_KEY_REWARD_MODEL );
        pointLabel = getArguments ( ).getString ( "BUNDLE_REDEMPTION_POINT_LABEL", "points" );
        categoryData = getArguments ( ).getParcelable ( "bundle_urbar_category_data");

        setStyle ( DialogFragment.STYLE_NO_TITLE ,
                R.style.MyDialog );

    }

    @Override
    public View onCreateView ( LayoutInflater inflater , ViewGroup container , Bundle savedInstanceState ) {
        rootView = inflater.inflate ( R.layout.dialog_urbar_location_availability_warning_dialog , null );
        initViews ( );

        return rootView;
    }


    private void initViews ( ) {
        btCool = rootView.findViewById ( R.id.bt_cool );
        tvLocation = rootView.findViewById ( R.id.tv_location );
        tvLable = rootView.findViewById ( R.id.tv_lable );

        tvLocation.setText ( getAvailableCitiesList () );
        tvLocation.setMovementMethod ( new ScrollingMovementMethod () );
        btCool.setOnClickListener ( this );
        // The string resource receives the reward title as its format argument.
        tvLable.setText ( mActivity.getString ( R.string.label_urbar_available_cities  ,reward.getTitle ()) );
    }

    @Override
    public Dialog onCreateDialog ( Bundle savedInstanceState ) {

        // Back press clears the callback and dismisses directly instead of using the default
        // cancel handling.
        return new Dialog ( getActivity  () , getTheme  () ) {
            @Override
            public void onBackPressed () {
                if (UrBarLocationAvailabilityWarningDialog.this.mCallback != null) UrBarLocationAvailabilityWarningDialog.this.mCallback = null;
                UrBarLocationAvailabilityWarningDialog.this.dismiss ( );
            }
        };
    }

    @Override
    public void onStop ( ) {
        super.onStop ( );
    }

    @Override
    public void onClick ( View v ) {
        if (v.getId ( ) == R.id.bt_cool ) {

            openRewardDescription ();

        }

    }

    private void openRewardDescription () {
        if (reward != null) {
            // Dismisses first, then posts the message, so the description screen opens after the
            // dialog is gone.
            dismissAllowingStateLoss ( );

            Message message = new Message();
            message.arg1 = AppConstants.ACTION_OPEN_SECTION_CHILD_FRAGMENT;
            Bundle bundle = new Bundle();
            try {
                // If cloning throws, the bundle is sent without HOME_TAB_DATA but still opens the
                // description fragment.
                bundle.putParcelable("HOME_TAB_DATA", homeTabData.clone());
            } catch (CloneNotSupportedException e) {
                e.printStackTrace();
            }
            bundle.putParcelable ( "bundle_urbar_reward",reward);
            bundle.putParcelable ( "bundle_urbar_category_data",categoryData);
            bundle.putString( "PROPERTY_FRAGMENT_NAME", URBarRewardDescriptionFragment.class.getName());
            message.obj = bundle;
            mActivity.mHandler.sendMessage(message);

        }
    }

    /**
     * Each city is followed by a blank line, for example ["Austin", "Boston"] gives
     * "Austin\n\nBoston\n\n". An empty list gives an empty string.
     */
    private String getAvailableCitiesList () {

        ArrayList<String> list=getAllAvailableCities ();

        StringBuilder builder=new StringBuilder ();
        for (String item:list)
        {
            builder.append (item);

            builder.append ("\n\n");
        }

        return builder.toString ();
    }

    private ArrayList<String> getAllAvailableCities () {
        // The unavailable field is split on commas without trimming. "3,7" gives ["3","7"], while
        // "3, 7" gives "3" and " 7", and " 7" never equals an id.
        List<String> unavailableList    = Arrays.asList ( reward.getUnavailableLocation().split ( "," ));
        ArrayList<String> cities=new ArrayList<> ();
        ArrayList<LocationDataModel> outletsList = new ArrayList<> ();
        DBProvider dbProvider = DBProvider.getDatabaseHandle( );
        // The database is opened before the location rows of tab "19" are read.
        dbProvider.open();
        ArrayList<String> outlets = dbProvider.getSectionsTableManager ().getTabLocationData( "19" );
        ArrayList<LocationDataModel> dataList=new ArrayList<> ();
        HashSet<String> citiesSet=new HashSet<> ();
        //getting list of outlets
        for ( int iCounter = 0 ; iCounter < outlets.size ( ) ; iCounter++ ){
            try {
                // Each stored row is a JSON array parsed and added to outletsList. A row that
                // fails to parse is logged and skipped, and the rest still load.
                outletsList = (mActivity ).app.getParser ( ).setLocationData (new JSONArray (outlets.get(iCounter)), outletsList);
            } catch ( Exception e ) {
                e.printStackTrace ( );
            }
        }
        for ( LocationDataModel location : outletsList ) {

            //non-outlet and VIP locations are always excluded.
            if ( !location.isNonOutletLocation () && !location.isVipLocation ()  ) {
                // The numeric id is turned into a String so it can match the split entries.
                if ( !unavailableList.contains ( "" + location.getId ( ) ) ) {
                    dataList.add ( location );
                    citiesSet.add ( location.getCity () );
                }
            }
        }

        Log.d ( TAG , "getAllAvailableCities: "+citiesSet );

        // The HashSet keeps each city once, and sorting puts them in String order, which is
        // case-sensitive, so "Zurich" comes before "austin".
        cities.addAll ( citiesSet );
        Collections.sort ( cities );
        return cities;

    }






}
