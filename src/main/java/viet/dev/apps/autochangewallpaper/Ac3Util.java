/*
 * Parses AC-3 and E-AC-3 audio frame headers into sample rate, channel count, frame size, samples
 * per frame, bitrate and MIME type. It can work from a BitReader2, a ByteBuffer, a raw byte array
 * or a ByteChunk. parseSyncFrameInfo, getAc3FrameSizeFromBytes and getAc3SampleCount choose the
 * layout from the 5-bit field 40 bits into the header (the top bits of byte 5): a value above 10
 * means E-AC-3, anything else AC-3. The static tables are shared lookups indexed by codes read
 * from the header, and getAc3FrameSize also serves parseSyncFrameInfo and
 * getAc3FrameSizeFromBytes. The two create*Format methods read a fixed field order from a
 * ByteChunk and move its position past the byte-aligned bits they used.
 */
package viet.dev.apps.autochangewallpaper;

import androidx.media3.common.DrmInitData;
import androidx.media3.common.Format;

import java.nio.ByteBuffer;

public abstract class Ac3Util {
    // Blocks per syncframe, indexed by the block count code
    public static final int[] blockCounts = {1, 2, 3, 6};
    /**
     * Indexed by the 2-bit sample rate code 0..2. Code 3 has no entry here, so getAc3FrameSize
     * rejects it and parseSyncFrameInfo handles it separately.
     */
    public static final int[] sampleRates = {48000, 44100, 32000};
    /**
     * Used only by the E-AC-3 path of parseSyncFrameInfo when the sample rate code is 3, indexed
     * by the 2 bits that follow.
     */
    public static final int[] lowSampleRates = {24000, 22050, 16000};
    /**
     * Channel count for each 3-bit channel mode 0..7, not counting the low-frequency channel,
     * which callers add as one more when its flag bit is set.
     */
    public static final int[] channelCounts = {2, 1, 2, 3, 3, 4, 4, 5};
    // Bitrates in kbit/s, indexed by half the frame size code
    public static final int[] bitrates =
            {32, 40, 48, 56, 64, 80, 96, 112, 128, 160, 192, 224, 256, 320, 384, 448, 512, 576, 640};
    // Frame sizes in 16-bit words at 44.1 kHz, indexed by half the frame size code
    public static final int[] frameSizes =
            {69, 87, 104, 121, 139, 174, 208, 243, 278, 348, 417, 487, 557, 696, 835, 975, 1114, 1253, 1393};

    /**
     * A frame of frameSize bytes holds 256 * blockCount samples, so bits per second = frameSize *
     * 8 * sampleRate / (256 * blockCount), which reduces to this. Example: 1536, 48000, 6 gives
     * 1536 * 48000 / 192 = 384000.
     */
    public static int computeBitrate(int frameSize, int sampleRate, int blockCount) {
        return frameSize * sampleRate / (32 * blockCount);
    }

    /**
     * Returns the distance from the buffer's position to the first index whose bytes 4..7 match
     * the pattern, or -1 if none does. The last candidate is limit - 10, so fewer than 10
     * remaining bytes give -1 without any read; a match at position + 3 returns 3.
     */
    public static int findSyncFrameOffset(ByteBuffer buffer) {
        final int start = buffer.position();
        final int limit = buffer.limit();
        final int maxPosition = limit - 6 - 4;
        for (int position = start; position <= maxPosition; ++position) {
            final int stream = ByteBufferUtil.readInt(buffer, position + 4);
            // Syncword match, ignoring the lowest bit
            if ((stream & 0xfffffffe) == 0xF8726FBA) {
                return position - start;
            }
        }
        return -1;
    }

