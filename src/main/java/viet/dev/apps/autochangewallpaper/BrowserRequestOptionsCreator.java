/*
 * Rebuilds a BrowserPublicKeyCredentialRequestOptions from a Parcel laid out as a header-prefixed
 * object whose fields each carry an id. createFromParcel reads the object header to learn where
 * the object ends, then reads one field header at a time: id 2 becomes the request options, 3 a
 * Uri and 4 a byte array, and other ids are skipped. newArray supplies typed arrays to the
 * Parcelable machinery.
 */
package viet.dev.apps.autochangewallpaper;

import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.fido.fido2.api.common.BrowserPublicKeyCredentialRequestOptions;
import com.google.android.gms.fido.fido2.api.common.PublicKeyCredentialRequestOptions;

public final class BrowserRequestOptionsCreator implements Parcelable.Creator {
    @Override
    public final Object createFromParcel(Parcel parcel) {
        int end = ParcelUtils.validateObjectHeader(parcel);
        PublicKeyCredentialRequestOptions options = null;
        Uri uri = null;
        byte[] bArr = null;
        // Fields may appear in any order or not at all; a missing one is passed to the constructor
        // as null.
        while (parcel.dataPosition() < end) {
            int header = ParcelUtils.readHeader(parcel);
            int fieldId = ParcelUtils.getFieldId(header);
            if (fieldId != 2) {
                if (fieldId != 3) {
                    if (fieldId != 4) {
                        // Skipping by header lets fields with other ids pass without ending the
                        // loop.
                        ParcelUtils.skipUnknownField(parcel, header);
                    } else {
                        bArr = ParcelUtils.createByteArray(parcel, header);
                    }
                } else {
                    uri = (Uri) ParcelUtils.createParcelable(parcel, header, Uri.CREATOR);
                }
            } else {
                options = (PublicKeyCredentialRequestOptions) ParcelUtils.createParcelable(parcel, header, PublicKeyCredentialRequestOptions.CREATOR);
            }
        }
        // Runs once the loop has reached the end position taken from the object header.
        ParcelUtils.ensureAtEnd(parcel, end);
        return new BrowserPublicKeyCredentialRequestOptions(options, uri, bArr);
    }

    @Override
    public final Object[] newArray(int i) {
        return new BrowserPublicKeyCredentialRequestOptions[i];
    }
}
