package unnamed;

/**
 * Callbacks for web dialog events
 */
public interface WebDialogListener {
    void onError();
    boolean onPageStarted(String url);
    void onPageFinished(String url);
    void onClose(boolean error);
    void onDismissing();
}
