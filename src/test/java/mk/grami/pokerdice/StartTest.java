/*
 * Checks that the app opens on the main menu with a balance of 1000, the tutorial selected, the
 * daily challenge shown and the player signed in.
 */
package mk.grami.pokerdice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** Job 1: the app starts on the main menu. */
public class StartTest extends AppTestCase {

	@Test
	public void mainMenuShowsBalanceButtonsAndSignsIn() {
		MainMenuActivity menu = start(MainMenuActivity.class);

		assertEquals("1000", text(menu, R.id.balance_widget));
		assertTrue(menu.findViewById(R.id.tutorial).isSelected());
		assertTrue(menu.findViewById(R.id.daily_challenge).isShown());
		assertTrue(GameApplication.getInstance().isSignedIn());
	}
}
