/*
 * Binding helper for ModifyPasswordActivity. The constructor looks up the three password fields
 * and the confirm button by id and expected type, and stores them in the target's @BindView
 * fields. unbind sets those four fields and the target reference to null. It returns early if the
 * target is already null, so calling it again changes nothing.
 */
package com.dz.adviser.main.account.activity;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import dz.fyt.adviser.R;

public class ModifyPasswordActivity_ViewBinding<T extends ModifyPasswordActivity> implements Unbinder {
    protected T target;

    public ModifyPasswordActivity_ViewBinding(T target, View source) {
        this.target = target;

        // A required lookup reports a missing id, or a view of another type, using the quoted
        // field name instead of leaving the field null.
        target.mEdtOldPassword = Utils.findRequiredViewAsType(source, R.id.edt_old_password, "field 'mEdtOldPassword'", EditText.class);
        target.mEdtNewPassword = Utils.findRequiredViewAsType(source, R.id.edt_new_password, "field 'mEdtNewPassword'", EditText.class);
        target.mEdtReNewPassword = Utils.findRequiredViewAsType(source, R.id.edt_re_new_password, "field 'mEdtReNewPassword'", EditText.class);
        target.mConfirm = Utils.findRequiredViewAsType(source, R.id.btn_confirm, "field 'mConfirm'", Button.class);
    }

    @Override
    public void unbind() {
        T target = this.target;
        if (target == null) {
            return;
        }
        // Clearing the fields lets the views be released together with the activity's layout.
        target.mEdtOldPassword = null;
        target.mEdtNewPassword = null;
        target.mEdtReNewPassword = null;
        target.mConfirm = null;
        this.target = null;
    }

}
