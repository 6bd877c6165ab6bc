/*
 * Reports and changes whether an app component is enabled in the package manager, and checks
 * whether a service class appears among running services. The two enable-state methods obtain a
 * PackageManager by reflectively invoking a no-argument method on the supplied context. They
 * unwrap an InvocationTargetException to its cause and pass any failure to sneakyThrow, so callers
 * receive the original exception unchecked and undeclared. isServiceRunning works separately,
 * through the activity manager's running-service list.
 */
package com.assaabloy.mobilekeys.api.util;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.pm.PackageManager;

import logging.LoggerFactory;
import app.log.StringDecoder;
import app.log.XorKeyB;
import app.log.XorKeyC;
import app.log.XorKeyD;

import logging.Logger;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class AndroidComponentUtil {
    private final static Logger LOGGER = LoggerFactory.getLogger(AndroidComponentUtil.class);

    /**
     * Private constructor; all members are static, so the class is never instantiated.
     */
    private AndroidComponentUtil() {
    }

    /**
     * Returns true only when the stored setting is exactly COMPONENT_ENABLED_STATE_ENABLED, so a
     * component still at COMPONENT_ENABLED_STATE_DEFAULT reports false even if its manifest
     * enables it.
     */
    public static boolean isComponentEnabled(final Context context, final Class componentClass) {
        try {
            final ComponentName componentName = new ComponentName(context, componentClass);

            // Loads a class by a name decoded at runtime, then looks up a public no-argument
            // method on it by a second decoded name; the result of invoking it on the context is
            // treated as the PackageManager.
            final Method method = Class.forName(StringDecoder.decode("",
                    (char) (XorKeyC.value() ^ 0x7f185e13),
                    (char) (XorKeyD.value() ^ 0xe746d240),
                    (char) (XorKeyD.value() ^ 0xe746d249)))
                    .getMethod(StringDecoder.decodePair("",
                    (char) (XorKeyD.value() ^ 0xe746d213),
                    (char) (XorKeyB.value() ^ 0x9c699734)), (Class<?>[]) null);

            final Object packageManager;
            try {
                packageManager = method.invoke(context, (Object[]) null);
            } catch (InvocationTargetException e) {
                // Rethrows the exception raised inside the invoked method rather than the
                // reflection wrapper, so the outer catch passes on the real cause.
                throw e.getCause();
            }

            return ((PackageManager) packageManager).getComponentEnabledSetting(componentName)
                    == PackageManager.COMPONENT_ENABLED_STATE_ENABLED;
        } catch (Throwable thrown) {
            // sneakyThrow never returns; the throw keyword only satisfies the compiler's need for
            // a return or throw on this path.
            throw sneakyThrow(thrown);
        }
    }

    public static boolean isServiceRunning(Context context, Class serviceClass) {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // Integer.MAX_VALUE asks for the whole list, and a service counts as running when its
        // fully qualified class name matches the given class.
        for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
            if (serviceClass.getName().equals(service.service.getClassName())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Sets the component explicitly enabled or disabled; DONT_KILL_APP asks the system not to kill
     * the app's process when the state changes.
     */
    public static void toggleComponent(final Context context, final Class componentClass, final boolean enabled) {
        try {
            final ComponentName componentName = new ComponentName(context, componentClass);

            final Method method = Class.forName(StringDecoder.decode("",
                    (char) (XorKeyC.value() ^ 0x7f185e57),
                    (char) (XorKeyD.value() ^ 0xe746d232),
                    (char) (XorKeyD.value() ^ 0xe746d24c)))
                    .getMethod(StringDecoder.decode("",
                    (char) (XorKeyC.value() ^ 0x7f185e12),
                    (char) (XorKeyC.value() ^ 0x7f185eb1),
                    (char) (XorKeyC.value() ^ 0x7f185ee1)), (Class<?>[]) null);

            final Object packageManager;
            try {
                packageManager = method.invoke(context, (Object[]) null);
            } catch (InvocationTargetException e) {
                throw e.getCause();
            }

            ((PackageManager) packageManager).setComponentEnabledSetting(componentName,
                    (enabled ? PackageManager.COMPONENT_ENABLED_STATE_ENABLED : PackageManager.COMPONENT_ENABLED_STATE_DISABLED),
                    PackageManager.DONT_KILL_APP);
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    // Rethrows any throwable, checked or not, without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // T is erased at runtime, so the cast does nothing and the original throwable, checked or
        // not, propagates unchanged.
        throw (T) thrown;
    }
}
