/*
 * Sends HTTP POST requests to remote card and member servers for card lookup, card payment and its
 * cancellation, and customer queries, and turns each JSON reply into domain objects or a
 * BizException. Most card-client calls first resolve a server root through getServerRoot. That
 * method asks an assignment service once, and callers cache the answer in the serverRoot field
 * shared by all methods; the cash-desk and member calls use fixed hosts instead. Every call posts
 * a parameter map with MobileUtils.post, reads the reply with the injected ObjectMapper and treats
 * code 1 as success. Failed replies go to processErrMsg, which turns known server codes into
 * localized messages from the Application's string resources.
 */
package com.elnolin.embed.service.impl;

import android.app.Application;
import android.graphics.Bitmap;
import android.util.Log;

import com.fasterxml.jackson.core.JsonParseException;
import com.fasterxml.jackson.databind.JsonMappingException;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.elnolin.card.bo.Card;
import com.elnolin.card.bo.CardClientManagerFindCardResult;
import com.elnolin.card.bo.CardClientManagerGetCardResult;
import com.elnolin.card.bo.CardClientManagerResult;
import com.elnolin.card.bo.Customer;
import com.elnolin.card.bo.CustomerRegister;
import com.elnolin.card.bo.KindCard;
import com.elnolin.card.bo.RemoteResult;
import com.elnolin.card.vo.CardResult;
import com.elnolin.card.vo.CustomerPage;
import com.elnolin.card.vo.CustomerRegisterVo;
import com.elnolin.eatery.Platform;
import com.elnolin.eatery.vo.CardDetail;
import com.elnolin.eatery.vo.CardPublishVo;
import com.elnolin.eatery.vo.CardQueryVO;
import com.elnolin.eatery.vo.CardSaveResult;
import com.elnolin.embed.QueryBuilder;
import com.elnolin.embed.exception.BizException;
import com.elnolin.embed.orderpo.AssignResult;
import com.elnolin.embed.service.IBaseService;
import com.elnolin.embed.service.ICardService;
import com.elnolin.embed.service.client.json.RemoteExceptionHandler;
import com.elnolin.embed.service.orderpo.R;
import com.elnolin.embed.util.KeyUtils;
import com.elnolin.embed.util.MobileUtils;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;

/**
 * One instance holds a single cached server root, so after the first successful resolution every
 * card-client call on it goes to that server, whatever entityId is passed later.
 */
public class CardServiceImpl implements ICardService {

    /**
     * Shared Jackson mapper used for every reply, and a second time for the replies whose data
     * field is itself a JSON string.
     */
    private ObjectMapper objectMapper;
    /**
     * Supplies the current entityId to calls that take none as a parameter, and is the target
     * passed to saveProtocol when a found card is stored locally.
     */
    private Platform platform;
    /**
     * Used only by getCustomers, for a local query with no network request.
     */
    private IBaseService baseService;
    /**
     * Cached card-server root; null or blank means not yet resolved. Each card-client method
     * writes getServerRoot's result back here before formatting its URL, so the first successful
     * resolution sticks.
     */
    private String serverRoot;
    /**
     * Source of every localized error message, and passed on to MobileUtils and KeyUtils.
     */
    private Application application;
    /**
     * Passed only to the post overload used for the server-assignment request; every other request
     * uses the overload without this argument.
     */
    private static final int ASSIGN_TIME = 5000;
    /**
     * Formatted with the server root and then the method name, e.g. root R and method pay give
     * R/CardClientManagerServlet?method=pay.
     */
    private static String CARD_CLIENT_URL = "%s/CardClientManagerServlet?method=%s";
    /**
     * Used with the fixed cluster host by the cash-desk methods, never with the assigned server
     * root.
     */
    private static String CARD_URL = "%s/card?method=%s";
    /**
     * Used with the assigned root by getCustomer and with the fixed member host by getCardCustomer
     * and getCustomerRegister.
     */
    private static String CUSTORMER_URL = "%s/Customer?method=%s";
    /**
     * Differs from CARD_URL only in the capital C of the path; only getHeadShotURL uses it.
     */
    private static String HEADSHOT_URL = "%s/Card?method=%s";

    /**
     * 按商户号分配服务器地址的URL，eId：商户号，key：由商户号生成的公钥
     */
    private static final String ASSIGN_CARD_SERVICE_BY_ENTITYID_URL = "%s/AssignPadServer?eId=%s&key=%s&type=2";

