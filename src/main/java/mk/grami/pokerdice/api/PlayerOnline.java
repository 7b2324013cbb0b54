/*
 * Base for players whose actions travel as strings: it keeps an event list, submit flags and
 * callback hooks that log success or failure. getEventString and getEvent convert between
 * PlayerActionEvent and its string form. reset starts a fresh event list along with the base
 * player state.
 */
package mk.grami.pokerdice.api;

import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public abstract class PlayerOnline extends Player implements
		RemotePlayerCapability {

	final public static String CONTEXT_PARAM_ONLINE_GAME = "CURRENT_ONLINE_GAME";
	/**
	 * 45 seconds, in milliseconds.
	 */
	public final static long PLAYER_TIMEOUT_TIME = 45 * 1000;

	List<String> events = new ArrayList<String>();

	boolean submitNeeded = false;
	boolean submitInProgress = false;

	long lastActionTime = -1;

	public PlayerOnline() {
		super();
	}

	public PlayerOnline(String name) {
		super(name);
	}

	@Override
	public void onTurnStart() {
		super.onTurnStart();
	}

	@Override
	public void submitEvents() {

	}

	@Override
	public void retrieveEventList() {

	}

	protected String getEventString(PlayerActionEvent event) {
		// Writes the action and then the attribute: action 1 with attribute 3 becomes "13", and a
		// null event becomes an empty string.
		return event == null ? "" : event.getAction() + ""
				+ event.getAttribute();
	}

	// first character is the action, the rest is the attribute
	protected PlayerActionEvent getEvent(String event) {
		// Every defined action fits in one character, so "5-1" parses back to ACTION_AUTO_ROLL
		// with attribute -1.
		int action = Integer.parseInt(event.substring(0, 1));
		int attribute = Integer.parseInt(event.substring(1));

		return new PlayerActionEvent(action, attribute);
	}

	@Override
	public void reset() {
		events = new ArrayList<String>();
		super.reset();
	}

	public List<String> getEvents() {
		return events;
	}

	protected synchronized void addEvent(String event) {
		events.add(event);
	}

	/***************************************************
	 * CALLBACK methods
	 ******************************************************/

	void onRetrieveEventList() {
		Log.i("ONLINE", "ONLINE: retrieve success");
	}

	void onRetrieveEventListFail() {
		Log.i("ONLINE", "ONLINE: retrieve fail");
	}

	void onRetrieveEventListCanceled() {

	}

	void onSubmitEventList() {
		Log.i("ONLINE", "ONLINE: submit success");
		// Success frees the submit slot; the failure path leaves submitInProgress as it is.
		setSubmitInProgress(false);

	}

	void onSubmitEventListFail() {
		Log.i("ONLINE", "ONLINE: submit fail");
	}

	void onSubmitEventListCanceled() {

	}

	public void onUserLoaded() {

	}

	public synchronized void setSubmitNeeded(boolean submitNeeded) {
		this.submitNeeded = submitNeeded;
	}

	public synchronized void setSubmitInProgress(boolean submitInProgress) {
		this.submitInProgress = submitInProgress;
	}
}
