/*
 * Defines the local SQLite schema as string constants: the database file name, table and column
 * names, and CREATE and DROP statements concatenated from them. Each statement is built from the
 * same column constants that queries use, so renaming a constant changes both the schema text and
 * those queries, while an existing database keeps its old columns because every CREATE here except
 * one uses if not exists. Most tables carry an app_id column so their rows can be filtered by
 * application. Nothing here executes SQL; callers decide when and in which order each statement
 * runs.
 */
package com.galnevel.db;

/**
 * Apart from DATABASE_VERSION every member is public static final, so everything else is read
 * through the class name without an instance.
 */
public class DBConstants {

    public static final String DATABASE_NAME = "galnevel.db";

    /**
     * Schema version 18. Unlike the rest it is a package-private, non-final instance field, so
     * only code in com.galnevel.db can read it, and only through a DBConstants instance.
     */
    int DATABASE_VERSION = 18;

    /**
     * Table names live in their own constants so the same string names a table in its CREATE
     * statement and in every query against it.
     */
    public static final String TABLE_GLOBALSTYLES = "table_global_styles";
    public static final String TABLE_SECTIONS = "table_sections";


    //Table Global Styles columns:
    public static final String COL_GLOBALSTYLES_ID = "_id";
    /**
     * theme_id is declared text UNIQUE, so inserting a second row with an existing theme id fails
     * under default conflict handling. The _id key is autoincrement, so SQLite never hands out an
     * id again after its row is deleted.
     */
    public static final String COL_GLOBALSTYLES_THEME_ID = "theme_id";
    public static final String COL_GLOBALSTYLES_BOTTAMBAR_BG_IMG = "bottom_bar_bg_panel_img";
    /**
     * Every style value, font sizes and colours included, is stored as text, so a size such as 14
     * comes back as the string "14" and must be parsed by the reader.
     */
    public static final String COL_GLOBALSTYLES_BOTTAMBAR_TITLE_FONT_SIZE = "bottom_bar_title_font_size";
    public static final String COL_GLOBALSTYLES_BOTTAMBAR_TITLE_FONT_COLOR = "bottom_bar_title_font_color";
    public static final String COL_GLOBALSTYLES_BOTTAMBAR_TITLE_FONT_NAME = "bottom_bar_title_font_name";
    public static final String COL_GLOBALSTYLES_TOPBAR_BACKBTN_SELECTED_IMG = "top_bar_backbtn_sel_img";
    public static final String COL_GLOBALSTYLES_TOPBAR_BACKBTN_UNSELECTED_IMG = "top_bar_backbtn_unsel_img";
    public static final String COL_GLOBALSTYLES_TOPBAR_BACKBTN_PRESSED_IMG = "top_bar_backbtn_pressed_img";
    public static final String COL_GLOBALSTYLES_TOPBAR_BG_IMG = "top_bar_bg_panel_img";
    public static final String COL_GLOBALSTYLES_TOPBAR_APP_LOGO_IMG = "top_bar_app_logo_img";
    public static final String COL_GLOBALSTYLES_TOPBAR_TITLE_FONT_SIZE = "top_bar_title_font_size";
    public static final String COL_GLOBALSTYLES_TOPBAR_TITLE_FONT_COLOR = "top_bar_title_font_color";
    public static final String COL_GLOBALSTYLES_TOPBAR_TITLE_FONT_NAME = "top_bar_title_font_name";
    public static final String COL_GLOBALSTYLES_DEFAULT_FONT = "default_font";
    public static final String COL_GLOBALSTYLES_DEFAULT_FONT_COLOR = "default_color";
    /**
     * Shared by most tables below, which ties their rows to one application id; the loyalties
     * table writes the literal APP_ID instead, which SQLite treats as the same name because column
     * names are case-insensitive.
     */
    public static final String COL_APP_ID = "app_id";