    /**
     * serverRoot is left null here, so the first card-client call triggers the assignment request.
     */
    public CardServiceImpl(Application application, Platform platform, IBaseService baseService, ObjectMapper objectMapper) {
        super();
        this.platform = platform;
        this.baseService = baseService;
        this.objectMapper = objectMapper;

        this.application = application;
    }

    @Override
    public CardDetail getCard(String cardEntityId, String validatePassword, String cardId) {
        //查询卡信息，卡ID不能为空
        if (cardId == null) {
            // Only null is rejected; an empty cardId still goes to the server.
            throw new BizException(application.getString(R.string.orderpo_carid_blank));
        }
        CardDetail detail = null;
        //获取服务器地址
        this.serverRoot = getServerRoot(platform.getEntityId());

        String url = String.format(CARD_CLIENT_URL, this.serverRoot, "getCard");

        Map<String, Object> paramsMap = new HashMap<String, Object>();
        paramsMap.put("cardId", cardId);
        paramsMap.put("cardEntityId", cardEntityId);
        paramsMap.put("validatePassword", validatePassword);

        String source = MobileUtils.post(url, paramsMap, application);
        CardClientManagerGetCardResult result;
        try {
            // JsonParseException and JsonMappingException both extend IOException, so they must be
            // caught before it; each case is rethrown as a BizException with its own message and
            // the original as cause. The same pattern repeats in every method below.
            result = objectMapper.readValue(source,
                    CardClientManagerGetCardResult.class);
        } catch (JsonParseException e) {
            throw new BizException(application.getString(R.string.orderpo_parsejson_wrong), e);
        } catch (JsonMappingException e) {
            throw new BizException(application.getString(R.string.orderpo_parsejsonyinshe_wrong), e);
        } catch (IOException e) {
            throw new BizException(application.getString(R.string.orderpo_readdata_wrong), e);
        }
        // Code 1 means success in every reply this class reads; any other code is a failure.
        if (result.getCode() == 1) {
            detail = result.getData();

        } else {
            // processErrMsg throws for any non-null message; when the message is null it returns,
            // and this method returns null.
            processErrMsg(result.getMessage());
        }
        return detail;
    }

    @Override
    public List<CardDetail> findCard(String cardEntityId, String validatePassword, String innerCardCode, String keyword) {
        //查询卡信息，卡号不能为空
        if (innerCardCode == null) {
            // Only a null card number is rejected before the network call; an empty string is sent
            // as is.
            throw new BizException(application.getString(R.string.orderpo_cardNO_blank));
        }
        List<CardDetail> result = null;
        String entityId = platform.getEntityId();
        //获取服务器地址
        this.serverRoot = getServerRoot(entityId);

        String url = String.format(CARD_CLIENT_URL, this.serverRoot, "findCard");

        Map<String, Object> paramsMap = new HashMap<String, Object>();
        paramsMap.put("cardEntityId", cardEntityId);
        paramsMap.put("validatePassword", validatePassword);
        paramsMap.put("innerCardCode", innerCardCode);
        paramsMap.put("keyword", keyword);
        paramsMap.put("entityId", entityId);


        String source = MobileUtils.post(url, paramsMap, application);
        CardClientManagerFindCardResult findCardResult; //信息结果
        try {
            findCardResult = objectMapper.readValue(source, CardClientManagerFindCardResult.class);
        } catch (JsonParseException e) {
            throw new BizException(application.getString(R.string.orderpo_parsejson_wrong), e);
        } catch (JsonMappingException e) {
            throw new BizException(application.getString(R.string.orderpo_parsejsonyinshe_wrong), e);
        } catch (IOException e) {
            throw new BizException(application.getString(R.string.orderpo_readdata_wrong), e);
        }

        if (findCardResult.getCode() == 1) {
            result = findCardResult.getData();
            // A successful reply with no cards is also turned into the not-exists error, so on
            // code 1 the caller gets a non-empty list or an exception.
            if (result == null || result.isEmpty()) {
                throw new BizException(application.getString(R.string.orderpo_cardnot_exists));
            } else {
                // Only the first entry and its kind card are saved locally via saveProtocol; any
                // further entries are returned but not saved.
                CardDetail cardDetail = result.iterator().next();
                KindCard kinCard = cardDetail.getKindCard();
                Card card = cardDetail.getCard();

                // The kind card may be absent and is skipped then; the card itself is saved in
                // every case.
                if (kinCard != null) {
                    kinCard.saveProtocol(platform);
                }
                card.saveProtocol(platform);
            }
        } else {
            // Null message means processErrMsg returns and the method returns null.
            processErrMsg(findCardResult.getMessage());
        }
        return result;
    }

