/*
 * Carries optional setup settings, application properties and a setup AKE key, built through the
 * nested Builder; either may be left unset.
 */
package com.assaabloy.mobilekeys.api;

import com.assaabloy.mobilekeys.api.tsm.SetupAkeKey;
import com.assaabloy.mobilekeys.common.annotation.Experimental;

public final class EndpointSetupConfiguration {

    private final ApplicationProperty[] applicationProperties;
    private final SetupAkeKey setupAkeKey;

    private EndpointSetupConfiguration(ApplicationProperty[] applicationProperties,
                                       SetupAkeKey setupAkeKey) {
        // A missing properties array becomes an empty one, so applicationProperties() never
        // returns null. The array reference itself is stored and returned as is.
        this.applicationProperties = applicationProperties != null ?
            applicationProperties : new ApplicationProperty[0];
        this.setupAkeKey = setupAkeKey;
    }

    public ApplicationProperty[] applicationProperties() {
        return applicationProperties;
    }

    @Experimental
    public SetupAkeKey setupAkeKey() {
        return setupAkeKey;
    }

    public static class Builder {

        private ApplicationProperty[] applicationProperties;
        private SetupAkeKey setupAkeKey;

        public EndpointSetupConfiguration build() {
            return new EndpointSetupConfiguration(applicationProperties, setupAkeKey);
        }

        /**
         * Calling with no arguments stores an empty array, while passing null explicitly stores
         * null, which the constructor then replaces.
         */
        public Builder setApplicationProperties(ApplicationProperty... applicationProperties) {
            this.applicationProperties = applicationProperties;
            return this;
        }

        @Experimental
        public Builder setSetupAkeKey(SetupAkeKey setupAkeKey) {
            this.setupAkeKey = setupAkeKey;
            return this;
        }
    }
}
