/*
 * Holds two String properties with plain getters and setters, each null until its setter runs.
 */
package com.qualevo.latte_ec.bean;

/**
 * The answer to the web bridge's logout call: the page's handler name and, when the server
 * refused, its message.
 */
public class JSLoginoutBean {

    private String methodName;
    private String error;

    public String getMethodName() {
        return methodName;
    }

    public void setMethodName(String methodName) {
        this.methodName = methodName;
    }

    public String getError() {
        return error;
    }

    public void setError(String error) {
        this.error = error;
    }
}
