package viet.dev.apps.autochangewallpaper;

import java.io.EOFException;
import java.io.InterruptedIOException;
import java.nio.ByteBuffer;
import java.util.Arrays;

/**
 * A queue of media samples.
 */
public class SampleDataQueue {

    /**
     * Covers the absolute queue byte range [startOffset, endOffset). Nodes chain through next in
     * increasing offset order, and allocation stays null until data is written into the range.
     */
    public static final class AllocationNode implements Allocator.AllocationNode {

        public long startOffset;
        public long endOffset; // Exclusive.
        public Allocation allocation;
        public AllocationNode next;

        public AllocationNode(long startOffset, int allocationLength) {
            reset(startOffset, allocationLength);
        }

        /**
         * Sets the range covered by this node. Must only be called while the node holds no allocation.
         */
        public void reset(long startOffset, int allocationLength) {
            Assertions.checkState(allocation == null);
            this.startOffset = startOffset;
            // The range always spans exactly one allocation. Example: startOffset 4096 and
            // allocationLength 1024 give endOffset 5120.
            this.endOffset = startOffset + allocationLength;
        }

        public int translateOffset(long absoluteOffset) {
            // Maps an absolute queue position to an index in the allocation's data array. Example:
            // startOffset 1000, allocation.offset 64 and absoluteOffset 1010 give 74. The int cast
            // holds because the difference is below allocationLength.
            return (int) (absoluteOffset - startOffset) + allocation.offset;
        }

        public void initialize(Allocation allocation, AllocationNode next) {
            this.allocation = allocation;
            this.next = next;
        }

        /**
         * Callers release the allocation before calling this. It unlinks the node and returns the
         * old successor so the caller can keep walking.
         */
        public AllocationNode clear() {
            allocation = null;
            AllocationNode temp = next;
            next = null;
            return temp;
        }

        @Override
        public Allocation getAllocation() {
            return Assertions.checkNotNull(allocation);
        }

        @Override
        public Allocator.AllocationNode next() {
            // Iteration stops at the first successor not yet backed by an allocation, so an
            // unbacked node is never handed out as next.
            return (next == null || next.allocation == null) ? null : next;
        }

    }

    public final Allocator allocator;
    public final int allocationLength;

    /**
     * Along the chain firstAllocation comes first, then readAllocation, then writeAllocation.
     * writeAllocation may still have a null allocation until getWritableLength backs it.
     */
    public AllocationNode firstAllocation;
    public AllocationNode readAllocation;
    public AllocationNode writeAllocation;
    public long totalBytesWritten;

    public final ParsableByteArray scratch;

    /**
     * @param allocator An {@link Allocator} from which allocations for sample data can be obtained.
     */
    public SampleDataQueue(Allocator allocator) {
        this.allocator = allocator;
        allocationLength = allocator.getIndividualAllocationLength();
        scratch = new ParsableByteArray(32);
        firstAllocation = new AllocationNode(0, allocationLength);
        readAllocation = firstAllocation;
        writeAllocation = firstAllocation;
    }

    /**
     * Resets the instance to its initial state.
     */
    public void reset() {
        // Nodes must be cleared before firstAllocation.reset, because reset checks that the node
        // holds no allocation.
        clearAllocationNodes(firstAllocation);
        firstAllocation.reset(0, allocationLength);
        readAllocation = firstAllocation;
        writeAllocation = firstAllocation;
        totalBytesWritten = 0;
        allocator.reset();
    }

    /**
     * Rewinds to the start of the queue.
     */
    public void rewind() {
        // Only the read pointer moves. Everything not yet discarded by discardTo can be read
        // again.
        readAllocation = firstAllocation;
    }

