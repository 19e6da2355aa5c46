/**
 * Callback that closes the ConfirmDialog it was built with, ignoring its parameter.
 */
public final class ActionHandler implements Callback
{
	private final ConfirmDialog owner;

	ActionHandler(ConfirmDialog owner) { this.owner = owner; }

	public final void invoke(Object param) { owner.close(); }
}
