/*
 * Submits the pay-password form according to the activity's type: 2 sets a new password, 3 changes
 * it after checking the old one, and 5 resets it, each call passing the activity's pin code. The
 * loading message is shown only when a request was sent or when the type is none of these three.
 */
package com.bravilia.qianbao.app.wallet;

import android.text.TextUtils;
import android.view.View;

import com.bravilia.qianbao.R;
import com.bravilia.qianbao.widget.IconTitleToast;

final class PasswordSubmitListener implements View.OnClickListener {
    final WalletAlterPassword activity;

    PasswordSubmitListener(WalletAlterPassword activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        switch (this.activity.type) {
            case 2: {
                // An empty password returns early without showing the loading dialog; any message
                // is left to getConfirmedPassword.
                String password = this.activity.getConfirmedPassword();
                if (!TextUtils.isEmpty(password)) {
                    this.activity.setPayPassword(password, this.activity.pinCode);
                    break;
                }
                return;
            }
            case 3: {
                // The old password is trimmed, so input made only of spaces counts as empty and
                // gets the toast.
                String oldPassword = this.activity.oldPwd.getText().toString().trim();
                if (TextUtils.isEmpty(oldPassword)) {
                    IconTitleToast.makeText(this.activity.context, R.string.regist_confirm_old_password_empty).show();
                    return;
                }
                String newPassword = this.activity.getConfirmedPassword();
                if (!TextUtils.isEmpty(newPassword)) {
                    // Unlike the set and reset branches, the change call also receives the type
                    // itself.
                    this.activity.changePayPassword(this.activity.type, oldPassword, newPassword, this.activity.pinCode);
                    break;
                }
                return;
            }
            case 5: {
                String password = this.activity.getConfirmedPassword();
                if (!TextUtils.isEmpty(password)) {
                    this.activity.resetPayPassword(password, this.activity.pinCode);
                    break;
                }
                return;
            }
            // Any other type sends nothing but still falls through to the loading message below.
            default:
                break;
        }

        // Reached only through a break; each branch whose password is empty returns before this
        // line.
        this.activity.getLoadingDialog().showMessage("设置中...");
    }
}