    /**
     * Discards data from the front of the queue up to the specified absolute position. Any
     * allocations that are fully discarded are returned to the allocator.
     *
     * @param absolutePosition The absolute position up to which data should be discarded, or -1 to
     *     discard nothing.
     */
    public void discardTo(long absolutePosition) {
        if (absolutePosition == -1) {
            return;
        }

        // Releases every node whose whole range lies before absolutePosition, including a node
        // that ends exactly there. Example: allocationLength 1024 and discardTo(2048) release
        // [0,1024) and [1024,2048), so the first node becomes [2048,3072).
        while (absolutePosition >= firstAllocation.endOffset) {
            allocator.release(firstAllocation.allocation);
            firstAllocation = firstAllocation.clear();
        }

        // Keep the read position within the retained allocations.
        if (readAllocation.startOffset < firstAllocation.startOffset) {
            // Without this, readAllocation could still point at a node that was just released and
            // cleared.
            readAllocation = firstAllocation;
        }
    }

    /**
     * The total number of bytes that have been written to the queue since the last call to
     * {@link #reset()}.
     */
    public long getTotalBytesWritten() { return totalBytesWritten; }

    /**
     * Attempts to append sample data to the end of the queue by reading from an {@link ByteReader}.
     *
     * @param input The {@link ByteReader} from which to read the sample data
     * @param length The maximum length of the sample to be read.
     * @param allowEndOfInput True if encountering the end of the input having appended no data is
     *     allowed, and should result in -1 being returned. False if it should be considered an
     *     error, causing an EOFException to be thrown.
     * @return The number of bytes appended, or -1 if allowEndOfInput was true and the end of the
     *     input was encountered.
     * @throws EOFException If the end of the input was encountered and allowEndOfInput was false.
     */
    public int appendFromInput(ByteReader input, int length, boolean allowEndOfInput)
            throws EOFException, InterruptedIOException, ErrorTypes.SourceException, IoErrors.ReadFailedException, IoFailureException, ChannelErrors.ParseFailure, ChunkErrors.TimeoutException, DataErrors.ClosedException {
        // The clamp keeps one read inside the current node, so fewer than length bytes may be
        // appended. It also ensures writeAllocation is backed before its data array is used.
        length = getWritableLength(length);

        AllocationNode writeAllocation = this.writeAllocation;
        int bytesRead = input.readBytes(writeAllocation.allocation.data,
                writeAllocation.translateOffset(totalBytesWritten), length);
        // -1 from the reader means end of input. Nothing was written, so the write position stays
        // unchanged.
        if (bytesRead == -1) {
            if (allowEndOfInput) {
                return -1;
            }
            throw new EOFException();
        }

        advanceWritePosition(bytesRead);
        return bytesRead;
    }

    /**
     * Attempts to append sample data to the end of the queue, reading from a {@link ParsableByteArray}.
     *
     * @param buffer A {@link ParsableByteArray} from which to read the sample data.
     * @param length The maximum length of the sample to be read.
     */
    public void appendToBuffer(ParsableByteArray buffer, int length) {
        while (length > 0) {
            // A write is split across nodes. Example: 100 bytes left in the current node and
            // length 300 give a 100-byte write, then 200 bytes in the next node.
            int thisWriteLength = getWritableLength(length);
            AllocationNode writeAllocation = this.writeAllocation;
            buffer.appendBytes(writeAllocation.allocation.data,
                    writeAllocation.translateOffset(totalBytesWritten), thisWriteLength);
            length -= thisWriteLength;
            advanceWritePosition(thisWriteLength);
        }
    }

    /**
     * Advances {@link #totalBytesWritten} by {@code bytesWritten}, updating {@link #writeAllocation}
     * if necessary. Calls to this method must be preceded by a call to {@link #getWritableLength} to
     * ensure there is an allocation to write to.
     *
     * @param bytesWritten The number of bytes written.
     */
    public final void advanceWritePosition(int bytesWritten) {
        totalBytesWritten += bytesWritten;
        // The write position moves on exactly when the node fills. The successor was created in
        // getWritableLength, so it is non-null, but it gets its allocation only on the next
        // getWritableLength call.
        if (totalBytesWritten == writeAllocation.endOffset) {
            writeAllocation = writeAllocation.next;
        }
    }

