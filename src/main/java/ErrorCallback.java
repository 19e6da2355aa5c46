/**
 * Callback whose invoke ignores its argument and shows one fixed message in an OK dialog through
 * GameMenuScreen.
 */
public final class ErrorCallback implements Callback{
	ErrorCallback(ConfirmAction2 l){
	}

	public final void invoke(Object obj){
		GameMenuScreen.showOkDialog("Kh\u00f4ng th\u1ec3 c\u1eadp nh\u1eadt th\u00f4ng tin t\u1eeb m\u00e1y ch\u1ee7", true);
	}

}
