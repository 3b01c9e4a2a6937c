/*
 * Application object that builds the app-wide services once at startup and hands them out through
 * getters. onCreate sets up crash reporting, a log file for each day, the broadcast and listener
 * registry, and the exception handler. It then creates the Platform with a configured Jackson
 * ObjectMapper, and last of all a MobileBeanFactory that receives most of these objects. Callers
 * later plug in UI registers. Setting the main-box or info-box register pushes its progress, info
 * and alert boxes into the exception handler and the message display. The setters that touch
 * exceptionHandler, messageDisplayHolder or systemSign need onCreate to have run first.
 */
package com.elnolin.eatery.orderdesk;

import android.app.Application;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.os.Handler;
import android.os.StrictMode;

import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.elnolin.eatery.Platform;
import com.elnolin.eatery.common.PrinterConfigData;
import com.elnolin.eatery.orderdesk.common.OrderPoMessageDisplay;
import com.elnolin.embed.IApplication;
import com.elnolin.embed.context.InfoBoxRegister;
import com.elnolin.embed.context.MVCRegister;
import com.elnolin.embed.context.MainBoxRegister;
import com.elnolin.embed.context.MobileBeanFactory;
import com.elnolin.embed.context.ResourceRegister;
import com.elnolin.embed.core.acra.MyHttpSender;
import com.elnolin.embed.core.acra.SystemSign;
import com.elnolin.embed.exception.ExceptionHandler;
import com.elnolin.embed.exception.FileLog;
import com.elnolin.embed.exception.MessageDisplayHolder;
import com.elnolin.embed.listener.ListenerRegister;
import com.elnolin.embed.message.server.Broadcast;
import com.elnolin.embed.message.server.BroadcastHandler;
import com.elnolin.embed.orderpo.OrderPoPlatform;
import com.elnolin.embed.orderpo.lock.CashLock;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.PrintWriter;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.acra.ACRA;
import org.acra.annotation.ReportsCrashes;

/**
 * Crash reports go through ACRA; onCreate replaces ACRA's default senders with one built on the
 * shared SystemSign.
 */
@ReportsCrashes(formKey = "OrderDeskH", formUri = "http://crash.vendor.example/android-crash")
public class OrderPoApplication extends Application implements IApplication {

    /**
     * Null until onCreate runs; getSystemHandler dereferences it, so it must not be called
     * earlier.
     */
    private Platform platform = null;
    
    /**
     * Holds the package version name and code read in onCreate; they stay unset if that lookup
     * fails.
     */
    private OrderPoPlatform orderPoPlatform = null;

    private MainBoxRegister mainBoxRegister;

    private InfoBoxRegister infoBoxRegister;

    private OrderPoMessageDisplay orderPoMessageDisplay;

    private ExceptionHandler exceptionHandler;

    private SystemSign systemSign;

    /**
     * Created with the object rather than in onCreate and never reassigned here, so
     * getPrinterConfigData never returns null.
     */
    private PrinterConfigData printerConfigData = new PrinterConfigData();

    private MVCRegister mvcRegister;

    private MessageDisplayHolder messageDisplayHolder;
    
    private ObjectMapper objectMapper = null;
    
    private ListenerRegister listenerRegister;
    
    private PackageManager packageManager;
    
    /**
     * Only stored and read through its accessors; nothing in this class acts on it.
     */
    private boolean isPermissionBoxShow = false;
    
    private ResourceRegister resourceRegister;
    
	/**
	 * Built from the broadcast and the platform's change registry, then handed to the bean
	 * factory.
	 */
	private CashLock cashLock = null;
    
    private Broadcast broadcast = null;
    
    /**
     * Shared by the broadcast handler and the exception handler, so both write to the same daily
     * file.
     */
    private FileLog fileLog;
    
    @Override
    public void onCreate() {

        // The following line triggers the initialization of ACRA
        ACRA.init(this);

        // Drops the senders ACRA.init installed, so only the sender set just below delivers
        // reports.
        ACRA.getErrorReporter().removeAllReportSenders();


        // Kept in a field so that setEntityId and setMac can fill it in after startup.
        systemSign = new SystemSign();
        ACRA.getErrorReporter().setReportSender(new MyHttpSender(systemSign));

        // ACRA is set up before super.onCreate and the rest of startup, so failures later in this
        // method can still be reported.
        super.onCreate();

        	// The thread policy logs every detected violation on the main thread; the VM policy
        	// also kills the process when a SQLite object is leaked.
        	StrictMode.setThreadPolicy(new StrictMode.ThreadPolicy.Builder()
			.detectAll().detectNetwork().penaltyLog().build());
		StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder()
				.detectLeakedSqlLiteObjects().penaltyLog().penaltyDeath()
				.build());

        
        
