// Stand-in for the Facebook SDK, a sign-in service that is not rebuilt here:
// a plain Dialog that keeps its listener and shows no web page.
package com.facebook.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;

import com.facebook.FacebookException;
import com.facebook.Session;

public class WebDialog extends Dialog {
    public interface OnCompleteListener {
        void onComplete(Bundle values, FacebookException error);
    }

    private final OnCompleteListener listener;

    private WebDialog(Context context, OnCompleteListener listener) {
        super(context);
        this.listener = listener;
    }

    public static class Builder {
        private final Context context;
        private OnCompleteListener listener;

        /**
         * Ignores session, action and parameters, which the SDK's page needs.
         */
        public Builder(Context context, Session session, String action, Bundle parameters) {
            this.context = context;
        }

        public Builder setOnCompleteListener(OnCompleteListener listener) {
            this.listener = listener;
            return this;
        }

        public WebDialog build() {
            return new WebDialog(context, listener);
        }
    }
}
