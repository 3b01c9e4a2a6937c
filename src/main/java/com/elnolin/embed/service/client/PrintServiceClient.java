/*
 * Implements the print service by forwarding each request to the cash-register server through the
 * injected IBytesRemoteCall and returning the server's printer bytes unchanged. Each method posts
 * one call, keyed by its own code string, with its arguments wrapped as named Params. The code
 * string and the Param names are what the server receives, so renaming either changes the request.
 * The only state is the remote-call object, so calls may come in any order and from several
 * callers.
 */
package com.elnolin.embed.service.client;

import com.elnolin.eatery.work.bo.Instance;
import com.elnolin.eatery.work.bo.Order;
import com.elnolin.embed.service.IPrintService;

import java.util.List;

/**
 * 打印内容由收银服务器生成, 返回打印机字节.
 * 调用方的参数顺序: (id, 每行字数, 打印机类型, 打印机IP, 端口, 操作人).
 */
public class PrintServiceClient implements IPrintService {
    /**
     * With PrintRemoteCall this returns the raw reply body, or throws a BizException when the
     * server refuses or the transport or encoding fails.
     */
    private IBytesRemoteCall bytesRemoteCall;

    public PrintServiceClient(IBytesRemoteCall bytesRemoteCall) {
        this.bytesRemoteCall = bytesRemoteCall;
    }

    @Override
    public void reload() {
        // 没有缓存的数据
    }

    @Override
    public byte[] printOrder(String orderId, int charWidth, int printerType, String printerIp, int port, String opUserId) {
        // Sends the order id, line width and printer type as plain text, e.g. charWidth 32 becomes
        // charWidth=32; the operator goes under the name operatorId.
        return bytesRemoteCall.callParamsByPost("2301", new Param("orderId", orderId),
                new Param("charWidth", charWidth), new Param("printerType", printerType),
                new Param("operatorId", opUserId));
    }

    @Override
    public byte[] printAccount(String totalPayId, int charWidth, int printerType, String printerIp, int port, String opUserId) {
        // Same fields as printOrder, keyed by the bill id as totalPayId and posted under its own
        // code.
        return bytesRemoteCall.callParamsByPost("2302", new Param("totalPayId", totalPayId),
                new Param("charWidth", charWidth), new Param("printerType", printerType),
                new Param("operatorId", opUserId));
    }

    @Override
    public void printAccountSuccess(String totalPayId, String opUserId, boolean chiefInside) {
        // Only reports that the bill was printed: the returned bytes are discarded, but a refusal
        // still reaches the caller as an exception from the remote call. chiefInside goes as true
        // or false text.
        bytesRemoteCall.callParamsByPost("2303", new Param("totalPayId", totalPayId), new Param("operatorId", opUserId),
                new Param("chiefInside", chiefInside));
    }

    @Override
    public byte[] printFinance(String totalPayId, int charWidth, int printerType, String printerIp, int port, String opUserId) {
        // Same fields and shape as printAccount; only the code string differs.
        return bytesRemoteCall.callParamsByPost("2304", new Param("totalPayId", totalPayId),
                new Param("charWidth", charWidth), new Param("printerType", printerType),
                new Param("operatorId", opUserId));
    }

    @Override
    public void printFinanceSuccess(String totalPayId, String opUserId) {
        // Reports finance printing done; the reply is dropped like in printAccountSuccess.
        bytesRemoteCall.callParamsByPost("2305", new Param("totalPayId", totalPayId), new Param("operatorId", opUserId));
    }

    @Override
    public byte[] printKindMenuStat(String orderId, short kindType, Short orderType, int count, int printId, String opUserId,
                                    int width, String shopId) {
        // orderType is a boxed Short, so a null value is left out of the form rather than sent
        // empty; kindType and the ints go as decimal text, e.g. count 2 becomes count=2.
        return bytesRemoteCall.callParamsByPost("2306", new Param("orderId", orderId),
                new Param("kindType", kindType), new Param("orderType", orderType),
                new Param("count", count), new Param("printId", printId),
                new Param("operatorId", opUserId), new Param("width", width), new Param("shopId", shopId));
    }

    @Override
    public byte[] printOrder(List<Instance> instances, Order order, int printId, String opUserId) {
        // Collects only the instance ids, in list order; an empty list gives an empty array, and a
        // null list throws NullPointerException here before any request is made.
        String[] instanceIds = new String[instances.size()];
        for (int i = 0; i < instanceIds.length; i++) {
            instanceIds[i] = instances.get(i).getId();
        }
        // order and the id array are neither strings nor numbers, so toForm sends each as JSON
        // text, e.g. ids a and b become ["a","b"], URL-encoded; this method names the printer
        // field printId.
        return bytesRemoteCall.callParamsByPost("2307", new Param("order", order), new Param("instanceIds", instanceIds),
                new Param("printId", printId), new Param("operatorId", opUserId));
    }

