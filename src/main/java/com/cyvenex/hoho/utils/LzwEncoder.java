package com.cyvenex.hoho.utils;

import java.io.IOException;
import java.io.OutputStream;

class LzwEncoder {
    int bitCount;
    int[] bitMasks = {0x0000, 0x0001, 0x0003, 0x0007, 0x000F, 0x001F, 0x003F, 0x007F, 0x00FF,
            0x01FF, 0x03FF, 0x07FF, 0x0FFF, 0x1FFF, 0x3FFF, 0x7FFF, 0xFFFF};
    int clearCode;
    int codeSize;
    int[] codeTable;
    int accumulator;
    boolean clearFlag;
    int endCode;
    /**
     * first unused table entry
     */
    int freeEntry;
    int[] hashTable;
    int hashSize;
    int initBits;
    byte[] packetBuffer;
    int packetLength;
    private int width;
    private int height;
    private byte[] pixels;
    private int remainingInput;
    private int inputPos;
    private int minCodeSize;
    int maxBits;
    int maxTableSize;
    /**
     * maximum code, given n_bits
     */
    int maxCode;

    LzwEncoder(int imgWidth, int imgHeight, byte[] imgPixels,
               int colorDepth) {
        maxBits = 12;
        maxTableSize = 1 << maxBits;
        hashTable = new int[5003];
        codeTable = new int[5003];
        hashSize = 5003;
        freeEntry = 0;
        clearFlag = false;
        accumulator = 0;
        bitCount = 0;
        packetBuffer = new byte[256];

        width = imgWidth;
        height = imgHeight;
        pixels = imgPixels;
        minCodeSize = Math.max(2, colorDepth);
    }

    /**
     * Adds a character to the end of the current packet, and flushes the
     * packet to the stream if necessary.
     */
    private void appendToPacket(byte c, OutputStream outStream)
            throws IOException {
        packetBuffer[packetLength++] = c;
        if (packetLength >= 254) {
            flushPacket(outStream);
        }
    }

    /**
     * table clear for block compress
     */
    private void resetTable(OutputStream outStream) throws IOException {
        clearHashTable(hashSize);
        freeEntry = clearCode + 2;
        clearFlag = true;

        writeCode(clearCode, outStream);
    }

    /**
     * Clear out the hash table
     */
    private void clearHashTable(int hsize) {
        for (int i = 0; i < hsize; ++i) {
            hashTable[i] = -1;
        }
    }

    private void compress(int initBits, OutputStream outStream)
            throws IOException {
        int fcode;
        int i;
        int c;
        int ent;
        int disp;
        int hsizeReg;
        int hshift;

        // initial number of bits
        this.initBits = initBits;

        // Set up the necessary values
        clearFlag = false;
        codeSize = this.initBits;
        maxCode = maskForBits(codeSize);

        clearCode = 1 << (initBits - 1);
        endCode = clearCode + 1;
        freeEntry = clearCode + 2;

        packetLength = 0; // clear packet

        ent = readPixel();

        hshift = 0;
        for (fcode = hashSize; fcode < 65536; fcode *= 2) {
            ++hshift;
        }
        hshift = 8 - hshift; // set hash code range bound

        hsizeReg = hashSize;
        clearHashTable(hsizeReg); // clear hash table

        writeCode(clearCode, outStream);

        outer_loop:
        while ((c = readPixel()) != -1) {
            fcode = (c << maxBits) + ent;
            i = (c << hshift) ^ ent; // xor hashing

            if (hashTable[i] == fcode) {
                ent = codeTable[i];
                continue;
            } else if (hashTable[i] >= 0) // non-empty slot
            {
                disp = hsizeReg - i; // secondary hash
                if (i == 0) {
                    disp = 1;
                }
                do {
                    if ((i -= disp) < 0) {
                        i += hsizeReg;
                    }

                    if (hashTable[i] == fcode) {
                        ent = codeTable[i];
                        continue outer_loop;
                    }
                } while (hashTable[i] >= 0);
            }
            writeCode(ent, outStream);
            ent = c;
            if (freeEntry < maxTableSize) {
                codeTable[i] = freeEntry++; // code -> hashTable
                hashTable[i] = fcode;
            } else {
                resetTable(outStream);
            }
        }
        // Put out the final code.
        writeCode(ent, outStream);
        writeCode(endCode, outStream);
    }

    void encode(OutputStream os) throws IOException {
        os.write(minCodeSize); // write "initial code size" byte

        remainingInput = width * height; // reset navigation variables
        inputPos = 0;

        compress(minCodeSize + 1, os); // compress and write the pixel data

        os.write(0); // write block terminator
    }

    /**
     * Writes the packet to the stream and empties it
     */
    private void flushPacket(OutputStream outStream) throws IOException {
        if (packetLength > 0) {
            outStream.write(packetLength);
            outStream.write(packetBuffer, 0, packetLength);
            packetLength = 0;
        }
    }

    private int maskForBits(int nBits) {
        return (1 << nBits) - 1;//2^N - 1
    }

    private int readPixel() {
        if (remainingInput == 0) {
            return -1;
        } else {
            --remainingInput;
            // unsigned byte value
            return pixels[inputPos++] & 0xff;
        }
    }

    /**
     * Output the code's bits into outgoing bytes
     */
    private void writeCode(int code, OutputStream outStream)
            throws IOException {
        accumulator &= bitMasks[bitCount];
        if (bitCount > 0) {
            accumulator |= (code << bitCount);
        } else {
            accumulator = code;
        }

        bitCount += codeSize;

        while (bitCount >= 8) {
            appendToPacket((byte) (accumulator & 0xff), outStream);
            accumulator >>= 8;
            bitCount -= 8;
        }

        // If the next entry is going to be too big for the code size,
        // then increase it, if possible.
        if (freeEntry > maxCode || clearFlag) {
            if (clearFlag) {
                maxCode = maskForBits(codeSize = initBits);
                clearFlag = false;
            } else {
                ++codeSize;
                if (codeSize == maxBits) {
                    maxCode = maxTableSize;
                } else {
                    maxCode = maskForBits(codeSize);
                }
            }
        }

        if (code == endCode) { // At EOF, write the rest of the buffer.
            while (bitCount > 0) {
                appendToPacket((byte) (accumulator & 0xff), outStream);
                accumulator >>= 8;
                bitCount -= 8;
            }
            flushPacket(outStream);
        }
    }

}
