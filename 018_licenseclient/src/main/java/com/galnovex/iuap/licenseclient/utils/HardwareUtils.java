/*
 * Builds an identifier for this machine by hashing each non-loopback interface's hardware address
 * with MD5, joining the hex digests in enumeration order, appending the host name and hashing the
 * whole string once more. HardwareInfo carries that identifier together with the host name.
 */
package com.galnovex.iuap.licenseclient.utils;

import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.UnknownHostException;
import java.util.Collections;

import org.apache.commons.codec.digest.DigestUtils;

/**
 * This host's name and an identifier of its hardware (a digest of its network cards' hardware addresses).
 */
public class HardwareUtils {

    public static class HardwareInfo {
        private final String identifier;
        private final String hostName;

        HardwareInfo(String identifier, String hostName) {
            this.identifier = identifier;
            this.hostName = hostName;
        }

        public String getIdentifier() {
            return identifier;
        }

        public String getHostName() {
            return hostName;
        }
    }

    public static HardwareInfo getHardwareInfo() {
        try {
            StringBuilder macs = new StringBuilder();
            for (NetworkInterface ni : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                byte[] mac = ni.getHardwareAddress();
                // Interfaces without a hardware address, and loopback ones, add nothing; if none
                // remain, the identifier is just the MD5 hex of the host name.
                if (mac != null && !ni.isLoopback()) {
                    macs.append(DigestUtils.md5Hex(mac));
                }
            }
            String hostName;
            try {
                hostName = InetAddress.getLocalHost().getHostName();
            } catch (UnknownHostException e) {
                // A host name that cannot be resolved falls back to "localhost", so an identifier
                // is still produced.
                hostName = "localhost";
            }
            return new HardwareInfo(DigestUtils.md5Hex(macs.append(hostName).toString()), hostName);
        } catch (Exception e) {
            // Any other failure, such as a SocketException while listing the interfaces, comes out
            // as an unchecked RuntimeException.
            throw new RuntimeException(e);
        }
    }
}
