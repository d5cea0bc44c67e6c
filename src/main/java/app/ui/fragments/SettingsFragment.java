/*
 * Builds the settings screen from an XML preference resource and turns changes into AppPrefs
 * calls. onCreatePreferences inflates the preferences, fetches AppPrefs, finds four preferences by
 * key and gives the now-playing style entry an intent from AlbumArtNavigator.
 * setupPreferenceListeners then attaches the change listeners. The start-page choice becomes a
 * "last opened" flag plus a page index that MainPagerFragment reads. The two boolean toggles are
 * passed to AppPrefs.notifySettingChanged as one-entry Bundles.
 */
package app.ui.fragments;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.preference.ListPreference;
import androidx.preference.Preference;

import androidx.preference.PreferenceFragmentCompat;

import app.player.events.AlbumArtNavigator;
import app.player.events.AppPrefs;

import galrito.music.player.allformate.R;

public class SettingsFragment extends PreferenceFragmentCompat implements
        SharedPreferences.OnSharedPreferenceChangeListener {

    public ListPreference startPagePref;
    public Preference albumArtLockscreenPref, subtitlesPref;
    public AppPrefs settings;

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
        addPreferencesFromResource(R.xml.setting_prefs_new);

        settings = AppPrefs.getInstance(getActivity());

        // Each key must exist in setting_prefs_new, because findPreference returns null otherwise
        // and the calls below use the results directly.
        albumArtLockscreenPref = findPreference("show_albumart_lockscreen");
        Preference nowPlayingSelectorPref = findPreference("now_playing_selector");
        subtitlesPref = findPreference("toggle_subtitles");
        startPagePref = findPreference("start_page_preference");

        nowPlayingSelectorPref.setIntent(
                AlbumArtNavigator.getStyleSelectorIntent(getActivity(), "style_selector_nowplaying"));

        setupPreferenceListeners();
    }

    public final void setupPreferenceListeners() {
        startPagePref.setOnPreferenceChangeListener((preference, newValue) -> {
            String selectedPage = (String) newValue;
            // A value outside these four cases changes nothing in AppPrefs, but the listener still
            // returns true.
            switch (selectedPage) {
                // "last_opened" leaves the stored start page as it is; MainPagerFragment.onPause
                // later overwrites it with the tab in view.
                case "last_opened":
                    settings.setLastOpened(true);
                    break;
                case "songs":
                    settings.setLastOpened(false);
                    settings.setStartPage(0);
                    break;
                case "albums":
                    settings.setLastOpened(false);
                    settings.setStartPage(1);
                    break;
                case "artists":
                    settings.setLastOpened(false);
                    settings.setStartPage(2);
                    break;
            }
            // Returning true lets the ListPreference also save the new value to SharedPreferences.
            return true;
        });

        albumArtLockscreenPref.setOnPreferenceChangeListener((preference, newValue) -> {
            Bundle extras = new Bundle();
            // The cast requires this preference to deliver a Boolean, as two-state preferences do.
            extras.putBoolean("lockscreen", (Boolean) newValue);
            settings.notifySettingChanged(extras);
            return true;
        });

        subtitlesPref.setOnPreferenceChangeListener((preference, newValue) -> {
            Bundle extras = new Bundle();
            extras.putBoolean("psubs", (Boolean) newValue);
            settings.notifySettingChanged(extras);
            return true;
        });
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
    }
}
