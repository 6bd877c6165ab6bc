/*
 * Turns broadcast network connection events into calls on a registered NetworkConnectionListener.
 * The base receiver handles registration and event delivery, and this class supplies the event
 * class to listen for and the static method that routes each event by its type.
 */
package com.assaabloy.mobilekeys.api.network;

import android.content.Context;

import sdkcore.EventReceiverBase;

/*
 * Forwards network connection events to a NetworkConnectionListener.
 */
public class NetworkConnectionCallback extends EventReceiverBase<NetworkConnectionListener> {
	public NetworkConnectionCallback(Context context) {
		// Only NetworkConnectionEvent is declared as the event class, and forwardEvent is the
		// handler that receives each delivered event.
		super(context, NetworkConnectionEvent.class, NetworkConnectionCallback::forwardEvent);
	}

	/**
	 * The cast assumes only NetworkConnectionEvent objects arrive. Any event type other than
	 * OPENED, CLOSED or INFO is dropped without calling the listener.
	 */
	private static void forwardEvent(NetworkConnectionListener listener, Object o) {
		NetworkConnectionEvent event = (NetworkConnectionEvent) o;
		switch (event.getEventType()) {
		case OPENED:
			listener.onNetworkSessionOpened(event.getIdentifier());
			break;
		case CLOSED:
			listener.onNetworkSessionClosed(event.getIdentifier());
			break;
		case INFO:
			listener.onNetworkSessionInfo(event.getIdentifier(), event.getInfo());
			break;
		default:
			break;
		}
	}

	@Override
	public void registerReceiver(NetworkConnectionListener listener) {
		super.registerReceiver(listener);
	}

	@Override
	public void onEvent(Object o) {
		super.onEvent(o);
	}

	@Override
	public void unregisterReceiver() {
		super.unregisterReceiver();
	}
}
