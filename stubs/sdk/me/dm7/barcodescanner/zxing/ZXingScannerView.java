// Stand-in for the ZXing scanner view (me.dm7.barcodescanner.zxing), which no registry here
// serves. The camera is a device: no camera is found, so the view shows nothing and never
// delivers a result.
package me.dm7.barcodescanner.zxing;

import android.content.Context;
import android.widget.FrameLayout;
import com.google.zxing.Result;

public class ZXingScannerView extends FrameLayout {
    public interface ResultHandler {
        void handleResult(Result rawResult);
    }

    private boolean flash = false;

    public ZXingScannerView(Context context) {
        super(context);
    }

    public void setResultHandler(ResultHandler resultHandler) {}

    public void startCamera() {}

    public void stopCamera() {}

    public boolean getFlash() { return flash; }

    public void setFlash(boolean flash) { this.flash = flash; }
}
