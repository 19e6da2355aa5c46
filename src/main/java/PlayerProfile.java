
// a player's profile (93/2/2, sent back by NetworkSender2.saveProfile)
public final class PlayerProfile {
    /**
     * -1 in rank and slot marks them unset, and the strings start as placeholder text until real
     * values are filled in.
     */
    public int rank = -1;              // user id
    public String displayName = "Name"; // account name
    public String tag = "ABC";         // full name
    public short birthYear = 1980;
    public byte gender = 0;            // 1 male, 2 female, 0 not told
    public String email = "";
    public String phone = "";
    public String password = "";       // new password (client side only)
    public String note = "";           // id card number
    public int score = 0;              // location id (-1 none)
    public int slot = -1;              // avatar id
    public String comment = "";        // address

}
