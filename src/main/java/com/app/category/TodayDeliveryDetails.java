/*
 * Plain holder for one item in the delivery-today list, with its image URL, name, quantity and
 * amount all kept as text and null until set; each getter and setter only reads or writes its
 * field.
 */
package com.app.category;

/** Today's delivery item details object holding class **/
public class TodayDeliveryDetails {

	

	String itemImage = null;
	String itemName = null;
	/**
	 * DeliveryTodayDialogListAdapter shows this quantity in the row's price view.
	 */
	String itemQty = null;
	String itemAmount = null;

	

	public String getItem_image() {
		return itemImage;
	}

	public void setItem_image(String item_image) {
		this.itemImage = item_image;
	}

	public String getItem_name() {
		return itemName;
	}

	public void setItem_name(String itemName) {
		this.itemName = itemName;
	}

	public String getItem_qty() {
		return itemQty;
	}

	public void setItem_qty(String itemQty) {
		this.itemQty = itemQty;
	}

	public String getItem_amount() {
		return itemAmount;
	}

	public void setItem_amount(String item_amount) {
		this.itemAmount = item_amount;
	}

	
}
