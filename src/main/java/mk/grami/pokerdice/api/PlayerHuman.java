/*
 * A local human player that records each submitted action as an event string. At the start of each
 * turn after the first it fires an auto-roll event to the listener. A submit more than the timeout
 * after the last turn start is reported as a disconnect. A roll or check-in triggers submitEvents,
 * and a failed submit is retried after a two-second pause.
 */
package mk.grami.pokerdice.api;

import android.os.AsyncTask;

import java.util.List;

public class PlayerHuman extends PlayerOnline implements
		RemotePlayerCapability {

	public PlayerHuman() {
		super();
	}

	public PlayerHuman(String name) {
		super(name);
	}

	@Override
	public void onTurnStart() {
		super.onTurnStart();
		lastActionTime = System.currentTimeMillis();

		// Once the game is complete the listener is dropped, so neither this auto-roll nor later
		// disconnect events reach it until a listener is set again.
		if (GameObject.gameComplete) {
			actionListener = null;
		}

		// The first turn of the game gets no automatic roll.
		if (actionListener != null && GameObject.turnNumber != 0) {
			PlayerActionEvent newevent = new PlayerActionEvent(
					PlayerActionEvent.ACTION_AUTO_ROLL);
			actionListener.onPlayerActionPerformed(newevent);
		}
	}

	@Override
	public synchronized void submitEvent(PlayerActionEvent event) {
		// The event is recorded before the timeout check, so it is kept even when a disconnect is
		// reported.
		addEvent(getEventString(event));

		// lastActionTime is set only in onTurnStart, so the timeout counts from the start of this
		// player's turn. -1 means no turn has started yet, and the check is then skipped.
		if (lastActionTime != -1
				&& System.currentTimeMillis() - lastActionTime > PLAYER_TIMEOUT_TIME) {
			PlayerActionEvent newevent = new PlayerActionEvent(
					PlayerActionEvent.ACTION_DISCONNECTED);
			if (actionListener != null) {
				actionListener.onPlayerActionPerformed(newevent);
			}

		} else if (event != null
				&& (event.getAction() == PlayerActionEvent.ACTION_CHECK_IN || event
						.getAction() == PlayerActionEvent.ACTION_ROLL)) {
			submitEvents();
		}
	}

	@Override
	public void setUserId(String userId) {

	}

	@Override
	public void reset() {
		super.reset();
	}

	@Override
	public List<String> getEvents() {
		return events;
	}

	@Override
	void onRetrieveEventList() {

	}

	@Override
	void onRetrieveEventListFail() {

	}

	@Override
	public void onUserLoaded() {

	}

	@Override
	void onSubmitEventList() {
		super.onSubmitEventList();

		// A submit flagged as needed while another was running is sent once the running one
		// succeeds.
		if (submitNeeded) {
			submitEvents();
		}
	}

	@Override
	protected void onSubmitEventListFail() {
		super.onSubmitEventListFail();

		submitDelayed();
	}

	// retries the submit after a short pause
	private void submitDelayed() {

		// Retries only while this player is in the list and is the current player.
		if (isUserInGame()) {
			new AsyncTask<String, Void, String>() {

				@Override
				protected void onPreExecute() {

				}

				@Override
				protected String doInBackground(String... params) {
					try {
						Thread.sleep(2000);
					} catch (Exception ex) {

					}
					return null;
				}

				@Override
				protected void onPostExecute(String result) {
					submitEvents();
				}
			}.execute();
		}
	}

}
