package viet.dev.apps.autochangewallpaper;

import android.os.Bundle;
import android.view.View;

/**
 * Premium screen (11): offers the premium product through the activity's billing. Its type says
 * which feature led here and goes with the purchase analytics.
 */
public class PremiumFragment extends BaseFragment2 {
    public static final String EXTRA_TYPE = "EXTRA_PREMIUM_TYPE";

    public static PremiumFragment newInstance(int type) {
        PremiumFragment fragment = new PremiumFragment();
        Bundle args = new Bundle();
        args.putInt(EXTRA_TYPE, type);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_premium;
    }

    @Override
    public String getScreenName() {
        return "Premium";
    }

    public int getType() {
        return getArguments() != null ? getArguments().getInt(EXTRA_TYPE, 0) : 0;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        view.findViewById(R.id.btnUpgrade).setOnClickListener(v -> purchasePremium());
        view.findViewById(R.id.btnClose).setOnClickListener(v -> goBack());
    }

    /**
     * Nothing happens while billing is not connected.
     */
    public void purchasePremium() {
        if (mainActivity != null && mainActivity.isBillingReady()) {
            mainActivity.checkProductPurchase("product_premium");
            Analytics.logEvent(new AnalyticsEvent("Actions", "PremiumScreen_" + getType()));
        }
    }
}
