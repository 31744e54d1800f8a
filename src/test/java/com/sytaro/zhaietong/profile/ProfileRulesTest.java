/*
 * Checks the input rules behind the profile and payment screens: the age editor's validation and
 * length limit, the money input filter applied one key at a time, and TempUtils' phone prefix and
 * length check.
 */
package com.sytaro.zhaietong.profile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.text.InputFilter;
import android.widget.EditText;

import com.alibaba.fastjson.JSONObject;
import com.sytaro.zhaietong.AppTestBase;
import com.sytaro.zhaietong.activity.PersonDataActivity;
import com.sytaro.zhaietong.activity.UpdateActivity;
import com.sytaro.zhaietong.utils.EditInputFilter;
import com.sytaro.zhaietong.utils.TempUtils;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** The rules the profile jobs and the not yet called helpers hold. */
public class ProfileRulesTest extends AppTestBase {

	@Test
	public void ageIsANumberFrom0To100() throws Exception {
		JSONObject u = newUser(LAT, LON);
		openAs(u, PersonDataActivity.class);
		device.tap("ll_age");
		device.type("edit_context", "ab");
		device.tap("tv_right");
		assertEquals("请输入正确的年龄", device.toast());
		device.type("edit_context", "-5");
		device.tap("tv_right");
		assertEquals("年龄输入不正常", device.toast());
		// A negative age is refused and the editor stays open, so the next value can be typed in
		// the same field.
		assertTrue(device.current() instanceof UpdateActivity);
		device.type("edit_context", "100");
		// The field accepts at most two characters, so typing "100" leaves "10", and that value is
		// what gets saved.
		assertEquals("10", device.text("edit_context"));
		device.tap("tv_right");
		assertEquals("10", device.text("tv_age2"));
	}

	@Test
	public void moneyInputKeepsTwoDecimals() {
		// A third decimal is dropped; a leading point is refused, so ".5" leaves "5"; the letter
		// and the second point in "1a.2.3" are dropped, giving "1.23".
		assertEquals("0.12", typed("0.125"));
		assertEquals("5", typed(".5"));
		assertEquals("1.23", typed("1a.2.3"));
	}

	@Test
	public void phoneNumbersFollowTheCarrierPrefixes() {
		// Accepted numbers are 11 digits starting with 13, 145, 15 (not 154), 176 or 18; 146, 199
		// and numbers of 10 or 12 digits are rejected.
		for (String ok : new String[] { "13012345678", "14512345678", "15912345678", "17612345678", "18812345678" }) {
			assertTrue(ok, TempUtils.isPhoneNum(ok));
		}
		for (String bad : new String[] { "15412345678", "14612345678", "19912345678", "1391234567", "139123456789" }) {
			assertFalse(bad, TempUtils.isPhoneNum(bad));
		}
	}

	/** Types the keys one by one into a field with the money filter. */
	static String typed(String keys) {
		EditText field = new EditText(RuntimeEnvironment.getApplication());
		field.setFilters(new InputFilter[] { new EditInputFilter() });
		for (char c : keys.toCharArray()) {
			// Appending one character at a time runs the filter on each keystroke, as typing
			// would, rather than on the whole string at once.
			field.getText().append(String.valueOf(c));
		}
		return field.getText().toString();
	}
}
