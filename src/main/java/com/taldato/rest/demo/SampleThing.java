/*
 * A Thing with every field preset, used as the demo default; the tests change fields, save it
 * through Util, and expect resetSampleThing to restore these tags.
 */
package com.taldato.rest.demo;

import com.taldato.rest.Thing;

import java.util.Arrays;
import java.util.Date;

/**
 * The demo's sample thing, with a default for every field.
 */
public class SampleThing extends Thing {

	public SampleThing() {
		setId("sample");
		setCreationDate(new Date(1262304000000L));
		setLanguage("en_GB");
		setURL("http://localhost/sample");
		setTitle("Sample thing");
		setDescription("A sample");
		setClicks(0);
		setUserId(1);
		setUserName("sample");
		setTags(Arrays.asList("sample", "demo"));
		setCategoryId("text");
		setCategoryName("Text");
		setStatus("owner");
	}
}
