/*
 * Rebuilds an EmailAuthCredential from a Parcel by reading tagged fields until the end of the
 * object's region. Field ids 1 to 4 are strings and id 5 is a boolean, while any other id is
 * skipped.
 */
package viet.dev.apps.autochangewallpaper;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.firebase.auth.EmailAuthCredential;

public final class EmailAuthCredentialCreator implements Parcelable.Creator {
    @Override
    public final Object createFromParcel(Parcel parcel) {
        int end = ParcelUtils.M(parcel);
        String first = null;
        String second = null;
        String third = null;
        String fourth = null;
        boolean flag = false;
        // Fields may arrive in any order; a missing field keeps its null or false default, and a
        // repeated id overwrites the earlier value.
        while (parcel.dataPosition() < end) {
            int header = ParcelUtils.D(parcel);
            int fieldId = ParcelUtils.w(header);
            if (fieldId == 1) {
                first = ParcelUtils.q(parcel, header);
            } else if (fieldId == 2) {
                second = ParcelUtils.q(parcel, header);
            } else if (fieldId == 3) {
                third = ParcelUtils.q(parcel, header);
            } else if (fieldId == 4) {
                fourth = ParcelUtils.q(parcel, header);
            } else if (fieldId != 5) {
                ParcelUtils.L(parcel, header);
            } else {
                flag = ParcelUtils.x(parcel, header);
            }
        }
        ParcelUtils.v(parcel, end);
        return new EmailAuthCredential(first, second, third, fourth, flag);
    }

    @Override
    public final Object[] newArray(int size) {
        // A typed array, so newArray callers get EmailAuthCredential[] rather than a plain
        // Object[].
        return new EmailAuthCredential[size];
    }
}
