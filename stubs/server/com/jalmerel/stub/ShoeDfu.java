/*
 * Part of the shoe stand-in: a Nordic shoe's DFU bootloader side of the legacy Nordic DFU protocol
 * (service 00001530-1212-efde-1523-785feabcd123: control point 1531, packet 1532, DFU version
 * 1534 reading 0.8), which receives a firmware image over the air from the served Nordic DFU
 * library: Start DFU with the image sizes, the init packet (device type and revision, application
 * version, soft devices, CRC-16 of the image), packet receipt notifications, the image, Validate
 * (the image's CRC against the init packet's) and Activate & Reset, after which the shoe runs the
 * new application version and drops the link.
 */
package com.jalmerel.stub;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;

import org.robolectric.shadows.ShadowBluetoothGatt;

import java.io.ByteArrayOutputStream;
import java.util.UUID;

import static org.robolectric.Shadows.shadowOf;

class ShoeDfu {

    static final UUID SERVICE = UUID.fromString("00001530-1212-efde-1523-785feabcd123");
    static final UUID CONTROL_POINT = UUID.fromString("00001531-1212-efde-1523-785feabcd123");
    static final UUID PACKET = UUID.fromString("00001532-1212-efde-1523-785feabcd123");
    static final UUID VERSION = UUID.fromString("00001534-1212-efde-1523-785feabcd123");

    private static final int SUCCESS = 1, INVALID_STATE = 2, CRC_ERROR = 5;

    private enum Receiving { NOTHING, SIZES, INIT, IMAGE }

    private final ShoeStandIn shoe;
    private BluetoothGattCharacteristic controlPoint;
    private Receiving receiving = Receiving.NOTHING;
    private int imageSize;
    private final ByteArrayOutputStream init = new ByteArrayOutputStream();
    private final ByteArrayOutputStream image = new ByteArrayOutputStream();
    private int packetsPerReceipt;
    private int packets;
    private boolean valid;

    ShoeDfu(ShoeStandIn shoe) {
        this.shoe = shoe;
    }

    /** The DFU service in the shoe's profile. */
    void addService(ShadowBluetoothGatt gatt) {
        BluetoothGattService service = new BluetoothGattService(SERVICE, BluetoothGattService.SERVICE_TYPE_PRIMARY);
        controlPoint = new BluetoothGattCharacteristic(CONTROL_POINT,
                BluetoothGattCharacteristic.PROPERTY_WRITE | BluetoothGattCharacteristic.PROPERTY_NOTIFY,
                BluetoothGattCharacteristic.PERMISSION_WRITE);
        controlPoint.addDescriptor(new BluetoothGattDescriptor(ShoeStandIn.CCC,
                BluetoothGattDescriptor.PERMISSION_READ | BluetoothGattDescriptor.PERMISSION_WRITE));
        BluetoothGattCharacteristic packet = new BluetoothGattCharacteristic(PACKET,
                BluetoothGattCharacteristic.PROPERTY_WRITE_NO_RESPONSE, BluetoothGattCharacteristic.PERMISSION_WRITE);
        // the phone's copy of a readable value is cleared before a read; the shoe answers with its own
        BluetoothGattCharacteristic version = new BluetoothGattCharacteristic(VERSION,
                BluetoothGattCharacteristic.PROPERTY_READ, BluetoothGattCharacteristic.PERMISSION_READ) {
            @Override
            public boolean setValue(byte[] value) {
                return super.setValue(value == null ? new byte[]{8, 0} : value);
            }
        };
        version.setValue(new byte[]{8, 0});
        service.addCharacteristic(controlPoint);
        service.addCharacteristic(packet);
        service.addCharacteristic(version);
        gatt.allowCharacteristicNotification(controlPoint);
        gatt.addDiscoverableService(service);
    }

    void received(BluetoothGatt gatt, BluetoothGattCharacteristic c, byte[] v) {
        if (c.getUuid().equals(CONTROL_POINT)) {
            command(gatt, v);
        } else if (c.getUuid().equals(PACKET)) {
            packet(v);
        }
    }

    private void command(BluetoothGatt gatt, byte[] v) {
        switch (v[0]) {
            case 0x01:
                // Start DFU (application only): the sizes follow on the packet characteristic
                receiving = Receiving.SIZES;
                image.reset();
                init.reset();
                valid = false;
                break;
            case 0x02:
                if (v.length > 1 && v[1] == 0) {
                    receiving = Receiving.INIT;
                } else {
                    receiving = Receiving.NOTHING;
                    respond(0x02, init.size() >= 14 ? SUCCESS : INVALID_STATE);
                }
                break;
            case 0x08:
                packetsPerReceipt = (v[1] & 0xff) | (v[2] & 0xff) << 8;
                break;
            case 0x03:
                receiving = Receiving.IMAGE;
                packets = 0;
                break;
            case 0x04: {
                byte[] dat = init.toByteArray();
                int crc = dat.length >= 2 ? (dat[dat.length - 2] & 0xff) | (dat[dat.length - 1] & 0xff) << 8 : -1;
                valid = image.size() == imageSize && crc16(image.toByteArray()) == crc;
                respond(0x04, valid ? SUCCESS : CRC_ERROR);
                break;
            }
            case 0x05:
                // Activate & Reset: the new application runs, the link drops
                if (valid) {
                    byte[] dat = init.toByteArray();
                    shoe.version = (dat[4] & 0xff) | (dat[5] & 0xff) << 8;
                    shoe.firmware.reset();
                    shoe.firmware.write(image.toByteArray(), 0, image.size());
                }
                shoe.powerCycle(gatt);
                break;
            case 0x06:
                shoe.powerCycle(gatt);
                break;
            default:
                break;
        }
    }

    private void packet(byte[] v) {
        switch (receiving) {
            case SIZES:
                // soft device, bootloader and application sizes, little-endian 32-bit each
                imageSize = v.length >= 12 ? (v[8] & 0xff) | (v[9] & 0xff) << 8 | (v[10] & 0xff) << 16 | (v[11] & 0xff) << 24 : -1;
                receiving = Receiving.NOTHING;
                respond(0x01, imageSize > 0 ? SUCCESS : INVALID_STATE);
                break;
            case INIT:
                init.write(v, 0, v.length);
                break;
            case IMAGE:
                image.write(v, 0, v.length);
                packets++;
                if (image.size() >= imageSize) {
                    receiving = Receiving.NOTHING;
                    respond(0x03, image.size() == imageSize ? SUCCESS : INVALID_STATE);
                } else if (packetsPerReceipt > 0 && packets % packetsPerReceipt == 0) {
                    int n = image.size();
                    shoe.notify(controlPoint, new byte[]{0x11, (byte) n, (byte) (n >> 8), (byte) (n >> 16), (byte) (n >> 24)});
                }
                break;
            default:
                break;
        }
    }

    private void respond(int op, int status) {
        shoe.notify(controlPoint, new byte[]{0x10, (byte) op, (byte) status});
    }

    void linkDown() {
        receiving = Receiving.NOTHING;
    }

    /** CRC-16-CCITT, initial value 0xFFFF, as the DFU init packet carries it. */
    static int crc16(byte[] data) {
        int crc = 0xffff;
        for (byte b : data) {
            crc = ((crc >>> 8) | (crc << 8)) & 0xffff;
            crc ^= b & 0xff;
            crc ^= (crc & 0xff) >> 4;
            crc ^= (crc << 12) & 0xffff;
            crc ^= ((crc & 0xff) << 5) & 0xffff;
        }
        return crc;
    }
}
