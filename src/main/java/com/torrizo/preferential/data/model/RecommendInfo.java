/*
 * A plain bean of recommendation display data: merchant name, image and icon URLs, discount and
 * time texts, a type code and group info. Each field is reached through a getter and setter pair.
 */
package com.torrizo.preferential.data.model;

public class RecommendInfo {
	
	private String merchantName;
	private String recommendImgUrl;
	private String merchantDiscount;
	private String merchantTime;
	private String remainTime;
	
	/**
	 * The type code is passed through unchanged; nothing here checks its range.
	 */
	private int recommendType;
	
	private String[] groupInfo;
	
	private String weiboIconUrl;
	
	public int getRecommendType(){
		return this.recommendType;
	}
	
	public void setRecommendType(int recommendType){
		this.recommendType = recommendType;
	}
	
	public String getWeiboIconUrl(){
		return weiboIconUrl;
	}
	
	public void setWeiboIconUrl(String weiboIconUrl){
		this.weiboIconUrl = weiboIconUrl;
	}
	
	public String getRecommendImgUrl(){
		return recommendImgUrl;
	}
	
	public void setRecommendImgUrl(String recommendImgUrl){
		this.recommendImgUrl = recommendImgUrl;
	}
	
	public String getMerchantName(){
		return merchantName;
	}
	
	public void setMerchantName(String merchantName){
		this.merchantName = merchantName;
	}
	
	public String getMerchantDiscount(){
		return merchantDiscount;
	}
	
	public void setMerchantDiscount(String merchantDiscount){
		this.merchantDiscount = merchantDiscount;
	}
	
	public String getMerchantTime(){
		return merchantTime;
	}
	
	public void setMerchantTime(String merchantTime){
		this.merchantTime = merchantTime;
	}
	
	public String getRemainTime(){
		return remainTime;
	}
	
	public void setRemainTime(String remainTime){
		this.remainTime = remainTime;
	}
	
	/**
	 * Returns the stored array itself, so changes the caller makes reach this object.
	 */
	public String[] getGroupInfo(){
		return groupInfo;
	}
	
	/**
	 * Keeps the caller's array rather than a copy.
	 */
	public void setGroupInfo(String[] groupInfo){
		this.groupInfo = groupInfo;
	}
}
