/*
 * Parcelable holder of the one string an Event carries; writeToParcel and CREATOR write and read
 * that single string in the same order.
 */
package core;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The data an event carries across a binder.
 */
public final class Payload implements Parcelable {
    public final String value;

    public Payload(String value) {
        this.value = value;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(value);
    }

    public static final Creator<Payload> CREATOR = new Creator<Payload>() {
        @Override
        public Payload createFromParcel(Parcel source) {
            // A null value round-trips as null, since Parcel strings allow null.
            return new Payload(source.readString());
        }

        @Override
        public Payload[] newArray(int size) {
            return new Payload[size];
        }
    };
}
