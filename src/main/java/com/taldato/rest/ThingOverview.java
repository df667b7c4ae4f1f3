/*
 * The id and title common to Thing, Click and Subscription.
 */
package com.taldato.rest;

public interface ThingOverview {

	String getThingId();

	String getThingTitle();
}
