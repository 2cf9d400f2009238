package viet.dev.apps.autochangewallpaper;

import com.google.android.exoplayer2.extractor.ExtractorInput;
import com.google.android.exoplayer2.util.ParsableByteArray;

import java.io.EOFException;
import java.io.IOException;

/** Sniffer for mp4 containers. */
public abstract class Mp4Sniffer {

    /** Brands accepted in the file type box. */
    public static final int[] compatibleBrands = new int[] {
            0x69736F6D /* isom */,
            0x69736F32 /* iso2 */,
            0x69736F33 /* iso3 */,
            0x69736F34 /* iso4 */,
            0x69736F35 /* iso5 */,
            0x69736F36 /* iso6 */,
            0x69736F39 /* iso9 */,
            0x61766331 /* avc1 */,
            0x68766331 /* hvc1 */,
            0x68657631 /* hev1 */,
            0x61763031 /* av01 */,
            0x6D703431 /* mp41 */,
            0x6D703432 /* mp42 */,
            0x33673261 /* 3g2a */,
            0x33673262 /* 3g2b */,
            0x33677236 /* 3gr6 */,
            0x33677336 /* 3gs6 */,
            0x33676536 /* 3ge6 */,
            0x33676736 /* 3gg6 */,
            0x4D345620 /* M4V  */,
            0x4D344120 /* M4A  */,
            0x66347620 /* f4v  */,
            0x6B646469 /* kddi */,
            0x4D345650 /* M4VP */,
            0x71742020 /* qt   */,
            0x4D534E56 /* MSNV */,
            0x64627931 /* dby1 */,
            0x69736D6C /* isml */,
            0x70696666 /* piff */,
    };

    /**
     * Returns whether {@code brand} is compatible with the MP4 extractors.
     */
    public static boolean isCompatibleBrand(int brand, boolean isQuickTimePossible) {
        // Accept all brands starting with "3gp".
        if (brand >>> 8 == 0x00336770) {
            // brand >>> 8 keeps the top three bytes and ignores the last one. Every brand whose
            // first three bytes match passes, whatever its fourth byte.
            return true;
        }
        // Accept heic only if isQuickTimePossible is true.
        if (brand == 0x68656963 /* heic */ && isQuickTimePossible) {
            // heic is not in compatibleBrands, so it passes only when isQuickTimePossible is set.
            return true;
        }
        for (int compatibleBrand : compatibleBrands) {
            if (compatibleBrand == brand) {
                return true;
            }
        }

        return false;
    }

