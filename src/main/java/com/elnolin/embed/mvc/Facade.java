/*
 * Maps command names to SimpleCommand instances in a concurrent map. sendNotification wraps body
 * and type in an immutable Notification and calls the named command's execute synchronously on the
 * caller's thread.
 */
package com.elnolin.embed.mvc;

import com.elnolin.embed.mvc.pattern.INotification;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 命令注册中心: 命令按名称注册, 通知在调用线程上交给同名命令执行.
 */
public class Facade {

    private final Map<String, SimpleCommand> commands = new ConcurrentHashMap<String, SimpleCommand>();

    /**
     * 注册命令, 同名的命令被替换.
     */
    public void registerCommand(String name, SimpleCommand command) {
        commands.put(name, command);
    }

    /**
     * 发送通知, 没有同名命令时忽略.
     */
    public void sendNotification(String name, Object body, String type) {
        SimpleCommand command = commands.get(name);
        if (command != null) {
            // Exceptions from execute propagate to whoever sent the notification.
            command.execute(new Notification(body, type));
        }
    }

    /**
     * Immutable: both fields are final and set once in the constructor.
     */
    private static class Notification implements INotification {

        private final Object body;

        private final String type;

        Notification(Object body, String type) {
            this.body = body;
            this.type = type;
        }

        @Override
        public Object getBody() {
            return body;
        }

        @Override
        public String getType() {
            return type;
        }
    }
}
