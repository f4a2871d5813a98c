/*
 * Builds the search part of the options menu according to the current SearchMode and lets callers
 * set, clear, expand and collapse the search view. onCreateOptionsMenu either removes the search
 * item or wires its SearchView to the activity's searchable configuration. It also attaches query,
 * suggestion and, at one platform level, focus listeners built with this helper. It then mounts
 * the view as the action bar's custom view or leaves it as a collapsible or always-shown item.
 * setSearchMode invalidates the menu so this build runs again, and the query methods act only once
 * a build has produced searchView.
 */
package com.norderex.flashback4dot0.app.honeycomb.ui;

import android.app.ActionBar;
import android.app.Activity;
import android.app.SearchManager;
import android.content.Context;
import android.os.Build;
import android.view.Menu;
import android.view.MenuItem;
import android.view.inputmethod.EditorInfo;
import android.widget.SearchView;

import com.norderex.flashback4dot0.R;
import com.norderex.flashback4dot0.app.Navigator;
import com.norderex.flashback4dot0.app.ui.BaseMenuHandler;
import com.norderex.flashback4dot0.core.utils.Preconditions;
import com.norderex.flashback4dot0.app.honeycomb.phone.SearchListener;
import com.norderex.flashback4dot0.googlemobile.common.util.text.StringSplitter;

import java.util.LinkedList;
import java.util.List;

public final class MenuHelperImpl extends BaseMenuHandler {
    /**
     * Describes search capabilities
     */
    public enum SearchMode {
        /**
         * DISABLED drops the search item; ICONIFIED shows it collapsed to an icon; EXPANDED shows
         * it open; CUSTOM puts the search view in the action bar's custom slot instead of the
         * menu.
         */
        DISABLED, ICONIFIED, EXPANDED, CUSTOM
    };

    /**
     * Starts as ICONIFIED; a change takes effect on the next menu build.
     */
    private SearchMode searchMode = SearchMode.ICONIFIED;
    /**
     * Null below Ice Cream Sandwich, where MenuItem has no action expand listener; the menu build
     * skips it then.
     */
    private final SearchExpandListener expandListener;
    private MenuItem searchMenuItem;
    SearchView searchView;

    /**
     * Either null or a trimmed suffix with one leading space, as set by setSearchSuffix.
     */
    String searchSuffix;

    final List<SearchListener> listeners;

    /**
     * Appends the search suffix to the query if it is missing, submits it and collapses the
     * search view. Returns whether the query was submitted.
     */
    boolean submitQueryWithSuffix(String query) {
        boolean submitted = false;
        // With the suffix " music", the query "jazz" is resubmitted as "jazz music" and true is
        // returned. The query "jazz music" already contains the suffix, so nothing happens and
        // false is returned; a null or empty suffix also returns false.
        if (!StringSplitter.isNullOrEmpty(searchSuffix) && !query.contains(searchSuffix)) {
            searchView.setQuery(query + searchSuffix, true);
            collapseSearch();
            submitted = true;
        }
        return submitted;
    }

