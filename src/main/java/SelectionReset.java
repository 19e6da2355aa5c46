/**
 * Callback that brings the host's content area in line with the tab bar: every child is disabled
 * and hidden, then the child at the selected index is re-enabled and becomes the selected child
 * only when it inherits visibility. Afterwards any listener6 is called with a command of id -1 and
 * this callback.
 */
public final class SelectionReset implements Callback {
   private final TabPanel host;
   SelectionReset(TabPanel host) {
      this.host = host;
   }

   public final void invoke(Object args) {
      LayoutPanel panel;
      int index = (panel = this.host.contentArea).getChildCount();

      while(--index >= 0) {
         Widget child;
         (child = panel.getChild(index)).enabled = false;
         child.visible = false;
      }

      panel.selectedChild = null;
      Widget selected;
      if ((selected = this.host.contentArea.getChild(this.host.tabBar.selectedIndex)) != null) {
         selected.enabled = true;
         if (selected.inheritsVisibility) {
            this.host.contentArea.selectedChild = selected;
         } else {
            this.host.contentArea.selectedChild = null;
         }
      }

      if (this.host.listener6 != null) {
         this.host.listener6.invoke(new Object[]{new MenuItem2(-1, null, this.host.listener6), this});
      }
   }
}
