/*
 * Carries one title/value pair as a Parcelable so a list of them can travel in an Intent extra to
 * ExtrasActivity; writeToParcel and CREATOR must keep the same field order.
 */
package app.data.models;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One row of ExtrasActivity: a title and its value.
 */
public final class ExtraItem implements Parcelable {

    public final String title;
    public final String value;

    public ExtraItem(String title, String value) {
        this.title = title;
        this.value = value;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeString(title);
        parcel.writeString(value);
    }

    public static final Creator<ExtraItem> CREATOR = new Creator<ExtraItem>() {
        @Override
        public ExtraItem createFromParcel(Parcel parcel) {
            // Java evaluates arguments left to right, so the first readString fills title and the
            // second fills value, matching the write order.
            return new ExtraItem(parcel.readString(), parcel.readString());
        }

        @Override
        public ExtraItem[] newArray(int size) {
            return new ExtraItem[size];
        }
    };
}
