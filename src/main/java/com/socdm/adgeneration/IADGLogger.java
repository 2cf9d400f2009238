/*
 * Supplies two Logger instances, a general one and a development one.
 */
package com.socdm.adgeneration;

import viet.dev.apps.autochangewallpaper.Logger;

public interface IADGLogger {
    Logger getLogger();

    Logger getDevelopmentLogger();
}
