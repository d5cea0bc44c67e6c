/*
 * Returns popup text for a given list position, chosen by the implementing class.
 */
package app.ui.recycler;

public interface SectionTextProvider {
    String getPopupText(int position);
}