    //Table Sections Columns:
    public static final String COL_SECTIONS_ID = "_id";
    public static final String COL_SECTIONS_FEATURE_ID = "feature_id";
    public static final String COL_SECTIONS_CUSTOM_NAME = "tab_custom_name";
    /**
     * Declared integer, so ORDER BY sort_order puts 2 before 10; as text it would put "10" before
     * "2".
     */
    public static final String COL_SECTIONS_SORT_ORDER = "sort_order";
    public static final String COL_SECTIONS_TAB_LOGO_SEL = "tab_logo_selected_image";
    public static final String COL_SECTIONS_TAB_LOGO_UNSEL = "tab_logo_unselected_image";
    public static final String COL_SECTIONS_TAB_SHOWN = "tab_shown";
    public static final String COL_SECTIONS_BG_IMG = "bg_image";

    //Queries to create the tables

    public static final String CREATE_TABLE_GLOBALSTYLES = "create table if not exists " + TABLE_GLOBALSTYLES + "(" + COL_GLOBALSTYLES_ID + " integer primary key autoincrement, " +
            COL_GLOBALSTYLES_THEME_ID + " text UNIQUE , " +
            COL_GLOBALSTYLES_BOTTAMBAR_BG_IMG + " text , " +
            COL_GLOBALSTYLES_BOTTAMBAR_TITLE_FONT_SIZE + " text , " +
            COL_GLOBALSTYLES_BOTTAMBAR_TITLE_FONT_COLOR + " text , " +
            COL_GLOBALSTYLES_BOTTAMBAR_TITLE_FONT_NAME + " text , " +
            COL_GLOBALSTYLES_TOPBAR_BACKBTN_SELECTED_IMG + " text , " +
            COL_GLOBALSTYLES_TOPBAR_BACKBTN_UNSELECTED_IMG + " text , " +
            COL_GLOBALSTYLES_TOPBAR_BACKBTN_PRESSED_IMG + " text , " +
            COL_GLOBALSTYLES_TOPBAR_BG_IMG + " text , " +
            COL_GLOBALSTYLES_TOPBAR_APP_LOGO_IMG + " text , " +
            COL_GLOBALSTYLES_TOPBAR_TITLE_FONT_SIZE + " text , " +
            COL_GLOBALSTYLES_TOPBAR_TITLE_FONT_COLOR + " text , " +
            COL_GLOBALSTYLES_TOPBAR_TITLE_FONT_NAME + " text , " +
            COL_GLOBALSTYLES_DEFAULT_FONT + " text , " +
            COL_GLOBALSTYLES_DEFAULT_FONT_COLOR + " text, " +
            COL_APP_ID + " integer" + ");";

    /**
     * Here _id is integer primary key without autoincrement, so an insert that omits it gets one
     * more than the current largest id, an id freed by deleting the top row can be reused, and an
     * insert repeating an existing _id fails.
     */
    public static final String CREATE_TABLE_SECTIONS = "create table if not exists " + TABLE_SECTIONS + "(" + COL_SECTIONS_ID + " integer primary key, " +
            COL_SECTIONS_FEATURE_ID + " integer, " +
            COL_SECTIONS_CUSTOM_NAME + " text , " +
            COL_SECTIONS_SORT_ORDER + " integer , " +
            COL_SECTIONS_TAB_LOGO_SEL + " text , " +
            COL_SECTIONS_TAB_LOGO_UNSEL + " text , " +
            COL_SECTIONS_TAB_SHOWN + " text , " +
            COL_SECTIONS_BG_IMG + " text, " +
            COL_APP_ID + " integer" + ");";

    public static final String TABLE_PHOTOS = "photos_section";
    public static final String TABLE_NEWS = "table_news";
    public static final String TABLE_NEWSTHEME = "table_newstheme";
    public static final String TABLE_EVENTS = "table_events";
    public static final String TABLE_EVENTSTHEME = "table_eventstheme";
    public static final String TABLE_ABOUT = "table_about";
    public static final String TABLE_CONTACTS = "table_contacts";

