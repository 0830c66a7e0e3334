/*
 * A TextView that always draws its text in the bold Nexa face from the app's assets, whichever
 * constructor the framework or code uses.
 */
package customviews;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

public class NexaBoldTextView extends AppCompatTextView {
    public NexaBoldTextView(Context context) {
        super(context);
        setFont();
    }

    public NexaBoldTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setFont();
    }

    public NexaBoldTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setFont();
    }

    /**
     * Called last in each constructor, so this font replaces any typeface the superclass applied
     * from XML attributes.
     */
    private void setFont() {
        setTypeface(Typeface.createFromAsset(getContext().getAssets(), "fontfabric-nexa-bold.ttf"));
    }
}
