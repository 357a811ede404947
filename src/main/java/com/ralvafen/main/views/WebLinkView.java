/*
 * Returns AgreementUrls.userAgreementUrl from getHtmlUrl, so this WebLinkBaseView variant points
 * at the user agreement address.
 */
package com.ralvafen.main.views;

import android.content.Context;
import android.view.ViewGroup;

import app.config.AgreementUrls;

public class WebLinkView extends WebLinkBaseView {
    public WebLinkView(Context context, ViewGroup parent) {
        super(context, parent);
    }

    @Override
    public String getHtmlUrl() {
        return AgreementUrls.userAgreementUrl;
    }
}
