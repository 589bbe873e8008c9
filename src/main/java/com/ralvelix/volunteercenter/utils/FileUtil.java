/*
 * Small file and storage helpers: read a whole text file into a string, append a line to a file,
 * strip a file-name suffix, test whether external storage is mounted, and turn a Bitmap into an
 * in-memory JPEG stream. IO failures are logged and swallowed rather than thrown, so callers get a
 * partial or empty result instead of an exception.
 */
package com.ralvelix.volunteercenter.utils;

import android.graphics.Bitmap;
import android.os.Environment;

import com.ralvelix.volunteercenter.utils.log.LogUtils;

import java.io.BufferedWriter;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;

/**
 * 文件处理工具类
 *
 */
public class FileUtil {
    private static final String TAG = LogUtils.makeLogTag(FileUtil.class);


    /**
     * 从文件中读出字符串
     */
    public static String deserializeString(File file) {
        // Reads in chunks of 4096 chars. FileReader decodes with the platform default charset. On
        // an IOException the text read so far, possibly empty, is returned.
        final char[] chr = new char[4096];

        FileReader rd = null;
        StringBuffer buf = new StringBuffer();
        try {
            rd = new FileReader(file);
            int len;
            while ((len = rd.read(chr)) > 0) {
                buf.append(chr, 0, len);
            }
        } catch (IOException e) {
            LogUtils.e(TAG, "", e);
        } finally {
            if (rd != null) {
                try {
                    rd.close();
                } catch (IOException e) {
                    LogUtils.e(TAG, "", e);
                }
            }
        }
        return buf.toString();
    }

    /**
     * 获得去除后缀名的文件名
     */
    public static String getFilenameWithoutSuffix(String fileName) {
        // Cuts at the last dot, so "a.b.txt" gives "a.b". A name without a dot is returned whole.
        int dot = fileName.lastIndexOf(".");
        return dot < 0 ? fileName : fileName.substring(0, dot);
    }

    /**
     * 判断SDCARD是否已安装
     */
    public static boolean isSDCARDMounted() {
        // Only a read-write mount counts; a read-only mount returns false.
        return Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED);
    }

    public static void writeStringToFile(String data, String fileName) {
        File file = new File(fileName);
        BufferedWriter fw = null;
        try {
            // The true flag appends to the file and creates it if absent. Every call adds data
            // plus a line separator.
            fw = new BufferedWriter(new FileWriter(file, true));
            fw.write(data);
            fw.newLine();
        } catch (IOException e) {
            LogUtils.e(TAG, "", e);
        } finally {
            if (fw != null) {
                try {
                    fw.close();
                } catch (IOException e) {
                    LogUtils.e(TAG, "", e);
                }
            }
        }
    }

    public static InputStream Bitmap2InputStream(Bitmap bm) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        // Encodes as JPEG at quality 100 in memory, so the whole encoded image is held in a byte
        // array and any transparency is lost.
        bm.compress(Bitmap.CompressFormat.JPEG, 100, baos);
        return new ByteArrayInputStream(baos.toByteArray());
    }
}
