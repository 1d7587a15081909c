/*
 * Converts images between Android Bitmaps, WebP bytes and files, using the libwebp bindings for
 * encoding and decoding. imageFileToWebpFile chains BitmapFactory decoding, bitmapToWebp and
 * writeBytesToFile, while webpToBitmap reverses the encoding. Failures are logged and reported as
 * null or false rather than thrown; readFileBytes throws only for a null path.
 */
package com.cyvenex.hoho.utils;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.cyvenex.mobile.common.log.Logger2;

import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.IntBuffer;

@SuppressLint("NewApi")
class WebpConverter {
    private static String logTag = WebpConverter.class.getSimpleName();

    /**
     * 将bitmap保存为 jpeg 文件
     *
     * @param savePath 保存路径
     */
    static boolean saveBitmapAsJpeg(Bitmap bitmap, String savePath) {
        Bitmap.CompressFormat format = Bitmap.CompressFormat.JPEG;
        FileOutputStream stream = null;
        try {
            stream = new FileOutputStream(savePath);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            return false;
        }
        // Writes JPEG at quality 100; false comes either from an unopenable path or from compress
        // itself.
        return bitmap.compress(format, 100, stream);
    }

    /**
     * bitmap 转换成 Webp byte 数组
     */
    byte[] bitmapToWebp(Bitmap bitmap) {
        byte[] result = null;
        try {
            byte pixels[];
            final int bytesCount = bitmap.getByteCount();
            // 分配字节数组
            ByteBuffer buffer = ByteBuffer.allocate(bytesCount);
            // 将位图的像素复制到字节数组中
            bitmap.copyPixelsToBuffer(buffer);
            // 获取字节数组
            pixels = buffer.array();
            // Bytes per row, which libwebp needs as the stride. For example, a 100×50 ARGB_8888
            // bitmap has 20000 bytes, so the stride is 400. The encoder is given quality 80.
            final int stride = bytesCount / bitmap.getHeight();
            // 编码为 webp 数据
            result = com.google.webp.libwebp.WebPEncodeRGBA(pixels, bitmap.getWidth(), bitmap.getHeight(), stride, 80f);
        } catch (Exception ex) {
            Logger2.debug(logTag, "" + ex.getMessage());
        }
        return result;
    }

    /**
     * imageFilePath 转成 webpFilePath
     *
     * @return 是否转换成功
     */
    boolean imageFileToWebpFile(String imageFilePath, String webpFilePath) {
        boolean rt = false;
        try {
            File file = new File(imageFilePath);
            FileInputStream fileInputStream = new FileInputStream(file);
            // An undecodable file gives a null bitmap, so bitmapToWebp returns null and writing
            // null fails, making the method return false.
            Bitmap bitmap = BitmapFactory.decodeStream(fileInputStream);
            byte[] webpBytes = bitmapToWebp(bitmap);
            rt = writeBytesToFile(webpFilePath, webpBytes);
        } catch (Exception e) {
            Logger2.debug(logTag, "imageFileTowebpFile fail，" + e);
        }

        return rt;
    }

    /**
     * webp byte数组转为 bitmap
     */
    Bitmap webpToBitmap(byte[] webpBytes) {
        Bitmap bitmap = null;
        try {
            int[] width = new int[1];
            int[] height = new int[1];
            // The single-element arrays are out-parameters that receive the decoded width and
            // height.
            byte[] decoded = com.google.webp.libwebp.WebPDecodeARGB(webpBytes, webpBytes.length, width, height);
            // A ByteBuffer is big-endian by default, so each A,R,G,B byte group becomes one
            // 0xAARRGGBB int, which is the form createBitmap expects.
            IntBuffer ib = ByteBuffer.wrap(decoded).asIntBuffer();
            int[] cache = new int[decoded.length / 4];
            ib.get(cache);
            bitmap = Bitmap.createBitmap(cache, width[0], height[0], Bitmap.Config.ARGB_8888);
        } catch (Exception ex) {
            Logger2.debug(logTag, "webp 转换 bitmap：" + ex.getMessage());
        }
        return bitmap;
    }

    /**
     * 将图文件写入本地
     *
     * @return 是否成功保存
     */
    boolean writeBytesToFile(String filePath, byte[] bytes) {
        boolean res = false;
        File file = new File(filePath);
        try {
            BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(file));
            bos.write(bytes);
            bos.flush();
            bos.close();
            res = true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return res;
    }

    public byte[] readFileBytes(String path) {
        if (path == null)
            throw new NullPointerException("");
        byte[] imgBytes = null;
        try {
            File file = new File(path);
            FileInputStream fis = new FileInputStream(file);
            ByteArrayOutputStream baos = new ByteArrayOutputStream(1000);
            byte[] buf = new byte[1000];
            int n;
            // Copies in 1000-byte chunks until read returns -1; any IOException is printed and the
            // method returns null.
            while (-1 != (n = fis.read(buf))) {
                baos.write(buf, 0, n);
            }
            fis.close();
            baos.close();
            imgBytes = baos.toByteArray();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return imgBytes;
    }

}
