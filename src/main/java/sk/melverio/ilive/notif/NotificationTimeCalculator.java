package sk.melverio.ilive.notif;

import android.content.Context;

import java.util.Calendar;
import java.util.GregorianCalendar;

import datetime.DateUtils;
import sk.melverio.ilive.R;
import sk.melverio.ilive.database.DatabaseHelper;
import sk.melverio.ilive.settings.AppSettings;
import sk.melverio.utils.log.AppLog;

/**
 * Utility class for calculation time for the next notification
 */
public class NotificationTimeCalculator {

	/** returns the int array of day of week and hour (based on specified time)
	 * (0,0) - monday, 00:00  - (0,23) - monday, 23:00  - (6, 23) - sunday, 23:00
	 */
	public static int[] getDayAndHour(long millis) {
		int[] result=new int[2];
		Calendar gc=GregorianCalendar.getInstance();
		gc.setTimeInMillis(millis);
		// DAY_OF_WEEK runs SUNDAY=1 to SATURDAY=7, so minus 2 gives Monday 0 to Saturday 5, and
		// Sunday gives -1, remapped to 6. Uses the default time zone.
		result[0]=gc.get(Calendar.DAY_OF_WEEK)-2; // sunday: -1
		if (result[0]<0) {
			result[0]=6;
		}
		result[1]=gc.get(Calendar.HOUR_OF_DAY);
		return result;
	}

	/** computes the random interval between notifications
	 * from the last moods and the last interval
	 */
	private static long computeRandomInterval(Context context) {
		double result,tmp;
		// Despite the names, these hold hours: 1800 seconds gives 0.5.
		double minSeconds=((double)AppSettings.minIntervalSeconds)/3600; // hours
		double maxSeconds=((double)AppSettings.maxIntervalSeconds)/3600; // hours
		// notificationInterval is in milliseconds: 7200000 gives 2.0 hours.
		double lastInterval=((double)AppSettings.notificationInterval)/(1000*60*60); // hours
		int penultimateMood=DatabaseHelper.getPenultimateMood(context);
		// 0 means no penultimate mood, so it is treated as the middle value 3.
		if (penultimateMood==0) {
			penultimateMood=3; // average if dont exists
		}
		int lastMood = DatabaseHelper.getLastMood(context);

		// This branch returns the minimum interval in milliseconds without jitter or clamping.
		if (DatabaseHelper.areLastMoodsLessOrEqual(context,3,1)) {
			return AppSettings.minIntervalSeconds*1000;
		}
		else if (penultimateMood==1 && lastMood==1) { // make <significantly> the interval smaller
			// Halves the interval, floored at the minimum but not capped: 4 h becomes 2 h. No
			// jitter is added.
			result=lastInterval/2;
			if (result<minSeconds) result=minSeconds;
			return Math.round(result*1000*60*60); // from hours to milliseconds
		}
		else {
			if (lastInterval>=1) {
				double logLastMood;
				if (lastMood==5) {
					// For lastMood 5 the reciprocal is added so the log stays positive even when
					// both moods are 5: log10(5/5 + 5/5) = 0.301. With moods 5 and 3: log10(2.267)
					// ≈ 0.355.
					logLastMood = Math.log10(((double)lastMood)/penultimateMood + ((double)penultimateMood)/lastMood);
				}
				else {
					logLastMood = Math.log10(((double)lastMood)/penultimateMood);
				}


				double logLastInterval;
				// log10(1) is 0, which would divide by zero below, so log10(2) is used instead.
				if (lastInterval==1) {
					logLastInterval = Math.log10(1 + lastInterval);
				}
				else {
					logLastInterval = Math.log10(lastInterval);
				}

				// Example: moods 4 after 2 and lastInterval 4 h give 0.301/0.602*4 + 4 = 6 h.
				// Equal moods (other than 5) give log 0, so the interval is kept.
				tmp = logLastMood/logLastInterval*lastInterval + lastInterval;
			}
			else { // lastInterval  is less than 1
				// Below one hour the ratio scales linearly: 0.5 h with moods 4 after 2 gives 1.0
				// h.
				tmp = ((double)lastMood)/penultimateMood*lastInterval;
			}
			// Jitter of ±0.05 h (±3 min), applied before clamping to the min/max range.
			tmp = tmp + (Math.random()*0.1 - 0.05);
			if (tmp<minSeconds) tmp=minSeconds;
			if (tmp>maxSeconds) tmp=maxSeconds;

			// for debugging
			AppLog.logText(context,"PN:"+penultimateMood+"  AN:"+lastMood+ "  PI:"+lastInterval+"  NI:"+tmp+"  MIN:"+minSeconds+"  MAX:"+maxSeconds );

			return Math.round(tmp*1000*60*60);
		}
	}


	// schedule notification with fixed interval from AppSettings and active schedule
	public static long scheduleWithFixedInterval(Context context){
		long nextTime;
		// add fixed interval to current time
		nextTime=DateUtils.getCurrentTimeMillis() + AppSettings.notificationInterval;
		// The saved interval is taken before any shift into the active schedule, so it excludes
		// that extra wait.
		long interval=nextTime-DateUtils.getCurrentTimeMillis();
		AppSettings.saveCurrentInterval(context, interval);
		AppLog.logMessage(context, R.string.logmsg_notification_service_current_interval, " " + DateUtils.formatDuration(interval));


		if (!isActiveAt(nextTime)) {
			nextTime=addMinuteOffset(nextTime);
		}

		// no active time found -> no reasonable result
		if (nextTime<10800000L) {
			nextTime=-1;
		}

		return nextTime;
	}

