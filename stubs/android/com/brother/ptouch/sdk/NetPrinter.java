package com.brother.ptouch.sdk;

import java.util.Objects;

/**
 * Stand-in for the unserved label printer SDK (stubs/, see README): a printer found on the
 * network. Two entries for the same printer are equal, so repeated scans can be merged.
 */
public class NetPrinter {

    public String macAddress;
    public String ipAddress;
    public String nodeName;
    public String modelName;

    @Override
    public boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof NetPrinter)) {
            return false;
        }
        NetPrinter that = (NetPrinter) other;
        return Objects.equals(macAddress, that.macAddress)
                && Objects.equals(ipAddress, that.ipAddress)
                && Objects.equals(nodeName, that.nodeName)
                && Objects.equals(modelName, that.modelName);
    }

    @Override
    public int hashCode() {
        return Objects.hash(macAddress, ipAddress, nodeName, modelName);
    }
}
