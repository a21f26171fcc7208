/*
 * Turns compressed, Base64-encoded text back into a string. The text is MIME-Base64-decoded to
 * bytes, inflated through a gzip or zlib-format deflate stream, and read as UTF-8 unless another
 * encoding is given. decode picks the method from the compress type, and any decoding or I/O
 * failure becomes a WebRuntimeException.
 */
package com.galnovex.iuap.iweb.util;

import com.galnovex.iuap.iweb.exception.WebRuntimeException;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Base64;
import java.util.zip.GZIPInputStream;
import java.util.zip.InflaterInputStream;

import org.apache.commons.io.IOUtils;
import org.apache.commons.lang.StringUtils;

/**
 * 解码解压工具类
 */
public class Coder {

    public Coder() {
    }

    public static byte[] fromBase64(String base64) {
        try {
            // The MIME decoder skips line breaks and other characters outside the Base64 alphabet,
            // so wrapped input still decodes.
            return Base64.getMimeDecoder().decode(base64);
        } catch (IllegalArgumentException e) {
            throw new WebRuntimeException("decode fail.", e);
        }
    }

    public static String decode(String content, String compressType) {
        // A blank type means the content is plain and comes back unchanged; a type other than gzip
        // or deflate yields null.
        if (StringUtils.isBlank(compressType)) {
            return content;
        } else {
            String result = null;
            if ("gzip".equals(compressType)) {
                result = decodeGzip(content);
            } else if ("deflate".equals(compressType)) {
                result = decodeDeflate(content);
            }

            return result;
        }
    }

    public static String decodeGzip(String content) {
        return decodeGzip(fromBase64(content));
    }

    public static String decodeDeflate(String content) {
        return decodeDeflate(fromBase64(content));
    }

    public static String decodeGzip(byte[] bytes) {
        return decodeGzip(bytes, "UTF-8");
    }

    public static String decodeDeflate(byte[] bytes) {
        return decodeDeflate(bytes, "UTF-8");
    }

    public static String decodeGzip(byte[] bytes, String encoding) {
        InputStream in = null;
        GZIPInputStream gzipIn = null;

        String result;
        try {
            in = new ByteArrayInputStream(bytes);
            gzipIn = new GZIPInputStream(in);
            // Reads the whole inflated stream into one string; a bad gzip header or corrupt data
            // surfaces as an IOException, either here or in the constructor.
            result = IOUtils.toString(gzipIn, encoding);
        } catch (IOException e) {
            throw new WebRuntimeException("decode fail.", e);
        } finally {
            // Both streams are closed quietly, so a failure on close cannot replace the result or
            // the wrapped exception.
            IOUtils.closeQuietly(gzipIn);
            IOUtils.closeQuietly(in);
        }

        return result;
    }


    public static String decodeDeflate(byte[] bytes, String encoding) {
        InputStream in = null;
        InflaterInputStream inflaterIn = null;

        String result;
        try {
            in = new ByteArrayInputStream(bytes);
            inflaterIn = new InflaterInputStream(in);
            result = IOUtils.toString(inflaterIn, encoding);
        } catch (IOException e) {
            throw new WebRuntimeException("decode fail.", e);
        } finally {
            IOUtils.closeQuietly(inflaterIn);
            IOUtils.closeQuietly(in);
        }

        return result;
    }
}