    /**
     * Returns the cached root when it is not blank. Otherwise it builds a key from entityId with
     * KeyUtils, asks the assignment service with eId and key, and returns the serverRoot of a
     * reply with code 1. It does not store the result itself; each caller assigns it to
     * this.serverRoot.
     */
    private String getServerRoot(String entityId) {
        String serverRoot;
        try {
            // StringUtils.isBlank treats null, empty and whitespace-only text alike, so any of
            // these leads to a new assignment request.
            if (StringUtils.isBlank(this.serverRoot)) {
                //生成key
                String key = KeyUtils.generatorKey(entityId, application);
                //生成地址URL

                String url = String.format(ASSIGN_CARD_SERVICE_BY_ENTITYID_URL, "http://cluster.example", entityId, key);
                //获取服务器地址
                String source = MobileUtils.post(url, null, ASSIGN_TIME, application);

                AssignResult result;
                try {
                    result = objectMapper.readValue(source, AssignResult.class);
                } catch (JsonParseException e) {
                    throw new BizException(application.getString(R.string.orderpo_parsejson_wrong), e);
                } catch (JsonMappingException e) {
                    throw new BizException(application.getString(R.string.orderpo_parsejsonyinshe_wrong), e);
                } catch (IOException e) {
                    throw new BizException(application.getString(R.string.orderpo_readdata_wrong), e);
                }

                // A non-1 reply throws with the server's text, but the outer catch below rewraps
                // it.
                if (result.getCode() == 1) {
                    serverRoot = result.getServerRoot();
                } else {
                    throw new BizException(result.getMessage());
                }
            } else {
                serverRoot = this.serverRoot;
            }
        } catch (Throwable e) {
            throw new BizException(application.getString(R.string.orderpo_cloudserver_blank), e);
        }
        return serverRoot;
    }

    @Override
    public boolean pay(String cardEntityId, String validatePassword, String entityId, String cardId, String cardPwd, String money, String payId,
                       String operatorId, String operatorName) {
        // Only operatorId is checked up front; the other arguments are sent as given, null
        // included.
        if (operatorId == null) {
            throw new BizException(application.getString(R.string.orderpo_opernot_blank));
        }
        //获取服务器地址
        this.serverRoot = getServerRoot(entityId);

        String url = String.format(CARD_CLIENT_URL, this.serverRoot, "pay");


        boolean result = false;
        Map<String, Object> paramsMap = new HashMap<String, Object>();
        paramsMap.put("cardEntityId", cardEntityId);
        paramsMap.put("validatePassword", validatePassword);
        paramsMap.put("entityId", entityId);
        paramsMap.put("cardId", cardId);
        paramsMap.put("cardPwd", cardPwd);
        // money is sent as the caller's string, unlike ratioDegree, which converts a Double.
        paramsMap.put("money", money);
        paramsMap.put("payId", payId);
        paramsMap.put("operatorId", operatorId);
        paramsMap.put("operatorName", operatorName);
        String source = MobileUtils.post(url, paramsMap, application);
        CardClientManagerResult remoteResult;
        try {
            remoteResult = objectMapper.readValue(source,
                    CardClientManagerResult.class);
        } catch (JsonParseException e) {
            throw new BizException(application.getString(R.string.orderpo_parsejson_wrong), e);
        } catch (JsonMappingException e) {
            throw new BizException(application.getString(R.string.orderpo_parsejsonyinshe_wrong), e);
        } catch (IOException e) {
            throw new BizException(application.getString(R.string.orderpo_readdata_wrong), e);
        }
        // Example: code 1 returns true; code 0 with message MULTI_000255 throws the mapped
        // resource message; code 0 with no message returns false.
        if (remoteResult.getCode() == 1) {
            result = true;
        } else {
            processErrMsg(remoteResult.getMessage());
        }
        return result;
    }

