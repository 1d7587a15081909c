package com.cyvenex.hoho.model;

import android.bluetooth.BluetoothDevice;

import java.io.Serializable;
import java.util.Locale;

/**
 * A blackboard found by the Bluetooth scan: name, board key, signal strength and address, and
 * for a beacon advertisement the proximity UUID it carries.
 */
public class BlueDeviceBean implements Serializable {

    private String name;
    private String boardKey;
    private int rssi;
    private String bluetoothAddress;
    /**
     * Set only by the scan-result constructor, and null when no beacon prefix is found.
     */
    public String proximityUuid;

    public BlueDeviceBean(String name, String boardKey, int rssi, String bluetoothAddress) {
        this.name = name;
        this.boardKey = boardKey;
        this.rssi = rssi;
        this.bluetoothAddress = bluetoothAddress;
    }

    /** From a scan result; the proximity UUID is read from an iBeacon advertisement. */
    public BlueDeviceBean(BluetoothDevice device, int rssi, byte[] scanRecord) {
        // A scanned device has no board key yet, so it starts as null.
        this(device.getName(), null, rssi, device.getAddress());
        this.proximityUuid = parseBeaconUuid(scanRecord);
    }

    /** The 16 bytes after the iBeacon prefix 0x02 0x15, as a UUID string, else null. */
    static String parseBeaconUuid(byte[] record) {
        if (record == null) {
            return null;
        }
        // The bound i + 17 < length makes sure the prefix and all 16 bytes after it (i+2 through
        // i+17) are inside the record.
        for (int i = 0; i + 17 < record.length; i++) {
            if ((record[i] & 0xff) == 0x02 && (record[i + 1] & 0xff) == 0x15) {
                StringBuilder hex = new StringBuilder();
                for (int j = i + 2; j < i + 18; j++) {
                    // Locale.ROOT keeps the hex digits ASCII whatever the device locale.
                    hex.append(String.format(Locale.ROOT, "%02x", record[j] & 0xff));
                }
                // The 32 hex characters split 8-4-4-4-12, the usual UUID form.
                return hex.substring(0, 8) + "-" + hex.substring(8, 12) + "-" + hex.substring(12, 16) + "-"
                        + hex.substring(16, 20) + "-" + hex.substring(20);
            }
        }
        return null;
    }

    public String getName() { return name; }
    public void setName(String name) { this.name = name; }
    public String getBoardKey() { return boardKey; }
    public void setBoardKey(String boardKey) { this.boardKey = boardKey; }
    public int getRssi() { return rssi; }
    public void setRssi(int rssi) { this.rssi = rssi; }
    public String getBluetoothAddress() { return bluetoothAddress; }

    /**
     * Equality uses the address alone, so repeated scans of one device collapse to one entry even
     * when rssi or name differ.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof BlueDeviceBean)) return false;
        String other = ((BlueDeviceBean) o).bluetoothAddress;
        return bluetoothAddress == null ? other == null : bluetoothAddress.equals(other);
    }

    @Override
    public int hashCode() {
        return bluetoothAddress == null ? 0 : bluetoothAddress.hashCode();
    }
}
