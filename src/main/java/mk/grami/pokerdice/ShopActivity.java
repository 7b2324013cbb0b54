/*
 * Shows the chip shop. The item list comes from the GameItemsController singleton, and each row
 * shows an item's lock state, price or discounted price, and purchase state. onResume rebuilds the
 * list using the current SettingsManager balance. When the balance is below an item's actual
 * price, the row button leads to the more games screen. Otherwise the button, like a tap on any
 * row, opens one shared DialogItemHelp for that item. Error and success texts reach reused message
 * dialogs through onPrepareDialog.
 */
package mk.grami.pokerdice;

import android.app.Dialog;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.util.List;

import mk.grami.pokerdice.api.GameItem;
import mk.grami.pokerdice.api.GameItemsController;
import mk.grami.pokerdice.util.SettingsManager;
import mk.grami.pokerdice.widget.DialogItemHelp;
import mk.grami.pokerdice.widget.DialogMessage;
import mk.grami.widget.CompositeButton;

public class ShopActivity extends AbstractActivity {
	ListView gameItemList;
	ArrayAdapter<GameItem> listAdapter;
	String dialogErrorMsg = "";
	String dialogSuccessMsg = "";
	String dialogConfirmMessage = "";
	private GameItem currentGameItem = null;
	/**
	 * Created lazily on the first button press or row tap and reused after that. Later opens swap
	 * in the item and rebuild its view.
	 */
	DialogItemHelp dialogGameItem; 
	

	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_shop);
		
		
	}
	

	@Override
	public void onResume() {
	
		// The list is rebuilt after the balance refresh, so button labels match the balance just
		// read.
		super.onResume();
		updateBalanceValue();	
		loadItems();

	}

	public void loadItems() {

		gameItemList = (ListView) findViewById(R.id.gameitem_list);
		final ListView gameItemList = this.gameItemList;

		GameItemsController gameItemsController = GameItemsController.getInstance();
		List<GameItem> gameItems = gameItemsController.getGameItems();
		// Read once per loadItems and captured by every row. Labels and the buy decision use this
		// value until the next onResume.
		final int balance = SettingsManager.getInstance().getBalance();

		listAdapter = new ArrayAdapter<GameItem>(this, R.layout.item_shop, gameItems) {
			public View getView(int position, View convertView, ViewGroup parent) {

				View row;
				row = convertView;
				// A recycled convertView is reused as is. For that reason each branch below sets
				// every color, visibility and enabled state it touches in both directions.
				if (row == null) {
					LayoutInflater inflater = getLayoutInflater();
					row = inflater.inflate(R.layout.item_shop_new, null);
				}
				final GameItem gameItem = getItem(position);

				final CompositeButton button_buy = (CompositeButton) row.findViewById(R.id.button_buy);
				TextView item_name = ((TextView) row.findViewById(R.id.item_name));
				View item_lock = row.findViewById(R.id.item_lock);
				item_name.setText(gameItem.getName());
				// A locked item keeps its price text but is grayed out, shows the lock overlays
				// and has its buy button disabled.
				if(gameItem.isLocked()) {
					item_name.setEnabled(false);
					item_lock.setVisibility(View.VISIBLE);
					row.findViewById(R.id.item_image_disabled).setVisibility(View.VISIBLE);
					button_buy.setEnabled(false);
					TextView item_old_price = ((TextView) row.findViewById(R.id.item_old_price));
					item_old_price.setTextColor(getResources().getColor(R.color.grayed));
					TextView itemPrice = ((TextView) row.findViewById(R.id.item_status));
					itemPrice.setTextColor(getResources().getColor(R.color.light_gray));
					TextView item_cost_label = ((TextView) row.findViewById(R.id.item_cost_label));
					item_cost_label.setTextColor(getResources().getColor(R.color.grayed));
					TextView item_sale_label = ((TextView) row.findViewById(R.id.item_sale_label));
					item_sale_label.setTextColor(getResources().getColor(R.color.grayed));
					
				} else {
					// Undoes every locked-state change, because a recycled row may come from a
					// locked item.
					button_buy.setEnabled(true);
					item_name.setEnabled(true);
					item_lock.setVisibility(View.GONE);
					row.findViewById(R.id.item_image_disabled).setVisibility(View.GONE);
					TextView item_old_price = ((TextView) row.findViewById(R.id.item_old_price));
					item_old_price.setTextColor(getResources().getColor(R.color.red));
					TextView itemPrice = ((TextView) row.findViewById(R.id.item_status));
					itemPrice.setTextColor(getResources().getColor(R.color.white));
					TextView item_cost_label = ((TextView) row.findViewById(R.id.item_cost_label));
					item_cost_label.setTextColor(getResources().getColor(R.color.gold));
					TextView item_sale_label = ((TextView) row.findViewById(R.id.item_sale_label));
					item_sale_label.setTextColor(getResources().getColor(R.color.green));
				}
				
				((TextView) row.findViewById(R.id.item_description)).setText(gameItem.getDescription());
				row.findViewById(R.id.item_price_image).setBackgroundResource(R.drawable.item_chip_small);				

				if (!gameItem.isPurchased()) {
					String string_price = "" + gameItem.getPrice();
					((TextView) row.findViewById(R.id.item_status)).setText(string_price);
					
					if(gameItem.getDiscount() != 0) {						
						// Show the original price struck through next to the discounted one
						TextView item_old_price = ((TextView) row.findViewById(R.id.item_old_price));
						item_old_price.setPaintFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
						item_old_price.setText(string_price);
						
						// The discount is a whole percent, and multiplying before dividing keeps
						// integer precision. For price 200 and discount 15: 15*200/100 = 30, so
						// 170. For price 99 and discount 10: 990/100 truncates to 9, so 90.
						int newPrice = gameItem.getPrice() - (gameItem.getDiscount() * gameItem.getPrice() / 100);
						((TextView) row.findViewById(R.id.item_status)).setText(""+newPrice);
						row.findViewById(R.id.item_cost_label).setVisibility(View.GONE);
						row.findViewById(R.id.item_sale_label).setVisibility(View.VISIBLE);
						item_old_price.setVisibility(View.VISIBLE);
					} else {
						row.findViewById(R.id.item_old_price).setVisibility(View.GONE);
						row.findViewById(R.id.item_cost_label).setVisibility(View.VISIBLE);
						row.findViewById(R.id.item_sale_label).setVisibility(View.GONE);
					}
					
					
					row.findViewById(R.id.item_check).setVisibility(View.GONE);
					row.setBackgroundResource(R.drawable.table_row);
					button_buy.setVisibility(View.VISIBLE);				
					row.findViewById(R.id.item_status).setVisibility(View.VISIBLE);
					row.findViewById(R.id.item_price_image).setVisibility(View.VISIBLE);

				} else {
					// A purchased item hides its buy button and all price views and shows only the
					// check mark on the selected background.
					button_buy.setVisibility(View.GONE);
					row.findViewById(R.id.item_status).setVisibility(View.GONE);
					row.findViewById(R.id.item_price_image).setVisibility(View.GONE);
					row.findViewById(R.id.item_check).setVisibility(View.VISIBLE);
					row.setBackgroundResource(R.drawable.table_row_selected);
					row.findViewById(R.id.item_cost_label).setVisibility(View.GONE);
					row.findViewById(R.id.item_old_price).setVisibility(View.GONE);
					row.findViewById(R.id.item_sale_label).setVisibility(View.GONE);
				}

				// Not enough balance: the button leads to the more games screen instead
				if (balance < gameItem.getActualPrice()) {
					button_buy.setText(R.string.more_games_activity_title);
				} else {
					button_buy.setText(R.string.button_buy);
				}
				button_buy.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						// Decided again on click with the same snapshot, so the label and the
						// action always agree.
						if (balance < gameItem.getActualPrice()) {
							onMoreGamesClick(v);
						} else {
			
							// The first press creates the dialog with this item. Later presses
							// call setGameItem and then doSetupView so the shared dialog shows the
							// new item.
							if(dialogGameItem == null){
								
								dialogGameItem = new DialogItemHelp(gameItem,ShopActivity.this);								
								
							} else {
								dialogGameItem.setGameItem(gameItem);
								dialogGameItem.doSetupView();								
							}
							dialogGameItem.show();
						}

					}
				});
				

				// Each row bind sets the same list-wide listener. A tap reads the item at the
				// tapped position and opens the shared dialog with no balance check.
				gameItemList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					public void onItemClick(AdapterView<?> adapter, View view, int position, long arg) {

						final GameItem gameItem = (GameItem) gameItemList.getItemAtPosition(position);
						
						if(dialogGameItem == null){
							dialogGameItem = new DialogItemHelp(gameItem,ShopActivity.this);
						} else {
							dialogGameItem.setGameItem(gameItem);
							dialogGameItem.doSetupView();
						}						
						dialogGameItem.show();
						
					}
				});

				((ImageView) row.findViewById(R.id.item_image)).setImageResource(gameItem.getImage());

				return row;
			}
		};

		// With no items the adapter is not attached and only the error text for DIALOG_ERROR is
		// set.
		if (listAdapter.getCount() == 0) {
			dialogErrorMsg = getString(R.string.no_game_items);
		} else {
			gameItemList.setAdapter(listAdapter);
		}

	}

	@Override
	protected void onPrepareDialog(int id, Dialog dialog) {
		switch (id) {
			// Dialogs are reused, so the stored message is pushed in before each showing. After
			// loadItems finds no items, DIALOG_ERROR shows the no_game_items text.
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
		// listAdapter stays null until loadItems has run once in onResume.
		listAdapter.notifyDataSetChanged();
	}

}
