/*
 * Holds one shared, mutable set of runtime state for the app: the server or client role and its
 * addresses, the operating user, printer and cash-drawer options, shop identity, takeout and
 * reservation counters, and the shared helpers (database helper, cache, handler and registries).
 * Most members are plain accessors, but a few setters have side effects. setOpUser copies the
 * user's id, setServerIp and setEmptyServerIp update isServerIpSetted, and setEntityId also writes
 * into the static id generator used by every instance. The operator id can be overridden for each
 * thread through a ThreadLocal, which getRealOpUserId checks first. Global codes are pushed onto a
 * stack by callers and used up by getGlobalCode.
 */
package com.elnolin.eatery;

import android.app.Activity;
import android.database.sqlite.SQLiteDatabase;
import android.os.Handler;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.elnolin.eatery.helper.DBHelper;
import com.elnolin.eatery.helper.UUIDGenerator;
import com.elnolin.embed.cache.CacheHelper;
import com.elnolin.embed.exception.IExceptionHandler;
import com.elnolin.embed.message.change.SimpleObjectChangedRegist;
import com.elnolin.embed.regist.UploadTableClassRegist;

import java.io.File;
import java.io.Serializable;
import java.util.Map;
import java.util.Stack;

public class Platform implements Serializable {
	private static final long serialVersionUID = 1L;
	
	/**
	 * Static, so every Platform instance shares this one generator; setEntityId on any instance
	 * changes the entity id it uses.
	 */
	private static final UUIDGenerator idGenerator = new UUIDGenerator();
	/** 当前IP */
	private String currentIp;
	/**
	 * 是否服务端
	 */
	private boolean isServer;
	/** 服务端IP */
	private String serverIp;
	/** Bean工厂 */
	private BeanFactory beanFactory;
	/** 当前Activity */
	private Activity currentActivity;
	/** 全局异常处理 */
	private IExceptionHandler exceptionHandler;
	/** 服务器IP是否设置 */
	private Boolean isServerIpSetted = false;
	
	private String key;
	/** 系统打印机 */
	private SystemPrinter systemPrinter;
	/** 服务器数据库版本 */
	private String systemDataVersion;
	/** 服务器端表单记录数 */
	private int dataCount;
	/** 是否使用快速收银模式*/
	private Boolean isQuickBilling = false;
	/** 是否使用自动清台模式*/
	private Boolean isAutoClear = true;
	/** 是否使用结账后打印顾客联 */
	private Boolean isAutoPrintCust = false;
	/** 是否使用USB打印机 */
	private boolean isUseUsbPrinter;
	/** 是否使用USB标签打印机 */
	private boolean isUseUsbLabelPrinter;
	/** USB打印机ID */
	private String usbPrinterId;
	/** 打印机类型 */
	private int printerType = 0;
	/** 是否切换至收银端 */
	private Boolean isSwitchToRegister = false;
	/** 是否选择方式付款*/
	private Boolean isSelectKindPay = false;
	/** 是否自动打开钱箱*/
	private Boolean isAutoOpen = false;
	/** 是否打开钱箱*/
	private boolean isOpenCashDraw = true;
	/** 是否开启发票*/
	private boolean isOpenInvoice = false;
	/** 是否自动打印下单 */
	private Boolean isAutoPrintOrder = false;
	/** 是否付清后结束付款 */
	private Boolean isFullPayedEndPay = true;
	
