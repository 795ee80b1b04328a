/*
 * Splits a millisecond span into whole days, hours and minutes and carries them as a Parcelable,
 * writing and reading the three ints in one fixed order. Seconds and milliseconds are dropped.
 */
package com.evdedex.messaging.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.format.DateUtils;

/**
 * A time span split into days, hours and minutes, carried in the TTR broadcast.
 */
public class TimeBundle implements Parcelable {

    public int diffDays;
    public int diffHours;
    public int diffMinutes;

    public TimeBundle(long diffInMillis) {
        // Example: 90,061,000 ms gives 1 day; the remainder 3,661,000 gives 1 hour; 61,000 left
        // after the hour gives 1 minute. A negative span gives negative parts.
        diffDays = (int) (diffInMillis / DateUtils.DAY_IN_MILLIS);
        diffHours = (int) (diffInMillis % DateUtils.DAY_IN_MILLIS / DateUtils.HOUR_IN_MILLIS);
        diffMinutes = (int) (diffInMillis % DateUtils.HOUR_IN_MILLIS / DateUtils.MINUTE_IN_MILLIS);
    }

    /**
     * Reads in the order writeToParcel writes: days, hours, minutes.
     */
    protected TimeBundle(Parcel in) {
        diffDays = in.readInt();
        diffHours = in.readInt();
        diffMinutes = in.readInt();
    }

    public static final Creator<TimeBundle> CREATOR = new Creator<TimeBundle>() {
        @Override
        public TimeBundle createFromParcel(Parcel in) {
            return new TimeBundle(in);
        }

        @Override
        public TimeBundle[] newArray(int size) {
            return new TimeBundle[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(diffDays);
        dest.writeInt(diffHours);
        dest.writeInt(diffMinutes);
    }
}
