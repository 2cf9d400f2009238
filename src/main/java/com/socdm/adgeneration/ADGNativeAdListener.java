/*
 * Turns mediation callbacks into actions on one ADG instance by passing the stored adg to static
 * ADG helpers or to its ad manager. Both onReceiveAd variants cancel the manager's timer before
 * calling handleAdLoaded, and then may track a late impression. The no-argument variant also sends
 * the receive to the callback and notifies the manager. The object variant stores the native ad
 * before handling the load.
 */
package com.socdm.adgeneration;

import com.socdm.d.adgeneration.mediation.ADGNativeInterface;
import com.socdm.d.adgeneration.mediation.ADGNativeInterfaceListener;
import com.socdm.d.adgeneration.observer.ADGMessage;

public class ADGNativeAdListener extends ADGNativeInterfaceListener {
    /**
     * Response target passed to ADG.dispatchReceive when an ad arrives without a payload object.
     */
    final AdSlotResponse callback;
    final ADG adg;

    public ADGNativeAdListener(ADG adg, final AdSlotResponse callback) {
        this.adg = adg;
        this.callback = callback;
    }

    @Override
    public void onReceiveAd() {
        ADGNativeInterface nativeInterface = ADG.getNativeInterface(adg);
        if (nativeInterface != null) {
            if (nativeInterface.isOriginInterstitial()) {
                adg.sendMessage(new ADGMessage("ReceiveMediationType", "OriginInterstitial"));
            } else {
                adg.sendMessage(new ADGMessage("AdViewType", "ADG"));
            }
        }
        // The timer is cancelled before load handling, the same order as the object-payload
        // variant.
        ADG.getAdManager(adg).timer.cancel();
        ADG.handleAdLoaded(adg);
        // The interface is fetched again after handleAdLoaded instead of reusing the earlier
        // reference, so the late-impression check uses the current value.
        ADGNativeInterface lateInterface = ADG.getNativeInterface(adg);
        // Impression is sent only after load when the mediation reports it late
        if (lateInterface != null && lateInterface.isLateImp()) {
            ADG.trackLateImpression(adg);
        }
        ADG.dispatchReceive(adg, "ADG", adg, callback);
        ADG.getAdManager(adg).notifyReceived();
    }

    @Override
    public void onClickAd() {
        ADG.getAdManager(adg).notifyClick();
    }

    @Override
    public void onCloseInterstitial() {
        adg.sendMessage(new ADGMessage("FinishMediationType", "OriginInterstitial"));
    }

    @Override
    public void onFailedToReceiveAd() {
        ADG.handleFailedToReceive(adg);
    }

    @Override
    public void onReachRotateTime() {
        ADG.handleRotate(adg);
    }

    @Override
    public void onReceiveAd(Object obj) {
        adg.sendMessage(new ADGMessage("AdViewType", "ADG"));
        ADG.getAdManager(adg).timer.cancel();
        ADG.getAdManager(adg).setNativeAd(obj);
        ADG.handleAdLoaded(adg);
        ADGNativeInterface nativeInterface = ADG.getNativeInterface(adg);
        if (nativeInterface != null && nativeInterface.isLateImp()) {
            ADG adg2 = adg;
            // Unlike the no-argument variant, tracking here also requires canTrackImpression to
            // pass.
            if (ADG.canTrackImpression(adg2)) {
                ADG.trackLateImpression(adg2);
            }
        }
    }

    @Override
    public void onReadyMediation(Object obj) {
    }

    @Override
    public void onSuccessfulBidder(String str) {
        ADG.getLoggerProvider(adg).getLogger().log("bidderSuccessfulName = " + str);
    }
}
