public final class ServerInfo {

    /**
     * only name and id are kept on the instance
     */
    public ServerInfo(String name, int id, String extra) {
        this.name = name;
        this.id = id;

    }
    public String name;
    public int id;

}
