package app.game;

/**
 * Handler for button for turning to previous page.
 * 
 */
public final class PagePrevAction implements Callback {
	private final HarvestScreen owner;
	
	/**
	 * Creates action with hosting screen.
	 * @param owner
	 */
	PagePrevAction(HarvestScreen owner) {
		this.owner = owner;
	}
	
	public final void perform(Object object) {
		// On the first page it reloads; a loaded previous page is shown, otherwise marked dirty
		// and requested.
		if (owner.selectedIndex <= 0 || PageStore.isLoaded(owner.selectedIndex - 1)) {
			if (owner.selectedIndex > 0)
				--owner.selectedIndex;
			
			owner.setItems(PageStore.getPage(owner.selectedIndex));
		} else {
			owner.dirty = true;
			HarvestScreen.getWaitScreen(owner).setEnabled(false);
			NetSender.getInstance();
			NetSender.sendMode(owner.selectedIndex - 1);
		}
	}
}
