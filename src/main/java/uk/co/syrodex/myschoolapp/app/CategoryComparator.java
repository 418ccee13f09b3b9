package uk.co.syrodex.myschoolapp.app;

import java.util.Comparator;

/**
 * Orders categories as tabs: the "all" title first, then the "key dates" title (if given), then by
 * category_order (a missing order counts as 1000), then by name. Two categories compare equal only
 * when their names are equal, as in Category.equals, and the id is never used, so a parcelled copy
 * finds the same map entry.
 */
public class CategoryComparator implements Comparator<Category> {

    private static final int DEFAULT_ORDER = 1000;

    private final String mAllTitle;

    private final String mKeyDatesTitle;

    public CategoryComparator(String allTitle, String keyDatesTitle) {
        mAllTitle = allTitle;
        mKeyDatesTitle = keyDatesTitle;
    }

    @Override
    public int compare(Category c1, Category c2) {
        String name1 = c1.category_name;
        String name2 = c2.category_name;
        if (name1 == null ? name2 == null : name1.equals(name2)) {
            return 0;
        }

        int rank = Integer.compare(rank(name1), rank(name2));
        if (rank != 0) {
            return rank;
        }

        int order = Integer.compare(order(c1), order(c2));
        if (order != 0) {
            return order;
        }

        // Names differ here; a missing name goes last.
        if (name1 == null) {
            return 1;
        }
        if (name2 == null) {
            return -1;
        }
        return name1.compareTo(name2);
    }

    private int rank(String name) {
        if (name != null && name.equals(mAllTitle)) {
            return 0;
        }
        if (name != null && name.equals(mKeyDatesTitle)) {
            return 1;
        }
        return 2;
    }

    private static int order(Category category) {
        return category.category_order == null ? DEFAULT_ORDER : category.category_order;
    }
}
