package com.elnolin.embed.regist;

/**
 * 在本地产生、需要提交给收银服务器的数据类.
 */
public class UploadTableClassRegist {
}
