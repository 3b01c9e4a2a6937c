package com.elnolin.embed.mvc;

/**
 * 界面之间的中介: 通过 Facade 把通知发给命令.
 */
public class Mediator {

    private final Facade facade;

    public Mediator(Facade facade) {
        this.facade = facade;
    }

    /**
     * @param name 命令名
     * @param body 内容
     * @param type 命令内的操作类型
     */
    public void sendNotification(String name, Object body, String type) {
        facade.sendNotification(name, body, type);
    }
}
