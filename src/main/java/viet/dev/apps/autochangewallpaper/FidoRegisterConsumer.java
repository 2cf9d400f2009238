/*
 * Starts a FIDO2 credential registration when called with a remote client and a task source.
 * accept casts both arguments, wraps the FidoClient and the TaskCompletionSource in a
 * RegisterCallback, and passes that callback and the stored creation options to the service's zzc
 * call. Any Throwable, including a checked one, is rethrown unchanged and not wrapped.
 */
package viet.dev.apps.autochangewallpaper;

import com.google.android.gms.fido.fido2.api.common.PublicKeyCredentialCreationOptions;
import com.google.android.gms.internal.fido.zzp;
import com.google.android.gms.internal.fido.zzs;
import com.google.android.gms.tasks.TaskCompletionSource;

public final class FidoRegisterConsumer implements RemoteCall {
    public final FidoClient client;
    public final PublicKeyCredentialCreationOptions options;

    public FidoRegisterConsumer(FidoClient fidoClient, PublicKeyCredentialCreationOptions publicKeyCredentialCreationOptions) {
        this.client = fidoClient;
        this.options = publicKeyCredentialCreationOptions;
    }

    @Override
    public final void accept(Object remoteClient, Object taskSource) {
        try {
            FidoClient fidoClient = this.client;
            PublicKeyCredentialCreationOptions publicKeyCredentialCreationOptions = this.options;
            // A wrong argument type throws ClassCastException here, which is then rethrown as is.
            zzp gmsClient = (zzp) remoteClient;
            TaskCompletionSource taskCompletionSource = (TaskCompletionSource) taskSource;
            RegisterCallback registerCallback = new RegisterCallback(fidoClient, taskCompletionSource);
            ((zzs) gmsClient.getService()).zzc(registerCallback, publicKeyCredentialCreationOptions);
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    // Rethrows a checked exception that the interface method does not declare.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
