/*
 * Holds a bank as plain public fields. equals compares them field by field, and toString prints
 * them as tab-separated name and value lines.
 */
package com.torrizo.preferential.data.model;

public class Bank {

	public long id;
	public String name;
	public String mark;
	public String simpleName;
	
	public Bank() {
		
	}
	
	/**
	 * Two banks are equal only when the ids match and all three strings match, where a null string
	 * matches only another null.
	 */
	@Override
	public boolean equals(Object o){
		if(this == o){
			return true;
		}
		
		if(!(o instanceof Bank)){
			return false;
		}
		
		Bank other = (Bank)o;
		return id == other.id
				&& (mark == null ? other.mark == null : mark.equals(other.mark))
				&& (name == null ? other.name == null : name.equals(other.name))
				&& (simpleName == null ? other.simpleName == null : simpleName.equals(other.simpleName));
	}
	public String toString(){
		StringBuffer sb = new StringBuffer();
		sb.append("id\t" + id + "\n");
		sb.append("name\t" + name + "\n");
		sb.append("mark\t" + mark + "\n");
		sb.append("simpleName\t" + simpleName + "\n");
		return sb.toString();
	}
}
