/*
 * Shows one shop item with its name, description, image, lock state and price, and offers to buy
 * it. setupView inflates the layout and calls doSetupView, which fills the views, wires the two
 * buttons and sets the buy button's state and status text. Buying through doBuy deducts the item's
 * actual price from the saved balance and marks the item purchased. It then asks the host activity
 * to refresh its balance and, in the shop, its list.
 */
package mk.grami.pokerdice.widget;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Paint;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import mk.grami.pokerdice.AbstractActivity;
import mk.grami.pokerdice.R;
import mk.grami.pokerdice.ShopActivity;
import mk.grami.pokerdice.api.GameItem;
import mk.grami.pokerdice.api.GameItemsController;
import mk.grami.pokerdice.util.SettingsManager;
import mk.grami.widget.CompositeButton;

public class DialogItemHelp extends Dialog {

    /**
     * Host context; doBuy checks its type to decide which refresh calls to make.
     */
    Context         context;
    GameItem        gameItem;
    View            view;
    CompositeButton positiveButton;
    CompositeButton negativeButton;

    public DialogItemHelp(GameItem gameItem, Context context, int theme) {
        super(context, theme);
        this.gameItem = gameItem;
        this.context = context;
        setupView(context);
    }

    public DialogItemHelp(GameItem gameItem, Context context) {
        super(context, android.R.style.Theme_Translucent_NoTitleBar);
        this.gameItem = gameItem;
        this.context = context;
        setupView(context);
    }

    /**
     * doSetupView runs on the inflated view before setContentView. This works because it looks up
     * every widget through view, not through the dialog.
     */
    private void setupView(Context context) {
        final LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        View view = inflater.inflate(R.layout.dialog_game_item_help, null, true);
        this.view = view;
        doSetupView();

        setCancelable(true);
        setContentView(view);
    }

