package com.assaabloy.mobilekeys.api.ble;

import android.content.Context;

import java.util.Arrays;
import java.util.EnumSet;
import java.util.List;
import java.util.Set;

import internal.OpeningGate;

/**
 * Decides when a reader is opened. The scanner creates each trigger of its configuration when
 * scanning is set up, starts it with the scan and hands it the readers after every scan update.
 */
public abstract class OpeningTrigger {

    private final Set<OpeningType> openingTypes;
    private BleScanner bleScanner;
    private boolean created;
    private boolean started;

    protected OpeningTrigger() {
        this(OpeningType.APPLICATION_SPECIFIC);
    }

    protected OpeningTrigger(OpeningType... openingTypes) {
        this.openingTypes = EnumSet.copyOf(Arrays.asList(openingTypes));
    }

    public BleScanner getBleScanner() {
        return bleScanner;
    }

    public boolean isCreated() {
        return created;
    }

    public boolean isStarted() {
        return started;
    }

    boolean opensWith(OpeningType type) {
        return openingTypes.contains(type);
    }

    final void create(BleScanner scanner, Context context) {
        bleScanner = scanner;
        created = true;
        onCreate(context);
    }

    final void start() {
        started = true;
        onStart();
    }

    final void stop() {
        started = false;
        onStop();
    }

    protected void onCreate(Context context) {
    }

    protected void onStart() {
    }

    protected void onStop() {
    }

    /**
     * The readers of the scan, closest first, after each scan update.
     */
    protected void onReadersUpdated(List<Reader> readers) {
    }

    /**
     * Opens the first of the readers that advertises the type and is in range for it, if the gate
     * allows; the readers after it are not tried.
     */
    final void openFirstInRange(List<Reader> readers, OpeningType type, Context context) {
        for (Reader reader : readers) {
            if (reader.readerSupportsOpeningType(type) && reader.isInRange(type)) {
                if (OpeningGate.allowOpening(context, this, type, reader, bleScanner::openNetwork, null)) {
                    bleScanner.open(reader, type);
                }
                return;
            }
        }
    }
}
