// Replacement for XRichText: a TextView showing the given HTML as styled text (no image loading,
// so the callback's onFix is never called).
package cn.droidlover.xrichtext;

import android.content.Context;
import android.text.Html;
import android.util.AttributeSet;
import android.widget.TextView;

import java.util.List;

public class XRichText extends TextView {

    public interface Callback {
        void onFix(ImageHolder holder);

        boolean onLinkClick(String url);

        void onImageClick(List<String> urlList, int position);
    }

    public static class ImageHolder {
        private int width;
        private int height;

        public void setWidth(int width) {
            this.width = width;
        }

        public void setHeight(int height) {
            this.height = height;
        }
    }

    private Callback callback;

    public XRichText(Context context) {
        super(context);
    }

    public XRichText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * The callback is only stored: this stub never calls onLinkClick or onImageClick, through
     * which the library reports taps on links and images.
     */
    public XRichText callback(Callback callback) {
        this.callback = callback;
        return this;
    }

    public XRichText text(String text) {
        setText(Html.fromHtml(text));
        return this;
    }
}
