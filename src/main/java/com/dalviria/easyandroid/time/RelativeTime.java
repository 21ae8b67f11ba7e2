/*
 * Turns a "yyyy-MM-dd HH:mm:ss" timestamp into an elapsed-time string: the count in the largest
 * unit whose difference is positive, followed by that unit's suffix passed through
 * TextHelper.localize. Both the input and now are read as local date-times with no zone.
 */
package com.dalviria.easyandroid.time;

import android.content.Context;

import com.dalviria.easyandroid.textcodec.TextHelper;

import org.threeten.bp.LocalDateTime;
import org.threeten.bp.format.DateTimeFormatter;
import org.threeten.bp.temporal.ChronoUnit;

public class RelativeTime {
    private static final String DATE_PATTERN="yyyy-MM-dd HH:mm:ss";
    private static final String HOURS_SUFFIX="";

    private static final String MINUTES_SUFFIX="";

    private static final String SECONDS_SUFFIX="";
    private static final String YEARS_SUFFIX="";
    private static final String MONTHS_SUFFIX="";
    private static final String DAYS_SUFFIX="";
    public static String format(Context context, String datetime){
        // Input in any other shape makes parse throw DateTimeParseException.
        LocalDateTime localDateTime=LocalDateTime.parse(datetime, DateTimeFormatter.ofPattern(DATE_PATTERN));
        LocalDateTime now=LocalDateTime.now();
        // The checks run from years downward, and between truncates. So 1 hour 59 minutes ago
        // gives 1 in hours, and 40 days ago gives 1 in months.
        if(ChronoUnit.YEARS.between(localDateTime,now)>0){
            return ChronoUnit.YEARS.between(localDateTime,now)+ TextHelper.localize(context,YEARS_SUFFIX);
        }
        if(ChronoUnit.MONTHS.between(localDateTime,now)>0){
            return ChronoUnit.MONTHS.between(localDateTime,now)+ TextHelper.localize(context,MONTHS_SUFFIX);
        }
        if(ChronoUnit.DAYS.between(localDateTime,now)>0){
            return ChronoUnit.DAYS.between(localDateTime,now)+ TextHelper.localize(context,DAYS_SUFFIX);
        }
        if(ChronoUnit.HOURS.between(localDateTime,now)>0){
            return ChronoUnit.HOURS.between(localDateTime,now)+ TextHelper.localize(context,HOURS_SUFFIX);
        }
        if(ChronoUnit.MINUTES.between(localDateTime,now)>0){
            return ChronoUnit.MINUTES.between(localDateTime,now)+ TextHelper.localize(context,MINUTES_SUFFIX);
        }
        // Reached when less than a minute has passed. A timestamp in the future also lands here,
        // with a negative number of seconds.
        return ChronoUnit.SECONDS.between(localDateTime,now)+ TextHelper.localize(context,SECONDS_SUFFIX);
    }
}
