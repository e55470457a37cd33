/*
 * Label with a type id, name and sequence. Two tags are equal only when all three fields match,
 * with name compared null-safely.
 */
package com.torrizo.preferential.data.model;

public class Tag {
	public int typeId;
	public String name;
	public int sequence;

	public boolean equals(Object o) {
		if (this == o) return true;
		if (!(o instanceof Tag)) return false;

		Tag tag = (Tag) o;

		if (typeId != tag.typeId) return false;
		if (sequence != tag.sequence) return false;
		if (name != null ? !name.equals(tag.name) : tag.name != null) return false;

		return true;
	}

	/**
	 * Each field gets its own line, labelled with its field name.
	 */
	public String toString() {
		StringBuffer buf = new StringBuffer();
		buf.append("typeId      " + typeId + "\n");
		buf.append("name" + name + "\n");
		buf.append("sequence" + sequence + "\n");
		return buf.toString();
	}
}
