package unnamed;

import android.graphics.Color;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Drives a WebViewDialog from page-load events. Navigation shows the progress indicator, or closes
 * the dialog when the listener vetoes the URL. A finished page reveals the WebView and close
 * button, and a load error dismisses the dialog.
 */
final class DialogWebViewClient extends WebViewClient {

    final WebViewDialog dialog;

    DialogWebViewClient(WebViewDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        super.onReceivedError(view, errorCode, description, failingUrl);

        // The order is onError, then dismiss, then onClose(true).
        if (this.dialog.listener != null) {
            this.dialog.listener.onError();
        }

        this.dialog.dismiss();

        if (this.dialog.listener != null) {
            // Close with true as we have an error
            this.dialog.listener.onClose(true);
        }
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        // Returning true stops the WebView from loading the URL, and with no listener every URL
        // loads. progressDialog exists only after the dialog's onCreate.
        if (this.dialog.listener != null && !this.dialog.listener.onPageStarted(url)) {
            this.dialog.dismiss();
            this.dialog.listener.onClose(false);
            return true;
        }

        this.dialog.progressDialog.show();
        return false;
    }

    @Override
    public void onPageFinished(WebView view, String url) {

        super.onPageFinished(view, url);
        this.dialog.progressDialog.dismiss();
        this.dialog.container.setBackgroundColor(Color.TRANSPARENT);
        // The WebView and close button start INVISIBLE in WebViewDialog and are shown only here,
        // once a page has loaded.
        this.dialog.webView.setVisibility(View.VISIBLE);

        if (this.dialog.closeButton != null) {
            this.dialog.closeButton.setVisibility(View.VISIBLE);
        }

        if (this.dialog.listener != null) {
            this.dialog.listener.onPageFinished(url);
        }
    }
}
