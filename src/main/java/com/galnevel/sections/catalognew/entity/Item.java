package com.galnevel.sections.catalognew.entity;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Catalog item as read by Gson. Capitalised fields share their type names and, without
 * SerializedName, use the field name as the JSON key. List fields start empty, so a missing key
 * gives an empty list.
 */
@SuppressWarnings("unused")
public class Item {
	@Expose
	private List<Extra> Extra = new ArrayList<Extra>();
	@Expose
	@SerializedName("extra_info")
	private String extraInfo;
	@Expose
	private String id;
	@Expose
	private float price;
	@Expose
	@SerializedName("UnavailableTiming")
	private CatalogUnavailableTiming unavailableTimeData;

	public CatalogUnavailableTiming getUnavailableTimeData() {
		return unavailableTimeData;
	}

	public void setUnavailableTimeData(
			CatalogUnavailableTiming unavailableTimeData) {
		this.unavailableTimeData = unavailableTimeData;
	}

	@Expose
	private List<Photo> Photo = new ArrayList<Photo>();
	@Expose
	private List<Addon> Addon = new ArrayList<Addon>();
	@Expose
	private List<Option> Option = new ArrayList<Option>();
	@Expose
	private String name;
	@Expose
	private String description;
	@Expose
	@SerializedName("is_delivery")
	private String isDelivery;
	@Expose
	@SerializedName("is_pickup")
	private String isPickup;
	@SerializedName("is_dine_in")
	@Expose
	private String isDineIn;
	@SerializedName("is_veg")
	@Expose
	private String isVeg;
	@Expose
	private CatalogsItem CatalogsItem;
	@Expose
	private List<Tag> Tag = new ArrayList<Tag>();

	private float discount = 0.0f;

	/**
	 * Stays -1 until a section is assigned. subsectionId uses the same marker.
	 */
	private int sectionId = -1;
	private int subsectionId = -1;
	private boolean isParentSubsection = false;

	/**
	 * 1 if the item is available, any other value otherwise
	 */
	@Expose
	@SerializedName("is_available")
	private int available = 1;

	private ItemOrderingDateTimeModel itemOrderingDateTimeModel;

	/**
	 * Local special instruction, kept apart from instructionWithAutoInfo, which comes from the
	 * special_instructions key.
	 */
	private String spl_instruction_local = "";

	@Expose
	@SerializedName("special_instructions")
	private String instructionWithAutoInfo = "";

	@Expose
	@SerializedName("bmi_range")
	private int bmiRange;

	@Expose
	@SerializedName("bmi_enabled")
	private int bmiEnabled;

	private boolean hasParentAnyRestrictions;

	private int parentBmiRange = 0;

	public int getSectionId() {
		return sectionId;
	}

	public void setSectionId(int sectionId) {
		this.sectionId = sectionId;
	}

	public int getSubsectionId() {
		return subsectionId;
	}

	public void setSubsectionId(int subsectionId) {
		this.subsectionId = subsectionId;
	}

	public boolean isParentSubsection() {
		return isParentSubsection;
	}

	public void setHasParentSubsection(boolean isParentSubsection) {
		this.isParentSubsection = isParentSubsection;
	}

	/**
	 * Only exactly 1 is available; 0, -1 or any other value is not. A missing key keeps the
	 * default 1, so the item counts as available.
	 */
	public boolean isAvailable() {
		return (available == 1) ? true : false;
	}

	public ItemOrderingDateTimeModel getItemOrderingDateTimeModel() {
		return itemOrderingDateTimeModel;
	}

	public void setItemOrderingDateTimeModel(
			ItemOrderingDateTimeModel itemOrderingDateTimeModel) {
		this.itemOrderingDateTimeModel = itemOrderingDateTimeModel;
	}

	public String getSpecialinstruction() {
		return spl_instruction_local;
	}

	public void setSpecialinstruction(String instruction) {
		this.spl_instruction_local = instruction;
	}

