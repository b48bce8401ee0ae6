/*
 * Unchecked exception carrying only a message; DmsProxyImpl throws it when a response reports
 * failure.
 */
package com.zj.dmsproxy.exception;

public class DmsProxyException extends RuntimeException{
    public DmsProxyException(String errMsg){
        super(errMsg);
    }
}
