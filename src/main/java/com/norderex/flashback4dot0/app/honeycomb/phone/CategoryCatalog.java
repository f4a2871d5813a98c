/*
 * Singleton map from each category term to its title string resource and icon, built once in the
 * private constructor.
 */
package com.norderex.flashback4dot0.app.honeycomb.phone;

import android.util.Pair;

import com.norderex.flashback4dot0.R;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The categories the guide can show: each term with its title and icon, in guide order.
 */
final class CategoryCatalog {

  static final CategoryCatalog INSTANCE = new CategoryCatalog();

  /**
   * A LinkedHashMap keeps insertion order, so iteration follows the order of the add calls.
   */
  final Map<String, Pair<Integer, Integer>> categoryById = new LinkedHashMap<String, Pair<Integer, Integer>>();

  private CategoryCatalog() {
    add("Music", R.string.guide_category_music);
    add("Comedy", R.string.guide_category_comedy);
    add("Film", R.string.guide_category_film);
    add("Sports", R.string.guide_category_sports);
    add("Travel", R.string.guide_category_travel);
    add("Science", R.string.guide_category_science);
    add("News", R.string.guide_category_news);
  }

  private void add(String term, int titleRes) {
    // Every category shares one icon, and the Pair holds the title first and the icon second; a
    // repeated term would overwrite the earlier pair but keep its position.
    categoryById.put(term, Pair.create(titleRes, R.drawable.ic_drawer_category));
  }
}
