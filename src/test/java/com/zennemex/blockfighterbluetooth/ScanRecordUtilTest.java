/*
 * Checks ScanRecordUtil against hand-built advertising records, each a run of entries made of a
 * length byte, a type byte and data; a call should give the field it finds, or null when the field
 * is absent, truncated or the record is null.
 */
package com.zennemex.blockfighterbluetooth;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;

public class ScanRecordUtilTest {
    /** Flags, 16-bit service UUIDs, manufacturer data, complete local name "AIQI", then padding. */
    private static final byte[] RECORD = {
            0x02, 0x01, 0x06,
            0x03, 0x03, 0x12, 0x18,
            0x04, (byte) 0xFF, 0x34, 0x12, 0x7F,
            0x05, 0x09, 'A', 'I', 'Q', 'I',
            0x00, 0x00,
    };

    @Test
    public void readsTheLocalNameAndTheManufacturerData() {
        assertEquals("AIQI", ScanRecordUtil.parseLocalName(RECORD));
        // Manufacturer data comes back with its first two bytes kept, so length 0x04 minus the
        // type byte leaves three.
        assertArrayEquals(new byte[] {0x34, 0x12, 0x7F}, ScanRecordUtil.parseManufacturerData(RECORD));
        // A short name counts as well, and the first name found wins.
        byte[] shortName = {0x03, 0x08, 'B', 'F', 0x03, 0x09, 'X', 'Y'};
        assertEquals("BF", ScanRecordUtil.parseLocalName(shortName));
    }

    @Test
    public void answersNullForAMissingFieldOrAMalformedRecord() {
        byte[] flagsOnly = {0x02, 0x01, 0x06, 0x00};
        assertNull(ScanRecordUtil.parseLocalName(flagsOnly));
        assertNull(ScanRecordUtil.parseManufacturerData(flagsOnly));
        // Lengths that run past the end of the record.
        byte[] truncatedName = {0x02, 0x01, 0x06, 0x09, 0x09, 'A', 'I'};
        byte[] truncatedData = {0x05, (byte) 0xFF, 0x34};
        // The name entry claims nine bytes but only three follow, and the data entry claims five
        // with two following.
        assertNull(ScanRecordUtil.parseLocalName(truncatedName));
        assertNull(ScanRecordUtil.parseManufacturerData(truncatedData));
        assertNull(ScanRecordUtil.parseLocalName(null));
        assertNull(ScanRecordUtil.parseManufacturerData(null));
    }
}
