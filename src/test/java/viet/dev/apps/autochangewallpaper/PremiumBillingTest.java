package viet.dev.apps.autochangewallpaper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.android.billingclient.api.BillingClient;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

import viet.dev.apps.autochangewallpaper.testsupport.AdsTestSupport;

/**
 * Buying premium through PremiumBillingActivity against the Play Billing stand-in, which answers
 * "unpaid" unless the test approves a purchase.
 */
@RunWith(RobolectricTestRunner.class)
public class PremiumBillingTest {

    /** The billing activity with the two hooks the app's activity supplies, recorded. */
    public static class BillingHost extends PremiumBillingActivity {
        public final List<String> applied = new ArrayList<>();

        @Override
        public void applyPremiumProduct(String premiumProductId) {
            applied.add(premiumProductId);
        }

        @Override
        public void refreshPremiumUi() {
        }
    }

    private BillingHost host;

    @Before
    public void setUp() {
        AdsTestSupport.resetSingletons();
        AdsTestSupport.installTestSecrets();
        host = newHost();
    }

    private static BillingHost newHost() {
        ActivityController<BillingHost> controller = Robolectric.buildActivity(BillingHost.class);
        controller.get().setTheme(R.style.AppTheme);
        return controller.setup().get();
    }

    @Test
    public void freeUserStaysFreeWhenStoreAnswersUnpaid() {
        host.checkProductPurchase("product_premium");
        AdsTestSupport.idle();

        assertTrue(host.applied.isEmpty());
        assertFalse(host.isPremiumVersion());
        assertTrue(host.hasNoPremiumPurchase());
    }

    @Test
    public void paidPurchaseIsConsumedVerifiedAndApplied() {
        BillingClient.setTestPurchase("GPA.1111-2222");

        host.checkProductPurchase("product_premium");
        AdsTestSupport.idle();

        assertEquals(1, host.applied.size());
        assertEquals("product_premium", host.applied.get(0));
        assertTrue(PreferenceStore.getInstance().getString("info_purchase_premium").contains("GPA.1111-2222"));
    }

    @Test
    public void orderIdWithoutTheConfiguredPrefixIsNotApplied() {
        PreferenceStore.getInstance().putString(ConfigKey.ERC_CHECK_PURCHASE.key, "GPA.");
        BillingClient.setTestPurchase("XYZ.1111-2222");

        host.checkProductPurchase("product_premium");
        AdsTestSupport.idle();

        assertTrue(host.applied.isEmpty());
        assertFalse(host.isPremiumVersion());
    }

    @Test
    public void restoreFromHistoryBringsBackThePremiumPurchase() {
        BillingClient.setTestPurchase("GPA.3333-4444");
        host.checkProductPurchase("product_premium");
        AdsTestSupport.idle();
        // A new install: the app's preferences are gone, the store still lists the purchase.
        PreferenceStore.getInstance().prefs.edit().clear().commit();
        BillingHost fresh = newHost();
        assertTrue(fresh.hasNoPremiumPurchase());

        fresh.checkHistoryPurchase();
        AdsTestSupport.idle();

        assertTrue(PreferenceStore.getInstance().getString("info_purchase_premium").contains("GPA.3333-4444"));
        assertTrue(PreferenceStore.getInstance().getBoolean("is_checked_history_purchase"));
    }
}
