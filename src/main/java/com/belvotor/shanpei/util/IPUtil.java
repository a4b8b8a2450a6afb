/*
 * Returns the device's first non-loopback IPv4 address by walking each network interface and its
 * addresses in the order the system lists them.
 */
package com.belvotor.shanpei.util;

import android.content.Context;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Collections;

/**
 * 本机 IP 地址
 */
public class IPUtil {

    /** 第一个非回环的 IPv4 地址，没有时返回 127.0.0.1 */
    public static String getIPAddress(Context context) {
        try {
            for (NetworkInterface nif : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                for (InetAddress address : Collections.list(nif.getInetAddresses())) {
                    // Only two filters apply, loopback and the IPv4 type; interface state is not
                    // checked, and IPv6 addresses are skipped.
                    if (!address.isLoopbackAddress() && address instanceof Inet4Address) {
                        return address.getHostAddress();
                    }
                }
            }
        } catch (SocketException e) {
            LogUtil.e(e);
        }
        return "127.0.0.1";
    }
}
