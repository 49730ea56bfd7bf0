// Stand-in for the test framework (org.fastj.fit), written for this plug-in: only what it calls.
package org.fastj.fit.intf;

public class FuncResponse {
    private int code;
    private Object entity;
    private String request;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public Object getEntity() {
        return entity;
    }

    public void setEntity(Object entity) {
        this.entity = entity;
    }

    public String getRequest() {
        return request;
    }

    public void setRequest(String request) {
        this.request = request;
    }
}