    @Override
    public void cancelPay(String cardEntityId, String validatePassword, String entityId, String cardId, String payId, String operatorId,
                          String operatorName) {
        //获取服务器地址
        this.serverRoot = getServerRoot(entityId);
        // Same flow as pay, but no value is returned: a successful reply returns normally and a
        // failed one throws through processErrMsg.
        String url = String.format(CARD_CLIENT_URL, this.serverRoot, "cancelPay");

        Map<String, Object> paramsMap = new HashMap<String, Object>();
        paramsMap.put("cardEntityId", cardEntityId);
        paramsMap.put("validatePassword", validatePassword);
        paramsMap.put("entityId", entityId);
        paramsMap.put("cardId", cardId);
        paramsMap.put("payId", payId);
        paramsMap.put("operatorId", operatorId);
        paramsMap.put("operatorName", operatorName);
        String source = MobileUtils.post(url, paramsMap, application);
        CardClientManagerResult result;
        try {
            result = objectMapper.readValue(source,
                    CardClientManagerResult.class);
        } catch (JsonParseException e) {
            throw new BizException(application.getString(R.string.orderpo_parsejson_wrong), e);
        } catch (JsonMappingException e) {
            throw new BizException(application.getString(R.string.orderpo_parsejsonyinshe_wrong), e);
        } catch (IOException e) {
            throw new BizException(application.getString(R.string.orderpo_readdata_wrong), e);
        }
        // A failed reply with a null message also returns normally, so the caller cannot tell it
        // from success.
        if (result.getCode() != 1) {
            processErrMsg(result.getMessage());
        }
    }

    @Override
    public void updateCardPassword(String cardId, String oldPassword, String newPassword, String operatorId, String operatorName) {
        throw new UnsupportedOperationException();
    }

    @Override
    public void ratioDegree(String cardEntityId, String validatePassword, String entityId, String cardId, Double money, String totalpayId, String operatorId,
                            String operatorName) {
        //获取服务器地址
        this.serverRoot = getServerRoot(entityId);

        // Same flow as cancelPay, posting to ratioDegree and keyed by totalpayId.
        String url = String.format(CARD_CLIENT_URL, this.serverRoot, "ratioDegree");
        Map<String, Object> paramsMap = new HashMap<String, Object>();
        paramsMap.put("cardEntityId", cardEntityId);
        paramsMap.put("validatePassword", validatePassword);
        paramsMap.put("entityId", entityId);
        paramsMap.put("cardId", cardId);
        // String.valueOf turns the Double into text, e.g. 12.5 becomes 12.5 and a null Double
        // becomes the text null.
        paramsMap.put("money", String.valueOf(money));
        paramsMap.put("totalpayId", totalpayId);
        paramsMap.put("operatorId", operatorId);
        paramsMap.put("operatorName", operatorName);
        String source = MobileUtils.post(url, paramsMap, application);
        CardClientManagerResult result;
        try {
            result = objectMapper.readValue(source,
                    CardClientManagerResult.class);
        } catch (JsonParseException e) {
            throw new BizException(application.getString(R.string.orderpo_parsejson_wrong), e);
        } catch (JsonMappingException e) {
            throw new BizException(application.getString(R.string.orderpo_parsejsonyinshe_wrong), e);
        } catch (IOException e) {
            throw new BizException(application.getString(R.string.orderpo_readdata_wrong), e);
        }
        if (result.getCode() != 1) {
            processErrMsg(result.getMessage());
        }
    }

    @Override
    public void cancelRatioDegree(String cardEntityId, String validatePassword, String entityId, String cardId, String totalpayId, String operatorId,
                                  String operatorName) {
        //获取服务器地址
        this.serverRoot = getServerRoot(entityId);
        // Same flow as ratioDegree without the money parameter; totalpayId identifies the entry to
        // reverse.
        String url = String.format(CARD_CLIENT_URL, this.serverRoot, "cancelRatioDegree");
        Map<String, Object> paramsMap = new HashMap<String, Object>();
        paramsMap.put("cardEntityId", cardEntityId);
        paramsMap.put("validatePassword", validatePassword);
        paramsMap.put("entityId", entityId);
        paramsMap.put("cardId", cardId);
        paramsMap.put("totalpayId", totalpayId);
        paramsMap.put("operatorId", operatorId);
        paramsMap.put("operatorName", operatorName);
        String source = MobileUtils.post(url, paramsMap, application);
        CardClientManagerResult result;
        try {
            result = objectMapper.readValue(source,
                    CardClientManagerResult.class);
        } catch (JsonParseException e) {
            throw new BizException(application.getString(R.string.orderpo_parsejson_wrong), e);
        } catch (JsonMappingException e) {
            throw new BizException(application.getString(R.string.orderpo_parsejsonyinshe_wrong), e);
        } catch (IOException e) {
            throw new BizException(application.getString(R.string.orderpo_readdata_wrong), e);
        }
        if (result.getCode() != 1) {
            processErrMsg(result.getMessage());
        }
    }

