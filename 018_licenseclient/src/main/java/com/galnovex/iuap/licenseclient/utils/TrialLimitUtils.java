/*
 * Decides whether a 30-day trial has run out, using a marker file kept under a directory built
 * from where this class was loaded. The first call writes the file with the path and the current
 * time, encrypted with the public key. Later calls decrypt it with the private key and compare the
 * stored time with now. A file that cannot be decrypted is deleted and the check starts over,
 * which restarts the trial clock.
 */
package com.galnovex.iuap.licenseclient.utils;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.security.Key;

import org.apache.commons.io.FileUtils;
import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class TrialLimitUtils {
    final static Logger LOGGER = LoggerFactory.getLogger(TrialLimitUtils.class);

    /**
     * 30*24*60*60*1000 is 2,592,000,000 ms, which is more than the int maximum, so the long suffix
     * is needed to keep the product from overflowing.
     */
    private static final long trialLimitMills = 30 * 24 * 60 * 60 * 1000l;
    private static final String strSplitor = "!_____!";
    private static final String PUBLIC_KEY_STR = "MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQC0hSG+oiiBJpU6K+hEJOkIp5T41zK3EW5QcOueLpIAeW0s5Dpj7fs52VotFfIaKCQmYcSgzdrTUSz2rcjxdhcrozFOGW22YZdHOPUM57+vem+7MSuNK3BLnAekgKNpH9RVY/lEKFbYKj1CwIAEojLZaiLutkPkUg0wzItX//+NEQIDAQAB";
    private static final String PRIVATE_KEY_STR = "PRIVATE_KEY_PLACEHOLDER";

    private static final Key PUBLIC_KEY = RSAUtils.getPublicKey(PUBLIC_KEY_STR);
    private static final Key PRIVATE_KEY = RSAUtils.getPrivateKey(PRIVATE_KEY_STR);

    public static boolean beyondTrialLimit() {
        try {
            String dirPath = TrialLimitUtils.class.getResource("").getFile();
            // For example, "/C:/app/target/classes/com/..." becomes
            // "/LicenseServer/Clients//C/app/target/". Dropping the colon turns a Windows drive
            // letter into a plain path segment.
            dirPath = "/LicenseServer/Clients/" + StringUtils.substringBeforeLast(dirPath, "classes").replace(":", "");
            File dir = new File(dirPath);
            if(!dir.exists()){
                dir.mkdirs();
            }
            String filePath = (dirPath + "/ClientTrial").replace("//", "/");
            File file = new File(filePath);
            if(!file.exists()){
                // A second existence check under the class lock means threads racing on a first
                // call write the file only once.
                synchronized (TrialLimitUtils.class) {
                    if(!new File(filePath).exists()) {
                        LOGGER.info("timefile not exists, gen it.");
                        // the trial file holds the encrypted path and the time the trial started
                        String fileContent = filePath + strSplitor + System.currentTimeMillis();
                        fileContent = RSAUtils.endecryptDataByPublicKey(PUBLIC_KEY, fileContent, true);
                        FileUtils.writeByteArrayToFile(file, fileContent.getBytes(StandardCharsets.UTF_8));
                        Thread.sleep(1000);
                    }
                }
            }
            String fileContent = new String(FileUtils.readFileToByteArray(file), StandardCharsets.UTF_8);
            try{
                fileContent = RSAUtils.endecryptDataByPrivateKey(PRIVATE_KEY, fileContent, false);
            }catch (Exception e){
                LOGGER.error("timefile is broken, delete it.");
                file.delete();
                // The recursive call writes a fresh file stamped with the current time.
                return beyondTrialLimit();
            }
            long fileMills = Long.parseLong(StringUtils.substringAfterLast(fileContent,strSplitor));
            // Exactly 30 days elapsed already counts as beyond the limit.
            if(System.currentTimeMillis()-fileMills>= trialLimitMills){
                return true;
            }else{
                return false;
            }
        } catch (Exception e) {
            LOGGER.error("", e);
            throw new RuntimeException(e);
        }
    }
}