    /**
     * Gives the AC-3 frame length in bytes for a sample rate code and a 6-bit frame size code, or
     * -1 when either code falls outside the tables, including sample rate code 3.
     */
    public static int getAc3FrameSize(int sampleRateCode, int frameSizeCode) {
        // Frame size codes come in pairs that share a table row, so halving picks the row; the low
        // bit matters only at 44.1 kHz.
        final int code = (frameSizeCode / 2);

        if (sampleRateCode < 0 || sampleRateCode >= sampleRates.length || frameSizeCode < 0 || code >= frameSizes.length) {
            return -1;
        }

        final int sampleRate = sampleRates[sampleRateCode];
        if (sampleRate == 44100) {
            // At 44.1 kHz the table gives 16-bit words, plus one word for odd codes, doubled to
            // bytes: code 5 is row 2, so (104 + 1) * 2 = 210.
            return 2 * (frameSizes[code] + (frameSizeCode % 2));
        }

        // At 48 and 32 kHz the length is proportional to the bitrate: code 8 is row 4, 64 kbit/s,
        // giving 4 * 64 = 256 bytes at 48 kHz or 6 * 64 = 384 bytes at 32 kHz.
        final int bitrate = bitrates[code];
        if (sampleRate == 32000) {
            return 6 * bitrate;
        }
        return 4 * bitrate;
    }

    /**
     * Immutable result of parseSyncFrameInfo. The constructor takes channelCount before
     * sampleRate, unlike the field order, so arguments must follow the parameter list.
     */
    public static final class SyncFrameInfo {
        /**
         * Null for an AC-3 frame whose sample rate code is 3.
         */
        public final String mimeType;
        /**
         * 0..2 for E-AC-3; -1 for AC-3 and for an E-AC-3 stream type of 3.
         */
        public final int streamType;
        public final int sampleRate;
        public final int channelCount;
        /**
         * Length in bytes; -1 for AC-3 codes that getAc3FrameSize rejects.
         */
        public final int frameSize;
        /**
         * 256 samples per block, so 1536 for AC-3 and 256 * blocks for E-AC-3.
         */
        public final int sampleCount;
        /**
         * Bits per second.
         */
        public final int bitrate;

        public SyncFrameInfo(String mimeType, int streamType, int channelCount, int sampleRate, int frameSize,
                             int sampleCount, int bitrate) {
            this.mimeType = mimeType;
            this.streamType = streamType;
            this.channelCount = channelCount;
            this.sampleRate = sampleRate;
            this.frameSize = frameSize;
            this.sampleCount = sampleCount;
            this.bitrate = bitrate;
        }
    }

