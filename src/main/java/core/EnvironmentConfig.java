package core;

import com.assaabloy.mobilekeys.api.tsm.Environment;

/** The server environment the SDK talks to. */
public interface EnvironmentConfig {

    Environment environment();
}
