/*
 * A ViewPager with nothing added; its only constructor is the one used when inflating from XML.
 */
package galrito.music.player.allformate.widgets;

import android.content.Context;
import android.util.AttributeSet;

import androidx.viewpager.widget.ViewPager;

/**
 * The playlist pager of SongsPlaylistActivity.
 */
public class MultiViewPager extends ViewPager {

    public MultiViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
