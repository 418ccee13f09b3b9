package uk.co.syrodex.myschoolapp.app.shop;

/**
 * Implemented by the activity hosting the shop to open a tapped product.
 */
public interface ShopProductOnClickListener {

    void onShopProductClicked(Product product);
}
