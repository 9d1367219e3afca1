package com.galnevel.sections.catalognew;

import com.galnevel.sections.catalognew.entity.CatalogUnavailableTiming;
import com.galnevel.sections.catalognew.entity.ItemOrderingDateTimeModel;
import com.galnevel.sections.catalognew.entity.cataloghelper.ItemAddonModel;
import com.galnevel.sections.catalognew.entity.cataloghelper.ItemOptionModel;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.UUID;

/**
 * One line of the cart: an item with its quantity, chosen options and addons and its special
 * instructions. Gson writes the whole cart list as the "items" parameter of the order calls and
 * into the saved cart, so the field names are the keys the order endpoint reads.
 */
public class SingleCartItemModel {

    /**
     * Identifies this cart line. It is made once, when the line is built, and travels with the
     * JSON copies that the item screen edits, so an edited copy replaces the line it came from.
     */
    private String sciID;
    private String item_id;
    private String catalog_id;
    private String itemName;
    private String itemImage;
    private String isVeg;
    private int quantity;
    /**
     * Price of one item without options, addons or discount.
     */
    private float itemPrice;
    /**
     * Percentage taken off the item, its options and its addons: 15 means 15% off.
     */
    private float discountPercent;
    private List<ItemOptionModel> options = new ArrayList<>();
    private List<ItemAddonModel> addons = new ArrayList<>();
    /**
     * What the user typed for this line. getSpecialinstruction and getSpecial_instructions read
     * the same text.
     */
    private String special_instructions = "";
    /**
     * The instructions with text the app adds, such as the booking date and slot.
     */
    private String instructionWithAutoInfo;
    private ItemOrderingDateTimeModel itemOrderingDateTimeModel;
    private int bmiEnabled;
    private int bmiRange;
    private boolean hasParentAnyRestrictions;
    private int parentBmiRange;
    private int sectionId = -1;
    private int subsectionId = -1;
    private boolean isParentSubsection;
    private CatalogUnavailableTiming unavailableTimeData;

    public SingleCartItemModel() {
        sciID = UUID.randomUUID().toString();
    }

    public String getSciID() {
        return sciID;
    }

    public String getItem_id() {
        return item_id;
    }

    public void setItem_id(String item_id) {
        this.item_id = item_id;
    }

    public String getCatalog_id() {
        return catalog_id;
    }

    public void setCatalog_id(String catalog_id) {
        this.catalog_id = catalog_id;
    }

    public String getItemName() {
        return itemName;
    }

    public void setItemName(String itemName) {
        this.itemName = itemName;
    }

    public String getItemImage() {
        return itemImage;
    }

    public void setItemImage(String itemImage) {
        this.itemImage = itemImage;
    }

    public String getIsVeg() {
        return isVeg;
    }

    public void setIsVeg(String isVeg) {
        this.isVeg = isVeg;
    }

    public int getQuantity() {
        return quantity;
    }

    public void setQuantity(int quantity) {
        this.quantity = quantity;
    }

    public void setItemPrice(float itemPrice) {
        this.itemPrice = itemPrice;
    }

    public float getDiscountPercent() {
        return discountPercent;
    }

    public void setDiscountPercent(float discountPercent) {
        this.discountPercent = discountPercent;
    }

    public List<ItemOptionModel> getOptions() {
        return options;
    }

    public void setOptions(List<ItemOptionModel> options) {
        this.options = options;
    }

    public List<ItemAddonModel> getAddons() {
        return addons;
    }

    public void setAddons(List<ItemAddonModel> addons) {
        this.addons = addons;
    }

    public String getSpecial_instructions() {
        return special_instructions;
    }

    public void setSpecial_instructions(String special_instructions) {
        this.special_instructions = special_instructions;
    }

    public String getSpecialinstruction() {
        return special_instructions;
    }

    public void setSpecialinstruction(String instruction) {
        this.special_instructions = instruction;
    }

    public String getInstructionWithAutoInfo() {
        return instructionWithAutoInfo;
    }

    public void setInstructionWithAutoInfo(String instructionWithAutoInfo) {
        this.instructionWithAutoInfo = instructionWithAutoInfo;
    }

    public ItemOrderingDateTimeModel getItemOrderingDateTimeModel() {
        return itemOrderingDateTimeModel;
    }

    public void setItemOrderingDateTimeModel(ItemOrderingDateTimeModel itemOrderingDateTimeModel) {
        this.itemOrderingDateTimeModel = itemOrderingDateTimeModel;
    }

    public void setBmiEnabled(int bmiEnabled) {
        this.bmiEnabled = bmiEnabled;
    }

    public int getBmiRange() {
        return bmiRange;
    }

