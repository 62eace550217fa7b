/*
 * Formats a millisecond timestamp as a Chinese label relative to now, checking thresholds in
 * order: under a minute, under an hour, under seven days, then older. Both formatters share
 * identical branching. formatRelativeTime keeps a clock time in most labels, while formatShortTime
 * drops it for the yesterday, weekday and older cases. The weekday case goes through
 * getWeekdayName.
 */
package app.common;

import app.util.DateFormatUtils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class TimeFormatter {

	public static String formatRelativeTime(long time) {
		// A zero timestamp yields an empty string instead of a label.
		if (time == 0)
			return "";
		long currentTime = Calendar.getInstance().getTime().getTime();
		Calendar now = Calendar.getInstance();
		Calendar msg = Calendar.getInstance();
		Date date = new Date(currentTime);
		Date msgdate = new Date(time);
		now.setTime(date);
		msg.setTime(msgdate);
		long delta = currentTime - time;
		// A timestamp in the future makes delta negative and also lands in this first branch. The
		// seven-day constant, 604,800,000 ms, still fits in an int.
		if (delta < 1000 * 60 * 1)
			return "刚刚";
		else if (delta < 1000 * 60 * 60) {
			// Integer division truncates, so 59 min 59 s reports 59 minutes.
			return (int) (delta / (1000 * 60)) + "分钟前";
		} else if (delta < 1000 * 60 * 60 * 24 * 7) {
			// Formats the message date with a literal midnight time and parses it back, giving
			// midnight of the message's own day; adding 24 h then yields the start of the
			// following day.
			String timePattern = "yyyy-MM-dd 00:00:00";
			String today_zero = DateFormatUtils.format(msgdate, timePattern);
			Date dayFront = DateFormatUtils.parse(today_zero, "yyyy-MM-dd HH:mm:ss", new Date());
			dayFront = new Date(dayFront.getTime() + 1000 * 3600 * 24);
			// Example: a message at 22:00 and now at 10:00 the next day gives a delta of 12 h,
			// which skips the minute branches. Now is past dayFront but before dayFront + 24 h, so
			// the yesterday label is chosen.
			if (date.getTime() < dayFront.getTime())
				return "今天 " + new SimpleDateFormat("HH:mm").format(msgdate);
			else if (date.getTime() < dayFront.getTime() + 1000 * 3600 * 24)
				return "昨天 " + new SimpleDateFormat("HH:mm").format(msgdate);
			else
				return getWeekdayName(msg.get(Calendar.DAY_OF_WEEK)) + " "
						+ new SimpleDateFormat("HH:mm").format(msgdate);

		} else {
			// Only calendar years are compared, so something eight days old from the previous year
			// gets the full-year format.
			boolean sameYear = now.get(Calendar.YEAR) - msg.get(Calendar.YEAR) == 0;
			if (sameYear)
				return new SimpleDateFormat("MM/dd HH:mm").format(msgdate);
			else
				return new SimpleDateFormat("yyyy/MM/dd HH:mm:ss").format(msgdate);
		}
	}

	/**
	 * Uses the same thresholds as formatRelativeTime but returns shorter labels.
	 */
	public static String formatShortTime(long time) {
		if (time == 0)
			return "";
		long currentTime = Calendar.getInstance().getTime().getTime();
		Calendar now = Calendar.getInstance();
		Calendar msg = Calendar.getInstance();

		Date date = new Date(currentTime);
		Date msgdate = new Date(time);
		now.setTime(date);
		msg.setTime(msgdate);
		long delta = currentTime - time;
		if (delta < 1000 * 60 * 1)
			return "刚刚";
		else if (delta < 1000 * 60 * 60) {
			return (int) (delta / (1000 * 60)) + "分钟前";
		} else if (delta < 1000 * 60 * 60 * 24 * 7) {
			String timePattern = "yyyy-MM-dd 00:00:00";
			String today_zero = DateFormatUtils.format(msgdate, timePattern);
			Date dayFront = DateFormatUtils.parse(today_zero, "yyyy-MM-dd HH:mm:ss", new Date());
			dayFront = new Date(dayFront.getTime() + 1000 * 3600 * 24);
			// A message from today shows only its clock time, yesterday only the label, and older
			// days within the week only the weekday name.
			if (date.getTime() < dayFront.getTime())
				return new SimpleDateFormat("HH:mm").format(msgdate);
			else if (date.getTime() < dayFront.getTime() + 1000 * 3600 * 24)
				return "昨天";
			else
				return getWeekdayName(msg.get(Calendar.DAY_OF_WEEK));

		} else {
			boolean sameYear = now.get(Calendar.YEAR) - msg.get(Calendar.YEAR) == 0;
			if (sameYear) 
				return new SimpleDateFormat("MM/dd").format(msgdate);
			else
				return new SimpleDateFormat("yyyy/MM/dd").format(msgdate);
		}
	}
	
	/**
	 * Maps the Calendar DAY_OF_WEEK constants SUNDAY through SATURDAY to weekday labels; any other
	 * value returns an empty string.
	 */
	public static String getWeekdayName(int i) {
		if (i == Calendar.SUNDAY) {
			return "星期日";
		} else if (i== Calendar.MONDAY) {
			return "星期一";
		} else if (i== Calendar.TUESDAY) {
			return "星期二";
		} else if (i== Calendar.WEDNESDAY) {
			return "星期三";
		} else if (i== Calendar.THURSDAY) {
			return "星期四";
		} else if (i== Calendar.FRIDAY) {
			return "星期五";
		} else if (i== Calendar.SATURDAY) {
			return "星期六";
		}
		return "";
	}
}
