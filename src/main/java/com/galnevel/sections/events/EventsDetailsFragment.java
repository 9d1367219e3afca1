/*
 * Fetches one event by id from the backend and renders its details, with map, call, calendar,
 * share and ticket actions. onCreate reads the tab data and event id from the arguments,
 * onCreateView only inflates the layout, and each onResume calls getEventDetail, which POSTs the
 * id and, after parsing, calls initUI. initUI binds every view and listener from the shared
 * eventItem and isUpcoming fields, so it must run only after a successful fetch. The ticket field
 * carries three modes (plain address, "#URL,label,address" and "#RESERVE,locationId,label"),
 * decoded in both initUI and onNewsUrlButtonClicked. Navigation goes through messages posted to
 * HolderActivity's handler, naming the target fragment class in the bundle.
 */
package com.galnevel.sections.events;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.content.ContextCompat;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.google.gson.Gson;
import com.galnevel.client.BaseFragment;
import com.galnevel.client.HolderActivity;
import com.galnevel.client.R;
import com.galnevel.client.RootActionController;
import com.galnevel.core.api.ExtraRequestData;
import com.galnevel.core.api.ResponseObjectData;
import com.galnevel.core.util.ToastUtil;
import com.galnevel.core.util.sfCallback;
import com.galnevel.datamodel.entities.EventDataModel;
import com.galnevel.datamodel.entities.HomeTabData;
import com.galnevel.datamodel.entities.LocationDataModel;
import com.galnevel.db.DBProvider;
import com.galnevel.sections.reservation.ReservationFormFragment;
import com.galnevel.user.helper.SocialUtils;
import com.galnevel.user.helper.UserController;
import com.galnevel.utilities.AppConstants;
import com.galnevel.utilities.PhotoViewerFragment;
import com.galnevel.utilities.Utility;
import com.galnevel.utilities.ViewPDFFragment;
import com.galnevel.utilities.WebBrowserFragment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Child screens are opened by sending a Message whose arg1 is ACTION_OPEN_SECTION_CHILD_FRAGMENT
 * and whose obj is a Bundle; PROPERTY_FRAGMENT_NAME in that bundle names the fragment class for
 * the activity's handler to show.
 */
public class EventsDetailsFragment extends BaseFragment {

