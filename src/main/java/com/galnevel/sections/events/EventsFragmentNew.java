/*
 * Shows the events of one home tab as either upcoming or past, judged by end time, loading them
 * from the server one page at a time as the user nears the end of the list, and lets the user
 * search them. A server page goes from geteEventListFromServer through loadMoreDataFromserver into
 * one of two backing lists: allEventData while browsing, searchedEventDataFromServer while a query
 * is set. getFilteredAndSortedEventListForCurrentTab then builds the filtered, sorted copy that
 * the adapter shows. The query field decides which list, page counter and end-of-data flag apply.
 * On the multi-bio screen, events come from the activity's team member, search filters them
 * locally and no paging happens.
 */
package com.galnevel.sections.events;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.TextView;

import se.emilsjolander.stickylistheaders.StickyListHeadersListView;
import com.google.gson.Gson;
import com.galnevel.client.BaseFragment;
import com.galnevel.client.HolderActivity;
import com.galnevel.client.R;
import com.galnevel.client.helper.AbstractBaseFragment;
import com.galnevel.core.api.ExtraRequestData;
import com.galnevel.core.api.ResponseObjectData;
import com.galnevel.core.util.sfCallback;
import com.galnevel.datamodel.entities.EventDataModel;
import com.galnevel.datamodel.entities.HomeTabData;
import com.galnevel.utilities.AppConstants;
import com.galnevel.utilities.SnapTextUtil;
import com.galnevel.utilities.Utility;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;

/**
 * Displays list of past and upcoming events. create events adapter and sets the
 * adapter to the list wehere corresponding to th clicked position picks up one
 * and shows it's details
 *
 */
public class EventsFragmentNew extends BaseFragment {

    /**
     * Holds every event loaded while no query is set, in server order and unfiltered; the adapter
     * only ever receives filtered copies of it, and saved state carries it across recreation.
     */
    private final ArrayList<EventDataModel> allEventData = new ArrayList<EventDataModel>();
    /**
     * Holds server search results for the current query; it is cleared when a new query is
     * submitted and when search is reset.
     */
    private final ArrayList<EventDataModel> searchedEventDataFromServer = new ArrayList<EventDataModel>();
    private EventsAdapterNew adapter;
    private HomeTabData homeTabData;
    /**
     * Index of the next browse page to request; it starts at 0 and goes up by one after each
     * successful browse response.
     */
    private int page = 0;
    /**
     * Search counterpart of page, set back to 0 for every new query.
     */
    private int searchResultPage = 0;
    /**
     * Set when a browse page comes back with fewer than 30 events, which stops the scroll listener
     * from asking for more.
     */
    private boolean maxPageReached = false;
    private boolean maxPageReachedAfterSearch = false;
    /**
     * True from sending a request until its success or failure callback; onScroll checks it, so
     * frequent scroll events start at most one request at a time.
     */
    private boolean isRunningRequest = false;
    private View closeSearchButton;
    private EditText searchBox;
    private String query;
    private StickyListHeadersListView events_list;
    /**
     * Chooses the upcoming or past filter, the sort order and the type sent to the server; it
     * stays true when the fragment has no arguments.
     */
    private boolean upcomingTab = true;
    private static final String PARAM_UPCOMING = "PARAM_UPCOMING";