    @Override
    public byte[] printInstanceGetBill(String instanceId, int copy, int printerId, String opUserId, int paperWithId, String shopId) {
        // paperWithId is sent under the name width, the same name printKindMenuStat and
        // printInvoice use.
        return bytesRemoteCall.callParamsByPost("2308", new Param("instanceId", instanceId),
                new Param("copy", copy), new Param("printerId", printerId),
                new Param("operatorId", opUserId), new Param("width", paperWithId), new Param("shopId", shopId));
    }

    @Override
    public byte[] printInstanceGetBills(String[] instanceIds, int copy, int printerId, String opUserId, int paperWithId, String shopId) {
        // The id array goes as one JSON array field, not as repeated parameters.
        return bytesRemoteCall.callParamsByPost("2309", new Param("instanceIds", instanceIds),
                new Param("copy", copy), new Param("printerId", printerId),
                new Param("operatorId", opUserId), new Param("width", paperWithId), new Param("shopId", shopId));
    }

    @Override
    public byte[] printInstanceGetBillsWithOneInstanceOnePaper(String[] instanceIds, int copy, int printerId, String opUserId,
                                                              int paperWithId, String shopId) {
        // Posts exactly the fields of printInstanceGetBills; only the code string differs, so any
        // difference in the bytes comes from the server.
        return bytesRemoteCall.callParamsByPost("2310", new Param("instanceIds", instanceIds),
                new Param("copy", copy), new Param("printerId", printerId),
                new Param("operatorId", opUserId), new Param("width", paperWithId), new Param("shopId", shopId));
    }

    @Override
    public byte[] printInvoice(String orderId, int copy, int printId, String opUserId, int width, String shopId) {
        // Same shape as the bill methods, keyed by order id and using printId for the printer.
        return bytesRemoteCall.callParamsByPost("2311", new Param("orderId", orderId),
                new Param("copy", copy), new Param("printId", printId),
                new Param("operatorId", opUserId), new Param("width", width), new Param("shopId", shopId));
    }

    @Override
    public byte[] printBillStat(String dateUp, String dateDown, int dateType, Short businessType, String brandId, String shopId,
                                String keyword, int androidTerminal, int printerId, String opUserId, int copies, String entityId) {
        // Twelve fields, each sent by name; null strings such as keyword or brandId and a null
        // businessType are left out of the form instead of being sent empty.
        return bytesRemoteCall.callParamsByPost("2312", new Param("dateUp", dateUp), new Param("dateDown", dateDown),
                new Param("dateType", dateType), new Param("businessType", businessType),
                new Param("brandId", brandId), new Param("shopId", shopId), new Param("keyword", keyword),
                new Param("androidTerminal", androidTerminal), new Param("printerId", printerId),
                new Param("operatorId", opUserId), new Param("copies", copies), new Param("entityId", entityId));
    }

    @Override
    public byte[] printBillDetail(String dateUp, String dateDown, int dateType, Short businessType, String brandId, String shopId,
                                  String keyword, int androidTerminal, int printerId, String opUserId, int copies, String entityId) {
        // Posts exactly the same fields as printBillStat under its own code.
        return bytesRemoteCall.callParamsByPost("2313", new Param("dateUp", dateUp), new Param("dateDown", dateDown),
                new Param("dateType", dateType), new Param("businessType", businessType),
                new Param("brandId", brandId), new Param("shopId", shopId), new Param("keyword", keyword),
                new Param("androidTerminal", androidTerminal), new Param("printerId", printerId),
                new Param("operatorId", opUserId), new Param("copies", copies), new Param("entityId", entityId));
    }

    @Override
    public byte[] printShiftDetail(String dateUp, String dateDown, int androidTerminal, int printerId, String opUserId, int copies,
                                   String shopId) {
        // The date bounds are sent as the caller's text; no date parsing happens on this side.
        return bytesRemoteCall.callParamsByPost("2314", new Param("dateUp", dateUp), new Param("dateDown", dateDown),
                new Param("androidTerminal", androidTerminal), new Param("printerId", printerId),
                new Param("operatorId", opUserId), new Param("copies", copies), new Param("shopId", shopId));
    }

    @Override
    public byte[] printShiftStat(String dateUp, String dateDown, int androidTerminal, int printerId, String opUserId, int copies,
                                 String shopId) {
        // Same fields as printShiftDetail; only the code string differs.
        return bytesRemoteCall.callParamsByPost("2315", new Param("dateUp", dateUp), new Param("dateDown", dateDown),
                new Param("androidTerminal", androidTerminal), new Param("printerId", printerId),
                new Param("operatorId", opUserId), new Param("copies", copies), new Param("shopId", shopId));
    }

    @Override
    public byte[] printTest(int width, int androidTerminal, String shopId, int printId) {
        // Sends only layout and target fields, with no order or bill id.
        return bytesRemoteCall.callParamsByPost("2316", new Param("width", width),
                new Param("androidTerminal", androidTerminal), new Param("shopId", shopId),
                new Param("printId", printId));
    }
}
