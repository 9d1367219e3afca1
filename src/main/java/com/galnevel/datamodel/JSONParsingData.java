/*
 * Converts JSON from server responses and from saved preferences into the app's model objects,
 * with one parser method per kind of record. List parsers walk an array in index order and often
 * store that index as the sort order. They turn the text null, which org.json returns for a JSON
 * null, into a fallback through handleNullForString, and on most errors they log and return what
 * they had built so far. setAppTabData is the entry point for a tab record: it keeps each
 * section's raw payload as JSON text on the tab model and, for some sections, writes shared
 * preferences or warms the Glide cache. Shared state includes the static sHashMap and static
 * fields on AppConstants and CatalogThemEntity.Checkout.
 */
package com.galnevel.datamodel;

import android.content.Context;
import android.content.SharedPreferences;
import android.location.Location;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.galnevel.card.CardModel;
import com.galnevel.client.MyGalneVelApplication;
import com.galnevel.core.R;
import com.galnevel.core.util.Log;
import com.galnevel.datamodel.entities.ActivityDataModel;
import com.galnevel.datamodel.entities.AlbumData;
import com.galnevel.datamodel.entities.AppTabDataModel;
import com.galnevel.datamodel.entities.BackgroundImageDataModel;
import com.galnevel.datamodel.entities.BioDataModel;
import com.galnevel.datamodel.entities.ButtonCustomStyle;
import com.galnevel.datamodel.entities.CatalogDataModel;
import com.galnevel.datamodel.entities.CatalogThemEntity;
import com.galnevel.datamodel.entities.CommentDataModel;
import com.galnevel.datamodel.entities.ContactDataModel;
import com.galnevel.datamodel.entities.CopyrightDataModel;
import com.galnevel.datamodel.entities.CountryDataModel;
import com.galnevel.datamodel.entities.CurrencyDataModel;
import com.galnevel.datamodel.entities.CustomTab;
import com.galnevel.datamodel.entities.EventDataModel;
import com.galnevel.datamodel.entities.FanDataModel;
import com.galnevel.datamodel.entities.FanPostDataModel;
import com.galnevel.datamodel.entities.HomeImageDataModel;
import com.galnevel.datamodel.entities.IngredientDataModel;
import com.galnevel.datamodel.entities.InterestsInProfileDataModel;
import com.galnevel.datamodel.entities.LikeDataModel;
import com.galnevel.datamodel.entities.LocationDataModel;
import com.galnevel.datamodel.entities.LocationMessage;
import com.galnevel.datamodel.entities.LocationPropertyDataModel;
import com.galnevel.datamodel.entities.LocationPropertyTimingData;
import com.galnevel.datamodel.entities.LocationTaxDataModel;
import com.galnevel.datamodel.entities.LocationsInProfileDataModel;
import com.galnevel.datamodel.entities.LoginSettingDataModel;
import com.galnevel.datamodel.entities.LoyalitiesLocationDataModel;
import com.galnevel.datamodel.entities.LoyalityDataModel;
import com.galnevel.datamodel.entities.MobAppSettingDataModel;
import com.galnevel.datamodel.entities.MobappDataModel;
import com.galnevel.datamodel.entities.MultiBioSubsectionCustomLabels;
import com.galnevel.datamodel.entities.MultibioContact;
import com.galnevel.datamodel.entities.MultibiocategoryDataModel;
import com.galnevel.datamodel.entities.MultyBioDataModel;
import com.galnevel.datamodel.entities.MusicDataModel;
import com.galnevel.datamodel.entities.NewsDataModel;
import com.galnevel.datamodel.entities.NewsPhotoDataModel;
import com.galnevel.datamodel.entities.OnBoardingData;
import com.galnevel.datamodel.entities.PhotoAlbumList;
import com.galnevel.datamodel.entities.PhotoDataModel;
import com.galnevel.datamodel.entities.PreviewPushAppTabDataRecords;
import com.galnevel.datamodel.entities.PreviewPushAppsTabData;
import com.galnevel.datamodel.entities.PreviewPushGroupsData;
import com.galnevel.datamodel.entities.PromotionDataModel;
import com.galnevel.datamodel.entities.ReservationDataModel;
import com.galnevel.datamodel.entities.SettingTagData;
import com.galnevel.datamodel.entities.TabDataModel;
import com.galnevel.datamodel.entities.VideoDataModel;
import com.galnevel.genericpage.GenericPageDataModel;
import com.galnevel.genericpage.GenericPageField;
import com.galnevel.sections.wallet.models.WalletSectionsDataModel;
import com.galnevel.spendloyalty.model.RewardItem;
import com.galnevel.spendloyalty.model.SpendLoyaltyGetRedeemsModel;
import com.galnevel.style.datamodel.HomeBottomBarModel;
import com.galnevel.style.datamodel.HomeTopBarModel;
import com.galnevel.style.datamodel.LeftSliderStyleModel;
import com.galnevel.style.datamodel.MoreScreenModel;
import com.galnevel.style.datamodel.SectionThemeModel;
import com.galnevel.user.helper.UserController;
import com.galnevel.utilities.AppConstants;
import com.galnevel.utilities.SnapTextUtil;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Instances keep no parsing state beyond the application reference. Several methods reach the
 * parser held by the application through getParser instead of calling themselves, so that instance
 * is the one doing the work there.
 */
public class JSONParsingData {
    /**
     * Log tag for some of this class's log calls; several other calls pass their own literal tag
     * instead.
     */
    private static final String TAG = "JSONParsingData";

    /**
     * Supplies the app id that most model constructors need through
     * Integer.parseInt(app.getAppId()), and the support email string used as a settings default. A
     * non-numeric app id makes those constructor arguments throw NumberFormatException, and each
     * parser's catch then turns that into a shortened result.
     */
    private MyGalneVelApplication app;

    /**
     * Album-to-songs index shared by every instance and rebuilt in place by getSongsByAlbumName.
     * Anyone holding a map returned earlier sees it cleared and refilled on the next call, because
     * the same object is returned each time.
     */
    public static HashMap<String, ArrayList<MusicDataModel>> sHashMap;

    /**
     * Only stores the application reference; no parsing, preference access or I/O happens at
     * construction.
     */
    public JSONParsingData(MyGalneVelApplication myGalneVelApplication) {
        app = myGalneVelApplication;
    }

