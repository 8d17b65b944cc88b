/*
 * Holds a primary, secondary and fallback name for a mode plus an enabled flag, and implements
 * Serializable. getDisplayName picks which name to show.
 */
package com.zenrelor.marggoo.ble.mode;

import android.text.TextUtils;

import java.io.Serializable;

public class ModeName implements Serializable {

    private String primaryName;
    private String fallbackName;
    private String secondaryName;
    private boolean enabled;


    public String getPrimaryName() {
        return primaryName;
    }

    public String getSecondaryName() {
        return secondaryName;
    }

    public String getFallbackName() {
        return fallbackName;
    }

    public String getDisplayName() {
        // A null or empty primary name falls back to fallbackName, which may itself be null;
        // secondaryName plays no part here.
        if (TextUtils.isEmpty(primaryName))
            return fallbackName;
        else
            return primaryName;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setPrimaryName(String str) {
        primaryName = str;
    }

    public void setSecondaryName(String str) {
        secondaryName = str;
    }

    public void setFallbackName(String str) {
        fallbackName = str;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }
}
