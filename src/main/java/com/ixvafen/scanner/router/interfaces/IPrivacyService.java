/*
 * Declares the routed privacy service, which reads and records consent and shows the consent
 * dialog.
 */
package com.ixvafen.scanner.router.interfaces;

import android.content.Context;

import com.alibaba.android.arouter.facade.template.IProvider;

public interface IPrivacyService extends IProvider {

    boolean isPrivacyAgreed();

    void showPrivacyDialog(Context context, boolean alreadyAgreed);

    void setPrivacyAgreed(boolean agreed);

}