    /**
     * Can be rerun to refresh the display after the item or the balance changes.
     */
    public void doSetupView() {
        Log.i("Shop", "Game item setup");
        TextView viewName = (TextView)view.findViewById(R.id.item_name);
        viewName.setText(gameItem.getName());
        TextView viewDescription = (TextView)view.findViewById(R.id.item_description);
        viewDescription.setText(gameItem.getDescription());
        ImageView viewIcon = (ImageView)view.findViewById(R.id.item_image);
        View viewIconLock = view.findViewById(R.id.item_lock);
        View viewIconDisabled = view.findViewById(R.id.item_image_disabled);

        viewIcon.setImageResource(gameItem.getImage());
        // A locked item greys out its name and lays lock and disabled icons over its image.
        if (gameItem.isLocked()) {
            viewName.setEnabled(false);
            viewIconLock.setVisibility(View.VISIBLE);
            viewIconDisabled.setVisibility(View.VISIBLE);
        } else {
            viewName.setEnabled(true);
            viewIconLock.setVisibility(View.GONE);
            viewIconDisabled.setVisibility(View.GONE);

        }
        TextView viewCost = (TextView)view.findViewById(R.id.item_status);
        TextView viewCostOld = (TextView)view.findViewById(R.id.item_old_price);
        View viewChip = view.findViewById(R.id.item_price_image);
        View viewCostLabel = view.findViewById(R.id.item_cost_label);
        View viewSaleLabel = view.findViewById(R.id.item_sale_label);

        if (!gameItem.isPurchased()) {
            // Integer discount math: a price of 200 with a discount of 25 gives 200 - 5000 / 100 =
            // 150.
            int newPrice = gameItem.getPrice() - gameItem.getDiscount() * gameItem.getPrice() / 100;
            int oldPrice = gameItem.getPrice();
            // The strike-through is applied even when the old price ends up hidden.
            viewCostOld.setPaintFlags(Paint.STRIKE_THRU_TEXT_FLAG |   Paint.ANTI_ALIAS_FLAG);
            viewCostOld.setText("" + oldPrice);
            viewCost.setText("" + newPrice);

            // With a discount, the sale label and the struck-out old price show. Without one, only
            // the plain cost label and the price show.
            if (gameItem.getDiscount() != 0) {
                viewSaleLabel.setVisibility(View.VISIBLE);
                viewCostLabel.setVisibility(View.GONE);
                viewCost.setVisibility(View.VISIBLE);
                viewCostOld.setVisibility(View.VISIBLE);
                viewChip.setVisibility(View.VISIBLE);
            } else {
                viewSaleLabel.setVisibility(View.GONE);
                viewCostLabel.setVisibility(View.VISIBLE);
                viewCost.setVisibility(View.VISIBLE);
                viewCostOld.setVisibility(View.GONE);
                viewChip.setVisibility(View.VISIBLE);
            }
        } else {
            viewSaleLabel.setVisibility(View.GONE);
            viewCostLabel.setVisibility(View.GONE);
            // INVISIBLE keeps the price's space in the layout while the other price views
            // collapse.
            viewCost.setVisibility(View.INVISIBLE);
            viewCostOld.setVisibility(View.GONE);
            viewChip.setVisibility(View.GONE);
        }

        negativeButton = (CompositeButton)view.findViewById(R.id.negative_button);
        negativeButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                dismiss();
            }
        });

        positiveButton = (CompositeButton)view.findViewById(R.id.positive_button);
        positiveButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                doBuy();
                dismiss();
            }
        });

        int balance = SettingsManager.getInstance().getBalance();
        TextView reason = (TextView)view.findViewById(R.id.item_status_text);
        
        // The first matching case wins: locked, then balance below the actual price, then already
        // purchased; otherwise the item is buyable.
        positiveButton.setSelected(false);
        if (gameItem.isLocked()) {
            positiveButton.setEnabled(false);
            String text = context.getString(R.string.shop_item_locked);
            GameItem dependency = GameItemsController.getInstance().getGameItem(gameItem.getDependencyId());
            if (dependency != null) {
                // The dependency's name is wrapped in asterisks. When the dependency id resolves
                // to no item, only the locked text shows.
                text = text + "*" + context.getString(dependency.getName()) + "*";
            }
            reason.setText(text);
        } else if (balance < gameItem.getActualPrice()) {
            positiveButton.setEnabled(false);
            reason.setText(R.string.text_payment_balance_too_low);
        } else if (gameItem.isPurchased()) {
            // For a purchased item the buy button is hidden entirely rather than disabled.
            positiveButton.setVisibility(View.GONE);
            reason.setText(R.string.already_bought);
        } else {
            positiveButton.setEnabled(true);
            positiveButton.setSelected(true);
            reason.setText(R.string.payment_confirm_message);
        }
    }

    @Override
    public void cancel() {
        super.cancel();
    }
    @Override
    public void dismiss() {
        super.dismiss();
    }

    /**
     * Reached only from the buy button, which doSetupView enables only in its last case, after the
     * balance was found to cover getActualPrice.
     */
    private void doBuy() {
        int price = gameItem.getActualPrice();
        int balance = SettingsManager.getInstance().getBalance();

        // Example: a balance of 500 and an actual price of 150 saves 350.
        SettingsManager.getInstance().saveBalance(balance -  price);

        // The balance display is refreshed before the purchase flag is set, and the shop list is
        // notified last.
        if (context instanceof AbstractActivity) {
            ((AbstractActivity)context).updateBalanceValue();
        }
        GameItemsController.getInstance().setItemPurchased(gameItem, true);

        if (context instanceof ShopActivity) {
            ((ShopActivity)context).notifyChange();
        }
    }

    @Override
    public void hide() {
        super.hide();
    }

    public GameItem getGameItem() {
        return gameItem;
    }

    /**
     * Does not touch the views; call doSetupView afterwards to show the new item.
     */
    public void setGameItem(GameItem gameItem) {
        this.gameItem = gameItem;
    }
}