    /**
     * Returns {@code true} if the file type box at the start of the given {@link ExtractorInput}
     * lists a compatible brand and the fragmentation found matches {@code fragmented}.
     *
     * @param input Input stream to sniff.
     * @param fragmented Whether a moof or mvex box is expected before the search ends.
     * @param isQuickTimePossible Whether the heic brand is accepted.
     * @return Whether the input is a supported file.
     * @throws EOFException If the input ends unexpectedly.
     */
    public static boolean sniffInternal(ExtractorInput input, boolean fragmented,
                                        boolean isQuickTimePossible) throws IOException {
        long inputLength = input.getLength();
        // Example: a 1000-byte input gives 1000, and an unknown length (-1) or a larger input
        // gives 4096.
        int searchLimit = (int) (inputLength != -1 && inputLength <= 4096
                ? inputLength
                : 4096);

        // Skip the first part of the file searching for the file type box.
        ParsableByteArray buffer = new ParsableByteArray(64);
        int bytesSearched = 0;
        boolean foundGoodFileType = false;
        boolean isFragmented = false;
        while (bytesSearched < searchLimit) {
            // Read an atom header.
            int headerSize = 8;
            buffer.reset(headerSize);
            boolean success = input.peekFully(buffer.getData(), 0, headerSize, true);
            if (!success) {
                // We've reached the end of the input.
                break;
            }

            long atomSize = buffer.readUnsignedInt();
            int atomType = buffer.readInt();
            // A size of 1 means a 64-bit size follows the type. The header grows to 16 bytes, and
            // setLimit(16) lets readLong take bytes 8 to 15.
            if (atomSize == 1) {
                // The atom has a 64-bit size.
                input.peekFully(buffer.getData(), headerSize, 8);
                buffer.setLimit(16);
                headerSize += 8;
                atomSize = buffer.readLong();
            } else if (atomSize == 0) {
                // The atom extends to the end of the file.
                long endPosition = input.getLength();
                // With an unknown length, atomSize stays 0 and the size check below rejects it.
                if (endPosition != -1) {
                    atomSize = (endPosition - input.getPeekPosition()) + (long) headerSize;

                }

            }

            // Also rejects 32-bit sizes 2 to 7, which cannot hold their own 8-byte header.
            if (atomSize < headerSize) {
                // The file is invalid because the atom size is too small for its header.
                return false;
            }

            bytesSearched += headerSize;
            if (atomType == 0x6D6F6F76 /* moov */) {
                // We have seen the moov atom. We increase the search size to make sure we don't miss an mvex
                // atom because the moov's size exceeds the search length.
                searchLimit += atomSize;
                if (inputLength != -1 && searchLimit > inputLength) {
                    // The moov atom extends past the end of the input. Give up.
                    searchLimit = (int) inputLength;
                }
                continue;
            }
            if (atomType == 0x6D6F6F66 /* moof */ || atomType == 0x6D766578 /* mvex */) {
                // The file is fragmented.
                isFragmented = true;
                // Stops at the first sign of fragmentation. The result still needs an earlier
                // compatible ftyp.
                break;
            }
            // Stops when the atom's data would reach or pass the limit. Example: limit 4096, 4000
            // bytes searched and 200 data bytes end the search.
            if (bytesSearched + atomSize - headerSize >= searchLimit) {
                // Having searched searchLimit bytes, we haven't found evidence that this is a compatible file
                // type.
                break;
            }
            // The int cast holds because the check above keeps this below the int searchLimit.
            int atomDataSize = (int) (atomSize - headerSize);
            bytesSearched += atomDataSize;
            if (atomType == 0x66747970 /* ftyp */) {
                // For ftyp atoms, the brand read from the atom determines whether the file can be handled by
                // this extractor.
                if (atomDataSize < 8) {
                    return false;
                }
                buffer.reset(atomDataSize);
                input.peekFully(buffer.getData(), 0, atomDataSize);
                // Example: 16 data bytes give 4 words: major brand, minor version (skipped), and
                // two compatible brands. Trailing bytes that do not fill a word are ignored.
                int brandCount = atomDataSize / 4;
                for (int i = 0; i < brandCount; i++) {
                    if (i == 1) {
                        // This index refers to the minor_version, not a brand, so skip it.
                        buffer.skipBytes(4);
                    } else {
                        int brand = buffer.readInt();
                        if (isCompatibleBrand(brand, isQuickTimePossible)) {
                            foundGoodFileType = true;
                            break;
                        }
                    }
                }
                // An ftyp without any compatible brand rejects the input immediately.
                if (!foundGoodFileType) {
                    return false;
                }
            } else if (atomDataSize != 0) {
                // Skip the atom's data.
                input.advancePeekPosition(atomDataSize);
            }
        }

        // A compatible ftyp must have been seen, and the fragmentation found must match the
        // request. A non-fragmented file passes sniffWithFlags but fails sniff.
        return foundGoodFileType && fragmented == isFragmented;
    }

    /**
     * Returns {@code true} if the given {@link ExtractorInput} has a compatible file type box and
     * is fragmented.
     *
     * @param input Input stream to sniff.
     * @return Whether the input is a supported fragmented file.
     * @throws EOFException If the input ends unexpectedly.
     */
    public static boolean sniff(ExtractorInput input) throws IOException {
        // heic is never accepted on this path.
        return sniffInternal(
                input, /* fragmented= */ true, /* isQuickTimePossible= */ false);
    }

    /**
     * Returns {@code true} if the given {@link ExtractorInput} has a compatible file type box and
     * is not fragmented.
     *
     * @param input Input stream to sniff.
     * @param isQuickTimePossible Whether the heic brand is accepted.
     * @return Whether the input is a supported non-fragmented file.
     * @throws EOFException If the input ends unexpectedly.
     */
    public static boolean sniffWithFlags(ExtractorInput input, boolean isQuickTimePossible) throws IOException {
        return sniffInternal(input, /* fragmented= */ false, isQuickTimePossible);
    }

}
