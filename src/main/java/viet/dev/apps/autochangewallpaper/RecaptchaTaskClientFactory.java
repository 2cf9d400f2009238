/*
 * Supplies a reCAPTCHA client for an application and site key by delegating to
 * Recaptcha.fetchTaskClient, which returns a Task that yields the client.
 */
package viet.dev.apps.autochangewallpaper;

import android.app.Application;

import com.google.android.gms.tasks.Task;
import com.google.android.recaptcha.Recaptcha;
import com.google.android.recaptcha.RecaptchaException;

public final class RecaptchaTaskClientFactory implements RecaptchaClientProvider {
    @Override
    public final Task fetchClient(Application application, String siteKey) throws RecaptchaException, RecaptchaSetupException {
        return Recaptcha.fetchTaskClient(application, siteKey);
    }
}
