package core;

import android.content.Context;
import android.os.UserManager;

import com.assaabloy.mobilekeys.api.internal.util.ApiException;

import app.log.SdkHelper;

/**
 * The SDK keeps its vault and queue in credential-protected storage, which is readable only once
 * the user has unlocked the device after boot.
 */
public class SdkHelperImpl implements SdkHelper {

    private final Context context;

    public SdkHelperImpl(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    @Override
    public void verifyState() {
        UserManager userManager = (UserManager) context.getSystemService(Context.USER_SERVICE);
        if (userManager != null && !userManager.isUserUnlocked()) {
            throw new ApiException("Device storage is locked until the user unlocks the device");
        }
    }
}
