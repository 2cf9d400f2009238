/*
 * Turns one ad-server JSON response for an ad location into slot settings (timeout from
 * "rotation", display type, id strings, location params) and a list of ad objects, then serves the
 * ad at adIndex. The constructor must set locationId before initAds runs, because each ad object
 * is built with it. Every per-ad getter and setter first checks that ads is non-null and longer
 * than adIndex; otherwise getters fall back to null, 0, AdFormat.DISPLAY or
 * MraidCallbacks.empty(), and setters do nothing. The done flag and adIndex are shared state that
 * advanceIndex reads and moves.
 */
package com.socdm.adgeneration;

import android.text.TextUtils;

import com.socdm.d.adgeneration.utils.BitUtils;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

import viet.dev.apps.autochangewallpaper.AdFormat;
import viet.dev.apps.autochangewallpaper.MraidCallbacks;

public final class AdSlotResponse {
    public final String locationId;
    /**
     * Boxed flag, compared by auto-unboxing in advanceIndex; initAds sets it TRUE, so it is TRUE
     * right after construction.
     */
    public Boolean done = Boolean.FALSE;
    /**
     * Null until initAds runs; the guards in the accessors also treat an index past the end like a
     * null list.
     */
    public ArrayList<ADGResponseAdObject> ads = null;
    /**
     * Selects which entry of ads every per-ad accessor reads or writes; with one ad, index 0 reads
     * it and index 1 gets the fallback value.
     */
    public int adIndex = 0;
    public int timeout = 0;
    public int displayType = 0;
    public String socId = "";
    public String idfa = "";
    public String anid = "";
    public String diid = "";
    public ADGResponseLocationParamsOption locationParams;

    public void setDiid(String diid) {
        this.diid = diid;
    }

    public void setDisplayType(int displayType) {
        this.displayType = displayType;
    }

    public void setIdfa(String idfa) {
        this.idfa = idfa;
    }

    public void setLocationParams(ADGResponseLocationParamsOption locationParams) {
        this.locationParams = locationParams;
    }

    // Clamps a positive rotation to at least 15000 and any value to at most 120000.
    public void setTimeout(int timeout) {
        // Worked values: 5000 becomes 15000, 0 stays 0, a negative value stays unchanged, 200000
        // becomes 120000, and 60000 passes through.
        if ((timeout <= 0) || (timeout >= 15000)) {
            if (timeout > 120000) {
                timeout = 120000;
            }
        } else {
            timeout = 15000;
        }
        this.timeout = timeout;
    }

    public void setSocId(String socId) {
        this.socId = socId;
    }

    public void setTrackerBiddingNotifyUrl2(ArrayList trackerBiddingNotifyUrl) {
        // Tracker setters silently drop the list when there is no current ad, so callers get no
        // sign the value was not stored.
        if (this.ads != null && this.ads.size() > this.adIndex) {
            ((ADGResponseAdObject) this.ads.get(this.adIndex)).setTrackerBiddingNotifyUrl(trackerBiddingNotifyUrl);
        }
    }

    public void setTrackerImp2(ArrayList trackerImp) {
        if (this.ads != null && this.ads.size() > this.adIndex) {
            ((ADGResponseAdObject) this.ads.get(this.adIndex)).setTrackerImp(trackerImp);
        }
    }

    public void setTrackerViewableImp2(ArrayList trackerViewableImp) {
        if (this.ads != null && this.ads.size() > this.adIndex) {
            ((ADGResponseAdObject) this.ads.get(this.adIndex)).setTrackerViewableImp(trackerViewableImp);
        }
    }

    public void setTrackerViewableMeasured2(ArrayList trackerViewableMeasured) {
        if (this.ads != null && this.ads.size() > this.adIndex) {
            ((ADGResponseAdObject) this.ads.get(this.adIndex)).setTrackerViewableMeasured(trackerViewableMeasured);
        }
    }

