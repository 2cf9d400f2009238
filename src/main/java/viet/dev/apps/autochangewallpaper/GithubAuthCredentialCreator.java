/*
 * Rebuilds a credential from a parcel by walking field headers up to the object's end position.
 * Field 1 is kept as the token string and every other field is skipped.
 */
package viet.dev.apps.autochangewallpaper;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.firebase.auth.GithubAuthCredential;

public final class GithubAuthCredentialCreator implements Parcelable.Creator {
    @Override
    public final Object createFromParcel(Parcel parcel) {
        int end = ParcelUtils.validateObjectHeader(parcel);
        String token = null;
        while (parcel.dataPosition() < end) {
            int header = ParcelUtils.readHeader(parcel);
            if (ParcelUtils.getFieldId(header) != 1) {
                ParcelUtils.skipUnknownField(parcel, header);
            } else {
                token = ParcelUtils.createString(parcel, header);
            }
        }
        // When field 1 is absent the token stays null and a credential is still built with it.
        ParcelUtils.ensureAtEnd(parcel, end);
        return new GithubAuthCredential(token);
    }

    @Override
    public final Object[] newArray(int size) {
        return new GithubAuthCredential[size];
    }
}
