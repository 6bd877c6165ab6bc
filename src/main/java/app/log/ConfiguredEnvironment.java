package app.log;

import com.assaabloy.mobilekeys.api.tsm.Environment;

import core.EnvironmentConfig;

/** The configured environment, or the production environment when none was configured. */
public class ConfiguredEnvironment implements EnvironmentConfig {

    private final Environment environment;

    public ConfiguredEnvironment() {
        this(Environment.PROD);
    }

    public ConfiguredEnvironment(Environment environment) {
        this.environment = environment;
    }

    @Override
    public Environment environment() {
        return environment;
    }
}
