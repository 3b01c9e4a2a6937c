/*
 * Sends raw print bytes over TCP or to a USB printer. Network printing connects with a 3000 ms
 * timeout, writes all the bytes and throws a BizException on failure. USB printing finds the first
 * permitted printer-class interface that has a bulk OUT endpoint, writes to it through bulkWrite,
 * and reports the result as a broadcast instead of throwing.
 */
package com.elnolin.embed.util;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.hardware.usb.UsbConstants;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbDeviceConnection;
import android.hardware.usb.UsbEndpoint;
import android.hardware.usb.UsbInterface;
import android.hardware.usb.UsbManager;

import com.elnolin.embed.exception.BizException;
import com.elnolin.embed.remote.R;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;

/**
 * 打印: 网络打印机(字节流经TCP发送到 ip:port), USB打印机(结果以广播返回).
 */
public class PrintUtils {

    /** 连接打印机超时(毫秒) */
    private static final int CONNECT_TIMEOUT = 3000;

    /** USB 单次传输超时(毫秒) */
    private static final int USB_TIMEOUT = 5000;

    /**
     * 网络打印
     */
    public static void print(String ip, int port, byte[] content, Application application) {
        Socket socket = new Socket();
        try {
            socket.connect(new InetSocketAddress(ip, port), CONNECT_TIMEOUT);
            OutputStream out = socket.getOutputStream();
            out.write(content);
            out.flush();
        } catch (IOException e) {
            throw new BizException(application.getString(R.string.mobilecore_printwrong), e);
        } finally {
            try {
                // Closing runs whether or not connect succeeded, and a close failure is dropped so
                // it cannot replace the original exception or undo a completed print.
                socket.close();
            } catch (IOException e) {
                // ignore
            }
        }
    }

    /**
     * USB打印. 打印结果以广播 action 发出, 附带 success, msg, data.type, data.totalpay.id.
     * 
     * @param type 打印类型(1 结账单, 2 财务联, 3 点菜单)
     * @param totalPayId 账单ID, 可为null
     * @param action 广播
     */
    public static void printUsb(Context context, byte[] content, int type, String totalPayId, String action) {
        boolean success = writeUsbPrinter(context, content);
        Intent intent = new Intent(action);
        // setPackage limits delivery to receivers in this app.
        intent.setPackage(context.getPackageName());
        intent.putExtra("success", success);
        if (!success) {
            // msg is added only on failure, while data.type and data.totalpay.id are always sent,
            // the latter possibly null.
            intent.putExtra("msg", context.getString(R.string.mobilecore_printwrong));
        }
        intent.putExtra("data.type", type);
        intent.putExtra("data.totalpay.id", totalPayId);
        context.sendBroadcast(intent);
    }

    /**
     * 写入第一台已授权的USB打印机, 没有打印机或写入失败时返回false.
     */
    private static boolean writeUsbPrinter(Context context, byte[] content) {
        UsbManager usbManager = (UsbManager) context.getSystemService(Context.USB_SERVICE);
        for (UsbDevice device : usbManager.getDeviceList().values()) {
            for (int i = 0; i < device.getInterfaceCount(); i++) {
                UsbInterface usbInterface = device.getInterface(i);
                // Interfaces that are not of the printer class, or that belong to a device without
                // permission, are skipped, and no permission is requested here.
                if (usbInterface.getInterfaceClass() != UsbConstants.USB_CLASS_PRINTER
                        || !usbManager.hasPermission(device)) {
                    continue;
                }
                for (int j = 0; j < usbInterface.getEndpointCount(); j++) {
                    UsbEndpoint endpoint = usbInterface.getEndpoint(j);
                    if (endpoint.getType() == UsbConstants.USB_ENDPOINT_XFER_BULK
                            && endpoint.getDirection() == UsbConstants.USB_DIR_OUT) {
                        // The first matching endpoint decides the result: if that write fails,
                        // other devices are not tried.
                        return bulkWrite(usbManager, device, usbInterface, endpoint, content);
                    }
                }
            }
        }
        return false;
    }

    private static boolean bulkWrite(UsbManager usbManager, UsbDevice device, UsbInterface usbInterface,
                                     UsbEndpoint endpoint, byte[] content) {
        UsbDeviceConnection connection = usbManager.openDevice(device);
        if (connection == null) {
            return false;
        }
        // Forcing the claim detaches any kernel driver. On failure the connection is closed here
        // because the finally below is not yet in effect.
        if (!connection.claimInterface(usbInterface, true)) {
            connection.close();
            return false;
        }
        try {
            int offset = 0;
            // Each transfer sends at most one packet, of at least 64 bytes: with a 64-byte
            // endpoint, 150 bytes go out as 64, 64 and 22. The floor keeps a reported size of 0
            // from producing zero-length transfers.
            int packetSize = Math.max(endpoint.getMaxPacketSize(), 64);
            while (offset < content.length) {
                int length = Math.min(packetSize, content.length - offset);
                int sent = connection.bulkTransfer(endpoint, content, offset, length, USB_TIMEOUT);
                // A transfer that sends nothing or returns an error ends the print as failed,
                // while a short write only advances offset.
                if (sent <= 0) {
                    return false;
                }
                offset += sent;
            }
            return true;
        } finally {
            connection.releaseInterface(usbInterface);
            connection.close();
        }
    }
}
