package com.quasafen.dongha.util;

public class ByteUtils {

    /**
     * 将byte[]转换为long
     * 按big-endian方式转换
     *
     * @param src   源byte[]数组
     * @param start 转换的起点
     * @param n     转换的字节数
     * @return 转换结果
     */
    public static long bytesToLong(byte[] src, int start, int n) {
        long r = 0;
        for (int i = 0; i < n; i++) {
            r = (r << (8)) | (src[i + start] & 0xff);
        }
        return r;
    }

    public static int bytesToInt(byte[] src, int start, int n) {
        int r = 0;
        for (int i = 0; i < n; i++) {
            r = (r << (8)) | (src[i + start] & 0xff);
        }
        return r;
    }
}
