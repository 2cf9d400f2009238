/*
 * Builds Session values that chain from a previous session. Each new session gets a fresh id from
 * the injected generator, keeps the previous group id or starts a group with its own id,
 * increments the sequence number, and is stamped with the time provider's current clock millis.
 */
package viet.dev.apps.autochangewallpaper;

import java.util.Locale;

/**
 * Responsible for generating session IDs and preparing new {@link Session}s.
 */
public final class SessionIdGenerator {

    public final TimeProvider timeProvider;
    public final IdGenerator uuidGenerator;

    public SessionIdGenerator(
            TimeProvider timeProvider,
            IdGenerator uuidGenerator) {
        Intrinsics.checkNotNullParameter(timeProvider, "timeProvider");
        Intrinsics.checkNotNullParameter(uuidGenerator, "uuidGenerator");
        this.timeProvider = timeProvider;
        this.uuidGenerator = uuidGenerator;
    }

    /**
     * Creates a new {@link Session}.
     * @param previous The previous session, or {@code null} if no such session exists.
     */
    public final Session createSession(Session previous) {
        String sessionId = generateSessionId();
        // A previous session whose group id is null is treated like no previous session for
        // grouping, so the new id starts the group.
        String groupId = previous != null ? previous.getGroupId() : null;
        if (groupId == null) {
            groupId = sessionId;
        }

        int sequenceNumber = previous != null ? previous.getSequenceNumber() + 1 : 0;
        long time = timeProvider.getClock().getCurrentTimeMillis();

        return new Session(sessionId, groupId, sequenceNumber, time);
    }

    public final String generateSessionId() {
        String uuidString = uuidGenerator.next().toString();
        Intrinsics.checkNotNullExpressionValue(uuidString, "toString(...)");
        // Drops hyphens and lower-cases with Locale.ROOT so the id does not vary with the device
        // locale; for example "AB-12-CD" becomes "ab12cd".
        String replaced = StringsKt.replace$default(uuidString, "-", "", false, 4, null);
        String lowerCase = replaced.toLowerCase(Locale.ROOT);
        Intrinsics.checkNotNullExpressionValue(lowerCase, "toLowerCase(...)");
        return lowerCase;
    }

}
