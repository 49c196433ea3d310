/*
 * Reads single fields from a raw BLE advertisement, a run of structures, each a length byte, a
 * type byte and data bytes. Both parsers walk these structures the same way and stop at the first
 * wanted field, at a zero length byte or at the array end.
 */
package com.zennemex.blockfighterbluetooth;

public class ScanRecordUtil {

    private static final int DATA_TYPE_FLAGS = 0X01;
    // Service UUIDs
    private static final int DATA_TYPE_SERVICE_UUIDS_16_BIT_PARTIAL = 0X02;
    private static final int DATA_TYPE_SERVICE_UUIDS_16_BIT_COMPLETE = 0X03;
    private static final int DATA_TYPE_SERVICE_UUIDS_32_BIT_PARTIAL = 0X04;
    private static final int DATA_TYPE_SERVICE_UUIDS_32_BIT_COMPLETE = 0X05;
    private static final int DATA_TYPE_SERVICE_UUIDS_128_BIT_PARTIAL = 0X06;
    private static final int DATA_TYPE_SERVICE_UUIDS_128_BIT_COMPLETE = 0X07;
    // Local name
    private static final int DATA_TYPE_LOCAL_NAME_SHORT = 0X08;
    private static final int DATA_TYPE_LOCAL_NAME_COMPLETE = 0X09;
    // Tx power level
    private static final int DATA_TYPE_TX_POWER_LEVEL = 0X0A;
    // Service Solicitation UUIDs
    private static final int DATA_TYPE_SERVICE_SOLICITATION_UUIDS_16_BIT = 0X14;
    private static final int DATA_TYPE_SERVICE_SOLICITATION_UUIDS_32_BIT = 0X1F;
    private static final int DATA_TYPE_SERVICE_SOLICITATION_UUIDS_128_BIT = 0X15;
    // Service Data
    private static final int DATA_TYPE_SERVICE_DATA_16_BIT = 0X16;
    private static final int DATA_TYPE_SERVICE_DATA_32_BIT = 0X20;
    private static final int DATA_TYPE_SERVICE_DATA_128_BIT = 0X21;
    // Manufacturer specific data
    private static final int DATA_TYPE_MANUFACTURER_SPECIFIC_DATA = 0XFF;

    /**
     * Throws IndexOutOfBoundsException when start plus length runs past the array; both parsers
     * catch it and return null.
     */
    private static byte[] extractBytes(byte[] scanRecord, int start, int length) {
        byte[] bytes = new byte[length];
        System.arraycopy(scanRecord, start, bytes, 0, length);
        return bytes;
    }

    /**
     * Example: for bytes 02 01 06 05 09 ..., length 2 with type 01 skips one data byte, then
     * length 5 with type 09 takes the next four bytes as the name. Those bytes are decoded with
     * the platform default charset. A missing name, a null record or a truncated field all give
     * null.
     */
    public static String parseLocalName(byte[] scanRecord) {
        String name = null;
        try {
            int currentPos = 0;
            while (currentPos < scanRecord.length) {
                int length = scanRecord[currentPos++] & 0xFF;
                if (length == 0) {
                    break;
                }
                // The length byte counts the type byte too, so one is subtracted to get the data
                // size.
                length --;
                int fieldType = scanRecord[currentPos++] & 0xFF;
                if ((fieldType == DATA_TYPE_LOCAL_NAME_SHORT) ||
                    (fieldType == DATA_TYPE_LOCAL_NAME_COMPLETE)) {
                    name = new String(extractBytes(scanRecord, currentPos, length));
                    break;
                }
                currentPos += length;
            }
        } catch (Exception e) {
            name = null;
        }
        return name;
    }

    /**
     * Returns the whole manufacturer-specific payload, with nothing stripped, or null in the same
     * cases as parseLocalName.
     */
    public static byte[] parseManufacturerData(byte[] scanRecord) {
        byte[] data = null;
        try {
            int currentPos = 0;
            while (currentPos < scanRecord.length) {
                int length = scanRecord[currentPos++] & 0xFF;
                if (length == 0) {
                    break;
                }
                length --;
                int fieldType = scanRecord[currentPos++] & 0xFF;
                if (fieldType == DATA_TYPE_MANUFACTURER_SPECIFIC_DATA) {
                    data = extractBytes(scanRecord, currentPos, length);
                    break;
                }
                currentPos += length;
            }
        } catch (Exception e) {
            data = null;
        }
        return data;
    }
}