	public String getInstructionWithAutoInfo() {
		return instructionWithAutoInfo;
	}

	public void setInstructionWithAutoInfo(String instructionWithAutoInfo) {
		this.instructionWithAutoInfo = instructionWithAutoInfo;
	}

	/**
	 * @return The bmiRange
	 */
	public int getBmiRange() {
		return bmiRange;
	}

	/**
	 * @param bmi_range
	 *            The bmi_range
	 */
	public void setBmiRange(int bmi_range) {
		this.bmiRange = bmi_range;
	}

	public int getBmiEnabled() {
		return bmiEnabled;
	}

	public void setBmiEnabled(int bmiEnabled) {
		this.bmiEnabled = bmiEnabled;
	}

	public boolean hasParentAnyRestrictions() {
		return hasParentAnyRestrictions;
	}

	public void setHasParentAnyRestrictions(boolean hasParentAnyRestrictions) {
		this.hasParentAnyRestrictions = hasParentAnyRestrictions;
	}

	public int getParentBmiRange() {
		return parentBmiRange;
	}

	public void setParentBmiRange(int parentBmiRange) {
		this.parentBmiRange = parentBmiRange;
	}

	/**
	 * @return The id
	 */
	public String getId() {
		return id;
	}

	/**
	 * @return The name
	 */
	public String getName() {
		return name;
	}

	/**
	 * @return The description
	 */
	public String getDescription() {
		return description;
	}

	/**
	 * @return The extraInfo
	 */
	public String getExtraInfo() {
		return extraInfo;
	}

	/**
	 * @return The price
	 */
	public float getPrice() {
		return price;
	}

	public String getIsDineIn() {
		return isDineIn;
	}

	/**
	 * @param is_dine_in
	 *            The is_dine_in
	 */
	public void setIsDineIn(String is_dine_in) {
		this.isDineIn = is_dine_in;
	}

	/**
	 * @return The isDelivery
	 */
	public String getIsDelivery() {
		return isDelivery;
	}

	/**
	 * @return The isPickup
	 */
	public String getIsPickup() {
		return isPickup;
	}

	/**
	 * @return The isVeg
	 */
	public String getIsVeg() {
		return isVeg;
	}

	/**
	 * @return The CatalogsItem
	 */
	public CatalogsItem getCatalogsItem() {
		return CatalogsItem;
	}

	/**
	 * @return The Extra
	 */
	public List<Extra> getExtra() {
		return Extra;
	}

	/**
	 * @return The Photo
	 */
	public List<Photo> getPhoto() {
		return Photo;
	}

	/**
	 * @return The Addon
	 */
	public List<Addon> getAddon() {
		return Addon;
	}

	/**
	 * @return The Option
	 */
	public List<Option> getOption() {
		return Option;
	}

	/**
	 * @return The Tag
	 */
	public List<Tag> getTag() {
		return Tag;
	}

	/**
	 * @return returns price by calculating discount on it
	 */
	public float getDiscountedPrice() {
		// The discount is a percentage: price 200 with discount 15 gives 200 * (1 - 0.15) = 170.
		// Zero leaves the price unchanged. Nothing clamps values above 100, which give a negative
		// price.
		return (price * (1 - getDiscount() / 100));
	}

	/**
	 * @return The discount
	 */
	public float getDiscount() {
		return discount;
	}

	/**
	 * Transient, so Gson neither reads nor writes it. Gson builds Item through its no-arg
	 * constructor, so a parsed item still starts with this set to true.
	 */
	private transient boolean isFirstTime = true;

	/**
	 * @param discount
	 *            The discount
	 */
	public void setDiscount(float discount) {
		// Only the first call after construction, or after setFirstTime(true), is stored. Later
		// values are dropped without notice.
		if (isFirstTime) {
			this.discount = discount;
			isFirstTime = false;
		}
	}

	/**
	 * 
	 * @return true if discount has not been set yet else false
	 */
	public boolean isFirstTime() {
		return isFirstTime;
	}

