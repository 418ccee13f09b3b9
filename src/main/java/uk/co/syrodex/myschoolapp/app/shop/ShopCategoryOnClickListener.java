package uk.co.syrodex.myschoolapp.app.shop;

/**
 * Implemented by the activity hosting the shop to open a tapped category.
 */
public interface ShopCategoryOnClickListener {

    void onShopCategoryClicked(Category category);
}
