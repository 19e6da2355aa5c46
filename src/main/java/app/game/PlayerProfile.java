package app.game;

public final class PlayerProfile {
    public int rank = -1;
    public String displayName = "Name";
    public String tag = "ABC";
    public short birthYear = 1980;
    public byte gender = 0;
    public String email = "";
    public String phone = "";
    public String address;
    public String note = "";
    public int score = 0;
    public int slot = -1;
    public String comment = "";

}