    /**
     * For a non-null message it always throws: each listed server code maps to its own localized
     * resource string, and any other text is thrown as the message itself. A null message returns
     * silently, so the caller falls back to its default result, null or false.
     */
    private void processErrMsg(String erroMsg) {
        if (erroMsg != null) {
            if ("MULTI_000257".equals(erroMsg)) {//密码错误
                throw new BizException(application.getString(R.string.orderpo_psw_notright));
            }
            // Example: MULTI_000255 throws the orderpo_restmoney_less resource text rather than
            // the raw code.
            if ("MULTI_000255".equals(erroMsg)) {
                throw new BizException(application.getString(R.string.orderpo_restmoney_less));
            }
            if ("MULTI_000192".equals(erroMsg)) {
                throw new BizException(application.getString(R.string.orderpo_membersysID_blank));
            }
            if ("MULTI_000193".equals(erroMsg)) {
                throw new BizException(application.getString(R.string.orderpo_syscode_wrong));
            }
            if ("MULTI_000196".equals(erroMsg)) {
                throw new BizException(application.getString(R.string.orderpo_notfound_meminfo));
            }
            if ("MULTI_000190".equals(erroMsg)) {
                throw new BizException(application.getString(R.string.orderpo_memhave_del));
            }
            if ("MULTI_000184".equals(erroMsg)) {
                throw new BizException(application.getString(R.string.orderpo_indiffrent_sys));
            }
            if ("MULTI_000186".equals(erroMsg)) {
                throw new BizException(application.getString(R.string.orderpo_opers_notblank));
            }
            if ("MULTI_000189".equals(erroMsg)) {
                throw new BizException(application.getString(R.string.orderpo_in_unnormalstate));
            }
            if ("MULTI_000191".equals(erroMsg)) {
                throw new BizException(application.getString(R.string.orderpo_cardnot_existss));
            }
            if ("MULTI_000194".equals(erroMsg)) {
                throw new BizException(application.getString(R.string.orderpo_rebackmoney_failure));
            }
            if ("MULTI_000195".equals(erroMsg)) {
                throw new BizException(application.getString(R.string.orderpo_info_pswnotright));
            }
            // Fallback for codes not listed above; e.g. a message of busy becomes
            // BizException("busy").
            throw new BizException(erroMsg);
        }
    }

    @Override
    public Bitmap getCheckCodedByCashDesk() {
        String entityId = platform.getEntityId();
        // Uses the fixed cluster host, not the assigned root, and neither reads nor changes the
        // cached serverRoot.
        String url = String.format(CARD_URL, "http://cluster.example", "getCheckCodedByCashDesk");
        Map<String, Object> paramsMap = new HashMap<String, Object>();
        paramsMap.put("entityId", entityId);

        String source = MobileUtils.post(url, paramsMap, application);
        CardResult result;
        try {
            result = objectMapper.readValue(source, CardResult.class);
        } catch (JsonParseException e) {
            throw new BizException(application.getString(R.string.orderpo_parsejson_wrong), e);
        } catch (JsonMappingException e) {
            throw new BizException(application.getString(R.string.orderpo_parsejsonyinshe_wrong), e);
        } catch (IOException e) {
            throw new BizException(application.getString(R.string.orderpo_readdata_wrong), e);
        }
        // On failure the getpic message is thrown with the server's message appended to it.
        if (result.getCode() != 1) {
            throw new BizException(application.getString(R.string.orderpo_getpic_wrong)
                    + result.getMessage());
        } else {
            String imgUrl = result.getData();
            // On success the data field is taken as an image URL and the bitmap is fetched from it
            // by MobileUtils.getBitmap.
            return MobileUtils.getBitmap(imgUrl);
        }

    }

