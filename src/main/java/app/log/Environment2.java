package app.log;

import com.assaabloy.mobilekeys.api.tsm.Environment;

import core.EnvironmentConfig;

/** The configured environment, or the production environment when none was configured. */
public class Environment2 implements EnvironmentConfig {

    private final Environment environment;

    public Environment2() {
        this(Environment.PROD);
    }

    public Environment2(Environment environment) {
        this.environment = environment;
    }

    @Override
    public Environment environment() {
        return environment;
    }
}
