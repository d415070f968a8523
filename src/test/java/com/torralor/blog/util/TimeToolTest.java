/*
 * Tests of TimeTool's formatting and conversion helpers. Times relative to now are built from the
 * system clock in the same pattern the tool parses, so the checks hold on any day. Fixed strings
 * cover spans, durations, rounding, distance bands and pattern conversions.
 */
package com.torralor.blog.util;

import static org.junit.Assert.assertEquals;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** TimeTool's rules. */
@RunWith(RobolectricTestRunner.class)
public class TimeToolTest {

	private static final String FULL = "yyyy-MM-dd HH:mm:ss";

	private static String ago(long millis) {
		// A negative argument gives a time in the future, as the first check uses.
		return new SimpleDateFormat(FULL).format(new Date(System.currentTimeMillis() - millis));
	}

	/** noon of the day this many days ago */
	private static String noon(int daysAgo) {
		Calendar c = Calendar.getInstance();
		c.add(Calendar.DAY_OF_MONTH, -daysAgo);
		// Fixed at noon so the time part of every label is 12:00, whatever the hour the test runs.
		c.set(Calendar.HOUR_OF_DAY, 12);
		c.set(Calendar.MINUTE, 0);
		c.set(Calendar.SECOND, 0);
		return new SimpleDateFormat(FULL).format(c.getTime());
	}

	/** what the comment and favourite lists show: just now, minutes, hours, then the date */
	@Test
	public void relativeTimes() {
		// A time one hour ahead and a time 30 seconds ago both show as just now. 310 seconds ago
		// shows 5 minutes, and 3 hours plus a minute shows 3 hours.
		assertEquals("刚刚", TimeTool.getTimeDiff(ago(-3600000)));
		assertEquals("刚刚", TimeTool.getTimeDiff(ago(30000)));
		assertEquals("5分钟前", TimeTool.getTimeDiff(ago(310000)));
		assertEquals("3小时前", TimeTool.getTimeDiff(ago(3 * 3600000 + 60000)));
		String old = ago(2 * 86400000L);
		// Beyond the hour range, the label is characters 5 to 16 of the input, which is month-day
		// hour:minute.
		assertEquals(old.substring(5, 16), TimeTool.getTimeDiff(old));
		assertEquals("", TimeTool.getTimeDiff(""));
	}

	@Test
	public void dayLabels() {
		assertEquals("今天  12:00", TimeTool.formatDateTime(noon(0)));
		assertEquals("昨天  12:00", TimeTool.formatDateTime(noon(1)));
		assertEquals("前天  12:00", TimeTool.formatDateTime(noon(2)));
		String older = noon(5);
		assertEquals(older.substring(5, 16), TimeTool.formatDateTime(older));
		assertEquals("", TimeTool.formatDateTime(null));
	}

	/** spans between two times: zero parts left out; seconds signed */
	@Test
	public void spans() {
		// Parts that are zero are left out, and an equal pair gives an empty string.
		// getTimeBetween returns seconds, negative when the first time is later: 3600 + 60 + 1 =
		// 3661.
		assertEquals("1天1小时1分1秒", TimeTool.getTimeDiff("2015-06-01 00:00:00", "2015-06-02 01:01:01"));
		assertEquals("2小时", TimeTool.getTimeDiff("2015-06-01 10:00:00", "2015-06-01 12:00:00"));
		assertEquals("", TimeTool.getTimeDiff("2015-06-01 10:00:00", "2015-06-01 10:00:00"));
		assertEquals(-3661, TimeTool.getTimeBetween("2015-06-01 01:01:01", "2015-06-01 00:00:00"));
	}

	@Test
	public void durations() {
		// 3725 s is 1 h 2 min 5 s. 59.5 rounds up to a whole minute, and 360000 s is 100 hours, so
		// the hour field grows past two digits.
		assertEquals("1h2’5’’", TimeTool.formatNumberToHourMinuteSecond1(3725));
		assertEquals("1’0’’", TimeTool.formatNumberToHourMinuteSecond1(59.5));
		assertEquals("00’’", TimeTool.formatNumberToHourMinuteSecond1(0));
		assertEquals("1小时2分钟5秒", TimeTool.formatNumberToHourMinuteSecond2(3725));
		assertEquals("45秒", TimeTool.formatNumberToHourMinuteSecond2(45));
		assertEquals("01:02:05", TimeTool.formatNumberToHourMinuteSecond3(3725));
		assertEquals("00:01:05", TimeTool.formatNumberToHourMinuteSecond3(65));
		assertEquals("00:00:07", TimeTool.formatNumberToHourMinuteSecond3(7));
		assertEquals("100:00:00", TimeTool.formatNumberToHourMinuteSecond3(360000));
	}

	/** rounding half up, and the distance bands (upper bounds inclusive) */
	@Test
	public void numbersAndDistances() {
		assertEquals("1.5", TimeTool.doubleToStr(1.5, 2));
		// 2.675 can't be held exactly as a double and sits slightly below, so doubleToStr gives
		// 2.67. strToDouble of the text "2.675" gives 2.68, and non-numeric text gives 0.0.
		assertEquals("2.67", TimeTool.doubleToStr(2.675, 2));
		assertEquals(2.68, TimeTool.strToDouble("2.675", 2), 0);
		assertEquals(0.0, TimeTool.strToDouble("abc", 2), 0);
		assertEquals(1.3, TimeTool.doubleToDouble(1.25, 1), 0);
		// Up to 1000 metres, the distance rounds up to the next 100, so 100.5 gives 200. Up to
		// 2000 metres it shows kilometres with one decimal, so 1234 gives 1.2. Beyond that it
		// shows a fixed label.
		assertEquals("100米以内", TimeTool.getDistance(100));
		assertEquals("200米以内", TimeTool.getDistance(100.5));
		assertEquals("1000米以内", TimeTool.getDistance(1000));
		assertEquals("1.2公里以内", TimeTool.getDistance(1234));
		assertEquals("2.0公里以内", TimeTool.getDistance(2000));
		assertEquals("大于2公里", TimeTool.getDistance(2500));
	}

	@Test
	public void conversions() {
		assertEquals("06月10日 11:19", TimeTool.getDateStrToStr("2015-06-10 11:19:00", FULL, "MM月dd日 HH:mm"));
		assertEquals("", TimeTool.getDateStrToStr("", FULL, "MM月dd日"));
		// hh:mm becomes seconds, so 1 h 20 min is 4800; text without the colon gives 0.
		assertEquals(4800, TimeTool.getDateStrToInt("01:20"));
		assertEquals(0, TimeTool.getDateStrToInt("0120"));
		// The Date constructor counts years from 1900 and months from zero, which the expected
		// text reflects.
		assertEquals("2015-06-10", TimeTool.getDateToStr(new Date(115, 5, 10), "yyyy-MM-dd"));
	}
}
