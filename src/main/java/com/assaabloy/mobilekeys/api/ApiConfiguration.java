/*
 * Holds the API settings as an immutable value object. Outside the package it can only be created
 * through the nested Builder, because the constructor is package-private. The Builder gives every
 * optional part a default: the NFC, network, event and analytics settings and the notification app
 * id. Callers therefore set only what they change. build then checks the two required strings and
 * passes all fields to the constructor, and the getters return the stored references unchanged.
 */
package com.assaabloy.mobilekeys.api;

import com.assaabloy.mobilekeys.api.analytics.AnalyticsConfiguration;
import com.assaabloy.mobilekeys.api.hce.NfcConfiguration;
import com.assaabloy.mobilekeys.api.hce.NfcParameters;
import com.assaabloy.mobilekeys.api.network.NetworkConfiguration;
import com.assaabloy.mobilekeys.api.network.NetworkParameters;
import com.assaabloy.mobilekeys.api.tsm.Environment;

import internal.TextCheck;

public class ApiConfiguration {

    private final String applicationId;
    private final String applicationDescription;
    private final Environment environment;
    private final NfcParameters nfcParameters;
    private final NetworkParameters networkParameters;
    private final EventParameters eventParameters;
    private final String appIdForNotification;
	private final AnalyticsConfiguration analyticsConfiguration;

	/**
	 * Package-private, so callers outside the package must go through Builder.build, which holds
	 * the required-field checks; calling this directly skips those checks.
	 */
	ApiConfiguration(String applicationId, String applicationDescription, Environment environment,
                     NfcParameters nfcParameters, NetworkParameters networkParameters,
                     EventParameters eventParameters, String appIdForNotification,
					 AnalyticsConfiguration analyticsConfiguration) {
		this.applicationId = applicationId;
		this.applicationDescription = applicationDescription;
		this.environment = environment;
		this.nfcParameters = nfcParameters;
		this.networkParameters = networkParameters;
		this.eventParameters = eventParameters;
		this.appIdForNotification = appIdForNotification;
		this.analyticsConfiguration = analyticsConfiguration;
	}

	public AnalyticsConfiguration analyticsConfiguration() {
		return analyticsConfiguration;
	}

	public String appIdForNotification() {
		return appIdForNotification;
    }

    public String applicationDescription() {
        return applicationDescription;
    }

    public String applicationId() {
        return applicationId;
    }

    public Environment environment() {
        return environment;
    }

	public EventParameters eventParameters() {
		return eventParameters;
	}

    public NetworkParameters networkParameters() {
        return networkParameters;
    }

    public NfcParameters nfcParameters() {
        return nfcParameters;
    }

    public static class Builder {

        /**
         * applicationId and applicationDescription start null and must be set before build.
         * environment also starts null, but build does not check it, so a configuration with no
         * environment can be built.
         */
        private String applicationId;
        private String applicationDescription;
		private Environment environment;
        /**
         * Has a non-null default, so the built configuration carries a string even when
         * setAppIdForNotification is never called.
         */
        private String appIdForNotification = "";
        /**
         * Each sub-configuration defaults to what its own builder produces with no setters called;
         * the matching setter below replaces the whole object.
         */
        private NfcParameters nfcParameters = new NfcConfiguration.Builder().build();
        private NetworkParameters networkParameters = new NetworkConfiguration.Builder().build();
        private EventParameters eventParameters = new EventConfiguration.Builder().build();
        private AnalyticsConfiguration analyticsConfiguration = new AnalyticsConfiguration.Builder().build();

        /**
         * Checks applicationId first, so when both required strings are missing the exception
         * names the application id. Each check throws IllegalArgumentException for a null or empty
         * value, and nothing is built.
         */
        public ApiConfiguration build() {
            if (TextCheck.isNullOrEmpty(applicationId)) {
                throw new IllegalArgumentException(
                    "Application id must be specified");
            }
            if (TextCheck.isNullOrEmpty(applicationDescription)) {
                throw new IllegalArgumentException(
                    "Application description must be specified");
            }
			return new ApiConfiguration(applicationId, applicationDescription, environment,
                    nfcParameters, networkParameters, eventParameters, appIdForNotification, analyticsConfiguration);
		}

        /**
         * Each setter stores its argument as given, null included, and returns this for chaining.
         * build checks only the two required strings, so a null passed here reaches the built
         * configuration.
         */
        public Builder setAnalyticsConfiguration(AnalyticsConfiguration analyticsConfiguration) {
			this.analyticsConfiguration = analyticsConfiguration;
			return this;
		}

        public Builder setAppIdForNotification(String appIdForNotification) {
            this.appIdForNotification = appIdForNotification;
            return this;
        }

        public Builder setApplicationDescription(String applicationDescription) {
            this.applicationDescription = applicationDescription;
            return this;
        }

        public Builder setApplicationId(String applicationId) {
            this.applicationId = applicationId;
            return this;
        }

        public Builder setEnvironment(Environment environment) {
            this.environment = environment;
            return this;
        }

        public Builder setEventParameters(EventParameters eventParameters) {
            this.eventParameters = eventParameters;
            return this;
        }

        public Builder setNetworkParameters(NetworkParameters networkParameters) {
            this.networkParameters = networkParameters;
            return this;
        }

        public Builder setNfcParameters(NfcParameters nfcParameters) {
			this.nfcParameters = nfcParameters;
			return this;
		}

    }
}