    /**
     * Reuses the sections' _id and sort_order names and has no key or unique constraint, so one
     * section id can have many rows. COL_DATA is declared further down; the qualified
     * DBConstants.COL_DATA is what lets this initializer refer to it before its declaration, and
     * as a compile-time constant its value is already fixed.
     */
    public static final String CREATE_TABLE_PHOTOS= "create table if not exists " + TABLE_PHOTOS + "(" + COL_APP_ID + " integer, "+ COL_SECTIONS_ID + " integer, " + DBConstants.COL_DATA + " text , " +
                                            COL_SECTIONS_SORT_ORDER + " integer);";


     public static final String TABLE_STRIPE_TOKENS = "stripe_tokens";
     public static final String COL_TOKENS ="tokens";
     public static final String COL_CARD_NAME = "card_name";
     public static final String COL_CARD_TYPE = "card_type";
     /**
      * The last four digits are kept as text, so "0042" stays "0042" instead of becoming 42; this
      * table has no key, so saving the same token twice yields two rows.
      */
     public static final String COL_CARDS_LAST_FOUR_NUMS = "cards_last_four_nums";

     public static final String CREATE_TABLE_STRIPE_TOKENS = "create table if not exists "+ TABLE_STRIPE_TOKENS+"("+COL_TOKENS +" text, "+ COL_CARD_TYPE+ " text, "+
                                                                                             COL_CARD_NAME+" text, "+ COL_CARDS_LAST_FOUR_NUMS+" text, "+ COL_APP_ID + " text"+ ");";

    //MBIO
    public static final String TABLE_MBIO_CONTENT = "mbio_content";

    public static final String COL_MBIO_ID = "id";
    public static final String COL_MBIO_CONTENT = "content";
    /**
     * Stored as INTEGER, so versions compare numerically: 9 is less than 10.
     */
    public static final String COL_MBIO_VERSION = "mbio_version";

    /**
     * This statement lacks if not exists, so running it when mbio_content already exists raises an
     * error; it must only run against a database without that table.
     */
    public static final String CREATE_TABLE_MBIO_CONTENT = "create table "+TABLE_MBIO_CONTENT+"("+COL_MBIO_ID+" integer primary key, "+ COL_MBIO_VERSION + " INTEGER, " +
                                                                   COL_MBIO_CONTENT+" text "+ ");";

    //DB for MENUS
    //TABLE NAMES
    public static final String TABLE_MENUS_SECTION = "MENUS_SECTION";
    public static final String TABLE_MENUS_FAVORITES_SEARCHES = "TABLE_MENUS_FAVORITES_SEARCHES";
    public static final String TABLE_CATALOG_SECTIONS = "CATALOG_SECTIONS";
    public static final String TABLE_CATALOG = "CATALOG";
    public static final String TABLE_MENUS_DELIVERY_ADDRESSES = "MENUS_DELIVERY_ADDRESSES";

    //COLUMN NAMES

    public static final String COL_TABLE_MENUS_SECTION = "MENU_API_RESPONSE";

    //FOR FAVORITES AND RECENT SEARCHES
    public static final String COL_SECTION_ID = "CATALOG_SECTION_ID";
    public static final String COL_TABLE_MENUS_FAVORITES_ITEM_ID = "ITEM_ID";
    /**
     * Same column name as COL_TABLE_CATALOG_ID, though this table stores it as TEXT while CATALOG
     * stores it as INTEGER.
     */
    public static final String COL_TABLE_MENUS_FAVORITES_CATALOG_ID = "CATALOG_ID";
    /**
     * The autoincrement ID is the only key; item and catalog ids have no unique constraint, so
     * adding the same item twice gives two rows with different IDs.
     */
    public static final String COL_TABLE_MENUS_RECENT_SEARCHES_ID = "ID";

    //FOR CATALOG
    public static final String COL_DATA = "data";
    public static final String COL_TABLE_CATALOG_DATA = "CATALOG_DATA";
    /**
     * CATALOG has no primary key, so a lookup by apptab id and location id can match several rows,
     * for example one per CATALOG_VERSION, unless older rows are deleted before a new one is
     * written.
     */
    public static final String COL_TABLE_CATALOG_APPTAB_ID = "CATALOG_APPTAB_ID";
    public static final String COL_TABLE_CATALOG_LOCATION_ID = "LOCATION_ID";
    public static final String COL_TABLE_CATALOG_ID = "CATALOG_ID";
    public static final String COL_TABLE_CATALOG_VERSION = "CATALOG_VERSION";

