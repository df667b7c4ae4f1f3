/*
 * A mutable bean for one thing, filled through setters. toThing in FlattrRestClient sets only id,
 * creationDate, title, description and clicks, so for things from the API the other fields stay
 * null or 0. SampleThing sets every field. For ThingOverview, getThingId and getThingTitle read
 * the same fields as getId and getTitle.
 */
package com.taldato.rest;

import java.util.Date;
import java.util.List;

public class Thing implements ThingOverview {

	/**
	 * The id is a string, such as "7" in the tests, and goes straight into request paths such as
	 * things/7.
	 */
	private String id;
	private Date creationDate;
	private String language;
	private String URL;
	private String title;
	private String description;
	private int clicks;
	private int userId;
	private String userName;
	private List<String> tags;
	private String categoryId;
	private String categoryName;
	private String status;

	public String getThingId() { return id; }
	public String getThingTitle() { return title; }

	public String getId() { return id; }
	public void setId(String id) { this.id = id; }
	public Date getCreationDate() { return creationDate; }
	public void setCreationDate(Date creationDate) { this.creationDate = creationDate; }
	public String getLanguage() { return language; }
	public void setLanguage(String language) { this.language = language; }
	public String getURL() { return URL; }
	public void setURL(String URL) { this.URL = URL; }
	public String getTitle() { return title; }
	public void setTitle(String title) { this.title = title; }
	public String getDescription() { return description; }
	public void setDescription(String description) { this.description = description; }
	/**
	 * clicks is the count at fetch time; FlattrButton replaces the number it shows with the count
	 * from each click response.
	 */
	public int getClicks() { return clicks; }
	public void setClicks(int clicks) { this.clicks = clicks; }
	public int getUserId() { return userId; }
	public void setUserId(int userId) { this.userId = userId; }
	public String getUserName() { return userName; }
	public void setUserName(String userName) { this.userName = userName; }
	public List<String> getTags() { return tags; }
	public void setTags(List<String> tags) { this.tags = tags; }
	public String getCategoryId() { return categoryId; }
	public void setCategoryId(String categoryId) { this.categoryId = categoryId; }
	public String getCategoryName() { return categoryName; }
	public void setCategoryName(String categoryName) { this.categoryName = categoryName; }
	public String getStatus() { return status; }
	public void setStatus(String status) { this.status = status; }
}
