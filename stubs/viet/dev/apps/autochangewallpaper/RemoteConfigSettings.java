// Stand-in for Firebase Remote Config's FirebaseRemoteConfigSettings (firebase-config is not served),
// under the name the app uses: carries the minimum fetch interval.
package viet.dev.apps.autochangewallpaper;

public final class RemoteConfigSettings {
    final long minimumFetchIntervalSeconds;

    RemoteConfigSettings(long minimumFetchIntervalSeconds) {
        this.minimumFetchIntervalSeconds = minimumFetchIntervalSeconds;
    }

    public static final class Builder {
        private long minimumFetchIntervalSeconds = 12 * 60 * 60;

        public Builder setMinimumFetchInterval(long seconds) {
            this.minimumFetchIntervalSeconds = seconds;
            return this;
        }

        public Builder setMinimumFetchIntervalInSeconds(long seconds) {
            this.minimumFetchIntervalSeconds = seconds;
            return this;
        }

        public RemoteConfigSettings build() {
            return new RemoteConfigSettings(minimumFetchIntervalSeconds);
        }
    }
}
