/*
 * Bluetooth UUID constants: SPP_UUID is the standard Serial Port Profile UUID used for the RFCOMM
 * socket, and CLIENT_CHARACTERISTIC_CONFIG is the standard notification-config descriptor.
 */
package com.prirerix.home.fetal.heart.bluetooth;

import java.util.UUID;

public class Uuids {
    public static final String BLE_READ_UUID = "0000fed6-0000-1000-8000-00805f9b34fb";
    public static final String BLE_READ_UUID_1 = "0000fff1-0000-1000-8000-00805f9b34fb";
    public static final String BLE_WRITE_UUID = "0000fff2-0000-1000-8000-00805f9b34fb";
    public static final String CLIENT_CHARACTERISTIC_CONFIG = "00002902-0000-1000-8000-00805f9b34fb";
    public static final UUID SPP_UUID = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");
}