    public MenuHelperImpl(Activity activity, Navigator navigator, String feature) {
        super(activity, navigator, feature);
        // Action view expand and collapse callbacks exist only from Ice Cream Sandwich on.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            expandListener = new SearchExpandListener(this);
        } else {
            expandListener = null;
        }
        listeners = new LinkedList<SearchListener>();
    }

    @Override
    public final boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        if (searchMode == SearchMode.DISABLED) {
            menu.removeItem(R.id.menu_search);
        } else {
            searchMenuItem = menu.findItem(R.id.menu_search);
            // Only this branch assigns searchView, and the query methods below do nothing until it
            // has run once.
            searchView = (SearchView) searchMenuItem.getActionView();
            SearchManager searchManager = (SearchManager) activity
                    .getSystemService(Context.SEARCH_SERVICE);
            // Ties the view to the activity's searchable configuration, so it uses that
            // configuration's suggestions and search intent.
            searchView.setSearchableInfo(searchManager.getSearchableInfo(activity
                    .getComponentName()));
            searchView.setQueryRefinementEnabled(true);
            searchView.setOnQueryTextListener(new SearchQueryListener(this));
            searchView.setOnSuggestionListener(new SearchSuggestionListener(this));
            if (Build.VERSION.SDK_INT == Build.VERSION_CODES.HONEYCOMB_MR2) {
                searchView.setOnQueryTextFocusChangeListener(new SearchFocusListener(this));
            }

            if (searchMode == SearchMode.CUSTOM) {
                // remove the searchMenuItem - we put the searchView directly on the action bar
                menu.removeItem(R.id.menu_search);
                // The view stays usable after its menu item is removed, because it now lives in
                // the action bar's custom view.
                ActionBar actionBar = activity.getActionBar();
                actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM,
                        ActionBar.DISPLAY_SHOW_CUSTOM);
                actionBar.setCustomView(searchView);
                searchView.setIconified(false);

                // IME flags and onActionViewExpanded apply only from Ice Cream Sandwich on; the
                // submit button is turned off at every level.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
                    searchView.setImeOptions(EditorInfo.IME_ACTION_SEARCH
                            | EditorInfo.IME_FLAG_NO_FULLSCREEN);
                }
                searchView.setSubmitButtonEnabled(false);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
                    searchView.onActionViewExpanded();
                }
            } else {
                if (expandListener != null) {
                    searchMenuItem.setOnActionExpandListener(expandListener);
                }
                searchView.setIconifiedByDefault(searchMode == SearchMode.ICONIFIED);
                // ICONIFIED items collapse to an icon in the bar; EXPANDED items are always shown
                // but do not collapse.
                searchMenuItem.setShowAsAction(searchMode == SearchMode.ICONIFIED ?
                        MenuItem.SHOW_AS_ACTION_COLLAPSE_ACTION_VIEW
                        | MenuItem.SHOW_AS_ACTION_ALWAYS : MenuItem.SHOW_AS_ACTION_ALWAYS);
            }
        }

        return true;
    }

    public final void setSearchMode(SearchMode searchMode) {
        this.searchMode = searchMode;
        // Invalidating the menu makes onCreateOptionsMenu run again with the new mode.
        activity.invalidateOptionsMenu();
    }

    public final void setSearchSuffix(String suffix) {
        if (suffix == null) {
            searchSuffix = null;
        } else {
            // For "  hd " this stores " hd"; the leading space separates the suffix from the query
            // it is appended to.
            searchSuffix = " " + suffix.trim();
        }
    }

    public final void setQuery(String query, boolean submitQuery) {
        // This and the methods below do nothing until onCreateOptionsMenu has created searchView.
        if (searchView != null) {
            searchView.setQuery(query, submitQuery);
        }
    }

    public final void clearQuery() {
        if (searchView != null) {
            searchView.setQuery("", false);
            searchView.clearFocus();
        }
    }

    public final void expandSearch(boolean submitQuery) {
        if (searchView != null) {
            // Each expand is logged with the activity's simple class name.
            analytics.trackEvent("Search", activity.getClass().getSimpleName());
            searchView.setSubmitButtonEnabled(false);
            searchView.setIconified(false);
            // CUSTOM mode has no menu item to expand, because the build removed it; the view is
            // only de-iconified.
            if (searchMode != SearchMode.CUSTOM) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
                    searchMenuItem.expandActionView();
                }
            }
        }
    }

    public final void collapseSearch() {
        if (searchView != null) {
            // CUSTOM mode stays open: collapsing is skipped because the view lives in the action
            // bar, not in a menu item.
            if (searchMode != SearchMode.CUSTOM) {
                searchView.setIconified(true);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
                    searchMenuItem.collapseActionView();
                }
            }
        }
    }

    public final void addListener(SearchListener searchListener) {
        // Null listeners are rejected; duplicates are kept, since the list does not check for
        // them.
        Preconditions.checkNotNull(searchListener, "listener can't be null");
        listeners.add(searchListener);
    }
}