    public final AdFormat getAdFormat() {
        if (this.ads != null && this.ads.size() > this.adIndex) {
            return ((ADGResponseAdObject) this.ads.get(this.adIndex)).adFormat;
        }
        // Without a current ad the slot reports the display format rather than null.
        return AdFormat.DISPLAY;
    }

    public final void initAds(JSONObject response) {
        // The whole response becomes a single ad object, so the list always holds exactly one
        // entry and any earlier list is replaced.
        ArrayList<ADGResponseAdObject> ads = new ArrayList<ADGResponseAdObject>();
        ads.add(new ADGResponseAdObject(response, locationId));
        this.ads = ads;
        // Marking done here means advanceIndex returns FALSE for a slot built by the constructor.
        markDone();
    }

    public void markDone() {
        done = Boolean.TRUE;
    }

    public String getAd2() {
        if (this.ads != null && this.ads.size() > this.adIndex) {
            return ((ADGResponseAdObject) this.ads.get(this.adIndex)).getAd();
        }
        return null;
    }

    public String getAdmPayload2() {
        if (this.ads != null && this.ads.size() > this.adIndex) {
            return ((ADGResponseAdObject) this.ads.get(this.adIndex)).getAdmPayload();
        }
        return null;
    }

    public String getBeacon2() {
        if (this.ads != null && this.ads.size() > this.adIndex) {
            return ((ADGResponseAdObject) this.ads.get(this.adIndex)).getBeacon();
        }
        return null;
    }

    public String getBidderSuccessfulName2() {
        if (this.ads != null && this.ads.size() > this.adIndex) {
            return ((ADGResponseAdObject) this.ads.get(this.adIndex)).getBidderSuccessfulName();
        }
        return null;
    }

    public String getMediationAdId2() {
        if (this.ads != null && this.ads.size() > this.adIndex) {
            return ((ADGResponseAdObject) this.ads.get(this.adIndex)).getMediationAdId();
        }
        return null;
    }

    public String getMediationClassName2() {
        if (this.ads != null && this.ads.size() > this.adIndex) {
            return ((ADGResponseAdObject) this.ads.get(this.adIndex)).getMediationClassName();
        }
        return null;
    }

    public int getMediationMovie2() {
        if (this.ads != null && this.ads.size() > this.adIndex) {
            return ((ADGResponseAdObject) this.ads.get(this.adIndex)).getMediationMovie();
        }
        return 0;
    }

    public String getMediationParam2() {
        if (this.ads != null && this.ads.size() > this.adIndex) {
            return ((ADGResponseAdObject) this.ads.get(this.adIndex)).getMediationParam();
        }
        return null;
    }

    public MraidCallbacks getNativeAd2() {
        if (this.ads != null && this.ads.size() > this.adIndex) {
            return ((ADGResponseAdObject) this.ads.get(this.adIndex)).getNativeAd();
        }
        // An empty callbacks object, not null, is the fallback here, unlike the string getters.
        return MraidCallbacks.empty();
    }

    public ADGResponseLocationParamsOption getLocationParams() {
        return this.locationParams;
    }

    public int getTimeout() {
        return this.timeout;
    }

    public String getScheduleId2() {
        if (this.ads != null && this.ads.size() > this.adIndex) {
            return ((ADGResponseAdObject) this.ads.get(this.adIndex)).getScheduleId();
        }
        return null;
    }

    public ArrayList getTrackerBiddingNotifyUrl2() {
        if (this.ads != null && this.ads.size() > this.adIndex) {
            return ((ADGResponseAdObject) this.ads.get(this.adIndex)).getTrackerBiddingNotifyUrl();
        }
        return null;
    }

    public ArrayList getTrackerImp2() {
        if (this.ads != null && this.ads.size() > this.adIndex) {
            return ((ADGResponseAdObject) this.ads.get(this.adIndex)).getTrackerImp();
        }
        return null;
    }

