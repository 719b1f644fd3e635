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
        target.modifyPhone = Utils.a(source, R.id.modify_phone, "field 'modifyPhone'", SettingsItem.class);
        target.mSetItemModifyPsw = Utils.a(source, R.id.modify_password, "field 'mSetItemModifyPsw'", SettingsItem.class);
    }
}
