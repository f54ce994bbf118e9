// Stand-in for PhotoView 1.x's PhotoView: an ImageView that zooms with a pinch or a double tap and pans while
// zoomed (the zooming of TouchGallery's TouchImageView stand-in).
package uk.co.senab.photoview;

import android.content.Context;
import android.util.AttributeSet;

import ru.truba.touchgallery.TouchView.TouchImageView;

public class PhotoView extends TouchImageView {
    public PhotoView(Context context) {
        super(context);
    }

    public PhotoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
