/*
 * Shows one news section as a filterable list. onCreate reads the section's stored JSON by tab id,
 * parses it into news items and sorts them newest first; onCreateView then groups the items by
 * category and binds the chosen group to the ListView through a CustomizeAdapter whose row
 * callbacks style each row from the section theme. The category picker, the search box and the
 * clear button all change what is shown by calling setListAdapter with another list. Tapping a row
 * asks the holder activity's handler to open the details fragment. onCreate has to run before
 * onCreateView, because initUI reads allNewsData and homeTabData.
 */
package com.galnevel.sections.news;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.galnevel.client.BaseFragment;
import com.galnevel.client.HolderActivity;
import com.galnevel.client.MyGalneVelApplication;
import com.galnevel.core.R;
import com.galnevel.core.util.Log;
import com.galnevel.customize.AppLayoutType;
import com.galnevel.customize.CustomizeAdapter;
import com.galnevel.datamodel.entities.HomeTabData;
import com.galnevel.datamodel.entities.ITypeData;
import com.galnevel.datamodel.entities.NewsDataModel;
import com.galnevel.db.DBProvider;
import com.galnevel.utilities.AppConstants;
import com.galnevel.utilities.Utility;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;

public class NewsFragment extends BaseFragment {

	/**
	 * Maps each category name to its items; the localized "all" key holds the allNewsData list
	 * object itself, not a copy.
	 */
	private HashMap<String, ArrayList<NewsDataModel>> mNewsDataModelsHashMap;

	/**
	 * Category whose list the search filters and that the clear button resets; it starts as
	 * categories.get(0), the "all" entry.
	 */
	private String mSelectedCategory;
	/**
	 * Items parsed in onCreate; stays null if parsing threw, and initUI then replaces it with an
	 * empty list.
	 */
	private ArrayList<NewsDataModel> allNewsData = null;
	ListView news_list;
	private View rootLayout;
	/**
	 * Rebuilt on every setListAdapter call; row taps read items from it so the position matches
	 * the list currently shown, filtered or not.
	 */
	private CustomizeAdapter adapter;
	private EditText EditText_search;
	/**
	 * Picker order: the "all" entry first, then the other category names sorted
	 * case-insensitively.
	 */
	private ArrayList<String> categories;

	/**
	 * Tab passed in the arguments; its id keys both the stored section data and the background
	 * image.
	 */
	private HomeTabData homeTabData;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		Bundle bundle = getArguments();
		if (bundle != null)
			homeTabData = bundle.getParcelable("HOME_TAB_DATA");
		
