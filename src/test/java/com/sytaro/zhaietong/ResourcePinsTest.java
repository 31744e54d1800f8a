/*
 * Reads public.xml and finds each pinned resource with a regex. It looks up the field of the same
 * name in the R inner class for that type, by reflection, and checks that both ids are equal. It
 * also fails when no pin matches at all.
 */
package com.sytaro.zhaietong;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Test;

/** The ids in res/values/public.xml are the ones the committed R.java gives. */
public class ResourcePinsTest {

	@Test
	public void everyPinAgreesWithR() throws Exception {
		String xml = new String(Files.readAllBytes(Paths.get("src/main/res/values/public.xml")), "UTF-8");
		// Matches only this attribute order and lowercase 8-digit hex; a pin written any other way
		// is skipped.
		Matcher m = Pattern.compile("<public type=\"(\\w+)\" name=\"(\\w+)\" id=\"0x([0-9a-f]{8})\"").matcher(xml);
		int pins = 0;
		while (m.find()) {
			int value = Class.forName("com.sytaro.zhaietong.R$" + m.group(1)).getField(m.group(2)).getInt(null);
			// Long.parseLong then a cast, because ids of 0x80000000 or more overflow
			// Integer.parseInt. The cast keeps the same 32 bits.
			assertEquals(m.group(1) + "/" + m.group(2), value, (int) Long.parseLong(m.group(3), 16));
			pins++;
		}
		// Guards against a pattern that matches nothing and so would pass silently.
		assertTrue(pins > 0);
	}
}
