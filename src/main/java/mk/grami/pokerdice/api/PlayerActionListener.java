/*
 * Callback that receives the actions players raise, such as PlayerHuman's auto-roll and disconnect
 * events.
 */
package mk.grami.pokerdice.api;

public interface PlayerActionListener {
	
	public void onPlayerActionPerformed(PlayerActionEvent event);

}