	// schedule notification with computed  interval from AppSettings, database and active schedule
	public static long scheduleWithComputedInterval(Context context){
		long nextTime;
		// add computed interval to current time
		nextTime=DateUtils.getCurrentTimeMillis() + computeRandomInterval(context);
		long interval=nextTime-DateUtils.getCurrentTimeMillis();
		AppSettings.saveCurrentInterval(context, interval);
		AppLog.logMessage(context, R.string.logmsg_notification_service_current_interval, " " + DateUtils.formatDuration(interval));


		if (!isActiveAt(nextTime)) {
			nextTime=addMinuteOffset(nextTime);
		}

		// no active time found -> no reasonable result
		if (nextTime<10800000L) {
			nextTime=-1;
		}

		return nextTime;
	}

	// schedule notification with triple interval from AppSettings and active schedule
	// this method is called if an interval alarm should be set.
	public static long scheduleWithTripleInterval(Context context){
		long nextTime;
		// add triple interval to current time
		nextTime=DateUtils.getCurrentTimeMillis() + AppSettings.notificationInterval*3;
		long interval=nextTime-DateUtils.getCurrentTimeMillis();
		AppSettings.saveCurrentInterval(context, interval);
		AppLog.logMessage(context,R.string.logmsg_notification_service_current_interval, " " + DateUtils.formatDuration(interval));


		if (!isActiveAt(nextTime)) {
			nextTime=addMinuteOffset(nextTime);
		}

		// no active time found -> no reasonable result
		if (nextTime<10800000L) {
			nextTime=-1;
		}

		return nextTime;
	}

	/**
	 * Scans the hour slots after datum's slot, wrapping through the week. Returns the start
	 * (minute 0) of the first active slot, or -1 if none is active.
	 */
	public static long findNextActiveTime(long datum) {
		int[] day_hour=NotificationTimeCalculator.getDayAndHour(datum);
		int currentDay=day_hour[0];
		int currentHour=day_hour[1];
		int resultDay=currentDay;
		int resultHour=currentHour;
		while (true) { //look for next
			resultHour=resultHour+1;
			if (resultHour>23) {
				resultHour=0;
				resultDay=resultDay+1;
			}
			if (resultDay>6) {
				resultDay=0;
			}
			if (AppSettings.activeSchedule[resultDay][resultHour]) { //break, if found
				break;
			}
			// Stops after one full week, back at the starting slot.
			if ((resultHour==currentHour) & (resultDay==currentDay)) { //break, if the whole week is over
				break;
			}
		}

		if (AppSettings.activeSchedule[resultDay][resultHour]) {
			Calendar gc=GregorianCalendar.getInstance();
			gc.setTimeInMillis(datum);
			gc.set(Calendar.MINUTE,0);
			gc.set(Calendar.SECOND,0);
			gc.set(Calendar.MILLISECOND,0);
			int hourDifference;
			int dayDifference;
			// Reached only after wrapping: the slot one hour before the current one lies almost a
			// week ahead, so -1 hour +7 days.
			if ((resultHour==currentHour-1) & (resultDay==currentDay)) {
				// one hour before the current one -> next week
				hourDifference=-1;
				dayDifference=7;
			}
			else {
				// Example: current Saturday (5) 22h, found Monday (0) 8h. Day 7, diff 2. Hour 8 <
				// 22, so diff 1 and hour 32 (+10 h). Sat 22:00 + 10 h + 1 day = Mon 08:00.
				if (resultDay<currentDay || (resultDay==currentDay && resultHour<currentHour)) {
					resultDay=resultDay+7;
				}
				dayDifference=resultDay-currentDay;

				if (resultHour<currentHour) {
					dayDifference=dayDifference-1;
					resultHour=resultHour+24;
				}
				hourDifference=resultHour-currentHour;
			}
			gc.add(Calendar.HOUR_OF_DAY, hourDifference);
			gc.add(Calendar.DATE, dayDifference);
			return gc.getTimeInMillis();
		}
		else {
			return -1;
		}
	}

	// find the next active hour and add the minute of the specified time
	public static long addMinuteOffset(long datum) {
		long result;
		// The minute of the original time is kept: 14:37 inactive, next active hour 18:00, result
		// 18:37.
		int minute = DateUtils.getMinuteOfHour(datum);
		result = findNextActiveTime(datum);

		if (result==-1) {
			return -1;
		}
		else {
			result=result+60*1000*minute;
			return result;
		}

	}

	/** returns whether the specified time is active according to active schedule
	 */
	public static boolean isActiveAt(long millis) {
		int[] dayHour =getDayAndHour(millis);
		// Indexed [day 0..6][hour 0..23] as produced by getDayAndHour.
		return AppSettings.activeSchedule[dayHour[0]][dayHour[1]];
	}

}
