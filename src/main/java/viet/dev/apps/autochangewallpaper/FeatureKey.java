/*
 * Pairs an ApiKey with a Play services Feature in final fields. Equality and hashing both use the
 * two fields together, so two instances built from equal parts act as the same key in a map or
 * set. The static getters read the fields from a given instance.
 */
package viet.dev.apps.autochangewallpaper;

import com.google.android.gms.common.Feature;

public final class FeatureKey {
    public final ApiKey key;

    public final Feature feature;

    public FeatureKey(ApiKey key, Feature feature, FeatureKeyMarker marker) {
        this.key = key;
        this.feature = feature;
    }

    /**
     * Reads the field without a null check, so a null argument throws NullPointerException.
     */
    public static Feature getFeature(FeatureKey featurekey) {
        return featurekey.feature;
    }

    public static ApiKey getKey(FeatureKey featurekey) {
        return featurekey.key;
    }

    @Override
    public final boolean equals(Object object) {
        if (null != object && object instanceof FeatureKey) {
            FeatureKey featurekey = (FeatureKey) object;
            if (Objects.equal(key, featurekey.key)
                    && Objects.equal(feature, featurekey.feature))
                return true;
        }
        return false;
    }

    @Override
    public final int hashCode() {
        return Objects.hashCode(key, feature);
    }

    @Override
    public final String toString() {
        return Objects.toStringHelper(this)
        .add("key", key)
        .add("feature", feature).toString();
    }
}
