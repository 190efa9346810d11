/*
 * Part of the shoe stand-in: a Nordic shoe's bootloader side of the legacy DFU protocol, which
 * receives a firmware image over the air from the served Nordic DFU library.
 */
package com.jalmerel.stub;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;

import org.robolectric.shadows.ShadowBluetoothGatt;

class ShoeDfu {

    private final ShoeStandIn shoe;

    ShoeDfu(ShoeStandIn shoe) {
        this.shoe = shoe;
    }

    void addService(ShadowBluetoothGatt gatt) {
    }

    void received(BluetoothGatt gatt, BluetoothGattCharacteristic c, byte[] v) {
    }

    void linkDown() {
    }
}