	/** 当前操作用户*/
	private IUser opUser;
	/**
	 * Fallback operator id for getRealOpUserId; setOpUser keeps it equal to a non-null user's id.
	 */
	private String opUserId;
	/** 餐馆模式*/
	private short useMode = Constants.NORMAL_MODE;
	/** 打开程序时是否还原点菜单*/
	private Boolean isRestoreMenuBook = true;
	/** USB/点餐器若使用确认键才可选择菜谱*/
	private Boolean isNeedConfirm = false;
	/** 是否开启全局码输入*/
	private Boolean isUseCode = false;
	/** 当前时价表映射表*/
	private Map<String, Double> menuTimePriceMap;
	/** 数据库文件保存根目录 */
	private File databaseRoot = null;
	/** 文件根目录 */
	private File fileRoot = null;
	/** 餐馆简码*/
	private String entityId;
	/** 同步密码*/
	private String syncPassword;
	/** 同步密码校验关键字*/
	private String syncVerifyKey;
	/** 服务器地址*/
	private String serverRoot;
	/** 是否使用标签机 */
	private boolean isUseLabel;
	/** 标签机打印IP */
	private String labelPrinterIp;
	/** 标签机类型 */
	private String labelType;
	/** 餐馆名*/
	private String shopName;
	/** 餐馆编号*/
	private String shopCode;
	/** 餐馆ID*/
	private String shopId;
	/** 调用线程的操作用户ID*/
	private ThreadLocal<String> callOpUserId = new ThreadLocal<String>();
	/** OBJECT MAPPER*/
	private ObjectMapper objectMapper;
	/** 餐馆类型*/
	private short shopType = 1;
	/** 语言*/
	private String language;
	/** 字符集*/
	private String charset;
	/** 1H内外卖数（UC）*/
	private int in1HUCTakeoutNum;
	/** 1H内外卖数（C）*/
	private int in1HCTakeoutNum;
	/** 超过1H外卖数（UC）*/
	private int over1HUCTakeoutNum;
	/** 超过1H外卖数（C）*/
	private int over1HCTakeoutNum;
	/** 未确认预约单数*/
	private int newWaitCheckReserveNum;
	/** 是否还原座位单*/
	private Boolean isRestoreSeatBook = false;
	/** USB/点餐器若使用强制点餐选择座位*/
	private Boolean isForcedSelectSeat = false;
	/** 是否显示结账完成的订单信息*/
	private Boolean isShowEndPaidOrderInfo = false;

	/**
	 * The no-argument Handler binds to the Looper of the thread that constructs Platform, and
	 * throws if that thread has none. Platform must therefore be created on a thread with a
	 * Looper.
	 */
	private Handler systemHandler = new Handler();
	/**
	 * The handler, both registries and their getters have no setters, so each Platform keeps the
	 * same instances for its whole life.
	 */
	private SimpleObjectChangedRegist simpleObjectChangedRegist = new SimpleObjectChangedRegist();
	private UploadTableClassRegist uploadTableClassRegist = new UploadTableClassRegist();
	private CacheHelper cacheHelper = new CacheHelper();
	/**
	 * Null until setDbHelper is called; getDatabase returns null until then rather than throwing.
	 */
	private DBHelper dbHelper;
	/** 全局码栈*/
	private Stack<String> globalCodeCache = new Stack<String>();
	/** 收银台号*/
	private Short cashdeskNum = 0;

	/**
	 * Starts at 0; the setter stores any int without checking it.
	 */
	public int getPrinterType() {
		return printerType;
	}

	public void setPrinterType(int printerType) {
		this.printerType = printerType;
	}

	/**
	 * No mapper is built here; this returns null until setObjectMapper has been called.
	 */
	public ObjectMapper getObjectMapper() {
		return objectMapper;
	}

	public void setObjectMapper(ObjectMapper objectMapper) {
		this.objectMapper = objectMapper;
	}

	public boolean isUseUsbLabelPrinter() {
		return isUseUsbLabelPrinter;
	}

	public void setUseUsbLabelPrinter(boolean isUseUsbLabelPrinter) {
		this.isUseUsbLabelPrinter = isUseUsbLabelPrinter;
	}

	public boolean isUseUsbPrinter() {
		return isUseUsbPrinter;
	}

	public void setUseUsbPrinter(boolean isUseUsbPrinter) {
		this.isUseUsbPrinter = isUseUsbPrinter;
	}