    public ArrayList getTrackerViewableImp2() {
        ArrayList trackerViewableImp = null;
        if (this.ads != null && this.ads.size() > this.adIndex) {
            trackerViewableImp = ((ADGResponseAdObject) this.ads.get(this.adIndex)).getTrackerViewableImp();
        }
        // The URL list is logged even when it is null, so the log shows "null" when no ad is
        // current.
        ADGLogger.getDevelopment().f("tracker.viewable_imp urls = " + trackerViewableImp);
        return trackerViewableImp;
    }

    public ArrayList getTrackerViewableMeasured2() {
        if (this.ads != null && this.ads.size() > this.adIndex) {
            return ((ADGResponseAdObject) this.ads.get(this.adIndex)).getTrackerViewableMeasured();
        }
        return null;
    }

    public String getVastXML2() {
        if (this.ads != null && this.ads.size() > this.adIndex) {
            return ((ADGResponseAdObject) this.ads.get(this.adIndex)).getVastXML();
        }
        return null;
    }

    public boolean isEmpty() {
        // TextUtils.isEmpty counts both null and "" as empty, so a slot with no current ad is
        // empty; it needs both the ad markup and the beacon to be blank.
        return TextUtils.isEmpty(getAd2()) && TextUtils.isEmpty(getBeacon2());
    }

    public boolean hasMediationFlag() {
        // Stays 0 when there is no current ad, so the flag check then runs on 0.
        int adType = 0;
        if (this.ads != null && this.ads.size() > this.adIndex) {
            adType = ((ADGResponseAdObject) this.ads.get(this.adIndex)).getMediationType();
        }
        return BitUtils.isBitON(adType, 1);
    }

    public boolean isNoAd() {
        String ad = getAd2();
        // A missing ad string counts as no ad.
        if (ad == null) {
            return true;
        }
        // The no-ad marker alone is not enough: a non-empty schedule id means the response is
        // still treated as carrying an ad.
        return ad.contains("st=noad : id=") && TextUtils.isEmpty(getScheduleId2());
    }

    // Returns TRUE when the index was moved on; once the current index is covered by the list, marks the slot done.
    public Boolean advanceIndex() {
        // Example: with one ad and adIndex 0, size 1 is not less than 1, so done is set and FALSE
        // returned; with ads null the index is moved on and TRUE returned.
        if (this.done) {
            return Boolean.FALSE;
        }
        if (this.ads == null || this.ads.size() < this.adIndex + 1) {
            this.adIndex++;
            return Boolean.TRUE;
        }
        this.done = Boolean.TRUE;
        return Boolean.FALSE;
    }

    public void setAnid(String anid) {
        this.anid = anid;
    }

    public void setBeacon2(String beacon) {
        if (this.ads != null && this.ads.size() > this.adIndex) {
            ((ADGResponseAdObject) this.ads.get(this.adIndex)).setBeacon(beacon);
        }
    }

    public AdSlotResponse(JSONObject response) {
        // optString and optInt return "" and 0 for absent keys, so a missing "rotation" gives a
        // timeout of 0 and a missing "displaytype" gives 0.
        this.locationId = response.optString("locationId");
        setTimeout(response.optInt("rotation"));
        setDisplayType(response.optInt("displaytype"));
        try {
            // getJSONObject throws when "ids" is absent or not an object; the catch leaves all
            // four id fields at their "" defaults.
            JSONObject ids = response.getJSONObject("ids");
            setSocId(ids.optString("soc"));
            setIdfa(ids.optString("idfa"));
            setAnid(ids.optString("anid"));
            setDiid(ids.optString("diid"));
        } catch (JSONException e) {
        }
        try {
            // Absent "location_params" gives a default option object, but if it is present without
            // an "option" object the exception is caught and locationParams stays null.
            JSONObject location_params = response.optJSONObject("location_params");
            if (location_params == null) {
                setLocationParams(new ADGResponseLocationParamsOption());
            } else {
                setLocationParams(ADGResponseLocationParamsOption.parse(location_params.getJSONObject("option")));
            }
        } catch (JSONException e2) {
        }
        // Runs last so the ad objects see the locationId read at the start.
        initAds(response);
    }
}
