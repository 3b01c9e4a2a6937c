/*
 * Prepares the database and file folders, loads the saved cashier server address and sync
 * password, checks the network and the server connection, downloads the server's data while
 * showing progress, and then calls the subclass's initSystem. A subclass calls setViews,
 * initDBAndAppInfo and loadServerInfo on the UI thread, and then calls initServer on a background
 * thread. Every view update and every page switch made from that background thread is posted back
 * to the UI thread through runOnUiThread. The class shares its state through the Platform object
 * and the SharedPreferences keys cashServerIp, syncPassword, eId and lastSyncTime. Results from
 * child pages come back to onActivityResult, which either runs restart (which reloads the settings
 * and syncs again) or finishes the activity.
 */
package com.elnolin.embed.service.client.sync;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.elnolin.eatery.Platform;
import com.elnolin.eatery.helper.DBHelper;
import com.elnolin.embed.IApplication;
import com.elnolin.embed.exception.IExceptionHandler;
import com.elnolin.embed.service.ISyncService;
import com.elnolin.embed.service.ISystemService;
import com.elnolin.embed.service.client.NetWorkUtils;
import com.elnolin.embed.service.client.RemoteException;
import com.elnolin.embed.service.client.ServerUtils;
import com.elnolin.embed.service.config.OrderPoConfig;
import com.elnolin.embed.service.orderpo.R;
import com.elnolin.embed.ui.util.ThreadUtils;
import com.elnolin.embed.util.MobileUtils;
import com.elnolin.embed.util.ShareUtils;
import com.elnolin.embed.util.ValidateUtil;

import org.apache.commons.lang3.StringUtils;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

/**
 * 启动页: 准备数据库和文件目录, 读取保存的收银服务器设置, 检查网络和连接, 从收银服务器同步数据并显示进度,
 * 然后交给子类的 initSystem. 设置不全或出错时打开设置页(goToSetting)或提示页(goToPrompt).
 * 子页面返回 24 时重新开始, 返回 22 时退出.
 */
public abstract class AbstractStartupActivity extends Activity {
    /** 重新开始: 设置已保存或要求重新同步 */
    private static final int RESULT_RESTART = 24;
    /** 退出 */
    private static final int RESULT_EXIT = 22;

    /** 设置页的提示类型 */
    private static final int SETTING_IP_ILLEGAL = 1;
    /**
     * Setting-page types share one number space with the values in SETTING_ERRORS, which use 2 and
     * 6 to 10. The values 1 and 4 are raised only by loadServerInfo.
     */
    private static final int SETTING_BLANK = 4;

    /** 提示页的提示类型 */
    private static final int PROMPT_NETWORK_OFF = 1;
    private static final int PROMPT_SERVER_UNREACHABLE = 2;
    private static final int PROMPT_DATA_NOT_READY = 3;
    private static final int PROMPT_SYNC_ERROR = 4;

    /** 服务器拒绝同步的错误代码对应的设置页提示类型 */
    private static final Map<String, Integer> SETTING_ERRORS = new HashMap<>();

    static {
        // initServer checks this map first, using the RemoteException code. For example,
        // ERROR_SYNC_PASSWORD opens the setting page with type 2. A code that is not in the map
        // goes either to the data-not-ready prompt or to the general sync-error prompt.
        SETTING_ERRORS.put(ISyncService.ERROR_SYNC_PASSWORD, 2);
        SETTING_ERRORS.put(ISyncService.ERROR_VERIFY_CODE_MISSING, 6);
        SETTING_ERRORS.put(ISyncService.ERROR_SHOP_INFO, 7);
        SETTING_ERRORS.put(ISyncService.ERROR_VERIFY_CODE_WRONG, 8);
        SETTING_ERRORS.put(ISyncService.ERROR_DESK_OVER_LIMIT, 9);
        SETTING_ERRORS.put(ISyncService.ERROR_VERIFY_CODE, 10);
    }

    /**
     * Shared application-wide object. loadServerInfo writes the server IP, root and password into
     * it, and initDBAndAppInfo writes the database helper and the folder roots.
     */
    protected Platform platform;
    protected IExceptionHandler exceptionHandler;
    /**
     * Holds the server settings that loadServerInfo reads, and the entity id and last sync time
     * that initServer writes after a successful sync.
     */
    protected SharedPreferences sp;

