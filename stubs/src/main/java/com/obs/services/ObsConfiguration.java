// Stand-in for the object-storage SDK, written from what this project's files call.
package com.obs.services;

public class ObsConfiguration {
    private String endPoint;
    private boolean httpsOnly;
    private int endpointHttpPort = 80;
    private int endpointHttpsPort = 443;
    private boolean disableDnsBucket;
    private int connectionTimeout = 60000;
    private int socketTimeout = 60000;
    private String signatString = "v4";

    public String getEndPoint() {
        return endPoint;
    }

    public void setEndPoint(String endPoint) {
        this.endPoint = endPoint;
    }

    public boolean isHttpsOnly() {
        return httpsOnly;
    }

    public void setHttpsOnly(boolean httpsOnly) {
        this.httpsOnly = httpsOnly;
    }

    public int getEndpointHttpPort() {
        return endpointHttpPort;
    }

    public void setEndpointHttpPort(int endpointHttpPort) {
        this.endpointHttpPort = endpointHttpPort;
    }

    public int getEndpointHttpsPort() {
        return endpointHttpsPort;
    }

    public void setEndpointHttpsPort(int endpointHttpsPort) {
        this.endpointHttpsPort = endpointHttpsPort;
    }

    public boolean isDisableDnsBucket() {
        return disableDnsBucket;
    }

    public void setDisableDnsBucket(boolean disableDnsBucket) {
        this.disableDnsBucket = disableDnsBucket;
    }

    public int getConnectionTimeout() {
        return connectionTimeout;
    }

    public void setConnectionTimeout(int connectionTimeout) {
        this.connectionTimeout = connectionTimeout;
    }

    public int getSocketTimeout() {
        return socketTimeout;
    }

    public void setSocketTimeout(int socketTimeout) {
        this.socketTimeout = socketTimeout;
    }

    /** "v4" signs with AWS Signature V4, "s3" with AWS Signature V2. */
    public String getSignatString() {
        return signatString;
    }

    public void setSignatString(String signatString) {
        this.signatString = signatString;
    }
}