	public String getUsbPrinterId() {
		return usbPrinterId;
	}

	public void setUsbPrinterId(String usbPrinterId) {
		this.usbPrinterId = usbPrinterId;
	}

	/**
	 * The calling thread's override wins, otherwise the shared opUserId is used. Example: opUserId
	 * is "u1" and this thread set "u2", so this returns "u2"; after clearCallOpUserId it returns
	 * "u1". If neither is set, it returns null.
	 */
	public String getRealOpUserId() {
		String oId = callOpUserId.get();
		if (oId == null) {
			oId = opUserId;
		}
		return oId;
	}

	public Handler getSystemHandler() {
		return systemHandler;
	}

	public UploadTableClassRegist getUploadTableClassRegist() {
		return uploadTableClassRegist;
	}

	public SimpleObjectChangedRegist getSimpleObjectChangedRegist() {
		return simpleObjectChangedRegist;
	}

	public CacheHelper getCacheHelper() {
		return cacheHelper;
	}

	/**
	 * Replaces the helper for later callers only; code that already holds the old instance keeps
	 * using it.
	 */
	public void setCacheHelper(CacheHelper cacheHelper) {
		this.cacheHelper = cacheHelper;
	}

	/**
	 * Removes this thread's override so a reused thread does not carry an old operator id into
	 * unrelated later work.
	 */
	public void clearCallOpUserId() {
		callOpUserId.remove();
	}

	public String getCallOpUserId() {
		return callOpUserId.get();
	}

	/**
	 * Affects only the calling thread; pair it with clearCallOpUserId when the work is done.
	 */
	public void setCallOpUserId(String userId) {
		callOpUserId.set(userId);
	}

	public int getDataCount() {
		return dataCount;
	}

	public void setDataCount(int dataCount) {
		this.dataCount = dataCount;
	}

	public String getSystemDataVersion() {
		return systemDataVersion;
	}

	public void setSystemDataVersion(String systemDataVersion) {
		this.systemDataVersion = systemDataVersion;
	}

	public boolean isServer() {
		return isServer;
	}

	public void setServer(boolean isServer) {
		this.isServer = isServer;
	}

	public Activity getCurrentActivity() {
		return currentActivity;
	}

	public void setCurrentActivity(Activity currentActivity) {
		this.currentActivity = currentActivity;
	}

	public IExceptionHandler getExceptionHandler() {
		return exceptionHandler;
	}

	public void setExceptionHandler(IExceptionHandler exceptionHandler) {
		this.exceptionHandler = exceptionHandler;
	}

	public String getCurrentIp() {
		return currentIp;
	}

	public void setCurrentIp(String currentIp) {
		this.currentIp = currentIp;
	}

	public SystemPrinter getSystemPrinter() {
		return systemPrinter;
	}

	public void setSystemPrinter(SystemPrinter systemPrinter) {
		this.systemPrinter = systemPrinter;
	}

	public BeanFactory getBeanFactory() {
		return beanFactory;
	}

	private int versionCode;
	private String versionName;
	
	public int getVersionCode() {
		return versionCode;
	}

	public void setVersionCode(int versionCode) {
		this.versionCode = versionCode;
	}

	public String getVersionName() {
		return versionName;
	}

	public void setVersionName(String versionName) {
		this.versionName = versionName;
	}

	/**
	 * The only writer of beanFactory; there is no setBeanFactory.
	 */
	public void registBeanFactory(BeanFactory beanFactory) {
		this.beanFactory = beanFactory;
	}

	/**
	 * False at start and after setEmptyServerIp. True after any setServerIp call, including one
	 * with null.
	 */
	public Boolean getIsServerIpSetted() {
		return isServerIpSetted;
	}

	/**
	 * Defaults to Constants.NORMAL_MODE; the setter accepts any short, not just the three mode
	 * constants.
	 */
	public short getUseMode() {
		return useMode;
	}

