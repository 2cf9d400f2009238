package viet.dev.apps.autochangewallpaper.testsupport;

import android.content.Context;

import java.nio.charset.Charset;

import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import viet.dev.apps.autochangewallpaper.secrets.SecretUtils;

/**
 * Stands where SecretUtils' native library would (there is none here), so a BaseActivity2 screen
 * starts behind its key check: the test's own all-zero key pair, and nothing decrypted (every
 * decrypt gives ""). Use with
 * {@code @Config(shadows = SecretNativesShadow.class, instrumentedPackages = SecretNativesShadow.PACKAGE)}.
 */
@Implements(value = SecretUtils.class, isInAndroidSdk = false)
public class SecretNativesShadow {
    public static final String PACKAGE = "viet.dev.apps.autochangewallpaper.secrets";

    @Implementation
    protected static Object[] f(Context context, Charset charset, int type, String nStr) {
        return new Object[]{new IvParameterSpec(new byte[16]), new SecretKeySpec(new byte[16], "AES")};
    }

    @Implementation
    protected static byte[] g(byte[] bytes, SecretKeySpec key, IvParameterSpec iv, int type) {
        return null;
    }
}
