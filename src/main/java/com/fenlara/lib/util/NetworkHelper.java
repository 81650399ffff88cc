package com.fenlara.lib.util;

import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Collections;

/**
 * Whether the machine has a network connection, without a Context: true while any interface other
 * than loopback is up.
 */
public class NetworkHelper {

    public static boolean isOnline() {
        try {
            for (NetworkInterface networkInterface : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                if (networkInterface.isUp() && !networkInterface.isLoopback()) {
                    return true;
                }
            }
        } catch (SocketException e) {
            // No interface can be read: offline
        }
        return false;
    }
}