    /**
     * All progress views may be null. Every write to them checks for null first, so if setViews
     * was not called, progress is simply not shown.
     */
    private View syncLayout;
    private View loadingLayout;
    private TextView syncTotal;
    private TextView syncRate;
    private TextView syncCount;
    private TextView message;
    private ProgressBar progressBar;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The application object must implement IApplication; otherwise this cast throws
        // ClassCastException.
        platform = ((IApplication) getApplication()).getPlatform();
        exceptionHandler = platform.getExceptionHandler();
        sp = ShareUtils.getSP(this);
        // 实体缓存须在任何缓存查询之前建立
        new OrderPoConfig(platform).buildConfig();
    }

    /**
     * 同步进度显示在这些控件上, 任一可为空.
     */
    protected void setViews(View syncLayout, View loadingLayout, TextView syncTotal, TextView syncRate,
            TextView syncCount, TextView message, ProgressBar progressBar) {
        // Call this before initServer starts. Otherwise the progress callbacks find null fields
        // and update nothing.
        this.syncLayout = syncLayout;
        this.loadingLayout = loadingLayout;
        this.syncTotal = syncTotal;
        this.syncRate = syncRate;
        this.syncCount = syncCount;
        this.message = message;
        this.progressBar = progressBar;
    }

    /**
     * 数据库和文件目录: 外部存储可用时放在应用的外部目录下, 否则放在内部目录下.
     */
    protected void initDBAndAppInfo() {
        // getExternalFilesDir can return null even when storage reports as mounted, so a null
        // result falls back to internal storage in the next check.
        File root = null;
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            root = getExternalFilesDir(null);
        }
        if (root == null) {
            root = getFilesDir();
        }
        File dbRoot = new File(root, getAppDBFileRoot());
        File fileRoot = new File(root, getAppDataFileRoot());
        if (!fileRoot.exists()) {
            fileRoot.mkdirs();
        }
        // An existing helper is kept, so a second call does not replace the open database. The two
        // roots are reset on every call.
        if (platform.getDbHelper() == null) {
            platform.setDbHelper(new DBHelper(dbRoot, getDBTargetName()));
        }
        platform.setDatabaseRoot(dbRoot);
        platform.setFileRoot(fileRoot);
    }

    /**
     * 读取保存的收银服务器IP和同步密码.
     *
     * @return 可以连接服务器时为 true; 否则已打开设置页或提示页
     */
    protected boolean loadServerInfo() {
        // The network check comes first, so an offline device gets the network prompt even when
        // the settings are also blank.
        if (!MobileUtils.isNetworkActive(this)) {
            goToPrompt(PROMPT_NETWORK_OFF);
            return false;
        }
        String serverIp = ShareUtils.getValue(sp, "cashServerIp", "");
        String syncPassword = ShareUtils.getValue(sp, "syncPassword", "");
        // The blank check runs before the IP format check. An empty IP therefore opens the setting
        // page with type 4, not type 1.
        if (StringUtils.isBlank(serverIp) || StringUtils.isBlank(syncPassword)) {
            goToSetting(SETTING_BLANK);
            return false;
        }
        if (!ValidateUtil.isValidIP(serverIp)) {
            goToSetting(SETTING_IP_ILLEGAL);
            return false;
        }
        // Platform values are written only after every check has passed. When the method returns
        // false, the platform keeps its earlier values.
        platform.setServerIp(serverIp);
        platform.setServerRoot(ServerUtils.getLocalServerRoot(serverIp));
        platform.setSyncPassword(syncPassword);
        return true;
    }

    /**
     * 测试连接, 同步数据, 然后 initSystem. 在后台线程调用.
     */
    protected void initServer() {
        // Runs on the background thread. From here on, every change to the screen goes through the
        // runOnUiThread helpers.
        showLoading(getString(R.string.remote_sys_loading));
        if (!NetWorkUtils.isConnected(platform.getServerIp(), getApplication())) {
            goToPromptOnUi(PROMPT_SERVER_UNREACHABLE);
            return;
        }
        ISyncService syncService = platform.getBeanFactory().getBean(ISyncService.class);
        String entityId;
        try {
            // syncAll calls the listener repeatedly while it runs, and each call posts a progress
            // update to the UI thread.
            entityId = syncService.syncAll(new ISyncService.ISyncListener() {
                @Override
                public void onProgress(int count, int total) {
                    showProgress(count, total);
                }
            });
        } catch (RemoteException e) {
            // The mapped setting types take priority. Next comes the data-not-ready code, and
            // every other code shows the general sync-error prompt.
            Integer settingType = SETTING_ERRORS.get(e.getCode());
            if (settingType != null) {
                goToSettingOnUi(settingType);
            } else if (ISyncService.ERROR_DATA_NOT_READY.equals(e.getCode())) {
                goToPromptOnUi(PROMPT_DATA_NOT_READY);
            } else {
                goToPromptOnUi(PROMPT_SYNC_ERROR);
            }
            return;
        } catch (RuntimeException e) {
            exceptionHandler.handlerException(e);
            goToPromptOnUi(PROMPT_SYNC_ERROR);
            return;
        }
        // A null entity id is stored as an empty string. The sync time is stored in the yyyy-MM-dd
        // HH:mm:ss pattern using the default locale.
        ShareUtils.updateValue(sp, "eId", entityId == null ? "" : entityId);
        ShareUtils.updateValue(sp, "lastSyncTime",
                new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
        // A failure in initSystem does not escape. Its message is passed to showInfo on this same
        // background thread.
        try {
            initSystem();
        } catch (RuntimeException e) {
            showInfo(getString(net.hockeyapp.android.R.string.tip), e.getMessage());
        }
    }

    /**
     * 重新开始: 重读服务器设置, 更新数据库结构后重新连接和同步.
     */
    private void restart() {
        // Runs on the UI thread from onActivityResult. If the settings are invalid, loadServerInfo
        // has already opened a page and nothing more happens here. The database update runs before
        // initServer on the same background thread.
        if (loadServerInfo()) {
            ThreadUtils.run(new Runnable() {
                @Override
                public void run() {
                    platform.getBeanFactory().getBean(ISystemService.class).updateDatabase();
                    initServer();
                }
            }, exceptionHandler);
        }
    }

    /**
     * Shows the loading layout and hides the sync layout. INVISIBLE keeps the hidden layout's
     * space on screen.
     */
    private void showLoading(final String text) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                setVisibility(loadingLayout, View.VISIBLE);
                setVisibility(syncLayout, View.INVISIBLE);
                if (message != null) {
                    message.setText(text);
                }
            }
        });
    }

    private void showProgress(final int count, final int total) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                setVisibility(loadingLayout, View.INVISIBLE);
                setVisibility(syncLayout, View.VISIBLE);
                if (message != null) {
                    message.setText(getString(R.string.remote_update_data));
                }
                if (syncTotal != null) {
                    syncTotal.setText(String.valueOf(total));
                }
                if (syncCount != null) {
                    syncCount.setText(String.valueOf(count));
                }
                // Integer percentage. For example, count 37 and total 200 give 3700 / 200 = 18,
                // shown as "18%". A total of 0 shows 100%.
                int rate = total > 0 ? count * 100 / total : 100;
                if (syncRate != null) {
                    syncRate.setText(rate + "%");
                }
                if (progressBar != null) {
                    // The maximum is set to 100 on every update, so the bar is driven directly by
                    // the percentage.
                    progressBar.setMax(100);
                    progressBar.setProgress(rate);
                }
            }
        });
    }

    private static void setVisibility(View view, int visibility) {
        if (view != null) {
            view.setVisibility(visibility);
        }
    }

    /**
     * The background steps of initServer call this so that the page opens on the UI thread.
     */
    private void goToSettingOnUi(final int type) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                goToSetting(type);
            }
        });
    }

    private void goToPromptOnUi(final int type) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                goToPrompt(type);
            }
        });
    }

    /**
     * 设置页、提示页和登录页都以请求码 1 打开, 按返回码处理: 24 重新开始, 22 退出;
     * 设置页取消(没有保存设置)时显示数据未准备好的提示.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // This activity becomes the current activity again on return from a child page. The
        // request code is not checked, so every child page's result is handled the same way.
        super.onActivityResult(requestCode, resultCode, data);
        platform.setCurrentActivity(this);
        if (resultCode == RESULT_RESTART) {
            restart();
        } else if (resultCode == RESULT_EXIT) {
            finish();
        } else if (resultCode == RESULT_CANCELED) {
            goToPrompt(PROMPT_DATA_NOT_READY);
        }
    }

    /** 数据库文件目录名 */
    protected abstract String getAppDBFileRoot();

    /** 应用文件目录名 */
    protected abstract String getAppDataFileRoot();

    /** 数据库文件名 */
    protected abstract String getDBTargetName();

    /** 打开设置页, type 为设置页的提示类型 */
    protected abstract void goToSetting(int type);

    /** 打开提示页, type 为提示页的提示类型 */
    protected abstract void goToPrompt(int type);

    /** 显示信息 */
    protected abstract void showInfo(String title, String message);

    /** 同步完成后初始化系统, 在后台线程调用 */
    public abstract void initSystem();
}
