package com.google.zxing.qrcode.b;

/**
 * @Description Block codewords
 */
final class a {

    private final byte[] a;
    private final byte[] b;

    /**
     * The arrays are kept as passed and never copied, so later changes by the caller show through
     * a() and b().
     */
    a(byte[] data, byte[] errorCorrection) {
        this.a = data;
        this.b = errorCorrection;
    }

    public byte[] a() {
        return a;
    }

    public byte[] b() {
        return b;
    }

}
