/*
 * Shared catalogue of purchasable game items, built by initialize and indexed by id, with each
 * item's purchased flag stored as a boolean under GAME_ITEM_PREFIX plus the id. initialize must
 * run before any other method that reads settings or the map: it fills the list, restores each
 * flag from storage, then marks the first roll bonus item as purchased. Items in the bonus, daily
 * and daily bonus series after the first are given the id of the previous item in their series as
 * an extra argument. Purchase flags are read from storage by isItemPurchased, while
 * setItemPurchased writes storage and updates the in-memory item.
 */
package mk.grami.pokerdice.api;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import mk.grami.pokerdice.R;

public class GameItemsController {
    /**
     * Same file name as AchievementsController.PREFERENCES_NAME, so both classes write to one
     * preferences file; the ITEM_ and achievement prefixes keep their keys apart.
     */
    public static final String PREFERENCES_NAME = "POKER_DICE_CHALLENGE";
    public static final String GAME_ITEM_PREFIX = "ITEM_";

    public static final String GAME_ITEM_CHIP_1000 = "CHIP_1000";
    public static final String GAME_ITEM_CHIP_250 = "CHIP_250";
    public static final String GAME_ITEM_CHIP_50 = "CHIP_50";

    private static final GameItemsController gameItemsController = new GameItemsController();

    SharedPreferences settings;
    List<GameItem> gameItems = new ArrayList<GameItem>();

    Map<String, GameItem> gameItemsMap = new HashMap<String, GameItem>();

    public static GameItemsController getInstance() {
        return gameItemsController;
    }

    public List<GameItem> getGameItems() {
        return gameItems;
    }

    public void initialize(Context context) {
        settings = context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);

        //some default items
        try {
            gameItems.add(new GameItem(context, context.getString(R.string.item_bonus_1_id), R.drawable.icon_roll_1, R.string.item_bonus_1_name, R.string.item_bonus_1_desc, 250, false));
            gameItems.add(new GameItem(context, context.getString(R.string.item_bonus_2_id), R.drawable.icon_roll_2, R.string.item_bonus_2_name, R.string.item_bonus_2_desc, 1000, false, context.getString(R.string.item_bonus_1_id)));
            gameItems.add(new GameItem(context, context.getString(R.string.item_bonus_3_id), R.drawable.icon_roll_3, R.string.item_bonus_3_name, R.string.item_bonus_3_desc, 2500, false, context.getString(R.string.item_bonus_2_id)));

            gameItems.add(new GameItem(context, context.getString(R.string.item_daily_1_id), R.drawable.icon_calendar_20, R.string.item_daily_1_name, R.string.item_daily_1_desc, 250, false));
            gameItems.add(new GameItem(context, context.getString(R.string.item_daily_2_id), R.drawable.icon_calendar_25, R.string.item_daily_2_name, R.string.item_daily_2_desc, 1000, false, context.getString(R.string.item_daily_1_id)));
            gameItems.add(new GameItem(context, context.getString(R.string.item_daily_3_id), R.drawable.icon_calendar_30, R.string.item_daily_3_name, R.string.item_daily_3_desc, 2500, false, context.getString(R.string.item_daily_2_id)));

            gameItems.add(new GameItem(context, context.getString(R.string.item_daily_bonus_1_id), R.drawable.icon_daily_bonus_1, R.string.item_daily_bonus_1_name, R.string.item_daily_bonus_1_desc, 500, false));
            gameItems.add(new GameItem(context, context.getString(R.string.item_daily_bonus_2_id), R.drawable.icon_daily_bonus_2, R.string.item_daily_bonus_2_name, R.string.item_daily_bonus_2_desc, 1000, false, context.getString(R.string.item_daily_bonus_1_id)));

            gameItems.add(new GameItem(context, context.getString(R.string.item_vip_1_id), R.drawable.icon_vip_1, R.string.item_vip_1_name, R.string.item_vip_1_desc, 25000, false));

        } catch (Exception ex) {
            ex.printStackTrace();
        }

        // This loop runs even when a constructor above threw, so only items added before the
        // failure are mapped and restored; a missing key restores as not purchased.
        for (GameItem item : gameItems) {
            gameItemsMap.put(item.getId(), item);
            boolean purchased = isItemPurchased(item);
            item.setPurchased(purchased);
        }
        // Runs after the loop so the already-mapped item is flagged too; it grants and persists
        // this item on every initialize without any purchase.
        setItemPurchased(context.getString(R.string.item_bonus_1_id), true);
    }

    public void setItemPurchased(GameItem gameItem, boolean purchased) {
        setItemPurchased(gameItem.getId(), purchased);
    }

    /**
     * Always writes and commits the flag, even for an id not in the map. Only a true value is
     * copied onto the in-memory item, so setting false changes storage but leaves an already
     * flagged item marked purchased until the next initialize.
     */
    public void setItemPurchased(String gameItemId, boolean purchased) {
        SharedPreferences.Editor editor = settings.edit();
        editor.putBoolean(GAME_ITEM_PREFIX + gameItemId, purchased);
        editor.commit();
        if (purchased) {
            GameItem item = gameItemsMap.get(gameItemId);
            if (item != null) {
                item.setPurchased(purchased);
            }
        }
    }

    public boolean isItemPurchased(GameItem gameItem) {
        return isItemPurchased(gameItem.getId());
    }

    /**
     * Reads storage rather than the in-memory item and returns false when no value was ever saved
     * for this id.
     */
    public boolean isItemPurchased(String gameItemId) {
        boolean purchased = settings.getBoolean(GAME_ITEM_PREFIX + gameItemId, false);
        return purchased;
    }

    public GameItem getGameItem(String gameItemId) {
        return gameItemsMap.get(gameItemId);
    }

}
