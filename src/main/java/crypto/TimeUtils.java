/*
 * Works with schedules written as departure times in minutes since midnight. Two lookups scan for
 * the first time at or after the current local time and, when none is left today, wrap to entries
 * under 100, which count as just after midnight. One returns minutes to wait and picks between two
 * schedule strings using isWeekday; the other returns the clock time in minutes. buildScheduleMap
 * groups times into an hour-keyed map of zero-padded minute strings for display.
 */
package crypto;

import java.util.Calendar;
import java.util.Locale;
import java.util.TimeZone;
import java.util.TreeMap;

public class TimeUtils {

    // Minutes until the next departure; the weekday schedule is used on weekdays, the alternative one otherwise.
    public static int nextDepartureMinutesOrFallback(String sl, String alt) {
        // Returns -1 when sl is null, when no departure matches, or when a token is not a number,
        // because the NumberFormatException is caught.
        Calendar cal;
        int h, m, cur_time, depar = -1, bus;
        String[] buses;
        try {
            cal = Calendar.getInstance(TimeZone.getDefault(), Locale.getDefault());
            h = cal.get(Calendar.HOUR_OF_DAY);
            m = cal.get(Calendar.MINUTE);
            cur_time = h * 60 + m;
            sl = isWeekday() ? sl : alt;
            if (sl != null) {
                // Splits on a space with an optional non-digit before it, or on any single
                // non-digit, so "600# 615" becomes ["600", "615"]. Two spaces in a row produce an
                // empty token, which makes Integer.valueOf throw.
                buses = sl.split("\\D? |\\D");
                for (String s: buses) {
                    bus = Integer.valueOf(s);
                    // Assumes the times are in ascending order. Example: at 14:05 (845) with "840
                    // 850 900", the wait is 850 - 845 = 5.
                    if (bus >= cur_time) {
                        depar = bus - cur_time;
                        break;
                    }
                }
                if (depar == -1) {
                    // early departures (before 01:40) count as the next day
                    for (String s: buses) {
                        bus = Integer.valueOf(s);
                        // The first condition always holds because cur_time is at most 1439, so
                        // only entries under 100 qualify. Example: at 23:50 (1430), entry 15 gives
                        // 15 - (1430 - 1440) = 25 minutes.
                        if (bus + 24 * 60 > cur_time && bus < 100) {
                            depar = bus - (cur_time - 24 * 60);
                            break;
                        }
                    }
                }
            }
        } catch (NumberFormatException ex) {}
        return depar;
    }

    // Time of day (in minutes) of the next departure, or -1.
    public static int nextDepartureMinutes(String sl) {
        Calendar cal;
        int h, m, cur_time, depar = -1, bus;
        String[] buses;
        cal = Calendar.getInstance(TimeZone.getDefault(), Locale.getDefault());
        h = cal.get(Calendar.HOUR_OF_DAY);
        m = cal.get(Calendar.MINUTE);
        cur_time = h * 60 + m;
        if (sl != null) {
            buses = sl.split("\\D? |\\D");
            for (String s: buses) {
                bus = Integer.valueOf(s);
                if (bus >= cur_time) {
                    depar = bus;
                    break;
                }
            }
            if (depar == -1) {
                for (String s: buses) {
                    bus = Integer.valueOf(s);
                    if (bus + 24 * 60 > cur_time && bus < 100) {
                        depar = bus;
                        break;
                    }
                }
            }
        }
        return depar;
    }

    /**
     * Uses the default calendar; Saturday and Sunday give false.
     */
    public static boolean isWeekday() {

        boolean res = false;
        Calendar cal = Calendar.getInstance();
        int d_o_w = cal.get(Calendar.DAY_OF_WEEK);

        switch (d_o_w) {
            case Calendar.MONDAY:
            case Calendar.TUESDAY:
            case Calendar.WEDNESDAY:
            case Calendar.THURSDAY:
            case Calendar.FRIDAY:
                res = true;
                break;
            default:

                break;
        }

        return res;
    }

    // Groups the departures by hour; minutes keep their trailing marker (#, &, $, * or >).
    public static TreeMap<Integer, String> buildScheduleMap(String schedule) {
        TreeMap<Integer, String> map = new TreeMap<>();
        String[] buses = schedule.split(" ");
        String s;
        int hour, minute;
        boolean isNext = false;

        for (String bus: buses) {
            s = null;
            hour = 0;
            // Matches 1 to 4 digits followed by exactly one marker character.
            isNext = bus.matches("\\d{1,4}[#&$>*]");
            try {
                if (!isNext) {
                    hour = Integer.valueOf(bus) / 60;
                    minute = Integer.valueOf(bus) % 60;
                    s = minute > 9 ? String.valueOf(minute) :
                            String.format(Locale.getDefault(), "%s%d", "0", minute);
                } else {
                    // After replaceAll strips the marker, the later contains checks fail, so only
                    // one branch handles a matched token.
                    if (bus.contains("#")) {
                        bus = bus.replaceAll("[#&$>*]","");
                        hour = Integer.valueOf(bus) / 60;
                        minute = Integer.valueOf(bus) % 60;
                        s = minute > 9 ? String.format(Locale.getDefault(), "%d#", minute) :
                                String.format(Locale.getDefault(), "%s%d#", "0", minute);
                    }
                    if (bus.contains("&")) {
                        bus = bus.replaceAll("[#&$>*]","");
                        hour = Integer.valueOf(bus) / 60;
                        minute = Integer.valueOf(bus) % 60;
                        s = minute > 9 ? String.format(Locale.getDefault(), "%d&", minute) :
                                String.format(Locale.getDefault(), "%s%d&", "0", minute);
                    }
                    if (bus.contains("$")) {
                        bus = bus.replaceAll("[#&$>*]","");
                        hour = Integer.valueOf(bus) / 60;
                        minute = Integer.valueOf(bus) % 60;
                        s = minute > 9 ? String.format(Locale.getDefault(), "%d$", minute) :
                                String.format(Locale.getDefault(), "%s%d$", "0", minute);
                    }
                    if (bus.contains("*")) {
                        bus = bus.replaceAll("[#&$>*]","");
                        hour = Integer.valueOf(bus) / 60;
                        minute = Integer.valueOf(bus) % 60;
                        s = minute > 9 ? String.format(Locale.getDefault(), "%d*", minute) :
                                String.format(Locale.getDefault(), "%s%d*", "0", minute);
                    }
                    if (bus.contains(">")) {
                        bus = bus.replaceAll("[#&$>*]","");
                        hour = Integer.valueOf(bus) / 60;
                        minute = Integer.valueOf(bus) % 60;
                        s = minute > 9 ? String.format(Locale.getDefault(), "%d>", minute) :
                                String.format(Locale.getDefault(), "%s%d>", "0", minute);
                    }
                }
            } catch (NumberFormatException ex) { continue; }
            // Minutes in the same hour are joined by two spaces. Example: "485 490&" maps hour 8
            // to "05  10&".
            if (map.containsKey(hour)) {
                s = String.format(Locale.getDefault(), "%s  %s", map.get(hour), s);
                s = s.trim();
                map.put(hour, s);
            } else {
                map.put(hour, s);
            }
        }

        return map;
    }
}