    /**
     * Ensures {@link #writeAllocation} has an allocation, obtaining one from the allocator if
     * necessary.
     *
     * @param length The ideal number of writable bytes.
     * @return The number of writable bytes contiguously available. It may be smaller than
     *     {@code length} if the current allocation has less space remaining.
     */
    public final int getWritableLength(int length) {
        if (writeAllocation.allocation == null) {
            // The successor is created together with the allocation and starts at this node's
            // endOffset. This keeps the chain contiguous with no gaps.
            writeAllocation.initialize(allocator.allocate(), new AllocationNode(
                    writeAllocation.endOffset, allocationLength));
        }
        // Example: endOffset 2048, totalBytesWritten 2000 and length 100 give 48 writable bytes.
        return Math.min(length, (int) (writeAllocation.endOffset - totalBytesWritten));
    }

    /**
     * Reads data from the front of the queue.
     *
     * @param sampleHolder The holder into which the current sample should be written.
     * @param extrasHolder The holder into which extras should be written.
     */
    public void readToBuffer(SampleHolder sampleHolder, SampleInfo extrasHolder) {
        // Moves readAllocation to the node holding the first byte after the sample. peekToBuffer
        // does the same read but leaves the pointer in place.
        readAllocation = readSampleData(readAllocation, sampleHolder, extrasHolder, scratch);
    }

    /**
     * Reads data from the front of the queue without discarding it.
     *
     * @param sampleHolder The holder into which the current sample should be written.
     * @param extrasHolder The extras holder into which extras should be written.
     */
    public void peekToBuffer(SampleHolder sampleHolder, SampleInfo extrasHolder) {
        readSampleData(readAllocation, sampleHolder, extrasHolder, scratch);
    }

    // Internal methods.

    /**
     * Clears allocation nodes starting from {@code fromNode}.
     *
     * @param fromNode The node from which to clear.
     */
    public final void clearAllocationNodes(AllocationNode fromNode) {
        // A node without an allocation has nothing to hand back to the allocator.
        if (fromNode.allocation == null) {
            return;
        }
        allocator.releaseNode(fromNode);
        fromNode.clear();
    }

    /**
     * Reads the data of the current sample, starting at the given allocation node, into
     * {@code holder}.
     *
     * @param readAllocationNode The first allocation to read from.
     * @param holder The holder into which the current sample should be written.
     * @param extrasHolder The holder with the offset and size of the sample, which are adjusted while
     *     reading.
     * @param scratch Scratch memory.
     * @return The first unread allocation node.
     */
    public static AllocationNode readSampleData(AllocationNode readAllocationNode,
                                                SampleHolder holder, SampleInfo extrasHolder, ParsableByteArray scratch) {

        // Sample layout in order: an optional encryption header, then either a 4-byte size prefix
        // with the sample and supplemental data, or the plain sample. extrasHolder.offset and size
        // advance as each part is consumed.
        AllocationNode nextAllocationNode = readAllocationNode;
        if (holder.isEncrypted()) {
            nextAllocationNode = readSubsampleEncryption(nextAllocationNode, holder, extrasHolder, scratch);
        }
        if (holder.hasSupplementalData()) {
            // Read the sample size.
            scratch.reset(4);
            nextAllocationNode = readIntoArray(nextAllocationNode, extrasHolder.offset, scratch.getData(), 4);
            int sampleSize = scratch.readUnsignedIntToInt();
            extrasHolder.offset += 4;
            extrasHolder.size -= 4;
            // Write the sample data.
            holder.ensureSpace(sampleSize);
            nextAllocationNode = readInto(nextAllocationNode, extrasHolder.offset, holder.data, sampleSize);
            extrasHolder.offset += sampleSize;
            extrasHolder.size -= sampleSize;
            // Write the remaining data as supplemental data.
            holder.setSize(extrasHolder.size);
            nextAllocationNode = readInto(nextAllocationNode, extrasHolder.offset, holder.supplementalData,
                    extrasHolder.size);
        } else {
            holder.ensureSpace(extrasHolder.size);
            nextAllocationNode = readInto(nextAllocationNode, extrasHolder.offset, holder.data, extrasHolder.size);
        }
        return nextAllocationNode;
    }