    /**
     * Builds albums from an array and recurses into nested albums through the Album and children
     * arrays. The sort order is the index within the given array, so each nesting level restarts
     * at 0. A failure outside the local nested-album blocks, such as a missing Photo array or
     * isRoot key, ends the outer try: albums already added are returned and the rest of the array
     * is dropped.
     */
    public ArrayList<AlbumData> setAlbumData(JSONArray jsonArray) {
        ArrayList<AlbumData> albumDataList = new ArrayList<AlbumData>();
        try {

            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject AlbumObject = jsonArray.getJSONObject(i);
                // The album id comes from the JSON and the owner id from the application's app id.
                // A non-numeric app id therefore stops parsing at the first album.
                AlbumData albumData = new AlbumData(AlbumObject.getInt("id"),
                        Integer.parseInt(app.getAppId()));
                // getString yields the text null for a JSON null value, and handleNullForString
                // maps that text to an empty string, because a null fallback is replaced by an
                // empty one.
                albumData.setAlbumName(handleNullForString(AlbumObject.getString("albumName"), null));

                albumData.setSortOrder(i);
                // getBoolean accepts a real boolean or the strings true and false in any case. Any
                // other value throws and ends parsing of this album and every later one.
                albumData.setRoot(AlbumObject.getBoolean("isRoot"));

                //for photo data
                if (!AlbumObject.getJSONArray("Photo").isNull(0)) {
                    // isNull(0) is true both for an empty array and for a first element that is
                    // JSON null. An empty Photo array therefore yields an empty list without
                    // calling setPhotoData.
                    albumData.setPhotodata(setPhotoData(AlbumObject.getJSONArray("Photo")));
                } else {
                    albumData.setPhotodata(new ArrayList<PhotoDataModel>());
                }

                // A missing or non-array Album key throws here and is caught locally, leaving an
                // empty nested list, so this album is still added to the result.
                try {
                    if (!AlbumObject.getJSONArray("Album").isNull(0)) {
                        albumData.setAlbumData(setAlbumData(AlbumObject.getJSONArray("Album")));
                    }

                } catch (Exception e) {
                    albumData.setAlbumData(new ArrayList<AlbumData>());

                }

                // When children has a non-null first element, its parsed list replaces whatever
                // the Album array set above. The getJSONArray call sits outside the inner try, so
                // a children value that is not an array ends the whole loop instead of only this
                // album.
                if (AlbumObject.has("children")) {
                    if (!AlbumObject.getJSONArray("children").isNull(0)) {
                        try {
                            albumData.setAlbumData(setAlbumData(AlbumObject.getJSONArray("children")));
                        } catch (Exception e) {
                            albumData.setAlbumData(new ArrayList<AlbumData>());
                        }
                    }

                }

                // Added only after its photos and nested albums are set, so a failure above never
                // leaves a half-built album in the list.
                albumDataList.add(albumData);

            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return albumDataList;
    }

    /**
     * Parses the album tree from photoData and a flat photo list from photoThumbData into one
     * PhotoAlbumList. Text that is not a JSON array throws JSONException, which is caught:
     * anything set before the failure stays, and the result is never null.
     */
    public PhotoAlbumList getAllPhotoData(String photoData, String photoThumbData) {

        PhotoAlbumList photoAlbumList = new PhotoAlbumList();
        try {
            photoAlbumList.setAlbumData(setAlbumData(new JSONArray(photoData)));
            if (photoThumbData != "") {
                photoAlbumList.setPhotos(setPhotoData(new JSONArray(photoThumbData)));
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }


        return photoAlbumList;
    }

    /**
     * Works like the single-string form but concatenates the albums of every array string in list
     * order. For example, strings holding 2 and 3 albums give 5, with sort orders 0,1 then 0,1,2,
     * since each array restarts its index. The list is attached only after the loop, so one
     * unparsable string means no albums at all are set.
     */
    public PhotoAlbumList getAllPhotoData(ArrayList<String> photoData, String photoThumbData) {

        PhotoAlbumList photoAlbumList = new PhotoAlbumList();
        try {

            ArrayList<AlbumData> list = new ArrayList<>();
            for (int i = 0; i < photoData.size(); i++) {
                list.addAll(setAlbumData(new JSONArray(photoData.get(i))));

            }

            photoAlbumList.setAlbumData(list);

            if (photoThumbData != "") {
                photoAlbumList.setPhotos(setPhotoData(new JSONArray(photoThumbData)));
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }


        return photoAlbumList;
    }

    /**
     * Maps each photo object to a PhotoDataModel and uses its index as the sort order. id,
     * thumbImg, largeImg and caption are required: a missing one ends the loop, and the photos
     * parsed before it are returned.
     */
    public ArrayList<PhotoDataModel> setPhotoData(JSONArray jsonArray) {
        ArrayList<PhotoDataModel> photoData = new ArrayList<PhotoDataModel>();
        try {

            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject obj = jsonArray.getJSONObject(i);
                PhotoDataModel model = new PhotoDataModel();

                model.setId(obj.getInt("id"));
                model.setThumbImg(handleNullForString(obj.getString("thumbImg"), null));
                model.setLargeImg(handleNullForString(obj.getString("largeImg"), null));
                model.setCaption(handleNullForString(obj.getString("caption"), null));
                model.setSortOrder(i);
                // A missing email key stores the literal text null, while a JSON null email
                // becomes an empty string through handleNullForString. Readers of the model can
                // therefore see either value when no email exists.
                if (obj.has("email")) {
                    model.setEmail(handleNullForString(obj.getString("email"), null));
                } else {
                    model.setEmail("null");
                }
                photoData.add(model);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return photoData;
    }

    /**
     * Builds one tab model from a tab record. The two section codes tested first take a short path
     * keyed by tab_id and return early. Every other tab is keyed by its own id, takes position as
     * its sort order, and stores a section payload chosen by its Tab object's id. Errors are
     * caught, and the model built so far is returned, which is null if construction itself failed.
     */
    public AppTabDataModel setAppTabData(JSONObject jsonObject, Context context, int position) {
        // Private preference file written by the home and team cases below.
        // getIngredientsDataModel and getMobappAppSettingDataModel read from the same file name.
        SharedPreferences sharedPreferences = context.getApplicationContext().getSharedPreferences("GALNEVEL_APP_DATA", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        AppTabDataModel model = null;

        try {
            // getInt throws when tab_id is missing or not numeric. The outer catch then returns
            // null, because no model exists yet at this point.
            if (jsonObject.getInt("tab_id") == AppConstants.SECTION_CODE_ALL || jsonObject.getInt("tab_id") == AppConstants.SECTION_CODE_GALNEVEL) {

                model = new AppTabDataModel(jsonObject.getInt("tab_id"),
                        handleNullForString(jsonObject.getString("tabCustomName"), null), handleNullForString(jsonObject.getString("icon"), null),
                        (MyGalneVelApplication) context.getApplicationContext());
                // In this branch the sort order is the tab_id itself, not the position argument.
                // For example, tab_id 12 sorts as 12 whatever the record's place in the list.
                model.setSortOrder(jsonObject.getInt("tab_id"));

                // The background is set inside this branch because the branch returns before the
                // shared background step at the end of the method. A failure here is only logged
                // and leaves no background.
                try {
                    model.setBackgroundImage(((MyGalneVelApplication) context.getApplicationContext()).getParser()
                            .setbackgroundImageData(jsonObject.getJSONObject("Backgroundimage")));
                } catch (Exception e) {
                    e.printStackTrace();
                }

                JSONObject jSonTabObject = jsonObject.getJSONObject("Tab");
                TabDataModel tabDataModel = new TabDataModel();
                tabDataModel.setId(jSonTabObject.getInt("id"));
                tabDataModel.setTabName(handleNullForString(jSonTabObject.getString("tabName"), null));
                tabDataModel.setIcon(handleNullForString(jSonTabObject.getString("icon"), null));
                // A missing, empty or null tab icon is replaced by a fixed default icon URL, so
                // the tab always has an icon to load.
                if (tabDataModel.getIcon() == null || tabDataModel.getIcon().equals("") || tabDataModel.getIcon().equals("null")) {
                    tabDataModel.setIcon("https://assets.vendor.example/0/icons/notifications.png");
                }
                // show_section is read from the outer record, not from the Tab object. If it is
                // missing, getString throws and the outer catch returns the model without tab
                // data.
                tabDataModel.setShow_section(jsonObject.getString("show_section"));
                model.setTabdata(tabDataModel);
                return model;


            } else {
                // Other tabs are keyed by the record's own id. show_section defaults to 1 here,
                // but the tab data further down still reads it with getString, which requires it.
                model = new AppTabDataModel(jsonObject.getInt("id"),
                        Integer.parseInt(app.getAppId()), null,
                        null, jsonObject.optString("show_section", "1"));


                model.setTab_id(jsonObject.getInt("tab_id"));
                model.setTabCustomName(jsonObject.getString("tabCustomName"));
                model.setSortOrder(position);
                // An empty icon string is replaced by the same default URL that is used for tab
                // icons.
                model.setIcon(jsonObject.getString("icon") == null || jsonObject.getString("icon").equals("") ? "https://assets.vendor.example/0/icons/notifications.png" : jsonObject.getString("icon"));

                // getJSONObject throws when Tab is missing. The outer catch then returns this
                // partly built model without tab data, section payload or background.
                JSONObject jSonTabObject = jsonObject.getJSONObject("Tab");
                if (jSonTabObject == null) {
                    return model;
                }
                TabDataModel tabDataModel = new TabDataModel();
                tabDataModel.setId(jSonTabObject.getInt("id"));
                tabDataModel.setTabName(handleNullForString(jSonTabObject.getString("tabName"), null));
                tabDataModel.setIcon(handleNullForString(jSonTabObject.getString("icon"), null));
                if (tabDataModel.getIcon() == null || tabDataModel.getIcon().equals("") || tabDataModel.getIcon().equals("null")) {
                    tabDataModel.setIcon("https://assets.vendor.example/0/icons/notifications.png");
                }
                tabDataModel.setShow_section(jsonObject.getString("show_section"));
                model.setTabdata(tabDataModel);

                // The payload is chosen by the Tab object's id, not by tab_id. Each case stores
                // the named value as JSON text through setTabcommandata inside its own try, so a
                // missing key only leaves that payload unset and the method carries on to the
                // background step.
                switch (tabDataModel.getId()) {
                    case AppConstants.SECTION_CODE_HOME:
                        try {

                            Log.e(TAG, "HOMEIMAGE "+jsonObject.has("HomeimageNew"));

                            // Home stores no payload on the model. The HomeimageNew array is saved
                            // to preferences under the same key, and its images are preloaded into
                            // the Glide disk cache.
                            if (jsonObject.has("HomeimageNew")) {
                                Log.e(TAG, "SET "+jsonObject.getJSONArray("HomeimageNew").toString());
                                // The raw array is committed to preferences before caching starts,
                                // so it is stored even if the preload step throws into the catch
                                // below.
                                setSharePreferanceData(editor, "HomeimageNew", jsonObject.getJSONArray("HomeimageNew").toString());
                                cacheHomeImages(jsonObject.getJSONArray("HomeimageNew"), context);
                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        break;

                    case AppConstants.SECTION_CODE_BIO:
                        try {
                            // Bio, news, video, music, contact, promotion, post, team, location,
                            // card and custom tab payloads are all stored as array text. A value
                            // that is not an array throws inside the case's try and leaves the
                            // payload unset for this tab.
                            model.setTabcommandata(jsonObject.getJSONArray("Bio").toString());
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        break;
                    case AppConstants.SECTION_CODE_NEWS:
                        try {
                            model.setTabcommandata(jsonObject.getJSONArray("News").toString());
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        break;
                    case AppConstants.SECTION_CODE_VIDEO:
                        try {
                            model.setTabcommandata(jsonObject.getJSONArray("Video").toString());
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        break;

                    case AppConstants.SECTION_CODE_MUSIC:
                        try {
                            model.setTabcommandata(jsonObject.getJSONArray("Music").toString());
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        break;
                    case AppConstants.SECTION_CODE_PHOTOS:
                        // Photos keep the Album array as a JSONArray through setTabData instead of
                        // as text, unlike the other sections.
                        try {
                            model.setTabData(jsonObject.getJSONArray("Album"));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        break;
                    case AppConstants.SECTION_CODE_CONTACT:
                        try {
                            model.setTabcommandata(jsonObject.getJSONArray("Contact").toString());
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        break;
                    case AppConstants.SECTION_CODE_PROMO:
                        try {
                            model.setTabcommandata(jsonObject.getJSONArray("Promotion").toString());
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        break;
                    case AppConstants.SECTION_CODE_FANWALL:
                        try {
                            model.setTabcommandata(jsonObject.getJSONArray("Post").toString());
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        break;
                    case AppConstants.SECTION_CODE_TEAM:
                        try {
                            model.setTabcommandata(jsonObject.getJSONArray("Multibiocategory").toString());
                            //save is 3 level multibio tag in preference or not
                            String tabID = model.getId() + "";
                            // The flag is stored per tab under a key ending in the tab id; for
                            // example, id 45 gives is_3_level_multibio45. It is true only for the
                            // text 1 in any case. commit writes synchronously, and a missing flag
                            // key throws after the payload was already stored.
                            boolean isMultibioFlag = jsonObject.getString("is_3_level_multibio").equalsIgnoreCase("1");
                            editor.putBoolean("is_3_level_multibio" + tabID, isMultibioFlag).commit();
                            Log.v(TAG, "is3Level" + tabID + isMultibioFlag);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        break;
                    case AppConstants.SECTION_CODE_LOCATIONS:
                        try {

                            model.setTabcommandata(jsonObject.getJSONArray("Location").toString());

                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        break;

                    case AppConstants.SECTION_CODE_SPEND_BASED_LOYALTY:
                        try {

                            JSONArray rewardItems = new JSONArray();
                            // Spend loyalty bundles the Reward array and the Settings object into
                            // one object with those two keys, which is the shape setRewardsData
                            // and getWalletLabels read. optJSONArray and optJSONObject give null
                            // for missing keys, and putting null removes a key, so a missing
                            // Reward later leaves setRewardsData with an empty list.
                            JSONObject rewardObj = new JSONObject();
                            rewardObj.put("Reward", jsonObject.optJSONArray("Reward"));
                            rewardObj.put("Settings", jsonObject.optJSONObject("Settings"));
                            model.setTabcommandata(rewardObj.toString());

                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        break;
                    case AppConstants.SECTION_CODE_CARD:
                        try {

                            model.setTabcommandata(jsonObject.getJSONArray("Card").toString());

                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        break;

                    case AppConstants.SECTION_CODE_GENERIC_PAGE:
                        // Generic page and login payloads are single objects, so they are stored
                        // as object text rather than array text. A value that is an array throws
                        // and leaves the payload unset.
                        try {

                            model.setTabcommandata(jsonObject.getJSONObject("GenericPage").toString());

                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        break;

                    case AppConstants.SECTION_CODE_LOGIN:
                        try {

                            model.setTabcommandata(jsonObject.getJSONObject("Login").toString());

                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        break;

                    case AppConstants.SECTION_CODE_CUSTOM:
                        try {

                            model.setTabcommandata(jsonObject.getJSONArray("Customtab").toString());

                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        break;

                    case AppConstants.SECTION_CODE_ACTIVITIES:
                        // Activities use optJSONArray, so a missing Activity key gives null, and
                        // toString then throws outside any local try. The outer catch returns the
                        // model without the background step at the end.
                        model.setTabcommandata(jsonObject.optJSONArray("Activity").toString());
                        Log.e("ACTIVITY","ACTIVITY"+model.getTabcommandata());

                        // The plain image URL is stored first. The shared step after the switch
                        // replaces it with the parsed Backgroundimage image when that object has
                        // integer id and tab_id values, and leaves it unchanged otherwise.
                        if (jsonObject.has("Backgroundimage"))
                            model.setBackgroundImage(jsonObject.optJSONObject("Backgroundimage").optString("image")); // save Activity Background

                        break;


                }


            }
        } catch (Exception e) {
            // Any failure above ends up here and returns the model as built so far, skipping the
            // background step. In the first branch, a failure before construction returns null.
            e.printStackTrace();
            return model;
        }
        // Reached only by the second branch after its switch. A missing or incomplete
        // Backgroundimage object is ignored without logging and keeps any earlier background
        // value.
        try {
            model.setBackgroundImage(((MyGalneVelApplication) context.getApplicationContext()).getParser()
                    .setbackgroundImageData(jsonObject.getJSONObject("Backgroundimage")));

        } catch (Exception e) {
        }

        return model;
    }

    /**
     * Maps custom tab records, each of which needs id, apptab_id, url and content. The cast throws
     * ClassCastException for a non-object element, and the broad catch handles that like any other
     * error by returning the tabs parsed so far.
     */
    public ArrayList<CustomTab> setcustomtabData(JSONArray jsonArray) {
        ArrayList<CustomTab> customtabData = new ArrayList<CustomTab>();
        try {
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject obj = (JSONObject) jsonArray.get(i);
                CustomTab customtab = new CustomTab(obj.getInt("id"), obj.getInt("apptab_id"),
                        null, null);

                customtab.setUrl(handleNullForString(obj.getString("url"), null));
                customtab.setContent(handleNullForString(obj.getString("content"), null));

                customtabData.add(customtab);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return customtabData;
    }

    /**
     * id, img, key, value and multibio_id are copied as raw text, so a JSON null arrives as the
     * text null. type is optional and is read as an integer only when present.
     */
    public ArrayList<MultibioContact> setMultibioContactData(JSONArray jsonArray) {
        ArrayList<MultibioContact> mContactData = new ArrayList<MultibioContact>();
        try {
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject obj = (JSONObject) jsonArray.get(i);
                MultibioContact multibioContact = new MultibioContact();

                multibioContact.setId(obj.getString("id"));

                multibioContact.setImg(obj.getString("img"));

                multibioContact.setKey(obj.getString("key"));

                multibioContact.setValue(obj.getString("value"));

                if (obj.has("type")) {
                    multibioContact.setType(obj.getInt("type"));
                }

                multibioContact.setMultibio_id(obj.getString("multibio_id"));

                mContactData.add(multibioContact);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return mContactData;
    }

    /**
     * Each card must carry a Photo object. Its id is text parsed with Integer.parseInt, so a
     * non-numeric id ends the loop. The photo fields are copied raw, which keeps a JSON null as
     * the text null.
     */
    public ArrayList<CardModel> setCardTabData(JSONArray jsonArray) {
        ArrayList<CardModel> cardTabData = new ArrayList<CardModel>();
        try {
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject obj = (JSONObject) jsonArray.get(i);
                CardModel cardmodel = new CardModel();

                cardmodel.setId(obj.getString("id"));

                cardmodel.setApptab_id(obj.getString("apptab_id"));

                PhotoDataModel photoDataModel = new PhotoDataModel();

                JSONObject photoObj = obj.getJSONObject("Photo");

                photoDataModel.setId(Integer.parseInt(photoObj.getString("id")));
                photoDataModel.setThumbImg(photoObj.getString("thumbImg"));
                photoDataModel.setLargeImg(photoObj.getString("largeImg"));
                photoDataModel.setCaption(photoObj.getString("caption"));
                photoDataModel.setEmail(photoObj.getString("email"));

                cardmodel.setPhotoDataModel(photoDataModel);

                cardTabData.add(cardmodel);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return cardTabData;
    }


    /**
     * Fallbacks for JSON null: id and apptab_id -1, amount 0, hasNowPay false, button name empty.
     * A missing key among these five throws before the field list is built, so the model is
     * returned without fields or currency.
     */
    public GenericPageDataModel setGenericPageTabData(JSONObject genericPageJsonObj) {
        GenericPageDataModel genericPageDataModel = new GenericPageDataModel();

        try {

            genericPageDataModel.setId(handleNullForString(genericPageJsonObj.getString("id"), "-1"));
            genericPageDataModel.setApptab_id(handleNullForString(genericPageJsonObj.getString("apptab_id"), "-1"));
            genericPageDataModel.setAmount(handleNullForString(genericPageJsonObj.getString("amount"), "0"));
            // handleNullForBoolean uses Boolean.parseBoolean, so only true in any case enables
            // pay-now; the text 1 counts as false.
            genericPageDataModel.setHasNowPay(handleNullForBoolean(genericPageJsonObj.getString("hasNowPay"), false));
            genericPageDataModel.setButton_name(handleNullForString(genericPageJsonObj.getString("button_name"), ""));

            ArrayList<GenericPageField> genericPageFieldList = new ArrayList<GenericPageField>();

            // The field list stays empty when GenericPageField is absent. Each field needs id,
            // field_type and field_name; dropdown, hint and isRequired are optional and default to
            // empty or false.
            if (genericPageJsonObj.has("GenericPageField")) {
                JSONArray genericPageFieldArray = genericPageJsonObj.getJSONArray("GenericPageField");

                if (genericPageFieldArray != null) {
                    GenericPageField genericPageField = new GenericPageField();
                    for (int i = 0; i < genericPageFieldArray.length(); i++) {
                        JSONObject object = genericPageFieldArray.getJSONObject(i);

                        GenericPageField genericPageField1 = new GenericPageField();
                        genericPageField1.setId(handleNullForString(object.getString("id"), "-1"));
                        genericPageField1.setField_type(handleNullForString(object.getString("field_type"), ""));
                        genericPageField1.setField_name(handleNullForString(object.getString("field_name"), ""));
                        if (object.has("dropdown")) {
                            genericPageField1.setDropdown(handleNullForString(object.getString("dropdown"), ""));
                        } else {
                            genericPageField1.setDropdown("");
                        }
                        if (object.has("hint")) {
                            genericPageField1.setHint(handleNullForString(object.getString("hint"), ""));
                        } else {
                            genericPageField1.setHint("");
                        }
                        if (object.has("isRequired")) {
                            // Only the text true, ignoring case, marks a field required; for
                            // example, 1 or yes give false.
                            if (handleNullForString(object.getString("isRequired"), "").equalsIgnoreCase("true")) {
                                genericPageField1.setRequired(true);
                            } else {
                                genericPageField1.setRequired(false);
                            }
                        } else {
                            genericPageField1.setRequired(false);
                        }
                        genericPageFieldList.add(genericPageField1);


                    }
                }
            }

            // Currency is attached through the GenericPageDataModel overload, which catches its
            // own JSON errors and returns the same model object.
            if (genericPageJsonObj.has("Currency")) {
                genericPageDataModel = setCurrencyDataModel(genericPageDataModel, genericPageJsonObj);
            }

            // Fields are attached last, so a failure in any field or in the currency step leaves
            // the model without a field list.
            genericPageDataModel.setGenericPageFields(genericPageFieldList);

        } catch (Exception e) {
            e.printStackTrace();
        }
        return genericPageDataModel;
    }

    /**
     * Builds a CurrencyDataModel from the nested Currency object: an id of null becomes 0, and a
     * symbol or code of null becomes empty. A non-numeric id throws from getInt, and then no
     * currency is attached at all.
     */
    private GenericPageDataModel setCurrencyDataModel(GenericPageDataModel genericPageDataModel, JSONObject obj) {
        JSONObject CurrencyObject;
        try {
            CurrencyObject = obj.getJSONObject("Currency");

            CurrencyDataModel currencyDataModel = new CurrencyDataModel();
            currencyDataModel.setId(CurrencyObject.getString("id").equalsIgnoreCase("null") ? 0 : CurrencyObject.getInt("id"));
            currencyDataModel.setSymbol(CurrencyObject.getString("symbol").equalsIgnoreCase("null") ? "" : handleNullForString(CurrencyObject.getString("symbol"), null));
            currencyDataModel.setCode(CurrencyObject.getString("code").equalsIgnoreCase("null") ? "" : handleNullForString(CurrencyObject.getString("code"), null));

            genericPageDataModel.setCurrencyDataModel(currencyDataModel);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return genericPageDataModel;

    }

    /**
     * Returns only the image URL of a background record; the model object serves as a carrier and
     * is then discarded. id and tab_id must be integers and the app id numeric for the model to be
     * built.
     */
    public String setbackgroundImageData(JSONObject jsonObject) {
        BackgroundImageDataModel model = null;
        try {
            model = new BackgroundImageDataModel(jsonObject.getInt("id"),
                    Integer.parseInt(app.getAppId()), null,
                    null);

            model.setTab_id(jsonObject.getInt("tab_id"));
            // A JSON null image becomes an empty string, so callers get empty text rather than the
            // text null.
            model.setImage(handleNullForString(jsonObject.getString("image"), null));

        } catch (Exception e) {
            e.printStackTrace();
        }
        return model.getImage();
    }


    /**
     * Each bio needs id, img, imgThumb and content. JSON nulls become empty strings, and a missing
     * key ends the loop with the bios parsed so far.
     */
    public ArrayList<BioDataModel> setBioData(JSONArray jsonArray) {
        ArrayList<BioDataModel> bioData = new ArrayList<BioDataModel>();
        try {

            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject obj = jsonArray.getJSONObject(i);
                BioDataModel bio = new BioDataModel(obj.getInt("id"),
                        Integer.parseInt(app.getAppId()), null,
                        null);

                bio.setImg(handleNullForString(obj.getString("img"), null));
                bio.setImgThumb(handleNullForString(obj.getString("imgThumb"), null));
                bio.setContent(handleNullForString(obj.getString("content"), null));

                bioData.add(bio);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return bioData;
    }

    /**
     * Only id and content are read; the owner id comes from the application rather than from the
     * record.
     */
    public ArrayList<ContactDataModel> setContactData(JSONArray jsonArray) {

        ArrayList<ContactDataModel> contactDataModel = new ArrayList<ContactDataModel>();
        try {

            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject obj = jsonArray.getJSONObject(i);
                ContactDataModel contactData = new ContactDataModel(obj.getInt("id"),
                        Integer.parseInt(app.getAppId()), null,
                        null);

                contactData.setContent(handleNullForString(obj.getString("content"), null));

                contactDataModel.add(contactData);
            }

        } catch (Exception e) {
            e.printStackTrace();

        }

        return contactDataModel;
    }

    /**
     * Same shape as setBioData: img, imgThumb and content are required, and JSON nulls become
     * empty strings.
     */
    public ArrayList<CopyrightDataModel> setCopyrightData(JSONArray jsonArray) {

        ArrayList<CopyrightDataModel> copyRightModel = new ArrayList<CopyrightDataModel>();
        try {
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject obj = jsonArray.getJSONObject(i);
                CopyrightDataModel copyRightData = new CopyrightDataModel(obj.getInt("id"),
                        Integer.parseInt(app.getAppId()), null,
                        null);

                copyRightData.setImg(handleNullForString(obj.getString("img"), null));
                copyRightData.setImgThumb(handleNullForString(obj.getString("imgThumb"), null));
                copyRightData.setContent(handleNullForString(obj.getString("content"), null));

                copyRightModel.add(copyRightData);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        return copyRightModel;
    }

    /**
     * Delegates each object to getEvent and then overwrites its sort order with the array index.
     * getEvent catches only inside its Country block, so an app-id parse failure there ends this
     * loop with the events gathered so far.
     */
    public ArrayList<EventDataModel> setEventDataModal(JSONArray jsonArray) {

        ArrayList<EventDataModel> eventList = new ArrayList<EventDataModel>();

        try {
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject eventJSON = jsonArray.getJSONObject(i);
                EventDataModel event = getEvent(eventJSON);
                event.setSortOrder(i);
                eventList.add(event);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return eventList;
    }

    /**
     * Reads every field with opt methods, so missing keys do not throw: a missing text key gives
     * an empty string and a missing id gives 0. Start and end dates fall back to empty strings,
     * and event_id falls back to null when absent.
     */
    public EventDataModel getEvent(JSONObject eventJSON) {

        EventDataModel event = new EventDataModel(eventJSON.optInt("id"),
                Integer.parseInt(app.getAppId()), null,
                null);

        event.setEventId(eventJSON.optString("event_id", null));
        event.setTitle(handleNullForString(eventJSON.optString("title"), null));
        event.setDescription(handleNullForString(eventJSON.optString("description"), null));
        event.setStartDate(handleNullForString(eventJSON.optString("startDate"), ""));
        event.setEndDate(handleNullForString(eventJSON.optString("endDate"), ""));
        event.setCity(handleNullForString(eventJSON.optString("city"), null));
        // country_id is copied as optString gives it, so a JSON null stays the text null and a
        // missing key gives empty text.
        event.setCountry_id(eventJSON.optString("country_id"));
        event.setVenue(handleNullForString(eventJSON.optString("venue"), null));
        event.setTicketURL(handleNullForString(eventJSON.optString("ticketURL"), null));
        event.setLatitude(handleNullForString(eventJSON.optString("latitude"), null));
        event.setLongitude(handleNullForString(eventJSON.optString("longitude"), null));
        event.setPhoneNo(handleNullForString(eventJSON.optString("phone_number"), null));
        event.setImg(handleNullForString(eventJSON.optString("img"), null));
        event.setImgThumb(handleNullForString(eventJSON.optString("imgThumb"), null));

        // The text null marks an unknown timezone with the Integer.MAX_VALUE sentinel. Other
        // values go through optInt, which gives 0 for non-numeric text, and an absent key leaves
        // the model's default.
        if (eventJSON.has("timezone")) {
            String timeZone = eventJSON.optString("timezone");
            if (timeZone.equalsIgnoreCase("null")) {
                event.setTimezone(Integer.MAX_VALUE);
            } else {
                event.setTimezone(eventJSON.optInt("timezone"));
            }
        }

        try {
            // A missing or non-object Country gives null from optJSONObject and is skipped. A
            // Country without an integer id throws and is caught, so the event is still returned,
            // just without country data.
            JSONObject countryJson = eventJSON.optJSONObject("Country");

            if (countryJson != null) {
                CountryDataModel countryData = new CountryDataModel();

                countryData.setId(countryJson.getInt("id"));
                countryData.setIso2(countryJson.optString("iso2"));
                countryData.setShort_name(countryJson.optString("short_name"));
                countryData.setLong_name(countryJson.optString("long_name"));
                countryData.setIso3(countryJson.optString("iso3"));
                countryData.setNumcode(countryJson.optString("numcode"));
                countryData.setUn_member(countryJson.optString("un_member"));
                countryData.setCalling_code(countryJson.optString("calling_code"));
                countryData.setCctld(countryJson.optString("cctld"));

                event.setCountryData(countryData);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return event;

    }

    /**
     * The owner id comes from each record's mobapp_id rather than from the application, and optInt
     * gives 0 when it is absent. The link ids are copied raw, and the sort order is the index.
     */
    public ArrayList<HomeImageDataModel> setHomeImageData(JSONArray jsonArray) {
        ArrayList<HomeImageDataModel> homeImageData = new ArrayList<HomeImageDataModel>();
        try {
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject obj = jsonArray.getJSONObject(i);
                HomeImageDataModel homeImage = new HomeImageDataModel(obj.getInt("id"),
                        obj.optInt("mobapp_id"), null,
                        null);

                homeImage.setLink_apptab_id(obj.getString("link_apptab_id"));
                homeImage.setLink_id(obj.getString("link_id"));

                homeImage.setImage(handleNullForString(obj.getString("image"), null));
                homeImage.setSortOrder(i);

                homeImageData.add(homeImage);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return homeImageData;
    }

    /**
     * Builds tracks from an array and skips those whose musicSource is iTUNES in any case. The
     * sort order is the original array index, so skipped entries leave gaps: for the sources
     * iTUNES, file, file, the two kept tracks get 1 and 2.
     */
    public ArrayList<MusicDataModel> setMusicDataModal(JSONArray jsonArray) {

        ArrayList<MusicDataModel> musicList = new ArrayList<MusicDataModel>();

        try {

            for (int i = 0; i < jsonArray.length(); i++) {

                JSONObject musicJSON = jsonArray.getJSONObject(i);
                MusicDataModel music = new MusicDataModel(musicJSON.getInt("id"),
                        Integer.parseInt(app.getAppId()), null,
                        null);

                music.setMusicSource(handleNullForString(musicJSON.getString("musicSource"), null));
                if (music.getMusicSource().equalsIgnoreCase("iTUNES")) {
                    continue;
                }

                // trackId given as the text null becomes 0. Otherwise handleNullForInt parses it,
                // with its -1 fallback mapped to 0. Non-numeric text throws and ends the loop.
                music.setTrackId((musicJSON.getString("trackId")).equalsIgnoreCase("null") ? 0 : handleNullForInt(musicJSON.getString("trackId"), -1));
                music.setTrackTitle(handleNullForString(musicJSON.getString("trackTitle"), null));
                music.setArtistName(handleNullForString(musicJSON.getString("artistName"), null));
                music.setAlbumName(handleNullForString(musicJSON.getString("albumName"), null));
                music.setRecordLabel(handleNullForString(musicJSON.getString("recordLabel"), null));
                music.setiTuneURL(handleNullForString(musicJSON.getString("iTuneURL"), null));
                music.setNotes(handleNullForString(musicJSON.getString("notes"), null));
                music.setLyrics(handleNullForString(musicJSON.getString("lyrics"), null));
                music.setBuyURL(handleNullForString(musicJSON.getString("buyURL"), null));
                // A JSON null year falls back to 1970; all other text is kept as given.
                music.setYear(handleNullForString(musicJSON.getString("year"), "1970"));
                music.setMusicFile(handleNullForString(musicJSON.getString("musicFile"), null));
                // enableDownload and itunes_territory_id must be integers or numeric text. A JSON
                // null in either throws from getInt and ends the loop.
                music.setEnableDownload(musicJSON.getInt("enableDownload"));
                music.setTempStatus(musicJSON.getString("tempStatus"));
                music.setArtworkUrl(handleNullForString(musicJSON.getString("artworkUrl"), null));
                music.setSortOrder(i);
                music.setDownloadURL(handleNullForString(musicJSON.getString("downloadURL"), null));
                music.setItunes_territory_id(musicJSON.getInt("itunes_territory_id"));
                musicList.add(music);
            }


        } catch (Exception e) {
            e.printStackTrace();
        }
        return musicList;

    }

    /**
     * created and modified are passed to the constructor through optString, which gives empty text
     * when they are absent. title, content, the three images and url are required.
     */
    public ArrayList<PromotionDataModel> setPromotionData(JSONArray jsonArray) {
        ArrayList<PromotionDataModel> promotionList = new ArrayList<PromotionDataModel>();
        try {
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject obj = jsonArray.getJSONObject(i);
                PromotionDataModel promotionDataModel = new PromotionDataModel(obj.getInt("id"),
                        Integer.parseInt(app.getAppId()), obj.optString("created"),
                        obj.optString("modified"));

                promotionDataModel.setTitle(handleNullForString(obj.getString("title"), null));
                promotionDataModel.setContent(handleNullForString(obj.getString("content"), null));
                promotionDataModel.setImg(handleNullForString(obj.getString("img"), null));
                promotionDataModel.setImgThumbSmall(handleNullForString(obj.getString("imgThumbSmall"), null));
                promotionDataModel.setImgThumbBig(handleNullForString(obj.getString("imgThumbBig"), null));
                promotionDataModel.setUrl(handleNullForString(obj.getString("url"), null));
                promotionDataModel.setSortOrder(i);
                promotionList.add(promotionDataModel);
            }

        } catch (Exception e) {
            e.printStackTrace();

        }
        return promotionList;
    }


    /**
     * Appends one location per record to the caller's locationsData and returns that same list.
     * The whole loop sits in one try, so the first bad record ends parsing: later records are
     * lost, and those already appended stay in the caller's list.
     */
    public ArrayList<LocationDataModel> setLocationLoyalityData(
            JSONArray jsonArray, ArrayList<LocationDataModel> locationsData) {

        try {

            for (int j = 0; j < jsonArray.length(); j++) {
                JSONObject jsonObject = jsonArray.getJSONObject(j);
                LocationDataModel locationDataModel = new LocationDataModel(jsonObject.getInt("id"),
                        Integer.parseInt(app.getAppId()), null,
                        null);

                locationDataModel.setName(handleNullForString(jsonObject.getString("name"), null));
                locationDataModel.setBranch(handleNullForString(jsonObject.getString("branch"), null));
                locationDataModel.setAddress1(handleNullForString(jsonObject.getString("address1"), null));
                locationDataModel.setAddress2(handleNullForString(jsonObject.getString("address2"), null));
                locationDataModel.setCity(handleNullForString(jsonObject.getString("city"), null));
                locationDataModel.setState(handleNullForString(jsonObject.getString("state"), null));
                locationDataModel.setZipcode(handleNullForString(jsonObject.getString("zipcode"), null));
                locationDataModel.setPhone(handleNullForString(jsonObject.getString("phone"), null));
                locationDataModel.setEmail(handleNullForString(jsonObject.getString("email"), null));
                // A JSON null coordinate becomes the text 2147483647, built from
                // Integer.MAX_VALUE. That value passes the check below and parses to
                // 2.147483647E9.
                locationDataModel.setLatitude(handleNullForString(jsonObject.getString("latitude"), Integer.MAX_VALUE + ""));
                locationDataModel.setLongitude(handleNullForString(jsonObject.getString("longitude"), Integer.MAX_VALUE + ""));
                // These three flags are true only for the exact text 1, and they default to 0 when
                // absent.
                locationDataModel.setNonOutletLocation(jsonObject.optString("non_outlet_location","0").equals("1"));
                locationDataModel.setPreOrderEnabled(jsonObject.optString("pre_order_enabled","0").equals("1"));
                locationDataModel.setVipLocation(jsonObject.optString("is_vip_location","0").equals("1"));

                locationDataModel.setIsPreOrderEnabled(true);

                // Coordinates become an android.location.Location with an empty provider name only
                // when the latitude is non-empty. The longitude has no check of its own, so an
                // empty longitude next to a set latitude throws and ends the loop.
                if (locationDataModel.getLatitude() != null && !locationDataModel.getLatitude().equalsIgnoreCase(
                        "null")
                        && !locationDataModel.getLatitude().equalsIgnoreCase("")) {
                    double lat1 = Double.parseDouble(locationDataModel.getLatitude());
                    double lon1 = Double
                            .parseDouble(locationDataModel.getLongitude());

                    Location locT = new Location("");
                    locT.setLatitude(lat1);
                    locT.setLongitude(lon1);

                    locationDataModel.setDistanceFromCurLoc(locT);
                }

                locationDataModel.setSortOrder(j);


                //country data
                if (jsonObject.has("Country")) {
                    // Country, Currency and LocationProperty are optional. Each helper catches its
                    // own JSON errors and returns the same location object, so a bad nested object
                    // does not stop the location.
                    locationDataModel = setCountryDataModel(locationDataModel, jsonObject);
                }


                if (jsonObject.has("Currency")) {
                    locationDataModel = setCurrencyDataModel(locationDataModel, jsonObject);
                }
                // LocationPropertyDataModel
                if (jsonObject.has("LocationProperty")) {
                    locationDataModel = setLocationPropertyDataModel(locationDataModel, jsonObject);
                }

                //for loyality
                ArrayList<LoyalityDataModel> loyaltiesdata = new ArrayList<LoyalityDataModel>();

                // Loyalty cards attached to the location. Each needs id, the card texts,
                // gift_message, both validity dates, multi_use and a LoyalitiesLocation object; a
                // missing one ends parsing of all remaining locations.
                if (jsonObject.has("Loyality")) {
                    JSONArray jArray = jsonObject.getJSONArray(
                            "Loyality");

                    for (int k = 0; k < jArray.length(); k++) {
                        JSONObject jobject = jArray.getJSONObject(k);

                        LoyalityDataModel loyality = new LoyalityDataModel();
                        loyality.setId(jobject.getInt("id"));
                        if (jobject.has("apptab_id")) {
                            // An apptab_id given as the text null becomes 0, and an absent key
                            // leaves the model default.
                            loyality.setApptab_id(jobject.getString("apptab_id").equalsIgnoreCase("null") ? "0" : jobject.getString("apptab_id"));
                        }

                        loyality.setName_of_card(handleNullForString(jobject.getString("name_of_card"), null));
                        loyality.setPromotional_text(handleNullForString(jobject.getString("promotional_text"), null));
                        loyality.setSecret_code(handleNullForString(jobject.getString("secret_code"), null));
                        loyality.setSecret_code_redemption(handleNullForString(jobject.getString("secret_code_redemption"), null));


                        // An empty punch count is skipped and leaves the model default, unlike
                        // setLoyalityDataModel, which sets 0. Non-numeric text throws from getInt.
                        if (!jobject.getString("no_of_punches").equalsIgnoreCase("")) {
                            loyality.setNo_of_punches(jobject.getInt("no_of_punches"));
                        }
                        loyality.setGift_message(jobject.getString("gift_message"));
                        loyality.setValid_from(jobject.getString("valid_from"));
                        loyality.setValid_thru(jobject.getString("valid_thru"));
                        // getBoolean accepts true or false, or those strings; a value such as 1
                        // throws and ends the loop.
                        loyality.setMulti_use(jobject.getBoolean("multi_use"));
                        loyality.setSortOrder(k);

                        //for location loyality Model
                        JSONObject locationloyalityModel = jobject
                                .getJSONObject("LoyalitiesLocation");
                        if (locationloyalityModel != null) {
                            LoyalitiesLocationDataModel locationLoyality = new LoyalitiesLocationDataModel();
                            locationLoyality.setId(locationloyalityModel
                                    .getInt("id"));
                            locationLoyality.setLocation_id(locationloyalityModel
                                    .getInt("location_id"));
                            locationLoyality.setLoyality_id(locationloyalityModel
                                    .getInt("loyality_id"));
                            loyality.setLocloyalitysmodel(locationLoyality);
                        }

                        loyaltiesdata.add(loyality);

                    }
                }
                // The location always receives a list, which is empty when Loyality is absent.
                locationDataModel.setLoyalitydatas(loyaltiesdata);

                // Appended to the caller's list, so the returned list is the same object that was
                // passed in.
                locationsData.add(locationDataModel);
            }

        } catch (Exception e) {
            e.printStackTrace();

        }
        return locationsData;
    }

    /**
     * Parses loyalty cards on their own. Unlike the copy inside setLocationLoyalityData, it sets
     * an empty punch count to 0 explicitly, reads current_no_of_punches into record punches when
     * present and non-empty, and reads no LoyalitiesLocation link.
     */
    public ArrayList<LoyalityDataModel> setLoyalityDataModel(JSONArray jArray) {

        ArrayList<LoyalityDataModel> loyaltiesdata = new ArrayList<LoyalityDataModel>();

        try {
            for (int j = 0; j < jArray.length(); j++) {
                JSONObject jobject = jArray.getJSONObject(j);
                LoyalityDataModel loyality = new LoyalityDataModel();
                loyality.setId(jobject.getInt("id"));
                if (jobject.has("apptab_id")) {
                    loyality.setApptab_id(jobject.getString("apptab_id").equalsIgnoreCase("null") ? "0" : jobject.getString("apptab_id"));
                }
                loyality.setName_of_card(handleNullForString(jobject.getString("name_of_card"), null));
                loyality.setPromotional_text(handleNullForString(jobject.getString("promotional_text"), null));
                loyality.setSecret_code(handleNullForString(jobject.getString("secret_code"), null));
                loyality.setSecret_code_redemption(handleNullForString(jobject.getString("secret_code_redemption"), null));


                if (!jobject.getString("no_of_punches").equalsIgnoreCase("")) {
                    loyality.setNo_of_punches(jobject.getInt("no_of_punches"));
                } else {
                    loyality.setNo_of_punches(0);
                }
                if ((jobject.has("current_no_of_punches")) && !jobject.getString("current_no_of_punches").equalsIgnoreCase("")) {
                    loyality.setRecord_punches(jobject.getInt("current_no_of_punches"));
                }

                loyality.setGift_message(jobject.getString("gift_message"));
                loyality.setValid_from(jobject.getString("valid_from"));
                loyality.setValid_thru(jobject.getString("valid_thru"));
                loyality.setMulti_use(jobject.getBoolean("multi_use"));
                loyality.setSortOrder(j);

                loyaltiesdata.add(loyality);

            }
        } catch (Exception e) {
            e.printStackTrace();

        }
        return loyaltiesdata;
    }

    /**
     * Reads the same location fields as setLocationLoyalityData, plus each location's Reservation
     * records. One try covers the loop, so a bad record ends parsing, and earlier locations stay
     * in the caller's list.
     */
    public ArrayList<LocationDataModel> setLocationReservationData(
            JSONArray jsonArray, ArrayList<LocationDataModel> locationsData) {

        try {
            for (int k = 0; k < jsonArray.length(); k++) {
                JSONObject jsonObject = jsonArray.getJSONObject(k);
                LocationDataModel locationDataModel = new LocationDataModel(jsonObject.getInt("id"),
                        Integer.parseInt(app.getAppId()), null,
                        null);

                locationDataModel.setName(handleNullForString(jsonObject.getString("name"), null));
                locationDataModel.setBranch(handleNullForString(jsonObject.getString("branch"), null));
                locationDataModel.setAddress1(handleNullForString(jsonObject.getString("address1"), null));
                locationDataModel.setAddress2(handleNullForString(jsonObject.getString("address2"), null));
                locationDataModel.setCity(handleNullForString(jsonObject.getString("city"), null));
                locationDataModel.setState(handleNullForString(jsonObject.getString("state"), null));
                locationDataModel.setZipcode(handleNullForString(jsonObject.getString("zipcode"), null));
                locationDataModel.setPhone(handleNullForString(jsonObject.getString("phone"), null));
                locationDataModel.setEmail(handleNullForString(jsonObject.getString("email"), null));
                locationDataModel.setLatitude(handleNullForString(jsonObject.getString("latitude"), Integer.MAX_VALUE + ""));
                locationDataModel.setLongitude(handleNullForString(jsonObject.getString("longitude"), Integer.MAX_VALUE + ""));
                locationDataModel.setNonOutletLocation(jsonObject.optString("non_outlet_location","0").equals("1"));
                locationDataModel.setPreOrderEnabled(jsonObject.optString("pre_order_enabled","0").equals("1"));
                locationDataModel.setVipLocation(jsonObject.optString("is_vip_location","0").equals("1"));
                locationDataModel.setIsPreOrderEnabled(true);


                if (locationDataModel.getLatitude() != null && !locationDataModel.getLatitude().equalsIgnoreCase(
                        "null")
                        && !locationDataModel.getLatitude().equalsIgnoreCase("")) {
                    double lat1 = Double.parseDouble(locationDataModel.getLatitude());
                    double lon1 = Double
                            .parseDouble(locationDataModel.getLongitude());

                    Location locT = new Location("");
                    locT.setLatitude(lat1);
                    locT.setLongitude(lon1);

                    locationDataModel.setDistanceFromCurLoc(locT);
                }

                locationDataModel.setSortOrder(k);


                //country data
                if (jsonObject.has("Country")) {
                    locationDataModel = setCountryDataModel(locationDataModel, jsonObject);
                }


                if (jsonObject.has("Currency")) {
                    locationDataModel = setCurrencyDataModel(locationDataModel, jsonObject);
                }
                // LocationPropertyDataModel
                if (jsonObject.has("LocationProperty")) {
                    locationDataModel = setLocationPropertyDataModel(locationDataModel, jsonObject);
                }

                //for reservation
                ArrayList<ReservationDataModel> reservationdatas = new ArrayList<ReservationDataModel>();

                if (jsonObject.has("Reservation")) {
                    JSONArray jArrayLocationReservation = jsonObject.getJSONArray("Reservation");
                    for (int t = 0; t < jArrayLocationReservation.length(); t++) {
                        JSONObject jobjectReservation = jArrayLocationReservation.getJSONObject(t);
                        ReservationDataModel reservation = new ReservationDataModel();
                        // id and location_id must be integers. apptab_id, the phones, email and
                        // the option fields are required text, and option1_value is copied raw, so
                        // a JSON null there stays the text null.
                        reservation.setId(jobjectReservation.getInt("id"));
                        reservation.setLocation_id(jobjectReservation.getInt("location_id"));
                        reservation.setApptab_id(jobjectReservation.getString("apptab_id"));

                        reservation.setPhone(handleNullForString(jobjectReservation.getString("phone"), null));
                        reservation.setPublicPhone(handleNullForString(jobjectReservation.getString("public_phone"), null));
                        reservation.setEmail(handleNullForString(jobjectReservation.getString("email"), null));
                        reservation.setOption1Name(handleNullForString(jobjectReservation.getString("option1_name"), null));
                        reservation.setOption1Value(jobjectReservation.getString("option1_value"));
                        reservation.setOption2Name(handleNullForString(jobjectReservation.getString("option2_name"), null));
                        reservation.setOption2Value(handleNullForString(jobjectReservation.getString("option2_value"), null));

                        reservation.setSortOrder(t);

                        // The time limits are optional. tick_time, min_time and max_time are
                        // stored raw, while start_time and end_time map a JSON null to empty text.
                        if (jobjectReservation.has("tick_time")) {
                            reservation.setTick_time(jobjectReservation.getString("tick_time"));
                        }


                        if (jobjectReservation.has("min_time")) {
                            reservation.setMin_time(jobjectReservation.getString("min_time"));
                        }
                        if (jobjectReservation.has("max_time")) {
                            reservation.setMax_time(jobjectReservation.getString("max_time"));
                        }
                        if (jobjectReservation.has("start_time")) {
                            reservation.setStart_time(handleNullForString(jobjectReservation.getString("start_time"), ""));
                        }
                        if (jobjectReservation.has("end_time")) {
                            reservation.setEnd_time(handleNullForString(jobjectReservation.getString("end_time"), ""));
                        }

                        reservationdatas.add(reservation);

                    }
                }
                // The location always gets a list, which is empty when Reservation is absent.
                locationDataModel.setReservationDatas(reservationdatas);

                locationsData.add(locationDataModel);

            }
        } catch (Exception e) {
            e.printStackTrace();

        }
        return locationsData;
    }

    /**
     * Appends activities to the given list and returns it; null or empty input returns the list
     * unchanged. Each item has its own try, so a non-object element, for which optJSONObject gives
     * null, is logged and skipped while the rest continue. Fields use optString, so missing ones
     * become empty text.
     */
    public ArrayList<ActivityDataModel> setActivityData(
            JSONArray jsonArray, ArrayList<ActivityDataModel> activitiesData) {

        Log.e("Activity", "Activity" + jsonArray);

        if (jsonArray != null && jsonArray.length() > 0) {

            for (int j = 0; j < jsonArray.length(); j++) {
                try {
                    JSONObject object = jsonArray.optJSONObject(j);
                    ActivityDataModel activity = new ActivityDataModel();
                    activity.setActivityId(object.optString("id"));
                    activity.setName(object.optString("name"));
                    activity.setType(object.optString("type"));
                    activity.setPoints(object.optString("points"));

                    activitiesData.add(activity);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        return activitiesData;
    }

    /**
     * Main location parser and richer than the loyalty and reservation variants: it also reads
     * apptab_id, radius, tags, image, messages, taxes, catalogs and device state. The try sits
     * inside the loop, so one bad record is logged and skipped, and the following records are
     * still appended to the caller's list.
     */
    public ArrayList<LocationDataModel> setLocationData(
            JSONArray jsonArray, ArrayList<LocationDataModel> locationsData) {
        for (int j = 0; j < jsonArray.length(); j++) {
            try {
                JSONObject jsonObject = jsonArray.getJSONObject(j);
                LocationDataModel locationDataModel = new LocationDataModel(jsonObject.getInt("id"),
                        Integer.parseInt(app.getAppId()), null,
                        null);
                // apptab_id is required here, unlike in the other location parsers, so records
                // without it are skipped.
                locationDataModel.setApptab_id(jsonObject
                        .getString("apptab_id"));

                locationDataModel.setName(handleNullForString(jsonObject.getString("name"), null));
                locationDataModel.setBranch(handleNullForString(jsonObject.getString("branch"), null));
                locationDataModel.setAddress1(handleNullForString(jsonObject.getString("address1"), null));
                locationDataModel.setAddress2(handleNullForString(jsonObject.getString("address2"), null));
                locationDataModel.setCity(handleNullForString(jsonObject.getString("city"), null));
                locationDataModel.setState(handleNullForString(jsonObject.getString("state"), null));
                locationDataModel.setZipcode(handleNullForString(jsonObject.getString("zipcode"), null));
                locationDataModel.setPhone(handleNullForString(jsonObject.getString("phone"), null));
                locationDataModel.setNonOutletLocation(jsonObject.optString("non_outlet_location","0").equals("1"));
                locationDataModel.setPreOrderEnabled(jsonObject.optString("pre_order_enabled","0").equals("1"));

                locationDataModel.setVipLocation(jsonObject.optString("is_vip_location","0").equals("1"));

                locationDataModel.setIsPreOrderEnabled(true);

                // radius and email are optional; when absent, the model keeps its defaults for
                // them.
                if (jsonObject.has("radius")) {
                    locationDataModel.setThreshouldRadius(handleNullForString(jsonObject.getString("radius"), null));
                }

                if (jsonObject.has("email")) {
                    locationDataModel.setEmail(handleNullForString(jsonObject.getString("email"), null));
                }
                locationDataModel.setLatitude(handleNullForString(jsonObject.getString("latitude"), Integer.MAX_VALUE + ""));
                locationDataModel.setLongitude(handleNullForString(jsonObject.getString("longitude"), Integer.MAX_VALUE + ""));
                // tags falls back to empty text, and whatever SnapTextUtil.isEmpty reports as
                // empty is normalised to an empty string.
                String tag = jsonObject.optString("tags", "");
                if (SnapTextUtil.isEmpty(tag)) {
                    tag = "";
                }
                locationDataModel.setTags(tag);

                locationDataModel.setLocationImage(jsonObject.optString("location_image", ""));

                // Same coordinate handling as the other location parsers, but a parse failure here
                // only skips this record.
                if (locationDataModel.getLatitude() != null && !locationDataModel.getLatitude().equalsIgnoreCase("null")
                        && !locationDataModel.getLatitude().equalsIgnoreCase("")) {
                    double lat1 = Double.parseDouble(locationDataModel.getLatitude());
                    double lon1 = Double.parseDouble(locationDataModel.getLongitude());

                    Location locT = new Location("");
                    locT.setLatitude(lat1);
                    locT.setLongitude(lon1);

                    locationDataModel.setDistanceFromCurLoc(locT);
                }

                //country data
                if (jsonObject.has("Country")) {
                    locationDataModel = setCountryDataModel(locationDataModel, jsonObject);
                }


                if (jsonObject.has("Currency")) {
                    locationDataModel = setCurrencyDataModel(locationDataModel, jsonObject);
                }
                // LocationPropertyDataModel
                if (jsonObject.has("LocationProperty")) {
                    locationDataModel = setLocationPropertyDataModel(locationDataModel, jsonObject);
                }
                //LocationMessage
                if (jsonObject.has("LocationMessage")) {
                    // The message, tax and catalog helpers each replace their list on the
                    // location. Each keeps the rows parsed before a failure, because the list is
                    // attached after its try.
                    locationDataModel = setLocationMessageDataModel(locationDataModel, jsonObject);
                }
                //LocationTAX
                if (jsonObject.has("LocationTax")) {
                    locationDataModel = setLocationTaxDataModel(locationDataModel, jsonObject);
                }
                //LocationCatalog
                if (jsonObject.has("LocationsCatalog")) {
                    locationDataModel = setCatalogDataModel(locationDataModel, jsonObject);
                }

                // is_enable is required inside DeviceLocation. A missing value throws and drops
                // the whole record, because the add below is then skipped.
                if (jsonObject.has("DeviceLocation")) {
                    JSONObject deviceLocationObject = jsonObject.getJSONObject("DeviceLocation");
                    locationDataModel.setIsEnable(deviceLocationObject.getString("is_enable"));
                }

                // Appended only after every step above succeeded, so the caller never receives a
                // partly parsed record from this method.
                locationsData.add(locationDataModel);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return locationsData;
    }

    /**
     * Builds the tax rows for a location. The text null becomes 0 for ids and empty text for
     * amounts. The list is attached after the try, so rows parsed before a failure are kept; for
     * example, three rows with a broken third keep two.
     */
    private LocationDataModel setLocationTaxDataModel(LocationDataModel locationDataModel, JSONObject obj) {

        JSONArray jsonArray;
        ArrayList<LocationTaxDataModel> locationTaxDataModels = new ArrayList<>();
        try {
            jsonArray = obj.getJSONArray("LocationTax");

            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject object = jsonArray.getJSONObject(i);
                LocationTaxDataModel tax = new LocationTaxDataModel();
                tax.setTaxId(object.getString("tax_id").equalsIgnoreCase("null") ? "0" : object.getString("tax_id"));
                tax.setLocationID(object.getString("location_id").equalsIgnoreCase("null") ? "0" : object.getString("location_id"));
                tax.setTax(object.getString("tax").equalsIgnoreCase("null") ? "" : object.getString("tax"));
                tax.setVat(object.getString("vat").equalsIgnoreCase("null") ? "" : object.getString("vat"));
                tax.setDiscount(object.getString("discount").equalsIgnoreCase("null") ? "" : object.getString("discount"));
                locationTaxDataModels.add(tax);
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The tax list is stored through setLocationCategories.
        locationDataModel.setLocationCategories(locationTaxDataModels);
        return locationDataModel;
    }

    /**
     * Follows the tax helper's pattern: null ids become 0, null texts become empty, and rows
     * parsed before an error are kept. A non-numeric message id throws from getInt.
     */
    private LocationDataModel setLocationMessageDataModel(LocationDataModel locationDataModel, JSONObject obj) {
        JSONArray jsonArray;
        ArrayList<LocationMessage> locationMessageList = new ArrayList<>();
        try {
            jsonArray = obj.getJSONArray("LocationMessage");

            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject object = jsonArray.getJSONObject(i);
                LocationMessage message = new LocationMessage();
                message.setId(object.getString("id").equalsIgnoreCase("null") ? 0 : object.getInt("id"));
                message.setLocation_id(object.getString("location_id").equalsIgnoreCase("null") ? "" : object.getString("location_id"));
                message.setMessage(object.getString("message").equalsIgnoreCase("null") ? "" : object.getString("message"));
                message.setMessage_type(object.getString("message_type").equalsIgnoreCase("null") ? "" : object.getString("message_type"));
                message.setModified(object.getString("modified").equalsIgnoreCase("null") ? "" : object.getString("modified"));

                locationMessageList.add(message);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        locationDataModel.setLocationMessages(locationMessageList);
        return locationDataModel;
    }

    /**
     * Links catalogs to the location. Each row takes the app id from the application rather than
     * from the JSON, null ids become 0, and rows parsed before an error are kept.
     */
    private LocationDataModel setCatalogDataModel(LocationDataModel locationDataModel, JSONObject obj) {

        JSONArray jsonArray;
        ArrayList<CatalogDataModel> catalogDataModels = new ArrayList<>();
        try {
            jsonArray = obj.getJSONArray("LocationsCatalog");

            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject object = jsonArray.getJSONObject(i);
                CatalogDataModel dataModel = new CatalogDataModel();

                // pre-order flag of each catalog comes from its location's pre_order_enabled value (0 or 1)
                String preOrderEnabled = obj.optString("pre_order_enabled", "0");
                dataModel.setPreOrderEnabled(preOrderEnabled);
                Log.i("BIT COIN GEN>> ", "OK " + preOrderEnabled);

                dataModel.setId(object.getString("id").equalsIgnoreCase("null") ? "0" : object.getString("id"));
                dataModel.setApptab_id(object.getString("apptab_id").equalsIgnoreCase("null") ? "0" : object.getString("apptab_id"));
                dataModel.setMobapp_id(app.getAppId());
                dataModel.setLocation_id(object.getString("location_id").equalsIgnoreCase("null") ? "0" : object.getString("location_id"));
                dataModel.setCatalog_id(object.getString("catalog_id").equalsIgnoreCase("null") ? "0" : object.getString("catalog_id"));
                catalogDataModels.add(dataModel);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        locationDataModel.setCatalogDataModels(catalogDataModels);
        return locationDataModel;

    }

    /**
     * Builds the ordering properties of a location. The model is attached only after every field
     * parses, so a single missing required key leaves the location with no property data at all.
     * Money and count fields map the text null to 0, and both catches only log.
     */
    private LocationDataModel setLocationPropertyDataModel(LocationDataModel locationDataModel, JSONObject obj) {
        JSONObject property;
        try {
            property = obj.getJSONObject("LocationProperty");
            LocationPropertyDataModel propertyDataModel = new LocationPropertyDataModel();

            propertyDataModel.setId(property.getString("id").equalsIgnoreCase("null") ? 0 : property.getInt("id"));
            propertyDataModel.setTimezone(property.getString("timezone").equalsIgnoreCase("null") ? 0 + "" + Integer.MAX_VALUE
                    : handleNullForString(property.getString("timezone"), "0"));
            // An offday given as the text null becomes 0. Other values pass through
            // handleNullForString unchanged.
            propertyDataModel.setOffday(property.getString("offday").equalsIgnoreCase("null") ? "0" : handleNullForString(property.getString("offday"), null));
            propertyDataModel.setIs_pickup(property.getString("is_pickup").equalsIgnoreCase("null") ? "0" : property.getString("is_pickup"));
            propertyDataModel.setIs_delivery(property.getString("is_delivery").equalsIgnoreCase("null") ? "0" : property.getString("is_delivery"));
            propertyDataModel.setIs_dine_in(property.getString("is_dine_in").equalsIgnoreCase("null") ? "0" : property.getString("is_dine_in"));
            propertyDataModel.setDelivery_charge(property.getString("delivery_charge").equalsIgnoreCase("null") ? "0" : property.getString("delivery_charge"));
            propertyDataModel.setDelivery_tax(property.getString("delivery_tax").equalsIgnoreCase("null") ? "0" : property.getString("delivery_tax"));
            propertyDataModel.setDelivery_vat(property.getString("delivery_vat").equalsIgnoreCase("null") ? "0" : property.getString("delivery_vat"));
            propertyDataModel.setPackaging_fee(property.getString("packaging_fee").equalsIgnoreCase("null") ? "0" : property.getString("packaging_fee"));
            propertyDataModel.setPackaging_tax(property.getString("packaging_tax").equalsIgnoreCase("null") ? "0" : property.getString("packaging_tax"));
            propertyDataModel.setPackaging_vat(property.getString("packaging_vat").equalsIgnoreCase("null") ? "0" : property.getString("packaging_vat"));
            propertyDataModel.setVat(property.getString("vat").equalsIgnoreCase("null") ? "0" : property.getString("vat"));
            propertyDataModel.setTax(property.getString("tax").equalsIgnoreCase("null") ? "0" : property.getString("tax"));
            propertyDataModel.setDiscount(property.getString("discount").equalsIgnoreCase("null") ? "0" : property.getString("discount"));

            // The two minimum-order thresholds are optional integers; first_order_discount is
            // optional text in which null becomes 0.
            if (property.has("delivery_charge_min_order"))
                propertyDataModel.setDelivery_charge_min_order(property.getInt("delivery_charge_min_order"));

            if (property.has("packaging_charge_min_order"))
                propertyDataModel.setPackaging_charge_min_order(property.getInt("packaging_charge_min_order"));

            if (property.has("first_order_discount"))
                propertyDataModel.setFirst_order_discount(property.getString("first_order_discount").equalsIgnoreCase("null") ? "0" : property.getString("first_order_discount"));


            // min_order, pickup_min_order, pickup_time and delivery_time are required; a JSON null
            // in any of them is stored as 0.
            propertyDataModel.setMin_order(property.getString("min_order").equalsIgnoreCase("null") ? 0 + "" : property.getString("min_order"));
            propertyDataModel.setPickup_minimum_order(property.getString("pickup_min_order").equalsIgnoreCase("null") ? 0 + "" : property.getString("pickup_min_order"));
            propertyDataModel.setPickup_time(property.getString("pickup_time").equalsIgnoreCase("null") ? 0 + "" : property.getString("pickup_time"));
            propertyDataModel.setDelivery_time(property.getString("delivery_time").equalsIgnoreCase("null") ? 0 + "" : property.getString("delivery_time"));
            propertyDataModel.setLocation_id(property.getString("location_id").equalsIgnoreCase("null") ? "" : property.getString("location_id"));

            // pickup_options given as the text null becomes empty.
            if (property.getString("pickup_options").equalsIgnoreCase("null")) {
                propertyDataModel.setPickup_options("");
            } else {
                propertyDataModel.setPickup_options(handleNullForString(property.getString("pickup_options"), null));
            }


            // Timing rows are optional. Each needs all six start and end keys, where a JSON null
            // gives 0:0:0, and an id or location_property_id of null gives 0.
            if (property.has("LocationPropertyTiming")) {
                JSONArray propertyTimingArray = property.getJSONArray("LocationPropertyTiming");
                ArrayList<LocationPropertyTimingData> propertyTimingDataArrayList = new ArrayList<>();
                for (int i = 0; i < propertyTimingArray.length(); i++) {
                    JSONObject object = propertyTimingArray.getJSONObject(i);
                    LocationPropertyTimingData timingData = new LocationPropertyTimingData();

                    timingData.setId(object.getString("id").equalsIgnoreCase("null") ? 0 : object.getInt("id"));
                    timingData.setDay(object.getString("day").equalsIgnoreCase("null") ? "0" : object.getString("day"));
                    timingData.setPickup_hours_start(handleNullForString(object.getString("pickup_hours_start"), "0:0:0"));
                    timingData.setPickup_hours_end(handleNullForString(object.getString("pickup_hours_end"), "0:0:0"));
                    timingData.setDelivery_hours_start(handleNullForString(object.getString("delivery_hours_start"), "0:0:0"));
                    timingData.setDelivery_hours_end(handleNullForString(object.getString("delivery_hours_end"), "0:0:0"));
                    timingData.setDinein_hours_start(handleNullForString(object.getString("dinein_hours_start"), "0:0:0"));
                    timingData.setDinein_hours_end(handleNullForString(object.getString("dinein_hours_end"), "0:0:0"));
                    timingData.setLocationPropertyID(object.getString("location_property_id").equalsIgnoreCase("null") ? 0 : object.getInt("location_property_id"));

                    propertyTimingDataArrayList.add(timingData);
                }
                propertyDataModel.setLocationPropertyTimingData(propertyTimingDataArrayList);
            }
            locationDataModel.setLocationPropertyDataModel(propertyDataModel);

        } catch (JSONException e) {
            e.printStackTrace();

        } catch (Exception e) {
           e.printStackTrace();
        }

        return locationDataModel;

    }

    /**
     * Same mapping as the GenericPageDataModel overload, attached to a location instead. The
     * location is returned unchanged when the currency fails.
     */
    private LocationDataModel setCurrencyDataModel(LocationDataModel locationDataModel, JSONObject obj) {
        JSONObject CurrencyObject;
        try {
            CurrencyObject = obj.getJSONObject("Currency");

            CurrencyDataModel currencyDataModel = new CurrencyDataModel();
            currencyDataModel.setId(CurrencyObject.getString("id").equalsIgnoreCase("null") ? 0 : CurrencyObject.getInt("id"));
            currencyDataModel.setSymbol(CurrencyObject.getString("symbol").equalsIgnoreCase("null") ? "" : handleNullForString(CurrencyObject.getString("symbol"), null));
            currencyDataModel.setCode(CurrencyObject.getString("code").equalsIgnoreCase("null") ? "" : handleNullForString(CurrencyObject.getString("code"), null));

            locationDataModel.setCurrencyDataModel(currencyDataModel);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return locationDataModel;

    }

    /**
     * Copies the nested Country object, mapping every text null to empty and a null id to 0.
     * Unlike getEvent's country block, this one requires timezone, and the country is attached
     * only if all ten keys parse.
     */
    private LocationDataModel setCountryDataModel(LocationDataModel locationDataModel, JSONObject obj) {
        JSONObject object;
        try {

            object = obj.getJSONObject("Country");
            CountryDataModel countryDataModel = new CountryDataModel();

            countryDataModel.setId(object.getString("id").equalsIgnoreCase("null") ? 0 : object.getInt("id"));
            countryDataModel.setIso2(object.getString("iso2").equalsIgnoreCase("null") ? "" : handleNullForString(object.getString("iso2"), null));
            countryDataModel.setIso3(object.getString("iso3").equalsIgnoreCase("null") ? "" : handleNullForString(object.getString("iso3"), null));
            countryDataModel.setShort_name(object.getString("short_name").equalsIgnoreCase("null") ? "" : handleNullForString(object.getString("short_name"), null));
            countryDataModel.setLong_name(object.getString("long_name").equalsIgnoreCase("null") ? "" : handleNullForString(object.getString("long_name"), null));

            countryDataModel.setNumcode(object.getString("numcode").equalsIgnoreCase("null") ? "" : handleNullForString(object.getString("numcode"), null));
            countryDataModel.setUn_member(object.getString("un_member").equalsIgnoreCase("null") ? "" : handleNullForString(object.getString("un_member"), null));
            countryDataModel.setCalling_code(object.getString("calling_code").equalsIgnoreCase("null") ? "" : handleNullForString(object.getString("calling_code"), null));
            countryDataModel.setCctld(object.getString("cctld").equalsIgnoreCase("null") ? "" : handleNullForString(object.getString("cctld"), null));
            countryDataModel.setTimezone(object.getString("timezone").equalsIgnoreCase("null") ? "" : handleNullForString(object.getString("timezone"), null));
            locationDataModel.setCountryDataModel(countryDataModel);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return locationDataModel;
    }

    /**
     * Groups tracks by album name into the static sHashMap. One extra key, the localized all
     * label, holds every track in input order. Tracks with a null or empty album name appear only
     * under that label. An album named exactly like the label shares its list, so its tracks
     * appear there twice.
     */
    public HashMap<String, ArrayList<MusicDataModel>> getSongsByAlbumName(ArrayList<MusicDataModel> mleMusicDatas,
                                                                          Context context) {

        // The map is reused and cleared rather than replaced, so every map returned earlier now
        // reflects this call.
        if (sHashMap == null) {
            sHashMap = new HashMap<>();
        } else {
            sHashMap.clear();
        }

        ArrayList<MusicDataModel> hashList = new ArrayList<MusicDataModel>();
        sHashMap.put(context.getString(R.string.all), hashList);

        for (int i = 0; i < mleMusicDatas.size(); i++) {

            ArrayList<MusicDataModel> songForSameAlbum;

            // The lookup and the put back use the same list object; the put leaves the key mapped
            // to it.
            ArrayList<MusicDataModel> allSongs = sHashMap.get(context.getString(R.string.all));
            allSongs.add(mleMusicDatas.get(i));
            sHashMap.put(context.getString(R.string.all), allSongs);

            String key = mleMusicDatas.get(i).getAlbumName();

            if (key == null || key.equals("")) {
                continue;
            }

            // The first track of an album creates its list, and later tracks append to it, keeping
            // input order within the album.
            if (!sHashMap.containsKey(key)) {

                songForSameAlbum = new ArrayList<MusicDataModel>();

                songForSameAlbum.add(mleMusicDatas.get(i));

            } else {
                songForSameAlbum = sHashMap.get(key);
                songForSameAlbum.add(mleMusicDatas.get(i));

            }

            sHashMap.put(key, songForSameAlbum);

        }


        return sHashMap;
    }

    /**
     * There is no catch here. If all or topbar is missing, optJSONObject returns null and the next
     * call throws NullPointerException to the caller. Colours are bare hex text such as ffffff,
     * without a hash.
     */
    public HomeTopBarModel setHomeTopBarStyle(JSONObject topBarJsonObj) {
        HomeTopBarModel homeTopBarModel = new HomeTopBarModel();

        JSONObject jButtonObject = (topBarJsonObj.optJSONObject("all").optJSONObject("topbar"));
        homeTopBarModel.setBackground_color(jButtonObject.optString("background_color", "ffffff"));

        // The text block is optional; without it, only the background colour is set.
        JSONObject jText = jButtonObject.optJSONObject("text");

        if (jText != null) {
            homeTopBarModel.setText_background_color(jText.optString("text_background_color"));
            homeTopBarModel.setText_color(jText.optString("text_color"));
            homeTopBarModel.setText_size(jText.optString("text_size"));
            homeTopBarModel.setFont(jText.optString("font"));
        }


        return homeTopBarModel;

    }

    /**
     * Returns null when all, button or custom is missing, because getJSONObject throws before the
     * object is created. After creation, a JSON null colour falls back to 000000 for the colour
     * and heading text and to ffffff for the text. A missing key at that stage returns the partly
     * filled object.
     */
    public ButtonCustomStyle setButtonStyle(JSONObject buttonJsonObj) {
        ButtonCustomStyle buttonCustomStyle = null;

        try {
            JSONObject jButtonObject = buttonJsonObj.getJSONObject("all");

            JSONObject jObject = jButtonObject.getJSONObject("button");

            JSONObject jCustomObject = jObject.getJSONObject("custom");
            if (jCustomObject == null) {
                return buttonCustomStyle;
            } else {
                buttonCustomStyle = new ButtonCustomStyle();
                buttonCustomStyle.setColor(handleNullForString(jCustomObject.getString("color"), "000000"));
                buttonCustomStyle.setHeading_text_color(handleNullForString(jCustomObject.getString("heading_text_color"), ("000000")));
                buttonCustomStyle.setText_color(handleNullForString(jCustomObject.getString("text_color"), "ffffff"));
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        return buttonCustomStyle;
    }


    /**
     * checkout is looked up first, so a missing catalog or checkout also skips the theme colours,
     * and the entity comes back empty. Checkout colours are written to static fields shared by
     * every caller with a hash prepended, so ff0000 becomes #ff0000, while theme colours keep the
     * bare text.
     */
    public CatalogThemEntity setCatelogStyle(JSONObject buttonJsonObj) {
        CatalogThemEntity catalogThemEntity = new CatalogThemEntity();
        JSONObject jCheckOutSettings = null;
        try {
            jCheckOutSettings = buttonJsonObj.getJSONObject("catalog").getJSONObject("checkout");
            JSONObject jButtonObject = buttonJsonObj.getJSONObject("all").getJSONObject("colorstheme");
            if (jButtonObject != null) {
                catalogThemEntity.setPrimary_color(jButtonObject.getString("primary_color"));
                catalogThemEntity.setSecondary_color(jButtonObject.getString("secondary_color"));
                catalogThemEntity.setTertiary_color(jButtonObject.getString("tertiary_color"));
                catalogThemEntity.setPrimary_text_color(jButtonObject.getString("primary_text_color"));
                catalogThemEntity.setSecondary_text_color(jButtonObject.getString("secondary_text_color"));
                catalogThemEntity.setPrimary_button_color(jButtonObject.getString("primary_button_color"));
                catalogThemEntity.setSecondary_button_color(jButtonObject.getString("secondary_button_color"));
                catalogThemEntity.setTertiary_button_color(jButtonObject.getString("tertiary_button_color"));
                catalogThemEntity.setList_item_color_even(jButtonObject.getString("list_item_color_even"));
                catalogThemEntity.setList_item_color_odd(jButtonObject.getString("list_item_color_odd"));
            }
            if (jCheckOutSettings != null) {
                CatalogThemEntity.Checkout.primary_button_color = ("#" + jCheckOutSettings.getString("primary_button_color"));
                CatalogThemEntity.Checkout.primary_button_text_color = ("#" + jCheckOutSettings.getString("primary_button_text_color"));
                CatalogThemEntity.Checkout.secondary_button_color = ("#" + jCheckOutSettings.getString("secondary_button_color"));
                CatalogThemEntity.Checkout.secondary_button_text_color = ("#" + jCheckOutSettings.getString("secondary_button_text_color"));
            }
        } catch (Exception e) {
        }

        return catalogThemEntity;
    }


    /**
     * A missing all object is caught and leaves the model empty, and so does a missing left_bar. A
     * left_bar that is present but partial gets the short hex defaults eee and 000.
     */
    public LeftSliderStyleModel setLeftSliderCellTheme(JSONObject jsonObject) {

        LeftSliderStyleModel leftSliderStyleModel = new LeftSliderStyleModel();

        JSONObject jLeftBarObject = null;
        try {
            jLeftBarObject = jsonObject.getJSONObject("all");
            jLeftBarObject = jLeftBarObject.optJSONObject("left_bar");
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (jLeftBarObject != null) {
            leftSliderStyleModel.setBackGroundColor(jLeftBarObject.optString("background_color", "eee"));
            leftSliderStyleModel.setTextColor(jLeftBarObject.optString("text_color", "000"));
        }

        return leftSliderStyleModel;
    }

    /**
     * Fields are read in order, and failures are swallowed without logging. Values read before a
     * missing key keep their values, and later ones keep the model defaults; for example, without
     * iconcolor, the background and text are set but neither icon colour is.
     */
    public HomeBottomBarModel setHomeBottomBarStyle(JSONObject topBarJsonObj) {
        HomeBottomBarModel homeBottomBarModel = new HomeBottomBarModel();
        try {
            JSONObject jObject = (topBarJsonObj.getJSONObject("all").getJSONObject("bottombar"));

            homeBottomBarModel.setBackground_color(jObject.optString("background_color", "eeeeee"));

            JSONObject jText = (jObject.getJSONObject("text"));
            if (jText != null) {
                homeBottomBarModel.setText_background_color(jText.getString("text_background_color"));
                homeBottomBarModel.setText_color(jText.getString("text_color"));
                homeBottomBarModel.setText_size(jText.getString("text_size"));
                homeBottomBarModel.setFont(jText.getString("font"));
            }
            JSONObject jIconcolor = (jObject.getJSONObject("iconcolor"));
            homeBottomBarModel.setIconcolor(jIconcolor.optString("color", "ffffff"));
            JSONObject jSelectedColor = (jObject.getJSONObject("selectediconcolor"));
            homeBottomBarModel.setSelectediconcolor(jSelectedColor.optString("color", "000000"));

        } catch (Exception e) {

        }
        return homeBottomBarModel;

    }


    /**
     * Any failure replaces all seven values with the fixed defaults, including those already read.
     * The theme is therefore either fully from the JSON or fully default.
     */
    public SectionThemeModel setSectionThemeStyle(JSONObject sectionJsonObj) {
        SectionThemeModel sectionThemeModel = new SectionThemeModel();
        try {
            JSONObject jSectionObject = sectionJsonObj.getJSONObject("all");

            JSONObject jObject = jSectionObject.getJSONObject("section");
            sectionThemeModel.setList_even_row_color(jObject.getString("list_even_row_color"));
            sectionThemeModel.setList_odd_row_color(jObject.getString("list_odd_row_color"));
            sectionThemeModel.setList_text_color(jObject.getString("list_text_color"));
            sectionThemeModel.setTransparency(jObject.getString("transparency"));
            sectionThemeModel.setDetail_text_color(jObject.getString("detail_text_color"));
            sectionThemeModel.setDetail_background_color(jObject.getString("detail_background_color"));
            sectionThemeModel.setDetail_transparency(jObject.getString("detail_transparency"));
        } catch (Exception e2) {
            e2.printStackTrace();
            sectionThemeModel.setList_even_row_color("434343");
            sectionThemeModel.setList_odd_row_color("9A9A9A");
            sectionThemeModel.setList_text_color("ffffff");
            sectionThemeModel.setTransparency("0.9");
            sectionThemeModel.setDetail_text_color("ffffff");
            sectionThemeModel.setDetail_background_color("8C8C8C");
            sectionThemeModel.setDetail_transparency("0.9");
        }

        return sectionThemeModel;

    }

    /**
     * Needs all and icon. iconcolor.color is read before the text block, so a missing iconcolor
     * leaves the text fields unset too; failures are swallowed.
     */
    public MoreScreenModel setMoreSectionStyle(JSONObject sectionJsonObj) {
        MoreScreenModel model = new MoreScreenModel();
        try {
            JSONObject jObject = (sectionJsonObj.getJSONObject("all").getJSONObject("icon"));

            JSONObject jIconcolor = (jObject.getJSONObject("iconcolor"));
            model.setIconcolor(jIconcolor.getString("color"));

            JSONObject jText = (jObject.getJSONObject("text"));
            if (jText != null) {
                model.setText_background_color(jText.getString("text_background_color"));
                model.setText_color(jText.getString("text_color"));
                model.setText_size(jText.getString("text_size"));
                model.setFont(jText.getString("font"));
            }

        } catch (Exception e) {

        }
        return model;
    }

    /**
     * communityActive and displayAds become false for the text null and otherwise go through
     * getBoolean; an inmobiId of null becomes empty. A missing key ends the loop.
     */
    public ArrayList<SettingTagData> setSettingData(JSONArray jsonArray) {
        ArrayList<SettingTagData> settingTagDatas = new ArrayList<SettingTagData>();
        try {
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject obj = jsonArray.getJSONObject(i);
                SettingTagData settingTagData = new SettingTagData(obj.getInt("id"),
                        Integer.parseInt(app.getAppId()), null,
                        null);

                settingTagData.setCommunityActive(obj.getString("communityActive").equalsIgnoreCase("null") ? false : obj.getBoolean("communityActive"));
                settingTagData.setDisplayAds(obj.getString("displayAds").equalsIgnoreCase("null") ? false : obj.getBoolean("displayAds"));
                settingTagData.setInmobiId(obj.getString("inmobiId").equalsIgnoreCase("null") ? "" : handleNullForString(obj.getString("inmobiId"), null));

                settingTagDatas.add(settingTagData);

            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return settingTagDatas;
    }


    /**
     * Loads the stored Ingredient array text from preferences and parses it through the
     * application's parser. Returns null when nothing is stored, when the text is not a JSON
     * array, or when the array is empty, because each of those paths throws into the catch.
     */
    public IngredientDataModel getIngredientsDataModel(Context mcontext) {

        SharedPreferences sharedPreferences = mcontext.getSharedPreferences("GALNEVEL_APP_DATA", Context.MODE_PRIVATE);

        IngredientDataModel ingredientData = null;

        try {
            Log.e("Get Ingredients", "GET Ingredients " + sharedPreferences.getString("Ingredient", null));
            Log.e("Get Ingredients", "GET Ingredients " + sharedPreferences.getString("Ingredient", null));
            ingredientData = ((MyGalneVelApplication) mcontext.getApplicationContext()).getParser()
                    .setIngredientsData(new JSONArray(sharedPreferences.getString("Ingredient", null)));
        } catch (Exception e) {
            e.printStackTrace();
        }


        return ingredientData;
    }


    /**
     * Reads only the first element and has no catch. An empty array makes the first optInt call
     * throw NullPointerException to the caller. Text fields use opt methods, so missing keys
     * become empty, and the three icon URLs are set only when their keys are present.
     */
    public IngredientDataModel setIngredientsData(JSONArray jsonArray) {
        IngredientDataModel ingredientDataModel = null;

        JSONObject obj = jsonArray.optJSONObject(0);

        ingredientDataModel = new IngredientDataModel(obj.optInt("id"),
                obj.optInt("mobapp_id"), null,
                null);

        ingredientDataModel.setName(handleNullForString(obj.optString("name"), null));
        ingredientDataModel.setMobAppID(obj.optString("mobapp_id"));
        ingredientDataModel.setDescription(handleNullForString(obj.optString("description"), null));
        ingredientDataModel.setTitle(handleNullForString(obj.optString("title"), null));
        if (obj.has("appIcon114by114")) {
            ingredientDataModel.setAppIcon114by114(handleNullForString(obj.optString("appIcon114by114"), null));
        }
        if (obj.has("appIcon512by512")) {
            ingredientDataModel.setAppIcon512by512(handleNullForString(obj.optString("appIcon512by512"), null));
        }
        if (obj.has("app_icon")) {
            ingredientDataModel.setApp_icon(handleNullForString(obj.optString("app_icon"), null));
        }

        return ingredientDataModel;
    }



    /**
     * Reads settings key by key with defaults, so a missing key does not throw, except through the
     * tracking_interval parse. Most flags default to off. Social, GalneVel, phone and email login,
     * and the cloudbar grid, default to on. A flag read with equalsIgnoreCase("1") is on only for
     * the text "1". Example: "true" counts as off.
     */
    private MobAppSettingDataModel parseMobAppSettingData(JSONObject mobappSettingJsonObject) {
        // Each call builds a fresh model. Besides returning it, the method overwrites the two
        // static top bar fields on AppConstants.
        MobAppSettingDataModel settingDataModel = new MobAppSettingDataModel();

        settingDataModel.setWhite_label(mobappSettingJsonObject.optString("white_label", "0"));
        settingDataModel.setIsQRCodeLoyalty(mobappSettingJsonObject.optString("isQRCodeLoyalty", "0"));
        settingDataModel.setGalnevel_mobile(mobappSettingJsonObject.optString("galnevel_mobile", ""));
        settingDataModel.setVoiceCallEnabled(mobappSettingJsonObject.optBoolean("is_voice_call_enabled", false));
        // optInt also converts numeric text, so both the number 1 and the string 1 turn these
        // flags on.
        settingDataModel.setLeaderBoard(mobappSettingJsonObject.optInt("is_leader_board", 0) == 1);
        settingDataModel.setPastOrderEnabled(mobappSettingJsonObject.optInt("show_past_order", 0) == 1);
        settingDataModel.setHasDefaultOption(mobappSettingJsonObject.optBoolean("hasDefaultOption"));
        settingDataModel.setGalnevel_email(mobappSettingJsonObject.optString("galnevel_email", ""));
        settingDataModel.setVideoInterstitial((mobappSettingJsonObject.optString("isVideoInterstitial","0").equals("1")));
        settingDataModel.setAndroidUrl(mobappSettingJsonObject.optString("androidUrl",""));
        settingDataModel.setItunesUrl(mobappSettingJsonObject.optString("itunesUrl",""));

        settingDataModel.setSectionTopBarImage(mobappSettingJsonObject.optString("SectionTopBarImage"));
        settingDataModel.setWelcome_msg(mobappSettingJsonObject.optString("welcome_msg", ""));
        settingDataModel.setWelcome_msg_heading(mobappSettingJsonObject.optString("welcome_msg_heading", ""));
        settingDataModel.setIs_24_hours_timeformat(mobappSettingJsonObject.optString("is_24_hours_timeformat", "0"));

        settingDataModel.setFacebook_page(mobappSettingJsonObject.optString("facebook_page", ""));
        settingDataModel.setLayout_id(mobappSettingJsonObject.optInt("layout_id", 1));
        settingDataModel.setSocialLogin(mobappSettingJsonObject.optInt("is_social_login", 1) == 1);
        settingDataModel.setGalnevelLogin(mobappSettingJsonObject.optInt("is_galnevel_login", 1) == 1);
        settingDataModel.setPhone((mobappSettingJsonObject.optInt("is_phone", 1)) == 1);
        settingDataModel.setEmail(mobappSettingJsonObject.optInt("is_email", 1) == 1);
        settingDataModel.setAutoPlay(mobappSettingJsonObject.optInt("auto_play", 0) == 1);
        settingDataModel.setAutoScrollHomeImage(mobappSettingJsonObject.optInt("auto_scroll", 0) == 1);
        settingDataModel.setFacebookCheckin(mobappSettingJsonObject.optInt("checkin", 0) == 1);
        settingDataModel.setTopbar_msg(mobappSettingJsonObject.optString("topbar_msg", ""));
        // Static copy shared by the whole app. Every parse replaces it, with empty text when
        // topbar_msg is absent.
        AppConstants.topBarMessage = settingDataModel.getTopbar_msg();

        settingDataModel.setTopbar_msg_img(mobappSettingJsonObject.optString("topbar_msg_img", ""));
        AppConstants.topBarMessageImg = settingDataModel.getTopbar_msg_img();

        settingDataModel.setDisable_message(mobappSettingJsonObject.optString("disable_message", ""));
        settingDataModel.setAndFilter(mobappSettingJsonObject.optBoolean("isAndFilter", true));
        settingDataModel.setMobapp_id(mobappSettingJsonObject.optString("mobapp_id", ""));
        // Mandatory unless the value is exactly 0. A missing si_field_required gives empty text
        // and therefore makes special instructions mandatory.
        settingDataModel.setSpecialInstuctionMandatory(!(mobappSettingJsonObject.optString("si_field_required").equals("0")));

        settingDataModel.setSpecialInstructionLabel(mobappSettingJsonObject.optString("si_field"));

        String specialInstructionHint  =  mobappSettingJsonObject.optString("si_field_hint","");

        // The text null is skipped, leaving the model's default hint.
        if(!specialInstructionHint.equalsIgnoreCase("null")) {
            settingDataModel.setSpecialInstructionHint(specialInstructionHint);
        }

        // The login section is shown unless the value is exactly 0, which includes the case where
        // the key is absent.
        settingDataModel.setShowLoginSection(!mobappSettingJsonObject.optString("show_login_section").equals("0"));


        settingDataModel.setWalletPointsConversion(mobappSettingJsonObject.optString("wallet_points_conversion"));
        settingDataModel.setCurrencyCode(handleNullForString(mobappSettingJsonObject.optString("currency_code"), ""));

        settingDataModel.setItemSIField(mobappSettingJsonObject.optString("item_si_field", ""));
        settingDataModel.setItemSIFieldHint(mobappSettingJsonObject.optString("item_si_field_hint", ""));

        // These flags are on for any value other than 0, so 2 or true count as on, unlike the
        // flags below that require the text 1.
        settingDataModel.setOriginalPriceVisible(!(mobappSettingJsonObject.optString("is_original_price_visible", "0").equals("0")));
        // tracking_interval defaults to -1 when absent. Non-numeric text throws
        // NumberFormatException out of this method, and getMobappAppSettingDataModel then returns
        // an empty model.
        settingDataModel.setTrackingInterval(Integer.parseInt(mobappSettingJsonObject.optString("tracking_interval", "-1")));
        settingDataModel.setTracking(!(mobappSettingJsonObject.optString("is_tracking", "0").equals("0")));
        settingDataModel.setUpdate_required(!(mobappSettingJsonObject.optString("update_required", "0").equals("0")));
        settingDataModel.setUpdate_msg(mobappSettingJsonObject.optString("update_msg", ""));
        settingDataModel.setOne_link(mobappSettingJsonObject.optString("one_link", ""));
        settingDataModel.setSegmentio_key(mobappSettingJsonObject.optString("segmentio_key", ""));
        settingDataModel.setDefault_segmentio_key(mobappSettingJsonObject.optString("default_segmentio_key", ""));
        settingDataModel.setCatalog_layout_id(mobappSettingJsonObject.optString("catalog_layout_id", "1"));
        settingDataModel.setIsaddress_last(!(mobappSettingJsonObject.optString("is_address_last", "0").equals("0")));

        settingDataModel.setReferral_required((mobappSettingJsonObject.optString("is_referral_required", "0").equalsIgnoreCase("1")));
        settingDataModel.setReference_required((mobappSettingJsonObject.optString("is_reference_required", "0").equalsIgnoreCase("1")));
        settingDataModel.setReferralQrScanBasedActivity((mobappSettingJsonObject.optString("referral_points_on_first_order", "0").equalsIgnoreCase("1")));
        settingDataModel.setSendpointEnabled((mobappSettingJsonObject.optString("send_points", "0").equalsIgnoreCase("1")));
        settingDataModel.setBuyPointEnabled((mobappSettingJsonObject.optString("buy_wallet_points", "0").equalsIgnoreCase("1")));
        settingDataModel.setPayByPointEnabled((mobappSettingJsonObject.optString("dinein_pay_points", "0").equalsIgnoreCase("1")));

        settingDataModel.setShow_nearby((mobappSettingJsonObject.optString("show_nearby", "0").equalsIgnoreCase("1")));

        settingDataModel.setAutoPointDeductionEnabled((mobappSettingJsonObject.optString("auto_deduct_points", "0").equalsIgnoreCase("1")));
        settingDataModel.setWalletEnabled((mobappSettingJsonObject.optString("is_wallet", "0").equalsIgnoreCase("1")));
        settingDataModel.setIs_location_requested((mobappSettingJsonObject.optString("is_location_points", "0").equalsIgnoreCase("1")));

        // A missing conversion key gives null here, and a JSON null gives the text null. The block
        // near the end re-reads both keys when they are present.
        settingDataModel.setCurrencyToPointRate(mobappSettingJsonObject.optString("conversion", null));
        settingDataModel.setPointToCurrencyRate(mobappSettingJsonObject.optString("payback_conversion", null));
        settingDataModel.setUpdate_required(!(mobappSettingJsonObject.optString("update_required", "0").equals("0")));
        settingDataModel.setUpdate_msg(mobappSettingJsonObject.optString("update_msg", ""));
        settingDataModel.setOne_link(mobappSettingJsonObject.optString("one_link", ""));
        settingDataModel.setSegmentio_key(mobappSettingJsonObject.optString("segmentio_key", ""));
        settingDataModel.setDefault_segmentio_key(mobappSettingJsonObject.optString("default_segmentio_key", ""));
        settingDataModel.setCatalog_layout_id(mobappSettingJsonObject.optString("catalog_layout_id", "1"));
        settingDataModel.setIsaddress_last(!(mobappSettingJsonObject.optString("is_address_last", "0").equals("0")));

        settingDataModel.setReferral_required((mobappSettingJsonObject.optString("is_referral_required", "0").equalsIgnoreCase("1")));
        settingDataModel.setReference_required((mobappSettingJsonObject.optString("is_reference_required", "0").equalsIgnoreCase("1")));
        settingDataModel.setReferralQrScanBasedActivity((mobappSettingJsonObject.optString("referral_points_on_first_order", "0").equalsIgnoreCase("1")));

        settingDataModel.setSendpointEnabled((mobappSettingJsonObject.optString("send_points", "0").equalsIgnoreCase("1")));
        settingDataModel.setBuyPointEnabled((mobappSettingJsonObject.optString("buy_wallet_points", "0").equalsIgnoreCase("1")));
        settingDataModel.setPayByPointEnabled((mobappSettingJsonObject.optString("dinein_pay_points", "0").equalsIgnoreCase("1")));

        settingDataModel.setShow_nearby((mobappSettingJsonObject.optString("show_nearby", "0").equalsIgnoreCase("1")));
        settingDataModel.setAutoPointDeductionEnabled((mobappSettingJsonObject.optString("auto_deduct_points", "0").equalsIgnoreCase("1")));
        settingDataModel.setWalletEnabled((mobappSettingJsonObject.optString("is_wallet", "0").equalsIgnoreCase("1")));
        settingDataModel.setIs_location_requested((mobappSettingJsonObject.optString("is_location_points", "0").equalsIgnoreCase("1")));
        settingDataModel.setShowPromoCode((mobappSettingJsonObject.optString("show_promo_code", "0").equalsIgnoreCase("1")));
        settingDataModel.setSkipAndContinue((mobappSettingJsonObject.optString("skip_and_continue", "0").equalsIgnoreCase("1")));
        settingDataModel.setOnBoardingEnabled((mobappSettingJsonObject.optString("enable_onboarding", "0").equalsIgnoreCase("1")));
        settingDataModel.setSelectBestLocation((mobappSettingJsonObject.optString("select_best_location", "0").equalsIgnoreCase("1")));


        // Currency is mapped by Gson from the object's JSON text into CurrencyDataModel; mapping
        // failures are caught and logged.
        if (mobappSettingJsonObject.has("Currency")) {
            Gson gson = new Gson();
            try {
                settingDataModel.setCurrency(gson.fromJson(mobappSettingJsonObject.optString("Currency"), CurrencyDataModel.class));
            } catch (Exception ex) {
                ex.printStackTrace();
                settingDataModel.setTrackingInterval(0);
            }
        }


        if (mobappSettingJsonObject.has("Onboarding")) {
            Gson gson = new Gson();
            try {
                // The TypeToken keeps the List<OnBoardingData> element type, so Gson builds
                // OnBoardingData objects rather than generic maps.
                Type onBoardingListType = new TypeToken<List<OnBoardingData>>() {
                }.getType();
                settingDataModel.setOnBoardingDataList((List<OnBoardingData>) gson.fromJson(mobappSettingJsonObject.optString("Onboarding"), onBoardingListType));
            } catch (Exception ex) {
                ex.printStackTrace();
                settingDataModel.setTrackingInterval(0);
            }
        }

        settingDataModel.setWalletMoneyDesc(mobappSettingJsonObject.optString("wallet_money_desc", "0"));
        settingDataModel.setWalletMoneyLabel(mobappSettingJsonObject.optString("wallet_money_label", ""));
        settingDataModel.setWalletPointsLabel(mobappSettingJsonObject.optString("wallet_point_label", ""));
        settingDataModel.setEnableWalletMoney(mobappSettingJsonObject.optString("enable_wallet_money", "0").equalsIgnoreCase("1"));
        settingDataModel.setMoneyToMoney(mobappSettingJsonObject.optInt("money_to_money", 1));
        settingDataModel.setWalletMoneyIcon(mobappSettingJsonObject.optString("wallet_money_icon", "0"));
        // Digit authentication and email verification are both fixed to false, whatever the JSON
        // holds.
        settingDataModel.setAuthAsDigit(false);
        settingDataModel.setVipAuthenticationInterval(mobappSettingJsonObject.optInt("authentication_interval"));
        // Falls back to the support email string resource when reporting_emails is absent.
        settingDataModel.setReportingEmails(mobappSettingJsonObject.optString("reporting_emails", app.getString(R.string.support_email)));

        //Account Merging Details
        settingDataModel.setAccountMergeAllowed(mobappSettingJsonObject.optString("account_merge_allowed","0").equalsIgnoreCase("1"));
        settingDataModel.setFbMergeAllowed(mobappSettingJsonObject.optString("allow_merge_fb","0").equalsIgnoreCase("1"));
        settingDataModel.setTwitterMergeAllowed(mobappSettingJsonObject.optString("allow_merge_twitter","0").equalsIgnoreCase("1"));
        settingDataModel.setEmailMergeAllowed(mobappSettingJsonObject.optString("allow_merge_email","0").equalsIgnoreCase("1"));
        settingDataModel.setShowMergeAccountPopup(mobappSettingJsonObject.optString("show_merge_account_popup","0").equalsIgnoreCase("1"));
        settingDataModel.setEnableMobileVerification(mobappSettingJsonObject.optString("enable_mobile_verification","0")
        .equalsIgnoreCase("1"));
        settingDataModel.setEnableEmailVerification(false);
        settingDataModel.setMergeAccountMessage(mobappSettingJsonObject.optString("merge_account_message",""));


        // The grid layout is on unless the value is an integer other than 1; the call-to-action
        // layout type defaults to 1.
        settingDataModel.setCloudbarGridLayout(mobappSettingJsonObject.optInt("cloudbar_grid_layout", 1) == 1);
        settingDataModel.setCTALayoutType(mobappSettingJsonObject.optInt("call_to_action_layout_type", 1));


        // Re-reads the rates through getString and handleNullForString, so a JSON null conversion,
        // stored as the text null above, becomes empty text here. An absent key keeps the null
        // from above.
        try {
            if (mobappSettingJsonObject.has("conversion"))
                settingDataModel.setCurrencyToPointRate(handleNullForString(mobappSettingJsonObject.getString("conversion"), null));
            if (mobappSettingJsonObject.has("payback_conversion"))
                settingDataModel.setPointToCurrencyRate(handleNullForString(mobappSettingJsonObject.getString("payback_conversion"), null));
        } catch (Exception e) {
            e.printStackTrace();
            if (settingDataModel != null)
                settingDataModel.setAndFilter(true);
        }
        // Only the exact text 1 hides point activity, while the QR scan flag accepts true or its
        // string.
        settingDataModel.setHidePointActivity((mobappSettingJsonObject.optString("hide_point_activity","0").equals("1")));
        settingDataModel.setEnableLoyaltyQrScanFeature(mobappSettingJsonObject.optBoolean("enable_loyalty_qr_scan_feature", false));
        return settingDataModel;
    }


    /**
     * Parses the stored MobappSetting JSON through the application's parser. An empty object is
     * used when nothing is stored, which gives all defaults. Any error, such as a non-numeric
     * tracking_interval, yields a fresh empty model, so the result is never null.
     */
    public MobAppSettingDataModel getMobappAppSettingDataModel(Context context) {

        SharedPreferences sharedPreferences = context.getSharedPreferences("GALNEVEL_APP_DATA", Context.MODE_PRIVATE);

        MobAppSettingDataModel mobApp = null;
        try {
            mobApp = ((MyGalneVelApplication) context.getApplicationContext()).getParser()
                    .parseMobAppSettingData(new JSONObject(sharedPreferences.getString("MobappSetting", "{}")));
        } catch (Exception e) {
            e.printStackTrace();
            mobApp = new MobAppSettingDataModel();
        }
        return mobApp;
    }

    /**
     * Returns null for null input. Otherwise the required keys are read in order, and a missing
     * key returns the model partly filled rather than null. The first eight keys map JSON null to
     * empty text, while reenter_password and its hint keep it as the text null.
     */
    public LoginSettingDataModel setLoginSettingData(JSONObject jsonObj) {

        if (jsonObj == null)
            return null;

        LoginSettingDataModel loginSettingModel = null;
        try {
            loginSettingModel = new LoginSettingDataModel();
            loginSettingModel.setApptab_id(handleNullForString(jsonObj.getString("apptab_id"), ""));
            loginSettingModel.setId(handleNullForString(jsonObj.getString("id"), ""));
            loginSettingModel.setImg(handleNullForString(jsonObj.getString("img"), ""));
            loginSettingModel.setLost_pin_text(handleNullForString(jsonObj.getString("lost_pin_text"), ""));
            loginSettingModel.setPassword(handleNullForString(jsonObj.getString("password"), ""));
            loginSettingModel.setPassword_hint(handleNullForString(jsonObj.getString("password_hint"), ""));
            loginSettingModel.setUsername(handleNullForString(jsonObj.getString("username"), ""));
            loginSettingModel.setUsername_hint(handleNullForString(jsonObj.getString("username_hint"), ""));
            loginSettingModel.setReenter_password(jsonObj.getString("reenter_password"));
            loginSettingModel.setReenter_password_hint(jsonObj.getString("reenter_password_hint"));
            // The required-field flags are true only for the integer 1 or the text 1, and they
            // default to false.
            loginSettingModel.setAnniversaryRequired(jsonObj.optInt("is_anniversary_required", 0) == 1);
            loginSettingModel.setdobRequired(jsonObj.optInt("is_dob_required", 0) == 1);
            loginSettingModel.setGenderRequired(jsonObj.optInt("is_gender_required", 0) == 1);
            loginSettingModel.setGenderRequired(jsonObj.optInt("is_gender_required", 0) == 1);
            loginSettingModel.setlastNameRequired(jsonObj.optInt("is_last_name_required", 0) == 1);

        } catch (JSONException e) {
            e.printStackTrace();
        }

        return loginSettingModel;
    }

    /**
     * Never returns null: null input gives an empty model. is_delinquent is read first with a
     * default, so it is set even when id, user_id or category_id is missing and the rest is
     * skipped.
     */
    public MobappDataModel setMobappDataModel(JSONObject jsonObj) {
        MobappDataModel mojApp = new MobappDataModel();

        try {
            if (jsonObj == null) {
                return mojApp;
            }

            mojApp.setDelinquent(jsonObj.optInt("is_delinquent", 0) == 1);
            mojApp.setId(jsonObj.getInt("id"));
            mojApp.setUser_id(jsonObj.getInt("user_id"));
            mojApp.setCategory_id(jsonObj.getInt("category_id"));


        } catch (JSONException e) {
            e.printStackTrace();
        }


        return mojApp;
    }


    /**
     * Each element holds a Multibiocategory object and a Multibio array side by side, plus
     * optional nested children parsed recursively by this same method. The sort order is the index
     * within each level. A failure outside the children block ends the loop with the categories
     * built so far.
     */
    public ArrayList<MultibiocategoryDataModel> setMultiBiocategoryData(JSONArray jsonArray) {

        ArrayList<MultibiocategoryDataModel> MultibiocategoryData = new ArrayList<MultibiocategoryDataModel>();
        JSONObject obj = null;
        try {
            jsonArray.toString();
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jObject = jsonArray.getJSONObject(i);
                obj = jObject.getJSONObject("Multibiocategory");

                MultibiocategoryDataModel multibio = new MultibiocategoryDataModel(obj.getInt("id"),
                        Integer.parseInt(app.getAppId()), null,
                        null);
                multibio.setCategoryName(handleNullForString(obj.getString("categoryName"), null));
                multibio.setImg(handleNullForString(obj.getString("img"), null));
                multibio.setStatus(obj.getInt("status"));
                multibio.setSortOrder(i);


                ArrayList<MultyBioDataModel> multybiodata = new ArrayList<MultyBioDataModel>();

                JSONArray multibiojArray = jObject.getJSONArray("Multibio");

                for (int k = 0; k < multibiojArray.length(); k++) {

                    JSONObject multbioobject = multibiojArray.getJSONObject(k);

                    multybiodata.add(getMultibioObject(multbioobject));
                }

                multibio.setMultybiodata(multybiodata);

                try {
                    if (jObject.has("children")) {
                        // A JSON null children value is treated as no children. Errors in nested
                        // parsing are swallowed, so this category is still added.
                        JSONArray children = jObject.isNull("children") ? null : jObject.getJSONArray("children");
                        if (children != null) {
                            multibio.setMultybiocategorydata(setMultiBiocategoryData(children));
                        }
                    }
                } catch (Exception e2) {
                }

                MultibiocategoryData.add(multibio);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return MultibiocategoryData;
    }


    /**
     * Builds one profile, then attaches each optional sub-section through the matching section
     * parser, each in its own try so one bad section does not affect the others. A JSON null
     * section is skipped. A missing base field such as name, role, img, imgThumb, content or
     * multibio_category_id returns the profile without any sections.
     */
    public MultyBioDataModel getMultibioObject(JSONObject multbioobject) {

        MultyBioDataModel multybio = new MultyBioDataModel();

        try {

            // id uses optInt, so a missing id gives 0 rather than an error.
            multybio.setId(multbioobject.optInt("id"));
            multybio.setMultibio_category_id(multbioobject.getInt("multibio_category_id"));
            multybio.setName(handleNullForString(multbioobject.getString("name"), null));
            multybio.setRole(handleNullForString(multbioobject.getString("role"), null));
            multybio.setImg(handleNullForString(multbioobject.getString("img"), null));
            multybio.setImgThumb(handleNullForString(multbioobject.getString("imgThumb"), null));
            multybio.setContent(handleNullForString(multbioobject.getString("content"), null));


            if (multbioobject.has("Album")) {

                try {
                    JSONArray AlbumArray = multbioobject.isNull("Album") ? null : multbioobject.getJSONArray("Album");
                    if (AlbumArray != null) {
                        multybio.setAlbumData(setAlbumData(AlbumArray));
                    }
                } catch (Exception e) {
                }


            }

            if (multbioobject.has("Promotion")) {

                try {
                    JSONArray promotionArray = multbioobject.isNull("Promotion") ? null : multbioobject.getJSONArray("Promotion");
                    if (promotionArray != null) {
                        multybio.setPromotionDataModels(setPromotionData(promotionArray));
                    }
                } catch (Exception e) {
                }


            }

            if (multbioobject.has("Event")) {

                try {
                    JSONArray EventArray = multbioobject.isNull("Event") ? null : multbioobject.getJSONArray("Event");
                    if (EventArray != null) {
                        multybio.setEventDataModels(setEventDataModal(EventArray));
                    }
                } catch (Exception e) {
                }


            }


            if (multbioobject.has("Video")) {

                try {
                    JSONArray VideoArray = multbioobject.isNull("Video") ? null : multbioobject.getJSONArray("Video");
                    if (VideoArray != null) {
                        multybio.setVideoDataModels(setVideoData(VideoArray));
                    }
                } catch (Exception e) {

                }


            }

            if (multbioobject.has("Music")) {

                try {
                    JSONArray MusicArray = multbioobject.isNull("Music") ? null : multbioobject.getJSONArray("Music");
                    if (MusicArray != null) {
                        multybio.setMusicDataModels(setMusicDataModal(MusicArray));
                    }
                } catch (Exception e) {
                }


            }

            if (multbioobject.has("Photo")) {

                try {
                    JSONArray PhotoArray = multbioobject.isNull("Photo") ? null : multbioobject.getJSONArray("Photo");
                    if (PhotoArray != null) {
                        multybio.setPhotoDataModels(setPhotoData(PhotoArray));
                    }
                } catch (Exception e) {

                }


            }


            if (multbioobject.has("Location")) {

                try {
                    JSONArray locationArray = multbioobject.isNull("Location") ? null : multbioobject.getJSONArray("Location");
                    if (locationArray != null) {
                        // Locations are parsed into a fresh list, so no two profiles share a
                        // location list.
                        multybio.setLocationDataModels(setLocationData(locationArray, new ArrayList<LocationDataModel>()));
                    }
                } catch (Exception e) {
                }


            }

            if (multbioobject.has("Customtab")) {

                try {
                    JSONArray customTabArray = multbioobject.isNull("Customtab") ? null : multbioobject.getJSONArray("Customtab");
                    if (customTabArray != null) {
                        multybio.setCustomDataModels(setcustomtabData(customTabArray));
                    }
                } catch (Exception e) {
                }


            }


            if (multbioobject.has("MultibioContact")) {

                try {
                    JSONArray multiContactArray = multbioobject.isNull("MultibioContact") ? null : multbioobject.getJSONArray("MultibioContact");
                    if (multiContactArray != null) {
                        multybio.setMultiBioContacts(setMultibioContactData(multiContactArray));
                    }

                    // contact_text is read only when MultibioContact exists, and a JSON null
                    // becomes empty text.
                    if (multbioobject.has("contact_text")) {
                        multybio.setContact_text(multbioobject.isNull("contact_text") ? "" : multbioobject.getString("contact_text"));
                    }
                } catch (Exception exception) {
                    exception.printStackTrace();
                }

            }


            // CustomName is mapped by Gson into MultiBioSubsectionCustomLabels. A JSON null value
            // or a mapping failure lands in the catch and leaves it unset.
            if (multbioobject.has("CustomName")) {

                try {
                    JSONObject CustomText = multbioobject.isNull("CustomName") ? null : multbioobject.getJSONObject("CustomName");

                    if (CustomText.toString() != null) {
                        Gson gson = new Gson();
                        MultiBioSubsectionCustomLabels multiBioSubsectionCustomLabels = gson.fromJson(CustomText.toString(), MultiBioSubsectionCustomLabels.class);

                        multybio.setCustomName(multiBioSubsectionCustomLabels);
                    }
                } catch (Exception e) {
                }


            }
        } catch (JSONException e) {
            e.printStackTrace();
        }


        return multybio;


    }


    /**
     * views is copied raw, while the other text fields map JSON null to empty text; the sort order
     * is the index.
     */
    public ArrayList<VideoDataModel> setVideoData(JSONArray jsonArray) {
        ArrayList<VideoDataModel> videoData = new ArrayList<VideoDataModel>();
        try {
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject obj = jsonArray.getJSONObject(i);
                VideoDataModel video = new VideoDataModel(obj.getInt("id"),
                        Integer.parseInt(app.getAppId()), null,
                        null);

                video.setVideoTitle(handleNullForString(obj.getString("videoTitle"), null));
                video.setVideoURL(handleNullForString(obj.getString("videoURL"), null));
                video.setVideoThumbURL(handleNullForString(obj.getString("videoThumbURL"), null));
                video.setVideoMeta(handleNullForString(obj.getString("videoMeta"), null));
                video.setVideoSource(handleNullForString(obj.getString("videoSource"), null));
                video.setViews(obj.getString("views"));
                video.setSortOrder(i);
                video.setVideoId(handleNullForString(obj.getString("videoId"), null));

                videoData.add(video);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return videoData;
    }


    /**
     * A JSON null date falls back to the current time in milliseconds, written as decimal text.
     */
    public ArrayList<NewsDataModel> setNewsData(JSONArray jsonArray) {
        ArrayList<NewsDataModel> newsData = new ArrayList<NewsDataModel>();
        try {
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject obj = jsonArray.getJSONObject(i);
                NewsDataModel newsDataModel = new NewsDataModel(obj.getInt("id"),
                        Integer.parseInt(app.getAppId()), null,
                        null);

                newsDataModel.setTitle(handleNullForString(obj.getString("title"), null));
                newsDataModel.setCategory(handleNullForString(obj.getString("category"), null));
                newsDataModel.setContent(handleNullForString(obj.getString("content"), null));
                newsDataModel.setImg(handleNullForString(obj.getString("img"), null));
                newsDataModel.setImgThumb(handleNullForString(obj.getString("imgThumb"), null));
                newsDataModel.setUrl(handleNullForString(obj.getString("url"), null));
                newsDataModel.setDate(handleNullForString(obj.getString("date"), System.currentTimeMillis() + ""));
                newsDataModel.setSortOrder(i);

                ArrayList<NewsPhotoDataModel> newsPhotoDataModels = new ArrayList<>();
                // Photo is optional. Each photo needs caption and largeImg, which are copied raw.
                // The array is looked up again on each access and returns the same array every
                // time.
                if (obj.has("Photo")) {

                    if (obj.getJSONArray("Photo").length() > 0) {
                        for (int j = 0; j < obj.getJSONArray("Photo").length(); j++) {
                            JSONObject photoJson = obj.getJSONArray("Photo").getJSONObject(j);
                            NewsPhotoDataModel newsPhotoDataModel = new NewsPhotoDataModel();
                            newsPhotoDataModel.setCaption(photoJson.getString("caption"));
                            newsPhotoDataModel.setLargeImage(photoJson.getString("largeImg"));
                            newsPhotoDataModels.add(newsPhotoDataModel);
                        }
                    }

                }

                newsDataModel.setListOfImages(newsPhotoDataModels);
                newsData.add(newsDataModel);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return newsData;
    }


    /**
     * Builds wall posts with their author, comments and likes. Posts whose Fan has an empty
     * MobappFan array are dropped. One try covers the loop, so the first malformed post ends
     * parsing with the posts built so far. The current user's fan id, read from UserController,
     * marks likes made by that user.
     */
    public ArrayList<FanPostDataModel> setFanPostData(Context mContext, JSONArray jsonArray) {
        ArrayList<FanPostDataModel> postDataArrayList = new ArrayList<>();
        try {
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject postObj = jsonArray.getJSONObject(i);
                int id = postObj.optInt("id");
                int m_id = postObj.optInt("mobapp_id");
                String created = postObj.getString("created");
                String modified = postObj.getString("modified");
                FanPostDataModel postDataModel = new FanPostDataModel(id, m_id, created, modified);
                postDataModel.setFan_id(postObj.optInt("fan_id"));
                postDataModel.setUserType(postObj.optInt("userType"));
                postDataModel.setPost(handleNullForString(postObj.getString("post"), null));
                postDataModel.setImg(handleNullForString(postObj.getString("img"), null));
                postDataModel.setThumbImg(handleNullForString(postObj.getString("thumbImg"), null));
                postDataModel.setVideo_url(handleNullForString(postObj.getString("video_url"), null));
                // Null coordinates become 0 and are then turned into a Location; an empty latitude
                // skips that step.
                postDataModel.setLatitude(handleNullForString(postObj.getString("latitude"), "0"));
                postDataModel.setLongitude(handleNullForString(postObj.getString("longitude"), "0"));
                postDataModel.setViews(postObj.getString("views"));
                postDataModel.setStatus(postObj.getString("status"));

                if (postDataModel.getLatitude() != null && !postDataModel.getLatitude().equalsIgnoreCase(
                        "null") && !postDataModel.getLatitude().equalsIgnoreCase("")) {
                    double lat1 = Double.parseDouble(postDataModel.getLatitude());
                    double lon1 = Double
                            .parseDouble(postDataModel.getLongitude());

                    Location locT = new Location("");
                    locT.setLatitude(lat1);
                    locT.setLongitude(lon1);
                    postDataModel.setDistanceFromCurLoc(locT);
                }


                if (postObj.has("Fan")) {
                    JSONObject fanObj = postObj.getJSONObject("Fan");
                    if (fanObj.has("MobappFan")) {
                        JSONArray mobppFanArray = fanObj.getJSONArray("MobappFan");
                        // An empty MobappFan list skips this post entirely through continue, so
                        // the post is not added and none of its comments or likes are parsed.
                        if (mobppFanArray.length() == 0) {
                            continue;
                        }
                    }
                    int fanId = fanObj.optInt("id");
                    int fanMobId = postObj.optInt("mobapp_id");
                    // The fan's owner id is the post's mobapp_id, and its created and modified
                    // values are empty.
                    FanDataModel fanDataModel = new FanDataModel(fanId, fanMobId, "", "");

                    fanDataModel.setFirstName(handleNullForString(fanObj.optString("firstName"), null));
                    fanDataModel.setLastName(handleNullForString(fanObj.optString("lastName"), null));
                    fanDataModel.setEmail(handleNullForString(fanObj.optString("email"), null));
                    fanDataModel.setUserPhoto(handleNullForString(fanObj.optString("userPhoto"), null));
                    // A JSON null birthYear falls back to the current time in milliseconds as
                    // text.
                    fanDataModel.setBirthYear(handleNullForString(fanObj.optString("birthYear"), System.currentTimeMillis() + ""));
                    fanDataModel.setGender(handleNullForString(fanObj.optString("gender"), null));
                    fanDataModel.setPostalCode(handleNullForString(fanObj.optString("postalCode"), null));
                    fanDataModel.setDeviceId(fanObj.optString("deviceId"));
                    fanDataModel.setDeviceType(fanObj.optString("deviceType"));
                    fanDataModel.setLatitude(handleNullForString(fanObj.optString("latitude"), "0"));
                    fanDataModel.setLongitude(handleNullForString(fanObj.optString("longitude"), "0"));
                    fanDataModel.setLoginVia(fanObj.optString("loginVia"));
                    fanDataModel.setCountry_id(fanObj.optInt("country_id"));
                    fanDataModel.setAvatar(fanObj.optString("avatar"));

                    postDataModel.setFanDataModel(fanDataModel);
                }

                if (postObj.has("Comment")) {
                    JSONArray commentJsonArray = postObj.getJSONArray("Comment");
                    ArrayList<CommentDataModel> commentDataModelArrayList = new ArrayList<>();
                    for (int j = 0; j < commentJsonArray.length(); j++) {
                        JSONObject commentObj = commentJsonArray.getJSONObject(j);
                        int commentId = commentObj.optInt("id");
                        // Comments, their authors and their likes all take the post's mobapp_id as
                        // owner.
                        int m_commentId = postObj.optInt("mobapp_id");
                        String commentCreated = commentObj.optString("created");
                        String commentModified = commentObj.optString("modified");
                        CommentDataModel commentDataModel = new CommentDataModel(commentId, m_commentId, commentCreated,
                                commentModified);
                        commentDataModel.set_class(commentObj.optString("class"));
                        // foreign_id and fan_id must be numbers or numeric text. Otherwise getLong
                        // throws and ends parsing of this post and all remaining posts.
                        commentDataModel.setForeign_id(commentObj.getLong("foreign_id"));
                        commentDataModel.setFan_id(commentObj.getLong("fan_id"));

                        commentDataModel.setComment(handleNullForString(commentObj.optString("comment"), null));
                        commentDataModel.setImg(handleNullForString(commentObj.optString("img"), null));
                        commentDataModel.setThumbImg(handleNullForString(commentObj.optString("thumbImg"), null));
                        commentDataModel.setVideo_url(handleNullForString(commentObj.optString("video_url"), null));
                        commentDataModel.setLatitude(handleNullForString(commentObj.optString("latitude"), "0"));
                        commentDataModel.setLongitude(handleNullForString(commentObj.optString("longitude"), "0"));
                        commentDataModel.setViews(commentObj.optString("views"));
                        commentDataModel.setStatus(commentObj.optString("status"));
                        commentDataModel.setUserType(commentObj.optInt("userType"));

                        if (commentObj.has("Fan")) {
                            // A malformed comment author is caught here, so the comment is kept
                            // without one.
                            try {
                                JSONObject cfanObj = commentObj.getJSONObject("Fan");

                                int cfanId = cfanObj.optInt("id");
                                int cfanMobId = postObj.optInt("mobapp_id");
                                String fanCreated = cfanObj.optString("created");
                                String fanModified = cfanObj.optString("modified");
                                FanDataModel fanDataModel = new FanDataModel(cfanId, cfanMobId, fanCreated, fanModified);

                                fanDataModel.setFirstName(cfanObj.optString("firstName"));
                                fanDataModel.setLastName(cfanObj.optString("lastName"));
                                fanDataModel.setEmail(cfanObj.optString("email"));
                                fanDataModel.setUserPhoto(cfanObj.optString("userPhoto"));
                                fanDataModel.setBirthYear(cfanObj.optString("birthYear"));
                                fanDataModel.setGender(cfanObj.optString("gender"));
                                fanDataModel.setPostalCode(cfanObj.optString("postalCode"));
                                fanDataModel.setDeviceId(cfanObj.optString("deviceId"));
                                fanDataModel.setDeviceType(cfanObj.optString("deviceType"));
                                fanDataModel.setLatitude(cfanObj.optString("latitude"));
                                fanDataModel.setLongitude(cfanObj.optString("longitude"));
                                fanDataModel.setLoginVia(cfanObj.optString("loginVia"));
                                fanDataModel.setCountry_id(cfanObj.optInt("country_id"));
                                fanDataModel.setAvatar(cfanObj.optString("avatar"));


                                commentDataModel.setFanDataModel(fanDataModel);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }

                        }

                        if (commentObj.has("Like")) {
                            JSONArray likeJsonArray = commentObj.getJSONArray("Like");
                            ArrayList<LikeDataModel> likeDataModelArrayList = new ArrayList<>();
                            // With no stored fan id, the comparison value stays 0, so a like whose
                            // fan_id is 0 counts as the user's own.
                            String FanId = UserController.getInstance(mContext).getFanModel(mContext).getFanId();
                            long fId = 0;
                            if (FanId != null && FanId.length() > 0) {
                                fId = Long.parseLong(FanId);
                            }
                            for (int k = 0; k < likeJsonArray.length(); k++) {
                                JSONObject likeObj = likeJsonArray.getJSONObject(k);
                                int likeId = likeObj.optInt("id");
                                int mLikeId = postObj.optInt("mobapp_id");
                                String likeCreated = likeObj.optString("created");
                                String likeModified = likeObj.optString("modified");
                                LikeDataModel likeDataModel = new LikeDataModel(likeId, mLikeId, likeCreated,
                                        likeModified);
                                likeDataModel.set_class(likeObj.optString("class"));
                                likeDataModel.setForeign_id(likeObj.getLong("foreign_id"));
                                likeDataModel.setFan_id(likeObj.getLong("fan_id"));
                                //check if is like by me
                                if (likeDataModel.getFan_id() == fId) {
                                    commentDataModel.setIsLikeByMe(1);
                                }
                                likeDataModelArrayList.add(likeDataModel);
                            }
                            // The like count is the number of like records in the array; for
                            // example, three entries give 3 regardless of who made them.
                            commentDataModel.setLikeCount(likeDataModelArrayList.size());
                            commentDataModel.setLikeDataModel(likeDataModelArrayList);
                        }

                        commentDataModelArrayList.add(commentDataModel);

                    }
                    // The comment count is likewise the number of parsed comments.
                    postDataModel.setCommentCount(commentDataModelArrayList.size());
                    postDataModel.setCommentDataModel(commentDataModelArrayList);

                }
                if (postObj.has("Like")) {
                    JSONArray likeJsonArray = postObj.getJSONArray("Like");
                    ArrayList<LikeDataModel> likeDataModelArrayList = new ArrayList<>();
                    String FanId = UserController.getInstance(mContext).getFanModel(mContext).getFanId();
                    long fId = 0;
                    if (FanId != null && FanId.length() > 0) {
                        fId = Long.parseLong(FanId);
                    }
                    for (int k = 0; k < likeJsonArray.length(); k++) {
                        JSONObject likeObj = likeJsonArray.getJSONObject(k);
                        int likeId = likeObj.optInt("id");
                        int mLikeId = postObj.optInt("mobapp_id");
                        String designCreated2 = likeObj.optString("created");
                        String commentDesignModified2 = likeObj.optString("modified");
                        LikeDataModel likeDataModel = new LikeDataModel(likeId, mLikeId, designCreated2,
                                commentDesignModified2);
                        likeDataModel.set_class(likeObj.optString("class"));
                        likeDataModel.setForeign_id(likeObj.getLong("foreign_id"));
                        likeDataModel.setFan_id(likeObj.getLong("fan_id"));
                        //check if is like by me
                        if (likeDataModel.getFan_id() == fId) {
                            postDataModel.setIsLikeByMe(1);
                        }
                        likeDataModelArrayList.add(likeDataModel);
                    }
                    postDataModel.setLikeCount(likeDataModelArrayList.size());
                    postDataModel.setLikeDataModel(likeDataModelArrayList);
                }

                postDataArrayList.add(postDataModel);

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return postDataArrayList;
    }

    /**
     * Each element carries an Apptab object and a Tab object, and all ids are kept as text. The
     * first JSONException stops parsing and returns the entries so far.
     */
    public ArrayList<PreviewPushAppsTabData> setPreviewPushAppsTabDatas(JSONArray jsonArray) {
        ArrayList<PreviewPushAppsTabData> previewPushAppsTabDatas = new ArrayList<PreviewPushAppsTabData>();
        try {


            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jBaseObject = jsonArray.getJSONObject(i);
                JSONObject jObject = jBaseObject.getJSONObject("Apptab");
                PreviewPushAppsTabData previewPushAppsTabData = new PreviewPushAppsTabData();

                previewPushAppsTabData.setAppTab_id(jObject.getString("id"));
                previewPushAppsTabData.setTabCustomName(jObject.getString("tabCustomName"));
                previewPushAppsTabData.setAppTab_tab_id(jObject.getString("tab_id"));


                JSONObject jTabObject = jBaseObject.getJSONObject("Tab");


                previewPushAppsTabData.setTab_id(jTabObject.getString("id"));
                previewPushAppsTabData.setTabName(jTabObject.getString("tabName"));
                previewPushAppsTabData.setPageTabName(jTabObject.getString("pageTabName"));
                previewPushAppsTabData.setModelName(jTabObject.getString("modelName"));

                previewPushAppsTabDatas.add(previewPushAppsTabData);


            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return previewPushAppsTabDatas;
    }

    /**
     * Turns each key/value pair into a group with the key as id and the value as name; for
     * example, a key 7 with value VIP gives id 7 and name VIP. Order follows the object's key
     * iteration.
     */
    public ArrayList<PreviewPushGroupsData> setPreviewPushGroupTabDatas(JSONObject jsonObject) {
        ArrayList<PreviewPushGroupsData> previewPushGroupsDatas = new ArrayList<PreviewPushGroupsData>();
        try {

            Iterator<?> keys = jsonObject.keys();

            while (keys.hasNext()) {

                PreviewPushGroupsData previewPushGroupsData = new PreviewPushGroupsData();
                String key1 = (String) keys.next();


                previewPushGroupsData.setId(key1);
                previewPushGroupsData.setName(jsonObject.getString(key1));


                previewPushGroupsDatas.add(previewPushGroupsData);
            }


        } catch (JSONException e) {
            e.printStackTrace();
        }


        return previewPushGroupsDatas;
    }

    /**
     * Uses the same key-to-id and value-to-name mapping as setPreviewPushGroupTabDatas, here for
     * tab records.
     */
    public ArrayList<PreviewPushAppTabDataRecords> setPreviewPushAppTabDataRecords(JSONObject jsonObject) {
        ArrayList<PreviewPushAppTabDataRecords> previewPushAppTabDataRecords = new ArrayList<PreviewPushAppTabDataRecords>();
        try {

            Iterator<?> keys = jsonObject.keys();

            while (keys.hasNext()) {

                PreviewPushAppTabDataRecords appTabDataRecords = new PreviewPushAppTabDataRecords();
                String key1 = (String) keys.next();

                appTabDataRecords.setId(key1);
                appTabDataRecords.setName(jsonObject.getString(key1));


                previewPushAppTabDataRecords.add(appTabDataRecords);
            }


        } catch (JSONException e) {
            e.printStackTrace();
        }


        return previewPushAppTabDataRecords;
    }

    /**
     * Reads the Reward array from the object that setAppTabData builds for spend loyalty. A
     * missing Reward key leaves the empty array, so the result is an empty list. Each reward needs
     * id, title, description, image and redemption_points, and a missing one ends the loop.
     */
    public ArrayList<SpendLoyaltyGetRedeemsModel> setRewardsData(JSONObject rewardsJsonObj) {

        ArrayList<SpendLoyaltyGetRedeemsModel> spendLoyaltyGetRedeemsModels = new ArrayList<SpendLoyaltyGetRedeemsModel>();

        JSONArray jsonArray = new JSONArray();

        try {
            // The value is turned into text and parsed again, so a Reward holding something other
            // than an array throws and is caught here.
            jsonArray = new JSONArray(rewardsJsonObj.get("Reward").toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        try {

            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jsonObject = jsonArray.getJSONObject(i);
                SpendLoyaltyGetRedeemsModel dataModel = new SpendLoyaltyGetRedeemsModel();
                dataModel.setId(jsonObject.getString("id"));
                dataModel.setTitle(jsonObject.getString("title"));
                dataModel.setDescription(jsonObject.getString("description"));
                dataModel.setImage(jsonObject.getString("image"));
                dataModel.setRedemption_points(jsonObject.getString("redemption_points"));
                // redemption_via defaults to the point-based constant, and the other optional
                // texts default to empty.
                dataModel.setRedemptionVia(jsonObject.optInt("redemption_via", SpendLoyaltyGetRedeemsModel.REDEMPTION_VIA_POINT));
                dataModel.setRewardType(jsonObject.optString("reward_type", ""));
                dataModel.setPrefix(jsonObject.optString("prefix", ""));
                dataModel.setQuantity(jsonObject.optString("quantity", ""));
                dataModel.setUnit(jsonObject.optString("unit", ""));

                // items belonging to this reward
                ArrayList<RewardItem> listOfRewardItems = new ArrayList<>();
                JSONArray rewardItemsArray = jsonObject.optJSONArray("RewardItems");
                // A missing RewardItems array gives an empty item list, because the null check
                // sits in the loop condition.
                for (int j = 0; rewardItemsArray != null && j < rewardItemsArray.length(); j++) {
                    JSONObject rewardItemObject = rewardItemsArray.getJSONObject(j);
                    RewardItem item = new RewardItem();
                    item.setMobappId(rewardItemObject.optString("mobapp_id", ""));
                    item.setApptabId(rewardItemObject.optString("apptab_id", ""));
                    item.setCatalogId(rewardItemObject.optString("catalog_id", ""));
                    item.setItemId(rewardItemObject.optString("item_id", ""));
                    // Missing reward and location ids become -1.
                    item.setRewardId(rewardItemObject.optInt("reward_id", -1));
                    item.setLocationId(rewardItemObject.optInt("location_id", -1));
                    listOfRewardItems.add(item);
                }
                dataModel.setRewardItems(listOfRewardItems);
                spendLoyaltyGetRedeemsModels.add(dataModel);

            }
        } catch (JSONException e) {
            e.printStackTrace();
        }


        return spendLoyaltyGetRedeemsModels;
    }


    /**
     * Reads Settings.Labels and maps each label object through Gson into WalletSectionsDataModel.
     * A missing Settings or Labels gives an empty list.
     */
    public ArrayList<WalletSectionsDataModel> getWalletLabels(JSONObject rewardsJsonObj) {

        ArrayList<WalletSectionsDataModel> walletLabelsList = new ArrayList<WalletSectionsDataModel>();

        JSONArray jsonArray = new JSONArray();

        try {
            JSONObject jsonObject = new JSONObject(rewardsJsonObj.get("Settings").toString());
            jsonArray = jsonObject.getJSONArray("Labels");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        try {

            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jsonObject = jsonArray.getJSONObject(i);
                WalletSectionsDataModel dataModel = new Gson().fromJson(jsonObject.toString(), WalletSectionsDataModel.class);
                Log.i(TAG, "getWalletLabels: label " + i + dataModel.getLabel());
                walletLabelsList.add(dataModel);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }


        return walletLabelsList;
    }


    /**
     * Each entry needs id and name: a null id becomes -1 and a null name becomes empty. A null
     * array throws inside the try, so an empty list is returned.
     */
    public ArrayList<LocationsInProfileDataModel> setLocationsInLoginData(JSONArray jsonArray) {

        ArrayList<LocationsInProfileDataModel> locationsInProfileDataModelList = new ArrayList<LocationsInProfileDataModel>();

        try {
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject object = jsonArray.getJSONObject(i);
                LocationsInProfileDataModel locationsInProfileDataModel = new LocationsInProfileDataModel();

                locationsInProfileDataModel.setId(handleNullForString(object.getString("id"), "-1"));
                locationsInProfileDataModel.setName(handleNullForString(object.getString("name"), ""));

                locationsInProfileDataModelList.add(locationsInProfileDataModel);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return locationsInProfileDataModelList;
    }

    /**
     * Same mapping for interests, with an explicit null check that returns the empty list
     * directly.
     */
    public ArrayList<InterestsInProfileDataModel> setInterestsInLoginData(JSONArray jsonArray) {

        ArrayList<InterestsInProfileDataModel> interestsInProfileDataModelList = new ArrayList<InterestsInProfileDataModel>();

        if (jsonArray == null) {
            return interestsInProfileDataModelList;
        }

        try {
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject object = jsonArray.getJSONObject(i);
                InterestsInProfileDataModel interestsInProfileDataModel = new InterestsInProfileDataModel();

                interestsInProfileDataModel.setId(handleNullForString(object.getString("id"), "-1"));
                interestsInProfileDataModel.setName(handleNullForString(object.getString("name"), ""));

                interestsInProfileDataModelList.add(interestsInProfileDataModel);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return interestsInProfileDataModelList;
    }

    /**
     * Returns the fallback for null or for the text null in any case, and otherwise parses the
     * text; non-numeric text throws NumberFormatException to the caller. For example, the text
     * null with -1 gives 0, and 12 with -1 gives 12.
     */
    public int handleNullForInt(String id, int responseIfNull) {
        // a fallback of -1 is answered with 0
        if (responseIfNull == -1) {
            responseIfNull = 0;
        }

        if (id == null || id.equalsIgnoreCase("null")) {
            return responseIfNull;
        }

        return Integer.parseInt(id);
    }

    /**
     * org.json returns the text null for a JSON null, so that text, in any case, counts as
     * missing, and a null fallback becomes empty. For example, NULL with fallback 0 gives 0, abc
     * with a null fallback gives abc, and an empty string is returned as is.
     */
    public String handleNullForString(String id, String reponseIfNull) {
        if (reponseIfNull == null) {
            reponseIfNull = "";
        }

        if (id == null || id.equalsIgnoreCase("null")) {
            return reponseIfNull;
        }

        return id;
    }

    public long handleNullForLong(String id) {
        // the value is not parsed; always 0
        return 0L;
    }

    /**
     * Returns the fallback for null or the text null, and otherwise uses Boolean.parseBoolean,
     * which is true only for true in any case, so 1 gives false.
     */
    public boolean handleNullForBoolean(String id, boolean reponseIfNull) {

        if (id == null || id.equalsIgnoreCase("null")) {
            return reponseIfNull;
        }

        return Boolean.parseBoolean(id);
    }


    /**
     * Parses the home image array through the application's parser and asks Glide to preload each
     * image URL with DiskCacheStrategy.ALL, which keeps both original and transformed data on
     * disk. preload loads without a view, so later displays of these images can come from the
     * cache.
     */
    public void cacheHomeImages(JSONArray jsonArray, Context mContext) {

        ArrayList<HomeImageDataModel> homeImageDataList = ((MyGalneVelApplication) mContext.getApplicationContext()).getParser()
                .setHomeImageData(jsonArray);

        for (int k = 0; k < homeImageDataList.size(); k++) {
            Glide.with(mContext)
                    .load(homeImageDataList.get(k).getImage())
                    .apply(new RequestOptions().diskCacheStrategy(DiskCacheStrategy.ALL))
                    .preload();
        }

    }

    /**
     * commit writes synchronously on the calling thread, so the value is on disk when this
     * returns; its success result is ignored.
     */
    public void setSharePreferanceData(SharedPreferences.Editor editor, String key, String value) {
        editor.putString(key, value);
        editor.commit();
    }

}