    @Override
    public int getErrorTimesByCashDesk() {
        String entityId = platform.getEntityId();
        // Same fixed-host request as the image call, posting to getErrorTimesByCashDesk instead.
        String url = String.format(CARD_URL, "http://cluster.example", "getErrorTimesByCashDesk");
        Map<String, Object> paramsMap = new HashMap<String, Object>();
        paramsMap.put("entityId", entityId);

        String source = MobileUtils.post(url, paramsMap, application);
        CardResult result;
        try {
            result = objectMapper.readValue(source, CardResult.class);
        } catch (JsonParseException e) {
            throw new BizException(application.getString(R.string.orderpo_parsejson_wrong), e);
        } catch (JsonMappingException e) {
            throw new BizException(application.getString(R.string.orderpo_parsejsonyinshe_wrong), e);
        } catch (IOException e) {
            throw new BizException(application.getString(R.string.orderpo_readdata_wrong), e);
        }
        if (result.getCode() != 1) {
            // A failed reply throws the same getpic message as the image call, here without the
            // server text.
            throw new BizException(application.getString(R.string.orderpo_getpic_wrong));
        } else {
            try {
                // Example: data 3 returns 3; a null or non-numeric data string makes parseInt
                // throw, which becomes the convertnum BizException.
                return Integer.parseInt(result.getData());
            } catch (Exception e) {
                throw new BizException(application.getString(R.string.orderpo_convertnum_wrong));
            }
        }
    }

    @Override
    public KindCard[] getKindCard(boolean isNeedAll) {
        return null;
    }

    @Override
    public CardSaveResult publishCard(CardPublishVo cardPublishData) {
        return null;
    }

    /**
     * shopIds serves as the entityId for both server resolution and the request.
     */
    @Override
    public List<Customer> getCustomer(String shopIds, String number) {
        List<Customer> customers = null;
        String entityId = shopIds;
        // This check runs first, so a null shopIds throws even when number is empty.
        if (entityId == null) {
            throw new BizException(application.getString(R.string.orderpo_shopIds_blanks));
        }
        // A null or empty number returns null before any server resolution or request.
        if (number == null || number.isEmpty()) {
            return customers;
        }
        //获取服务器地址
        this.serverRoot = getServerRoot(entityId);

        String url = String.format(CUSTORMER_URL, this.serverRoot, "getCustomer");

        Map<String, Object> paramsMap = new HashMap<String, Object>();

        paramsMap.put("entityId", entityId);
        paramsMap.put("keyword", number);
        // page 1 with pageSize 1 asks the server for one record on the first page.
        paramsMap.put("type", 1);//查询手机号
        paramsMap.put("page", 1);
        paramsMap.put("pageSize", 1);

        String source = MobileUtils.post(url, paramsMap, application);
        RemoteResult result;
        try {
            result = objectMapper.readValue(source,
                    RemoteResult.class);
        } catch (JsonParseException e) {
            throw new BizException(application.getString(R.string.orderpo_parsejson_wrong), e);
        } catch (JsonMappingException e) {
            throw new BizException(application.getString(R.string.orderpo_parsejsonyinshe_wrong), e);
        } catch (IOException e) {
            throw new BizException(application.getString(R.string.orderpo_readdata_wrong), e);
        }
        if (result.getCode() == 1) {
            try {
                // data is itself a JSON string, so it is parsed a second time into CustomerPage; a
                // page count of 0 leaves the result null rather than an empty list.
                CustomerPage customerPage = objectMapper.readValue(result.getData(), CustomerPage.class);
                if (customerPage != null && customerPage.getPageCount() != 0) {
                    customers = customerPage.getRecords();
                }
            } catch (JsonParseException e) {
                throw new BizException(application.getString(R.string.orderpo_parsejson_wrong), e);
            } catch (JsonMappingException e) {
                throw new BizException(application.getString(R.string.orderpo_parsejsonyinshe_wrong), e);
            } catch (IOException e) {
                throw new BizException(application.getString(R.string.orderpo_readdata_wrong), e);
            }
        } else {
            // A failed reply with a null message returns null, the same result as no match.
            processErrMsg(result.getMessage());
        }
        return customers;
    }

    /**
     * Reads Customer rows through baseService with a fresh QueryBuilder on which this method sets
     * no condition; no network request is made.
     */
    @Override
    public List<Customer> getCustomers() {
        QueryBuilder queryBuilder = QueryBuilder.newInstance();

        return baseService.query(Customer.class, queryBuilder);
    }

