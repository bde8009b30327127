/*
 * Builds a Wake-on-LAN magic packet from the pairing settings and sends it as one UDP datagram to
 * the limited broadcast address on port 40000. The constructor resolves the destination and builds
 * the packet once, storing both in fields. Each call to send reuses those fields on a new
 * background thread, so settings changed after construction are not picked up. If either field is
 * null, send logs and returns without sending anything.
 */
package com.welvavik.mobile.livetv.activities.settings;

import android.content.Context;
import android.net.DhcpInfo;
import android.net.wifi.WifiManager;

import com.welvavik.hlib.log.Log;
import com.welvavik.meta.woon.HuWoon;
import com.welvavik.mobile.livetv.settings.HuLiveTvSettings;
import com.caltelix.data.woon.WoonServer;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.UnknownHostException;

public class HuWOL {

    Context mContext;
    /**
     * The 102-byte packet from getMagicPacket, or null when no pairing ID is stored.
     */
    byte[] mData;
    InetAddress mServerAddr;
    /**
     * UDP destination port, read by the worker thread at send time.
     */
    int port = 40000;

    public HuWOL(Context context) {
        mContext = context;
        mServerAddr = getLocalBroadcastAddress();

        mData = getMagicPacket();
    }

    public void send()
    {
        // Socket I/O runs off the calling thread because Android forbids network access on the
        // main thread. The call returns at once, and failures are only printed, never reported to
        // the caller.
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {

                DatagramSocket socket = null;
                try {
                    InetAddress serverAddr = mServerAddr;
                    if(serverAddr == null) {
                        Log.e(null, "serverAddr == null");
                        return;
                    }

                    byte [] buf = mData;
                    if(buf == null) {
                        Log.e(null, "buf == null)");
                        return;
                    }

                    socket = new DatagramSocket();
                    DatagramPacket packet = new DatagramPacket(buf, buf.length, serverAddr, port);
                    Log.d(null, "ip:"+serverAddr + " port:"+port + " magicpacket:"+buf);
                    socket.send(packet);
                    // Closed here on success. The catch block closes it if an exception follows
                    // its creation.
                    socket.close();
                } catch (Exception e) {
                    e.printStackTrace();
                    if(socket != null) {
                        socket.close();
                    }
                }
            }
        });
        thread.start();
    }

    @SuppressWarnings("unused")
    InetAddress getHMSPublicIP()
    {
        WoonServer sr = HuWoon.getInstance().getHuWoonActionMgr().getHuWoonData().woonServer;
        InetAddress serverAddr = null;
        if(sr == null) {
            Log.e(null, "WoonServer == null");
            return null;
        }

        try {
            serverAddr = InetAddress.getByName(sr.host);
            byte[] ip = serverAddr.getAddress();

            // directed broadcast address of the server's subnet
            ip[3] = (byte) 0xff;
            serverAddr = InetAddress.getByAddress(ip);

            Log.d(null, "ServerAddr"+serverAddr);

        } catch (UnknownHostException e) {
            e.printStackTrace();
        }

        return serverAddr;
    }

    @SuppressWarnings("unused")
    InetAddress getBroadcastAddress() {
        try {

            WifiManager wifiManager = (WifiManager)mContext.getSystemService(Context.WIFI_SERVICE);
            wifiManager.getConnectionInfo();
            DhcpInfo dhcpInfo = wifiManager.getDhcpInfo();
            if(dhcpInfo != null) {
                int broadcast = (dhcpInfo.ipAddress & dhcpInfo.netmask) | ~dhcpInfo.netmask;
                byte[] quads = new byte[4];
                for (int k = 0; k < 4; k++)
                    quads[k] = (byte) ((broadcast >> k * 8) & 0xFF);

                Log.d(null, "main ipadd1 = : " + dhcpInfo.ipAddress);
                Log.d(null, "main ipadd2 = : " + dhcpInfo.netmask);
                Log.d(null, "main ipadd3 = : " + InetAddress.getByAddress(quads));

                return InetAddress.getByAddress(quads);
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * The limited broadcast address reaches the local segment without needing the Wi-Fi subnet.
     * The result is null only if the literal cannot be resolved.
     */
    InetAddress getLocalBroadcastAddress() {

        InetAddress serverAddr = null;
        try {
            serverAddr = InetAddress.getByName("255.255.255.255");
        } catch (UnknownHostException e1) {
            e1.printStackTrace();
        }

        return serverAddr;
    }


    byte[] getMagicPacket()
    {
        byte[] magicPacket = null;

        HuLiveTvSettings settings=HuLiveTvSettings.getInstance();

        // A null or empty pairing ID skips packet building entirely, and the method returns null.
        String pairingID = settings.getValue("PAIRING_ID");

        if(pairingID != null && pairingID.length() > 0) {

            String mac = settings.getValue("MAC");

            // fall back to the MAC encoded after the last '_' of the pairing ID
            if(mac == null) {
                // lastIndexOf gives -1 when there is no underscore, so start becomes 0 and the
                // whole pairing ID is used as the MAC.
                int start = pairingID.lastIndexOf("_") + 1;
                mac = pairingID.substring(start, pairingID.length());
            }

            byte [] macBytes = new byte[6];
            for(int i = 0; i < macBytes.length; i++){
                // Reads 12 hex digits with no separators, two per byte; e.g. "0A1B2C3D4E5F" gives
                // 0x0A, 0x1B, 0x2C, 0x3D, 0x4E, 0x5F. Parsing as a short lets "FF" (255) parse
                // before the cast wraps it to -1. A shorter string throws
                // StringIndexOutOfBoundsException and a non-hex pair throws NumberFormatException,
                // both out of the constructor.
                macBytes[i] = (byte)Short.parseShort(mac.substring(i*2, i*2 + 2), 16);
            }

            // 6 sync bytes of 0xff plus 16 copies of the 6-byte MAC, 102 bytes in total.
            magicPacket = new byte[6 * 16 + 6];

            for(int i = 0; i < 6; i++) {
                magicPacket[i] = (byte) 0xff;
            }

            // Copy i starts at offset i*6, so the copies fill offsets 6 to 101, right after the
            // sync bytes.
            for(int i = 1; i <= 16; i++) {
                for(int j = 0; j < 6; j++){
                    magicPacket[i*6 + j] = macBytes[j];
                }
            }
        }
        else
        {
            Log.e(null, "pairingID:"+pairingID);
        }

        return magicPacket;
    }
}
