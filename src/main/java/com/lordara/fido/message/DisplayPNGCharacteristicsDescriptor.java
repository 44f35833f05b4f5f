package com.lordara.fido.message;

/** UAF / ASM message (JSON through Gson). */
public class DisplayPNGCharacteristicsDescriptor {
    private long width;
    private long height;
    private short bitDepth;
    private short colorType;
    private short compression;
    private short filter;
    private short interlace;
    private RgbPalletteEntry[] plte;

    public DisplayPNGCharacteristicsDescriptor() {
    }

    public long getWidth() {
        return width;
    }

    public void setWidth(long width) {
        this.width = width;
    }

    public long getHeight() {
        return height;
    }

    public void setHeight(long height) {
        this.height = height;
    }

    public short getBitDepth() {
        return bitDepth;
    }

    public void setBitDepth(short bitDepth) {
        this.bitDepth = bitDepth;
    }

    public short getColorType() {
        return colorType;
    }

    public void setColorType(short colorType) {
        this.colorType = colorType;
    }

    public short getCompression() {
        return compression;
    }

    public void setCompression(short compression) {
        this.compression = compression;
    }

    public short getFilter() {
        return filter;
    }

    public void setFilter(short filter) {
        this.filter = filter;
    }

    public short getInterlace() {
        return interlace;
    }

    public void setInterlace(short interlace) {
        this.interlace = interlace;
    }

    public RgbPalletteEntry[] getRgbPalletteEntry() {
        return plte;
    }

    public void setRgbPalletteEntry(RgbPalletteEntry[] plte) {
        this.plte = plte;
    }
}