    /**
     * Parses one frame header from the reader's current bit position and advances the reader
     * passed in past every field it reads.
     */
    public static SyncFrameInfo parseSyncFrameInfo(BitReader2 bitReader) {
        final int initialPosition = bitReader.getBitPosition();
        // Peeks at the 5-bit field 40 bits in, then rewinds so both branches parse from the frame
        // start.
        bitReader.skipBits(40);
        final boolean isEac3 = (bitReader.readBits(5) > 10);
        bitReader.setBitPosition(initialPosition);
        String mimeType;
        // Only the E-AC-3 branch sets this; AC-3 returns -1.
        int streamType = -1;
        int sampleCount, frameSize, sampleRate, bitrate, channelCount;
        if (isEac3) {
            bitReader.skipBits(16);
            // A value of 3 matches no case and leaves streamType at -1.
            switch (bitReader.readBits(2)) { // stream type
                case 0:
                    streamType = 0;
                    break;
                case 1:
                    streamType = 1;
                    break;
                case 2:
                    streamType = 2;
                    break;
            }
            bitReader.skipBits(3); // substream id
            // The 11-bit code gives the length in bytes as (code + 1) * 2, so 767 gives 1536.
            frameSize = (bitReader.readBits(11) + 1) * 2;
            final int sRC = bitReader.readBits(2);
            final int numBlocks;
            final int nBS;
            // Code 3 takes its rate from lowSampleRates and has no block-count field. The frame is
            // fixed at 6 blocks, and nBS is set to 3 so the later checks treat it like the 6-block
            // case.
            if (sRC == 3) {
                numBlocks = 6;
                nBS = 3;
                sampleRate = lowSampleRates[bitReader.readBits(2)];
            } else {
                // nBS 0..3 selects 1, 2, 3 or 6 blocks.
                nBS = bitReader.readBits(2);
                numBlocks = blockCounts[nBS];
                sampleRate = sampleRates[sRC];
            }
            // Example: nBS 1 gives 2 blocks, so 512 samples.
            sampleCount = 256 * numBlocks;
            bitrate = computeBitrate(frameSize, sampleRate, numBlocks);
            final int channelMode = bitReader.readBits(3);
            final boolean lfeon = bitReader.readBit();
            // Example: mode 7 (5 channels) with the low-frequency flag set gives 6.
            channelCount = channelCounts[channelMode] + (lfeon ? 1 : 0);
            // From here on the reader only skips optional fields, most of them gated by a flag bit
            // read first. The reads must stay in this order, because the final flags decide the
            // MIME type and any shift misreads them.
            bitReader.skipBits(10);
            if (bitReader.readBit()) {
                bitReader.skipBits(8);
            }
            if (channelMode == 0) {
                bitReader.skipBits(5);
                if (bitReader.readBit()) {
                    bitReader.skipBits(8);
                }
            }
            // Only stream type 1 has this flagged field; && leaves the flag bit unread for other
            // types.
            if (streamType == 1 && bitReader.readBit()) {
                bitReader.skipBits(16);
            }
            // A flagged block whose contents depend on the channel mode, the low-frequency flag
            // and, for type 0, more flags.
            if (bitReader.readBit()) {
                if (channelMode > 2) {
                    bitReader.skipBits(2);
                }
                if ((channelMode & 1) != 0 && channelMode > 2) {
                    bitReader.skipBits(6);
                }
                if ((channelMode & 4) != 0) {
                    bitReader.skipBits(6);
                }
                if (lfeon && bitReader.readBit()) {
                    bitReader.skipBits(5);
                }
                if (streamType == 0) {
                    if (bitReader.readBit()) {
                        bitReader.skipBits(6);
                    }
                    if (channelMode == 0) {
                        if (bitReader.readBit()) {
                            bitReader.skipBits(6);
                        }
                    }
                    if (bitReader.readBit()) {
                        bitReader.skipBits(6);
                    }
                    final int chanmapmod = bitReader.readBits(2);
                    if (chanmapmod == 1) {
                        bitReader.skipBits(5);
                    }
                    if (chanmapmod == 2) {
                        bitReader.skipBits(12);
                    }
                    if (chanmapmod == 3) {
                        // Read before the nested flags and used after them to skip (chanmaplen +
                        // 2) bytes, after which the reader is byte-aligned.
                        final int chanmaplen = bitReader.readBits(5);
                        if (bitReader.readBit()) {
                            bitReader.skipBits(5);
                            if (bitReader.readBit()) {
                                bitReader.skipBits(4);
                            }
                            if (bitReader.readBit()) {
                                bitReader.skipBits(4);
                            }
                            if (bitReader.readBit()) {
                                bitReader.skipBits(4);
                            }
                            if (bitReader.readBit()) {
                                bitReader.skipBits(4);
                            }
                            if (bitReader.readBit()) {
                                bitReader.skipBits(4);
                            }
                            if (bitReader.readBit()) {
                                bitReader.skipBits(4);
                            }
                            if (bitReader.readBit()) {
                                bitReader.skipBits(4);
                            }
                            if (bitReader.readBit()) {
                                if (bitReader.readBit()) {
                                    bitReader.skipBits(4);
                                }
                                if (bitReader.readBit()) {
                                    bitReader.skipBits(4);
                                }
                            }
                        }
                        if (bitReader.readBit()) {
                            bitReader.skipBits(5);
                            if (bitReader.readBit()) {
                                bitReader.skipBits(7);
                                if (bitReader.readBit()) {
                                    bitReader.skipBits(8);
                                }
                            }
                        }
                        bitReader.skipBits((chanmaplen + 2) * 8);
                        bitReader.byteAlign();
                    }
                    if (channelMode < 2) {
                        if (bitReader.readBit()) {
                            bitReader.skipBits(14);
                        }
                        if (channelMode == 0 && bitReader.readBit()) {
                            bitReader.skipBits(14);
                        }
                    }
                    // With nBS 0 a single 5-bit field follows; otherwise each block has its own
                    // flag and optional 5-bit field.
                    if (bitReader.readBit()) {
                        if (nBS == 0) {
                            bitReader.skipBits(5);
                        } else {
                            for (int i = 0; i < numBlocks; ++i) {
                                if (bitReader.readBit()) {
                                    bitReader.skipBits(5);
                                }
                            }
                        }
                    }
                }
            }
            // A flagged block whose last bit exists only when the sample rate code is below 3.
            if (bitReader.readBit()) {
                bitReader.skipBits(5);
                if (channelMode == 2) {
                    bitReader.skipBits(4);
                }
                if (channelMode >= 6) {
                    bitReader.skipBits(2);
                }
                if (bitReader.readBit()) {
                    bitReader.skipBits(8);
                }
                if (channelMode == 0) {
                    if (bitReader.readBit()) {
                        bitReader.skipBits(8);
                    }
                }
                if (sRC < 3) {
                    bitReader.skipBit();
                }
            }
            // Type 0 carries one more bit unless the frame is fixed at 6 blocks (nBS 3).
            if (streamType == 0) {
                if (nBS != 3) {
                    //converter sync flag
                    bitReader.skipBit();
                }
            }
            if (streamType == 2) {
                // At 6 blocks the 6-bit field is always present; otherwise a flag gates it.
                if (nBS == 3 || bitReader.readBit()) {
                    bitReader.skipBits(6);
                }
            }

            // JOC is reported only when a flag is set and the next two fields are 1 and 1.
            // Short-circuiting stops reading at the first miss, so the reader's final position
            // depends on these values.
            if (bitReader.readBit() && bitReader.readBits(6) == 1 && bitReader.readBits(8) == 1) {
                mimeType = "audio/eac3-joc";
            } else {
                mimeType = "audio/eac3";
            }
        } else {
            // AC-3: the 2-bit sample rate code follows the first 32 bits.
            bitReader.skipBits(32);
            final int sampleRateCode = bitReader.readBits(2);
            mimeType = "audio/ac3";
            if (sampleRateCode == 3) {
                // no sampling rate available
                mimeType = null;
            }
            final int code = bitReader.readBits(6);
            // The row is half the 6-bit code: code 8 gives 64 * 1000 = 64000 bit/s.
            bitrate = bitrates[code/2] * 1000;
            frameSize = getAc3FrameSize(sampleRateCode, code);
            // AC-3 frames hold 6 blocks of 256 samples.
            sampleCount = 1536;
            bitReader.skipBits(8);
            final int channelMode = bitReader.readBits(3);
            // True for modes 3, 5 and 7.
            if ((channelMode & 1) != 0 && channelMode != 1) {
                // center mix level
                bitReader.skipBits(2);
            }
            // True for modes 4 through 7.
            if ((channelMode & 4) != 0) {
                // surround mix level
                bitReader.skipBits(2);
            }
            if (channelMode == 2) {
                // dolby surround mode
                bitReader.skipBits(2);
            }
            // Code 3 has no table entry and yields -1.
            sampleRate = sampleRateCode < sampleRates.length ? sampleRates[sampleRateCode] : -1;
            final boolean lfeOn = bitReader.readBit();
            channelCount = channelCounts[channelMode] + (lfeOn ? 1 : 0);
        }
        return new SyncFrameInfo(mimeType, streamType, channelCount, sampleRate, frameSize, sampleCount, bitrate);
    }

