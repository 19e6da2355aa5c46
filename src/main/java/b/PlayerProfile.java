/*
 * Plain holder of player details with placeholder defaults; rank and slot start at -1 and address
 * starts as null.
 */
package b;

public final class PlayerProfile {
   public String tag = "ABC";
   public short birthYear = 1980;
   public int rank = -1;
   public int score = 0;
   public byte gender = 0;
   public String email = "";
   public String address;
   public String comment = "";
   public String displayName = "Name";
   public String phone = "";
   public String note = "";
   public int slot = -1;
}
