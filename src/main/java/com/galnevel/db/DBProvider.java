/*
 * Keeps the app's local data in one SQLite file, galnevel.db, reached through a single shared
 * DBProvider whose five inner managers handle tab sections and catalogs, menu favourites, loyalty
 * punches, photo pages and bio content. setApplicationContext has to run before the first
 * getDatabaseHandle, because the constructor hands the stored application to the open helper. open
 * has to run before a manager touches the database field, which stays null until then. All
 * managers share that one field, and most of their queries add an app_id filter read from the
 * application's current app id at call time. Catalog payloads can also go to serialized files in
 * the Facebook SDK cache directory, with the table row then keeping only the version.
 */
package com.galnevel.db;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;

import com.facebook.FacebookSdk;
import com.galnevel.client.MyGalneVelApplication;
import com.galnevel.core.util.Log;
import com.galnevel.datamodel.entities.HomeTabData;
import com.galnevel.datamodel.entities.MultyBioDataModel;
import com.galnevel.utilities.AppConstants;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * This class provides how the table will be created and deleted and upgraded when there is a change in database version.
 * This class acts as a database connector.
 */

public class DBProvider extends DBConstants {
  private static final String TAG = "DBProvider";

  /**
   * Shared by every inner manager; it is null until open() runs, and after closeDB() it stays
   * closed until open() is called again.
   */
  private SQLiteDatabase database;
  private DBHelper dbHelper;
  /**
   * Static so that setApplicationContext can store it before the singleton exists; the
   * constructor, onUpgrade and every app_id filter read it.
   */
  private static MyGalneVelApplication app;
  /**
   * The single provider instance, created by the first getDatabaseHandle call and returned by
   * every later one.
   */
  private static DBProvider dbProvider = null;
  /**
   * Each manager below is created on first request by its getter and then reused for the life of
   * this provider.
   */
  private SectionsTableManager sectionsTableManager;
  private MenuTableManager menuTableManager;
  private LoyaltyTableManager loyaltyTableManager;
  private PhotosSectionTable photosSectionTable;
  private MBioTableManager mBioTableManager;

  /**
   * Private so that getDatabaseHandle is the only way in; it reads the static app, so
   * setApplicationContext must have run first.
   */
  private DBProvider() {
    dbHelper = new DBHelper(app);
  }

  /**
   * Must be called before the first getDatabaseHandle. A later call changes the application used
   * for app ids and file paths, but not the one already given to the helper, which is built once.
   */
  public static void setApplicationContext(MyGalneVelApplication context) {
    app = context;
  }

  /**
   * Splits a comma-separated list and trims each part, so "4, 7 ,9" becomes ["4","7","9"].
   * String.split drops trailing empty parts, so "4,7," gives two entries. The parts are bound as
   * separate query arguments.
   */
  private static String[] splitList(String list) {
    String[] parts = list.split(",");
    for (int i = 0; i < parts.length; i++) {
      parts[i] = parts[i].trim();
    }
    return parts;
  }

  /**
   * Builds one ? per bound value, joined by commas: 3 gives "?,?,?" and 0 gives an empty string.
   * It pairs with splitList so that each IN list has as many placeholders as arguments.
   */
  private static String placeholders(int count) {
    StringBuilder builder = new StringBuilder();
    for (int i = 0; i < count; i++) {
      if (i > 0)
        builder.append(",");
      builder.append("?");
    }
    return builder.toString();
  }

  public static DBProvider getDatabaseHandle() {
    if (dbProvider == null) {
      new DBConstants();
      dbProvider = new DBProvider();
    }
    return dbProvider;
  }

  /**
   * getWritableDatabase makes the helper run onCreate when galnevel.db is first created, or
   * onUpgrade when the stored version is below DATABASE_VERSION. It throws SQLException if the
   * file cannot be opened. Most manager methods assume this has already run; setCatalogData and
   * truncateCatalogTable call it themselves when needed.
   */
  public void open() throws SQLException {
    database = dbHelper.getWritableDatabase();
  }

  /**
   * Closes the connection and then the helper; the checks let repeated calls pass over an already
   * closed or absent object. A later open() gets a fresh connection through the same helper.
   */
  public void closeDB() {
    if (database != null && database.isOpen())
      database.close();

    if (dbHelper != null)
      dbHelper.close();
  }

  /**
   * SQLiteOpenHelper calls onCreate on first use of galnevel.db and onUpgrade when
   * DATABASE_VERSION is raised.
   */
  private class DBHelper extends SQLiteOpenHelper {