        packageManager=this.getPackageManager();
        orderPoMessageDisplay = new OrderPoMessageDisplay();
        messageDisplayHolder = new MessageDisplayHolder();
        //调用函数实例化文件夹
        initDataRoot();
	// initDataRoot must already have set logRoot, or the log File below would have no parent
	// folder.
	PrintWriter writer=null;
        //按日期创建日志文件
        File logFile = new File(logRoot, df.format(new Date()) + ".log");
	try {
		// Append mode keeps earlier entries when the app starts twice on the same day, and
		// autoflush writes out each println at once. If opening fails, the exception is only
		// printed and writer stays null when it is passed to FileLog.
		writer = new java.io.PrintWriter(new FileOutputStream(logFile, true),true);
	} catch (FileNotFoundException e1) {
		e1.printStackTrace();
	}
   fileLog = new FileLog(writer);
   fileLog.d("启动安卓横版点菜系统");
   
    // The broadcast logs through the same FileLog. It uses the listener registry that is later
    // handed to the bean factory and cleared in onTerminate.
    BroadcastHandler handler = new BroadcastHandler(fileLog);
    listenerRegister = new ListenerRegister();
    broadcast = new Broadcast(handler, listenerRegister);
     
    // The exception handler and the holder both start with the same OrderPoMessageDisplay;
    // setOrderPoMessageDisplay later repoints only the holder.
    exceptionHandler = new ExceptionHandler(fileLog);
    exceptionHandler.setMessageDisplay(orderPoMessageDisplay);
    messageDisplayHolder.setMessageDisplay(orderPoMessageDisplay);


        platform = new Platform();
        
        orderPoPlatform = new OrderPoPlatform();
        // Reads this app's own package info; any failure is swallowed, leaving the version fields
        // unset.
        try{
        	PackageInfo packInfo = packageManager.getPackageInfo(this.getPackageName(),0);
        	if(packInfo!=null){
        		orderPoPlatform.setVersionName(packInfo.versionName);
        		orderPoPlatform.setVersionCode(packInfo.versionCode);
        	}
        }catch(Exception e){
        	
        }

        platform.setExceptionHandler(exceptionHandler);
        
        objectMapper = new ObjectMapper();
        
