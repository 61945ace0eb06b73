/*
 * Adds a visibility check to CommonWebFr's loadData, so its isPrepared and isLoaded guards only
 * run once the page is visible.
 */
package epd.module.Common.view;

/**
 * A web page shown as a pager page: loads its "Url" argument only once the page becomes visible.
 */
public class LazyLoadWebFr extends CommonWebFr {

    @Override
    protected void loadData() {
        if (isVisible) {
            super.loadData();
        }
    }
}