    @Override
    public CustomerRegisterVo getCardCustomer(String mobile) {
        CustomerRegisterVo customer = null;
        // A null or empty mobile returns null without a request.
        if (mobile == null || mobile.isEmpty()) {
            return customer;
        }
        // Fixed member host; no server resolution, so the cached serverRoot is neither read nor
        // changed.
        String url = String.format(CUSTORMER_URL, "http://member.example/v4", "getCustomerregister");
        Map<String, Object> paramsMap = new HashMap<String, Object>();

        paramsMap.put("mobile", mobile);

        Log.i("test", "getcustomer url=" + url + "entityId=" + mobile);
        String source = MobileUtils.post(url, paramsMap, application);
        RemoteResult result;
        try {
            result = objectMapper.readValue(source,
                    RemoteResult.class);
        } catch (JsonParseException e) {
            throw new BizException(application.getString(R.string.orderpo_parsejson_wrong), e);
        } catch (JsonMappingException e) {
            throw new BizException(application.getString(R.string.orderpo_parsejsonyinshe_wrong), e);
        } catch (IOException e) {
            throw new BizException(application.getString(R.string.orderpo_readdata_wrong), e);
        }
        if (result.getCode() == 1) {
            try {
                // On success the nested data string is parsed again into CustomerRegisterVo.
                customer = objectMapper.readValue(result.getData(), CustomerRegisterVo.class);
            } catch (JsonParseException e) {
                throw new BizException(application.getString(R.string.orderpo_parsejson_wrong), e);
            } catch (JsonMappingException e) {
                throw new BizException(application.getString(R.string.orderpo_parsejsonyinshe_wrong), e);
            } catch (IOException e) {
                throw new BizException(application.getString(R.string.orderpo_readdata_wrong), e);
            }
        } else {
            processErrMsg(result.getMessage());
        }
        return customer;
    }

    /**
     * Same request shape and result rules as pay, but posts to payWithoutPwd, sends no cardPwd and
     * has no operatorId check.
     */
    @Override
    public boolean cardPayWithoutPwd(String cardEntityId, String validatePassword, String entityId, String cardId, String money, String payId,
                                     String operatorId, String operatorName) {
        boolean result = false;
        //获取服务器地址
        this.serverRoot = getServerRoot(entityId);

        String url = String.format(CARD_CLIENT_URL, this.serverRoot, "payWithoutPwd");
        Map<String, Object> paramsMap = new HashMap<String, Object>();
        // The method name is also sent as a form field, in addition to the query string built into
        // the URL.
        paramsMap.put("method", "payWithoutPwd");
        paramsMap.put("cardEntityId", cardEntityId);
        paramsMap.put("validatePassword", validatePassword);
        paramsMap.put("entityId", entityId);
        paramsMap.put("cardEntityId", cardEntityId);
        paramsMap.put("cardId", cardId);
        paramsMap.put("money", money);
        paramsMap.put("payId", payId);
        paramsMap.put("operatorId", operatorId);
        paramsMap.put("operatorName", operatorName);

        String source = MobileUtils.post(url, paramsMap, application);
        CardClientManagerResult remoteResult;
        try {
            remoteResult = objectMapper.readValue(source,
                    CardClientManagerResult.class);
        } catch (JsonParseException e) {
            throw new BizException(application.getString(R.string.orderpo_parsejson_wrong), e);
        } catch (JsonMappingException e) {
            throw new BizException(application.getString(R.string.orderpo_parsejsonyinshe_wrong), e);
        } catch (IOException e) {
            throw new BizException(application.getString(R.string.orderpo_readdata_wrong), e);
        }
        // Returns true only for code 1; a failed reply with a null message returns false and any
        // other failure throws.
        if (remoteResult.getCode() == 1) {
            result = true;
        } else {
            processErrMsg(remoteResult.getMessage());
        }
        return result;
    }

    @Override
    public boolean sendMessage(String mobile, String messageText, String customerId) {
        return false;
    }

    @Override
    public CardQueryVO queryCardStatus(String mobile) {
        return null;
    }

