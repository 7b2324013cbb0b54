package mk.grami.pokerdice.api;

import android.content.Context;

import java.io.IOException;

/**
 * An item in the shop (or a game in the more games list). Name and description are string
 * resource ids; an item with a dependency id is locked until that item is bought.
 */
public class GameItem {
	private String id;
	private int image;
	private int name;
	private int description;
	private int price;
	private boolean purchased;
	/**
	 * null means no dependency, and such an item is never locked.
	 */
	private String dependencyId = null;

	/**
	 * Percentage taken off the price; nothing sets it, so it stays 0.
	 */
	private int discount = 0;

	public GameItem(Context context, String id, int imageRes, int nameRes, int descriptionRes, int price, boolean purchased) throws IOException {
		this.id = id;
		this.image = imageRes;
		this.name = nameRes;
		this.description = descriptionRes;
		this.price = price;
		this.purchased = purchased;
	}

	public GameItem(Context context, String id, int imageRes, int nameRes, int descriptionRes, int price, boolean purchased, String dependencyId) throws IOException {
		this(context, id, imageRes, nameRes, descriptionRes, price, purchased);
		this.dependencyId = dependencyId;
	}

	public String getId() {
		return id;
	}

	public int getImage() {
		return image;
	}

	public int getName() {
		return name;
	}

	public int getDescription() {
		return description;
	}

	public int getPrice() {
		return price;
	}

	public int getDiscount() {
		return discount;
	}

	/**
	 * The price less the discount, truncated as the shop shows it.
	 */
	public int getActualPrice() {
		// Integer division truncates the amount taken off, so the price rounds up: 250 at 15 is
		// 250 - 3750/100 = 250 - 37 = 213. With discount 0 this is the price.
		return price - discount * price / 100;
	}

	public boolean isPurchased() {
		return purchased;
	}

	public void setPurchased(boolean purchased) {
		this.purchased = purchased;
	}

	public String getDependencyId() {
		return dependencyId;
	}

	/**
	 * True while the item this one depends on is not yet bought.
	 */
	public boolean isLocked() {
		// Asks the controller on each call, so buying the dependency unlocks this item without
		// changing it.
		return dependencyId != null && !GameItemsController.getInstance().isItemPurchased(dependencyId);
	}
}
