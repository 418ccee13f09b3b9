package uk.co.syrodex.myschoolapp.app.menu;

/**
 * Implemented by the activity hosting the menu to open the screen of a tapped row.
 */
public interface MenuOnClickListener {

    void onMenuItemClicked(MenuItem item);
}
