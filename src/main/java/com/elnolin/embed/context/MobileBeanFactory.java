/*
 * Builds the app's service objects once and hands them out by interface class from a single map.
 * initSimple must run first: it sets up the Hessian client factory and creates the base service,
 * system service and three remote-call helpers, which it keeps in fields. initAdvanceBeans then
 * passes those fields into the remaining services, wraps many of them in proxy classes that take
 * the platform, exception handler or cash lock, registers them, and calls reload. Any registered
 * bean that implements IReloadable is recorded and reloaded in registration order. getBean throws
 * BizException for a class that was never registered.
 */
package com.elnolin.embed.context;

import android.util.Log;

import com.caucho.hessian.client.HessianProxyFactory;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.elnolin.eatery.BeanFactory;
import com.elnolin.eatery.Platform;
import com.elnolin.eatery.orderdesk.OrderPoApplication;
import com.elnolin.embed.exception.BizException;
import com.elnolin.embed.exception.IExceptionHandler;
import com.elnolin.embed.exception.MessageDisplayHolder;
import com.elnolin.embed.listener.ListenerRegister;
import com.elnolin.embed.orderpo.lock.CashLock;
import com.elnolin.embed.regist.ISyncRegist;
import com.elnolin.embed.regist.OrderpoSyncRegist;
import com.elnolin.embed.regist.TableClassRegist;
import com.elnolin.embed.service.IAccountService;
import com.elnolin.embed.service.IBaseService;
import com.elnolin.embed.service.ICacheService;
import com.elnolin.embed.service.ICardService;
import com.elnolin.embed.service.IDownloadFileService;
import com.elnolin.embed.service.IInstanceService;
import com.elnolin.embed.service.ILocalPrintService;
import com.elnolin.embed.service.IMenuBalanceService;
import com.elnolin.embed.service.IMsgNotifyService;
import com.elnolin.embed.service.IOrderOperInfoService;
import com.elnolin.embed.service.IOrderPoService;
import com.elnolin.embed.service.IOrderService;
import com.elnolin.embed.service.IPrintService;
import com.elnolin.embed.service.IPrinterService;
import com.elnolin.embed.service.IReloadable;
import com.elnolin.embed.service.ISendOrder2ZmService;
import com.elnolin.embed.service.ISuitInstanceService;
import com.elnolin.embed.service.ISyncService;
import com.elnolin.embed.service.ISystemService;
import com.elnolin.embed.service.IWaitingOrderService;
import com.elnolin.embed.service.client.AccountServiceClient;
import com.elnolin.embed.service.client.IBytesRemoteCall;
import com.elnolin.embed.service.client.IRemoteCall;
import com.elnolin.embed.service.client.ISyncRemoteCall;
import com.elnolin.embed.service.client.InstanceServiceClient;
import com.elnolin.embed.service.client.OrderPoServiceClient;
import com.elnolin.embed.service.client.PrintServiceClient;
import com.elnolin.embed.service.client.WaitingOrderServiceClient;
import com.elnolin.embed.service.client.json.PrintRemoteCall;
import com.elnolin.embed.service.client.json.RemoteCall;
import com.elnolin.embed.service.client.json.SyncRemoteCall;
import com.elnolin.embed.service.client.json.SyncServiceClient;
import com.elnolin.embed.service.dao.IUserPermissionDAO;
import com.elnolin.embed.service.dao.impl.UserPermissionDAOImpl;
import com.elnolin.embed.service.impl.CardServiceImpl;
import com.elnolin.embed.service.impl.MenuBalanceServiceImpl;
import com.elnolin.embed.service.impl.MsgNotifyServiceImpl;
import com.elnolin.embed.service.impl.OrderOperInfoServiceImpl;
import com.elnolin.embed.service.impl.OrderServiceImpl;
import com.elnolin.embed.service.impl.PrinterServiceImpl;
import com.elnolin.embed.service.impl.SendOrder2ZmServiceImpl;
import com.elnolin.embed.service.impl.SuitInstanceServiceImpl;
import com.elnolin.embed.service.internal.IConfigService;
import com.elnolin.embed.service.internal.IInstanceChangeService;
import com.elnolin.embed.service.internal.IInstanceInternalService;
import com.elnolin.embed.service.internal.IOrderCodeGeneratorService;
import com.elnolin.embed.service.internal.IOrderInternalService;
import com.elnolin.embed.service.internal.impl.ConfigServiceImpl;
import com.elnolin.embed.service.internal.impl.InstanceChangeServiceImpl;
import com.elnolin.embed.service.internal.impl.InstanceInternalServiceImpl;
import com.elnolin.embed.service.internal.impl.OrderCodeGeneratorServiceImpl;
import com.elnolin.embed.service.internal.impl.OrderInternalServiceImpl;
import com.elnolin.embed.service.proxy.AccountServiceProxy;
import com.elnolin.embed.service.proxy.BaseServiceProxy;
import com.elnolin.embed.service.proxy.ConfigServiceProxy;
import com.elnolin.embed.service.proxy.DownloadFileServiceProxy;
import com.elnolin.embed.service.proxy.InstanceServiceProxy;
import com.elnolin.embed.service.proxy.MenuBalanceServiceProxy;
import com.elnolin.embed.service.proxy.MsgNotifyServiceProxy;
import com.elnolin.embed.service.proxy.OrderPoServiceProxy;
import com.elnolin.embed.service.proxy.OrderServiceProxy;
import com.elnolin.embed.service.proxy.PrinterServiceProxy;
import com.elnolin.embed.service.proxy.SuitInstanceServiceProxy;
import com.elnolin.embed.service.proxy.SystemServiceProxy;
import com.elnolin.embed.service.share.impl.BaseServiceImpl;
import com.elnolin.embed.service.share.impl.CacheServiceImpl;
import com.elnolin.embed.service.share.impl.DownloadFileServiceImpl;
import com.elnolin.embed.service.share.impl.LocalPrintServiceImpl;
import com.elnolin.embed.service.share.impl.SystemServiceImpl;

