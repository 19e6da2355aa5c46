
/**
 * A single-method hook: invoke receives one arbitrary data object from the caller.
 */
public interface Callback {
	public void invoke(Object data);
}