	public void setUseMode(short useMode) {
		this.useMode = useMode;
	}

	/**
	 * These Boolean flags start non-null from their initialisers, but the setters accept null.
	 * After setIsQuickBilling(null), unboxing the getter's result throws NullPointerException.
	 */
	public Boolean getIsQuickBilling() {
		return isQuickBilling;
	}

	public void setIsQuickBilling(Boolean isQuickBilling) {
		this.isQuickBilling = isQuickBilling;
	}

	public Boolean getIsAutoClear() {
		return isAutoClear;
	}

	public void setIsAutoClear(Boolean isAutoClear) {
		this.isAutoClear = isAutoClear;
	}

	public Boolean getIsRestoreMenuBook() {
		return isRestoreMenuBook;
	}

	public void setIsRestoreMenuBook(Boolean isRestoreMenuBook) {
		this.isRestoreMenuBook = isRestoreMenuBook;
	}

	public Boolean getIsNeedConfirm() {
		return isNeedConfirm;
	}

	public void setIsNeedConfirm(Boolean isNeedConfirm) {
		this.isNeedConfirm = isNeedConfirm;
	}

	public Boolean getIsAutoPrintCust() {
		return isAutoPrintCust;
	}

	public void setIsAutoPrintCust(Boolean isAutoPrintCust) {
		this.isAutoPrintCust = isAutoPrintCust;
	}

	public Boolean getIsSwitchToRegister() {
		return isSwitchToRegister;
	}

	public void setIsSwitchToRegister(Boolean isSwitchToRegister) {
		this.isSwitchToRegister = isSwitchToRegister;
	}

	public Boolean getIsSelectKindPay() {
		return isSelectKindPay;
	}

	public void setIsSelectKindPay(Boolean isSelectKindPay) {
		this.isSelectKindPay = isSelectKindPay;
	}

	public Boolean getIsAutoOpen() {
		return isAutoOpen;
	}

	public void setIsAutoOpen(Boolean isAutoOpen) {
		this.isAutoOpen = isAutoOpen;
	}

	public String getOpUserId() {
		return opUserId;
	}

	public void setOpUserId(String opUserId) {
		this.opUserId = opUserId;
	}

	public IUser getOpUser() {
		return opUser;
	}

	public void setOpUser(IUser opUser) {
		this.opUser = opUser;
		// With a null user, opUser becomes null but opUserId keeps its last value, so
		// getRealOpUserId still returns the old id.
		if (this.opUser != null) {
			opUserId = opUser.getId();
		}
	}

	public static UUIDGenerator getIdGenerator() {
		return idGenerator;
	}

	public String getServerIp() {
		return serverIp;
	}
	/**
	 * 不设置服务器端IP
	 */
	public void setEmptyServerIp() {
		// The loopback address keeps getServerIp non-null, while the flag set to false records
		// that no real server address was chosen.
		this.serverIp = "127.0.0.1";
		isServerIpSetted = false;
	}
	
	/**
	 * 设置服务器端IP
	 * 
	 * @param serverIp
	 *            服务器IP
	 */
	public void setServerIp(String serverIp) {
		this.serverIp = serverIp;
		isServerIpSetted = true;
	}

	public SQLiteDatabase getDatabase() {
		// Returns null when no helper is set; otherwise it passes through whatever the helper
		// returns.
		return dbHelper == null ? null : dbHelper.getDatabase();
	}
	
	public DBHelper getDbHelper() {
		return dbHelper;
	}

	public void setDbHelper(DBHelper dbHelper) {
		this.dbHelper = dbHelper;
	}

	public File getFileRoot() {
		return fileRoot;
	}
	
	/**
	 * 获取APK文件
	 */
	public File getApkFile() {
		// Built from fileRoot at each call. With fileRoot null, java.io.File treats the name as a
		// relative path.
		return new File(
				this.getFileRoot(), "EateryMobileUI.apk");
	}
	
