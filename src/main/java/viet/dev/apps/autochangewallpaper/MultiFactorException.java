/*
 * Authentication error with a code and message that also holds the Firebase MultiFactorResolver
 * for continuing a multi-factor sign-in.
 */
package viet.dev.apps.autochangewallpaper;

import com.google.firebase.auth.MultiFactorResolver;

public class MultiFactorException extends AuthException {
    public MultiFactorResolver mResolver;

    public MultiFactorException(String code, String message, MultiFactorResolver multiFactorResolver) {
        super(code, message);
        this.mResolver = multiFactorResolver;
    }

}
