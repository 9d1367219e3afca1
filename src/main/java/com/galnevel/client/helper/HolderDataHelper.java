/*
 * Builds and holds per-activity app state for HolderActivity. The constructor reads the JSON
 * stored under "all" in the "GALNEVEL_APP_DATA" preferences and hands it to the application's
 * parser for the top bar, bottom bar, section theme, catalog and button styles. It derives the
 * layout type from the mobile app settings and loads the left slider theme only for that layout.
 * It then creates a SectionDataHelper, which reads the layout type back through this object, and
 * copies its visible tabs. Most remaining members are getters and setters for caller-owned flags
 * and values, plus a static isActive flag shared by every instance.
 */
package com.galnevel.client.helper;

import android.content.Context;
import android.content.SharedPreferences;

import com.galnevel.client.HolderActivity;
import com.galnevel.core.util.Log;
import com.galnevel.customize.AppLayoutType;
import com.galnevel.datamodel.entities.HomeTabData;
import com.galnevel.datamodel.entities.IngredientDataModel;
import com.galnevel.datamodel.entities.MobAppSettingDataModel;
import com.galnevel.datamodel.entities.MultyBioDataModel;
import com.galnevel.style.datamodel.HomeBottomBarModel;
import com.galnevel.style.datamodel.HomeTopBarModel;
import com.galnevel.style.datamodel.LeftSliderStyleModel;
import com.galnevel.style.datamodel.SectionThemeModel;
import com.galnevel.utilities.AppConstants;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class HolderDataHelper {
   private static final String TAG=HolderDataHelper.class.getCanonicalName();
    private HomeTopBarModel mHomeTopBarModel;
    private HomeBottomBarModel mBottomBarModel;
    private SectionThemeModel mSectionThemeModel;
    private LeftSliderStyleModel mLeftSliderThemeModel;

    private HolderActivity mActivity;
    private MultyBioDataModel mTeamMemberModel;
    private MobAppSettingDataModel mMobAppSettingDataModel;
    private IngredientDataModel mIngredientDataModel;
    /**
     * Static, so it is shared by all instances rather than tied to one activity's helper.
     */
    private static boolean isActive;
    /**
     * Starts at 0.0; this class only stores the value, and callers set and interpret it.
     */
    private  double lastTimeOfRedeem = 0.0;
    private  double lastTimeOfReservation = 0.0;
    private HomeTabData firstSectionHomeTabData=null;
    private boolean isLeftMenuOut = false;
    private boolean isRateOrShareSection = false;
    private boolean isMusicSectionExist = false;
    private boolean multibioEnabled = false;
    private boolean isFirstLaunch = true;
    private boolean mIsNewContentReceived = false;
    private boolean openUrbarReserveScreen;

    private SectionDataHelper sectionDataHelper;
    /**
     * Filled once in the constructor and never reassigned.
     */
    private final ArrayList<HomeTabData> visibleTabs;
    /**
     * Null until initializeGloabalSettingData runs during construction; the left slider check and
     * SectionDataHelper both read it afterwards.
     */
    private AppLayoutType layoutType=null;

    public AppLayoutType getLayoutType() {
        return layoutType;
    }

    public void setLayoutType(AppLayoutType layoutType) {
        this.layoutType = layoutType;
    }

    public HolderDataHelper(HolderActivity activity) {

        mActivity = activity;
        SharedPreferences prefs = mActivity.getSharedPreferences("GALNEVEL_APP_DATA", Context.MODE_PRIVATE);
        JSONObject json = null;
        try {
            // The "{}" default yields an empty object when nothing is stored, and malformed text
            // falls back to an empty object below, so the parsers always get a JSONObject.
            json = new JSONObject(prefs.getString("all", "{}"));
        } catch (JSONException e) {
            e.printStackTrace();
            json = new JSONObject();
        }

        Log.e(TAG, "initializeAppStyleData prefer: " + prefs.getAll());
        Log.e(TAG, "initializeAppStyleData json" + json.toString());


        setmHomeTopBarModel(mActivity.app.getParser().setHomeTopBarStyle(json));
        setmBottomBarModel(mActivity.app.getParser().setHomeBottomBarStyle(json));
        setmSectionThemeModel(mActivity.app.getParser().setSectionThemeStyle(json));
        // Must run before the left slider check and before SectionDataHelper is built, because
        // both depend on the layout type it sets.
        initializeGloabalSettingData();
        mActivity.app.getParser().setCatelogStyle(json);
        mActivity.app.getParser().setButtonStyle(json);
       // Every other layout leaves the left slider model null.
       if (getLayoutType() == AppLayoutType.LEFT_SLIDER) {
            setmLeftSliderThemeModel(mActivity.app.getParser().setLeftSliderCellTheme(json));
        }

       // The SectionDataHelper constructor loads all tabs from the local database and filters them
       // using getLayoutType on this object.
       sectionDataHelper = new SectionDataHelper(this);
       this.visibleTabs =new ArrayList<>();
        visibleTabs.clear();
        // This is a copy of the filtered tabs at construction time; updateLayoutAppTabData refills
        // SectionDataHelper's own list but not this one.
        visibleTabs.addAll(sectionDataHelper.getAllVisibleTabs());



    }

    public boolean isOpenUrbarReserveScreen() {
        return openUrbarReserveScreen;
    }

    public void setOpenUrbarReserveScreen(boolean openUrbarReserveScreen) {
        this.openUrbarReserveScreen = openUrbarReserveScreen;
    }

    public boolean isMultibioEnabled() {
        return multibioEnabled;
    }

    public void setMultibioEnabled(boolean multibioEnabled) {
        this.multibioEnabled = multibioEnabled;
    }

    public ArrayList<HomeTabData> getVisibleTabsForNonFixedLayouts() {
        // Returns the held list itself, so changes made by a caller show up here.
        return visibleTabs;
    }
    public static boolean isActive() {
        return isActive;
    }

    public static void setIsActive(boolean isActive) {
        HolderDataHelper.isActive = isActive;
    }

    public double getLastTimeOfRedeem() {
        return lastTimeOfRedeem;
    }

    public void setLastTimeOfRedeem(double lastTimeOfRedeem) {
        this.lastTimeOfRedeem = lastTimeOfRedeem;
    }

    public double getLastTimeOfReservation() {
        return lastTimeOfReservation;
    }

    public void setLastTimeOfReservation(double lastTimeOfReservation) {
        this.lastTimeOfReservation = lastTimeOfReservation;
    }

    public HomeTopBarModel getmHomeTopBarModel() {
        return mHomeTopBarModel;
    }

    public void setmHomeTopBarModel(HomeTopBarModel mHomeTopBarModel) {
        this.mHomeTopBarModel = mHomeTopBarModel;
    }

    public HomeBottomBarModel getmBottomBarModel() {
        return mBottomBarModel;
    }

    public void setmBottomBarModel(HomeBottomBarModel mBottomBarModel) {
        this.mBottomBarModel = mBottomBarModel;
    }

    public SectionThemeModel getmSectionThemeModel() {
        return mSectionThemeModel;
    }

    public void setmSectionThemeModel(SectionThemeModel mSectionThemeModel) {
        this.mSectionThemeModel = mSectionThemeModel;
    }

    public  LeftSliderStyleModel getmLeftSliderThemeModel() {
        return mLeftSliderThemeModel;
    }

    public void setmLeftSliderThemeModel(LeftSliderStyleModel mLeftSliderThemeModel) {
        this.mLeftSliderThemeModel = mLeftSliderThemeModel;
    }

    public MultyBioDataModel getmTeamMemberModel() {
        return mTeamMemberModel;
    }

    public void setmTeamMemberModel(MultyBioDataModel mTeamMemberModel) {
        this.mTeamMemberModel = mTeamMemberModel;
    }

    public MobAppSettingDataModel getmMobAppSettingDataModel() {
        return mMobAppSettingDataModel;
    }

    public void setmMobAppSettingDataModel(MobAppSettingDataModel mMobAppSettingDataModel) {
        this.mMobAppSettingDataModel = mMobAppSettingDataModel;
    }

    public IngredientDataModel getmIngredientDataModel() {
        return mIngredientDataModel;
    }

    public void setmIngredientDataModel(IngredientDataModel mIngredientDataModel) {
        this.mIngredientDataModel = mIngredientDataModel;
    }


    /**
     * Loads the ingredient and app setting models from the parser and maps layout_id to a layout
     * type. For example, 2 gives LEFT_SLIDER and 7 gives TOP_DOUBLE_BAR, while 1, and any unlisted
     * id such as 3 or 5, gives DEFAULT.
     */
    private void initializeGloabalSettingData()
    {
        setmIngredientDataModel(mActivity.app.getParser().getIngredientsDataModel(mActivity));
        setmMobAppSettingDataModel(mActivity.app.getParser().getMobappAppSettingDataModel(mActivity));
        // Assumes the parser returned a settings model; a null one would throw here.
        switch (getmMobAppSettingDataModel().getLayout_id()) {

            case 1:
                setLayoutType(AppLayoutType.DEFAULT);
                break;
            case 2:
                setLayoutType(AppLayoutType.LEFT_SLIDER);
                break;
            case 4:
                setLayoutType(AppLayoutType.DOUBLE_BOTTOM_BAR);
                break;
            case 6:
                setLayoutType(AppLayoutType.SINGLE_BOTTOM_SCROLL);
                break;
            case 7:
                setLayoutType(AppLayoutType.TOP_DOUBLE_BAR);

                break;
            default:
                setLayoutType(AppLayoutType.DEFAULT);
                break;
        }


       // Express category apps get BOTTOM_SLIDER_EXPRESS whatever layout_id says.
       if(mActivity.app.isExpressCategory()){
            setLayoutType(AppLayoutType.BOTTOM_SLIDER_EXPRESS);
        }

        // Publishes the result to a static field, so code without access to this helper can read
        // the layout type.
        AppConstants.LAYOUT_TYPE=getLayoutType();

    }

    public HomeTabData getFirstSectionHomeTabData() {
        return firstSectionHomeTabData;
    }

    public void setFirstSectionHomeTabData(HomeTabData firstSectionHomeTabData) {
        this.firstSectionHomeTabData = firstSectionHomeTabData;
    }

    public boolean isLeftMenuOut() {
        return isLeftMenuOut;
    }

    public void setLeftMenuOut(boolean leftMenuOut) {
        isLeftMenuOut = leftMenuOut;
    }

    public boolean isRateOrShareSection() {
        return isRateOrShareSection;
    }

    public void setRateOrShareSection(boolean rateOrShareSection) {
        isRateOrShareSection = rateOrShareSection;
    }

    public boolean isMusicSectionExist() {
        return isMusicSectionExist;
    }

    public void setMusicSectionExist(boolean musicSectionExist) {
        isMusicSectionExist = musicSectionExist;
    }

    public boolean isFirstLaunch() {
        return isFirstLaunch;
    }

    public void setFirstLaunch(boolean firstLaunch) {
        isFirstLaunch = firstLaunch;
    }

    public boolean isNewContentReceived() {
        return mIsNewContentReceived;
    }

    public void setNewContentReceived(boolean mIsNewContentReceived) {
        this.mIsNewContentReceived = mIsNewContentReceived;
    }

    /***************
     * Re-filters the tabs from the base tab data.
     */
    public void updateLayoutAppTabData(){
        // Re-filters the base tabs loaded at construction against the current layout type; the
        // database is not read again.
        sectionDataHelper.initFilteredTabs();
    }

    public ArrayList<HomeTabData> getTabsForDefaultLayout() {
       // Gives the first four visible tabs plus the "more" tab when more than four are visible and
       // a "more" tab exists, so six visible tabs give five entries. Retail aggregator apps use a
       // fixed slot scheme instead.
       return  sectionDataHelper.getTabsForDefaultLayout(mActivity);
    }


}//end-class HolderDataHelper