	public void setFileRoot(File fileRoot) {
		this.fileRoot = fileRoot;
	}
	
	public void setDatabaseRoot(File databaseRoot) {
		this.databaseRoot = databaseRoot;
	}

	public File getDatabaseRoot() {
		return databaseRoot;
	}

	public String getServerRoot() {
		return serverRoot;
	}

	public void setServerRoot(String serverRoot) {
		this.serverRoot = serverRoot;
	}

	public String getKey() {
		return key;
	}

	public void setKey(String key) {
		this.key = key;
	}
	
	public String getEntityId() {
		return entityId;
	}

	/**
	 * Stores the id here and in the static generator, so the generator follows the latest call
	 * from any instance.
	 */
	public void setEntityId(String entityId) {
		this.entityId = entityId;
		// 设置UUID生成器的实体ID
		idGenerator.setEntityId(entityId);
	}

	public String getSyncPassword() {
		return syncPassword;
	}

	public void setSyncPassword(String syncPassword) {
		this.syncPassword = syncPassword;
	}

	public String getSyncVerifyKey() {
		return syncVerifyKey;
	}

	public void setSyncVerifyKey(String syncVerifyKey) {
		this.syncVerifyKey = syncVerifyKey;
	}

	public boolean isUseLabel() {
		return isUseLabel;
	}

	public void setUseLabel(boolean isUseLabel) {
		this.isUseLabel = isUseLabel;
	}

	public String getLabelPrinterIp() {
		return labelPrinterIp;
	}

	public void setLabelPrinterIp(String labelPrinterIp) {
		this.labelPrinterIp = labelPrinterIp;
	}

	public String getLabelType() {
		return labelType;
	}

	public void setLabelType(String labelType) {
		this.labelType = labelType;
	}

	/**
	 * Returns the stored map itself, so changes made by a caller are seen by everyone holding this
	 * Platform.
	 */
	public Map<String, Double> getCurrentMenuTimePriceMap() {
		return menuTimePriceMap;
	}

	public void setCurrentMenuTimePriceMap(Map<String, Double> menuTimePriceMap) {
		this.menuTimePriceMap = menuTimePriceMap;
	}

	/**
	 * These four counters and newWaitCheckReserveNum are only stored here; nothing in this class
	 * computes or resets them.
	 */
	public int getIn1HUCTakeoutNum() {
		return in1HUCTakeoutNum;
	}

	public void setIn1HUCTakeoutNum(int in1hucTakeoutNum) {
		in1HUCTakeoutNum = in1hucTakeoutNum;
	}

	public int getIn1HCTakeoutNum() {
		return in1HCTakeoutNum;
	}

	public void setIn1HCTakeoutNum(int in1hcTakeoutNum) {
		in1HCTakeoutNum = in1hcTakeoutNum;
	}

	public int getOver1HUCTakeoutNum() {
		return over1HUCTakeoutNum;
	}

	public void setOver1HUCTakeoutNum(int over1hucTakeoutNum) {
		over1HUCTakeoutNum = over1hucTakeoutNum;
	}

	public int getOver1HCTakeoutNum() {
		return over1HCTakeoutNum;
	}

	public void setOver1HCTakeoutNum(int over1hcTakeoutNum) {
		over1HCTakeoutNum = over1hcTakeoutNum;
	}

	public int getNewWaitCheckReserveNum() {
		return newWaitCheckReserveNum;
	}

	public void setNewWaitCheckReserveNum(int newNum) {
		this.newWaitCheckReserveNum = newNum;
	}
	/**
	 * @return the shopCode
	 */
	public String getShopCode() {
		return shopCode;
	}

	/**
	 * @param shopCode the shopCode to set
	 */
	public void setShopCode(String shopCode) {
		this.shopCode = shopCode;
	}

