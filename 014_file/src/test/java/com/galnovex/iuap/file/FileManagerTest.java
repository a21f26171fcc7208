/*
 * Runs one round trip against each storage back end, chosen by the storeType system property. The
 * trip covers stream and byte uploads with their downloads, a two-part resumable upload, and a URL
 * fetch. It then deletes a file and checks that its URL, stream download and byte download no
 * longer give it back. Other tests cover a public-read bucket URL on HWObs, AliOss with an
 * AES-encrypted secret, and unknown or empty store types. storeType is cleared after each test so
 * the back end does not leak into the next.
 */
package com.galnovex.iuap.file;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.galnovex.iuap.file.exception.IuapFileException;
import com.galnovex.iuap.file.utils.ResumeUploadResult;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.Base64;
import java.util.Random;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import org.apache.commons.io.IOUtils;
import org.junit.After;
import org.junit.Test;

/** Each back end through FileManager, its file URLs against the stand-ins that scripts/stubs.sh starts. */
public class FileManagerTest {

    /**
     * 5 MiB, both the part size of resumable uploads and the split point of the large test file.
     */
    private static final int PART = 5 * 1024 * 1024;

    @After
    public void resetStoreType() {
        System.clearProperty("storeType");
    }

    private void roundTrip(String storeType) throws Exception {
        System.setProperty("storeType", storeType);
        // Non-ASCII text checks that the bytes come back unchanged, not re-encoded.
        byte[] small = "hello 文件".getBytes(StandardCharsets.UTF_8);
        String fromStream = FileManager.uploadFile(null, "a.txt", new ByteArrayInputStream(small));
        String fromBytes = FileManager.uploadFile(null, "b.txt", small);
        assertArrayEquals(small, IOUtils.toByteArray(FileManager.downLoadFileStream(null, fromStream)));
        assertArrayEquals(small, FileManager.downLoadFile(null, fromBytes));

        // PART + 4096 bytes gives a full first part and a 4096-byte last part; seed 7 makes the
        // content repeatable.
        byte[] large = new byte[PART + 4096];
        new Random(7).nextBytes(large);
        ResumeUploadResult first = FileManager.resumeUpload(null, "big.bin", new ByteArrayInputStream(large, 0, PART), null,
                null, 0, PART, true, false);
        assertEquals("uploading", first.getFileStatue());
        // The second call passes back the first result's file name and uploadId with chunk index
        // 1.
        ResumeUploadResult last = FileManager.resumeUpload(null, first.getFileName(),
                new ByteArrayInputStream(large, PART, large.length - PART), null, first.getUploadId(), 1, PART, false, true);
        assertEquals("done", last.getFileStatue());
        // For FastDfs the large file is read back through the last result's uploadId instead of
        // its file name.
        String bigName = "FastDfs".equals(storeType) ? last.getUploadId() : last.getFileName();
        assertArrayEquals(large, FileManager.downLoadFile(null, bigName));

        // The URL, valid for 60 seconds, is fetched directly with no client, proving it serves the
        // stored bytes.
        URL url = new URL(FileManager.getUrl("backend-private", fromStream, 60));
        assertArrayEquals(small, IOUtils.toByteArray(url));
        assertNotNull(FileManager.getImgUrl("backend-private", fromBytes, 60));
        assertTrue(FileManager.deleteFile(null, fromStream));
        try {
            // After deletion the old URL must fail with IOException, the stream download must
            // throw, and the byte download must answer null.
            IOUtils.toByteArray(url);
            fail("the URL of a deleted file answered");
        } catch (IOException expected) {
            // refused
        }
        try {
            IOUtils.toByteArray(FileManager.downLoadFileStream(null, fromStream));
            fail("downloaded a deleted file");
        } catch (Exception expected) {
            // gone
        }
        assertNull(FileManager.downLoadFile(null, fromStream));
    }

    @Test
    public void local() throws Exception {
        roundTrip("Local");
    }

    @Test
    public void fastDfs() throws Exception {
        roundTrip("FastDfs");
    }

    @Test
    public void hwObs() throws Exception {
        roundTrip("HWObs");
    }

    @Test
    public void hwObsReadBucketUrlNeedsNoSignature() throws Exception {
        System.setProperty("storeType", "HWObs");
        byte[] small = "public 文件".getBytes(StandardCharsets.UTF_8);
        // A file in backend-read is expected to be fetchable through its URL, which the test name
        // says needs no signature.
        String name = FileManager.uploadFile("backend-read", "p.txt", new ByteArrayInputStream(small));
        URL url = new URL(FileManager.getUrl("backend-read", name, 60));
        assertArrayEquals(small, IOUtils.toByteArray(url));
        assertTrue(FileManager.deleteFile("backend-read", name));
        try {
            IOUtils.toByteArray(url);
            fail("the URL of a deleted file answered");
        } catch (IOException expected) {
            // gone
        }
    }

    @Test
    public void aliOssWithEncryptedSecret() throws Exception {
        Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
        // The AES key is the first 16 bytes of a SHA-256 digest of a passphrase; the Base64
        // ciphertext replaces accessKeySecret while OSSEncoder is true.
        byte[] key = MessageDigest.getInstance("SHA-256").digest("backend-codec-key".getBytes(StandardCharsets.UTF_8));
        cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(Arrays.copyOf(key, 16), "AES"));
        System.setProperty("OSSEncoder", "true");
        System.setProperty("accessKeySecret", Base64.getEncoder().encodeToString(cipher.doFinal("backendOssSecret".getBytes(StandardCharsets.UTF_8))));
        try {
            roundTrip("AliOss");
        } finally {
            // Clearing both properties in finally keeps the encoded secret out of later tests even
            // when the round trip fails.
            System.clearProperty("OSSEncoder");
            System.clearProperty("accessKeySecret");
        }
    }

    @Test
    public void unknownOrMissingStoreType() throws Exception {
        // With an unrecognised store type the download answers null; with an empty one
        // resumeUpload answers null.
        System.setProperty("storeType", "Tape");
        String name = FileManager.uploadFile(null, "a.txt", new ByteArrayInputStream(new byte[] {1}));
        assertNull(FileManager.downLoadFileStream(null, name));
        System.setProperty("storeType", "");
        assertNull(FileManager.resumeUpload(null, "a.txt", new ByteArrayInputStream(new byte[] {1}), null, null, 0, 1, true, true));
    }
}
