package viet.dev.apps.autochangewallpaper;

import com.google.android.exoplayer2.util.ParsableByteArray;

/** Utilities for TS streams. */
public abstract class TsUtil {

    /**
     * Returns the position of the next TS sync byte at or after {@code startPosition} in {@code data},
     * otherwise the position at which the search stopped.
     *
     * @param data The data to search.
     * @param startPosition The start position for the search.
     * @param limitPosition The limit position for the search.
     * @return The position of the next TS sync byte at or after {@code startPosition}, or the
     *     position at which the search stopped if no sync byte was found.
     */
    public static int findSyncBytePosition(byte[] data, int startPosition, int limitPosition) {
        // If startPosition is already at or past limitPosition, it is returned unchanged.
        int i = startPosition;
        for (; i < limitPosition; i++) {
            if (data[i] == 0x47) {
                return i;
            }
        }
        // No sync byte was found, so the result equals limitPosition rather than an in-range
        // match.
        return i;
    }

    /**
     * Whether five consecutive packets, 188 bytes apart and within four packets of {@code position},
     * start with the TS sync byte inside {@code [startPosition, limitPosition)}.
     *
     * @param data The data to search.
     * @param startPosition The start position for the search.
     * @param limitPosition The limit position for the search.
     * @param position A position at which packet sync is expected to be seen.
     * @return True if five consecutive packets start with the sync byte, false otherwise.
     */
    public static boolean hasConsecutiveSyncBytes(
            byte[] data, int startPosition, int limitPosition, int position) {
        int requiredSyncCount = 4;
        int missingSyncCount = 0;
        // Checks nine slots, from four packets before position to four after. Any gap resets the
        // run, so five sync bytes in a row are needed. Example: position 752 with start 0 checks
        // 0, 188, ..., 1504.
        for (int i = -requiredSyncCount; i <= requiredSyncCount; i++) {
            int checkedPosition = position + (i * 188);
            if (checkedPosition < startPosition
                    || checkedPosition >= limitPosition
                    || data[checkedPosition] != 0x47) {
                // Sync byte missing: the consecutive count starts over.
                missingSyncCount = 0;
            } else if (++missingSyncCount == 5) {
                return true;
            }
        }
        return false;
    }

    /**
     * Reads the next PCR value from {@code packetBuffer}.
     *
     * @param packetBuffer The buffer to parse. Its position is set to {@code firstPacketPosition}.
     * @param firstPacketPosition The absolute position of the beginning of the TS packet.
     * @param pcrPid The PID which is containing PCR data.
     * @return Returns the next PCR value, or the unset time value if there's none.
     */
    public static long readPcrFromPacket(
            ParsableByteArray packetBuffer, int firstPacketPosition, int pcrPid) {
        packetBuffer.setPosition(firstPacketPosition);
        // Needs the sync byte, the 3 header bytes and the adaptation length byte: 1 + 3 + 1 =
        // 5.
        if (packetBuffer.bytesLeft() < 5) { // Too short to read.
            // Long.MIN_VALUE + 1 marks "no PCR" on every early exit.
            return -9223372036854775807L;
        }
        // The three bytes after the sync byte hold the error flag in bit 23, the PID in bits 8-20 and the
        // adaptation-field flag in bit 5. Example: 0x012130 gives PID 0x121 (289) with the
        // adaptation field present.
        int tsPacketHeader = packetBuffer.readInt();
        if ((tsPacketHeader & 0x800000) != 0) { // Transport Error Indicator set (1 bit).
            return -9223372036854775807L;
        }
        int pid = (tsPacketHeader & 0x1FFF00) >> 8;
        if (pid != pcrPid) {
            return -9223372036854775807L;
        }
        boolean adaptationFieldExists = ((tsPacketHeader & 0x20) >> 5) == 1;
        boolean pcrExists = false;
        if (adaptationFieldExists) {
            // adaptation field size (1) + flags (1).
            if (packetBuffer.readUnsignedByte() < 7 || packetBuffer.bytesLeft() < 7) {
                return -9223372036854775807L;
            }
            int flags = packetBuffer.readUnsignedByte();
            pcrExists = ((flags & 0x10) >> 4) == 1; // PCR flag (1 bit).
        }
        if (pcrExists) {
            byte[] pcrBytes = new byte[6];
            // Reads 6 bytes, but parsePcrValue uses only the first 33 bits.
            packetBuffer.readBytes(pcrBytes, 0, 6);
            return parsePcrValue(pcrBytes);
        } else {
            return -9223372036854775807L;
        }
    }

    /**
     * Parses the PCR base value.
     *
     * @param pcrBytes A byte array whose length 6 bytes containing data starting from the byte
     *     containing PCR data.
     * @return The PCR value.
     */
    public static long parsePcrValue(byte[] pcrBytes) {
        // Builds the 33-bit PCR base from the 32 bits of bytes 0-3, shifted left by one, plus the
        // top bit of byte 4. Example: bytes 00 00 00 01 80 give (1 << 1) | 1 = 3. The rest of byte
        // 4 and all of byte 5 are ignored.
        long pcrBaseLastBit =
                (pcrBytes[0] & 0xFFL) << 25
                        | (pcrBytes[1] & 0xFFL) << 17
                        | (pcrBytes[2] & 0xFFL) << 9
                        | (pcrBytes[3] & 0xFFL) << 1
                        | (pcrBytes[4] & 0xFFL) >> 7;
        return pcrBaseLastBit;
    }
}