    //DELIVERY ADRESSES
    public static final String COL_TABLE_MENUS_DELIVERY_ADDRESSES_TITLE ="TITLE";
    public static final String COL_TABLE_MENUS_DELIVERY_ADDRESSES_NAME ="NAME";
    public static final String COL_ADDRESS_ID ="address_id";
    public static final String COL_TABLE_MENUS_DELIVERY_ADDRESSES_COUNTRY_CODE ="COUNTRY_CODE";
    public static final String COL_TABLE_MENUS_DELIVERY_ADDRESSES_PHONE ="PHONE";
    public static final String COL_TABLE_MENUS_DELIVERY_ADDRESSES_EMAIL ="EMAIL";
    public static final String COL_TABLE_MENUS_DELIVERY_ADDRESSES_CITY ="CITY";
    public static final String COL_TABLE_MENUS_DELIVERY_ADDRESSES_ADDRESSLINE1 ="ADDRESS_LINE_1";
    public static final String COL_TABLE_MENUS_DELIVERY_ADDRESSES_ADDRESSLINE2 ="ADDRESS_LINE_2";
    /**
     * Coordinates are TEXT, so a value such as "51.5" comes back as a string and must be parsed
     * before any arithmetic.
     */
    public static final String COL_TABLE_MENUS_DELIVERY_ADDRESSES_LATTITUDE ="LATTITUDE";
    public static final String COL_TABLE_MENUS_DELIVERY_ADDRESSES_LONGITUDE ="LONGITUDE";
    /**
     * Lowercase unlike its neighbours; SQLite matches column names case-insensitively, so ISPICKUP
     * in a query finds it too.
     */
    public static final String COL_TABLE_MENUS_DELIVERY_ADDRESSES_ISPICKUP ="ispickup";


    //QUERIES FOR CREATING THE MENU RELATED TABLES
    // CREATE_TABLE_MENUS_SECTION: stores the apptabs' sections
    public static final String CREATE_TABLE_MENUS_SECTION= "create table if not exists "+TABLE_MENUS_SECTION+" ("+
                                                            COL_TABLE_MENUS_SECTION +" TEXT, "+
                                                            COL_APP_ID +" integer"+ ");";

    //CREATE_TABLE_MENUS_RECENT_SEARCHES: stores the favorites which are added
    public static final String CREATE_TABLE_MENUS_RECENT_SEARCHES= "create table if not exists "+TABLE_MENUS_FAVORITES_SEARCHES+" ("+
            COL_TABLE_MENUS_RECENT_SEARCHES_ID +" INTEGER PRIMARY KEY AUTOINCREMENT, "+
            COL_TABLE_MENUS_FAVORITES_ITEM_ID +" TEXT, "+
            COL_TABLE_MENUS_FAVORITES_CATALOG_ID +" TEXT, "+
            COL_APP_ID +" integer"+
            ");";

    //CREATE_TABLE_CATALOG: stores the catalog section and data for the given catalog_apptab_id and location_id
        public static final String CREATE_TABLE_CATALOG= "create table if not exists "+ TABLE_CATALOG+" ("+
                                                             COL_TABLE_CATALOG_APPTAB_ID +" INTEGER, "+
                                                             COL_TABLE_CATALOG_VERSION +" INTEGER, "+
                                                             COL_TABLE_CATALOG_ID +" INTEGER, "+
                                                             COL_TABLE_CATALOG_LOCATION_ID + " INTEGER, "+
                                                             COL_TABLE_CATALOG_DATA +" TEXT, "+
                                                             COL_APP_ID + " integer" +
                                                             ");";

