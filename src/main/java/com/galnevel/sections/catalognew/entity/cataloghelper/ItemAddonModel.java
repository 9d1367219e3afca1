/*
 * Holds one chosen add-on option: its attribute and option ids, display name, attribute name and
 * price, all as strings. Instances are ordered by numeric attribute id, so sorting groups options
 * of the same attribute.
 */
package com.galnevel.sections.catalognew.entity.cataloghelper;

/**
 * Purpose:this class is used to model for selected addon item
 */

public class ItemAddonModel implements Comparable<ItemAddonModel> {
    public String attribute_id;
    public String attribute_option_id;
    public String name;
    public String price;
    public String attribute_name;

    /**
     * Arguments run id, attribute name, option id, name, price, which differs from the field
     * order; callers must follow the parameter list.
     */
    public ItemAddonModel(String attribute_id, String attribute_name,String attribute_option_id, String name, String price) {
		super();
		this.attribute_id = attribute_id;
		this.attribute_option_id = attribute_option_id;
		this.name = name;
		this.price = price;
        this.attribute_name = attribute_name;
    }
    /**
     * Compares attribute ids as integers, so "10" sorts after "9". Equal ids return 0 whatever the
     * option, and a non-numeric id throws NumberFormatException.
     */
    @Override
	public int compareTo(ItemAddonModel another) {
		if(Integer.parseInt(this.attribute_id) > Integer.parseInt(another.attribute_id)){
			return  1;
		}
		else if(Integer.parseInt(this.attribute_id) < Integer.parseInt(another.attribute_id)){
			return  -1;
		} 
		else {
			return 0;
		}

	}


	public String getAttribute_id() {
		return attribute_id;
	}
	public void setAttribute_id(String attribute_id) {
		this.attribute_id = attribute_id;
	}
	public String getAttribute_option_id() {
		return attribute_option_id;
	}
	public void setAttribute_option_id(String attribute_option_id) {
		this.attribute_option_id = attribute_option_id;
	}
    public String getAttribute_name() {
        return attribute_name;
    }

    public void setAttribute_name(String attribute_name) {
        this.attribute_name = attribute_name;
    }
    public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getPrice() {
		return price;
	}
	public void setPrice(String price) {
		this.price = price;
	}
	
	

}
