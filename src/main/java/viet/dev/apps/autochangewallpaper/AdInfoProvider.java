/*
 * Describes an ad source by name, ad format and enabled flag.
 */
package viet.dev.apps.autochangewallpaper;

public interface AdInfoProvider {

    String getName();

    AdFormat getAdFormat();

    boolean isEnabled();

}
