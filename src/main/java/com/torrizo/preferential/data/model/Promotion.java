/*
 * Holds a serializable promotion as public fields that display helpers read. The helpers combine
 * fields into strings: a time range, a bracketed bank and title, remark plus rule, and
 * HTML-rendered Spanned text. Weekdays and phone numbers are split out into arrays. The favorite
 * flag is the only private state and is set from an int. equals compares ids and texts but not
 * rate, tels or the rule.
 */
package com.torrizo.preferential.data.model;

import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;

import com.torrizo.preferential.utils.DateUtils;
import com.torrizo.preferential.utils.NetUtils;

import java.io.Serializable;

public class Promotion implements Serializable{
	
	public String id;
	public String shopId;
	public long bankId;
	public String bankName;
	public String bankSimpleName;
	public String discountWeeks;
	public String endTime;
	public String imageUrl;
	public String remark;
	public String startTime;
	public String title;
	public int rate;
	public String tels;
	public String discountRule;
	private boolean isFav;

	public Promotion() {
	}
	
	/**
	 * The logo URL is built from bankId alone through NetUtils.
	 */
	public String getBankIconUrl(){
		return NetUtils.composeBankIconUrl(bankId);
	}
	
	/**
	 * A start that is null, empty or the text "null" is replaced by a fixed label. endTime is
	 * printed as it is, even when it is null.
	 */
	public String getTimeRange(){
		if(TextUtils.isEmpty(startTime) || "null".equals(startTime)){
			return "即日" + "~" + this.endTime;
		}
		return this.startTime + "~" + this.endTime;
	}
	
	/**
	 * Integer division by ten, so 45 gives 4.
	 */
	public int getRate(){
		return rate / 10;
	}
	
	/**
	 * For example, simple name "X" and title "Y" give "[X]Y". A null part prints as "null".
	 */
	public String getFullTitle(){
		return String.format("[%s]%s", this.bankSimpleName, this.title);
	}
	
	/**
	 * An empty remark returns the rule, which may be null. An empty rule returns the remark. When
	 * both are present they are joined by a blank line.
	 */
	public String getDescription(){	
		String description = null;
		if(TextUtils.isEmpty(this.remark)){
			description = discountRule;
		}else if(TextUtils.isEmpty(discountRule)){
			description = remark;
		}else{
			description = this.remark + "\n\n" + discountRule;
		}
		return description;
	}
	
	/**
	 * Returns null, not an empty Spanned, when there is no rule.
	 */
	public Spanned getRuleSpanned(){
		Spanned spanned = null;
		if(!TextUtils.isEmpty(discountRule)){
			spanned = Html.fromHtml(discountRule);
		}
		return spanned;
	}
	
	/**
	 * Html.fromHtml never gets null, because a null or empty description becomes "".
	 */
	public Spanned getDescriptionSpanned(){
		return Html.fromHtml(TextUtils.isEmpty(getDescription()) ? "" : getDescription());
	}
	
	public String[] getDiscountWeeks(){
		return DateUtils.toReadableDayOfWeeks(this.discountWeeks);
	}
	
	/**
	 * Null stays null; otherwise "a,b" gives two entries.
	 */
	public String[] getTels(){
		if(tels == null)
			return null;
		else 
			return tels.split(",");
	}
	
	/**
	 * Only 1 marks the promotion as a favorite; 0, 2 or any other value clears the flag.
	 */
	public void setIsFav(int fav){
		isFav = fav == 1;
	}
	
	public boolean isFav(){
		return isFav;
	}
	
	@Override
	public boolean equals(Object o){
		if(this == o) return true;
		
		if(!(o instanceof Promotion)) return false;
		
		Promotion other  = (Promotion)o;
		
		return bankId == other.bankId
				&& (id == null ? other.id == null : id.equals(other.id))
				&& (shopId == null ? other.shopId == null : shopId.equals(other.shopId))

				&& (bankName == null ? other.bankName == null : bankName.equals(other.bankName))
				&& (bankSimpleName == null ? other.bankSimpleName == null : bankSimpleName.equals(other.bankSimpleName))
				&& (discountWeeks == null ? other.discountWeeks == null : discountWeeks.equals(other.discountWeeks))
				&& (endTime == null ? other.endTime == null : endTime.equals(other.endTime))
				&& (imageUrl == null ? other.imageUrl == null : imageUrl.equals(other.imageUrl))
				&& (remark == null ? other.remark == null : remark.equals(other.remark))
				&& (startTime == null ? other.startTime == null : startTime.equals(other.startTime))
				&& (title == null ? other.title == null : title.equals(other.title));
				
	}
	
	@Override
	public String toString(){
		StringBuffer sb = new StringBuffer();
		sb.append(" id             " + id + " \n ");
		sb.append(" shopId         " + shopId + " \n ");
		sb.append(" bankId         " + bankId + " \n ");
		sb.append(" bankName       " + bankName + " \n ");
		sb.append(" bankSimpleName " + bankSimpleName + " \n ");
		sb.append(" discountWeeks  " + discountWeeks + " \n ");
		sb.append(" endTime        " + endTime + " \n ");
		sb.append(" imageUrl       " + imageUrl + " \n ");
		sb.append(" remark         " + remark + " \n ");
		sb.append(" startTime      " + startTime + " \n ");
		sb.append(" title          " + title + " \n ");
		return sb.toString();
	}
	
	/**
	 * Builds a sample object with fixed field values. rate, tels and the favorite flag keep their
	 * defaults.
	 */
	public static Promotion getDemoPromotion(){
		Promotion prom = new Promotion();
		prom.startTime = "2013-02-01";
		prom.id = "d37c0349IX";
		prom.title = "周六美食5折";
		prom.discountWeeks = "6";
		prom.discountRule = "6";
		prom.imageUrl = "http://img.example/activity/52.png";
		prom.bankName = "中国银行";
		prom.shopId = "";
		prom.endTime = "2013-04-30";
		prom.startTime = "2013-04-30";
		prom.bankSimpleName = "中行";
		prom.remark = "asdfjiasdjfiasdf";
		prom.bankId = 10;
		
		return prom;
	}
	
}
