/*
 * A menu tag whose toString is just its name, with factories for two fixed labels; one of them is
 * marked with type id -1.
 */
package com.torrizo.preferential.data.model;

public class MenuTag extends Tag{
	
	@Override
	public String toString(){
		return name;
	}
	
	public static MenuTag getTodayTag(){
		MenuTag tag = new MenuTag();
		tag.typeId = -1;
		tag.name = "今日";
		
		return tag;
	}
	
	public static MenuTag getAllTag(){
		MenuTag allTag = new MenuTag();
		allTag.name = "全部";
		return allTag;
	}
}
