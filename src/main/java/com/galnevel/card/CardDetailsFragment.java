/*
 * Shows a card screen with the card's large image as background and the signed-in fan's photo,
 * name, email, phone and extra HTML info. onCreate takes the tab record from the fragment
 * arguments. onCreateView inflates the layout and calls initUI, which loads the card JSON from the
 * local database by that tab's id and reads the fan fields from UserController. onCreate must run
 * first, because initUI needs homeTabData for the lookup.
 */
package com.galnevel.card;

import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.util.Patterns;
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
import com.galnevel.datamodel.entities.HomeTabData;
import com.galnevel.db.DBProvider;
import com.galnevel.user.helper.UserController;
import com.galnevel.utilities.Utility;

import org.json.JSONArray;

/***
 * CardDetailsFragment :: card info fragment
 */

public class CardDetailsFragment extends BaseFragment {



    private View rootLayout;
    private CardModel card;
    private HomeTabData homeTabData;


    @Override

    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        final Bundle bundle = getArguments();
        if(bundle != null) {
            // Stays null when no arguments were given, in which case initUI ends in its catch
            // block and shows no background image.
            homeTabData  = bundle.getParcelable("HOME_TAB_DATA");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Inflated with no parent, so the layout_ attributes on the root view are not applied; the
        // fragment framework attaches the returned view.
        rootLayout = inflater.inflate(R.layout.card_details_layout, null, false);
        /***
         * initializing UI
         */
        initUI();

        return rootLayout;

    }

    /***
     * initializing UI
     */
    private void initUI() {


        DBProvider dbProvider = DBProvider.getDatabaseHandle();
        dbProvider.open();

        // A missing row, bad JSON, an empty array, a wrong element type or a null homeTabData all
        // land in the catch. card stays null and the background image is skipped.
        try {

            String data = dbProvider.getSectionsTableManager().getTabData(homeTabData.get_id());
            // Only the first parsed card is used, and any further entries in the array are
            // ignored.
            card = app.getParser().setCardTabData(new JSONArray(data)).get(0);

        } catch (Exception e) {
            e.printStackTrace();
        }

        // Checking each link of the chain means a card without a photo model or large image leaves
        // backgroundIV untouched.
        if (card != null && card.getPhotoDataModel() != null && card.getPhotoDataModel().getLargeImg() != null) {
            /***
             * image url
             */
            final String imageUrl = card.getPhotoDataModel().getLargeImg();
            /***
             * setting background image
             */
            ImageView imageView = rootLayout.findViewById(R.id.backgroundIV);
            // The same drawable serves as the placeholder while loading and as the error image,
            // and DiskCacheStrategy.ALL caches both the source and the transformed image.
            Glide.with(this).load(imageUrl).apply(new RequestOptions()
                    .error(R.drawable.no_image_logo)
                    .placeholder(R.drawable.no_image_logo)
                    .diskCacheStrategy(DiskCacheStrategy.ALL))
                    .into(imageView);
        }


        final String fanName =  UserController.getInstance(mActivity).getFanModel(mActivity).getName();
        final String photoFan=  UserController.getInstance(mActivity).getFanModel(mActivity).getPhoto();
        final String extraInfo =  UserController.getInstance(mActivity).getFanModel(mActivity).getExtraInfo();

        final ImageView fanImageView_ = rootLayout.findViewById(R.id.profileIV);

        /***
         * setting fan profile image
         */
        Glide.with(this).load(Utility.getSquareImageThumbPhotoURL(photoFan, 300, 300)).apply(new RequestOptions()
               .error(R.drawable.no_image_logo)
               .placeholder(R.drawable.no_image_logo)
               .diskCacheStrategy(DiskCacheStrategy.ALL))
                .into(fanImageView_);

        final TextView fanName_ = rootLayout.findViewById(R.id.fanNameTV);
        fanName_.setText(fanName);


        final TextView fanEmail_ = rootLayout.findViewById(R.id.fanEmailTV);
        final String email =  UserController.getInstance(mActivity).getFanModel(mActivity).getEmail();
        // A missing email and the literal text "null" both hide the field, but the text is still
        // set, so only visibility decides whether it shows.
        if ((email == null) || (email != null && email.equalsIgnoreCase("null"))){
            fanEmail_.setVisibility(View.GONE);
        }
        fanEmail_.setText(email);


        final TextView fanPhone_ = rootLayout.findViewById(R.id.fanPhoneTV);
        final String fanPhone = UserController.getInstance(mActivity).getFanModel(mActivity).getMobileNumber();

        final String countryCode =  UserController.getInstance(mActivity).getFanModel(mActivity).getCountryCode();

        // The null test comes first so the pattern match never sees null; a value that fails
        // Patterns.PHONE, such as "abc", also hides the field.
        if ((fanPhone == null) || (fanPhone != null && fanPhone.equalsIgnoreCase("null")) || !Patterns.PHONE.matcher(fanPhone).matches()){
             fanPhone_.setVisibility(View.GONE);
        }

       // The text is always built, so country code "91" and phone "5551234" give "+91-5551234",
       // even when the view is hidden.
       final String phoneText = "+"+countryCode+"-"+fanPhone;
       fanPhone_.setText(phoneText);


       final TextView  fanExtraInfo_ = rootLayout.findViewById(R.id.fanExtraInfoTV);
       // FROM_HTML_MODE_LEGACY exists only from API 24 (N), and older devices use the one-argument
       // form.
       if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {

           fanExtraInfo_.setText(Html.fromHtml(extraInfo,
                   Html.FROM_HTML_MODE_LEGACY));

       } else {
           fanExtraInfo_.setText(Html.fromHtml(extraInfo));
       }


    }
}
