package viet.dev.apps.autochangewallpaper;

public abstract class ResumeTokenHolder {
    /**
     * Shared LD0 constant created with the label RESUME_TOKEN.
     */
    public static final LD0 RESUME_TOKEN = new LD0("RESUME_TOKEN");
}