    /**
     * Taken from the arguments and dereferenced in onCreateView, so the HOME_TAB_DATA argument
     * must be present; it is also forwarded to the direction screen.
     */
    private HomeTabData homeTabData;
    /**
     * Null until the first successful fetch; every listener built in initUI reads this field at
     * click time, so a later fetch changes what they act on.
     */
    private EventDataModel eventItem;
    private View rootLayout;
    /**
     * Set from the fetched event in getEventDetail; initUI uses it to show or hide a #RESERVE
     * ticket button.
     */
    private boolean isUpcoming = false;
    /**
     * Replaced by the event_id argument; Bundle.getString yields null when the key is absent, and
     * the request then sends the text "null" because the id is concatenated with "".
     */
    private String eventId = "";

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments are written by openEventDetailScreen at the bottom of this class under the
        // same keys.
        final Bundle bundle = getArguments();
        if (bundle != null) {
            homeTabData = bundle.getParcelable("HOME_TAB_DATA");
            eventId = bundle.getString("event_id");
        }
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        ((HolderActivity) getActivity()).setSectionBackgroundImage(homeTabData.get_id());
        ((HolderActivity) getActivity()).layoutHelper.setTitle(homeTabData.getTab_custom_name());
        // Inflated without a parent and kept in rootLayout so initUI can look views up later;
        // nothing is bound here because the event has not been fetched yet.
        rootLayout = inflater.inflate(R.layout.event_details_fragment, null, false);
        return rootLayout;
    }


    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, so returning from a child screen fetches the event again and
        // initUI rebinds all views and listeners.
        getEventDetail();
    }

    /**
     * Precondition: eventItem is non-null; getEventDetail only calls this after checking that.
     */
    private void initUI() {

        ImageView ImageView_newsHeaderImage;
        RelativeLayout imageParentRL;

        ImageView calendar1, calendar2;

        ImageView newsMail = rootLayout.findViewById(R.id.n_mail_button);
        // -1 is opaque white as an ARGB int; the filter is replaced a few lines below by the top
        // bar text colour.
        newsMail.setColorFilter(-1, android.graphics.PorterDuff.Mode.SRC_ATOP);
        LinearLayout eventShareLinearLayout = rootLayout.findViewById(R.id.news_share_layout);
        // Colours are stored as hex without the leading "#", so one is prepended before parsing;
        // the same top bar background and text colours theme every action button in this method.
        GradientDrawable gradientDrawable = Utility.getGradientDrawableWithSpecificCornerRound(6f, 6f, 6f, 6f,
                Color.parseColor("#" + ((HolderActivity) getActivity()).dataHelper.getmHomeTopBarModel().getBackground_color())); //Corner radious 6f
        eventShareLinearLayout.setBackground(gradientDrawable);
        newsMail.setColorFilter(Color.parseColor("#" + ((HolderActivity) getActivity()).dataHelper.getmHomeTopBarModel().getText_color()), android.graphics.PorterDuff.Mode.SRC_ATOP);

        //map button

        if (eventItem.getLatitude() != null && !eventItem.getLatitude().trim().equals("")
                && !eventItem.getLongitude().trim().equals("")) {
            // Reached only when latitude is non-null and both coordinates are non-blank; otherwise
            // the whole map button parent is hidden below.
            ImageView mapsIv_btn = rootLayout.findViewById(R.id.maps_btn);
            mapsIv_btn.setColorFilter(-1, android.graphics.PorterDuff.Mode.SRC_ATOP);
            LinearLayout linearLayout_btn = rootLayout.findViewById(R.id.displayMap);
            GradientDrawable gradient_btn = Utility.getGradientDrawableWithSpecificCornerRound(6f, 6f, 6f, 6f,
                    Color.parseColor("#" + ((HolderActivity) getActivity()).dataHelper.getmHomeTopBarModel().getBackground_color())); //Corner radious 6f
            linearLayout_btn.setBackground(gradient_btn);
            mapsIv_btn.setColorFilter(Color.parseColor("#" + ((HolderActivity) getActivity()).dataHelper.getmHomeTopBarModel().getText_color()), android.graphics.PorterDuff.Mode.SRC_ATOP);
            linearLayout_btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // open details get direction view;
                    final Message message = new Message();
                    // The direction screen receives the full event, from which it can take the
                    // coordinates.
                    message.arg1 = AppConstants.ACTION_OPEN_SECTION_CHILD_FRAGMENT;
                    final Bundle bundle = new Bundle();
                    bundle.putString("PROPERTY_FRAGMENT_NAME", GetDirectionDetailsFragment.class.getName());
                    bundle.putParcelable("HOME_TAB_DATA", homeTabData);
                    bundle.putParcelable("DATA_BUNDLE_EVENTS_DETAILS", eventItem);
                    message.obj = bundle;
                    ((HolderActivity) getActivity()).mHandler.sendMessage(message);
                }
            });
        } else {
            //hide direction layout parent.
            final LinearLayout layoutParent = rootLayout.findViewById(R.id.mapButtonLinearLayoutParent);
            // GONE rather than INVISIBLE so the remaining buttons close up the space.
            layoutParent.setVisibility(View.GONE);
        }
        // call button
        if (eventItem.getPhoneNo().trim().equals("")) {
            // A blank phone number removes the call button entirely; getPhoneNo is trimmed, so
            // whitespace-only counts as blank.
            final LinearLayout layoutParent = rootLayout.findViewById(R.id.callButtonLinearLayoutParent);
            layoutParent.setVisibility(View.GONE);
        } else {
            ImageView callIv_btn = rootLayout.findViewById(R.id.call_btn);
            callIv_btn.setColorFilter(-1, android.graphics.PorterDuff.Mode.SRC_ATOP);
            LinearLayout callLinearLayout_btn = rootLayout.findViewById(R.id.callBtn);
            GradientDrawable callGradient_btn = Utility.getGradientDrawableWithSpecificCornerRound(6f, 6f, 6f, 6f,
                    Color.parseColor("#" + ((HolderActivity) getActivity()).dataHelper.getmHomeTopBarModel().getBackground_color())); //Corner radious 6f
            callLinearLayout_btn.setBackground(callGradient_btn);
            callIv_btn.setColorFilter(Color.parseColor("#" + ((HolderActivity) getActivity()).dataHelper.getmHomeTopBarModel().getText_color()), android.graphics.PorterDuff.Mode.SRC_ATOP);

            callLinearLayout_btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // open call screen
                    Intent intent = new Intent(Intent.ACTION_CALL);
                    // ACTION_CALL places the call directly with the raw stored number after
                    // "tel:", instead of only opening the dialer.
                    intent.setData(Uri.parse("tel:" + eventItem.getPhoneNo()));
                    startActivity(intent);
                }
            });
        }

        //Buy Ticket layout


        LinearLayout eventBuyTktLinearLayout = rootLayout.findViewById(R.id.news_buy_tkt_layout);
        TextView buy_tkt_url_btn = rootLayout.findViewById(R.id.buy_tkt_url_btn);
        buy_tkt_url_btn.setTextColor(Color.parseColor("#" + ((HolderActivity) getActivity()).dataHelper.getmHomeTopBarModel().getText_color()));
        ImageView addCalendar = rootLayout.findViewById(R.id.addcal);
        addCalendar.setColorFilter(Color.parseColor("#" + ((HolderActivity) getActivity()).dataHelper.getmHomeTopBarModel().getText_color()), android.graphics.PorterDuff.Mode.SRC_ATOP);
        GradientDrawable gradientDrawableWithSpecificCornerRound = Utility.getGradientDrawableWithSpecificCornerRoundForSubsectionFragment(6f, 6f, 6f, 6f,
                Color.parseColor("#" + ((HolderActivity) getActivity()).dataHelper.getmHomeTopBarModel().getBackground_color()), Color.DKGRAY, 1);
        eventBuyTktLinearLayout.setBackground(gradientDrawableWithSpecificCornerRound);
        ImageView_newsHeaderImage = rootLayout.findViewById(R.id.ImageView_newsHeaderImage);

        Display display = ((WindowManager) getActivity().getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        // Full display width in pixels; it sizes the thumbnail requested below.
        @SuppressWarnings("deprecation") int width = display.getWidth();

        imageParentRL = (RelativeLayout) rootLayout.findViewById(R.id.imageParentRL);
        String bannerImageURL = eventItem.getImg();

        // This first load shows the placeholder at once and the same wide fallback drawable if the
        // URL is missing or fails.
        Glide.with(this)
                .load(bannerImageURL)
                .apply(
                        new RequestOptions()
                                .diskCacheStrategy(DiskCacheStrategy.ALL)
                                .placeholder(R.drawable.no_image_wide)
                                .error(R.drawable.no_image_wide))
                .into(ImageView_newsHeaderImage);

        if ((bannerImageURL != null) && !(bannerImageURL.equalsIgnoreCase(""))) {
            // Height is half the width, e.g. a 1080 px wide display requests a 1080 x 540
            // thumbnail from the helper's resized URL.
            int IMAGE_HEIGHT = (int) (width * 0.5f);
            String newUrl = Utility.getSquareImageThumbPhotoURL(bannerImageURL, width, IMAGE_HEIGHT);
            Glide.with(this)
                    .asBitmap()
                    .load(newUrl)
                    .apply(
                            new RequestOptions()
                                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                                    .error(R.drawable.no_image_wide))
                    .into(new SimpleTarget<Bitmap>() {
                        @Override
                        public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                            // A loaded bitmap replaces whatever the first load displayed.
                            if (resource != null) {
                                ImageView_newsHeaderImage.setImageBitmap(resource);
                            } else {
                                // Without a bitmap the image area is removed and parentRelative is
                                // stretched to match its parent, the same layout as when there is
                                // no URL.
                                imageParentRL.setVisibility(View.GONE);
                                final LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                                        LinearLayout.LayoutParams.MATCH_PARENT,
                                        LinearLayout.LayoutParams.MATCH_PARENT);
                                final RelativeLayout relativeLayout = rootLayout.findViewById(R.id.parentRelative);
                                relativeLayout.setLayoutParams(layoutParams);
                            }
                        }
                    });

        } else {
            // Same collapse as the null bitmap case above, applied when the event has no image
            // URL.
            imageParentRL.setVisibility(View.GONE);
            final LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
            final RelativeLayout relativeLayout = rootLayout.findViewById(R.id.parentRelative);
            relativeLayout.setLayoutParams(layoutParams);
        }

        ImageView_newsHeaderImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                Bundle bundle = new Bundle();
                // Opens the photo viewer as an activity, passing the whole event and its title as
                // the heading.
                bundle.putParcelable("DATA_BUNDLE_TEAM_MEMBER", eventItem);
                bundle.putString("heading", eventItem.getTitle());
                intent.putExtras(bundle);
                intent.setClass(getActivity(), PhotoViewerFragment.class);
                startActivity(intent);
            }
        });

        final ScrollView scrollView = rootLayout.findViewById(R.id.scrollView1);
        scrollView.setBackground(Utility.getGradientDrawable(ContextCompat.getColor(mActivity, R.color.dark_gray_bg)));

        LinearLayout dateLL = rootLayout.findViewById(R.id.dateLL);
        dateLL.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The toast shows only a fixed string resource; the computed GMT text decides
                // whether it appears, and an empty result shows nothing.
                String str = Utility.getTimeZoneGMT(eventItem.getStartDate(), eventItem.getTimezone());
                if (!str.equalsIgnoreCase("")) {
                    String s = app.getString(R.string.timezone);
                    ToastUtil.showSmallToast(getActivity(), s);
                }
            }
        });
        TextView TextView_newsTitle = (TextView) rootLayout.findViewById(R.id.TextView_newsTitle);
        TextView_newsTitle.setText(eventItem.getTitle());

        TextView TextView_eventStartDate = (TextView) rootLayout.findViewById(R.id.TextView_eventStartDate);
        TextView TextView_eventEndDate = (TextView) rootLayout.findViewById(R.id.TextView_eventEndDate);
        // Both dates are converted into the event's own timezone; e.g. "dd MMM" gives "05 Mar" and
        // "hh:mm aa" gives "07:30 PM".
        TextView_eventStartDate.setText(Utility.getTimeBasedOnTimeZone(eventItem.getStartDate(), eventItem.getTimezone(), "dd MMM"));
        TextView_eventEndDate.setText(Utility.getTimeBasedOnTimeZone(eventItem.getEndDate(), eventItem.getTimezone(), "dd MMM"));

        TextView TextView_eventStartTime = (TextView) rootLayout.findViewById(R.id.TextView_eventStartTime);
        TextView TextView_eventEndTime = (TextView) rootLayout.findViewById(R.id.TextView_eventEndTime);
        TextView_eventStartTime.setText(Utility.getTimeBasedOnTimeZone(eventItem.getStartDate(), eventItem.getTimezone(), "hh:mm aa"));
        TextView_eventEndTime.setText(Utility.getTimeBasedOnTimeZone(eventItem.getEndDate(), eventItem.getTimezone(), "hh:mm aa"));

        calendar1 = rootLayout.findViewById(R.id.cal1);
        calendar2 = rootLayout.findViewById(R.id.cal2);
        calendar1.setColorFilter(-1, android.graphics.PorterDuff.Mode.SRC_ATOP);
        calendar2.setColorFilter(-1, android.graphics.PorterDuff.Mode.SRC_ATOP);

        LinearLayout calendarLayout = (LinearLayout) rootLayout.findViewById(R.id.addCalendar);
        GradientDrawable gradientDrawableCalendar = Utility.getGradientDrawableWithSpecificCornerRoundForSubsectionFragment(6f, 6f, 6f, 6f,
                Color.parseColor("#" + ((HolderActivity) getActivity()).dataHelper.getmHomeTopBarModel().getBackground_color()), Color.DKGRAY, 1);
        calendarLayout.setBackground(gradientDrawableCalendar);

        calendarLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes the raw start and end date strings, not the timezone-formatted text shown
                // on screen.
                SocialUtils.setCalenderEvent(mActivity, eventItem.getTitle(), eventItem.getStartDate(), eventItem.getEndDate(), eventItem.getDescription(), eventItem.getVenue());
            }
        });

        TextView TextView_eventVenueDetails = (TextView) rootLayout.findViewById(R.id.TextView_eventVenueDetails);
        // The long form is used only when country data exists and latitude is null, e.g. "Main
        // Hall, Lyon, FR"; otherwise the venue alone is shown.
        if (eventItem.getCountryData() != null && eventItem.getLatitude() == null) {
            String address = "";
            address = eventItem.getVenue() + ", " + eventItem.getCity() + ", " + eventItem.getCountryData().getShort_name();
            TextView_eventVenueDetails.setText(address);
        } else {
            TextView_eventVenueDetails.setText(eventItem.getVenue());
        }

        TextView TextView_newsContent = (TextView) rootLayout.findViewById(R.id.TextView_newsContent);
        // The description is rendered as HTML, and LinkMovementMethod makes any links in it
        // tappable.
        TextView_newsContent.setText(Html.fromHtml(eventItem.getDescription()));
        TextView_newsContent.setMovementMethod(LinkMovementMethod.getInstance());

        eventShareLinearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onEventShareButtonClicked();
            }
        });
        // A null, empty or literal "null" ticket value hides the button; otherwise it is shown and
        // its label depends on the prefix.
        if (eventItem.getTicketURL() != null && !eventItem.getTicketURL().equals("") && !eventItem.getTicketURL().equalsIgnoreCase("null")) {
            eventBuyTktLinearLayout.setVisibility(View.VISIBLE);
            eventBuyTktLinearLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onNewsUrlButtonClicked();
                }
            });
            // "#URL,Tickets,addr" splits into three fields and the button reads "Tickets"; fewer
            // than three fields hide the button and its divider line.
            if (eventItem.getTicketURL().startsWith("#URL")) {
                List<String> urlPasingData = Arrays.asList(eventItem.getTicketURL().split(","));
                if (urlPasingData.size() < 3) {
                    eventBuyTktLinearLayout.setVisibility(View.GONE);
                    rootLayout.findViewById(R.id.verticalLine).setVisibility(View.GONE);
                } else {
                    TextView buy_tkt_url_btntext = (TextView) rootLayout.findViewById(R.id.buy_tkt_url_btn);
                    buy_tkt_url_btntext.setText(urlPasingData.get(1));
                }
            } else if (eventItem.getTicketURL().startsWith("#RESERVE") && isUpcoming) {
                // For "#RESERVE,12,Book" the label is the third field, "Book"; the second field is
                // the location id used on click.
                List<String> urlPasingData = Arrays.asList(eventItem.getTicketURL().split(","));
                if (urlPasingData.size() < 3) {
                    eventBuyTktLinearLayout.setVisibility(View.GONE);
                    rootLayout.findViewById(R.id.verticalLine).setVisibility(View.GONE);
                } else {
                    TextView buy_tkt_url_btntext = (TextView) rootLayout.findViewById(R.id.buy_tkt_url_btn);
                    buy_tkt_url_btntext.setText(urlPasingData.get(2));
                }
            } else if (eventItem.getTicketURL().startsWith("#RESERVE") && !isUpcoming) {
                // Past events hide the reservation button but leave the divider line visible.
                eventBuyTktLinearLayout.setVisibility(View.GONE);
            }
        } else {
            // A plain address keeps the layout's default button label.
            eventBuyTktLinearLayout.setVisibility(View.GONE);
        }
    }


    /**
     * Routes a ticket tap by the ticket value: PDF viewer, reservation form, or in-app browser for
     * #URL and plain addresses.
     */
    public void onNewsUrlButtonClicked() {
        // The .pdf test runs before the prefix checks. A value ending in .pdf therefore goes to
        // ViewPDFFragment, with a #URL value reduced to its address field.
        if (eventItem.getTicketURL().endsWith(".pdf")) {
            Bundle bundle = new Bundle();
            String pdfUrl = eventItem.getTicketURL();
            if (pdfUrl.startsWith("#URL")) {
                pdfUrl = pdfUrl.split(",")[2];
            }
            bundle.putString("URL", pdfUrl);
            RootActionController.openChildScreen(mActivity, bundle, ViewPDFFragment.class);
        } else {
            // Values reaching here do not end in ".pdf"; the prefix decides between reservation,
            // #URL and plain address.
            String tktUrl = eventItem.getTicketURL();
            if (tktUrl.startsWith("#RESERVE")) {
                List<String> urlPasingData = Arrays.asList(tktUrl.split(","));
                if (urlPasingData != null) {
                    // The second field must be an integer; a non-numeric value makes parseInt
                    // throw a NumberFormatException, which is not caught here.
                    int mEventLocationId = Integer.parseInt(urlPasingData.get(1));
                    DBProvider dbProvider = DBProvider.getDatabaseHandle();
                    // The database handle is opened before its sections table manager is read.
                    dbProvider.open();
                    // Each element is a JSON array string for the fixed key shown; they are parsed
                    // in turn into one combined list.
                    ArrayList<String> locationList = dbProvider.getSectionsTableManager().getTabLocationData("19");
                    ArrayList<LocationDataModel> mLocationDataModels = new ArrayList<LocationDataModel>();
                    for (int i = 0; i < locationList.size(); i++) {
                        try {
                            // The parser receives the accumulated list and returns it with this
                            // row's locations added; a row that is not valid JSON is logged and
                            // skipped.
                            mLocationDataModels = app.getParser().setLocationReservationData(new JSONArray(locationList.get(i)), mLocationDataModels);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }
                    LocationDataModel saveLocationModel = null;
                    // Linear search keeps the first location whose id matches the id from the
                    // ticket field.
                    for (int i = 0; i < mLocationDataModels.size(); i++) {
                        if (mLocationDataModels.get(i).getId() == mEventLocationId) {
                            saveLocationModel = mLocationDataModels.get(i);
                            break;
                        }
                    }
                    if (saveLocationModel != null) {
                        // Only a logged-in, verified user reaches the reservation form; the form
                        // receives the location plus event title, venue and raw start date.
                        if (UserController.getInstance(mActivity).isCheckForLoginWithVerificationAndMergePassed(mActivity)) {
                            Message message = new Message();
                            message.arg1 = AppConstants.ACTION_OPEN_SECTION_CHILD_FRAGMENT;
                            Bundle bundle = new Bundle();
                            bundle.putParcelable("LOCATION_DATA_MODEL", saveLocationModel);
                            bundle.putString("EVENT_TITLE", eventItem.getTitle());
                            bundle.putString("EVENT_VENUE", eventItem.getVenue());
                            bundle.putString("EVENT_START_DATE", eventItem.getStartDate());
                            bundle.putString("PROPERTY_FRAGMENT_NAME", ReservationFormFragment.class.getName());
                            bundle.putParcelable("HOME_TAB_DATA", RootActionController.getHomeTabData(AppConstants.SECTION_CODE_RESERVATION));
                            message.obj = bundle;
                            ((HolderActivity) getActivity()).mHandler.sendMessage(message);
                        } else {
                            // Not logged in: the login section opens as a child; onActivityResult
                            // can continue to the form after a successful login.
                            mActivity.getUserController().openLoginSectionAsChild(mActivity);
                        }
                    } else {
                        // The id in the ticket value matched no stored location.
                        String s = app.getString(R.string.toast_loc_not_exist);
                        ToastUtil.showSmallToast(getActivity(), s);
                    }
                }
            } else if (tktUrl.startsWith("#URL")) {
                // The third field is the address; a #URL value with fewer than three fields would
                // make get(2) throw, though initUI hides the button in that case.
                List<String> urlPasingData = Arrays.asList(tktUrl.split(","));
                Message message = new Message();
                message.arg1 = AppConstants.ACTION_OPEN_SECTION_CHILD_FRAGMENT;
                Bundle bundle = new Bundle();
                bundle.putString("PROPERTY_FRAGMENT_NAME", WebBrowserFragment.class.getName());
                bundle.putString("DATA_BUNDLE_WEB_URL", urlPasingData.get(2));
                message.obj = bundle;
                ((HolderActivity) getActivity()).mHandler.sendMessage(message);
            } else {
                // Any other value is opened as-is in the in-app browser.
                Message message = new Message();
                message.arg1 = AppConstants.ACTION_OPEN_SECTION_CHILD_FRAGMENT;
                Bundle bundle = new Bundle();
                bundle.putString("PROPERTY_FRAGMENT_NAME", WebBrowserFragment.class.getName());
                bundle.putString("DATA_BUNDLE_WEB_URL", eventItem.getTicketURL());
                message.obj = bundle;
                ((HolderActivity) getActivity()).mHandler.sendMessage(message);
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Only a successful login result is handled; every other request still reaches the
        // superclass call below.
        if (requestCode == AppConstants.LOGIN_REQUEST_CODE) {
            if (resultCode == Activity.RESULT_OK) {
                // Uses the static flag and the static location and tab data on Utility, not
                // anything this fragment looked up, so they must be set before login starts.
                if (Utility.isReservationSelected) {
                    final Message message = new Message();
                    message.arg1 = AppConstants.ACTION_OPEN_SECTION_CHILD_FRAGMENT;
                    final Bundle bundle = new Bundle();
                    bundle.putString("EVENT_TITLE", eventItem.getTitle());
                    bundle.putString("EVENT_VENUE", eventItem.getVenue());
                    bundle.putString("EVENT_START_DATE", eventItem.getStartDate());
                    bundle.putParcelable("LOCATION_DATA_MODEL", Utility.locationDataModel);
                    bundle.putString("PROPERTY_FRAGMENT_NAME", ReservationFormFragment.class.getName());
                    bundle.putParcelable("HOME_TAB_DATA", Utility.homeTabData);
                    message.obj = bundle;
                    ((HolderActivity) getActivity()).mHandler.sendMessage(message);
                }
            }
        }
        // Called last, after any reservation message has been posted.
        super.onActivityResult(requestCode, resultCode, data);
    }

    public void onEventShareButtonClicked() {
        String shareSubject = "";
        // E.g. a screen title "Events" and app name "City" give "Events shared from City app".
        shareSubject = ((HolderActivity) getActivity()).layoutHelper.getTitle()
                + " shared from " + app.getAppName() + " app";
        // One field per line; times carry the GMT offset and the description is HTML-stripped by
        // converting it to styled text.
        String shareContent = "Event Name: " + eventItem.getTitle() + "\n" + "Venue: " + eventItem.getVenue() + "\n" + "Start Time: " + Utility.getTimeBasedOnTimeZoneWithGMT(eventItem.getStartDate(), eventItem.getTimezone(), "dd MMM, hh:mm:aa") + "\n" + "End Time: " + Utility.getTimeBasedOnTimeZoneWithGMT(eventItem.getEndDate(), eventItem.getTimezone(), "dd MMM, hh:mm:aa") + "\n" + "Details: " + Html.fromHtml(eventItem.getDescription());
        // The shared link is the backend event address with the event id appended.
        SocialUtils.shareContent(getActivity(), null, shareSubject, shareContent, true, "https://api.app-backend.example/events/" + eventItem.getId(), 0);
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    private void getEventDetail() {
        // The only request parameter is the id, and the response is requested as a raw string.
        ExtraRequestData extraRequestData = new ExtraRequestData().setResultType(ExtraRequestData.ResultType.STRING)
                .addParam("id", "" + eventId);
        app.doPOST(mActivity, "https://api.app-backend.example/v1/events/getEventDetail.json", new sfCallback() {
            @Override
            public void onSuccess(Object responseObject) {
                String responseString = (String) responseObject;
                // Gson reads the envelope, and the result's data object is turned back into JSON
                // text for the app parser.
                String eventData = new Gson().fromJson(responseString, ResponseObjectData.class).getResult().getData().toString();
                try {
                    // A parse failure is logged and leaves eventItem as it was: null on the first
                    // fetch, or the previous event on a later resume.
                    eventItem = app.getParser().getEvent(new JSONObject(eventData));
                    isUpcoming = EventsFragmentNew.isValidUpcomingEvent(eventItem);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Null means no event has parsed yet, so the screen reports it and navigates back
                // instead of binding views.
                if (eventItem != null) {
                    initUI();
                } else {
                    ToastUtil.showLongToast(mActivity, "No event found!");
                    mActivity.onBackPressed();
                }
            }

            @Override
            public void onFailure(Object error) {
                // Any request failure is reported the same way as a missing event.
                ToastUtil.showLongToast(mActivity, "No event found!");
                mActivity.onBackPressed();
            }
        }, extraRequestData);

    }

    /**
     * Entry point for other screens: posts a handler message that opens this fragment with the tab
     * data and id it reads in onCreate.
     */
    public static void openEventDetailScreen(HolderActivity holderActivity, HomeTabData homeTabData, String id) {
        final Message message = new Message();
        message.arg1 = AppConstants.ACTION_OPEN_SECTION_CHILD_FRAGMENT;
        final Bundle bundle = new Bundle();
        bundle.putString("PROPERTY_FRAGMENT_NAME", EventsDetailsFragment.class.getName());
        bundle.putParcelable("HOME_TAB_DATA", homeTabData);
        // Concatenating with "" turns a null id into the text "null".
        bundle.putString("event_id", "" + id);
        message.obj = bundle;
        holderActivity.mHandler.sendMessage(message);
    }
}
