/*
 * Mapped result of a server assignment: a code, a message and the assigned serverRoot, each with a
 * getter and setter. serverRoot is read as the assigned server address.
 */
package com.elnolin.embed.orderpo;

/**
 * 云端按商户号分配服务器的结果(JSON), code 为1表示成功.
 */
public class AssignResult {

    private int code;

    private String message;

    /** 分配的服务器地址 */
    private String serverRoot;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getServerRoot() {
        return serverRoot;
    }

    public void setServerRoot(String serverRoot) {
        this.serverRoot = serverRoot;
    }
}
