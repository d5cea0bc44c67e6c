/*
 * An ImageView subclass with only the XML-inflation constructor, so it is created from layouts.
 */
package galrito.music.player.allformate.activities.utilsvideo.utilsvideothumbnail;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * The thumbnail of a video row; Glide loads the video frame into it.
 */
public class CustomImageView extends ImageView {

    public CustomImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
