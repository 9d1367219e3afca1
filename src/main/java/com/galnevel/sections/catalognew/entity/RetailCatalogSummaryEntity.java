/*
 * Holds an order's money summary (sub total, discount, tax, delivery and packaging charges, total
 * and currency) plus a url, all as strings mapped from snake_case JSON keys by Gson. It can pass
 * between Android components by Java serialization or as a Parcelable. In the Parcelable form,
 * writeToParcel and CREATOR.createFromParcel must handle the eight fields in the same order.
 */
package com.galnevel.sections.catalognew.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class RetailCatalogSummaryEntity implements Serializable, Parcelable{

	@Expose
	@SerializedName("url")
	private String url;
	@Expose
	@SerializedName("currency")
	private String currency;
	@Expose
	@SerializedName("order_sub_total")
	private String orderSubTotal;
	@Expose
	@SerializedName("order_discount")
	private String orderDiscount;
	@Expose
	@SerializedName("order_tax")
	private String orderTax;
	@Expose
	@SerializedName("delivery_charge")
	private String deliveryCharge;
	@Expose
	@SerializedName("packaging_charge")
	private String packagingCharge;
	@Expose
	@SerializedName("total_amount")
	private String totalAmount;

	/**
	 * A fixed serialVersionUID keeps earlier serialized instances readable while the field set
	 * stays compatible.
	 */
	private static final long serialVersionUID = 1080595505099924149L;

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getCurrency() {
		return currency;
	}

	public void setCurrency(String currency) {
		this.currency = currency;
	}

	public String getOrderSubTotal() {
		return orderSubTotal;
	}

	public void setOrderSubTotal(String orderSubTotal) {
		this.orderSubTotal = orderSubTotal;
	}

	public String getOrderDiscount() {
		return orderDiscount;
	}

	public void setOrderDiscount(String orderDiscount) {
		this.orderDiscount = orderDiscount;
	}

	public String getOrderTax() {
		return orderTax;
	}

	public void setOrderTax(String orderTax) {
		this.orderTax = orderTax;
	}

	public String getDeliveryCharge() {
		return deliveryCharge;
	}

	public void setDeliveryCharge(String deliveryCharge) {
		this.deliveryCharge = deliveryCharge;
	}

	public String getPackagingCharge() {
		return packagingCharge;
	}

	public void setPackagingCharge(String packagingCharge) {
		this.packagingCharge = packagingCharge;
	}

	public String getTotalAmount() {
		return totalAmount;
	}

	public void setTotalAmount(String totalAmount) {
		this.totalAmount = totalAmount;
	}



	@Override
	public int describeContents() {
		// No file descriptors are written, so no special content flags are reported.
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// writeValue tags each value with its type, so null fields survive the round trip. This
		// write order is the contract that createFromParcel reads back, and a new field must go at
		// the same position in both.
		dest.writeValue(url);
		dest.writeValue(currency);
		dest.writeValue(orderSubTotal);
		dest.writeValue(orderDiscount);
		dest.writeValue(orderTax);
		dest.writeValue(deliveryCharge);
		dest.writeValue(packagingCharge);
		dest.writeValue(totalAmount);
	}


	/**
	 * Android requires this public static CREATOR field to rebuild instances from a Parcel.
	 */
	public static final Creator<RetailCatalogSummaryEntity> CREATOR = new Creator<RetailCatalogSummaryEntity>()
	{

		@SuppressWarnings({"unchecked"})
		public RetailCatalogSummaryEntity createFromParcel(Parcel in)
		{
			RetailCatalogSummaryEntity entity = new RetailCatalogSummaryEntity();
			// Reads in exactly the order writeToParcel wrote: url, currency, sub total, discount,
			// tax, delivery charge, packaging charge, total. Two swapped reads would put one
			// amount into another's field with no error.
			entity.url = ((String) in.readValue((String.class.getClassLoader())));
			entity.currency = ((String) in.readValue((String.class.getClassLoader())));
			entity.orderSubTotal = ((String) in.readValue((String.class.getClassLoader())));
			entity.orderDiscount = (String) in.readValue((String.class.getClassLoader()));
			entity.orderTax = ((String) in.readValue((String.class.getClassLoader())));
			entity.deliveryCharge = ((String) in.readValue((String.class.getClassLoader())));
			entity.packagingCharge = ((String) in.readValue((String.class.getClassLoader())));
			entity.totalAmount = ((String) in.readValue((String.class.getClassLoader())));
			return entity;
		}

		@Override
		public RetailCatalogSummaryEntity[] newArray(int size)
		{
			// Returns an array of the requested size holding only nulls, as the Parcelable
			// contract expects.
			return (new RetailCatalogSummaryEntity[size]);
		}

	};
}
