/*
 * Builds printer-ready byte arrays in memory: text lines encoded in GBK, mixed with fixed control
 * sequences for reset, title style and feed-and-cut. printTest builds a short sample ticket. Both
 * order methods use orderText, which prints titles, a seat and order header looked up through
 * ICacheService, one line per instance with the quantity right-aligned to charWidth, an optional
 * detail line, and a count of top-level items. The caller receives the bytes and sends them on.
 */
package com.elnolin.embed.service.share.impl;

import com.elnolin.eatery.Platform;
import com.elnolin.eatery.orderdesk.OrderPoApplication;
import com.elnolin.eatery.security.bo.User;
import com.elnolin.eatery.work.bo.Instance;
import com.elnolin.eatery.work.bo.Order;
import com.elnolin.eatery.work.bo.Seat;
import com.elnolin.embed.service.IBaseService;
import com.elnolin.embed.service.ICacheService;
import com.elnolin.embed.service.ILocalPrintService;
import com.elnolin.embed.util.DateUtils;

import java.io.ByteArrayOutputStream;
import java.nio.charset.Charset;
import java.util.Date;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

/**
 * 本地生成打印内容: GBK 文本加 ESC/POS 指令, 由 PrintUtils 发送到打印机.
 */
public class LocalPrintServiceImpl implements ILocalPrintService {
    /**
     * Every line is encoded with this charset; characters GBK cannot represent are replaced by
     * String.getBytes.
     */
    private static final Charset GBK = Charset.forName("GBK");
    // 初始化打印机
    private static final byte[] INIT = {0x1B, 0x40};
    // 居中, 倍宽倍高
    private static final byte[] TITLE_ON = {0x1B, 0x61, 0x01, 0x1D, 0x21, 0x11};
    private static final byte[] TITLE_OFF = {0x1D, 0x21, 0x00, 0x1B, 0x61, 0x00};
    // 走纸并切纸
    private static final byte[] CUT = {0x0A, 0x0A, 0x0A, 0x0A, 0x1D, 0x56, 0x01};

    private Platform platform;
    private ICacheService cacheService;

    public LocalPrintServiceImpl(OrderPoApplication application, Platform platform, ICacheService cacheService,
                                 IBaseService baseService) {
        this.platform = platform;
        this.cacheService = cacheService;
    }

    @Override
    public byte[] printTest(int charWidth, int printerType, String bluetoothAddr, int seachFlag) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        write(out, INIT);
        title(out, "打印测试");
        // A separator of exactly charWidth dashes, one full line.
        line(out, StringUtils.repeat("-", charWidth));
        line(out, "每行字数: " + charWidth);
        line(out, DateUtils.format(new Date(), "yyyy-MM-dd HH:mm"));
        write(out, CUT);
        return out.toByteArray();
    }

    /**
     * 调用方的参数: (菜品, 订单, 每行字数, 操作人)
     */
    @Override
    public byte[] printOrder(List<Instance> instances, Order order, int charWidth, String opUserId) {
        return orderText(order, instances, charWidth, opUserId, null);
    }

    @Override
    public byte[] printOrderByLabel(Order order, List<Instance> instances, String printerId, String remark) {
        // Takes the line width from the platform's system printer and the operator from the
        // platform, and prints remark at the bottom.
        return orderText(order, instances, platform.getSystemPrinter().getCharWidth(), platform.getOpUserId(), remark);
    }

    private byte[] orderText(Order order, List<Instance> instances, int charWidth, String opUserId, String remark) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        write(out, INIT);
        // The shop name title is printed only when the name is not blank.
        if (StringUtils.isNotBlank(platform.getShopName())) {
            title(out, platform.getShopName());
        }
        title(out, "点菜单");
        Seat seat = cacheService.getSeatById(order.getSeatId());
        // An unknown seat id prints an empty table name rather than failing.
        line(out, "桌号: " + (seat == null ? "" : seat.getName()) + "  单号: " + order.getCode());
        // getOpenTime is passed to new Date, so it is read as epoch milliseconds.
        line(out, "人数: " + order.getPeopleCount() + "  " + DateUtils.format(new Date(order.getOpenTime()), "yyyy-MM-dd HH:mm"));
        // The operator line is omitted when the user id is null or not in the cache.
        User user = cacheService.getUserById(opUserId);
        if (user != null) {
            line(out, "点菜员: " + user.getName());
        }
        line(out, StringUtils.repeat("-", charWidth));
        int count = 0;
        for (Instance instance : instances) {
            // For example, num 2.0 and unit "份" give "2份"; a two-account item appends its
            // accounting quantity, as in "2份/1.5斤".
            String num = num(instance.getNum()) + StringUtils.defaultString(instance.getUnit());
            if (instance.isTwoAccount()) {
                num += "/" + num(instance.getAccountNum()) + StringUtils.defaultString(instance.getAccountUnit());
            }
            // 套餐的子菜缩进, 不计项数
            String indent = StringUtils.isBlank(instance.getParentId()) ? "" : "  ";
            count += indent.isEmpty() ? 1 : 0;
            // Right-aligns the quantity. With charWidth 32, "2份" has width 3, so the name is
            // padded to width 29. A longer name still gets one space, and the line runs past
            // charWidth.
            line(out, pad(indent + instance.getName(), charWidth - width(num)) + num);
            // Spec, make, taste and memo are joined by single spaces, skipping blank ones, and
            // printed two spaces deeper than the item.
            StringBuilder extra = new StringBuilder();
            append(extra, instance.getSpecDetailName());
            append(extra, instance.getMakeName());
            append(extra, instance.getTaste());
            append(extra, instance.getMemo());
            if (extra.length() > 0) {
                line(out, indent + "  " + extra);
            }
        }
        line(out, StringUtils.repeat("-", charWidth));
        line(out, "共 " + count + " 项");
        if (StringUtils.isNotBlank(remark)) {
            line(out, remark);
        }
        write(out, CUT);
        return out.toByteArray();
    }

    private static void append(StringBuilder sb, String text) {
        if (StringUtils.isNotBlank(text)) {
            sb.append(sb.length() > 0 ? " " : "").append(text);
        }
    }

    private static String num(Double num) {
        if (num == null) {
            return "0";
        }
        // Whole numbers drop the decimal part: 2.0 prints "2", while 1.5 prints "1.5"; a null
        // quantity prints "0".
        return num == Math.rint(num) ? String.valueOf(num.longValue()) : String.valueOf(num);
    }

    /**
     * 打印宽度, 汉字占两个字符
     */
    private static int width(String text) {
        int w = 0;
        for (int i = 0; i < text.length(); i++) {
            // Any character above 0x7F counts as two columns, not only Chinese characters.
            w += text.charAt(i) > 0x7F ? 2 : 1;
        }
        return w;
    }

    /**
     * 补空格到指定宽度, 至少留一个空格
     */
    private static String pad(String text, int w) {
        String s = StringUtils.defaultString(text);
        // For example, w 10 and "可乐" (width 4) give 6 spaces; text already at or past w still gets
        // one space.
        int spaces = Math.max(1, w - width(s));
        return s + StringUtils.repeat(" ", spaces);
    }

    private static void title(ByteArrayOutputStream out, String text) {
        write(out, TITLE_ON);
        line(out, text);
        write(out, TITLE_OFF);
    }

    private static void line(ByteArrayOutputStream out, String text) {
        // Each call ends the line with a newline before encoding.
        write(out, (text + "\n").getBytes(GBK));
    }

    private static void write(ByteArrayOutputStream out, byte[] bytes) {
        out.write(bytes, 0, bytes.length);
    }
}
