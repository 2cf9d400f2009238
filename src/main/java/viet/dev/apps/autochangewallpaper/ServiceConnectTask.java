/*
 * Runnable that completes a remote service connection. Under the connection's lock it clears the
 * connecting flag and, if the client is not already connected, logs and stores the service. It
 * then shuts down and clears any timeout executor.
 */
package viet.dev.apps.autochangewallpaper;

import java.util.Objects;

public final class ServiceConnectTask implements Runnable {
    public final RemoteService service;
    public final RemoteServiceConnection connection;


    public ServiceConnectTask(RemoteServiceConnection connection, RemoteService service) {
        this.service = service;
        Objects.requireNonNull(connection);
        this.connection = connection;
    }

    @Override
    public final void run() {
        RemoteServiceConnection connection = this.connection;
        synchronized (connection) {
            connection.setConnecting(false);
            RemoteServiceClient client = connection.client;
            // An already connected client keeps its existing service.
            if (!client.isConnected()) {
                client.host.getLogger().verbose().log("Connected to remote service");
                client.setService(this.service);
            }
        }
        RemoteServiceClient client = this.connection.client;
        // Runs outside the lock; shutdownNow drops queued timeout tasks, and nulling the field
        // avoids a second shutdown.
        if (client.getTimeoutExecutor() != null) {
            client.getTimeoutExecutor().shutdownNow();
            client.setTimeoutExecutor(null);
        }
    }
}
