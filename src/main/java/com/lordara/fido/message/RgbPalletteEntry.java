/*
 * One palette colour, with red, green and blue each held as a short. The three-argument
 * constructor sets all of them, while the empty one, used by Gson, leaves them at 0.
 */
package com.lordara.fido.message;

/** UAF / ASM message (JSON through Gson). */
public class RgbPalletteEntry {
    /**
     * short rather than byte keeps values from 128 to 255 positive.
     */
    private short r;
    private short g;
    private short b;

    public RgbPalletteEntry() {
    }

    public RgbPalletteEntry(short r, short g, short b) {
        this.r = r;
        this.g = g;
        this.b = b;
    }

    public short getR() {
        return r;
    }

    public void setR(short r) {
        this.r = r;
    }

    public short getG() {
        return g;
    }

    public void setG(short g) {
        this.g = g;
    }

    public short getB() {
        return b;
    }

    public void setB(short b) {
        this.b = b;
    }
}