		DBProvider dbManager = DBProvider.getDatabaseHandle();
		// The database is opened before the tab's data is read from the sections table.
		dbManager.open();
		try {
			// Without HOME_TAB_DATA in the arguments homeTabData is null, so this throws; the
			// catch below swallows it and allNewsData stays null.
			JSONArray tabData = new JSONArray(dbManager.getSectionsTableManager().getTabData(homeTabData.get_id()));
			allNewsData = app.getParser().setNewsData(tabData);
			// Sorting runs only after parsing succeeded; any exception from parsing or from a
			// non-numeric date is printed and ignored.
			updateListBasedOnDate();

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// The empty-content dialog is shown only while the fragment is attached, visible and not
		// being removed.
		if ((allNewsData == null || allNewsData.size() == 0) && !isRemoving() && isVisible() && isAdded()) {
			new AlertDialog.Builder(getActivity()).setTitle(homeTabData.getTab_custom_name()).setCancelable(false)
					.setMessage(R.string.no_content_found)
					.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					}).show();
		}
		MyGalneVelApplication application = (MyGalneVelApplication) getActivity().getApplicationContext();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		((HolderActivity) getActivity()).setSectionBackgroundImage(homeTabData.get_id());
		rootLayout = LayoutInflater.from(getActivity())
				.inflate(com.galnevel.client.R.layout.news_fragment, null);
		// initUI needs rootLayout to be assigned first, since every view lookup goes through it.
		initUI();
		return rootLayout;
	}

	private void initUI() {
		news_list = rootLayout.findViewById(com.galnevel.client.R.id.news_list);
		news_list.setSelector(Utility.getSelector((HolderActivity) getActivity(),
				"00000000"));
		// Covers a failed load in onCreate, so the grouping and adapter code below never sees
		// null.
		if (allNewsData == null) {
			allNewsData = new ArrayList<NewsDataModel>();
		}

		// The search bar is hidden for short lists; with 4 items it is gone, with 5 it stays.
		if (allNewsData.size() < 5) {
			((LinearLayout) rootLayout.findViewById(com.galnevel.client.R.id.LinearLayout_searchParent)).setVisibility(View.GONE);
		}

		// A new map is built on each view creation, so recreating the view does not add items
		// twice to the category lists.
		mNewsDataModelsHashMap = new HashMap<String, ArrayList<NewsDataModel>>();
		mNewsDataModelsHashMap.put(getString(R.string.all), allNewsData);

		for (int i = 0; i < allNewsData.size(); i++) {
			// use comma(,) key To Make a Category List
			List<String> strArray = Arrays.asList(allNewsData.get(i).getCategory().trim().split(","));

			// Only the whole category string is trimmed: "Sports,Local" gives keys "Sports" and
			// "Local", while "Sports, Local" gives " Local" with its leading space.
			for(int j=0;j<strArray.size();j++) {

				ArrayList<NewsDataModel> categoryNews = null;
				if (mNewsDataModelsHashMap.containsKey(strArray.get(j))) {
					categoryNews = mNewsDataModelsHashMap.get(strArray.get(j));
				} else {
					categoryNews = new ArrayList<NewsDataModel>();
				}

				// A category named the same as the "all" label returns allNewsData itself, and
				// adding to it would grow the list this loop is walking.
				if (categoryNews == allNewsData) continue;
				categoryNews.add(allNewsData.get(i));
				mNewsDataModelsHashMap.put(strArray.get(j), categoryNews);
			}
		}

		categories = new ArrayList<String>();
		categories.add(getString(R.string.all));
		////Sort Categories entry by alphabetical order ascending
		ArrayList<String> categoryNames = new ArrayList<String>(mNewsDataModelsHashMap.keySet());
		// "all" is taken out so it stays first instead of being sorted among the other names.
		if (categoryNames.contains(getString(R.string.all))) {
			categoryNames.remove(getString(R.string.all));
		}
		categoryNames = alphaNumericSort(categoryNames);
		// Inserting at index 1 keeps "all" at position 0, ahead of the sorted names.
		categories.addAll(1, categoryNames);

		initAllNewsUI();
	}

	////Sort ArrayList<String> entry by alphabetical order ascending
	private ArrayList<String> alphaNumericSort(ArrayList<String> list){
		Collections.sort(list, new Comparator<String>() {

			@Override
			public int compare(String o1, String o2) {
				return String.CASE_INSENSITIVE_ORDER.compare(o1, o2);
			}
		});
		return list;
	}

	private void initAllNewsUI() {
		EditText_search = rootLayout.findViewById(com.galnevel.client.R.id.EditText_search);
		EditText_search.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			public void onFocusChange(View v, boolean hasFocus) {
				if (!hasFocus) {
					InputMethodManager inputMethodManager = (InputMethodManager) mActivity
							.getSystemService(Context.INPUT_METHOD_SERVICE);
					inputMethodManager.hideSoftInputFromWindow(v.getWindowToken(), 0);
				}
			}
		});

		LinearLayout LinearLayout_spinnerParent = rootLayout.findViewById(com.galnevel.client.R.id.LinearLayout_spinnerParent);
		// The picker appears only with "all" plus at least two categories; otherwise the first
		// entry, "all", is bound directly.
		if (categories.size() >= 3) {
			mSelectedCategory = categories.get(0);
			LinearLayout_spinnerParent.setVisibility(View.VISIBLE);
			
			ImageView ImageView_spinnerlogo=	(ImageView) rootLayout.findViewById(com.galnevel.client.R.id.spinnerlogo);
			ImageView_spinnerlogo.getBackground().setColorFilter(Color.parseColor("#d33605"),	PorterDuff.Mode.SRC_ATOP);
			
			setListAdapter(mNewsDataModelsHashMap.get(categories.get(0)));
			
			LinearLayout_spinnerParent.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// The dialog items come from categories in the same order, so the chosen index
					// maps straight back to a category.
					final CharSequence[] items = categories.toArray(new CharSequence[categories.size()]);

					AlertDialog dialogBuilder = new AlertDialog.Builder(getActivity())
							.setTitle(getResources().getString(R.string.select_category))
							.setItems(items, new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int item) {

									// set the option value
									((TextView) rootLayout.findViewById(com.galnevel.client.R.id.spinnerLocationsTV))
											.setText(items[item]);
									mSelectedCategory = categories.get((item));
									InputMethodManager inputMethodManager = (InputMethodManager) (getActivity())
											.getSystemService(Context.INPUT_METHOD_SERVICE);
									// The keyboard is toggled after a pick only in the LEFT_SLIDER
									// layout type.
									if (AppConstants.LAYOUT_TYPE == AppLayoutType.LEFT_SLIDER)
										inputMethodManager.toggleSoftInputFromWindow(EditText_search
												.getApplicationWindowToken(), InputMethodManager.SHOW_IMPLICIT,
												0);

									// Picking a category shows that category's full list and drops
									// any search filter, while the text in the search box stays.
									setListAdapter(mNewsDataModelsHashMap.get(categories.get(item)));
									dialog.dismiss();
								}
							}).create();
					dialogBuilder.show();
				}
			});
		} else {
			mSelectedCategory = categories.get(0);
			setListAdapter(mNewsDataModelsHashMap.get(mSelectedCategory));
		}

		final ImageView ImageView_searchClose = (ImageView) rootLayout.findViewById(com.galnevel.client.R.id.ImageView_searchClose); 

		ImageView_searchClose.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The close icon has two roles: with an empty box it toggles the keyboard like a
				// search button; otherwise it clears the search and goes back to "all".
				if (EditText_search.getText().toString().trim().length() == 0) {
					InputMethodManager inputMethodManager = (InputMethodManager) getActivity().getSystemService(
							Context.INPUT_METHOD_SERVICE);
					inputMethodManager.toggleSoftInputFromWindow(EditText_search.getApplicationWindowToken(),
							InputMethodManager.SHOW_IMPLICIT, 0);

				} else {
					InputMethodManager inputMethodManager = (InputMethodManager) getActivity().getSystemService(
							Context.INPUT_METHOD_SERVICE);
					inputMethodManager.hideSoftInputFromWindow(EditText_search.getWindowToken(), 0);
					mSelectedCategory = categories.get(0);
					((TextView) rootLayout.findViewById(com.galnevel.client.R.id.spinnerLocationsTV))
							.setText(mSelectedCategory);
					EditText_search.setText("");
					setListAdapter(mNewsDataModelsHashMap.get(mSelectedCategory));

				}
			}
		});

		EditText_search.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

				// The icon follows the box content: search icon when empty, delete icon when there
				// is text, matching the two click roles.
				if (EditText_search.getText().toString().trim().length() == 0) {
					ImageView_searchClose.setImageResource(com.galnevel.client.R.drawable.search_icon_light);
				} else {
					ImageView_searchClose.setImageResource(com.galnevel.client.R.drawable.delete_icon);
				}
			}
		});

		EditText_search.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				// Only IME_NULL, which Android passes for the Enter key, runs the search; other
				// action ids return false so default handling continues.
				if (actionId == EditorInfo.IME_NULL) {
					InputMethodManager inputMethodManager = (InputMethodManager) getActivity().getSystemService(
							Context.INPUT_METHOD_SERVICE);
					inputMethodManager.hideSoftInputFromWindow(EditText_search.getWindowToken(), 0);

					ArrayList<NewsDataModel> mFullArraySearchList1 = new ArrayList<NewsDataModel>();
					ArrayList<NewsDataModel> mFullArraySearchList2 = new ArrayList<NewsDataModel>();
					ArrayList<NewsDataModel> mFullArraySearchList = new ArrayList<NewsDataModel>();
					ArrayList<NewsDataModel> selectedCateTypes = mNewsDataModelsHashMap.get(mSelectedCategory);
					String mQuery = EditText_search.getText().toString().trim();
					// An empty query restores the selected category's full list.
					if (mQuery.length() == 0) {
						setListAdapter(selectedCateTypes);
					} else {
						Log.d(getClass().getSimpleName(), "Query : " + mQuery);

						// Title matches go to list1, and content-only matches go to list2 through
						// the else-if, so an item appears once. For query "rain", title "Rain
						// today" lands in list1 and content "rain expected" lands in list2.
						for (int i = 0; i < selectedCateTypes.size(); i++) {
							if (selectedCateTypes.get(i).getTitle().trim()
									.toLowerCase(Locale.getDefault())
									.contains(mQuery.trim().toLowerCase(Locale.getDefault())))
								mFullArraySearchList1.add(selectedCateTypes.get(i));
							else if (selectedCateTypes.get(i).getContent().trim()
									.toLowerCase(Locale.getDefault())
									.contains(mQuery.trim().toLowerCase(Locale.getDefault())))
								mFullArraySearchList2.add(selectedCateTypes.get(i));
						}
						mFullArraySearchList.addAll(mFullArraySearchList1);
						// Inserting at list1's size is a plain append, so title matches come
						// before content matches.
						mFullArraySearchList.addAll(mFullArraySearchList1.size(), mFullArraySearchList2);
						// With no match the previous list stays on screen and only a toast
						// appears.
						if (mFullArraySearchList.size() == 0)
							Toast.makeText(getActivity(), R.string.no_match_found, Toast.LENGTH_SHORT).show();
						else
							setListAdapter(mFullArraySearchList);

					}
					return true;
				}
				return false;
			}
		});

		news_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

				// The tapped row is painted with the top bar's background color, which is stored
				// without the leading "#".
				view.setBackgroundColor(Color.parseColor("#" + ((HolderActivity) getActivity()).dataHelper
						.getmHomeTopBarModel().getBackground_color()));

				// The item is read from the current adapter, so the position refers to the list
				// shown, even after filtering.
				NewsDataModel model = (NewsDataModel) adapter.getItem(position);

				// The holder activity's handler reads arg1 as the action and the bundle for the
				// tab, the target fragment class name and the chosen item.
				Message message = new Message();
				message.arg1 = AppConstants.ACTION_OPEN_SECTION_CHILD_FRAGMENT;
				Bundle bundle = new Bundle();
				bundle.putParcelable("HOME_TAB_DATA", homeTabData);
				bundle.putString("PROPERTY_FRAGMENT_NAME", NewsDetailsFragment.class.getName());
				bundle.putParcelable("DATA_BUNDLE_NEWS_DETAILS", model);
				message.obj = bundle;

				((HolderActivity) getActivity()).mHandler.sendMessage(message);
			}
		});
	}

	protected void updateListBasedOnDate() {
		// Dates are numeric strings parsed to long; comparing value2 to value1 sorts in descending
		// order, so "200" comes before "100". Multiplying both by 1000 leaves their order
		// unchanged.
		Collections.sort(allNewsData, new Comparator<NewsDataModel>() {
			@Override
			public int compare(NewsDataModel lhs, NewsDataModel rhs) {
				Double value1 = Double.valueOf(Long.parseLong(lhs.getDate()) * 1000L);
				Double value2 = Double.valueOf(Long.parseLong(rhs.getDate()) * 1000L);
				return value2.compareTo(value1);
			}
		});
	}

	private void setListAdapter(ArrayList<NewsDataModel> list) {

		// The items are copied into an ITypeData list because that is the type the adapter takes;
		// a new adapter replaces the old one on each call.
		ArrayList<ITypeData> news = new ArrayList<ITypeData>();
		news.addAll(list);
		adapter = new CustomizeAdapter(news, getActivity());

		adapter.setAdapterListener(new CustomizeAdapter.OnSetViewListener() {

			// These view fields are reassigned on every onSetData call and are not kept per row.
			ImageView ImageView_newsThumb;
			TextView TextView_newsTitle, TextView_newsContent, TextView_newsTime;

			@Override
			public View onViewSet(Context context, CustomizeAdapter.Call call) {
				return getActivity().getLayoutInflater().inflate(com.galnevel.client.R.layout.news_list_item, call);
			}

			@Override
			public void onSetData(View v, ITypeData data, int pos) {
				ImageView_newsThumb = v.findViewById(com.galnevel.client.R.id.ImageView_newsThumb);
				TextView_newsTitle = v.findViewById(com.galnevel.client.R.id.TextView_newsTitle);
				TextView_newsContent = v.findViewById(com.galnevel.client.R.id.TextView_newsContent);
				TextView_newsTime = v.findViewById(com.galnevel.client.R.id.TextView_newsTime);

				NewsDataModel model = (NewsDataModel) data;
				
				// The theme transparency is a fraction scaled to a two-digit prefix on the row
				// colors. For example, "0.5" gives "50", "0.05" gives "05", and "1" gives 100,
				// capped to "99".
				float transparency = Float.parseFloat(((HolderActivity) getActivity()).dataHelper
						.getmSectionThemeModel().getTransparency());
				
				transparency = transparency * 100;
				if (transparency > 99) {
					transparency = 99;
				}
				String alpha = "";
				alpha = "" + (transparency < 10 ? "0" + (int) transparency : ((int) transparency));

				if (alpha.length() > 2) {
					alpha = alpha.substring(0, 1);
				} else if (alpha.length() == 1) {
					alpha = alpha + "0";
				}
				int[] allColors = { Color.parseColor("#" + alpha + ((HolderActivity) getActivity()).dataHelper
						.getmSectionThemeModel().getList_even_row_color()),  Color.parseColor("#" + alpha + ((HolderActivity) getActivity()).dataHelper
								.getmSectionThemeModel().getList_odd_row_color()) };
				 
				// Rows alternate colors: even positions use the even-row color and odd positions
				// the odd-row color, because pos % 2 indexes the array.
				int clrCode = pos % allColors.length;
				v.setBackgroundColor(allColors[clrCode]);
				
				TextView_newsTitle.setTextColor(Color.parseColor("#" + ((HolderActivity) getActivity()).dataHelper
						.getmSectionThemeModel().getList_text_color()));
				
				TextView_newsContent.setTextColor(Color.parseColor("#" + ((HolderActivity) getActivity()).dataHelper
						.getmSectionThemeModel().getList_text_color()));
				
				TextView_newsTime.setTextColor(Color.parseColor("#" + ((HolderActivity) getActivity()).dataHelper
						.getmSectionThemeModel().getList_text_color()));
				

				// load image from server and set to view
				if (model.getImg() != null && !model.getImg().equalsIgnoreCase("null")
						&& !model.getImg().equalsIgnoreCase("")) {
					String url = model.getImg();
					url = Utility.getSquareImageThumbPhotoURL(url, 60, 60);

					// Glide is bound to this fragment's lifecycle, uses the no-image logo both
					// while loading and on error, and caches on disk.
					Glide.with(NewsFragment.this)
							.load(url)
							.apply(new RequestOptions().error(com.galnevel.client.R.drawable.no_image_logo)
									.placeholder(com.galnevel.client.R.drawable.no_image_logo)
									.diskCacheStrategy(DiskCacheStrategy.ALL)).into(ImageView_newsThumb);
				} else {
					ImageView_newsThumb.setBackground(app.getAppIcon());
				}

				TextView_newsTitle.setText(model.getTitle());
				TextView_newsTime.setText("" + Utility.convertDate(model.getDate(), "MMM dd,yyyy"));

				// "</br>" becomes a newline before other tags are stripped, so line breaks survive
				// the tag removal that follows.
				String content = model.getContent().replaceAll("</br>", "\n");
				// Removes everything from each "<" up to the next ">", leaving plain text.
				content = content.replaceAll("\\<[^>]*>", "");

				// Long text is cut to its first 200 characters; a 350-character body shows
				// characters 0 to 199.
				TextView_newsContent.setText(content.length() > 200 ? content.substring(0, 200) : content);

			}
		});
		news_list.setAdapter(adapter);
	}
}
