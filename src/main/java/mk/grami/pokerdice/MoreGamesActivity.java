/*
 * Lists the developer's other games and rewards the player with chips for opening their store
 * pages and then installing them. onCreate builds gameItems once and leaves out the entry whose id
 * matches the running app's package. Each onResume runs loadItems, which reads each game's status
 * from a private preferences file. A game that was clicked and is now installed gets its price
 * added to the SettingsManager balance and is marked rewarded, and the list adapter is then
 * rebuilt. Clicking a row opens the store or social page and records the click. This sets up the
 * reward on a later return to this screen.
 */
package mk.grami.pokerdice;

import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import mk.grami.pokerdice.api.GameItem;
import mk.grami.pokerdice.util.SettingsManager;
import mk.grami.pokerdice.util.SoundManager;
import mk.grami.pokerdice.widget.DialogMessage;

public class MoreGamesActivity extends AbstractActivity{

	/**
	 * Keys in the preferences file are this prefix plus the game id.
	 */
	public static final String GAME_ITEM_PREFIX = "GAME_";
	/**
	 * Status values per game id run from STATUS_DEFAULT (never clicked) to STATUS_CLICKED (page
	 * opened) to STATUS_REWARDED (chips granted). Only onItemClick writes CLICKED and only
	 * loadItems writes REWARDED.
	 */
	public static final int STATUS_CLICKED = 1;
	public static final int STATUS_REWARDED = 2;
	public static final int STATUS_DEFAULT = 0;
	/**
	 * Name of the preferences file behind settings, which holds one status int per game.
	 */
	public static final String PREFERENCES_NAME = "POKER_DICE_CHALLENGE";
	ListView gameItemList;
	ArrayAdapter<GameItem> listAdapter;
	String dialogErrorMsg = "";
	String dialogSuccessMsg = "";
	String dialogConfirmMessage = "";
	private GameItem currentGameItem = null;
	/**
	 * Filled once in onCreate. loadItems updates the same GameItem objects in place on every
	 * resume.
	 */
	List<GameItem> gameItems = new ArrayList<GameItem>();
	SharedPreferences settings;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_more_games);
		// Item statuses live here, separate from the balance kept by SettingsManager.
		settings = getSharedPreferences(PREFERENCES_NAME, MODE_PRIVATE);
		
		// Something in this block declares IOException. If it is thrown, the remaining games are
		// skipped, the ones already added stay, and the screen shows just those.
		try {
			// Offer every game except the one currently running
			if (!getCurrentPackage().equals(getString(R.string.more_games_facebook_id))) {
				gameItems.add(new GameItem(this, getString(R.string.more_games_facebook_id), R.drawable.btn_facebook, R.string.more_games_facebook_title, R.string.more_games_facebook_description, 100, false));
			}

			if (!getCurrentPackage().equals(getString(R.string.more_games_poker_dice_id))) {
				gameItems.add(new GameItem(this, getString(R.string.more_games_poker_dice_id), R.drawable.icon, R.string.more_games_poker_dice_title, R.string.more_games_poker_dice_description, 100, false));
			}
			if (!getCurrentPackage().equals(getString(R.string.more_games_yatzy_id))) {
				gameItems.add(new GameItem(this, getString(R.string.more_games_yatzy_id), R.drawable.game_yatzy, R.string.more_games_yatzy_title, R.string.more_games_yatzy_description, 100, false));
			}
			if (!getCurrentPackage().equals(getString(R.string.more_games_maxi_id))) {
				gameItems.add(new GameItem(this, getString(R.string.more_games_maxi_id), R.drawable.game_maxy, R.string.more_games_maxi_title, R.string.more_games_maxi_description, 100, false));
			}
			if (!getCurrentPackage().equals(getString(R.string.more_games_farkle_id))) {
				gameItems.add(new GameItem(this, getString(R.string.more_games_farkle_id), R.drawable.game_farkle, R.string.more_games_farkle_title, R.string.more_games_farkle_description, 100, false));
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onResume() {
		// Runs every time the screen comes back to the front, for example on return from the
		// store. That is when a newly installed game is checked and paid out.
		loadItems();
		super.onResume();
	}

	public void loadItems() {

		gameItemList = (ListView) findViewById(R.id.game_list);
		final ListView gameItemList = this.gameItemList;

		// Reward games that were clicked and have since been installed
		for (GameItem game : gameItems) {
			int gameStatus = getItemStatus(game);
			// For example, a game with price 100 and status 1 that is now installed raises a
			// balance of 250 to 350 and moves to status 2. Because the status is 2, the next
			// resume does not pay again.
			if (gameStatus == STATUS_CLICKED && isPackageInstalled(game.getId())) {
				addBalance(game.getPrice());
				setItemStatus(game, STATUS_REWARDED);
				SoundManager.getInstance().playSound(SoundManager.NEW_ROLL);
			}
			// The purchased flag is derived from the stored status on each load rather than kept
			// on its own. The row renderer and click handler read only this flag.
			game.setPurchased(getItemStatus(game) == STATUS_REWARDED);
		}

		listAdapter = new ArrayAdapter<GameItem>(this, R.layout.item_game, gameItems) {
			public View getView(int position, View convertView, ViewGroup parent) {

				View row;

				row = convertView;
				// Rows are recycled through convertView. For that reason both branches below set
				// the background and the visibility of the reward, price image, cost label, check
				// and instruction views, so no state from an earlier item is left over.
				if (row == null) {
					LayoutInflater inflater = getLayoutInflater();
					row = inflater.inflate(R.layout.item_game, null);
				}

				final GameItem gameItem = getItem(position);

				TextView item_name = ((TextView) row.findViewById(R.id.game_name));
				item_name.setText(gameItem.getName());

				TextView itemPrice = ((TextView) row.findViewById(R.id.game_reward));
				itemPrice.setTextColor(getResources().getColor(R.color.white));

				TextView item_cost_label = ((TextView) row.findViewById(R.id.game_cost_label));
				item_cost_label.setTextColor(getResources().getColor(R.color.gold));

				((TextView) row.findViewById(R.id.game_description)).setText(gameItem.getDescription());

				if (!gameItem.isPurchased()) {
					String string_price = "" + gameItem.getPrice();
					((TextView) row.findViewById(R.id.game_reward)).setText(string_price);
					row.findViewById(R.id.game_cost_label).setVisibility(View.VISIBLE);
					row.findViewById(R.id.game_check).setVisibility(View.GONE);

					row.setBackgroundResource(R.drawable.table_row);
					row.findViewById(R.id.game_reward).setVisibility(View.VISIBLE);
					row.findViewById(R.id.game_price_image).setVisibility(View.VISIBLE);
					row.findViewById(R.id.game_instruction).setVisibility(View.VISIBLE);
					
					// The row with the "facebook" id shows no instruction text even while
					// unrewarded.
					if("facebook".equals(gameItem.getId())) {
						row.findViewById(R.id.game_instruction).setVisibility(View.GONE);
					}

				} else {
					row.findViewById(R.id.game_reward).setVisibility(View.GONE);
					row.findViewById(R.id.game_price_image).setVisibility(View.GONE);
					row.findViewById(R.id.game_check).setVisibility(View.VISIBLE);
					row.setBackgroundResource(R.drawable.table_row_selected);
					row.findViewById(R.id.game_cost_label).setVisibility(View.GONE);
					row.findViewById(R.id.game_instruction).setVisibility(View.GONE);
				}

				// The item is read from the list at the clicked position rather than taken from
				// this row. A listener set while binding any row therefore works for every row.
				gameItemList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					public void onItemClick(AdapterView<?> adapter, View view, int position, long arg) {
						final GameItem gameItem = (GameItem) gameItemList.getItemAtPosition(position);
						Intent intent;
						if ("facebook".equals(gameItem.getId())) {
							intent = getOpenFacebookIntent();
						} else {
							intent = new Intent(Intent.ACTION_VIEW);
							intent.setData(Uri.parse("market://details?id=" + gameItem.getId()));
						}
						startActivity(intent);
						// Only unrewarded games are set to CLICKED. A rewarded game never drops
						// back to status 1 and cannot be paid twice.
						if (!gameItem.isPurchased()) {
							setItemStatus(gameItem, STATUS_CLICKED);
						}
					}
				});

				((ImageView) row.findViewById(R.id.game_image)).setImageResource(gameItem.getImage());

				return row;
			}
		};

		// With an empty list no adapter is attached and only the error text is stored for
		// DIALOG_ERROR.
		if (listAdapter.getCount() == 0) {
			dialogErrorMsg = getString(R.string.no_game_items);
		} else {
			gameItemList.setAdapter(listAdapter);
		}

	}

	@Override
	protected void onPrepareDialog(int id, Dialog dialog) {
		switch (id) {
			case DIALOG_SUCCESS:
				DialogMessage successDialog = (DialogMessage) dialog;
				successDialog.setDialogMessage(dialogSuccessMsg);
			break;
			case DIALOG_ERROR:
				DialogMessage errorDialog = (DialogMessage) dialog;
				errorDialog.setDialogMessage(dialogErrorMsg);
			break;
		}

	}

	@Override
	public void onDialogClosed(DialogMessage dialog, int result) {

		if (dialog.getDialogId() == DIALOG_CONFIRM) {
		}

		super.onDialogClosed(dialog, result);
	}

	public void notifyChange() {
		// listAdapter stays null until loadItems has run once, which happens in onResume.
		listAdapter.notifyDataSetChanged();
	}

	private String getCurrentPackage() {
		return getApplicationContext().getPackageName();
	}

	private boolean isPackageInstalled(String packagename) {
		// The "facebook" id always counts as installed. A single click on it is enough for the
		// reward on the next loadItems.
		if ("facebook".equals(packagename))
			return true;
		// Starts as true and is cleared only when getPackageInfo throws NameNotFoundException for
		// a package that is not present.
		boolean found = true;
		PackageManager packageManager = getPackageManager();
		try {
			packageManager.getPackageInfo(packagename, PackageManager.GET_ACTIVITIES);
		} catch (PackageManager.NameNotFoundException e) {
			found = false;
		}
		return found;
	}

	public void setItemStatus(GameItem gameItem, int value) {
		setItemStatus(gameItem.getId(), value);
	}

	public void setItemStatus(String itemId, int value) {
		SharedPreferences.Editor editor = settings.edit();
		// For example, the id "facebook" is stored under the key "GAME_facebook".
		editor.putInt(GAME_ITEM_PREFIX + itemId, value);
		// commit writes synchronously, so the status is stored before startActivity hands control
		// to the store page.
		editor.commit();
	}

	public int getItemStatus(GameItem gameItem) {
		return getItemStatus(gameItem.getId());
	}

	public int getItemStatus(String itemId) {
		// Games never clicked read as STATUS_DEFAULT.
		return settings.getInt(GAME_ITEM_PREFIX + itemId, STATUS_DEFAULT);
	}

	private void addBalance(int value) {
		// Read-modify-write on the SettingsManager singleton. The new balance is the stored one
		// plus value.
		int balance = SettingsManager.getInstance().getBalance();
		SettingsManager.getInstance().saveBalance(balance + value);
	}
	
	public Intent getOpenFacebookIntent() {
		Intent intent;
		try {

			// getPackageInfo succeeds only if the named app package is installed, and in that case
			// an app deep link is used. Any exception falls through to the web address instead.
			getPackageManager().getPackageInfo("com.facebook.katana", 0);
			intent = new Intent(Intent.ACTION_VIEW, Uri.parse("fb://page/000000000000000"));
		} catch (Exception e) {

			intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.facebook.com/examplegamespage"));
		}

		return intent;
	}

}
