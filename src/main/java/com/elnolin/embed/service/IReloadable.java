package com.elnolin.embed.service;

/**
 * 数据同步后需要重新加载的服务.
 */
public interface IReloadable {
    /**
     * 重新加载(清除缓存的数据).
     */
    public void reload();
}
