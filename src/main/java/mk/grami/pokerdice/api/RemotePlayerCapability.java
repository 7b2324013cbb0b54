/*
 * Operations a player with remote event exchange provides: setting the user id, retrieving the
 * event list and submitting events.
 */
package mk.grami.pokerdice.api;

public interface RemotePlayerCapability {

	final public static String CONTEXT_PARAM_ONLINE_GAME = "ONLINE_GAME";
	
	public void setUserId(String userId);

	public void retrieveEventList();

	public void submitEvents();

	public void submitEvent(PlayerActionEvent event);

}
