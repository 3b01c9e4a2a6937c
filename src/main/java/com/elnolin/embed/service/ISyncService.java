package com.elnolin.embed.service;

/**
 * 从收银服务器同步基础数据到本地.
 * 服务器拒绝同步时抛出 RemoteException, 其 getCode() 为下列错误代码之一(其它代码为同步出错).
 */
public interface ISyncService {
    /** 同步密码错误 */
    String ERROR_SYNC_PASSWORD = "sync_password_wrong";
    /** 缺少验证码 */
    String ERROR_VERIFY_CODE_MISSING = "verify_code_missing";
    /** 店家信息有误 */
    String ERROR_SHOP_INFO = "shop_info_wrong";
    /** 验证码(激活码)错误 */
    String ERROR_VERIFY_CODE_WRONG = "verify_code_wrong";
    /** 终端数超过上限 */
    String ERROR_DESK_OVER_LIMIT = "desk_over_limit";
    /** 验证码无法校验 */
    String ERROR_VERIFY_CODE = "verify_code_error";
    /** 收银数据未准备好 */
    String ERROR_DATA_NOT_READY = "data_not_ready";

    /**
     * @return "1" 需要验证码, "0" 不需要
     */
    String isNeedVerifyCode();

    /**
     * 同步全部基础数据(逐表替换本地数据), 并记下店家实体ID和调用密钥.
     *
     * @param listener 进度, 可为空
     * @return 店家实体ID
     */
    String syncAll(ISyncListener listener);

    /**
     * 同步进度.
     */
    interface ISyncListener {
        /**
         * @param count 已同步记录数
         * @param total 记录总数
         */
        void onProgress(int count, int total);
    }
}
