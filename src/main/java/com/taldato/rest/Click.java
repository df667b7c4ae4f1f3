/*
 * An immutable record of one click from user/clicks: the clicked thing's id and title, and when
 * the click happened.
 */
package com.taldato.rest;

import java.util.Date;

public class Click implements ThingOverview {

	private final String thingId;
	private final String title;
	private final Date date;

	public Click(String thingId, String title, Date date) {
		this.thingId = thingId;
		this.title = title;
		this.date = date;
	}

	public String getThingId() { return thingId; }
	public String getThingTitle() { return title; }
	public Date getDate() { return date; }
}