    /**
     * TITLE is the primary key and NOT NULL, so a title appears at most once in the whole table,
     * even across different app_id values; inserting an existing title fails under default
     * conflict handling, and INSERT OR REPLACE overwrites that row instead.
     */
    public static final String CREATE_TABLE_MENUS_DELIVERY_ADDRESSES = "create table if not exists "+ TABLE_MENUS_DELIVERY_ADDRESSES+" ("+
                                                                                COL_TABLE_MENUS_DELIVERY_ADDRESSES_TITLE+" TEXT PRIMARY KEY NOT NULL, "+
                                                                                COL_TABLE_MENUS_DELIVERY_ADDRESSES_NAME+" TEXT, "+
                                                                                COL_ADDRESS_ID+" TEXT, "+
                                                                                COL_TABLE_MENUS_DELIVERY_ADDRESSES_COUNTRY_CODE+" TEXT, "+
                                                                                COL_TABLE_MENUS_DELIVERY_ADDRESSES_PHONE+ " TEXT, "+
                                                                                COL_TABLE_MENUS_DELIVERY_ADDRESSES_EMAIL+" TEXT, "+
                                                                                COL_TABLE_MENUS_DELIVERY_ADDRESSES_CITY+" TEXT, "+
                                                                                COL_TABLE_MENUS_DELIVERY_ADDRESSES_ADDRESSLINE1+" TEXT, "+
                                                                                COL_TABLE_MENUS_DELIVERY_ADDRESSES_ADDRESSLINE2+" TEXT, "+
                                                                                COL_TABLE_MENUS_DELIVERY_ADDRESSES_LATTITUDE+" TEXT, "+
                                                                                COL_TABLE_MENUS_DELIVERY_ADDRESSES_LONGITUDE+" TEXT, "+
                                                                                COL_TABLE_MENUS_DELIVERY_ADDRESSES_ISPICKUP+" TEXT, "+
                                                                                COL_APP_ID+" integer"+
                                                                                ");";


    //TABLE_LOYALTIES
    public static final String TABLE_LOYALTIES = "LOYALTIES";

    /**
     * Column names are literals rather than constants, so queries must repeat them exactly. UNIQUE
     * on ID_PK makes a second row with the same id fail. Dates are TEXT, so ordering by
     * VALID_THROUGH follows string order, which matches date order only for a fixed-width
     * year-first format: "2024-02-01" sorts before "2024-10-01".
     */
    public static final String CREATE_TABLE_LOYALTIES = "create table if not exists "+TABLE_LOYALTIES+" (" +
                                                            "ID_PK INTEGER PRIMARY_KEY UNIQUE, "+
                                                            "APP_ID INTEGER, "+
                                                            "NAME_OF_CARD TEXT, "+
                                                            "PROMO_TEXT TEXT, "+
                                                            "SECRET_CODE TEXT, "+
                                                            "SECRET_REMEPTION_CODE TEXT, "+
                                                            "NO_OF_PUNCHES INTEGER, "+
                                                            "GIFT_MESSAGE TEXT, "+
                                                            "VALID_FROM TEXT, "+
                                                            "VALID_THROUGH TEXT, "+
                                                            "CREATION_DATE TEXT, "+
                                                            "MODIFICATION_DATE TEXT, "+
                                                            "IS_EXPIRED INTEGER, "+
                                                            "USED_PUNCHES INTEGER, " +
                                                            "IS_REDEEMED INTEGER"+
                                                            ");";

    /**
     * IF EXISTS lets each DROP run even when its table was never created, and running a DROP
     * followed by the matching CREATE rebuilds that table empty.
     */
    public static final String DROP_TABLE_MENUS_SECTION = "DROP TABLE IF EXISTS "+TABLE_MENUS_SECTION+";";
    public static final String DROP_TABLE_MENUS_RECENT_SEARCHES= "DROP TABLE IF EXISTS "+TABLE_MENUS_FAVORITES_SEARCHES+";";
    public static final String DROP_TABLE_MENUS_DELIVERY_ADDRESSES= "DROP TABLE IF EXISTS "+TABLE_MENUS_DELIVERY_ADDRESSES+";";

}