	public void setFirstTime(boolean isFirstTime) {
		this.isFirstTime = isFirstTime;
	}

	/**
	 * @param id
	 *            The id
	 */
	public void setId(String id) {
		this.id = id;
	}

	/**
	 * @param name
	 *            The name
	 */
	public void setName(String name) {
		this.name = name;
	}

	/**
	 * @param description
	 *            The description
	 */
	public void setDescription(String description) {
		this.description = description;
	}

	/**
	 * @param extraInfo
	 *            The extraInfo
	 */
	public void setExtraInfo(String extraInfo) {
		this.extraInfo = extraInfo;
	}

	/**
	 * @param price
	 *            The price
	 */
	public void setPrice(float price) {
		this.price = price;
	}

	/**
	 * @param isDelivery
	 *            The isDelivery
	 */
	public void setIsDelivery(String isDelivery) {
		this.isDelivery = isDelivery;
	}

	/**
	 * @param isPickup
	 *            The isPickup
	 */
	public void setIsPickup(String isPickup) {
		this.isPickup = isPickup;
	}

	/**
	 * @param isVeg
	 *            The isVeg
	 */
	public void setIsVeg(String isVeg) {
		this.isVeg = isVeg;
	}

	/**
	 * @param CatalogsItem
	 *            The CatalogsItem
	 */
	public void setCatalogsItem(CatalogsItem CatalogsItem) {
		this.CatalogsItem = CatalogsItem;
	}

	/**
	 * @param Extra
	 *            The Extra
	 */
	public void setExtra(List<Extra> Extra) {
		this.Extra = Extra;
	}

	/**
	 * 
	 * @param Photo
	 *            The Photo
	 */
	public void setPhoto(List<Photo> Photo) {
		this.Photo = Photo;
	}

	/**
	 * @param Addon
	 *            The Addon
	 */
	public void setAddon(List<Addon> Addon) {
		this.Addon = Addon;
	}

	/**
	 * @param Option
	 *            The Option
	 */
	public void setOption(List<Option> Option) {
		this.Option = Option;
	}

	/**
	 * @param Tag
	 *            The Tag
	 */
	public void setTag(List<Tag> Tag) {
		this.Tag = Tag;
	}

	/**
	 * Tag names may hold several comma-separated tags: "veg,spicy" yields "veg" and "spicy". Parts
	 * are not trimmed, so "veg, spicy" yields " spicy", which will not match "spicy". Duplicates
	 * across tags collapse into one entry.
	 */
	public Set<String> getTagStringSet() {

		Set<String> tagSet = new HashSet<String>();

		for (Tag eachTag : Tag) {
			// split is called directly, so every tag name must be non-null.
			String[] tagArr = eachTag.getName().split(",");
			Collections.addAll(tagSet, tagArr);
		}

		return tagSet;
	}

	/**
	 * 
	 * @param dietarySet
	 * @return if item contains any of the items available in dietary set
	 */
	public boolean containAnyOfTag(Set<String> dietarySet) {
		// No filter counts as a match, so a null or empty set returns true for every item.
		if (dietarySet == null || dietarySet.isEmpty()) {
			return true;
		}
		// Matching is exact and case-sensitive: "Veg" does not match "veg".
		Set<String> tagSet = getTagStringSet();
		for (String dietary : dietarySet) {
			if (tagSet.contains(dietary)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * 
	 * @param dietarySet
	 * @return if item contains all tags that are in dietarySet.
	 */
	public boolean containAllOfTag(Set<String> dietarySet) {
		// Same rule as containAnyOfTag: a null or empty set matches every item.
		if (dietarySet == null || dietarySet.isEmpty()) {
			return true;
		}
		Set<String> tagSet = getTagStringSet();
		for (String dietary : dietarySet) {
			if (!tagSet.contains(dietary)) {
				return false;
			}
		}
		return true;
	}
}
