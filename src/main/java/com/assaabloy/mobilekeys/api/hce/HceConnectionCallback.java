/*
 * Adapts events of type HceConnectionEvent, passed to the EventReceiverBase superclass as the
 * event class, into calls on one registered HceConnectionListener, chosen by the event's type. The
 * overridden register, event and unregister methods only delegate to the superclass.
 */
package com.assaabloy.mobilekeys.api.hce;

import android.content.Context;

import sdkcore.EventReceiverBase;

public class HceConnectionCallback extends EventReceiverBase<HceConnectionListener> {
	@Override
	public void registerReceiver(HceConnectionListener listener) {
		super.registerReceiver(listener);
	}

	public HceConnectionCallback(Context context) {
		// The event is cast without a check, so it must be an HceConnectionEvent. INFO passes the
		// event's info and CLOSED its status, and any other event type is ignored.
		super(context, HceConnectionEvent.class, (listener, event) -> {
			HceConnectionEvent hceConnectionEvent = (HceConnectionEvent) event;
			switch (hceConnectionEvent.getEventType()) {
			case OPENED:
				listener.onHceSessionOpened();
				break;
			case INFO:
				listener.onHceSessionInfo(hceConnectionEvent.getInfo());
				break;
			case CLOSED:
				listener.onHceSessionClosed(hceConnectionEvent.getStatus());
				break;
			default:
				break;
			}
		});
	}

	@Override
	public void onEvent(Object event) {
		super.onEvent(event);
	}

	@Override
	public void unregisterReceiver() {
		super.unregisterReceiver();
	}
}
