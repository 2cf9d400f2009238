package viet.dev.apps.autochangewallpaper;

import java.util.List;

/**
 * The server's verdict on a premium purchase (PremiumState/...): black state, refund, the
 * purchase token, and the install ids and device names allowed to use it (or all).
 */
public class PremiumRecord {
    public int black;
    public boolean refund;
    public String token;
    public boolean allowAll;
    public List<String> listId;
    public List<String> listDevice;
}