import java.net.MalformedURLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 默认工厂
 * 
 */
public class MobileBeanFactory implements BeanFactory {

    private static final String REMOTE_URL = "http://%s:7070/elnolin/remote/hessian/%s";

    // 连接时间
    private static final long CONNECT_TIME_OUT = 3000;

    // 请求时间
    private static final long READ_TIME_OUT = 3000;

    /**
     * Created by initHessianFactory during initSimple; registRemoteService needs it to be set
     * before it is called.
     */
    private HessianProxyFactory factory;

    /**
     * Holds registered beans that implement IReloadable, in registration order. Entries are never
     * removed, so when a class is registered again the earlier bean stays in this list and still
     * gets reloaded.
     */
    private List<IReloadable> reloadables;

    /**
     * Keyed by interface class; registering the same class again replaces the earlier value, which
     * is how the proxies in initAdvanceBeans take the place of the plain instances from
     * initSimpleBeans.
     */
    private Map<Class, Object> beanRegist;
    private TableClassRegist tableClassRegist;

    private Platform platform;

    private OrderPoApplication application;

    private ISyncRegist syncRegist;

    /**
     * These five fields are filled by initSimpleBeans and read by initAdvanceBeans; if initSimple
     * has not run, they reach the service constructors as null.
     */
    private IBytesRemoteCall bytesRemoteCall;
    private IRemoteCall remoteCall;
    private ISyncRemoteCall syncRemoteCall;
    private IBaseService baseService;
    private ISystemService systemService;
    
    private ObjectMapper objectMapper;
    
    private MessageDisplayHolder messageDisplayHolder;
    private ListenerRegister listenerRegister;
    
    private CashLock cashLock;

    /**
     * Only stores the collaborators and creates empty registries; no bean can be fetched until
     * initSimple has run.
     */
    public MobileBeanFactory(OrderPoApplication application, CashLock cashLock, Platform platform, MessageDisplayHolder messageDisplayHolder,
                               ObjectMapper objectMapper, ListenerRegister listenerRegister) {
        super();
        this.platform = platform;
        this.application = application;
        this.syncRegist = new OrderpoSyncRegist();
        this.reloadables = new ArrayList<>();
        this.beanRegist = new HashMap<>();
        this.tableClassRegist = new TableClassRegist();
        this.objectMapper = objectMapper;
        this.messageDisplayHolder = messageDisplayHolder;
        this.listenerRegister = listenerRegister;
        this.cashLock = cashLock;
    }

    public void initSimple() {
        // The Hessian factory is set up before any bean is created, so registRemoteService can be
        // used once beans exist.
        initHessianFactory(); // 初始化hessian 工程
        initSimpleBeans();
    }