    /**
     * Gets the frame length in bytes from a raw header without a bit reader. Returns -1 for fewer
     * than 6 bytes or for codes that getAc3FrameSize rejects.
     */
    public static int getAc3FrameSizeFromBytes(byte[] headerBytes) {
        if (headerBytes.length < 6) {
            return -1;
        }
        // The same test as parseSyncFrameInfo: the top 5 bits of byte 5 are the field 40 bits in.
        final boolean isEac3 = (headerBytes[5] & 0xF8) >> 3 > 10;
        if (isEac3) {
            // The 11-bit code spans the low 3 bits of byte 2 and all of byte 3: 0x2 and 0xFF give
            // 767, so (767 + 1) * 2 = 1536.
            final int frameSize = ((headerBytes[2] & 0x7) << 8);
            return ((frameSize | (headerBytes[3] & 0xFF)) + 1) * 2;
        } else {
            // AC-3: byte 4 holds the 2-bit sample rate code over the 6-bit frame size code.
            final int fscod = (headerBytes[4] & 0xC0) >> 6;
            final int frmsizecod = (headerBytes[4] & 0x3F);
            return getAc3FrameSize(fscod, frmsizecod);
        }
    }

    /**
     * Reads the fields listed below from data with a BitReader2. It then sets data's position to
     * the reader's byte position after alignment, so the caller continues after the bytes used.
     */
    public static Format createAc3Format(ByteChunk data, String trackId, String language,
                                         DrmInitData drmInitData) {
        // fscod, bsid, bsmod, acmod, lfeon, bit_rate_code
        final BitReader2 bitReader = new BitReader2();
        bitReader.reset(data);
        // Expects a code of 0..2, since the 2 bits index the 3-entry table directly.
        final int sampleRate = sampleRates[bitReader.readBits(2)];
        bitReader.skipBits(8); // bsid and bsmod
        // Holds the channel count for the mode, not the mode itself; the next bit adds one for the
        // low-frequency channel.
        final int channelMode = channelCounts[bitReader.readBits(3)];
        final int channelCount = channelMode + (bitReader.readBits(1) != 0 ? 1 : 0);
        // The 5-bit code is used directly as the row in bitrates (kbit/s), then scaled to bit/s.
        final int bitrate = bitrates[bitReader.readBits(5)] * 1000;
        // Rounds up to a whole byte so a partly read last byte counts as used.
        bitReader.byteAlign();
        data.setPosition(bitReader.getBytePosition());
        return new Format.Builder()
                .W(trackId)
                .i0("audio/ac3")
                .K(channelCount)
                .j0(sampleRate)
                .setDrmInitData(drmInitData)
                .Z(language)
                .J(bitrate)
                .d0(bitrate)
                .build();
    }

