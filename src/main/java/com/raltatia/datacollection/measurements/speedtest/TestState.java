/*
 * Ordered phases of one speed test run, from not started through download and upload to
 * completion. nextState steps by declaration order, so reordering the constants changes the
 * sequence. Each constant carries a mutable pending flag shared by all holders; clearPending
 * resets every one, and unparcelling sets it on the shared constant.
 */
package com.raltatia.datacollection.measurements.speedtest;

import android.os.Parcel;
import android.os.Parcelable;

public enum TestState implements Parcelable{
    NOT_STARTED,
    PRE_TEST_RUNNING,
    PING_RUNNING,
    DL_PREPARING,
    DL_STARTED,
    DL_RUNNING,
    UL_PREPARING,
    UL_STARTED,
    UL_RUNNING,
    JUST_COMPLETED,
    ALREADY_COMPLETED;

    private static final TestState[] cachedValues = TestState.values();
    boolean pending = false;

    public static void clearPending() {
        for( TestState t : cachedValues) {
            t.pending = false;
        }
    }

    /**
     * Clamped at the end: ALREADY_COMPLETED returns itself.
     */
    final TestState nextState() {
        return cachedValues[Math.min(this.ordinal() + 1, cachedValues.length - 1)];
    }

    @Override
    public final int describeContents() {
        return 0;
    }

    @Override
    public final void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.name());
        dest.writeByte((byte) (pending ? 1 : 0));
    }

    public static final Creator<TestState> CREATOR = new Creator<TestState>() {
        @Override
        public final TestState createFromParcel(Parcel in) {
            // valueOf throws IllegalArgumentException for an unknown name.
            TestState state = TestState.valueOf(in.readString());
            state.pending = in.readByte() == (byte) 1;
            return state;
        }

        @Override
        public final TestState[] newArray(int size) {
            return new TestState[size];
        }
    };
}