    /**
     * 初始化简单bean
     */
    private void initSimpleBeans() {
        // 基本逻辑
        baseService = new BaseServiceImpl(platform, platform.getDbHelper(), tableClassRegist);
        // Built after baseService because it takes it as an argument.
        systemService = new SystemServiceImpl(application, platform, baseService);

        remoteCall = new RemoteCall(application, platform, objectMapper);
        syncRemoteCall = new SyncRemoteCall(application, platform, objectMapper);
        bytesRemoteCall = new PrintRemoteCall(application, platform, objectMapper);

        //同步加载必定是走云端
        ISyncService syncService = new SyncServiceClient(application, syncRemoteCall, objectMapper);

        // 注册基本bean
        registBean(ISystemService.class, systemService);
        // ISystemService is registered here as the plain implementation; initAdvanceBeans later
        // replaces it with a SystemServiceProxy around the same object.
        registBean(ISyncService.class, syncService);
    }

    /**
     * Requires initSimple to have run, because it reuses baseService, systemService and the
     * remote-call fields set there.
     */
    @Override
    public void initAdvanceBeans() {
        // 支持类逻辑
        IDownloadFileService downloadFileService = new DownloadFileServiceImpl(application, platform, baseService);
        ICacheService cacheService = new CacheServiceImpl(application, baseService);
        IUserPermissionDAO userPermissionDAO = new UserPermissionDAOImpl(application, baseService);

        // 业务逻辑
        IConfigService configService = new ConfigServiceImpl(application, baseService, systemService, cacheService, platform);
        IInstanceChangeService instanceChangeService = new InstanceChangeServiceImpl(platform, baseService, cacheService);
        IInstanceInternalService instanceInternalService = new InstanceInternalServiceImpl(platform, baseService, cacheService);
        IOrderCodeGeneratorService orderCodeGeneratorService = new OrderCodeGeneratorServiceImpl(platform, baseService);
        IOrderInternalService orderInternalService = new OrderInternalServiceImpl(platform, baseService, configService);
        IOrderOperInfoService orderOperInfoService = new OrderOperInfoServiceImpl(platform, baseService);

        // Built before orderPoService, orderService and msgNotifyService, which take it as an
        // argument. It receives the raw cacheService and internal services, not the proxies
        // registered below.
        IInstanceService instanceService = new InstanceServiceClient(application, platform, remoteCall, baseService, cacheService,
                                                                     instanceChangeService, instanceInternalService, orderInternalService,
                                                                     objectMapper, orderOperInfoService);

        IOrderPoService orderPoService = new OrderPoServiceClient(application, platform, remoteCall, baseService, instanceService, objectMapper,
                                                                  messageDisplayHolder);
        IMenuBalanceService menuBalanceService = new MenuBalanceServiceImpl(application, platform, baseService, remoteCall, objectMapper);
        IOrderService orderService = new OrderServiceImpl(application, platform, remoteCall, baseService, cacheService, configService,
                orderCodeGeneratorService, instanceInternalService, instanceService, instanceChangeService, messageDisplayHolder, objectMapper,
                orderOperInfoService);
        IPrinterService printerService = new PrinterServiceImpl(cacheService);
        ILocalPrintService localPrintService = new LocalPrintServiceImpl(application, platform, cacheService, baseService);
        ICardService cardService = new CardServiceImpl(application, platform, baseService, objectMapper);
        // Takes the raw orderPoService rather than OrderPoServiceProxy, so calls it makes on that
        // service skip the proxy.
        IAccountService accountService = new AccountServiceClient(application, remoteCall, baseService, configService, systemService, userPermissionDAO,
                                                                 cacheService, orderPoService, objectMapper);

        ISuitInstanceService suitInstanceService = new SuitInstanceServiceImpl(application, platform, remoteCall, baseService, instanceInternalService,
                cacheService, objectMapper, orderOperInfoService);

        // The only service built on bytesRemoteCall; the others use remoteCall.
        IPrintService printService = new PrintServiceClient(bytesRemoteCall);
        IWaitingOrderService waitingOrderService = new WaitingOrderServiceClient(application, remoteCall, orderPoService, objectMapper);
        ISendOrder2ZmService sendOrder2ZmService = new SendOrder2ZmServiceImpl();
        IExceptionHandler exceptionHandler = platform.getExceptionHandler();
        IMsgNotifyService msgNotifyService = new MsgNotifyServiceImpl(application, baseService, platform, configService, instanceService, cacheService,
                instanceChangeService, null, listenerRegister, remoteCall);

        // Only this proxy is registered, so getBean callers reach msgNotifyService through it.
        IMsgNotifyService msgNotifyServiceProxy = new MsgNotifyServiceProxy(msgNotifyService, platform, cashLock, listenerRegister);

        // 注册bean到中央管理容器
        registBean(IBaseService.class, new BaseServiceProxy(baseService));
        registBean(ILocalPrintService.class, localPrintService);
        registBean(IDownloadFileService.class, new DownloadFileServiceProxy(platform, downloadFileService, exceptionHandler));
        registBean(ICacheService.class, cacheService);
        registBean(IOrderService.class, new OrderServiceProxy(platform, orderService, cashLock));
        registBean(IOrderPoService.class, new OrderPoServiceProxy(platform, orderPoService, exceptionHandler));
        registBean(IInstanceService.class, new InstanceServiceProxy(platform, instanceService, exceptionHandler, cashLock));
        registBean(IMenuBalanceService.class, new MenuBalanceServiceProxy(platform, menuBalanceService, exceptionHandler, cashLock));
        registBean(IPrinterService.class, new PrinterServiceProxy(platform, printerService, exceptionHandler));
        registBean(ISystemService.class, new SystemServiceProxy(platform, systemService, exceptionHandler));
        registBean(IConfigService.class, new ConfigServiceProxy(configService));
        registBean(IAccountService.class, new AccountServiceProxy(platform, accountService, exceptionHandler));
        registBean(ISuitInstanceService.class, new SuitInstanceServiceProxy(platform, suitInstanceService, exceptionHandler));
        registBean(IPrintService.class, printService);

        registBean(IUserPermissionDAO.class, userPermissionDAO);
        registBean(IOrderOperInfoService.class, orderOperInfoService);
        registBean(ICardService.class, cardService);
        registBean(IMsgNotifyService.class, msgNotifyServiceProxy);
        registBean(IWaitingOrderService.class, waitingOrderService);
        registBean(ISendOrder2ZmService.class, sendOrder2ZmService);

        // Runs after every registration, so all IReloadable beans, including any registered during
        // initSimple, reload once the map is complete.
        reload();
    }

