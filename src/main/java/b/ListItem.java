/*
 * List entry whose icon, label and subtitle depend on state. State 3 shows fullText and a state
 * icon chosen by selected. States 1 and 2 show only the name and no small icon. Any other state
 * shows "name: detail", a built subtitle and a toggle icon chosen by enabled.
 */
package b;

import javax.microedition.lcdui.Image;

public final class ListItem implements Displayable2 {
   public int iconIndex;
   public int sortKey;
   public String name = "";
   public int rank = -1;
   public String detail = "";
   public String title = "";
   public int level = 0;
   public int year = 0;
   public int index;
   public boolean highlighted = false;
   private Image enabledIcon;
   private Image disabledIcon;
   public String fullText = "";
   public byte state;
   public int scrollX = 0;
   public int scrollY = 0;
   public boolean selected = false;
   public boolean enabled;
   private String cachedDescription;

   public ListItem() {
      // Two 10x10 cells are cut from toggleIcons: the one at x 10 marks enabled and the one at x 0
      // marks disabled.
      this.enabledIcon = Image.createImage(Resources.toggleIcons, 10, 0, 10, 10, 0);
      this.disabledIcon = Image.createImage(Resources.toggleIcons, 0, 0, 10, 10, 0);
      this.enabled = true;
      this.state = 0;
   }

   public final Image getLargeImage() {
      return Resources.getIcon(this.iconIndex);
   }

   public final Image getSmallImage() {
      // Gives null in states 1 and 2, so callers must allow for no small icon.
      return this.state == 3?(this.selected?Resources.stateIcons[3]:Resources.stateIcons[2]):(this.state != 1 && this.state != 2?(this.enabled?this.enabledIcon:this.disabledIcon):null);
   }

   public final String getLabel() {
      return this.state != 1 && this.state != 2 && this.state != 3?this.name + ": " + this.detail:this.name;
   }

   public final String getSubtitle() {
      // The subtitle is built once and cached, so later changes to title, level or year are not
      // shown. Title "Ab", level 5, year 3 gives "Ab - (l)5 (y)3".
      return this.state == 3?this.fullText:(this.state != 1 && this.state != 2?(this.cachedDescription == null?(this.cachedDescription = this.title + " - " + "(l)" + this.level + " (y)" + this.year):this.cachedDescription):this.name);
   }

   public final String getKey() {
      return null;
   }
}
