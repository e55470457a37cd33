/*
 * A promotion with an attached shop list that starts empty.
 */
package com.torrizo.preferential.data.model;

import java.util.ArrayList;
import java.util.List;

public class PromotionExtra extends Promotion{
	
	public List<Shop> shopList = new ArrayList<Shop>();
	
	public PromotionExtra() {
		super();
	}
	
	/**
	 * Copies the base fields. rate, tels, discountRule and the favorite flag are not copied and
	 * keep their defaults.
	 */
	public PromotionExtra(Promotion prom) {
		this.id = prom.id;
		this.shopId = prom.shopId;
		this.bankId = prom.bankId;
		this.bankName = prom.bankName;
		this.bankSimpleName = prom.bankSimpleName;
		this.discountWeeks = prom.discountWeeks;
		this.endTime = prom.endTime;
		this.imageUrl = prom.imageUrl;
		this.remark = prom.remark;
		this.startTime = prom.startTime;
		this.title = prom.title;
	}

}
