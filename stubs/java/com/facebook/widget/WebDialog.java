/*
 * Stand-in for the Facebook SDK's web dialog (sign-in service, not rebuilt).
 * Without a session the dialog cannot load: once shown, it closes as cancelled.
 */
package com.facebook.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;

import com.facebook.FacebookException;
import com.facebook.FacebookOperationCanceledException;
import com.facebook.Session;

public class WebDialog extends Dialog
{
    public interface OnCompleteListener
    {
        void onComplete(Bundle values, FacebookException error);
    }

    private OnCompleteListener listener;

    WebDialog(Context context)
    {
        super(context);
    }

    @Override
    public void show()
    {
        // Shown, it dismisses itself at once and reports a cancel, where the SDK's dialog would
        // load the action's page.
        super.show();
        dismiss();
        if (listener != null)
            listener.onComplete(null, new FacebookOperationCanceledException("no session"));
    }

    public static class Builder
    {
        private final Context context;
        private OnCompleteListener listener;

        public Builder(Context context, Session session, String action, Bundle parameters)
        {
            // The session, action and parameters are ignored.
            this.context = context;
        }

        public Builder setOnCompleteListener(OnCompleteListener listener)
        {
            this.listener = listener;
            return this;
        }

        public WebDialog build()
        {
            WebDialog dialog = new WebDialog(context);
            dialog.listener = listener;
            return dialog;
        }
    }
}