    /**
     * Reads encryption data for the current sample.
     * <p>
     * The encryption data is written into {@code sampleHolder.cryptoInfo}, and
     * {@code extrasHolder.size} is adjusted to subtract the number of bytes that were read. The same
     * value is added to {@code extrasHolder.offset}.
     *
     * @param readAllocationNode The first allocation to read from.
     * @param holder The holder into which the current sample should be written.
     * @param extrasHolder The extras holder whose offset should be read and adjusted.
     * @param scratch Scratch memory used for reading.
     * @return The first unread allocation node.
     */
    public static AllocationNode readSubsampleEncryption(AllocationNode readAllocationNode,
                                                         SampleHolder holder, SampleInfo extrasHolder, ParsableByteArray scratch) {
        // Header layout: one signal byte, then ivSize IV bytes, then, with subsamples, a 2-byte
        // count and 6 bytes per subsample (2 clear, 4 encrypted).
        AllocationNode nextAllocationNode = readAllocationNode;
        // Read the signal byte.
        long offset = extrasHolder.offset;
        scratch.reset(1);
        nextAllocationNode = readIntoArray(nextAllocationNode, offset, scratch.getData(), 1);
        offset++;
        byte signalByte = scratch.getData()[0];
        // The top bit of the signal byte flags subsample encryption, and the low 7 bits give the
        // IV length.
        boolean subsampleEncryption = (signalByte & 0x80) != 0;
        int ivSize = signalByte & 0x7F;
        // Read the initialization vector.
        if (holder.cryptoInfo.iv == null) {
            holder.cryptoInfo.iv = new byte[16];
        } else {
            // Zero the IV so that unused bytes are cleared.
            Arrays.fill(holder.cryptoInfo.iv, (byte) 0);
        }
        // Only the first ivSize bytes are overwritten. With ivSize 8, bytes 8 to 15 keep the zeros
        // written above.
        nextAllocationNode = readIntoArray(nextAllocationNode, offset, holder.cryptoInfo.iv, ivSize);
        offset += ivSize;
        // Read the subsample count, if present.
        int subsampleCount;
        if (subsampleEncryption) {
            scratch.reset(2);
            nextAllocationNode = readIntoArray(nextAllocationNode, offset, scratch.getData(), 2);
            offset += 2;
            subsampleCount = scratch.readUnsignedShort();
        } else {
            subsampleCount = 1;
        }
        // Write the clear and encrypted subsample sizes.
        int[] clearDataSizes = holder.cryptoInfo.numBytesOfClearData;
        // Arrays from an earlier sample are reused when long enough, so they can be longer than
        // subsampleCount. Only subsampleCount entries are filled.
        if (clearDataSizes == null || clearDataSizes.length < subsampleCount) {
            clearDataSizes = new int[subsampleCount];
        }
        int[] encryptedDataSizes = holder.cryptoInfo.numBytesOfEncryptedData;
        if (encryptedDataSizes == null || encryptedDataSizes.length < subsampleCount) {
            encryptedDataSizes = new int[subsampleCount];
        }
        if (subsampleEncryption) {
            // Example: 3 subsamples take 18 bytes.
            int subsampleDataLength = 6 * subsampleCount;
            scratch.reset(subsampleDataLength);
            nextAllocationNode = readIntoArray(nextAllocationNode, offset, scratch.getData(),
                    subsampleDataLength);
            offset += subsampleDataLength;
            scratch.setPosition(0);
            for (int i = 0; i < subsampleCount; i++) {
                clearDataSizes[i] = scratch.readUnsignedShort();
                encryptedDataSizes[i] = scratch.readUnsignedIntToInt();
            }
        } else {
            clearDataSizes[0] = 0;
            // Without subsamples, everything after the header is encrypted. Example: size 500 and
            // a header of 1 + 8 bytes give 491 encrypted bytes and 0 clear bytes.
            encryptedDataSizes[0] = extrasHolder.size - (int) (offset - extrasHolder.offset);
        }
        // Populate the cryptoInfo.
        TrackEncryption encryptionKeyId = (TrackEncryption) BinarySearch.lookup(extrasHolder.encryptionIndex);
        holder.cryptoInfo.set(subsampleCount, clearDataSizes, encryptedDataSizes, encryptionKeyId.key,
                holder.cryptoInfo.iv, encryptionKeyId.cryptoMode, encryptionKeyId.encryptedBlocks,
                encryptionKeyId.clearBlocks);
        // Adjust the offset and size to take into account the bytes read.
        int bytesRead = (int) (offset - extrasHolder.offset);
        extrasHolder.offset += bytesRead;
        extrasHolder.size -= bytesRead;
        return nextAllocationNode;
    }

