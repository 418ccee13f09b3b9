package uk.co.syrodex.myschoolapp.app.settings;

/**
 * Implemented by the activity hosting the settings to open the notification groups screen.
 */
public interface SettingsNotificationGroupsOnClickListener {

    void onNotificationGroupsClicked();
}
