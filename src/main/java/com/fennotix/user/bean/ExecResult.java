/*
 * Generic envelope for server replies that carries a status, a message for the user and a payload
 * of type T. The fields are public, and callers such as the response callbacks read them directly.
 */
package com.fennotix.user.bean;

import java.io.Serializable;

/**
 * 接口返回结果：{"status":1,"showMessage":"","data":...}，status 为 1 表示成功
 */
public class ExecResult<T> implements Serializable {
    private static final long serialVersionUID = 1L;

    public int status;                                      //状态码，1 为成功
    public String showMessage;                              //提示信息
    public T data;                                          //数据
}
