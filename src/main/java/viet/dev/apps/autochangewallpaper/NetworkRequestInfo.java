/*
 * A stateless singleton that returns a NetworkRequest's capability and transport-type arrays; each
 * accessor checks both the request argument and the returned array for null, so a null fails at
 * once with an exception that names it.
 */
package viet.dev.apps.autochangewallpaper;

import kotlin.jvm.internal.Intrinsics;
import android.net.NetworkRequest;

public final class NetworkRequestInfo {
    /**
     * No fields are kept, so this single shared instance serves every caller.
     */
    public static final NetworkRequestInfo INSTANCE = new NetworkRequestInfo();

    public final int[] getCapabilities(NetworkRequest request) {
        Intrinsics.checkNotNullParameter(request, "request");
        int[] capabilities = request.getCapabilities();
        Intrinsics.checkNotNullExpressionValue(capabilities, "request.capabilities");
        return capabilities;
    }

    public final int[] getTransportTypes(NetworkRequest request) {
        Intrinsics.checkNotNullParameter(request, "request");
        int[] transportTypes = request.getTransportTypes();
        Intrinsics.checkNotNullExpressionValue(transportTypes, "request.transportTypes");
        return transportTypes;
    }
}