	/**
	 * @return the shopName
	 */
	public String getShopName() {
		return shopName;
	}

	/**
	 * @param shopName the shopName to set
	 */
	public void setShopName(String shopName) {
		this.shopName = shopName;
	}

	public String getShopId() {
		return shopId;
	}

	public void setShopId(String shopId) {
		this.shopId = shopId;
	}

	public Boolean getIsAutoPrintOrder() {
		return isAutoPrintOrder;
	}

	public void setIsAutoPrintOrder(Boolean isAutoPrintOrder) {
		this.isAutoPrintOrder = isAutoPrintOrder;
	}

	public Boolean getIsRestoreSeatBook() {
		return isRestoreSeatBook;
	}

	public void setIsRestoreSeatBook(Boolean isRestoreSeatBook) {
		this.isRestoreSeatBook = isRestoreSeatBook;
	}

	public Boolean getIsForcedSelectSeat() {
		return isForcedSelectSeat;
	}

	public void setIsForcedSelectSeat(Boolean isForcedSelectSeat) {
		this.isForcedSelectSeat = isForcedSelectSeat;
	}

	public Boolean getIsFullPayedEndPay() {
		return isFullPayedEndPay;
	}

	public void setIsFullPayedEndPay(Boolean isFullPayedEndPay) {
		this.isFullPayedEndPay = isFullPayedEndPay;
	}

	public Boolean getIsShowEndPaidOrderInfo() {
		return isShowEndPaidOrderInfo;
	}
	
	public void setIsShowEndPaidOrderInfo(Boolean isShowEndPaidOrderInfo) {
		this.isShowEndPaidOrderInfo = isShowEndPaidOrderInfo;
	}
	
	/**
	 * @return the isUseCode
	 */
	public Boolean getIsUseCode() {
		return isUseCode;
	}

	/**
	 * @param isUseCode the isUseCode to set
	 */
	public void setIsUseCode(Boolean isUseCode) {
		this.isUseCode = isUseCode;
	}

	/**
	 * @return the globalCodeCache
	 */
	public Stack<String> getGlobalCodeCache() {
		// Returns the live stack; codes pushed onto it are what getGlobalCode later pops.
		return globalCodeCache;
	}

	public String getGlobalCode() {
		// Pops in last-in, first-out order and removes the code. Example: after pushes of "A" then
		// "B", calls return "B", then "A", then null.
		return (globalCodeCache == null || globalCodeCache.isEmpty()) ? null : globalCodeCache.pop();
	}
	
	/**格式化打印的开头字样*/
	private String printPrefix;
	
	public String getPrintPrefix() {
		return printPrefix;
	}

	public void setPrintPrefix(String printPrefix) {
		this.printPrefix = printPrefix;
	}

	/**
	 * Defaults to 1; the setter stores any short unchecked.
	 */
	public void setShopType(short shopType) {
		this.shopType = shopType;
	}

	public short getShopType() {
		return shopType;
	}

	public String getLanguage() {
		return language;
	}

	public void setLanguage(String language) {
		this.language = language;
	}

	public String getCharset() {
		return charset;
	}

	public void setCharset(String charset) {
		this.charset = charset;
	}
	
	public boolean isOpenCashDraw() {
		return isOpenCashDraw;
	}

	public void setOpenCashDraw(boolean isOpenCashDraw) {
		this.isOpenCashDraw = isOpenCashDraw;
	}

	/**
	 * Boxed and starting at 0; the setter accepts null, which the getter then returns.
	 */
	public Short getCashdeskNum() {
		return cashdeskNum;
	}

	public void setCashdeskNum(Short cashdeskNum) {
		this.cashdeskNum = cashdeskNum;
	}

	public boolean isOpenInvoice() {
		return isOpenInvoice;
	}

	public void setOpenInvoice(boolean isOpenInvoice) {
		this.isOpenInvoice = isOpenInvoice;
	}

}