    /**
     * Reads the number of audio samples specified by the syncframe data. Assumes the data is
     * positioned immediately prior to a syncframe header.
     *
     * @param data The data to read from.
     * @return The number of audio samples specified by the syncframe data.
     */
    public static int getAc3SampleCount(ByteBuffer data) {
        int n;
        // Absolute gets leave the buffer's position unchanged. The top 5 bits of byte 5 are the
        // same format field tested elsewhere.
        if (((data.get(data.position() + 5) & 0xF8) >> 3) > 10) {
            // E-AC-3.
            if (((data.get(data.position() + 4) & 0xC0) >> 6) == 3) {
                n = blockCounts[3];
            } else {
                // Bits 5-4 of byte 4 index blockCounts: 1 gives 2 blocks, so 512 samples.
                int si = (data.get(data.position() + 4) & 0x30) >> 4;
                n = blockCounts[si];
            }
            return n * 256;
        } else {
            // AC-3.
            return 1536;
        }
    }

    /**
     * Reads the 3-bit size code of the syncframe header at an offset from the buffer position.
     *
     * @param data The data containing the frame.
     * @param position The offset from the buffer position where the syncframe begins.
     * @return 40 shifted left by the size code.
     */
    public static int getEac3FrameSizeAt(ByteBuffer data, int position) {
        // Absolute reads offset from the buffer's position, so the position is not moved. A byte 7
        // of 0xBB moves the size code from byte 8 to byte 9.
        int dspf = data.get(data.position() + position + 7) & 0xFF;
        boolean has6ChannelsFlag = dspf == 0xBB;
        // >> sign-extends the byte, but & 0x07 keeps only bits 6-4, so the index is 0..7.
        int index = (data.get(data.position() + position + (has6ChannelsFlag ? 9 : 8)) >> 4) & 0x07;
        // Example: index 2 gives 40 * 4 = 160; the range is 40 to 5120.
        return 5 * 8 * (1 << index);
    }