    /**
     * 初始化hessian代理工程
     */
    private void initHessianFactory() {
        factory = new HessianProxyFactory();
        // Chunked POST is turned off, so each request body is sent with a known length.
        factory.setChunkedPost(false);
        factory.setReadTimeout(READ_TIME_OUT);
        factory.setConnectTimeout(CONNECT_TIME_OUT);
    }

    @Override
    public TableClassRegist getTableClassRegist() {
        return tableClassRegist;
    }

    /**
     * 注册云端远程接口调用
     */
    private void registRemoteService(Class clazz, String remoteServerName) {
        try {
            // Builds a Hessian client proxy for the interface at the URL for this name and
            // registers it under that interface.
            Object service = factory.create(clazz, getRemoteUrl(remoteServerName));
            registBean(clazz, service);
        } catch (MalformedURLException e) {
            // On a malformed URL the message is only logged and nothing is registered, so a later
            // getBean for this class throws BizException.
            Log.i("CashDesk", e.getMessage());
        }
    }

    private String getRemoteUrl(String remoteServerName) {
        // The IP is read from the platform on each call, so a URL built later picks up a changed
        // server IP.
        String ip = platform.getServerIp();
        return String.format(REMOTE_URL, ip, remoteServerName);
    }

    /**
     * 注册bean
     */
    @SuppressWarnings("unchecked")
    protected <T> void registBean(Class<T> clazz, T bean) {
        // Stores the bean under the class even if it is null; a later registration for the same
        // class overwrites it.
        beanRegist.put(clazz, bean);
        // 如果有加载接口
        if (bean instanceof IReloadable) {
            // A bean registered twice under different classes is added twice and reloads twice.
            reloadables.add((IReloadable)bean);
        }
    }

    @SuppressWarnings("unchecked")
    public <T> T getBean(Class<T> clazz) {
        // Checks for the key rather than for a null value, so a class registered with a null bean
        // returns null instead of throwing.
        if (!beanRegist.containsKey(clazz)) {
            throw new BizException("class not regist. class = " + clazz.getName());
        }
        return (T)beanRegist.get(clazz);
    }

    @Override
    public void reload() {
        // Iterates over a copy, so a reload that registers another IReloadable bean does not
        // change the list during the loop, which would throw ConcurrentModificationException.
        List<IReloadable> reloadables = copyList(this.reloadables);
        for (IReloadable realoadable : reloadables) {
            realoadable.reload();
        }
    }

    /**
     * Returns a new shallow ArrayList with the same elements in the same order; null or empty
     * input gives a new empty list.
     */
    public static <T> List<T> copyList(List<T> src) {
        List<T> list;
        if (src == null || src.isEmpty()) {
            return new ArrayList<>();
        } else {
            list = new ArrayList<>();
            for (T t : src) {
                list.add(t);
            }
        }
        return list;
    }

    @Override
    public ISyncRegist getSyncRegist() {
        return syncRegist;
    }

    @Override
    public <T> T addReload(T bean) {
        return null;
    }
}
