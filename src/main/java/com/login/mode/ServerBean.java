package com.login.mode;

/** Server zone reply, read with Gson. */
public class ServerBean {
    private ServerAddr am;
    private ServerAddr backup;
    private ServerAddr mqtt;
    private ServerAddr relay;
    private ServerAddr p2p;
    private ServerAddr resource;
    private String region;

    public ServerAddr getAm() { return am; }
    public ServerAddr getBackup() { return backup; }
    public ServerAddr getMqtt() { return mqtt; }
    public ServerAddr getRelay() { return relay; }
    public ServerAddr getP2p() { return p2p; }
    public ServerAddr getResource() { return resource; }
    public String getRegion() { return region; }

    /** One server group; port 0 when the reply leaves it out. */
    public static class ServerAddr {
        private String domain;
        private String ip;
        private int port;

        public String getDomain() { return domain; }
        public String getIp() { return ip; }
        public int getPort() { return port; }
    }
}
