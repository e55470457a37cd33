/*
 * Ticket with an id, title, URL, site icon and end time, all kept as strings. Equality compares
 * every one of the five fields, each null-safely, so two tickets with all fields null are equal.
 */
package com.torrizo.preferential.data.model;

public class Ticket {

	public String endTime;
	public String id;
	public String siteIcon;
	public String title;
	public String url;

	public boolean equals(Object o) {
		if (this == o) return true;
		if (!(o instanceof Ticket)) return false;

		Ticket ticket = (Ticket) o;

		if (endTime != null ? !endTime.equals(ticket.endTime) : ticket.endTime != null) return false;
		if (id != null ? !id.equals(ticket.id) : ticket.id != null) return false;
		if (siteIcon != null ? !siteIcon.equals(ticket.siteIcon) : ticket.siteIcon != null) return false;
		if (title != null ? !title.equals(ticket.title) : ticket.title != null) return false;
		if (url != null ? !url.equals(ticket.url) : ticket.url != null) return false;

		return true;
	}

	public String toString() {
		// Starts from Object's toString, the class name and hash code, then adds one labelled line
		// per field.
		StringBuffer buf = new StringBuffer(super.toString());
		buf.append("endTime  :" + endTime + " \n ");
		buf.append("id       :" + id + " \n ");
		buf.append("siteIcon :" + siteIcon + " \n ");
		buf.append("title    :" + title + " \n ");
		buf.append("url      :" + url + " \n ");
		return buf.toString();
	}
}
