/*
 * Callback that takes a VolumeSlider from index 1 of the event array, sets ListMetrics.size to its
 * value plus 12, and refreshes the screen layout.
 */
package app.game;

public final class LayoutUpdater
  implements Callback
{
  private final GameListScreen screen;

  LayoutUpdater(GameListScreen screen)
  {
    this.screen = screen;
  }

  public final void handle(Object event)
  {
    VolumeSlider slider;
    ListMetrics.size = (slider = (VolumeSlider)((Object[])event)[1]).value + 12;
    GameListScreen.refreshLayout(this.screen);
  }
}
