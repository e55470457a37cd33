/*
 * Holds a shop as public fields, with display helpers that join, split and choose between them.
 * Phone numbers are stored as an array but set and read as one comma-joined string. A non-empty
 * brand name takes the main-name slot and moves the shop name into the sub-name. The int setters
 * turn flags into booleans, each with its own rule.
 */
package com.torrizo.preferential.data.model;

import android.text.TextUtils;

import com.torrizo.preferential.utils.DateUtils;

import java.util.Arrays;

public class Shop {

	public String name, address;
	public String id;

	/**
	 * Starts empty, not null, so hasTels and getTels work before setTels runs.
	 */
	public String[] tels = new String[0];
	public String imageUrl;
	public String brandName;
	public String workTime;
	public String discountWeeks;

	public int promotionCount, cardCount;
	public int grouponCount, ticketCount;

	/**
	 * rate * 10
	 */
	public int rate, category;
	public int price;

	public Position pos =new Position();

	public String distance;
	public String[] tags;
	
	private boolean  isToday;
	private boolean isMine;
	private boolean isFav;

	/**
	 * Null or empty input keeps the current array, while "1,2" gives two entries.
	 */
	public void setTels(String tel) {
		if (TextUtils.isEmpty(tel)) {
			return;
		}
		tels = tel.split(",");
	}

	public String[] getDiscountWeeks() {
		return DateUtils.toReadableDayOfWeeks(this.discountWeeks);
	}

	/**
	 * Joins with commas and no trailing comma, so {"1","2"} gives "1,2". A null array gives "".
	 */
	public String getTels() {
		StringBuffer sb = new StringBuffer();
		if(tels != null){
			for (int i = 0; i < tels.length; i++) {
				sb.append(tels[i]);
				if (i != tels.length - 1) {
					sb.append(",");
				}
			}
		}
		return sb.toString();
	}

	public boolean hasTels() {
		return tels != null && tels.length != 0;
	}
	
	/**
	 * Null or empty tags make this true.
	 */
	public boolean isTemp(){
		return tags == null || tags.length == 0;
	}
	
	/**
	 * A non-empty brand name wins here; getSubName then returns name, otherwise "".
	 */
	public String getMainName() {
		return TextUtils.isEmpty(brandName) ? name : brandName;
	}
	
	/**
	 * Any non-zero value sets the flag, while setIsFav needs exactly 1.
	 */
	public void setIsMine(int mine){
		this.isMine = mine != 0;
	}
	
	public void setIsToday(int today){
		this.isToday = today != 0;
	}
	
    public boolean isMine(){
    	return isMine;
    }
    
    public boolean isToday(){
    	return isToday;
    }

	public String getSubName() {
		return TextUtils.isEmpty(brandName) ? "" : name;
	}

	public boolean hasSubName() {
		return !TextUtils.isEmpty(getSubName());
	}
	
	/**
	 * For example, brand "B" and name "N" give "BN". An empty brand gives just "N".
	 */
	public String getFullName(){
		return TextUtils.isEmpty(brandName) ? name : brandName + name;
	}

	/**
	 * Each tag is followed by one space, which leaves a trailing space: {"a","b"} gives "a b ".
	 */
	public String getTags() {
		if (tags == null)
			return "";

		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < tags.length; i++) {
			sb.append(tags[i] + " ");
		}
		return sb.toString();
	}

	/**
	 * Integer division, so 45 gives 4.
	 */
	public int getRating() {
		return this.rate / 10;
	}

	public boolean hasPrice() {
		return this.price != 0;
	}
	
	/**
	 * Only 1 sets the favorite flag.
	 */
	public void setIsFav(int attention){
		isFav = attention == 1 ;
	}
	
	public boolean isFav(){
		return isFav;
	}

	/**
	 * Equality leaves out brandName, tags, distance, category and the flags.
	 */
	@Override
	public boolean equals(Object o) {
		if (this == o)
			return true;

		if (!(o instanceof Shop))
			return false;

		Shop other = (Shop) o;

		// pos is compared through Position.equals. tels use Arrays.equals, so the order of the
		// numbers matters.
		return (this.name == null ? other.name == null : this.name
				.equals(other.name))
				&& (this.address == null ? other.address == null : this.address
						.equals(other.address))
				&& (this.pos == null ? other.pos == null
						: this.pos.equals(other.pos))
				&& (this.id == null ? other.id == null : this.id
						.equals(other.id))
				&& Arrays.equals(this.tels, other.tels)
				&& (this.workTime == null ? other.workTime == null
						: this.workTime.equals(other.workTime))
				&& (this.rate == other.rate)
				&& (this.cardCount == other.cardCount)
				&& (this.grouponCount == other.grouponCount)
				&& (this.ticketCount == other.ticketCount)
				&& (this.price == other.price)
				&& (this.promotionCount == other.promotionCount);
	}

	public String toString() {
		StringBuffer sb = new StringBuffer();
		sb.append("id:" + this.id + "\n");
		sb.append("name:" + this.name + "\n");
		sb.append("address:" + this.address + "\n");
		sb.append("price:" + this.price + "\n");
		sb.append("brand name:" + this.brandName + "\n");
		sb.append("workTime:" + this.workTime + " \n ");
		sb.append("pos:" + this.pos + "\n");
		sb.append("rate:" + this.rate + "\n");
		sb.append("groupCount:" + this.grouponCount + "\n");
		sb.append("cardCount:" + this.cardCount + "\n");
		sb.append("ticketCount:" + this.ticketCount + "\n");
		sb.append("distance:" + this.distance + "\n");
		sb.append("tels:" + Arrays.toString(this.tels) + " \n ");
		sb.append("tags:" + Arrays.toString(this.tags) + "\n");
		return sb.toString();
	}

}
