package com.galnevel.sections.catalognew.entity;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Catalog row as read by Gson. String fields start empty, so a JSON key that is absent never
 * leaves them null. A JSON null still replaces the default.
 */
@SuppressWarnings("unused")
public class Catalog implements Serializable {

	@Expose
	private String id = "";

	@Expose
	private String name = "";

	/**
	 * Unlike the other strings, this has no default, so it is null when the key is missing.
	 */
	@Expose
	private String description;

	@Expose
	@SerializedName("mobapp_id")
	private String mobappId = "";

	@Expose
	@SerializedName("is_dine_in")
	private String isDineIn = "";

	@Expose
	@SerializedName("is_delivery")
	private String isDelivery = "";

	@Expose
	@SerializedName("is_pickup")
	private String isPickup = "";

	@Expose
	@SerializedName("tax_id")
	private String taxId = "";

	@Expose
	@SerializedName("parent_id")
	private String parentId = "";

	/**
	 * This is an int, unlike the string flags above, so a missing key reads as 0.
	 */
	@Expose
	@SerializedName("bmi_enabled")
	private int bmiEnabled;
	@Expose
	@SerializedName("bmi_range")
	private int bmiRange;

	/**
	 * Transient, so neither Gson nor Java serialization carries it. It is filled locally through
	 * setDiscount.
	 */
	private transient float discount = 0.0f;
	/**
	 * Java deserialization does not run field initializers here, so a deserialized copy has
	 * isFirst false and ignores setDiscount until setFirst(true).
	 */
	private transient boolean isFirst = true;

	public int getBmiRange() {
		return bmiRange;
	}

	public void setBmiRange(int bmiRange) {
		this.bmiRange = bmiRange;
	}

	public int getBmiEnabled() {
		return bmiEnabled;
	}

	public void setBmiEnabled(int bmiEnabled) {
		this.bmiEnabled = bmiEnabled;
	}

	/**
	 * @return The description
	 */
	public String getDescription() {
		return description;
	}

	/**
	 * @return discount
	 */
	public float getDiscount() {
		return discount;
	}

	/**
	 * @return The id
	 */
	public String getId() {
		return id;
	}

	/**
	 * @return The isDelivery
	 */
	public String getIsDelivery() {
		return isDelivery;
	}

	/**
	 * @return The isDineIn
	 */
	public String getIsDineIn() {
		return isDineIn;
	}

	/**
	 * @return The isPickup
	 */
	public String getIsPickup() {
		return isPickup;
	}

	/**
	 * @return The mobappId
	 */
	public String getMobappId() {
		return mobappId;
	}

	/**
	 * @return The name
	 */
	public String getName() {
		return name;
	}

	/**
	 * @return The parentId
	 */
	public String getParentId() {
		return parentId;
	}

	/**
	 * @return The taxId
	 */
	public String getTaxId() {
		return taxId;
	}

	/**
	 * Sets the discount only once; later calls are ignored until
	 * setFirst(true) is called.
	 * 
	 * @param discount
	 */
	public void setDiscount(float discount) {
		if (isFirst) {
			this.discount = discount;
			isFirst = false;
		}
	}

	/**
	 * True means the next setDiscount call will be stored.
	 */
	public boolean isFirst() {
		return isFirst;
	}

	public void setFirst(boolean isFirst) {
		this.isFirst = isFirst;
	}

	/**
	 * @param description
	 *            The description
	 */
	public void setDescription(String description) {
		this.description = description;
	}

	/**
	 * @param id
	 *            The id
	 */
	public void setId(String id) {
		this.id = id;
	}

	/**
	 * @param isDelivery
	 *            The isDelivery
	 */
	public void setIsDelivery(String isDelivery) {
		this.isDelivery = isDelivery;
	}

	/**
	 * @param isDineIn
	 *            The isDineIn
	 */
	public void setIsDineIn(String isDineIn) {
		this.isDineIn = isDineIn;
	}

	/**
	 * @param isPickup
	 *            The isPickup
	 */
	public void setIsPickup(String isPickup) {
		this.isPickup = isPickup;
	}

	/**
	 * @param mobappId
	 *            The mobappId
	 */
	public void setMobappId(String mobappId) {
		this.mobappId = mobappId;
	}

	/**
	 * @param name
	 *            The name
	 */
	public void setName(String name) {
		this.name = name;
	}

	/**
	 * @param parentId
	 *            The parent_id
	 */
	public void setParentId(String parentId) {
		this.parentId = parentId;
	}

	/**
	 * @param taxId
	 *            The tax_id
	 */
	public void setTaxId(String taxId) {
		this.taxId = taxId;
	}

}