    // 设置遇到未知属性不报错
    objectMapper.configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);
    // Locale.ENGLISH keeps month names and the AM/PM marker in English whatever the device locale
    // is; dates in any other layout will not parse.
    objectMapper.setDateFormat(new SimpleDateFormat("MMM d, yyyy hh:mm:ss aaa",Locale.ENGLISH));
    
    platform.setObjectMapper(objectMapper);



		// Needs the broadcast and the platform created above, so it must stay after them.
		cashLock = new CashLock(broadcast, platform.getSimpleObjectChangedRegist());

        // Built last, so every service it receives already exists.
        MobileBeanFactory mobileBeanFactory = new MobileBeanFactory(this,cashLock,platform,messageDisplayHolder,platform.getObjectMapper(), listenerRegister);
        platform.registBeanFactory(mobileBeanFactory);

    }

    /**
     * The day-only pattern gives one log file name per calendar day.
     */
    private final static SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");

    private File fileRoot;

    private File logRoot;
    
    /**
     * @return the objectMapper
     */
    public ObjectMapper getObjectMapper() {
        return objectMapper;
    }

    /**
     * Uses external storage when it is mounted and the app's internal files directory otherwise,
     * then ensures a logs folder beneath it; fileRoot and logRoot are set on either path.
     */
    private void initDataRoot() {
        String state = Environment.getExternalStorageState();
        if (Environment.MEDIA_MOUNTED.equals(state)) {
            fileRoot = new File(Environment.getExternalStorageDirectory(), "zm_orderDeskH_files");
            makeDirIfNotExist(fileRoot);
            logRoot = new File(fileRoot, "logs");
            makeDirIfNotExist(logRoot);
	} else {
    		fileRoot = this.getFilesDir();
    		makeDirIfNotExist(fileRoot);
    		logRoot = new File(fileRoot, "logs");
    		makeDirIfNotExist(logRoot);
    	}
        }

    /**
     * The result of mkdirs is ignored, so a folder that could not be created is returned as if it
     * existed.
     */
    private File makeDirIfNotExist(File folder) {
        if (!folder.exists()) folder.mkdirs();
        return folder;
    }

    /**
     * @return the mainBoxRegister
     */
    public MainBoxRegister getMainBoxRegister() {
        return mainBoxRegister;
    }

    /**
     * @param mainBoxRegister
     *            the mainBoxRegister to set
     */
    public void setMainBoxRegister(MainBoxRegister mainBoxRegister) {
        // Besides storing the register, pushes its progress box into both the exception handler
        // and the message holder, or clears both when the register is null.
        this.mainBoxRegister = mainBoxRegister;
        if (this.mainBoxRegister != null) {
            exceptionHandler.setProgressBox(this.mainBoxRegister.getProgressBox());
            messageDisplayHolder.setProgressBox(this.mainBoxRegister.getProgressBox());
        } else {
            exceptionHandler.setProgressBox(null);
            messageDisplayHolder.setProgressBox(null);
        }
    }

    /**
     * @return the infoBoxRegister
     */
    public InfoBoxRegister getInfoBoxRegister() {
        return infoBoxRegister;
    }

    /**
     * @param infoBoxRegister
     *            the infoBoxRegister to set
     */
    public void setInfoBoxRegister(InfoBoxRegister infoBoxRegister) {
        // Pushes the register's info and alert boxes into the current orderPoMessageDisplay, or
        // clears both on null; a display set later does not receive them.
        this.infoBoxRegister = infoBoxRegister;
        if (infoBoxRegister != null) {
            orderPoMessageDisplay.setInfoBox(infoBoxRegister.getInfoBox());
            orderPoMessageDisplay.setAlertBox(infoBoxRegister.getAlertBox());
        } else {
            orderPoMessageDisplay.setInfoBox(null);
            orderPoMessageDisplay.setAlertBox(null);
        }
    }

    /**
     * @return the orderPoMessageDisplay
     */
    public OrderPoMessageDisplay getOrderPoMessageDisplay() {
        return orderPoMessageDisplay;
    }

    /**
     * @param orderPoMessageDisplay
     *            the orderPoMessageDisplay to set
     */
    public void setOrderPoMessageDisplay(OrderPoMessageDisplay orderPoMessageDisplay) {
        // Only the holder is repointed; exceptionHandler keeps the display it was given in
        // onCreate.
        this.orderPoMessageDisplay = orderPoMessageDisplay;
        this.messageDisplayHolder.setMessageDisplay(orderPoMessageDisplay);
    }

    /**
     * @return the exceptionHandler
     */
    public ExceptionHandler getExceptionHandler() {
        return exceptionHandler;
    }

    /**
     * @return the platform
     */
    @Override
    public Platform getPlatform() {
        return platform;
    }
    
    /**
     * @return orderPoPlatform
     */
    public OrderPoPlatform getOrderPoPlatform() {
        return orderPoPlatform;
    }

    /*
     * (non-Javadoc)
     * 
     * @see android.app.Application#onTerminate()
     */
    @Override
    public void onTerminate() {
        super.onTerminate();
        // Android calls onTerminate only in emulated processes, so on real devices this clearing
        // does not run.
        listenerRegister.clearListeners();
    }

    /**
     * @return the listenerRegister
     */
    @Override
    public ListenerRegister getListenerRegister() {
        return listenerRegister;
    }

    /**
     * @return the printerConfigData
     */
    public PrinterConfigData getPrinterConfigData() {
        return printerConfigData;
    }

    /**
     * @return the mvcRegister
     */
    public MVCRegister getMvcRegister() {
        return mvcRegister;
    }

    /**
     * @param mvcRegister
     *            the mvcRegister to set
     */
    public void setMvcRegister(MVCRegister mvcRegister) {
        this.mvcRegister = mvcRegister;
    }

    /**
     * @return the systemHandler
     */
    public Handler getSystemHandler() {
        // Delegates to platform on each call; the handler is not cached here.
        return platform.getSystemHandler();
    }

    /**
     * @return the messageDisplayHolder
     */
    public MessageDisplayHolder getMessageDisplayHolder() {
        return messageDisplayHolder;
    }

    public boolean isPermissionBoxShow() {
        return isPermissionBoxShow;
    }

    public void setPermissionBoxShow(boolean isPermissionBoxShow) {
        this.isPermissionBoxShow = isPermissionBoxShow;
    }

    /**
     * 方法描述：设置实体ID<br>
     * @param entityId
     */
    public void setEntityId(String entityId) {
        // Writes into the SystemSign that was passed to the crash report sender in onCreate.
        systemSign.setEntityId(entityId);
    }

    /**
     * 方法描述：设置软件mac地址<br>
     * @param mac
     */
    public void setMac(String mac) {
        systemSign.setMac(mac);
    }

    /**
     * @return the resourceRegister
     */
    public ResourceRegister getResourceRegister() {
        return resourceRegister;
    }

    /**
     * @param resourceRegister the resourceRegister to set
     */
    public void setResourceRegister(ResourceRegister resourceRegister) {
        this.resourceRegister = resourceRegister;
    }

}
