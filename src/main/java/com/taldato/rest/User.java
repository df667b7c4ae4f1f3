/*
 * Holds the things array read from the user call; getThings returns that same list.
 */
package com.taldato.rest;

import java.util.ArrayList;

public class User {

	private final ArrayList<Thing> things;

	public User(ArrayList<Thing> things) {
		this.things = things;
	}

	public ArrayList<Thing> getThings() { return things; }
}
