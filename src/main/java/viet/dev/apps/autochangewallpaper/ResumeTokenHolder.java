package viet.dev.apps.autochangewallpaper;

import kotlinx.coroutines.internal.Symbol;

public abstract class ResumeTokenHolder {
    /**
     * Shared Symbol constant created with the label RESUME_TOKEN.
     */
    public static final Symbol RESUME_TOKEN = new Symbol("RESUME_TOKEN");
}
