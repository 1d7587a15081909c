/*
 * Holds an immutable run of bytes spread over byte arrays taken by reference from a Buffer's
 * segments. The constructor walks the buffer's segment list twice, once to count segments and once
 * to fill segments and directory. getByte, rangeEquals, hashCode, equals, toByteArray and write
 * read the arrays through the directory. The text conversions, substring, lowercasing and toString
 * first flatten all bytes into a single-array ByteString.
 */
package okio;

import java.util.Arrays;

/** An immutable byte string composed of segmented byte arrays. */
final class SegmentedByteString extends ByteString {
    /**
     * The cumulative end offset of each segment, followed by the start position of each segment
     * within its byte array.
     */
    final transient int[] directory;
    /** A slice of the joined segments. */
    final transient byte[][] segments;

    /**
     * Each directory entry records one segment's cumulative end offset and its start pos. For
     * example, segments holding 5 and 8 readable bytes with byteCount 10 give directory {5, 10,
     * pos0, pos1}.
     */
    SegmentedByteString(Buffer buffer, int byteCount) {
        super(null);
        Util.checkOffsetAndCount(buffer.size, 0L, byteCount);

        // Walk through the buffer to count how many segments we'll need.
        int segmentCount = 0;
        int offset = 0;
        for (Segment s = buffer.head; offset < byteCount;
                offset += s.limit - s.pos, segmentCount++, s = s.next) {
            if (s.limit == s.pos) {
                throw new AssertionError("s.limit == s.pos"); // Empty segment! This should not happen ever!
            }
        }

        segments = new byte[segmentCount][];
        directory = new int[segmentCount * 2];

        // Walk through the buffer again to assign segments and build the directory.
        int s = 0;
        offset = 0;
        for (Segment segment = buffer.head; offset < byteCount; segment = segment.next) {
            segments[s] = segment.data;
            offset += segment.limit - segment.pos;
            // Clamping keeps the last entry at byteCount when the final segment holds more bytes
            // than were requested.
            directory[s] = offset < byteCount ? offset : byteCount;
            directory[s + segments.length] = segment.pos;
            // Each captured segment is flagged shared because its data array is now also
            // referenced here.
            segment.shared = true;
            s++;
        }
    }


    @Override public String toBase64() {
        return toByteString().toBase64();
    }

    @Override public String toHex() {
        return toByteString().toHex();
    }

    @Override public String toUtf8() {
        return toByteString().toUtf8();
    }

    @Override public ByteString toAsciiLowercase() {
        return toByteString().toAsciiLowercase();
    }

    @Override public ByteString substring(int beginIndex, int endIndex) {
        return toByteString().substring(beginIndex, endIndex);
    }

    @Override public byte getByte(int pos) {
        // The last cumulative offset is the total size, so this rejects any pos outside [0, size).
        Util.checkOffsetAndCount(directory[segments.length - 1], pos, 1L);
        int s = segmentIndex(pos);
        // With directory {5, 10, p0, p1} and pos 7, segmentIndex returns 1 and segmentOffset is 5.
        // The byte is then read at index p1 + 2 of the second array.
        int segmentOffset = (s == 0) ? 0 : directory[s - 1];
        int segmentPos = directory[s + segments.length];
        return segments[s][(pos - segmentOffset) + segmentPos];
    }

    private int segmentIndex(int pos) {
        // Directory entries are exclusive end offsets, so the search uses pos + 1. With ends {5,
        // 10}, pos 4 finds 5 at index 0, while pos 5 misses and ~i gives insertion point 1.
        int i = Arrays.binarySearch(directory, 0, segments.length, pos + 1);
        return i >= 0 ? i : ~i;
    }

    @Override public int size() {
        return directory[segments.length - 1];
    }

    @Override public byte[] toByteArray() {
        byte[] result = new byte[directory[segments.length - 1]];
        int segmentOffset = 0;
        int segmentCount = segments.length;
        // Each segment's slice length is the gap between consecutive cumulative offsets.
        for (int s = 0; s < segmentCount; s++) {
            int pos = directory[segmentCount + s];
            int nextSegmentOffset = directory[s];
            System.arraycopy(segments[s], pos, result, segmentOffset, nextSegmentOffset - segmentOffset);
            segmentOffset = nextSegmentOffset;
        }
        return result;
    }

