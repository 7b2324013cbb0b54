/*
 * Robolectric tests for the shop and the daily bonus. Shop items are bought through
 * DialogItemHelp, which draws on the SettingsManager balance and records purchases in
 * GameItemsController and in shared preferences. Some items stay locked until the item they depend
 * on is bought. The daily bonus is set up by an alarm that the menu schedules. That alarm marks
 * the bonus available and can post a notification, and the DialogDailyBonus shown by the menu pays
 * a sum that grows with the bonus items owned.
 */
package mk.grami.pokerdice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlarmManager;

import java.util.List;

import mk.grami.pokerdice.api.GameItem;
import mk.grami.pokerdice.api.GameItemsController;
import mk.grami.pokerdice.api.GameObject;
import mk.grami.pokerdice.util.SettingsManager;
import mk.grami.pokerdice.widget.DialogDailyBonus;
import mk.grami.pokerdice.widget.DialogItemHelp;

/** Jobs 10 and 12 (shop, daily bonus) and the rules they rest on. */
public class ShopBonusTest extends AppTestCase {

	@Test
	public void shopSellsUnlocksAndItemsTakeEffect() {
		MainMenuActivity menu = start(MainMenuActivity.class);
		click(button(menu.getWindow().getDecorView(), "Shop"));
		Activity shop = startNext(menu);
		ListView list = shop.findViewById(R.id.gameitem_list);
		// Nine items are listed. Row 4 stays locked, with its buy button off, until row 3 is
		// bought.
		assertEquals(9, list.getAdapter().getCount());

		View daily25 = row(list, 4);
		assertEquals(View.VISIBLE, daily25.findViewById(R.id.item_lock).getVisibility());
		assertFalse(daily25.findViewById(R.id.button_buy).isEnabled());

		View daily20 = row(list, 3);
		assertEquals("Daily Challenge 20", text(daily20, R.id.item_name));
		assertEquals("250", text(daily20, R.id.item_status));
		// Buying row 3 goes through the help dialog and costs 250 (1000 to 750).
		click(button(daily20, "Buy"));
		Dialog dialog = latestDialog();
		assertTrue(dialog instanceof DialogItemHelp && dialog.isShowing());
		click(dialog.findViewById(R.id.positive_button));
		assertEquals(750, SettingsManager.getInstance().getBalance());
		// Rows are fetched again after the purchase because the list redraws them. Row 3 must show
		// as owned and row 4 must unlock.
		daily20 = row(list, 3);
		assertEquals(View.VISIBLE, daily20.findViewById(R.id.item_check).getVisibility());
		assertEquals(View.GONE, daily20.findViewById(R.id.button_buy).getVisibility());
		assertEquals(View.GONE, row(list, 4).findViewById(R.id.item_lock).getVisibility());

		click(button(row(list, 8), "More Games"));
		assertEquals(MoreGamesActivity.class.getName(),
				shadowOf(shop).getNextStartedActivity().getComponent().getClassName());

		// Owning the Daily Challenge 20 item lengthens the challenge from 15 to 20 turns.
		click(menu, R.id.daily_challenge);
		assertEquals(GameActivity.class.getName(),
				shadowOf(menu).getNextStartedActivity().getComponent().getClassName());
		assertEquals(20, GameObject.winTargetTurns);
	}

	@Test
	public void itemDialogLocksUntilDependencyAndStoresPurchase() {
		SettingsManager.getInstance().saveBalance(2000);
		Activity shop = start(ShopActivity.class);
		GameItemsController items = GameItemsController.getInstance();
		// item_bonus_1 counts as purchased from the start.
		assertTrue(items.isItemPurchased("item_bonus_1"));

		DialogItemHelp daily25 = new DialogItemHelp(items.getGameItem("item_daily_2"), shop);
		// daily_2 is locked behind daily_1 and names it. vip stays disabled for low funds even
		// with a balance of 2000.
		assertFalse(daily25.findViewById(R.id.positive_button).isEnabled());
		assertEquals("Locked. First buy *Daily Challenge 20*", text(daily25, R.id.item_status_text));

		DialogItemHelp vip = new DialogItemHelp(items.getGameItem("item_vip_1"), shop);
		assertFalse(vip.findViewById(R.id.positive_button).isEnabled());
		assertEquals("Your balance is too low for this item.", text(vip, R.id.item_status_text));

		GameItem item = items.getGameItem("item_daily_1");
		DialogItemHelp daily20 = new DialogItemHelp(item, shop);
		daily20.show();
		click(daily20.findViewById(R.id.positive_button));
		assertEquals(2000 - 250, SettingsManager.getInstance().getBalance());
		assertTrue(item.isPurchased());
		// A purchase is stored in the POKER_DICE_CHALLENGE preferences under "ITEM_" plus the item
		// id.
		assertTrue(shop.getSharedPreferences("POKER_DICE_CHALLENGE", Context.MODE_PRIVATE)
				.getBoolean("ITEM_item_daily_1", false));

		// doSetupView() rebinds an existing dialog to the new state: the owned item hides its
		// button, and daily_2 becomes buyable.
		daily20.doSetupView();
		assertEquals(View.GONE, daily20.findViewById(R.id.positive_button).getVisibility());
		assertEquals("You already own this item.", text(daily20, R.id.item_status_text));
		daily25.doSetupView();
		assertTrue(daily25.findViewById(R.id.positive_button).isEnabled());
		assertEquals("Buy this item?", text(daily25, R.id.item_status_text));
	}