    /**
     * Posts checkCode, checkCode2, isValid and the platform entityId to getCardByCashDesk on the
     * fixed cluster host. Only a null checkCode is rejected up front; checkCode2 may be null and
     * is sent as is.
     */
    @Override
    public CardDetail findCardByCheckCode(String checkCode, int isValid, String checkCode2) {
        if (checkCode == null) {
            throw new BizException("\u6821\u9a8c\u7801\u4e0d\u80fd\u4e3a\u7a7a!");
        }
        CardDetail cardDetail = null;
        String url = String.format(CARD_URL, "http://cluster.example", "getCardByCashDesk");
        Map<String, Object> paramsMap = new HashMap<String, Object>();
        paramsMap.put("checkCode", checkCode);
        paramsMap.put("checkCode2", checkCode2);
        paramsMap.put("isValid", isValid);
        paramsMap.put("entityId", platform.getEntityId());

        String source = MobileUtils.post(url, paramsMap, application);
        CardResult result;
        try {
            result = objectMapper.readValue(source,
                    CardResult.class);
        } catch (JsonParseException e) {
            throw new BizException(application.getString(R.string.orderpo_parsejson_wrong), e);
        } catch (JsonMappingException e) {
            throw new BizException(application.getString(R.string.orderpo_parsejsonyinshe_wrong), e);
        } catch (IOException e) {
            throw new BizException(application.getString(R.string.orderpo_readdata_wrong), e);
        }
        if (result.getCode() == 1) {
            try {
                // data is a nested JSON array string parsed into CardDetail[]; only its first
                // element is used.
                CardDetail[] cardDetails = objectMapper.readValue(result.getData(), CardDetail[].class);
                if (cardDetails != null && cardDetails.length > 0) {
                    cardDetail = cardDetails[0];

                    KindCard kinCard = cardDetail.getKindCard();
                    Card card = cardDetail.getCard();

                    // Local saving follows the same rule as findCard: the kind card only when
                    // present, the card in every case.
                    if (kinCard != null) {
                        kinCard.saveProtocol(platform);
                    }
                    card.saveProtocol(platform);
                } else {
                    // A missing or empty array on a successful reply is treated as no card found.
                    throw new BizException(application.getString(R.string.orderpo_cardnot_exists));
                }
            } catch (JsonParseException e) {
                throw new BizException(application.getString(R.string.orderpo_parsejson_wrong), e);
            } catch (JsonMappingException e) {
                throw new BizException(application.getString(R.string.orderpo_parsejsonyinshe_wrong), e);
            } catch (IOException e) {
                throw new BizException(application.getString(R.string.orderpo_readdata_wrong), e);
            }
        } else {
            // A failed reply with a null message returns null.
            processErrMsg(result.getMessage());
        }
        return cardDetail;
    }

    /**
     * 获取会员的头像
     */
    @Override
    public String getHeadShotURL(String cardPhone) {
        // A blank phone throws before any request.
        String headURL = null;
        if (StringUtils.isBlank(cardPhone)) {
            throw new BizException(application.getString(R.string.orderpo_phonenum_blank));
        }

        try {
            // Fixed member host with the HEADSHOT_URL path; the server root is neither resolved
            // nor cached here.
            String URL = String.format(HEADSHOT_URL, "http://member.example/v4", "getCustomerRegisterPic");

            Map<String, Object> paramsMap = new HashMap<String, Object>();
            paramsMap.put("mobile", cardPhone);
            String result = MobileUtils.post(URL, paramsMap, application);
            try {
                RemoteResult remoteResult = objectMapper.readValue(result, RemoteResult.class);
                // The reply code is not checked; whatever the data field holds is returned, null
                // included.
                headURL = remoteResult.getData();
            } catch (Throwable e) {
                // RemoteExceptionHandler converts the parse failure, and the result is thrown into
                // the outer catch.
                throw RemoteExceptionHandler.processException(e, application);
            }
        } catch (Exception e) {
            // Any Exception raised in the block is printed and the method returns null instead of
            // throwing.
            e.printStackTrace();
        }
        return headURL;
    }

    @Override
    public CustomerRegister getCustomerRegister(String customerRegisterId) {
        // Same member endpoint as getCardCustomer, keyed by customerRegisterId instead of mobile,
        // with no null check on the id.
        String url = String.format(CUSTORMER_URL, "http://member.example/v4", "getCustomerregister");
        Map<String, Object> paramsMap = new HashMap<String, Object>();
        paramsMap.put("customerRegisterId", customerRegisterId);
        String source = MobileUtils.post(url, paramsMap, application);
        try {
            RemoteResult result = objectMapper.readValue(source, RemoteResult.class);
            // A failed reply with a non-null message throws inside the try, so it also passes
            // through RemoteExceptionHandler; with a null message the code goes on to parse data.
            if (result.getCode() != 1) {
                processErrMsg(result.getMessage());
            }
            // data is a nested JSON string, parsed a second time into CustomerRegister.
            return objectMapper.readValue(result.getData(), CustomerRegister.class);
        } catch (Throwable e) {
            // Every failure in the block, parse errors and BizExceptions alike, is converted by
            // RemoteExceptionHandler.processException, and its result is thrown.
            throw RemoteExceptionHandler.processException(e, application);
        }
    }
}
