package com.garvelia.shinhansmartapp.util;

import java.net.NetworkInterface;
import java.net.SocketException;

public class IPAdress {

    /**
     * The hardware address of the named network interface as "aa:bb:cc:dd:ee:ff", or an empty
     * string when there is no such interface or it has no address.
     */
    public static String getMACAddress(String interfaceName) {
        try {
            NetworkInterface networkInterface = NetworkInterface.getByName(interfaceName);
            byte[] mac = networkInterface == null ? null : networkInterface.getHardwareAddress();
            if (mac == null) {
                return "";
            }
            StringBuilder text = new StringBuilder();
            for (byte b : mac) {
                text.append(text.length() == 0 ? "" : ":").append(String.format("%02x", b));
            }
            return text.toString();
        } catch (SocketException e) {
            return "";
        }
    }
}
