/*
 * Returns the current local UTC offset in hours, for example 19800 seconds / 3600 = 5.5.
 */
package com.dalviria.easyandroid.time;

import org.threeten.bp.OffsetDateTime;

public class TimeZoneUtils {
    public static float getTimeZoneOffsetHours(){
        return OffsetDateTime.now().getOffset().getTotalSeconds()/3600.f;
    }
}