    public void setBmiRange(int bmiRange) {
        this.bmiRange = bmiRange;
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

    public void setHasParentSubsection(boolean isParentSubsection) {
        this.isParentSubsection = isParentSubsection;
    }

    public CatalogUnavailableTiming getUnavailableTimeData() {
        return unavailableTimeData;
    }

    public void setUnavailableTimeData(CatalogUnavailableTiming unavailableTimeData) {
        this.unavailableTimeData = unavailableTimeData;
    }

    /**
     * The chosen option of an option attribute, or null when none is chosen.
     */
    public ItemOptionModel getCurrentOptionforAttributeID(String attributeId) {
        for (ItemOptionModel option : options) {
            if (option.attribute_id.equalsIgnoreCase(attributeId)) {
                return option;
            }
        }
        return null;
    }

    /**
     * The chosen addons of an addon attribute, in a new list that is empty when none is chosen.
     */
    public List<ItemAddonModel> getCurrentAddonListforAttributeID(String attributeId) {
        List<ItemAddonModel> attributeAddons = new ArrayList<>();
        for (ItemAddonModel addon : addons) {
            if (addon.attribute_id.equalsIgnoreCase(attributeId)) {
                attributeAddons.add(addon);
            }
        }
        return attributeAddons;
    }

    /**
     * Replaces the chosen option of the attribute.
     */
    public void updateOptionList(String attributeId, ItemOptionModel option) {
        Iterator<ItemOptionModel> iterator = options.iterator();
        while (iterator.hasNext()) {
            if (iterator.next().attribute_id.equalsIgnoreCase(attributeId)) {
                iterator.remove();
            }
        }
        options.add(option);
    }

    /**
     * Replaces the chosen addons of the attribute with the given ones; an empty list clears them.
     */
    public void updateAddonsList(String attributeId, List<ItemAddonModel> attributeAddons) {
        Iterator<ItemAddonModel> iterator = addons.iterator();
        while (iterator.hasNext()) {
            if (iterator.next().attribute_id.equalsIgnoreCase(attributeId)) {
                iterator.remove();
            }
        }
        addons.addAll(attributeAddons);
    }

    /**
     * Price of one item with its options and addons, before the discount.
     */
    public float getTotalOriginalUnitPrice() {
        float total = itemPrice;
        for (ItemOptionModel option : options) {
            total = total + Float.parseFloat(option.getPrice());
        }
        for (ItemAddonModel addon : addons) {
            total = total + Float.parseFloat(addon.getPrice());
        }
        return total;
    }

    public float getTotalDiscountedUnitPrice() {
        return applyDiscount(getTotalOriginalUnitPrice());
    }

    public float getTotalOriginalPrice() {
        return getTotalOriginalUnitPrice() * quantity;
    }

    public float getTotalDiscountedPrice() {
        return getTotalDiscountedUnitPrice() * quantity;
    }

    /**
     * Discounted price, for one item, of the option chosen for the attribute; 0 when none is.
     */
    public float getOptionTotalDiscountedPriceByAttributID(String attributeId) {
        ItemOptionModel option = getCurrentOptionforAttributeID(attributeId);
        if (option == null) {
            return 0;
        }
        return applyDiscount(Float.parseFloat(option.getPrice()));
    }

    /**
     * Discounted price, for one item, of all addons chosen for the attribute.
     */
    public float getAddonsTotalDiscountedPriceByAttributID(String attributeId) {
        float total = 0;
        for (ItemAddonModel addon : getCurrentAddonListforAttributeID(attributeId)) {
            total = total + Float.parseFloat(addon.getPrice());
        }
        return applyDiscount(total);
    }

    private float applyDiscount(float price) {
        return price * (1 - discountPercent / 100);
    }

    /**
     * The chosen options and addons as HTML lines "Attribute : choice", addons of one attribute
     * joined by commas, for example "Size : Large<br/>Toppings : Cheese,Olives". Empty when nothing
     * is chosen.
     */
    public String getItemDescriptionWithHeading() {
        StringBuilder description = new StringBuilder();
        for (ItemOptionModel option : options) {
            if (description.length() > 0) {
                description.append("<br/>");
            }
            description.append(option.attribute_name).append(" : ").append(option.name);
        }

        List<ItemAddonModel> sortedAddons = new ArrayList<>(addons);
        Collections.sort(sortedAddons);
        String previousAttributeId = null;
        for (ItemAddonModel addon : sortedAddons) {
            if (addon.attribute_id.equalsIgnoreCase(previousAttributeId)) {
                description.append(",").append(addon.name);
            } else {
                if (description.length() > 0) {
                    description.append("<br/>");
                }
                description.append(addon.attribute_name).append(" : ").append(addon.name);
            }
            previousAttributeId = addon.attribute_id;
        }
        return description.toString();
    }
}
