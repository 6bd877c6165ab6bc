package com.assaabloy.mobilekeys.api.ble;

import java.util.List;

/**
 * Opens the closest reader as soon as it is in range for the trigger's opening type: proximity
 * (the default), enhanced proximity or seamless.
 */
public class ProximityOpeningTrigger extends OpeningTrigger {

    private final OpeningType openingType;

    public ProximityOpeningTrigger() {
        this(OpeningType.PROXIMITY);
    }

    public ProximityOpeningTrigger(OpeningType openingType) {
        super(openingType);
        this.openingType = openingType;
    }

    @Override
    protected void onReadersUpdated(List<Reader> readers) {
        openFirstInRange(readers, openingType, null);
    }
}
