/*
 * Formats milliseconds as mm:ss, prefixed by an unpadded hour count when it is nonzero; leftover
 * milliseconds are dropped.
 */
package fm.breakout.app.filepicker.utils;

import java.util.concurrent.TimeUnit;

public class TimeUtils {

    public static String getDuration(long duration) {
        long hours = TimeUnit.MILLISECONDS.toHours(duration);
        duration -= TimeUnit.HOURS.toMillis(hours);
        long minutes = TimeUnit.MILLISECONDS.toMinutes(duration);
        duration -= TimeUnit.MINUTES.toMillis(minutes);
        long seconds = TimeUnit.MILLISECONDS.toSeconds(duration);

        StringBuilder s = new StringBuilder();
        // For example, 3725000 ms leaves 1 hour, 2 minutes and 5 seconds, giving 1:02:05, while
        // 65000 ms gives 01:05.
        if (hours > 0) {
            s.append(hours).append(":");
        }
        if (minutes < 10)
            s.append('0');
        s.append(minutes).append(":");
        if (seconds < 10)
            s.append('0');
        s.append(seconds);

        return s.toString();
    }

}
