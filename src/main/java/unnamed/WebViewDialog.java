/*
 * Full-screen translucent dialog that loads a URL in a DialogWebView, optionally with an image
 * close button, and passes web events on to the listener given at construction. onCreate builds a
 * progress dialog and a FrameLayout holding a padded WebView container and, if requested, the
 * close button. The WebView stays hidden until DialogWebViewClient sees the page finish. The
 * dialog also acts as its WebView's listener, and each callback forwards only when a listener is
 * set, so a null listener is allowed.
 */
package unnamed;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

/**
 * A dialog that shows a WebView.
 */
public final class WebViewDialog extends Dialog implements WebDialogListener {

    /**
     * These package-private fields are read by DialogWebView and DialogWebViewClient, and all view
     * fields stay null until onCreate runs.
     */
    DialogWebView webView;
    FrameLayout container;
    static final FrameLayout.LayoutParams FULL_SCREEN_PARAMS
            = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT);
    /**
     * Stays null when no close button was requested; DialogWebViewClient checks for this.
     */
    ImageView closeButton;
    ProgressDialog progressDialog;
    /**
     * May be null, and every use here and in DialogWebViewClient checks first.
     */
    WebDialogListener listener = null;
    private String url;
    private int closeButtonRes;
    private boolean showCloseButton;

    public WebViewDialog(Context context, String url, int closeButtonRes, boolean showCloseButton, WebDialogListener listener) {
        super(context, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
        this.url = url;
        this.closeButtonRes = closeButtonRes;
        this.listener = listener;
        this.showCloseButton = showCloseButton;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // DialogWebViewClient shows this when navigation starts; it is dismissed when a page
        // finishes or the WebView's window goes GONE.
        this.progressDialog = new ProgressDialog(getContext());
        this.progressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.progressDialog.setMessage("Loading...");

        // This must come before addContentView below, because window features cannot be requested
        // once content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.container = new FrameLayout(getContext());

        // do we need a close button?
        if (showCloseButton) {
            this.closeButton = new ImageView(getContext());
            // The order is onDismissing, dismiss, then onClose(false), and the listener called
            // here is the outer one, not the dialog itself.
            this.closeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onDismissing();
                    }
                    WebViewDialog.this.dismiss();
                    if (listener != null) {
                        listener.onClose(false);
                    }
                }
            });
            Drawable closeDrawable = getContext().getResources().getDrawable(closeButtonRes);
            this.closeButton.setImageDrawable(closeDrawable);
            this.closeButton.setVisibility(View.INVISIBLE);

            // Half the image's intrinsic width becomes the padding on every side of the WebView
            // container, so a 40-pixel-wide image gives 20 pixels and the top-left button
            // overhangs the page edge by half its width.
            int overhang = this.closeButton.getDrawable().getIntrinsicWidth() / 2;

            // The WebView container is added before the button, so the button draws on top of it.
            setupWebView(overhang);

            this.container.addView(this.closeButton,
                    new ViewGroup.LayoutParams(
                            ViewGroup.LayoutParams.WRAP_CONTENT,
                            ViewGroup.LayoutParams.WRAP_CONTENT));

        } else {
            setupWebView(0);
        }

        addContentView(this.container, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    /**
     * @param padding Total padding for all sides of the linear layout, needed if we draw a close button and need to make
     *                some space for it.
     */
    private void setupWebView(int padding) {
        // Both layout and loading happen here: the WebView starts loading while still hidden, and
        // the padding is the only space left around it.
        LinearLayout webViewContainer = new LinearLayout(getContext());
        webView = new DialogWebView(this, getContext());

        webView.setVerticalScrollBarEnabled(false);
        webView.setHorizontalScrollBarEnabled(false);
        // 100 sets the initial zoom to 100 percent.
        webView.setInitialScale(100);
        webView.setWebViewClient(new DialogWebViewClient(this));
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setBuiltInZoomControls(true);
        webView.loadUrl(this.url);
        webView.setLayoutParams(FULL_SCREEN_PARAMS);
        webView.setVisibility(View.INVISIBLE);
        // Hide events from the WebView's window reach the outer listener through this dialog's
        // onDismissing.
        webView.setListener(this);

        webViewContainer.setPadding(padding, padding, padding, padding);
        webViewContainer.addView(webView);
        container.addView(webViewContainer);
    }

    @Override
    public boolean onPageStarted(String url) {
        // Returns true, allowing the URL, when no listener is set.
        return this.listener !=null ? this.listener.onPageStarted(url) : true;
    }

    @Override
    public void onPageFinished(String url) {
        if (this.listener != null) {
            this.listener.onPageFinished(url);
        }
    }

    @Override
    public void onError() {
        if (this.listener != null) {
            this.listener.onError();
        }
    }

    @Override
    public void onDismissing() {
        if (this.listener != null) {
            this.listener.onDismissing();
        }
    }

    @Override
    public void onClose(boolean error) {
        if (this.listener != null) {
            this.listener.onClose(error);
        }
    }
}
