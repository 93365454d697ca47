/*
 * Wraps a Calendar so a point in time can be built from calendar fields or taken as the current
 * time, read back as epoch milliseconds, and compared by those milliseconds.
 */
package com.quatano.utils;

import java.util.Calendar;

public final class DateTime {
	
	private Calendar calendar;
	
	public DateTime() {
		this.calendar = Calendar.getInstance();	
	}
	
	public DateTime(int year, int mon, int day, int hour, int min, int sec, int msec)  {
		this.calendar = Calendar.getInstance();	
		
		// Calendar months are zero-based, so mon is one-based here: mon 1 becomes Calendar.JANUARY
		// (0).
		calendar.set(year, mon-1, day, hour, min, sec);
		calendar.set(Calendar.MILLISECOND, msec);
	}
	
	public long getTimeMillis() {
		return	calendar.getTimeInMillis();
	}
	
	@Override
	public boolean equals(Object obj) {
		if(obj == null)
			return false; 
		if(!(obj instanceof DateTime))
			return false;
		DateTime another = (DateTime)obj;
		if(calendar.getTimeInMillis() == another.calendar.getTimeInMillis())
			return true;
		return false;
	}

}
