/*
 * A TextView that always draws its text in the regular Nexa face from the app's assets, whichever
 * constructor the framework or code uses.
 */
package customviews;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

public class NexaRegularTextView extends AppCompatTextView {
    public NexaRegularTextView(Context context) {
        super(context);
        setFont();
    }

    public NexaRegularTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setFont();
    }

    public NexaRegularTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setFont();
    }

    /**
     * Runs after super in every constructor, so it overrides any typeface set through XML
     * attributes, and it builds a new Typeface from the asset each time.
     */
    private void setFont() {
        setTypeface(Typeface.createFromAsset(getContext().getAssets(), "fontfabric-nexa-regular.ttf"));
    }
}
