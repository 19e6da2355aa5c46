/**
 * Centred dialog that shows a title and three lines built from the thefts, kindnesses and fame
 * counts. The constructor measures the title and each line with GameImages.dataTableMain, then
 * sets the width to the widest plus Layout.gap on each side and the height to four font heights
 * plus five gaps. For example, with a font height of 12 and a gap of 4 the box is 68 pixels high.
 * It then centres the box on the screen. paintContent draws the title centred at the top (anchor
 * 17 is TOP|HCENTER) and the three lines left-aligned below it, each one font height plus a gap
 * lower. The only command is a right command, and invoking it closes the dialog.
 */
public final class StatsDialog extends Dialog implements Callback {

   private String title;
   private String thiefStat;
   private String kindStat;
   private String fameStat;


   public StatsDialog(String title, int thefts, int kindnesses, int fame) {
      this.title = title;
      this.thiefStat = new StringBuffer().append("Tr\u1ed9m c\u1eafp: ").append(thefts).append(" l\u1ea7n.").toString();
      this.kindStat = new StringBuffer().append("T\u1ed1t b\u1ee5ng: ").append(kindnesses).append(" l\u1ea7n.").toString();
      this.fameStat = new StringBuffer().append("Danh v\u1ecdng: ").append(fame).append(" \u0111i\u1ec3m.").toString();
      EmoticonFont font = GameImages.dataTableMain;
      int boxHeight = (font.getHeight() << 2) + Layout.gap * 5;
      int maxWidth = 0;
      if(font.measureText(title) > 0) {
         maxWidth = font.measureText(title);
      }

      if(font.measureText(this.thiefStat) > maxWidth) {
         maxWidth = font.measureText(this.thiefStat);
      }

      if(font.measureText(this.kindStat) > maxWidth) {
         maxWidth = font.measureText(this.kindStat);
      }

      if(font.measureText(this.fameStat) > maxWidth) {
         maxWidth = font.measureText(this.fameStat);
      }

      int boxWidth = maxWidth + (Layout.gap << 1);
      this.setBounds(Display2.screenWidth - boxWidth >> 1, Display2.screenHeight - boxHeight >> 1, boxWidth, boxHeight);
      this.leftCommand = null;
      this.fireCommand = null;
      this.rightCommand = new MenuItem2("\u0110\u00f3ng", this);
   }

   public final void paintContent() {
      EmoticonFont font;
      (font = GameImages.dataTableMain).drawText(Display2.graphics, this.title, this.width >> 1, 0, 17);
      int y = 0 + (font.getHeight() + Layout.gap);
      font.drawText(Display2.graphics, this.thiefStat, 0, y, 20);
      y += font.getHeight() + Layout.gap;
      font.drawText(Display2.graphics, this.kindStat, 0, y, 20);
      y += font.getHeight() + Layout.gap;
      font.drawText(Display2.graphics, this.fameStat, 0, y, 20);
   }

   public final void invoke(Object args) {
      this.close();
   }
}