    /**
     * Reads the 3-bit size code of the syncframe header at the start of {@code headerBytes}.
     *
     * @param headerBytes The bytes from which to read the size code.
     * @return 40 shifted left by the size code, or 0 if headerBytes doesn't start with a recognised syncword.
     */
    public static int getEac3FrameSizeFromBytes(byte[] headerBytes) {
        // Bytes 4..7 must match the pattern that findSyncFrameOffset looks for. The array needs at
        // least 9 bytes, or 10 when byte 7 is 0xBB.
        if ((headerBytes[4] & 0xFF) != 0xF8 || (headerBytes[5] & 0xFF) != 0x72 || (headerBytes[6] & 0xFF) != 0x6F) {
            return 0;
        }
        // Masking bit 0 accepts both 0xBA and 0xBB.
        if ((headerBytes[7] & 0xFE) != 0xBA) {
            return 0;
        }
        boolean has6ChannelsFlag = (headerBytes[7] & 0xFF) == 0xBB;
        int index = (headerBytes[has6ChannelsFlag ? 9 : 8] >> 4) & 0x07;
        return 5 * 8 * (1 << index);
    }

    /**
     * Reads a fixed field order from data: a 13-bit bitrate, the sample rate code, the channel
     * mode and flags, then dependent-substream fields. Afterwards it sets data's position past the
     * byte-aligned bits read.
     */
    public static Format createEac3Format(ByteChunk data, String trackId,
                                          String language, DrmInitData drmInitData) {
        BitReader2 bitArray = new BitReader2();
        bitArray.reset(data);
        // The 13 bits are kbit/s: 640 gives 640000.
        int bitrate = bitArray.readBits(13) * 1000;
        bitArray.skipBits(3);
        int sampleRate = sampleRates[bitArray.readBits(/*fscod*/2)];
        bitArray.skipBits(10);
        int channelCount = channelCounts[bitArray.readBits(3)/*acmod*/];
        if (bitArray.readBits(1) /*lfeon*/ != 0) {
            channelCount += 1;
        }
        bitArray.skipBits(3);
        int depCount = bitArray.readBits(4);  // numdepsub
        bitArray.skipBits(1);
        // With dependent substreams present, one flag adds two channels: mode 7 plus the
        // low-frequency channel plus the flag gives 5 + 1 + 2 = 8.
        if (depCount > 0) {
            bitArray.skipBits(6);
            if (bitArray.readBits(1) != 0) {
                channelCount += 2;
            }
            bitArray.skipBits(1);
        }
        String mimeType = "audio/eac3";
        // The JOC flag is read only when more than 7 bits remain, so shorter data still yields
        // audio/eac3.
        if (bitArray.bitsLeft() > 7) {
            bitArray.skipBits(7);
            if (bitArray.readBits(1) != 0) {
                mimeType = "audio/eac3-joc";
            }
        }
        bitArray.byteAlign();
        data.setPosition(bitArray.getBytePosition());
        return new Format.Builder()
                .W(trackId)
                .i0(mimeType)
                .K(channelCount)
                .j0(sampleRate)
                .setDrmInitData(drmInitData)
                .Z(language)
                .d0(bitrate)
                .build();
    }
}
