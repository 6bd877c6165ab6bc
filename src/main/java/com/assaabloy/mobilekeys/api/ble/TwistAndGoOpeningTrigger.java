/*
 * Opens readers when the phone is twisted: onCreate builds a TwistAndGoListener with onTwistAndGo
 * as its callback, and onStart and onStop register and unregister it. Each twist opens the first
 * reader in range that supports motion openings.
 */
package com.assaabloy.mobilekeys.api.ble;

import android.content.Context;

import com.assaabloy.mobilekeys.api.util.TwistAndGoListener;

/**
 * Opens the closest reader in range that accepts motion openings when the phone is twisted.
 */
public class TwistAndGoOpeningTrigger extends OpeningTrigger {

    private TwistAndGoListener twistAndGoListener;
    private Context context;

    public TwistAndGoOpeningTrigger() {
        super(OpeningType.MOTION);
    }

    @Override
    protected void onCreate(Context context) {
        // create must run before start or stop, because the listener they use is made here; the
        // stored context is later passed to the opening gate.
        this.context = context;
        twistAndGoListener = new TwistAndGoListener(this::onTwistAndGo, context);
    }

    @Override
    protected void onStart() {
        twistAndGoListener.registerListener();
    }

    @Override
    protected void onStop() {
        twistAndGoListener.unRegisterListener();
    }

    private void onTwistAndGo() {
        openFirstInRange(getBleScanner().listReaders(), OpeningType.MOTION, context);
    }
}
