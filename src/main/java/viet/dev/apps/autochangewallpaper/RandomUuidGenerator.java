/*
 * Offers a shared instance whose next returns a new UUID.randomUUID value after a not-null check.
 */
package viet.dev.apps.autochangewallpaper;

import java.util.UUID;

public final class RandomUuidGenerator implements IdGenerator {
    public static final RandomUuidGenerator INSTANCE = new RandomUuidGenerator();

    @Override
    public UUID next() {
        UUID randomUUID = java.util.UUID.randomUUID();
        KotlinChecks.checkNotNullExpressionValue(randomUUID, "randomUUID(...)");
        return randomUUID;
    }
}
