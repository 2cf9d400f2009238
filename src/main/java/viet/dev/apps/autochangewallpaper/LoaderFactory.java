/*
 * Declares a factory that builds a Flow from a LoaderRequest, and exposes two shared
 * implementations through the nested Factories singleton, which any implementer can reach through
 * the factories constant.
 */
package viet.dev.apps.autochangewallpaper;

public interface LoaderFactory {
    final class Factories {

        public static final Factories instance = new Factories();

        /**
         * Default method to create Flow.
         */
        public static final LoaderFactory defaultFactory = new DefaultLoaderFactory();

        /**
         * Alternate method to create Flow.
         */
        public static final LoaderFactory alternateFactory = new AlternateLoaderFactory();

        public LoaderFactory getDefaultFactory() {
            return defaultFactory;
        }

        public LoaderFactory getAlternateFactory() {
            return alternateFactory;
        }
    }

    Factories factories = Factories.instance;

    Flow createLoader(LoaderRequest parameters);
}