    private Handler handler = new Handler(new Handler.Callback() {
        @SuppressWarnings("unchecked")
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case -1:
                    if (!SnapTextUtil.isEmpty(app.getPushNotificationData().getId())) {
                        return false;
                    }

                    Message message3 = new Message();
                    message3.arg1 = AppConstants.ACTION_OPEN_SECTION_CHILD_FRAGMENT;
                    Bundle bundle3 = new Bundle();
                    bundle3.putParcelable("HOME_TAB_DATA", homeTabData);
                    bundle3.putString("PROPERTY_FRAGMENT_NAME", EventsDetailsFragment.class.getName());
                    bundle3.putString("event_id", app.getPushNotificationData().getId());
                    message3.obj = bundle3;
                    ((HolderActivity) getActivity()).mHandler.sendMessage(message3);
                    break;
            }
            return false;
        }
    });

    /**
     * Stores the tab data and tab kind in the arguments, where onCreate reads them back and the
     * system keeps them across recreation.
     */
    public static Fragment getInstance(HomeTabData homeTabData, boolean upcomingTab) {
        EventsFragmentNew eventsFragmentNew = new EventsFragmentNew();

        Bundle args = new Bundle();
        args.putParcelable("HOME_TAB_DATA", homeTabData);
        args.putBoolean(PARAM_UPCOMING, upcomingTab);

        eventsFragmentNew.setArguments(args);
        return eventsFragmentNew;
    }


    @Override
    public void updateActivityView() {

    }

    @Override
    protected void updateTopBarImageAndTitleVisibility() {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Request building and the no-content alert both read homeTabData, so creating the
        // fragment through getInstance is what supplies it.
        Bundle arguments = getArguments();
        if (arguments != null) {
            homeTabData = arguments.getParcelable("HOME_TAB_DATA");
            upcomingTab = arguments.getBoolean(PARAM_UPCOMING);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        rootView = LayoutInflater.from(getActivity()).inflate(R.layout.events_new_fragment, container, false);
        searchBox = (EditText) rootView.findViewById(R.id.searchBox);
        closeSearchButton = rootView.findViewById(R.id.imSearchClose);
        events_list = (StickyListHeadersListView) rootView.findViewById(R.id.events_list);

        // Restores the lists, the query and both page counters.
        if (savedInstanceState != null) {
            ArrayList<EventDataModel> event_saved_data = savedInstanceState.getParcelableArrayList("allEventData");
            ArrayList<EventDataModel> searched_event_saved_data = savedInstanceState.getParcelableArrayList("searchedEventDataFromServer");

            // A missing or empty saved list adds nothing; otherwise the saved events are appended
            // into the final fields.
            if (event_saved_data != null && event_saved_data.size() > 0) {
                allEventData.addAll(event_saved_data);
            }

            query = savedInstanceState.getString("query");

            if (searched_event_saved_data != null && searched_event_saved_data.size() > 0) {
                searchedEventDataFromServer.addAll(searched_event_saved_data);
            }
            // The page counters come back together with the lists, so the next request continues
            // after the pages already held rather than fetching the same events again; a missing
            // key reads as 0.
            page = savedInstanceState.getInt("page");
            searchResultPage = savedInstanceState.getInt("searchResultPage");
        }

        // The adapter starts on the unfiltered list; initEventsData later hands it the filtered
        // view.
        adapter = new EventsAdapterNew(allEventData, homeTabData);


        if (((HolderActivity) getActivity()).isInMultiBioInfoScreen == true) {
            rootView.findViewById(R.id.llSearch).setVisibility(View.GONE);
        }

        // This has to run after the adapter exists, because initUI attaches it to the list and
        // initEventsData sets its rows.
        initUI();

        return rootView;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        outState.putParcelableArrayList("allEventData", allEventData);
        outState.putParcelableArrayList("searchedEventDataFromServer", searchedEventDataFromServer);
        outState.putString("query", query);
        outState.putInt("page", page);
        outState.putInt("searchResultPage", searchResultPage);
    }

    /**
     * Builds a POST for one page: type is "new" for upcoming and "old" for past, plus the tab id.
     * With a query it sends the query and searchResultPage, otherwise page. On success it parses
     * the events array under the result data into models and passes them to the callback. On
     * failure it only clears isRunningRequest and does not call the callback.
     */
    private void geteEventListFromServer(final sfCallback callback) {
        isRunningRequest = true;
        ExtraRequestData extraRequestData = new ExtraRequestData().setResultType(ExtraRequestData.ResultType.STRING);
        extraRequestData.addParam("type", upcomingTab == true ? "new" : "old");
        extraRequestData.addParam("apptab_id", homeTabData.get_id());

        if (!SnapTextUtil.isEmpty(query)) {
            extraRequestData.addParam("query", query);
            extraRequestData.addParam("page", searchResultPage + "");
        } else {
            extraRequestData.addParam("page", page + "");
        }

        app.doPOST(mActivity, "https://api.events-service.example/v1/events/getEventList.json", new sfCallback() {
            @Override
            public void onSuccess(Object data) {

                // The counter goes up before parsing, so a page whose parsing fails is not asked
                // for again.
                if (!SnapTextUtil.isEmpty(query)) {
                    searchResultPage++;
                } else {
                    page++;

                }

                Gson gson = new Gson();
                ResponseObjectData responseObjectData = gson.fromJson((String) data, ResponseObjectData.class);

                ArrayList<EventDataModel> eventDataModels = new ArrayList<EventDataModel>();
                try {
                    // A missing key or malformed JSON is caught here and leaves an empty list,
                    // which loadMoreDataFromserver treats as the last page because its size is
                    // under 30.
                    String eventString = responseObjectData.getResult().getData().get("events").toString();
                    eventDataModels.addAll(app.getParser().setEventDataModal(new JSONArray(eventString)));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                callback.onSuccess(eventDataModels);
                // The flag is cleared only after the callback, so scroll events raised while the
                // callback updates the list do not start another request.
                isRunningRequest = false;
            }


            @Override
            public void onFailure(Object obj) {
                isRunningRequest = false;
            }
        }, extraRequestData);
    }

    /**
     * check for GCM notification
     */
    private void gcmEventCheck() {
        // When the app was opened from a push notification and the device is online, this opens
        // that event's details. Otherwise it shows the no-content alert if the adapter has no
        // rows. The flag is cleared on every path, so one notification opens its details at most
        // once.
        if (AppConstants.sIsFromGCM == true && Utility.isOnline(getActivity())) {
            if (app.getPushNotificationData() != null && !SnapTextUtil.isEmpty(app.getPushNotificationData().getId())) {
                EventsDetailsFragment.openEventDetailScreen(mActivity, homeTabData, app.getPushNotificationData().getId() + "");
            }
        } else if (adapter.getCount() == 0) {
            showNoEventAlert();
        }
        AppConstants.sIsFromGCM = false;
    }

    /**
     * initialise UI and set adapter to the list view
     */
    private void initUI() {
        initScrollListener();
        events_list.setAdapter(adapter);
        searchBox.setHint("Search ");
        searchBox.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only IME_NULL, the action id reported for a plain Enter key, submits the search;
                // other actions return false and are left to the default handling.
                if (actionId == EditorInfo.IME_NULL) {
                    InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(searchBox.getWindowToken(), 0);
                    // The text is trimmed, so an entry made only of spaces counts as empty and
                    // resets the search.
                    query = searchBox.getText().toString().trim();

                    if (query.length() != 0) {

                        Log.d(getClass().getSimpleName(), "Query : " + query);
                        // Only the multi-bio screen filters locally. Otherwise the search starts
                        // again from the first page on the server.
                        if (mActivity.isInMultiBioInfoScreen) {
                            adapter.setList(getFilteredEventsForQuery(allEventData, query));
                        } else {
                            // Clearing the results and resetting the counter before the fetch
                            // makes the first search request ask for page 0 and lets the adapter
                            // start from an empty list.
                            searchedEventDataFromServer.clear();
                            searchResultPage = 0;
                            maxPageReachedAfterSearch = false;
                            adapter.setList(searchedEventDataFromServer);
                            loadMoreDataFromserver();
                        }
                    } else {
                        resetSearch();
                    }
                    return true;
                }
                return false;
            }
        });
        closeSearchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                resetSearch();
            }

        });
        initEventsData();
    }

    /**
     * Clears the query first, so later requests and scroll checks go back to the browse page and
     * maxPageReached. The adapter returns to filtered allEventData without any fetch, and the list
     * jumps to the top.
     */
    private void resetSearch() {
        query = null;
        searchedEventDataFromServer.clear();
        searchResultPage = 0;
        maxPageReachedAfterSearch = false;
        searchBox.setText("");
        adapter.setList(getFilteredAndSortedEventListForCurrentTab(allEventData));
        if (adapter.getCount() > 0) {
            events_list.setSelection(0);
        }
        Utility.hideKeyBoard(mActivity);
    }

    /*
     * init scroll listener to the list view and handles load pagination of
     * events
     */
    private void initScrollListener() {
        // The multi-bio screen shows only the team member's events, so it gets no paging listener.
        if (mActivity.isInMultiBioInfoScreen) {
            return;
        }
        events_list.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(final AbsListView view, final int scrollState) {

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // More data is loaded when fewer than 4 rows lie below the visible ones. For
                // example, with 30 rows, first visible 20 and 7 visible, 3 remain; a request then
                // starts if none is running and the current mode's end flag is not set.
                if (totalItemCount - (visibleItemCount + firstVisibleItem) < 4 && !isRunningRequest) {
                    if (!SnapTextUtil.isEmpty(query)) {
                        if (!maxPageReachedAfterSearch) {
                            loadMoreDataFromserver();
                        }
                    } else {
                        if (!maxPageReached) {
                            loadMoreDataFromserver();
                        }
                    }
                }
            }
        });
    }

    /*
     * sets Events data to adapter
     */
    private void initEventsData() {
        try {
            // On the multi-bio screen the team member's events are filtered by the query or by the
            // tab, and nothing is fetched. Elsewhere, restored search results or restored browse
            // events are reused, and only when neither exists is the first page fetched.
            // Exceptions are printed and leave the adapter as it was.
            if (((HolderActivity) getActivity()).isInMultiBioInfoScreen == true) {

                if (((HolderActivity) getActivity()).getTeamMember() != null) {
                    ArrayList<EventDataModel> teamMemberEventList = ((HolderActivity) getActivity()).getTeamMember().getEventDataModels();
                    if (teamMemberEventList != null && teamMemberEventList.size() > 0) {
                        // The list is replaced rather than added to, so events restored from saved
                        // state are not shown twice.
                        allEventData.clear();
                        allEventData.addAll(teamMemberEventList);
                    }
                    // A restored query filters by text only, so this list is not split by tab.
                    if (!SnapTextUtil.isEmpty(query)) {
                        ArrayList<EventDataModel> eventDataModels = getFilteredEventsForQuery(allEventData, query);
                        adapter.setList(eventDataModels);
                    } else {

                        // With no events for the team member the list stays empty and gcmEventCheck
                        // below shows the alert.
                        if (allEventData != null && allEventData.size() != 0) {
                            ArrayList<EventDataModel> list = getFilteredAndSortedEventListForCurrentTab(allEventData);
                            adapter.setList(list);

                        }
                    }
                }

                gcmEventCheck();
            } else {

                // Restored search results are filtered again by the query on the device, without
                // the tab filter and without gcmEventCheck.
                if (!SnapTextUtil.isEmpty(query) && !searchedEventDataFromServer.isEmpty()) {
                    ArrayList<EventDataModel> eventDataModels = getFilteredEventsForQuery(searchedEventDataFromServer, query);
                    adapter.setList(eventDataModels);
                } else if (allEventData != null && !allEventData.isEmpty()) {
                    ArrayList<EventDataModel> eventDataModels = getFilteredAndSortedEventListForCurrentTab(allEventData);
                    adapter.setList(eventDataModels);

                    gcmEventCheck();
                } else {
                    // This is the first fetch for an empty fragment; gcmEventCheck runs when it
                    // succeeds.
                    loadMoreDataFromserver();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Fetches the next page for the current mode and merges it. A page of fewer than 30 events
     * marks that mode as finished: 12 events set the flag and paging stops, while 30 leave it
     * open. New events are appended to the mode's backing list, and the adapter gets a fresh
     * filtered, sorted copy, so search results are split by tab too.
     */
    private void loadMoreDataFromserver() {
        geteEventListFromServer(new sfCallback() {
            @Override
            public void onSuccess(Object obj) {
                ArrayList<EventDataModel> eventList = (ArrayList<EventDataModel>) obj;

                if (SnapTextUtil.isEmpty(query)) {
                    maxPageReached = eventList.size() < 30;
                } else {
                    maxPageReachedAfterSearch = eventList.size() < 30;
                }

                ArrayList<EventDataModel> updateData;
                // After onDestroyView the adapter is null; the events are still kept for a later
                // view, and no view is touched.
                if (adapter == null) {
                    (SnapTextUtil.isEmpty(query) ? allEventData : searchedEventDataFromServer).addAll(eventList);
                    return;
                }
                // This counts rows shown before the merge. If 25 rows grow to 40, the selection
                // moves to row 25 of the re-sorted list.
                int oldSize = adapter.getCount();

                if (eventList.size() > 0) {
                    if (SnapTextUtil.isEmpty(query)) {
                        allEventData.addAll(eventList);
                        updateData = getFilteredAndSortedEventListForCurrentTab(allEventData);
                        Log.d(AbstractBaseFragment.TAG, "onSuccess: normal event Added from server");

                    } else {
                        searchedEventDataFromServer.addAll(eventList);
                        updateData = getFilteredAndSortedEventListForCurrentTab(searchedEventDataFromServer);
                        Log.d(AbstractBaseFragment.TAG, "onSuccess: searched event Added from server");
                    }
                } else {
                    // An empty page keeps the rows already loaded; with none loaded the list is
                    // empty and the no result view is visible.
                    updateData = getFilteredAndSortedEventListForCurrentTab(SnapTextUtil.isEmpty(query) ? allEventData : searchedEventDataFromServer);

                }

                adapter.setList(updateData);

                Log.d(AbstractBaseFragment.TAG, "onSuccess: oldSize " + oldSize);
                Log.d(AbstractBaseFragment.TAG, "onSuccess: newSize" + adapter.getCount());

                if (adapter.getCount() > oldSize) { //it means more events/result have been fetched
                    events_list.setSelection(oldSize); //scrolls toward the old-selection
                }
                // This runs after every successful load, so an empty result shows the no-content
                // alert.
                gcmEventCheck();
            }

            @Override
            public void onFailure(Object data) {
                maxPageReached = false;
            }
        });

    }

    /**
     * Returns a new list and leaves the input unchanged. For upcoming it keeps events whose end is
     * still ahead, sorted soonest first. For past it keeps all the rest, including events without
     * usable dates, sorted latest first.
     */
    private ArrayList<EventDataModel> getFilteredAndSortedEventListForCurrentTab(ArrayList<EventDataModel> eventDataModels) {
        ArrayList<EventDataModel> filteredArrayList = new ArrayList<EventDataModel>();
        for (int i = 0; i < eventDataModels.size(); i++) {
            EventDataModel tempEventDataModel = eventDataModels.get(i);

            if (upcomingTab == true) { // If upcoming tab then add all events after checking end date and time in UTC

                if (isValidUpcomingEvent(tempEventDataModel)) {
                    filteredArrayList.add(tempEventDataModel);
                }

            } else { // else in other cases add all past events

                if (!isValidUpcomingEvent(tempEventDataModel)) {
                    filteredArrayList.add(tempEventDataModel);
                }

            }

        } // for loop end


        if (upcomingTab) {
            Collections.sort(filteredArrayList, upcomingEventComparator);
        } else {
            Collections.sort(filteredArrayList, pastEventComparator);
        }
        return filteredArrayList;

    }

    /**
     * Checks for validity of upcoming event
     *
     * @param tempEventDataModel event data model to be checked
     * @return true is the event is a valid upcoming event otherwise false
     */
    public static boolean isValidUpcomingEvent(EventDataModel tempEventDataModel) {
        // Dates arrive as strings. The text "null" in either date, or "true" or "false" in the
        // start date, counts as having no dates, so the event is treated as past.
        boolean hasUsableDates = !tempEventDataModel.getStartDate().equalsIgnoreCase("null") && !tempEventDataModel.getEndDate().equalsIgnoreCase("null") && !tempEventDataModel.getStartDate().equalsIgnoreCase("true") && !tempEventDataModel.getStartDate().equalsIgnoreCase("false");

        boolean retVal = false;
        if (hasUsableDates) {
            // The end date is taken as seconds and turned into milliseconds to compare with the
            // clock: 1,700,000,000 becomes 1,700,000,000,000.
            Long endDate = (Long.parseLong(tempEventDataModel.getEndDate())) * 1000;
            Long utcTime = System.currentTimeMillis();
            if (endDate > utcTime) {

                retVal = true;
            }

        }
        return retVal;
    }

    private void showNoEventAlert() {

        // The dialog cannot be cancelled, so only the OK button closes it; its title is the tab's
        // custom name.
        new AlertDialog.Builder(getActivity()).setTitle(homeTabData.getTab_custom_name()).setCancelable(false).setMessage(com.galnevel.core.R.string.no_content_found).setPositiveButton(android.R.string.ok, new android.content.DialogInterface.OnClickListener() {
            @Override
            public void onClick(final DialogInterface dialog, final int which) {
                dialog.dismiss();
            }
        }).show();
    }

    @Override
    public void onDestroyView() {
        Utility.hideKeyBoard(getActivity());
        // A null adapter tells late request callbacks that the view is gone;
        // loadMoreDataFromserver checks for it.
        adapter = null;
        super.onDestroyView();

    }

    /**
     * Sorts by end date ascending, so the soonest ending comes first; both sides are parsed the
     * same way, so their unit does not change the order. An unparsable end date prints a trace and
     * compares as equal.
     */
    public Comparator<EventDataModel> upcomingEventComparator = new Comparator<EventDataModel>() {
        @Override
        public int compare(EventDataModel eventDataModel, EventDataModel eventDataModel2) {
            try {
                Date dt1 = new Date();
                dt1.setTime(Long.parseLong(eventDataModel.getEndDate()));
                Date dt2 = new Date();
                dt2.setTime(Long.parseLong(eventDataModel2.getEndDate()));

                if (dt1.after(dt2)) {
                    return 1;
                } else if (dt1.before(dt2)) {
                    return -1;
                } else {
                    return 0;
                }
            } catch (NumberFormatException ex) {
                ex.printStackTrace();
            }
            return 0;
        }
    };

    /**
     * Reverse of the upcoming order, with the latest ending first; the text "null" as an end date
     * fails parsing here and compares as equal.
     */
    public Comparator<EventDataModel> pastEventComparator = new Comparator<EventDataModel>() {
        @Override
        public int compare(EventDataModel eventDataModel, EventDataModel eventDataModel2) {
            try {
                Date dt1 = new Date();
                dt1.setTime(Long.parseLong(eventDataModel.getEndDate()));
                Date dt2 = new Date();
                dt2.setTime(Long.parseLong(eventDataModel2.getEndDate()));

                if (dt1.after(dt2)) {
                    return -1;
                } else if (dt1.before(dt2)) {
                    return 1;
                } else {
                    return 0;
                }
            } catch (NumberFormatException ex) {
                ex.printStackTrace();
            }
            return 0;
        }
    };

    /**
     * Matches the query case-insensitively anywhere in one string made of city, country long and
     * short names, title and venue. Short name and title have no separator between them, so a
     * match can span that join. Works on any list given and does not split by tab.
     */
    private ArrayList<EventDataModel> getFilteredEventsForQuery(List<EventDataModel> eventDataModels, String query) {
        ArrayList<EventDataModel> filteredEventDataModelList = new ArrayList<EventDataModel>();

        for (EventDataModel eventDataModel : eventDataModels) {
            String searchText = eventDataModel.getCity() + "-"
                    + eventDataModel.getCountryData().getLong_name()
                    + "-" + eventDataModel.getCountryData().getShort_name()
                    + eventDataModel.getTitle() + "-" + eventDataModel.getVenue();

            if (searchText.toLowerCase(Locale.getDefault()).contains(query.toLowerCase(Locale.getDefault()))) {
                filteredEventDataModelList.add(eventDataModel);
            }

        }
        return filteredEventDataModelList;
    }


}
