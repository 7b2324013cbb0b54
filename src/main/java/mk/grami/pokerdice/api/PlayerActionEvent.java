/*
 * Describes one player action as a code from the ACTION_ constants plus an integer attribute; both
 * stay -1 when not given. PlayerOnline turns events into strings and back, and
 * PlayerActionListener receives them.
 */
package mk.grami.pokerdice.api;

public class PlayerActionEvent {

	public final static int ACTION_ROLL = 0;
	public final static int ACTION_SELECT_DICE = 1;
	public final static int ACTION_CHECK_IN = 2;
	public final static int ACTION_FARKLE = 3;
	public final static int ACTION_DISCONNECTED = 4;
	public final static int ACTION_AUTO_ROLL = 5;
	public final static int ACTION_SHOW_ACHIEVEMENTS = 9;

	int action = -1;
	int attribute = -1;

	public PlayerActionEvent() {

	}

	public PlayerActionEvent(int action) {
		this.action = action;
	}

	public PlayerActionEvent(int action, int attribute) {
		this.action = action;
		this.attribute = attribute;
	}

	public int getAction() {
		return action;
	}

	public void setAction(int action) {
		this.action = action;
	}

	public int getAttribute() {
		return attribute;
	}

	public void setAttribute(int attribute) {
		this.attribute = attribute;
	}

}
