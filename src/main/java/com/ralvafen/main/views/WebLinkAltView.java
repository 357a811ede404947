/*
 * Returns AgreementUrls.privacyPolicyUrl from getHtmlUrl, so this WebLinkBaseView variant points
 * at the privacy policy address.
 */
package com.ralvafen.main.views;

import android.content.Context;
import android.view.ViewGroup;

import app.config.AgreementUrls;

public class WebLinkAltView extends WebLinkBaseView {
    public WebLinkAltView(Context context, ViewGroup parent) {
        super(context, parent);
    }

    @Override
    public String getHtmlUrl() {
        return AgreementUrls.privacyPolicyUrl;
    }
}
