package unnamed;

import android.content.Context;
import android.view.View;
import android.webkit.WebView;

/**
 * A WebView owned by a WebViewDialog. When its window goes GONE, it dismisses the dialog's
 * progress indicator and calls the listener's onDismissing before the normal handling runs.
 */
final class DialogWebView extends WebView {

    final WebViewDialog dialog;
    /**
     * WebViewDialog.setupWebView sets this to the dialog itself.
     */
    private WebDialogListener listener = null;

    public DialogWebView(WebViewDialog dialog, Context context) {
        super(context);
        this.dialog = dialog;
    }

    public void setListener(WebDialogListener listener) {
        this.listener = listener;
    }

    @Override
    public void onWindowFocusChanged(boolean hasWindowFocus) {
        // Swallowing the exception keeps a focus change from crashing the app.
        try {
            super.onWindowFocusChanged(hasWindowFocus);
        } catch (NullPointerException e) {
            // Ignore a NullPointerException thrown by the underlying WebView.
        }
    }

    @Override
    public void onWindowVisibilityChanged(int visibility) {
        if (View.GONE == visibility) {
            if (this.dialog.progressDialog != null) {
                this.dialog.progressDialog.dismiss();
            }

            if (this.listener != null) {
                this.listener.onDismissing();
            }
        }
        super.onWindowVisibilityChanged(visibility);
    }
}
