package com.alritra.inappmessaging;

/**
 * 长链接的通用数据，随每个请求发送
 */
public class CommonData {
    /**
     * These go into each request header as Namespace, GameId, CloudId, TraceId and ClientId, with
     * unset ints sent as 0. The manager keeps this object, so changes apply from the next request.
     */
    private String namespace;
    private int gameId;
    private int cloudId;
    private String traceId;
    private String clientId;

    public String getNamespace() {
        return namespace;
    }

    public void setNamespace(String namespace) {
        this.namespace = namespace;
    }

    public int getGameId() {
        return gameId;
    }

    public void setGameId(int gameId) {
        this.gameId = gameId;
    }

    public int getCloudId() {
        return cloudId;
    }

    public void setCloudId(int cloudId) {
        this.cloudId = cloudId;
    }

    public String getTraceId() {
        return traceId;
    }

    public void setTraceId(String traceId) {
        this.traceId = traceId;
    }

    public String getClientId() {
        return clientId;
    }

    public void setClientId(String clientId) {
        this.clientId = clientId;
    }
}
