/*
 * Registry that ties game classes to indices 0 to 53, so each class's static fields can be set
 * back to defaults or zeroed by index. Each class's static initializer calls regClass with its
 * index, so the shared vector lists indices in class-initialization order, not in numeric order.
 * cinitclones and clears send an index to that class's cinitclone or clears. Every Static instance
 * gets the same vector object through the lib.Stack constructor.
 */
package app.game;

import java.util.Vector;

import lib.Stack;

public final class Static extends Stack {
   /**
    * Holds boxed Integer indices; because it is static, registrations made before any Static is
    * built are kept.
    */
   private static Vector staticvector = new Vector();

   public Static() {
      // Every instance passes this one shared vector object, so later registrations go into the
      // same Vector.
      super(staticvector);
   }

   /**
    * There is no duplicate check; each class registers once because its static initializer runs
    * once per class load. PagedList registers 1 and Widgets registers 0.
    */
   public static void regClass(int classIndex) {
      // new Integer boxes the index because a Vector holds only objects.
      staticvector.addElement(new Integer(classIndex));
   }

   /**
    * Calls the matching class's cinitclone to set its static fields to their defaults; indices
    * outside 0 to 53 do nothing. The index here must match the one that class passes to regClass,
    * or the wrong class is reset.
    */
   public final void cinitclones(int classIndex) {
      switch(classIndex) {
         case 0:
            // Widgets registers 0, so this restores its border, fill and selected colors.
            Widgets.cinitclone();
            return;
         case 1:
            // PagedList registers 1, so this restores its shared column and row gaps to 2 and 8.
            PagedList.cinitclone();
            return;
         case 2:
            Strings.cinitclone();
            return;
         case 3:
            InfoScreen.cinitclone();
            return;
         case 4:
            TextInput.cinitclone();
            return;
         case 5:
            LobbyList.cinitclone();
            return;
         case 6:
            MenuList.cinitclone();
            return;
         case 7:
            PopupMenu.cinitclone();
            return;
         case 8:
            ChatBox.cinitclone();
            return;
         case 9:
            FontRenderer.cinitclone();
            return;
         case 10:
            SoftKeyBar.cinitclone();
            return;
         case 11:
            MessageHandler.cinitclone();
            return;
         case 12:
            RoomList.cinitclone();
            return;
         case 13:
            Resources.cinitclone();
            return;
         case 14:
            ProgressBar.cinitclone();
            return;
         case 15:
            ScrollBar.cinitclone();
            return;
         case 16:
            Display2.cinitclone();
            return;
         case 17:
            KeyMap.cinitclone();
            return;
         case 18:
            MessageHandler2.cinitclone();
            return;
         case 19:
            TableList.cinitclone();
            return;
         case 20:
            PlayerInfo.cinitclone();
            return;
         case 21:
            ProfileScreen.cinitclone();
            return;
         case 22:
            BoardRules.cinitclone();
            return;
         case 23:
            PieceImages.cinitclone();
            return;
         case 24:
            BoardView.cinitclone();
            return;
         case 25:
            FriendList.cinitclone();
            return;
         case 26:
            ShopScreen.cinitclone();
            return;
         case 27:
            PacketHandler.cinitclone();
            return;
         case 28:
            InboxScreen.cinitclone();
            return;
         case 29:
            Settings.cinitclone();
            return;
         case 30:
            Sounds.cinitclone();
            return;
         case 31:
            CoTuongTable.cinitclone();
            return;
         case 32:
            Ticker.cinitclone();
            return;
         case 33:
            Avatars.cinitclone();
            return;
         case 34:
            RankingScreen.cinitclone();
            return;
         case 35:
            Session.cinitclone();
            return;
         case 36:
            Skin.cinitclone();
            return;
         case 37:
            Dialogs.cinitclone();
            return;
         case 38:
            ItemListPanel.cinitclone();
            return;
         case 39:
            RecordStorage.cinitclone();
            return;
         case 40:
            GameScreen.cinitclone();
            return;
         case 41:
            WaitingRoom.cinitclone();
            return;
         case 42:
            TabBar.cinitclone();
            return;
         case 43:
            NetworkSender.cinitclone();
            return;
         case 44:
            Clock.cinitclone();
            return;
         case 45:
            SplashScreen.cinitclone();
            return;
         case 46:
            MessageHandler3.cinitclone();
            return;
         case 47:
            GameController.cinitclone();
            return;
         case 48:
            NewsScreen.cinitclone();
            return;
         case 49:
            RegisterScreen.cinitclone();
            return;
         case 50:
            LoginScreen.cinitclone();
            return;
         case 51:
            TextWrapper.cinitclone();
            return;
         case 52:
            MainMenu.cinitclone();
            return;
         case 53:
            // The last case ends with break instead of return; the effect is the same, since
            // nothing follows the switch.
            Utils.cinitclone();
            break;
         default:
            break;
      }

   }

