/*
 * Binds the two SettingsItem fields of PersonalInfoActivity to the modify_phone and
 * modify_password views, and clears them again on unbind. findRequiredViewAsType fails with the
 * quoted field name when a view is missing or of another type. A second unbind throws because
 * target is already null.
 */
package com.dz.adviser.main.my.activity;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dz.adviser.widget.SettingsItem;

import dz.fyt.adviser.R;

public class PersonalInfoActivity_ViewBinding<T extends PersonalInfoActivity> implements Unbinder {
    protected T target;

    public PersonalInfoActivity_ViewBinding(T target, View source) {
        this.target = target;
        target.modifyPhone = Utils.findRequiredViewAsType(source, R.id.modify_phone, "field 'modifyPhone'", SettingsItem.class);
        target.mSetItemModifyPsw = Utils.findRequiredViewAsType(source, R.id.modify_password, "field 'mSetItemModifyPsw'", SettingsItem.class);
    }

    @Override
    public void unbind() {
        T target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.modifyPhone = null;
        target.mSetItemModifyPsw = null;

        this.target = null;
    }
}
