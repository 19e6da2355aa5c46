/*
 * Shows a header row for an ItemIcon above a body container that can be shown or hidden. The
 * header's menu item calls perform, which adds or removes the body and asks the parent to lay out
 * again. The one-argument addChild puts widgets into the body, not into this panel.
 */
package app.game;

public class CollapsiblePanel extends Container implements Callback {
	public ContactRow header;
	public Container body;
	public boolean expanded = true;
	private int lastHeight = -1;
	public CollapsiblePanel(ItemIcon information, int x, int y, int width, int height,
						byte interactType) {
		super(x, y, width, height);
		padding = 1;
		horizontalScroll = false;
		verticalScroll = false;
		header = new ContactRow(information, 0, 0, width, 40);
		header.setBounds(x, y, width, header.height);
		// Type 0 triggers the toggle from the header's fire handler; any other value triggers it
		// from the right-hand handler.
		if(interactType == 0)
			header.fireHandler = new MenuItem(0, "", this);
		else
			header.rightHandler = new MenuItem(0, "", this);
		
		body = new Container(1);
		body.setBounds(0, 0, width, 0);
		addChild(header, false);
		autoSize = true;
		setLayout(1);
		body.verticalScroll = true;
	}
	
	public final void addChild(Widget child) {
		body.addChild(child, true);
		// The panel must already have a parent, since the new body height is passed on through
		// parent.layoutChildren.
		if(lastHeight == -1 || body.contentSize.second < lastHeight) {
			body.height = body.contentSize.second;
			parent.layoutChildren();
		}
	}
	public void perform(Object o) {
	boolean expanded = !this.expanded;
	CollapsiblePanel cp = this;
	if(cp.expanded == expanded) return;
	if(expanded) {
		cp.removeChild(cp.body);
	}
	else {
		cp.addChild(cp.body, true);
	}
	cp.expanded = expanded;
	cp.parent.layoutChildren();
	}
}
