/*
 * Abstracts per-HostContext access to logging requests, sessions, named, local and config stores
 * and a display name, plus a root directory that needs no context.
 */
package viet.dev.apps.autochangewallpaper;

import java.io.File;
import java.util.List;

public interface StorageProvider {
    Logger3 createRequest(HostContext context,
                          Logger3.LogLevel level,
                          List totalLogStages);
    NamedStore getNamedStore(HostContext context, String str);
    Session createSession(HostContext context,
                      ScreenProvider screenProvider,
                      SessionContext sessionContext,
                      Session.ResultCallback sessionResultCallback);
    String getDisplayName(HostContext context);
    LocalStore getLocalStore(HostContext context);
    ConfigStore getConfigStore(HostContext context);
    File getRootDir();
}
