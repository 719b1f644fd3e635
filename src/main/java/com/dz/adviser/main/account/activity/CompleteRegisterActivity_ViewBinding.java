/*
 * Binding helper that fills the three @BindView fields of CompleteRegisterActivity from a root
 * view and clears them again. The constructor looks up each view by id and expected type. unbind
 * sets the fields and the stored target to null, and it returns at once if it has already run.
 */
package com.dz.adviser.main.account.activity;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import dz.fyt.adviser.R;

public class CompleteRegisterActivity_ViewBinding<T extends CompleteRegisterActivity> implements Unbinder {
    protected T target;

    public CompleteRegisterActivity_ViewBinding(T target, View source) {
        this.target = target;

        // A required lookup reports a missing id, or a view of another type, using the quoted
        // field name instead of leaving the field null.
        target.mEdtUserName = Utils.findRequiredViewAsType(source, R.id.user_regist_name, "field 'mEdtUserName'", EditText.class);
        target.mPassWord = Utils.findRequiredViewAsType(source, R.id.user_password, "field 'mPassWord'", EditText.class);
        target.mBtnCompleteRegister = Utils.findRequiredViewAsType(source, R.id.btn_complete_register, "field 'mBtnCompleteRegister'", Button.class);
    }

    @Override
    public void unbind() {
        T target = this.target;
        if (target == null) {
            return;
        }
        target.mEdtUserName = null;
        target.mPassWord = null;
        target.mBtnCompleteRegister = null;
        this.target = null;
    }

}
