/*
 * Forwards Bluetooth adapter state broadcasts to a listener, mapping ON, TURNING_OFF and OFF to
 * its three callbacks and ignoring any other state. register and unRegister check and flip the
 * registered flag, so repeated calls register or unregister at most once. The flag changes before
 * the system call, so it stays changed even when that call throws IllegalArgumentException, which
 * is swallowed.
 */
package com.assaabloy.mobilekeys.api.ble;

import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

public class BluetoothStateChangeReceiver extends BroadcastReceiver {

  public interface BluetoothStateChangedListener {

    void onBluetoothEnabled();

    void onBluetoothDisabled();

    void onBluetoothDisabling();
  }

  private final BluetoothStateChangedListener listener;
  private final Context context;
  private boolean registered;

  public BluetoothStateChangeReceiver(
      final BluetoothStateChangedListener listener,
      final Context context) {
    this.listener = listener;
    this.context = context;
  }

  private IntentFilter getFilter() {
    IntentFilter filter = new IntentFilter();
    filter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);
    return filter;
  }

  @Override
  public void onReceive(
      final Context context,
      final Intent intent) {
    // A broadcast without the state extra yields -1, which matches no branch, so no callback runs.
    if (intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, -1) == BluetoothAdapter.STATE_ON) {
      listener.onBluetoothEnabled();
    } else if (intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, -1) == BluetoothAdapter.STATE_TURNING_OFF) {
      listener.onBluetoothDisabling();
    } else if (intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, -1) == BluetoothAdapter.STATE_OFF) {
      listener.onBluetoothDisabled();
    }
  }

  /**
   * Registers with the context given to the constructor, not the one onReceive is passed.
   */
  public void register() {
    if (!this.registered) {
      this.registered = true;
      try {
        context.registerReceiver(this, getFilter());
      } catch (final IllegalArgumentException ignore) {
      }
    }
  }

  public void unRegister() {
    if (this.registered) {
      this.registered = false;
      try {
        context.unregisterReceiver(this);
      } catch (final IllegalArgumentException ignore) {
      }
    }
  }
}
