/*
 * Holds a group-buy deal as public fields, with a discount formatter, field-wise equality and a
 * toString that prints one field per line.
 */
package com.torrizo.preferential.data.model;

public class Groupon {

	public String id;
	public String title;
	public double orgPrice;
	public double price;
	public long discount;
	public String endTime;
	public String imageUrl;
	public String sourceUrl;
	
	/**
	 * discount is a long, so the division by ten is integer division and drops the fraction: 85
	 * gives "8" and 9 gives "0".
	 */
	public String getDiscount(){
		
		return String.valueOf(discount / 10);
	}
	
	/**
	 * Compares original price, discount, id, end time, title, source URL and image URL, where a
	 * null string matches only another null.
	 */
	@Override
	public boolean equals(Object o){
		if(this == o) return true;
		if(!(o instanceof Groupon)) return false;
		
		Groupon other = (Groupon)o;
		return orgPrice == other.orgPrice
            && discount == other.discount
			&& (id == null ? other.id == null : id.equals(other.id))
			&& (endTime == null ? other.endTime == null : endTime.equals(other.endTime))
			&& (title == null ? other.title == null : title.equals(other.title)) 
			&& (sourceUrl == null ? other.sourceUrl == null : sourceUrl.equals(other.sourceUrl)) 
			&& (imageUrl == null ? other.imageUrl == null : imageUrl.equals(other.imageUrl));
				
	}
	
	public String toString(){
		StringBuffer sb = new StringBuffer();
		sb.append("orgPrice " + orgPrice + "\n");
		sb.append("price    " + price + "\n");
		sb.append("discount " + discount + "\n");
		sb.append("endTime  " + endTime + "\n");
		sb.append("id       " + id + "\n");
		sb.append("imageUrl " + imageUrl + "\n");
		sb.append("sourceUrl" + sourceUrl + "\n");
		sb.append("title    " + title + "\n");
		return sb.toString();
	}
}