    @Override void write(Buffer buffer) {
        int segmentOffset = 0;
        int segmentCount = segments.length;
        for (int s = 0; s < segmentCount; s++) {
            int pos = directory[segmentCount + s];
            int nextSegmentOffset = directory[s];

            // Wraps the same array in a new Segment covering this segment's bytes, so no bytes are
            // copied.
            Segment segment = new Segment(segments[s], pos, pos + nextSegmentOffset - segmentOffset);
            if (buffer.head == null) {
                // For an empty buffer the first segment links to itself, forming the circular list
                // that later appends extend through head.prev.
                buffer.head = segment.prev = segment.next = segment;
            } else {
                buffer.head.prev.append(segment);
            }
            segmentOffset = nextSegmentOffset;
        }
        // After the loop segmentOffset equals size(), the number of bytes appended.
        buffer.size += segmentOffset;
    }

    @Override public boolean rangeEquals(int offset, ByteString other, int otherOffset, int byteCount) {
        if (offset < 0 || offset > size() - byteCount) return false;
        int segment = segmentIndex(offset);
        while (byteCount > 0) {
            int segmentOffset = segment == 0 ? 0 : directory[segment - 1];
            // This reduces to the bytes left in the current segment after offset, capped by
            // byteCount. A range that crosses segments is therefore compared piece by piece.
            int segmentSize = Math.min(byteCount, directory[segment] - segmentOffset + segmentOffset - offset);
            int pos = directory[segments.length + segment] + offset - segmentOffset;
            if (!other.rangeEquals(otherOffset, segments[segment], pos, segmentSize)) return false;

            offset += segmentSize;
            otherOffset += segmentSize;
            byteCount -= segmentSize;
            segment++;
        }
        return true;
    }

    @Override public boolean rangeEquals(int offset, byte[] other, int otherOffset, int byteCount) {
        if (offset < 0 || offset > size() - byteCount || otherOffset < 0 || otherOffset > other.length - byteCount) {
            return false;
        }

        int segmentIndex = segmentIndex(offset);
        while (byteCount > 0) {
            int segmentOffset = segmentIndex == 0 ? 0 : directory[segmentIndex - 1];
            int segmentSize = Math.min(byteCount, directory[segmentIndex] - segmentOffset + segmentOffset - offset);
            int segmentPos = directory[segments.length + segmentIndex] + offset - segmentOffset;
            if (!Util.arrayRangeEquals(segments[segmentIndex], segmentPos, other, otherOffset, segmentSize)) {
                return false;
            }

            offset += segmentSize;
            otherOffset += segmentSize;
            byteCount -= segmentSize;
            segmentIndex++;
        }
        return true;
    }

    private ByteString toByteString() {
        return new ByteString(toByteArray());
    }

    /**
     * Any ByteString with the same size and bytes is equal, however its bytes are segmented.
     */
    @Override public boolean equals(Object o) {
        return o == this
                || o instanceof ByteString
                && ((ByteString) o).size() == size()
                && rangeEquals(0, (ByteString) o, 0, size());
    }

    @Override public int hashCode() {
        int result = hash;
        // Zero marks the hash as not yet computed, so content whose hash is itself zero is
        // recomputed on every call.
        if (result != 0) return result;

        result = 1;
        int segmentCount = segments.length;
        // Folds every byte in order into the 31-multiplier recurrence starting at 1, so the result
        // depends on the content and not on the segment split.
        for (int s = 0, segmentOffset = 0; s < segmentCount; s++) {
            byte[] segment = segments[s];
            int pos = directory[segmentCount + s];
            int nextSegmentOffset = directory[s];
            for (int i = pos, limit = pos + (nextSegmentOffset - segmentOffset); i < limit; i++) {
                result = 31 * result + segment[i];
            }
            segmentOffset = nextSegmentOffset;
        }
        return hash = result;
    }

    @Override public String toString() {
        return toByteString().toString();
    }

}
