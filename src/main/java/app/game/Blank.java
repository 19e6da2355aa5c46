package app.game;

public final class Blank {
   public Blank() {
   }
}
