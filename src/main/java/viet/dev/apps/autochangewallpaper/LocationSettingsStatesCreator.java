/*
 * Rebuilds LocationSettingsStates from a Parcel by reading tagged fields until the end bound from
 * M. Field ids 1 to 6 fill six booleans, which go to the constructor in that order. A field
 * missing from the parcel stays false, and unknown ids are passed to L. newArray gives the typed
 * array that Parcelable.Creator requires.
 */
package viet.dev.apps.autochangewallpaper;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.location.LocationSettingsStates;

public final class LocationSettingsStatesCreator implements Parcelable.Creator {
    @Override public final Object createFromParcel(Parcel parcel) {
        boolean firstState = false;
        int end = SafeParcelReader.M(parcel);
        boolean secondState = false;
        boolean thirdState = false;
        boolean fourthState = false;
        boolean fifthState = false;
        boolean sixthState = false;
        // Fields may come in any order; each header's field id, not its place in the parcel,
        // decides which boolean it sets.
        while (parcel.dataPosition() < end) {
            int header = SafeParcelReader.D(parcel);
            switch (SafeParcelReader.getFieldId(header)) {
                case 1:
                    firstState = SafeParcelReader.readBoolean(parcel, header);
                    break;
                case 2:
                    secondState = SafeParcelReader.readBoolean(parcel, header);
                    break;
                case 3:
                    thirdState = SafeParcelReader.readBoolean(parcel, header);
                    break;
                case 4:
                    fourthState = SafeParcelReader.readBoolean(parcel, header);
                    break;
                case 5:
                    fifthState = SafeParcelReader.readBoolean(parcel, header);
                    break;
                case 6:
                    sixthState = SafeParcelReader.readBoolean(parcel, header);
                    break;
                // Unrecognized field ids go to L with their header, so the loop can continue past
                // fields this creator does not know.
                default:
                    SafeParcelReader.L(parcel, header);
                    break;
            }
        }
        // v is called with the same end bound once the loop stops, before the object is built.
        SafeParcelReader.v(parcel, end);
        return new LocationSettingsStates(firstState, secondState, thirdState, fourthState, fifthState, sixthState);
    }

    @Override public final Object[] newArray(int size) {
        return new LocationSettingsStates[size];
    }
}