    public DBHelper(Context context) {
      // The version constant inherited from DBConstants decides whether onCreate or onUpgrade runs
      // when the file is first opened for writing.
      super(context, "galnevel.db", null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {

      // Creates ten tables on a fresh file. table_sections keys on _id alone, so a given _id can
      // be stored only once across all app ids.
      db.execSQL("create table if not exists table_sections(_id integer primary key, feature_id integer, tab_custom_name text , sort_order integer , tab_logo_selected_image text , tab_logo_unselected_image text , tab_shown text , bg_image text, app_id integer);");
      db.execSQL("create table if not exists table_global_styles(_id integer primary key autoincrement, theme_id text UNIQUE , bottom_bar_bg_panel_img text , bottom_bar_title_font_size text , bottom_bar_title_font_color text , bottom_bar_title_font_name text , top_bar_backbtn_sel_img text , top_bar_backbtn_unsel_img text , top_bar_backbtn_pressed_img text , top_bar_bg_panel_img text , top_bar_app_logo_img text , top_bar_title_font_size text , top_bar_title_font_color text , top_bar_title_font_name text , default_font text , default_color text, app_id integer);");
      db.execSQL("create table if not exists photos_section(app_id integer, _id integer, data text , sort_order integer);");
      db.execSQL("create table if not exists stripe_tokens(tokens text, card_type text, card_name text, cards_last_four_nums text, app_id text);");
      db.execSQL("create table if not exists MENUS_SECTION (MENU_API_RESPONSE TEXT, app_id integer);");
      db.execSQL("create table if not exists MENUS_DELIVERY_ADDRESSES (TITLE TEXT PRIMARY KEY NOT NULL, NAME TEXT, address_id TEXT, COUNTRY_CODE TEXT, PHONE TEXT, EMAIL TEXT, CITY TEXT, ADDRESS_LINE_1 TEXT, ADDRESS_LINE_2 TEXT, LATTITUDE TEXT, LONGITUDE TEXT, ispickup TEXT, app_id integer);");
      db.execSQL("create table if not exists TABLE_MENUS_FAVORITES_SEARCHES (ID INTEGER PRIMARY KEY AUTOINCREMENT, ITEM_ID TEXT, CATALOG_ID TEXT, app_id integer);");
      db.execSQL("create table if not exists CATALOG (CATALOG_APPTAB_ID INTEGER, CATALOG_VERSION INTEGER, CATALOG_ID INTEGER, LOCATION_ID INTEGER, CATALOG_DATA TEXT, app_id integer);");
      db.execSQL("create table if not exists LOYALTIES (ID_PK INTEGER PRIMARY_KEY UNIQUE, APP_ID INTEGER, NAME_OF_CARD TEXT, PROMO_TEXT TEXT, SECRET_CODE TEXT, SECRET_REMEPTION_CODE TEXT, NO_OF_PUNCHES INTEGER, GIFT_MESSAGE TEXT, VALID_FROM TEXT, VALID_THROUGH TEXT, CREATION_DATE TEXT, MODIFICATION_DATE TEXT, IS_EXPIRED INTEGER, USED_PUNCHES INTEGER, IS_REDEEMED INTEGER);");
      // Runs without IF NOT EXISTS, which works here because onCreate only runs on a database file
      // that has no tables yet.
      db.execSQL("create table mbio_content(id integer primary key, mbio_version INTEGER, content text );");

    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
      // Drops and recreates the cached tables, so every version bump discards their contents; no
      // rows are migrated.
      Log.w(DBHelper.class.getName(), "Upgrading database from version " + oldVersion + " to " + newVersion + ", which will destroy all old dataHelper");

      // LOYALTIES does not appear anywhere in this method, so it is neither dropped nor recreated.
      // Its rows outlive an upgrade, and a file that lacked the table still lacks it afterwards.
      db.execSQL("DROP TABLE IF EXISTS table_sections");
      db.execSQL("DROP TABLE IF EXISTS table_global_styles");
      db.execSQL("DROP TABLE IF EXISTS table_about");
      db.execSQL("DROP TABLE IF EXISTS table_contacts");
      db.execSQL("DROP TABLE IF EXISTS table_events");
      db.execSQL("DROP TABLE IF EXISTS table_eventstheme");
      db.execSQL("DROP TABLE IF EXISTS table_news");
      db.execSQL("DROP TABLE IF EXISTS table_newstheme");
      db.execSQL("DROP TABLE IF EXISTS MENUS_SECTION;");
      db.execSQL("DROP TABLE IF EXISTS MENUS_DELIVERY_ADDRESSES;");
      db.execSQL("DROP TABLE IF EXISTS TABLE_MENUS_FAVORITES_SEARCHES;");
      db.execSQL("DROP TABLE IF EXISTS CATALOG");
      db.execSQL("DROP TABLE IF EXISTS mbio_content");

      // photos_section is dropped only when the old version is above 9, and stripe_tokens only
      // when it is above 10. Coming from version 9, both survive and the IF NOT EXISTS creates
      // below keep their rows; coming from 11, both are emptied.
      if (oldVersion > 9) {
        db.execSQL("DROP TABLE IF EXISTS photos_section");
      }

      if (oldVersion > 10) {
        db.execSQL("DROP TABLE IF EXISTS stripe_tokens");
      }


      db.execSQL("create table if not exists table_sections(_id integer primary key, feature_id integer, tab_custom_name text , sort_order integer , tab_logo_selected_image text , tab_logo_unselected_image text , tab_shown text , bg_image text, app_id integer);");
      db.execSQL("create table if not exists table_global_styles(_id integer primary key autoincrement, theme_id text UNIQUE , bottom_bar_bg_panel_img text , bottom_bar_title_font_size text , bottom_bar_title_font_color text , bottom_bar_title_font_name text , top_bar_backbtn_sel_img text , top_bar_backbtn_unsel_img text , top_bar_backbtn_pressed_img text , top_bar_bg_panel_img text , top_bar_app_logo_img text , top_bar_title_font_size text , top_bar_title_font_color text , top_bar_title_font_name text , default_font text , default_color text, app_id integer);");
      db.execSQL("create table if not exists MENUS_SECTION (MENU_API_RESPONSE TEXT, app_id integer);");
      db.execSQL("create table if not exists MENUS_DELIVERY_ADDRESSES (TITLE TEXT PRIMARY KEY NOT NULL, NAME TEXT, address_id TEXT, COUNTRY_CODE TEXT, PHONE TEXT, EMAIL TEXT, CITY TEXT, ADDRESS_LINE_1 TEXT, ADDRESS_LINE_2 TEXT, LATTITUDE TEXT, LONGITUDE TEXT, ispickup TEXT, app_id integer);");
      db.execSQL("create table if not exists TABLE_MENUS_FAVORITES_SEARCHES (ID INTEGER PRIMARY KEY AUTOINCREMENT, ITEM_ID TEXT, CATALOG_ID TEXT, app_id integer);");
      db.execSQL("create table if not exists CATALOG (CATALOG_APPTAB_ID INTEGER, CATALOG_VERSION INTEGER, CATALOG_ID INTEGER, LOCATION_ID INTEGER, CATALOG_DATA TEXT, app_id integer);");
      db.execSQL("create table if not exists photos_section(app_id integer, _id integer, data text , sort_order integer);");
      db.execSQL("create table if not exists stripe_tokens(tokens text, card_type text, card_name text, cards_last_four_nums text, app_id text);");
      // This create cannot meet an existing table, because mbio_content was dropped
      // unconditionally above.
      db.execSQL("create table mbio_content(id integer primary key, mbio_version INTEGER, content text );");


      // Deletes a GALNEVEL_APP_DATA shared-preferences file and a file of that name in the
      // databases folder, so data kept outside galnevel.db is reset on upgrade as well. Both paths
      // are built from the package name under /data/data, and a missing file is skipped.
      File shard_path = new File("/data/data/" + app.getPackageName()
              + "/shared_prefs/GALNEVEL_APP_DATA.xml");
      if (shard_path.exists())
        shard_path.delete();
      File db_path = new File("/data/data/" + app.getPackageName()
              + "/databases/GALNEVEL_APP_DATA");
      if (db_path.exists())
        db_path.delete();
    }
  }

  /**
   * Managers are inner classes, so they read this provider's database field at call time and see a
   * connection reopened after closeDB.
   */
  public MenuTableManager getMenuTableManager() {
    if (menuTableManager == null)
      menuTableManager = new MenuTableManager();

    return menuTableManager;
  }

  public SectionsTableManager getSectionsTableManager() {
    if (sectionsTableManager == null)
      sectionsTableManager = new SectionsTableManager();

    return sectionsTableManager;
  }

  public LoyaltyTableManager getLoyaltyTableManager() {
    if (loyaltyTableManager == null)
      loyaltyTableManager = new LoyaltyTableManager();

    return loyaltyTableManager;
  }

  public PhotosSectionTable getPhotosSectionTableManager() {
    if (photosSectionTable == null)
      photosSectionTable = new PhotosSectionTable();

    return photosSectionTable;
  }

  public MBioTableManager getMBioContentTableManager() {
    if (mBioTableManager == null)
      mBioTableManager = new MBioTableManager();

    return mBioTableManager;
  }

  /**
   * Stores favourite item ids per catalog in TABLE_MENUS_FAVORITES_SEARCHES.
   */
  public class MenuTableManager {

    /**
     * Synchronized on this manager. insertOrThrow raises an exception on failure instead of
     * returning -1, so a failed insert ends in the catch and the method returns 0; otherwise it
     * returns the new row id.
     */
    private synchronized long insertIntoTable(String tableName, ContentValues cvs) {
      long insertRow = 0;
      try {
        insertRow = database.insertOrThrow(tableName, null, cvs);
      } catch (Exception e) {
        e.printStackTrace();
      }
      if (insertRow == -1)
        Log.e(" Failed MTK", "Failed insert table " + tableName + " \n" + cvs);
      else
        Log.e(" Success MTK", "Success insert table " + tableName + " \n" + cvs);
      return insertRow;
    }

    /**
     * Adds the item/catalog pair only when no row with that pair exists yet, so repeated calls
     * insert it once. The lookup does not filter on app_id, while the new row is stamped with the
     * current app id.
     */
    public void insertItemID(Activity activity, String itemID, String catalogID) {
      String query = "select ITEM_ID from TABLE_MENUS_FAVORITES_SEARCHES where " +
              "ITEM_ID" + "=?" + " and "
              + "CATALOG_ID" + "=?";
      Cursor cursor = database.rawQuery(query, new String[]{itemID, catalogID});
      if (cursor != null) {
        if (!cursor.moveToFirst()) {
          ContentValues values = new ContentValues();
          values.put("ITEM_ID", itemID);
          values.put("CATALOG_ID", catalogID);
          values.put("app_id", app.getAppId());

          insertIntoTable("TABLE_MENUS_FAVORITES_SEARCHES", values);
        }
        cursor.close();
      }
    }

    /**
     * Returns ITEM_ID values for the catalog under the current app id, newest first. ID
     * autoincrements, so ordering by ID descending puts the last inserted pair at index 0. Column
     * index 1 is ITEM_ID because the table's columns are ID, ITEM_ID, CATALOG_ID and app_id, in
     * that order.
     */
    public ArrayList<String> getItemIDs(String catalogID) {
      ArrayList<String> itemIDsList = new ArrayList<>();
      String queryNew = "select * from TABLE_MENUS_FAVORITES_SEARCHES WHERE "
              + "CATALOG_ID" + "=?" + " and app_id=" + app.getAppId() + " order by ID desc";
      Cursor cursor = database.rawQuery(queryNew, new String[]{catalogID});
      if (cursor != null) {
        while (cursor.moveToNext()) {
          itemIDsList.add(cursor.getString(1));
        }
        cursor.close();
      }
      return itemIDsList;
    }

    /**
     * Returns true when at least one matching row for the current app id was removed; a pair that
     * was never saved gives false.
     */
    public boolean deleteItemID(String selectedItemID, String catalogID) {

      return database.delete("TABLE_MENUS_FAVORITES_SEARCHES", "ITEM_ID=?"
              + " AND CATALOG_ID=?"
              + " and app_id=" + app.getAppId(), new String[]{selectedItemID, catalogID}) >= 1;
    }
  }

  /**
   * Reads and writes table_sections, the per-app list of tabs, as well as the CATALOG table and
   * its cache files. Most lookups add app_id equal to the application's current app id.
   */
  public class SectionsTableManager {

    /**
     * Counts rows with this _id under the current app id. An empty cursor gives false. Any
     * exception is printed and also gives false, so callers cannot tell a failure from a missing
     * row.
     */
    public boolean isSectionExist(String sectionID) {
      Cursor cursor;
      boolean isSectionExist = false;
      try {
        cursor = database.query("table_sections", null, "_id=? and app_id=" + app.getAppId(), new String[]{sectionID}, null, null, null);
        if (cursor != null) {
          try {
            cursor.moveToFirst();
          } catch (IllegalStateException e) {
            e.printStackTrace();
          }
          isSectionExist = cursor.getCount() > 0;
          cursor.close();
        }
      } catch (Exception e) {
        isSectionExist = false;
        e.printStackTrace();
      }
      return isSectionExist;
    }


    /**
     * Same shape as isSectionExist but matches on feature_id, so several tabs sharing one feature
     * id still give true.
     */
    public boolean isFeatureExist(String feature_id) {
      Cursor cursor;
      boolean isFeatureExist = false;
      try {
        cursor = database.query("table_sections", null, "feature_id=? and app_id=" + app.getAppId(), new String[]{feature_id}, null, null, null);
        if (cursor != null) {
          try {
            cursor.moveToFirst();
          } catch (IllegalStateException e) {
            e.printStackTrace();
          }
          isFeatureExist = cursor.getCount() > 0;
          cursor.close();
        }
      } catch (Exception e) {
        isFeatureExist = false;
        e.printStackTrace();
      }
      return isFeatureExist;
    }

    /**
     * Changes only the unselected tab logo, and only when the section already exists for the
     * current app id; a missing section is left alone.
     */
    public void updateSectionDataByID(String id, String logo) {
      if (isSectionExist(id)) {
        ContentValues values = new ContentValues();
        values.put("tab_logo_unselected_image", logo);
        database.update("table_sections", values, "_id=? and app_id="
                + app.getAppId(), new String[]{id});
        Log.v("####id", logo);
        Log.e("####id", logo);
        Log.d("####id", logo);
      }
    }

    /**
     * Upserts a tab. An _id that already exists for the current app id goes through updateSection,
     * which leaves app_id untouched; otherwise a row is inserted with app_id taken from appTabID,
     * not from the application. Integer.parseInt throws NumberFormatException for a non-numeric
     * id. Because _id is the table's primary key, inserting an _id already stored under another
     * app id conflicts, and insert signals that by returning -1.
     */
    public void insertSection(String id, String feature_id, String tab_custom_name, String sort_order,
                              String selected_image, String unselected_image, String bg_image,
                              String appTabID, String tab_shown) {
      if (isSectionExist(id)) {
        updateSection(id, feature_id, tab_custom_name, sort_order, selected_image, unselected_image, bg_image, tab_shown);
      } else {
        ContentValues values = new ContentValues();
        values.put("_id", Integer.parseInt(id));
        values.put("feature_id", feature_id);
        values.put("tab_custom_name", tab_custom_name);
        values.put("sort_order", sort_order);
        values.put("tab_logo_selected_image", selected_image);
        values.put("tab_logo_unselected_image", unselected_image);
        values.put("bg_image", bg_image);
        values.put("app_id", appTabID);
        values.put("tab_shown", tab_shown);


        Log.e("Inserted UrbarData", "_id=" + id + ", feature_id=" + feature_id + ", tab_custom_name=" + tab_custom_name +
                ", sort_order=" + sort_order + ", tab_logo_selected_image=" + selected_image +
                ", tab_logo_unselected_image=" + unselected_image + ", bg_image=" + bg_image + ", app_id="
                + appTabID + ", tab_shown=" + tab_shown);

        database.insert("table_sections", null, values);
      }
    }

    /**
     * Rewrites every tab field except app_id in the row with this _id under the current app id;
     * the _id is written back unchanged. Returns true when a row changed.
     */
    public boolean updateSection(String id, String feature_id, String tab_custom_name, String sort_order,
                                 String selected_image, String unselected_image, String bg_image, String tab_shown) {
      ContentValues values = new ContentValues();
      values.put("_id", id);
      values.put("feature_id", feature_id);
      values.put("tab_custom_name", tab_custom_name);
      values.put("sort_order", sort_order);
      values.put("tab_logo_selected_image", selected_image);
      values.put("tab_logo_unselected_image", unselected_image);
      values.put("bg_image", bg_image);
      values.put("tab_shown", tab_shown);
      return database.update("table_sections", values, "_id=? and app_id=" + app.getAppId(), new String[]{id}) > 0;
    }

    /**
     * Returns the first tab with this feature id for the current app id, or null when none matches
     * or reading fails. The unselected logo is not copied into the result.
     */
    public HomeTabData getSection(String featureID) {

      Cursor cursor = database.query("table_sections", null, "feature_id=? and app_id=" + app.getAppId(), new String[]{featureID}, null, null, null);
      if (cursor != null) {
        try {
          if (cursor.moveToFirst()) {
            HomeTabData tabData = new HomeTabData();
            tabData.set_id(cursor.getString(cursor.getColumnIndex("_id")));
            tabData.setFeature_id(cursor.getString(cursor.getColumnIndex("feature_id")));
            tabData.setTab_custom_name(cursor.getString(cursor.getColumnIndex("tab_custom_name")));
            tabData.setSort_order(cursor.getString(cursor.getColumnIndex("sort_order")));
            tabData.setTab_logo_selected_image(cursor.getString(cursor.getColumnIndex("tab_logo_selected_image")));
            tabData.setBg_image(cursor.getString(cursor.getColumnIndex("bg_image")));
            tabData.setShow_section(cursor.getString(cursor.getColumnIndex("tab_shown")));
            cursor.close();
            return tabData;
          }
          cursor.close();
        } catch (Exception e) {
          e.printStackTrace();
          cursor.close();
        }
      }
      return null;
    }

    /**
     * Looks up by _id and maps the same fields as getSection, tab_shown included.
     */
    public HomeTabData getSectionByAppTabId(String appTabId) {

      Cursor cursor = database.query("table_sections", null, "_id=? and app_id=" + app.getAppId(), new String[]{appTabId}, null, null, null);
      if (cursor != null) {
        try {
          if (cursor.moveToFirst()) {
            HomeTabData tabData = new HomeTabData();
            tabData.set_id(cursor.getString(cursor.getColumnIndex("_id")));
            tabData.setFeature_id(cursor.getString(cursor.getColumnIndex("feature_id")));
            tabData.setTab_custom_name(cursor.getString(cursor.getColumnIndex("tab_custom_name")));
            tabData.setSort_order(cursor.getString(cursor.getColumnIndex("sort_order")));
            tabData.setTab_logo_selected_image(cursor.getString(cursor.getColumnIndex("tab_logo_selected_image")));
            tabData.setBg_image(cursor.getString(cursor.getColumnIndex("bg_image")));
            tabData.setShow_section(cursor.getString(cursor.getColumnIndex("tab_shown")));
            cursor.close();
            return tabData;
          }
          cursor.close();
        } catch (Exception e) {
          e.printStackTrace();
          cursor.close();
        }
      }
      return null;
    }

    /**
     * Also looks up by _id, but unlike getSectionByAppTabId it leaves show_section unset.
     */
    public HomeTabData getSectionByID(String id) {

      Cursor cursor = database.query("table_sections", null, "_id=? and app_id=" + app.getAppId(), new String[]{id}, null, null, null);
      if (cursor != null) {
        try {
          if (cursor.moveToFirst()) {
            HomeTabData tabData = new HomeTabData();
            tabData.set_id(cursor.getString(cursor.getColumnIndex("_id")));
            tabData.setFeature_id(cursor.getString(cursor.getColumnIndex("feature_id")));
            tabData.setTab_custom_name(cursor.getString(cursor.getColumnIndex("tab_custom_name")));
            tabData.setSort_order(cursor.getString(cursor.getColumnIndex("sort_order")));
            tabData.setTab_logo_selected_image(cursor.getString(cursor.getColumnIndex("tab_logo_selected_image")));
            tabData.setBg_image(cursor.getString(cursor.getColumnIndex("bg_image")));
            cursor.close();
            return tabData;
          }
          cursor.close();
        } catch (Exception e) {
          cursor.close();
          e.printStackTrace();
        }
      }
      return null;
    }

    /**
     * Returns shown tabs for the current app in sort_order, skipping feature ids 1000 and 1001.
     * tab_shown is a text column, and SQLite applies text affinity to the literal 1, so rows
     * stored as "1" match. sort_order has integer affinity, so values saved as "2" and "10" sort
     * numerically, with 2 first. If the query throws, cursor stays null and the method returns
     * null rather than an empty list.
     */
    public ArrayList<HomeTabData> getSectionsMore() {
      Cursor cursor = null;
      try {
        cursor =
                database.query("table_sections", new String[]{"_id", "feature_id", "tab_custom_name",
                        "bg_image", "sort_order", "tab_logo_selected_image", "tab_shown"}, "feature_id!=1000"
                        + " and feature_id!=1001"
                        + " and tab_shown==1"
                        + " and app_id=" + app.getAppId(), null, null, null, "sort_order");
      } catch (Exception e) {
        e.printStackTrace();
      }

      if (cursor != null) {
        ArrayList<HomeTabData> sectionsList = new ArrayList<HomeTabData>();
        while (cursor.moveToNext()) {
          HomeTabData tabData = new HomeTabData();
          tabData.set_id(cursor.getString(cursor.getColumnIndex("_id")));
          tabData.setFeature_id(cursor.getString(cursor.getColumnIndex("feature_id")));
          tabData.setTab_custom_name(cursor.getString(cursor.getColumnIndex("tab_custom_name")));
          tabData.setSort_order(cursor.getString(cursor.getColumnIndex("sort_order")));
          tabData.setTab_logo_selected_image(cursor.getString(cursor.getColumnIndex("tab_logo_selected_image")));
          tabData.setBg_image(cursor.getString(cursor.getColumnIndex("bg_image")));
          tabData.setShow_section(cursor.getString(cursor.getColumnIndex("tab_shown")));
          Log.v("pos", tabData.getFeature_id() + "**********");
          sectionsList.add(tabData);
          Log.e("Success", tabData.getTab_custom_name());
        }
        cursor.close();
        return sectionsList;
      }
      return null;
    }

    /**
     * Returns every tab of the current app in sort_order, whatever its feature id or tab_shown
     * value; the result is null only when the query throws.
     */
    public ArrayList<HomeTabData> getAppTabDataWithoutAnyFilter() {
      Cursor cursor = null;
      try {
        cursor =
                database.query("table_sections", new String[]{"_id", "feature_id", "tab_custom_name",
                        "bg_image", "sort_order", "tab_logo_selected_image", "tab_shown"}, "app_id=" + app.getAppId(), null, null, null, "sort_order");
      } catch (Exception e) {
        e.printStackTrace();
      }

      if (cursor != null) {
        ArrayList<HomeTabData> sectionsList = new ArrayList<HomeTabData>();
        while (cursor.moveToNext()) {
          HomeTabData tabData = new HomeTabData();
          tabData.set_id(cursor.getString(cursor.getColumnIndex("_id")));
          tabData.setFeature_id(cursor.getString(cursor.getColumnIndex("feature_id")));
          tabData.setTab_custom_name(cursor.getString(cursor.getColumnIndex("tab_custom_name")));
          tabData.setSort_order(cursor.getString(cursor.getColumnIndex("sort_order")));
          tabData.setTab_logo_selected_image(cursor.getString(cursor.getColumnIndex("tab_logo_selected_image")));
          tabData.setBg_image(cursor.getString(cursor.getColumnIndex("bg_image")));
          tabData.setShow_section(cursor.getString(cursor.getColumnIndex("tab_shown")));
          Log.v("pos", tabData.getFeature_id() + "**********");
          sectionsList.add(tabData);
          Log.e("Success", tabData.getTab_custom_name());
        }
        cursor.close();
        return sectionsList;
      }
      return null;
    }

    /**
     * Returns all tabs of the current app except feature 1001, in sort_order. On an empty result
     * moveToFirst leaves the cursor after the last row, so the loop is skipped and an empty list
     * comes back. tab_shown is not copied.
     */
    public ArrayList<HomeTabData> getSectionsWithMore() {
      Cursor cursor = database.query("table_sections", null, "app_id=" + app.getAppId() + " and feature_id!=1001", null, null, null, "sort_order");
      if (cursor != null) {
        try {
          cursor.moveToFirst();
        } catch (IllegalStateException e) {
          e.printStackTrace();
          return null;
        }

        ArrayList<HomeTabData> homeTabDataList = new ArrayList<HomeTabData>();
        while (!cursor.isAfterLast()) {
          HomeTabData tabData = new HomeTabData();
          tabData.set_id(cursor.getString(cursor.getColumnIndex("_id")));
          tabData.setFeature_id(cursor.getString(cursor.getColumnIndex("feature_id")));
          tabData.setTab_custom_name(cursor.getString(cursor.getColumnIndex("tab_custom_name")));
          tabData.setSort_order(cursor.getString(cursor.getColumnIndex("sort_order")));
          tabData.setTab_logo_selected_image(cursor.getString(cursor.getColumnIndex("tab_logo_selected_image")));
          tabData.setBg_image(cursor.getString(cursor.getColumnIndex("bg_image")));

          homeTabDataList.add(tabData);

          cursor.moveToNext();
        }
        cursor.close();
        return homeTabDataList;
      }
      return null;
    }

    /**
     * Same filter and order as getSectionsWithMore, but the limit argument "5" caps the result at
     * five tabs.
     */
    public ArrayList<HomeTabData> getMoretabSections() {
      Cursor cursor = database.query("table_sections", null, "app_id=" + app.getAppId() + " and feature_id"
              + "!=1001", null, null, null, "sort_order", "5");
      if (cursor != null) {
        try {
          cursor.moveToFirst();
        } catch (IllegalStateException e) {
          e.printStackTrace();
          return null;
        }

        ArrayList<HomeTabData> homeTabDataList = new ArrayList<HomeTabData>();
        while (!cursor.isAfterLast()) {
          HomeTabData tabData = new HomeTabData();
          tabData.set_id(cursor.getString(cursor.getColumnIndex("_id")));
          tabData.setFeature_id(cursor.getString(cursor.getColumnIndex("feature_id")));
          tabData.setTab_custom_name(cursor.getString(cursor.getColumnIndex("tab_custom_name")));
          tabData.setSort_order(cursor.getString(cursor.getColumnIndex("sort_order")));
          tabData.setTab_logo_selected_image(cursor.getString(cursor.getColumnIndex("tab_logo_selected_image")));
          tabData.setBg_image(cursor.getString(cursor.getColumnIndex("bg_image")));

          homeTabDataList.add(tabData);

          cursor.moveToNext();
        }
        cursor.close();
        return homeTabDataList;
      }
      return null;
    }

    /**
     * Builds at most five docked icons from shown tabs in sort_order, excluding feature 1001. The
     * first four rows are taken as they come. After that a row is added only if its feature id
     * equals AppConstants.SECTION_CODE_ALL, and once five are held every further row is skipped.
     * For feature ids 4, 6, 8, 9, 12 followed by that code, the list ends as 4, 6, 8, 9 and the
     * code. Integer.parseInt throws on a non-numeric feature id, but only for rows reached after
     * the fourth.
     */
    public ArrayList<HomeTabData> getDockedIconsInDefaultLayout() {

      String selection = "feature_id<>1001 and app_id=" + app.getAppId() + " and tab_shown"
              + "==" + "1";

      Cursor cursor = database.query("table_sections", new String[]{"_id", "feature_id", "tab_custom_name", "bg_image", "sort_order",
              "tab_logo_selected_image", "tab_shown"}, selection, null, null, null, "sort_order");

      if (cursor != null) {
        try {
          cursor.moveToFirst();
        } catch (IllegalStateException e) {
          e.printStackTrace();
          return null;
        }

        ArrayList<HomeTabData> homeTabDataList = new ArrayList<HomeTabData>();
        while (!cursor.isAfterLast()) {
          HomeTabData tabData = new HomeTabData();
          tabData.set_id(cursor.getString(cursor.getColumnIndex("_id")));
          tabData.setFeature_id(cursor.getString(cursor.getColumnIndex("feature_id")));
          tabData.setTab_custom_name(cursor.getString(cursor.getColumnIndex("tab_custom_name")));
          tabData.setSort_order(cursor.getString(cursor.getColumnIndex("sort_order")));
          tabData.setTab_logo_selected_image(cursor.getString(cursor.getColumnIndex("tab_logo_selected_image")));
          tabData.setShow_section(cursor.getString(cursor.getColumnIndex("tab_shown")));
          if (homeTabDataList.size() < 4) {
            homeTabDataList.add(tabData);
          } else if (homeTabDataList.size() < 5) {
            // the fifth docked slot only takes feature 1000
            int catalogType = Integer.parseInt(tabData.getFeature_id());
            if (catalogType == AppConstants.SECTION_CODE_ALL) {
              homeTabDataList.add(tabData);
            }
          }
          cursor.moveToNext();
        }
        cursor.close();
        return homeTabDataList;
      }
      return null;
    }

    /**
     * Checks for a CATALOG row keyed by tab, catalog and location for the current app id. The ints
     * are concatenated into the selection, so no arguments are bound. Query errors give false.
     */
    public boolean isCatalogExist(int appTabId, int catalogID, int locationID) {
      Cursor cursor;
      boolean isSectionExist = false;
      try {
        cursor = database.query("CATALOG", new String[]{"CATALOG_DATA"},
                "CATALOG_APPTAB_ID=" + appTabId + " AND CATALOG_ID=" + catalogID + " AND LOCATION_ID=" + locationID + " and app_id=" + app.getAppId(), null,
                null, null, null);
        if (cursor != null) {
          try {
            cursor.moveToFirst();
          } catch (IllegalStateException e) {
            e.printStackTrace();
          }
          isSectionExist = cursor.getCount() > 0;
          cursor.close();
        }
      } catch (Exception e) {
        isSectionExist = false;
        e.printStackTrace();
      }
      return isSectionExist;
    }

    /**
     * Returns the stored CATALOG_VERSION, or 0. With no matching row, moveToFirst fails and
     * getLong throws CursorIndexOutOfBoundsException, which the inner IllegalStateException catch
     * does not take. The finally block closes the cursor, and the outer catch then returns 0.
     */
    public long getCatalogVersion(int appTabId, int catalogID, int locationID) {
      long catalogVersion = 0;
      try {
        Cursor cursor = database.query("CATALOG", new String[]{"CATALOG_VERSION"},
                "CATALOG_APPTAB_ID=" + appTabId + " AND CATALOG_ID=" + catalogID + " AND LOCATION_ID=" + locationID + " and app_id=" + app.getAppId(), null,
                null, null, null);
        if (cursor != null) {
          try {
            cursor.moveToFirst();
            catalogVersion = cursor.getLong(cursor.getColumnIndex("CATALOG_VERSION"));
          } catch (IllegalStateException e) {
            e.printStackTrace();
          } finally {
            cursor.close();
          }
        }
      } catch (Exception e) {
        Log.i(TAG, "getCatalogVersion: catalogLog exception " + e.toString());
        e.printStackTrace();
        return catalogVersion;
      }
      Log.i(TAG, "getCatalogVersion: catalogLog  version :" + catalogVersion);
      return catalogVersion;
    }

    /**
     * Overwrites the data and version of the matching row for the current app id and returns the
     * number of rows changed.
     */
    private long updateCatalog(int appTabId, int catalogID, int locationID, long version, String catalog) {
      ContentValues values = new ContentValues();
      values.put("CATALOG_DATA", catalog);
      values.put("CATALOG_VERSION", version);
      return database.update("CATALOG", values,
              "CATALOG_APPTAB_ID=" + appTabId + " AND CATALOG_ID=" + catalogID + " AND LOCATION_ID=" + locationID + " and app_id=" + app.getAppId(), null);
    }

    /**
     * Keeps the row but blanks CATALOG_DATA to an empty string, so only the version remains; the
     * payload is then expected in the cache file. Returns the rows changed, which is 0 when no row
     * matches.
     */
    private long updateCatalogVersion(int appTabId, int catalogID, int locationID, long version) {
      ContentValues values = new ContentValues();
      values.put("CATALOG_DATA", "");
      values.put("CATALOG_VERSION", version);
      return database.update("CATALOG", values,
              "CATALOG_APPTAB_ID=" + appTabId + " AND CATALOG_ID=" + catalogID + " AND LOCATION_ID=" + locationID + " and app_id=" + app.getAppId(), null);
    }

    /**
     * Opens the database first when it is null or closed, then upserts the row. The existence
     * check uses the application's app id, while a new row stores the appID argument. Later
     * lookups filter on the application's app id, so they find the row only when the two agree.
     */
    public void setCatalogData(int appTabId, int catalogID, int locationID, long version, String catalog, String appID) {
      if (database == null || !database.isOpen()) {
        open();
      }
      if (isCatalogExist(appTabId, catalogID, locationID)) {
        updateCatalog(appTabId, catalogID, locationID, version, catalog);
      } else {
        ContentValues values = new ContentValues();
        values.put("CATALOG_APPTAB_ID", appTabId);
        values.put("CATALOG_ID", catalogID);
        values.put("LOCATION_ID", locationID);
        values.put("CATALOG_VERSION", version);
        values.put("CATALOG_DATA", catalog);
        values.put("app_id", appID);
        database.insert("CATALOG", null, values);
      }
    }

    /**
     * The cache file and the table row decide the branch. When the file exists and a row matches,
     * the row keeps only the version and its CATALOG_DATA is cleared. Otherwise a new row is
     * inserted with the full catalog. The file is written only
     * when the catalog parses as a JSON object.
     */
    public void setCatalogDataInCache(int appTabId, int catalogID, int locationID, long version, String catalog, String appID) {
      // The file check reflects earlier calls, because this call writes the file only further
      // down. So the first call for a key stores the full catalog in a new row and in the file,
      // and later calls keep only the version in the row. If the file exists but no row matches,
      // updateCatalogVersion returns 0 and a full row is inserted.
      if (isCatalogExistInCache(appTabId, catalogID, locationID)
              && updateCatalogVersion(appTabId, catalogID, locationID, version) > 0) {
        Log.i(TAG, "setCatalogDataInCache: catalogLog version updated to...." + version);
      } else {
        ContentValues values = new ContentValues();
        values.put("CATALOG_APPTAB_ID", appTabId);
        values.put("CATALOG_ID", catalogID);
        values.put("LOCATION_ID", locationID);
        values.put("CATALOG_VERSION", version);
        values.put("CATALOG_DATA", catalog);
        values.put("app_id", appID);
        database.insert("CATALOG", null, values);
        Log.i(TAG, "setCatalogDataInCache: - version added as...." + version);
      }
      JSONObject jsonObjectCatalog = null;
      try {
        jsonObjectCatalog = new JSONObject(catalog);
      } catch (JSONException e) {
        e.printStackTrace();
      }
      if (jsonObjectCatalog == null)
        return;
      try {
        // Names the file from the three keys, so tab 12, catalog 3 and location 0 give "12_3_0".
        // Each key has one file, and a later write replaces it.
        String catalogFileName = String.format("%s_%s_%s", appTabId, catalogID, locationID);
        // the file name is appended to the cache dir path without a separator
        ObjectOutputStream objectOutputStream = new ObjectOutputStream(new FileOutputStream(new File(FacebookSdk.getCacheDir(), "") + catalogFileName));
        // Writes the JSON text as one serialized String object. getCatalogDataFromCache reads it
        // back with readObject and a String cast, so both sides depend on this format.
        objectOutputStream.writeObject(jsonObjectCatalog.toString());
        objectOutputStream.close();
        Log.i(TAG, "setCatalogDataInCache: catalogLog saved in cache " + catalogFileName);
      } catch (IOException e) {
        e.printStackTrace();
        Log.i(TAG, "setCatalogDataInCache: catalogLog exception " + e.toString());
      }
    }

    /**
     * Reads the file named by the same key pattern and parses it again. A missing file, an
     * unreadable stream or invalid JSON is printed and gives null. The result comes from
     * JSONObject.toString, so key order and spacing may differ from the saved text.
     */
    public String getCatalogDataFromCache(int appTabId, int catalogID, int locationID) {
      String catalogFileName = String.format("%s_%s_%s", appTabId, catalogID, locationID);
      JSONObject jsonObjectCatalog = null;
      try {
        ObjectInputStream objectInputStream = new ObjectInputStream(new FileInputStream(new File(new File(FacebookSdk.getCacheDir(), "") + catalogFileName)));
        jsonObjectCatalog = new JSONObject((String) objectInputStream.readObject());
        objectInputStream.close();
        Log.i(TAG, "getCatalogDataFromCache: catalogLog fetched from cache " + catalogFileName);
      } catch (IOException | ClassNotFoundException | JSONException e) {
        e.printStackTrace();
        Log.i(TAG, "getCatalogDataFromCache: catalogLog exception " + e.toString());
      }
      if (jsonObjectCatalog == null)
        return null;

      return jsonObjectCatalog.toString();
    }

    /**
     * Only tests whether the file exists; it checks neither the CATALOG table nor the file's
     * content.
     */
    public boolean isCatalogExistInCache(int appTabId, int catalogID, int locationID) {
      String catalogFileName = String.format("%s_%s_%s", appTabId, catalogID, locationID);
      File file = null;
      try {
        file = new File(new File(FacebookSdk.getCacheDir(), "") + catalogFileName);
        Log.i(TAG, "isCatalogExistInCache: catalogLog file exists: " + file.exists());
      } catch (Exception e) {
        e.printStackTrace();
      }
      if (file == null)
        return false;

      return file.exists();
    }

    /**
     * Removes every CATALOG row for all app ids, opening the database first if needed. Cache files
     * stay on disk, so isCatalogExistInCache still sees them afterwards.
     */
    public void truncateCatalogTable() {
      if (database == null || !database.isOpen()) {
        open();
      }
      database.delete("CATALOG", null, null);
    }

    /**
     * Returns CATALOG_DATA of the first matching row for the current app id, or null when there is
     * none. After setCatalogDataInCache has reduced a row to its version, this returns an empty
     * string and the payload has to come from getCatalogDataFromCache.
     */
    public String getCatalogData(int appTabId, int catalogID, int locationID) {

      Cursor cursor = database.query("CATALOG", new String[]{"CATALOG_DATA"}, "CATALOG_APPTAB_ID=" + appTabId + " AND CATALOG_ID=" + catalogID + " AND LOCATION_ID=" + locationID + " AND app_id=" + app.getAppId(), null, null, null, null);

      String catalog = null;
      if (cursor != null) {
        try {
          if (cursor.moveToFirst()) {
            catalog = cursor.getString(0);
          }
        } catch (Exception e) {
          e.printStackTrace();
        }
        cursor.close();
      }
      return catalog;
    }

    /**
     * Returns the tab's bg_image. A null cursor gives null. A missing row makes getString throw,
     * which is caught, and the initial empty string is returned. A stored NULL comes back as null.
     */
    public String getbackgroundImage(String id) {
      Cursor cursor = null;
      String bgImage = "";
      cursor = database.query("table_sections", new String[]{"bg_image"}, "_id"
              + "=? and app_id=" + app.getAppId(), new String[]{id}, null, null, null, null);

      if (cursor != null) {
        try {
          cursor.moveToFirst();
          bgImage = cursor.getString(cursor.getColumnIndex("bg_image"));
          cursor.close();
        } catch (Exception e) {
          e.printStackTrace();
          cursor.close();
          return bgImage;
        }
      } else {
        return null;
      }
      return bgImage;
    }

    /**
     * Same pattern for the unselected tab logo, except that a null cursor also yields the empty
     * string.
     */
    public String getTabData(String id) {
      Cursor cursor = null;
      String tabImage = "";
      cursor = database.query("table_sections", new String[]{"tab_logo_unselected_image"}, "_id"
              + "=? and app_id=" + app.getAppId(), new String[]{id}, null, null, null, null);

      if (cursor != null) {
        try {
          cursor.moveToFirst();
          tabImage = cursor.getString(cursor.getColumnIndex("tab_logo_unselected_image"));
          cursor.close();
        } catch (Exception e) {
          e.printStackTrace();
          cursor.close();
        }
      }
      return tabImage;
    }

    /**
     * Collects the unselected logos of every tab with this feature id for the current app. The
     * ORDER BY is carried inside the selection text while the orderBy argument stays null, so the
     * built statement ends with that clause. An empty result gives an empty list.
     */
    public ArrayList<String> getTabLocationData(String id) {
      ArrayList<String> tabImage = new ArrayList<String>();
      Cursor cursor = null;
      cursor = database.query("table_sections", new String[]{"tab_logo_unselected_image"}, "feature_id"
              + "=? and app_id=" + app.getAppId() + " order by sort_order", new String[]{id}, null, null, null, null);

      if (cursor != null) {
        try {
          cursor.moveToFirst();
        } catch (IllegalStateException e) {
          e.printStackTrace();
          return null;
        }

        ArrayList<Object> sectionsList = new ArrayList<Object>();
        while (!cursor.isAfterLast()) {

          tabImage.add(cursor.getString(cursor.getColumnIndex("tab_logo_unselected_image")));

          cursor.moveToNext();
        }
        cursor.close();
        return tabImage;
      }
      return tabImage;
    }

    /**
     * Assembles the tab strip for a bio in a fixed order: About, photos, video, events,
     * promotions, locations, the custom tab, then contacts. Each tab after About is added only
     * when its model list is non-empty and the lookup finds a tab, and a non-empty custom label
     * replaces the tab name. About always appears because feature id -1 is built in memory. A null
     * section gives an empty list.
     */
    public ArrayList<HomeTabData> getSectionTabsForMultiBio(MultyBioDataModel section) {
      ArrayList<HomeTabData> sectionsList = new ArrayList<HomeTabData>();
      if (section == null) {
        return sectionsList;
      }
      HomeTabData tabData;

      //About Tab Data
      tabData = getSectionsDataBasedOnFeatureID(-1);
      if (tabData != null) {

        String infoText = section.getCustomName().getAboutLabel();
        if (!TextUtils.isEmpty(infoText)) {
          tabData.setTab_custom_name(infoText);
        }
        sectionsList.add(tabData);
      }

      //get Album Data
      if (section.getAlbumData() != null && section.getAlbumData().size() > 0) {
        tabData = getSectionsDataBasedOnFeatureID(AppConstants.SECTION_CODE_PHOTOS);
        if (tabData != null) {
          String alblbl = section.getCustomName().getAlbumlabel();

          if (!TextUtils.isEmpty(alblbl)) {
            tabData.setTab_custom_name(alblbl);
          }
          sectionsList.add(tabData);
        }
      }

      //Get VideoData
      if (section.getVideoDataModels() != null && section.getVideoDataModels().size() > 0) {
        tabData =
                getSectionsDataBasedOnFeatureID(AppConstants.SECTION_CODE_VIDEO);
        if (tabData != null) {
          String videolbl = section.getCustomName().getVideoLabel();
          if (!TextUtils.isEmpty(videolbl)) {
            tabData.setTab_custom_name(videolbl);
          }
          sectionsList.add(tabData);
        }
      }

      //Get EventData
      if (section.getEventDataModels() != null && section.getEventDataModels().size() > 0) {
        tabData =
                getSectionsDataBasedOnFeatureID(AppConstants.SECTION_CODE_EVENT);
        if (tabData != null) {
          String eventlbl = section.getCustomName().getEventLabel();
          if (!TextUtils.isEmpty(eventlbl)) {
            tabData.setTab_custom_name(eventlbl);
          }
          sectionsList.add(tabData);
        }
      }


      //Get Promotion Data
      if (section.getPromotionDataModels() != null
              && section.getPromotionDataModels().size() > 0) {
        tabData =
                getSectionsDataBasedOnFeatureID(AppConstants.SECTION_CODE_PROMO);
        if (tabData != null) {
          String promotionlbl = section.getCustomName().getPromotionLabel();
          if (!TextUtils.isEmpty(promotionlbl)) {
            tabData.setTab_custom_name(promotionlbl);
          }
          sectionsList.add(tabData);
        }
      }

      //Get Location Data
      if (section.getLocationDataModels() != null
              && section.getLocationDataModels().size() > 0) {
        tabData =
                getSectionsDataBasedOnFeatureID(AppConstants.SECTION_CODE_LOCATIONS);
        if (tabData != null) {
          String locationlbl = section.getCustomName().getLocationLabel();
          if (!TextUtils.isEmpty(locationlbl)) {
            tabData.setTab_custom_name(locationlbl);
          }
          sectionsList.add(tabData);
        }
      }

      //Get Custom Tab Data
      if (section.getCustomDataModels() != null
              && section.getCustomDataModels().size() > 0) {
        // The custom tab is looked up by the _id of the first custom model only, so any further
        // custom models add no tabs.
        tabData =
                getSectionsDataBasedOnAppTabID(section.getCustomDataModels().get(0).getMobapp_id());
        if (tabData != null) {
          String customTabLbl = section.getCustomName().getCustomTablabel();
          if (!TextUtils.isEmpty(customTabLbl)) {
            tabData.setTab_custom_name(customTabLbl);
          }
          sectionsList.add(tabData);
        }
      }


      if (section.getMultiBioContacts() != null && section.getMultiBioContacts().size() > 0) {
        tabData = getSectionsDataBasedOnFeatureID(-3);
        if (tabData != null) {
          // Unlike the other tabs, the contact text replaces the name without an emptiness check,
          // so an empty or null value overrides the default.
          tabData.setTab_custom_name(section.getContact_text());
          sectionsList.add(tabData);
        }
      }


      return sectionsList;
    }

    /**
     * Feature ids -1, -2 and -3 return fixed in-memory tabs named About, Map and GetInTouch, with
     * sort orders 0, 1000 and 2000. Any other id reads the first matching row for the current app
     * id and returns null when there is none.
     */
    private HomeTabData getSectionsDataBasedOnFeatureID(int feature_id) {
      Cursor cursor;
      HomeTabData tabData = new HomeTabData();

      if (feature_id == -1) {
        tabData.set_id("-1");
        tabData.setFeature_id("-1");
        tabData.setTab_custom_name("About");
        tabData.setSort_order("0");
        tabData.setTab_logo_selected_image("");
        tabData.setTab_logo_unselected_image("");
        tabData.setBg_image("");
      } else if (feature_id == -2) { //Map
        tabData.set_id("-2");
        tabData.setFeature_id("-2");
        tabData.setTab_custom_name("Map");
        tabData.setSort_order("1000");
        tabData.setTab_logo_selected_image("");
        tabData.setTab_logo_unselected_image("");
        tabData.setBg_image("");
      } else if (feature_id == -3) { //getintouch
        tabData.set_id("-3");
        tabData.setFeature_id("-3");
        tabData.setTab_custom_name("GetInTouch");
        tabData.setSort_order("2000");
        tabData.setTab_logo_selected_image("");
        tabData.setTab_logo_unselected_image("");
        tabData.setBg_image("");
      } else {
        cursor =
                database.query("table_sections", null, "feature_id=" + feature_id + " and app_id=" + app.getAppId(), null, null, null, null);
        if (cursor != null) {
          if (cursor.moveToFirst()) {
            tabData.set_id(cursor.getString(cursor.getColumnIndex("_id")));
            tabData.setFeature_id(cursor.getString(cursor.getColumnIndex("feature_id")));
            tabData.setTab_custom_name(cursor.getString(cursor.getColumnIndex("tab_custom_name")));
            tabData.setSort_order(cursor.getString(cursor.getColumnIndex("sort_order")));
            tabData.setTab_logo_selected_image(cursor.getString(cursor.getColumnIndex("tab_logo_selected_image")));
            tabData.setBg_image(cursor.getString(cursor.getColumnIndex("bg_image")));
          } else {
            tabData = null;
          }
          cursor.close();
        }
      }
      return tabData;
    }

    /**
     * Builds the same in-memory tabs for -1 (named Info here) and -2; any other value is matched
     * against _id rather than feature_id.
     */
    public HomeTabData getSectionsDataBasedOnAppTabID(int appTabID) {
      Cursor cursor;
      HomeTabData tabData = new HomeTabData();

      if (appTabID == -1) {
        tabData.set_id("-1");
        tabData.setFeature_id("-1");
        tabData.setTab_custom_name("Info");
        tabData.setSort_order("0");
        tabData.setTab_logo_selected_image("");
        tabData.setTab_logo_unselected_image("");
        tabData.setBg_image("");
      } else if (appTabID == -2) { //Map
        tabData.set_id("-2");
        tabData.setFeature_id("-2");
        tabData.setTab_custom_name("Map");
        tabData.setSort_order("1000");
        tabData.setTab_logo_selected_image("");
        tabData.setTab_logo_unselected_image("");
        tabData.setBg_image("");
      } else {
        cursor = database.query("table_sections", null, "_id=" + appTabID
                + " and app_id=" + app.getAppId(), null, null, null, null);
        if (cursor != null) {
          if (cursor.moveToFirst()) {
            tabData.set_id(cursor.getString(cursor.getColumnIndex("_id")));
            tabData.setFeature_id(cursor.getString(cursor.getColumnIndex("feature_id")));
            tabData.setTab_custom_name(cursor.getString(cursor.getColumnIndex("tab_custom_name")));
            tabData.setSort_order(cursor.getString(cursor.getColumnIndex("sort_order")));
            tabData.setTab_logo_selected_image(cursor.getString(cursor.getColumnIndex("tab_logo_selected_image")));
            tabData.setBg_image(cursor.getString(cursor.getColumnIndex("bg_image")));
          } else {
            tabData = null;
          }
          cursor.close();
        }
      }
      return tabData;
    }

    /**
     * Deletes every tab of the current app whose _id is not in the comma-separated list, binding
     * each id to its own placeholder. With "3,5", tabs 3 and 5 stay and all others go. Returns
     * true when any row was removed, and false when none was or an exception was caught.
     */
    public boolean deleteSectionmore(String ids) {
      boolean nImages = false;
      try {
        String[] idList = splitList(ids);
        nImages = database.delete("table_sections", "app_id=" + app.getAppId() + " and _id not in (" + placeholders(idList.length) + ")", idList) != 0;
      } catch (Exception e) {
        e.printStackTrace();
      }
      return nImages;
    }

  }

  /**
   * Works on a table named by the caller and scopes rows by the APP_ID value passed in, not by the
   * application's app id.
   */
  public class LoyaltyTableManager {

    /**
     * Returns USED_PUNCHES of the first matching row, or 0 when no row exists or reading fails.
     */
    public int retrieveUsedPunchesFromTable(String tableName, int appTabID, int ID_PK) {
      int usedPunches = 0;
      String query = "select USED_PUNCHES from " + tableName + " where APP_ID=" + appTabID + " and ID_PK=" + ID_PK;
      Cursor cursor = database.rawQuery(query, null);
      if (cursor != null) {
        try {
          if (cursor.moveToFirst()) {
            usedPunches = cursor.getInt(0);
          }
        } catch (Exception e) {
          e.printStackTrace();
        }
        cursor.close();
      }
      return usedPunches;
    }

    /**
     * Returns true when at least one row was deleted, and false when nothing matched.
     */
    public boolean deleteUsedPunchesFromTable(String tableName, int appTabID, int ID_PK) {
      int id = database.delete(tableName, "APP_ID = " + appTabID + " and ID_PK =" + ID_PK, null);
      if (id == 0) {
        return false;
      }
      return true;
    }

    /**
     * Reads only the first matching row, so the returned list holds zero or one ID_PK as text.
     */
    public ArrayList<String> ispunchcard(String tableName, int appTabID) {
      ArrayList<String> list = new ArrayList<String>();
      int id;
      String query = "select ID_PK from " + tableName + " where APP_ID=" + appTabID;
      Cursor cursor = database.rawQuery(query, null);
      if (cursor != null) {
        try {
          if (cursor.moveToFirst()) {
            id = cursor.getInt(0);
            list.add("" + id);
          }


        } catch (Exception e) {
          e.printStackTrace();
        }
        cursor.close();
      }
      return list;
    }

  }

  /**
   * Stores a tab's photo JSON split into pages of up to 20 items, one row per page, with the page
   * index kept in sort_order.
   */
  public class PhotosSectionTable {
    /**
     * Deletes every stored page for this tab under the current app id, then writes the new pages.
     */
    public void savePhotoSectionData(String id, JSONArray arrayData) throws JSONException {
      Cursor cursor = null;
      // rawQuery only runs the statement when the cursor is first moved, so the moveToFirst below
      // is what performs the delete. A SQL error here throws before any page is written.
      cursor = database.rawQuery("delete from photos_section WHERE " +
              "_id=? and app_id=" + app.getAppId(), new String[]{id});
      cursor.moveToFirst();
      cursor.close();
      // stores the array in pages of 20 items
      int pagersize = arrayData.length() / 20 + 1;
      int leimit = 0;
      int counter = 20;
      for (int i = 0; pagersize >= 0; i++, pagersize--) {
        JSONArray array = new JSONArray();
        for (int j = leimit; j < arrayData.length() && j < counter; j++) {
          array.put(arrayData.get(j));
        }
        leimit = counter;
        counter = counter + 20;
        if (array.length() > 0) {
          // The page index i becomes sort_order as text, so getPhotoTabData can ask for pages such
          // as "0,1".
          insertSection(id, ""+i, array.toString());
        }
      }
    }

    /**
     * Inserts one page row; Integer.parseInt throws for a non-numeric id. photos_section has no
     * key, so inserts made without the preceding delete add duplicate pages.
     */
    public void insertSection(String id, String sort_order, String resopnse) {

      ContentValues values = new ContentValues();
      values.put("_id", Integer.parseInt(id));
      values.put("sort_order", sort_order);
      values.put("data", resopnse);
      values.put("app_id", app.getAppId());

      database.insert("photos_section", null, values);

    }

    /**
     * Returns the data of the requested pages. For id "7" and sortorder "0, 1", the arguments
     * become ["7","0","1"] against "_id=? and ... sort_order in (?,?)". No orderBy is given, so
     * rows come back in the table's natural order. Any exception yields an empty list.
     */
    public ArrayList<String> getPhotoTabData(String id, String sortorder) {
      ArrayList<String> listdata = new ArrayList<String>();
      Cursor cursor = null;
      try {
        String[] sortOrders = splitList(sortorder);
        String[] args = new String[sortOrders.length + 1];
        args[0] = id;
        System.arraycopy(sortOrders, 0, args, 1, sortOrders.length);
        cursor = database.query("photos_section", null, "_id=? and "
                + "app_id=" + app.getAppId() + " and sort_order in (" + placeholders(sortOrders.length) + ")", args, null, null, null);
        if (cursor != null) {
          while (cursor.moveToNext()) {
            listdata.add(cursor.getString(cursor.getColumnIndex("data")));
          }
          cursor.close();
        }
      } catch (Exception e) {
        listdata = new ArrayList<String>();
        e.printStackTrace();
      }
      return listdata;
    }

  }

  /**
   * Keeps one content row per bio id together with its version; unlike the other managers, rows
   * are not scoped by app id.
   */
  public class MBioTableManager {

    /**
     * True when a row with this id exists; query failures give false.
     */
    public boolean doesBioExist(int id) {
      Cursor cursor;
      boolean exist = false;
      try {
        cursor = database.query("mbio_content", null, "id=" + id, null, null, null, null);
        if (cursor != null) {
          try {
            cursor.moveToFirst();
          } catch (IllegalStateException e) {
            e.printStackTrace();
          }
          exist = cursor.getCount() > 0;
          cursor.close();
        }
      } catch (Exception e) {
        exist = false;
        e.printStackTrace();
      }
      return exist;
    }

    /**
     * Returns mbio_version, or 0. A missing row makes getLong throw past the IllegalStateException
     * catch, and the outer catch returns 0 after finally has closed the cursor.
     */
    public long getBioVersion(int id) {
      long bioVersion = 0;
      try {
        Cursor cursor = database.query("mbio_content",
                new String[]{"mbio_version"},
                "id=" + id,
                null, null, null, null);
        if (cursor != null) {
          try {
            cursor.moveToFirst();
            bioVersion = cursor.getLong(cursor.getColumnIndex("mbio_version"));
          } catch (IllegalStateException e) {
            e.printStackTrace();
          } finally {
            cursor.close();
          }
        }
      } catch (Exception e) {
        e.printStackTrace();
        return bioVersion;
      }
      Log.i(TAG, "getCatalogVersion: catalogLog  version :" + bioVersion);
      return bioVersion;
    }

    /**
     * Replaces the row by deleting it and then inserting it again. The delete goes through
     * rawQuery and takes effect when moveToFirst steps the cursor. Returns true only if the insert
     * gave a row id. bioVersion is stored as text in an INTEGER column, which SQLite converts when
     * the text is numeric.
     */
    public boolean updateSection(int id, String data, String bioVersion) {
      Cursor cursor = database.rawQuery("delete from mbio_content WHERE id=" + id, null);
      if (cursor != null) {
        try {
          cursor.moveToFirst();
          ContentValues values = new ContentValues();
          values.put("id", id);
          values.put("content", data);
          values.put("mbio_version", bioVersion);

          // the old row is gone, so the new content is inserted again
          boolean inserted = database.insert("mbio_content", null, values) != -1;
          cursor.close();
          return inserted;
        } catch (Exception e) {
          e.printStackTrace();
          cursor.close();
          return false;
        }
      }
      return false;
    }

    /**
     * Upserts the bio: an existing id goes through updateSection's delete and insert, otherwise a
     * plain insert runs.
     */
    public void insertSection(int id, String data, String bioVersion) {
      if (doesBioExist(id)) {
        updateSection(id, data, bioVersion);
      } else {
        ContentValues values = new ContentValues();
        values.put("id", id);
        values.put("content", data);
        values.put("mbio_version", bioVersion);
        database.insert("mbio_content", null, values);
      }
    }


    /**
     * Returns the content for this id, or null when no row exists; id is the primary key, so the
     * loop sees at most one row. An exception returns an empty string instead, so callers can
     * receive null, an empty string or the content.
     */
    public String retrieveMBioData(int bioId) {
      String data = null;
      try {
        Cursor cursor = database.query("mbio_content", null, "id=" + bioId, null, null, null, null);
        if (cursor != null) {
          while (cursor.moveToNext()) {
            data = cursor.getString(cursor.getColumnIndex("content"));
          }
          cursor.close();
        }
      } catch (Exception e) {
        data = "";
        e.printStackTrace();
      }

      return data;
    }

  }

}
