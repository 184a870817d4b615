/*
 * Shows the agreement page in a WebView inside a LatteDelegate. setLayout supplies the layout and
 * onBindView wires its views.
 */
package com.qualevo.latte_ec.signup;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.qualevo.latte_core.delegates.LatteDelegate;
import com.qualevo.latte_core.net.APihost;
import com.qualevo.latte_ec.R;

/**
 * 用户协议: the user agreement page of the app's server, with a back button.
 */
public class AgreeMentDelegate extends LatteDelegate {

    @Override
    public Object setLayout() {
        return R.layout.delegate_agreement;
    }

    @Override
    public void onBindView(@Nullable Bundle savedInstanceState, View rootview) {
        // The back row pops this delegate off the delegate stack, which returns to the screen that
        // opened it.
        rootview.findViewById(R.id.agreement_back_rl).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pop();
            }
        });
        WebView webView = rootview.findViewById(R.id.agreement_webview);
        // Links of the page open here rather than in a browser.
        webView.setWebViewClient(new WebViewClient());
        // The address is APihost.WebHost with the page path appended. The join adds no separator,
        // so WebHost has to end with one.
        webView.loadUrl(APihost.WebHost + "home/agreement.html");
    }
}
