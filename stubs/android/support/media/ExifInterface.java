package android.support.media;

import java.io.IOException;

/**
 * Stands in for the support library's ExifInterface (com.android.support:exifinterface, which
 * Picasso 2.71828 reads file orientation with and which no registry here serves). Only the members
 * Picasso calls; the framework's ExifInterface does the reading.
 */
public class ExifInterface {
    private final android.media.ExifInterface exif;

    public ExifInterface(String filename) throws IOException {
        exif = new android.media.ExifInterface(filename);
    }

    public int getAttributeInt(String tag, int defaultValue) {
        return exif.getAttributeInt(tag, defaultValue);
    }
}
