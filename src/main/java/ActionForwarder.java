/**
 * Callback that ignores its argument and makes the host panel's tab bar select the menu entry
 * given at construction.
 */
public final class ActionForwarder implements Callback {
   private final MenuItem entry;
   private final TabPanel host;
   ActionForwarder(TabPanel host, MenuItem entry) {
      this.host = host;
      this.entry = entry;
   }

   public final void invoke(Object args) {
      this.host.tabBar.select(this.entry);
   }
}