   /**
    * Mirrors cinitclones with the same index table but calls each class's clears to zero its
    * static fields. Keeping both switches and every regClass index in step lets one recorded index
    * be either restored or zeroed.
    */
   public final void clears(int classIndex) {
      switch(classIndex) {
         case 0:
            // Sets all three Widgets colors to 0, which is black.
            Widgets.clears();
            return;
         case 1:
            // Zeroes both PagedList gaps; addItem sets gap again, but rows stack with no pageGap
            // until index 1 is restored.
            PagedList.clears();
            return;
         case 2:
            Strings.clears();
            return;
         case 3:
            InfoScreen.clears();
            return;
         case 4:
            TextInput.clears();
            return;
         case 5:
            LobbyList.clears();
            return;
         case 6:
            MenuList.clears();
            return;
         case 7:
            PopupMenu.clears();
            return;
         case 8:
            ChatBox.clears();
            return;
         case 9:
            FontRenderer.clears();
            return;
         case 10:
            SoftKeyBar.clears();
            return;
         case 11:
            MessageHandler.clears();
            return;
         case 12:
            RoomList.clears();
            return;
         case 13:
            Resources.clears();
            return;
         case 14:
            ProgressBar.clears();
            return;
         case 15:
            ScrollBar.clears();
            return;
         case 16:
            Display2.clears();
            return;
         case 17:
            KeyMap.clears();
            return;
         case 18:
            MessageHandler2.clears();
            return;
         case 19:
            TableList.clears();
            return;
         case 20:
            PlayerInfo.clears();
            return;
         case 21:
            ProfileScreen.clears();
            return;
         case 22:
            BoardRules.clears();
            return;
         case 23:
            PieceImages.clears();
            return;
         case 24:
            BoardView.clears();
            return;
         case 25:
            FriendList.clears();
            return;
         case 26:
            ShopScreen.clears();
            return;
         case 27:
            PacketHandler.clears();
            return;
         case 28:
            InboxScreen.clears();
            return;
         case 29:
            Settings.clears();
            return;
         case 30:
            Sounds.clears();
            return;
         case 31:
            CoTuongTable.clears();
            return;
         case 32:
            Ticker.clears();
            return;
         case 33:
            Avatars.clears();
            return;
         case 34:
            RankingScreen.clears();
            return;
         case 35:
            Session.clears();
            return;
         case 36:
            Skin.clears();
            return;
         case 37:
            Dialogs.clears();
            return;
         case 38:
            ItemListPanel.clears();
            return;
         case 39:
            RecordStorage.clears();
            return;
         case 40:
            GameScreen.clears();
            return;
         case 41:
            WaitingRoom.clears();
            return;
         case 42:
            TabBar.clears();
            return;
         case 43:
            NetworkSender.clears();
            return;
         case 44:
            Clock.clears();
            return;
         case 45:
            SplashScreen.clears();
            return;
         case 46:
            MessageHandler3.clears();
            return;
         case 47:
            GameController.clears();
            return;
         case 48:
            NewsScreen.clears();
            return;
         case 49:
            RegisterScreen.clears();
            return;
         case 50:
            LoginScreen.clears();
            return;
         case 51:
            TextWrapper.clears();
            return;
         case 52:
            MainMenu.clears();
            return;
         case 53:
            Utils.clears();
            break;
         default:
            break;
      }

   }
}
