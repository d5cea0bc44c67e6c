/*
 * Searches the music library as the user types, showing songs, albums and artists in one list.
 * Each query change cancels any pending search and starts a SearchTask on a single-thread
 * executor, so searches run one at a time in order. The task builds a mixed list where a header
 * string precedes each non-empty group, and onPostExecute hands it to the adapter. The search view
 * lives in the options menu and is expanded on creation; collapsing it finishes the activity, and
 * submitting hides the keyboard and saves the query to SearchHistory.
 */
package galrito.music.player.allformate.activities;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.core.view.MenuItemCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.adapters.SongListAdapter;
import app.audio.AlbumRepository;
import app.audio.ArtistRepository;
import app.audio.SongLoader;
import app.media.SongDetails;
import app.media.TrackInfo;
import app.media.TrackRecord;
import app.player.music.core.search.SearchHistory;

import galrito.music.player.allformate.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class SearchMusicActivity
        extends BaseMusicActivity
        implements SearchView.OnQueryTextListener{

    public Toolbar toolbar;
    /**
     * With one thread a newer task waits behind an older one; cancel(false) lets a running task go
     * on until its next isCancelled check, where it returns null.
     */
    public final ExecutorService executor = Executors.newSingleThreadExecutor();
    /**
     * The last handled text, used to ignore repeated callbacks carrying the same query.
     */
    public String query;
    public SongListAdapter adapter;
    public final List<Object> results = Collections.emptyList();
    public SearchView searchView;
    public InputMethodManager inputMethodManager;
    /**
     * The pending or running search, cleared on completion or when replaced.
     */
    public AsyncTask searchTask = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search);

        inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        toolbar = findViewById(R.id.toolbar);
        Drawable drawable = ContextCompat.getDrawable(this,R.drawable.ic_back);
        drawable.setTint(ContextCompat.getColor(this,R.color.textColorPrimary));
        toolbar.setNavigationIcon(drawable);
        toolbar.setNavigationOnClickListener(view -> Toast.makeText(this,"asd",Toast.LENGTH_SHORT).show());
        TextView title = toolbar.findViewById(R.id.app_title);
        title.setText("");
        setSupportActionBar(toolbar);
        RecyclerView recyclerView = findViewById(R.id.recyclerview);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new SongListAdapter(this);
        recyclerView.setAdapter(adapter);



    }

    /**
     * Acts only after onCreateOptionsMenu has set searchView, and saves the current query to the
     * history.
     */
    public void hideKeyboard() {
        if (searchView != null) {
            if (inputMethodManager != null) {
                inputMethodManager.hideSoftInputFromWindow(searchView.getWindowToken(), 0);
            }
            searchView.clearFocus();

            SearchHistory.getInstance(this).saveQuery(query);
        }
    }

    @Override
    public boolean onQueryTextChange(String newText) {
        // Same text returns early without a new search; on the first call query is null, so equals
        // is false and the text is handled.
        if (newText.equals(query)) {
            return true;
        }

        if (searchTask != null) {
            searchTask.cancel(false);
            searchTask = null;
        }

        query = newText;

        // Blank or whitespace-only text empties the list instead of starting a search.
        if (newText.trim().equals("")) {
            results.clear();
            adapter.setItems(results);
            adapter.notifyDataSetChanged();
        } else {
            // executeOnExecutor uses this activity's executor rather than AsyncTask's default one.
            searchTask = new SearchTask().executeOnExecutor(executor, query);
        }

        return true;
    }

    public class SearchTask extends AsyncTask<String, Void, ArrayList<Object>> {

        @Override
        public ArrayList<Object> doInBackground(String... params) {
            // A capacity of 27 fits the 10, 7 and 7 passed to the three searches below plus three
            // header strings.
            ArrayList<Object> results = new ArrayList<>(27);

            List<SongDetails> songResult = SongLoader.searchSongs(SearchMusicActivity.this, params[0], 10);
            if (!songResult.isEmpty()) {
                results.add(getString(R.string.songs));
                results.addAll(songResult);
            }

            // Checking between stages lets a cancelled task stop before the next query; the null
            // result is skipped in onPostExecute.
            if (isCancelled()) {
                return null;
            }

            List<TrackInfo> albumResult = AlbumRepository.searchAlbums(SearchMusicActivity.this, params[0], 7);
            if (!albumResult.isEmpty()) {
                results.add(getString(R.string.albums));
                results.addAll(albumResult);
            }

            if (isCancelled()) {
                return null;
            }

            List<TrackRecord> artistResult = ArtistRepository.searchArtists(SearchMusicActivity.this, params[0], 7);
            if (!artistResult.isEmpty()) {
                results.add(getString(R.string.artists));
                results.addAll(artistResult);
            }

            // With no match in any group, the list holds just the "nothing found" string.
            if (results.size() == 0) {
                results.add(getString(R.string.nothing_found));
            }

            return results;
        }

        @Override
        public void onPostExecute(ArrayList<Object> objects) {
            super.onPostExecute(objects);
            // Clearing the field stops onQueryTextChange from cancelling a task that has already
            // finished.
            searchTask = null;

            if (objects != null) {
                adapter.setItems(objects);
                adapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_search, menu);
        // The search item is taken to be the first item of the inflated menu.
        MenuItem searchItem = menu.getItem(0);
        searchView = (SearchView) searchItem.getActionView();
        searchView.setOnQueryTextListener(this);
        searchView.setQueryHint(getString(R.string.search_library));
        // Not iconified, so the text field is open and editable right away.
        searchView.setIconifiedByDefault(false);
        searchView.setIconified(false);

        MenuItemCompat.setOnActionExpandListener(menu.findItem(R.id.menu_search),
                new MenuItemCompat.OnActionExpandListener() {
                    @Override
                    public boolean onMenuItemActionExpand(MenuItem item) {
                        return true;
                    }

                    @Override
                    public boolean onMenuItemActionCollapse(MenuItem item) {
                        // Collapsing the search field closes the screen; false keeps the item from
                        // collapsing.
                        finish();
                        return false;
                    }
                });

        // Expands the search item at creation so the field shows without a tap.
        menu.findItem(R.id.menu_search).expandActionView();

        return super.onCreateOptionsMenu(menu);
    }


    @Override
    public void onDestroy() {
        // An unfinished task is cancelled, and shutdown lets queued work finish while refusing new
        // tasks.
        if (searchTask != null && searchTask.getStatus() != AsyncTask.Status.FINISHED) {
            searchTask.cancel(false);
        }
        executor.shutdown();
        super.onDestroy();

    }

    @Override
    public boolean onQueryTextSubmit(String s) {
        // Reuses the change handling, so resubmitting the current text starts no new search.
        onQueryTextChange(s);
        hideKeyboard();
        return true;
    }
}
