/*
 * Holds a card discount offer as public fields, with getters that format them for display: end
 * time, title with description, bank logo URL and a discount in tenths.
 */
package com.torrizo.preferential.data.model;

import com.torrizo.preferential.utils.NetUtils;

public class Card {
	
	public String  id;
	public long  bankId;
	public int  discount;
	public String  endTime;
	public String  title;
	public String description;
	public String  bankName = "";
	
	/**
	 * Treats both null and the literal string "null" as no end time and returns an empty string.
	 */
	public String getEndTime(){
		String ret = "";
		if(endTime != null && !"null".equals(endTime)){
			ret = endTime;
		}
		return ret;
	}
	
	public String getBothDescription(){
		StringBuilder sb = new StringBuilder();
		sb.append(title).append("\n");
		sb.append(description);
		return sb.toString();
	}
	
	public String composeLogoUrl(){
		return NetUtils.composeBankIconUrl(bankId);
	}
	
	/**
	 * Zero means no value and shows "*". Otherwise the value is divided by ten as a float, so 85
	 * gives "8.5" and 80 gives "8.0".
	 */
	public String getDiscount() {
		if(discount == 0)return "*";
		return String.valueOf((float)discount / 10);
	}
	
	/**
	 * Equality covers id, bank id, discount, end time, title and bank name, where a null string
	 * matches only another null.
	 */
	@Override
	public boolean equals(Object o){
		if(this == o) return true;
		if( !(o instanceof Card)) return false;
		Card other = (Card)o;
		return bankId == other.bankId
				&& discount == other.discount
				&& (id == null ? other.id == null : id.equals(other.id))
				&& (endTime == null ? other.endTime == null : endTime.equals(other.endTime))
				&& (title == null ? other.title == null : title.equals(other.title))
				&& (bankName == null ? other.bankName == null : bankName.equals(other.bankName));
	}
	
	public String toString(){
		StringBuffer sb = new StringBuffer();
		sb.append("id      " + this.id + "\n");
		sb.append("bankId  " + this.bankId + "\n");
		sb.append("discount" + this.discount + "\n");
		sb.append("endTime " + this.endTime + "\n");
		sb.append("title   " + this.title + "\n");
		sb.append("bankName" + this.bankName + "\n");
		return sb.toString();
	}
}
