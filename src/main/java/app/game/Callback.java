package app.game;

public interface Callback {
	public void invoke(Object data);
}
