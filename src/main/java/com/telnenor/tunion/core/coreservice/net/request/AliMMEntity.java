package com.telnenor.tunion.core.coreservice.net.request;

import com.telnenor.tunion.sdk.TUnionTradeShowParams;

import java.util.HashMap;
import java.util.Map;

/**
 * The affiliate parameters of one trade jump: the ad zone and any extra values.
 */
public class AliMMEntity extends BaseMMEntity {
    public String adzoneid;
    /**
     * Never null: it starts empty and setExtras swaps null for an empty map, so buildParams can
     * loop over it without a check.
     */
    private Map<String, String> extras = new HashMap<String, String>();

    public AliMMEntity() {
    }

    /**
     * params must not be null; only the ad zone is taken from it.
     */
    public AliMMEntity(TUnionTradeShowParams params) {
        this.adzoneid = params.adzoneid;
    }

    public Map<String, String> getExtras() {
        return extras;
    }

    public void setExtras(Map<String, String> extras) {
        // A non-null map is kept as given, so later changes the caller makes to it show up here.
        this.extras = extras == null ? new HashMap<String, String>() : extras;
    }
}
