package app.game;

public final class UpdateErrorCallback implements Callback {
   UpdateErrorCallback(ConfirmAction2 owner) {
   }

   /**
    * Ignores result and owner and always shows the same fixed message.
    */
   public final void invoke(Object result) {
      MainMenu.showMessage("Không thể cập nhật thông tin từ máy chủ", true);
   }
}