	@Test
	public void dailyAlarmNotifiesAndMenuPaysTheBonus() {
		MainMenuActivity menu = start(MainMenuActivity.class);
		ShadowAlarmManager alarms = shadowOf(menu.getSystemService(AlarmManager.class));
		NotificationManager notifications = menu.getSystemService(NotificationManager.class);

		SettingsManager.getInstance().setNotifications(false);
		// Starting the menu is expected to schedule the alarm. With notifications off, firing it
		// only marks the bonus available.
		alarms.fireAlarm(alarms.peekNextScheduledAlarm());
		idle();
		assertTrue(SettingsManager.getInstance().isDailyBonusAvailable());
		assertEquals(0, shadowOf(notifications).size());

		SettingsManager.getInstance().setNotifications(true);
		alarms.fireAlarm(alarms.peekNextScheduledAlarm());
		idle();
		List<Notification> posted = shadowOf(notifications).getAllNotifications();
		// With notifications on, exactly one notification is posted, and its content intent opens
		// the main menu.
		assertEquals(1, posted.size());
		Intent open = shadowOf(posted.get(0).contentIntent).getSavedIntent();
		assertEquals(MainMenuActivity.class.getName(), open.getComponent().getClassName());

		// Starting the menu with that intent shows the bonus dialog with 1000 + 100 = 1100.
		// Collecting it closes the dialog, pays and clears the flag.
		start(MainMenuActivity.class, open);
		Dialog bonus = latestDialog();
		assertTrue(bonus instanceof DialogDailyBonus && bonus.isShowing());
		assertEquals("1000", text(bonus, R.id.daily_balance_amount));
		assertEquals("+100", text(bonus, R.id.daily_bonus_amount));
		assertEquals("1100", text(bonus, R.id.daily_total_amount));
		click(bonus.findViewById(R.id.daily_bonus_collect));
		assertFalse(bonus.isShowing());
		assertEquals(1100, SettingsManager.getInstance().getBalance());
		assertFalse(SettingsManager.getInstance().isDailyBonusAvailable());
	}

	@Test
	public void dailyBonusAmountFollowsBonusItems() {
		Activity host = start(ShopActivity.class);
		GameItemsController items = GameItemsController.getInstance();
		int balance = 1000;
		// Purchases add up across rounds, so the third round owns both bonus items: amounts go
		// 100, 250, 500 and the balance 1100, 1350, 1850.
		String[] bought = { null, "item_daily_bonus_1", "item_daily_bonus_2" };
		int[] amounts = { 100, 250, 500 };
		for (int i = 0; i < amounts.length; i++) {
			if (bought[i] != null) {
				items.setItemPurchased(bought[i], true);
			}
			// Collecting clears the flag, so each round sets it again before building the dialog.
			SettingsManager.getInstance().setDailyBonusAvailable(true);
			DialogDailyBonus dialog = new DialogDailyBonus(host);
			// The dialog fills in its amounts when it is built, before show().
			assertEquals("+" + amounts[i], text(dialog, R.id.daily_bonus_amount));
			assertEquals("" + (balance + amounts[i]), text(dialog, R.id.daily_total_amount));
			dialog.show();
			click(dialog.findViewById(R.id.daily_bonus_collect));
			balance += amounts[i];
			assertEquals(balance, SettingsManager.getInstance().getBalance());
			assertFalse(SettingsManager.getInstance().isDailyBonusAvailable());
		}
	}

	private static String text(View row, int id) {
		// Reads a TextView's text from within a given row or view, where the other text checks
		// start from an activity or a dialog.
		return ((TextView) row.findViewById(id)).getText().toString();
	}
}
