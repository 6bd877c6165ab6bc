/*
 * An immutable flag made through its Builder, since the constructor is package-private. Analytics
 * stays disabled unless setAnalyticsEnabled(true) is called before build().
 */
package com.assaabloy.mobilekeys.api.analytics;

public class AnalyticsConfiguration {

    private final boolean analyticsEnabled;

    AnalyticsConfiguration(boolean analyticsEnabled) {
        this.analyticsEnabled = analyticsEnabled;
    }

    public boolean analyticsEnabled() {
        return analyticsEnabled;
    }

    public static class Builder {
        private boolean analyticsEnabled = false;

        public AnalyticsConfiguration build() {
            return new AnalyticsConfiguration(analyticsEnabled);
        }

        public Builder setAnalyticsEnabled(boolean analyticsEnabled) {
            this.analyticsEnabled = analyticsEnabled;
            return this;
        }
    }
}