    /**
     * Reads {@code length} bytes from {@code absolutePosition} into the start of {@code target}.
     *
     * @param readAllocationNode The first allocation to read from.
     * @param absolutePosition The absolute position of the first byte to read.
     * @param target The target byte array into which data should be written.
     * @param length The number of bytes to read.
     * @return The first unread allocation node.
     */
    public static AllocationNode readIntoArray(AllocationNode readAllocationNode,
                                               long absolutePosition, byte[] target, int length) {
        AllocationNode readAllocationNode2 = readAllocationNode;
        // The search only moves forward, so absolutePosition must lie in the given node or a later
        // one.
        AllocationNode currentAllocationNode = findAllocation(readAllocationNode2, absolutePosition);

        int remainingWriteLength = length;
        while (remainingWriteLength > 0) {
            int bytesReadFromThisAllocation = Math.min(remainingWriteLength, (int) (currentAllocationNode.endOffset
                    - absolutePosition));
            System.arraycopy(currentAllocationNode.allocation.data,
                    currentAllocationNode.translateOffset(absolutePosition), target,
                    length - remainingWriteLength, bytesReadFromThisAllocation);
            remainingWriteLength -= bytesReadFromThisAllocation;
            absolutePosition += bytesReadFromThisAllocation;
            // The node changes only when a node is used up. The returned node therefore holds the
            // next unread byte, which is the following node when the read ends on a boundary.
            if (absolutePosition == currentAllocationNode.endOffset) {
                currentAllocationNode = currentAllocationNode.next;
            }
        }
        return currentAllocationNode;
    }

    /**
     * Reads {@code length} bytes from the given {@code absolutePosition} into the given
     * {@link ByteBuffer}.
     *
     * @param readAllocationNode The first allocation to read from.
     * @param absolutePosition The absolute position of the first byte to read.
     * @param target The target buffer into which data should be written.
     * @param length The number of bytes to read.
     * @return The first unread allocation node.
     */
    public static AllocationNode readInto(AllocationNode readAllocationNode, long absolutePosition,
                                          ByteBuffer target, int length) {
        AllocationNode readAllocationNode2 = readAllocationNode;
        AllocationNode currentAllocationNode = findAllocation(readAllocationNode2, absolutePosition);

        int remaining = length;
        while (remaining > 0) {
            int bytesRead = Math.min(remaining, (int) (currentAllocationNode.endOffset - absolutePosition));
            // ByteBuffer.put advances the target's position, so chunks are appended in order. The
            // target needs at least length bytes remaining, or put throws BufferOverflowException.
            target.put(currentAllocationNode.allocation.data,
                    currentAllocationNode.translateOffset(absolutePosition), bytesRead);
            remaining -= bytesRead;
            absolutePosition += bytesRead;
            if (absolutePosition == currentAllocationNode.endOffset) {
                currentAllocationNode = currentAllocationNode.next;
            }
        }
        return currentAllocationNode;
    }

    /**
     * Returns the allocation node that encompasses the given {@code absolutePosition}.
     *
     * @param readAllocationNode The allocation node to begin the search from.
     * @param absolutePosition An absolute position, which must be encompassed by the allocation node
     *     or one of its next nodes.
     * @return The allocation node that encompasses the given absolute position.
     */
    public static AllocationNode findAllocation(AllocationNode readAllocationNode,
                                                long absolutePosition) {
        AllocationNode allocationNode = readAllocationNode;
        // There is no end-of-chain check. A position past the last node makes this throw
        // NullPointerException.
        while (absolutePosition >= allocationNode.endOffset) {
            allocationNode = allocationNode.next;
        }
        return allocationNode;
    }

}
