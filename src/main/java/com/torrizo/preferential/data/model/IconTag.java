/*
 * A tag that carries a comma-separated pair of icons plus a list of sub-tags. The pair is split
 * apart again on every getter call.
 */
package com.torrizo.preferential.data.model;

import java.util.ArrayList;
import java.util.List;

public class IconTag extends Tag{

	public String icon;
	public List<Tag> subTags = new ArrayList<Tag>();
	
	
	/**
	 * Pads the result to two slots. "a,b" gives checked "a" and plain "b", while "a" gives checked
	 * "a" and plain "". icon must be non-null and may hold at most one comma, or the split or the
	 * copy throws.
	 */
	private String[] parseIcon(){
		String[] ret = new String[]{"", ""};
		String[] split = icon.split(",");
		System.arraycopy(split, 0, ret, 0, split.length);
		return ret;
	}
	
	public String getIcon(){
		String[] iconPieces = parseIcon();
		return iconPieces[1];
	}
	
	public String getCheckedIcon(){
		String[] iconPieces = parseIcon();
		return iconPieces[0];
	}
	
	/**
	 * Adds icon equality and element-by-element sub-tag list equality on top of the superclass
	 * check.
	 */
	@Override
	public boolean equals(Object o){
		if(this == o) return true;
		if(!(o instanceof IconTag))return false;
		
		IconTag other = (IconTag)o;
		return super.equals(o) &&
			(icon == null ? other.icon == null : icon.equals(other.icon)) &&
			(subTags == null ? other.subTags == null : subTags.equals(other.subTags));	
	}
	
	@Override
	public String toString(){
		StringBuffer sb = new StringBuffer();
		sb.append(super.toString());
		sb.append("\n");
		sb.append("icon:" + icon);
		return sb.toString();
		
	}
}
