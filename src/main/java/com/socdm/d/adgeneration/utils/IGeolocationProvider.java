/*
 * Declares how a location source is refreshed, read back and validated.
 */
package com.socdm.d.adgeneration.utils;

import viet.dev.apps.autochangewallpaper.MraidCallbacks;

public interface IGeolocationProvider {
    void updateLocation();

    MraidCallbacks lastKnownLocation();

    boolean isValidLocation();
}
