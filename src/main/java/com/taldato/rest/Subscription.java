/*
 * An immutable record from user/subscriptions: the thing's id and title, and its created_at time
 * as a Date, which getCreationDate returns.
 */
package com.taldato.rest;

import java.util.Date;

public class Subscription implements ThingOverview {

	private final String thingId;
	private final String title;
	private final Date creationDate;

	public Subscription(String thingId, String title, Date creationDate) {
		this.thingId = thingId;
		this.title = title;
		this.creationDate = creationDate;
	}

	public String getThingId() { return thingId; }
	public String getThingTitle() { return title; }
	public Date getCreationDate() { return creationDate; }
}
