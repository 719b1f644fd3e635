/*
 * Search bar at the top of the stock search screen: it turns edits, focus, taps and the keyboard's
 * search key in the edit box into calls on one SearchCallback, and its action button closes the
 * host activity. Text changes report either the trimmed text or an empty-input event. The search
 * key submits non-empty trimmed text after hiding the keyboard. Gaining focus goes through the
 * same click handler as a tap, and every call on the listener checks it for null, so events before
 * setListener are dropped.
 */
package com.dz.adviser.main.quatation.search.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.dz.adviser.common.base.BaseFragment;
import com.dz.adviser.main.quatation.search.helper.SearchCallback;
import com.dz.adviser.utils.Loggers;
import com.dz.adviser.utils.SimpleTextWatcher;
import com.dz.adviser.widget.DZEditText;

import dz.fyt.adviser.R;

/**
 * 类名称：SearchBarFragment
 * 类描述：个股搜索时,顶部的fragment
 */
public class SearchBarFragment extends BaseFragment implements View.OnClickListener {


    @BindView(R.id.search_edit)
    DZEditText searchEdit;
    @BindView(R.id.search_action)
    TextView searchButton;

    /**
     * Receiver of all search-bar events; it stays null until setListener is called.
     */
    private SearchCallback listener;
    /**
     * 输入监听
     */
    private TextWatcher textWatcher=new SimpleTextWatcher() {
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            String text = null;
            if (searchEdit != null && searchEdit.getText() != null) {
                text = searchEdit.getText().toString().trim();
            }

            if (TextUtils.isEmpty(text)) {
                if (listener != null) {
                    listener.onEmptyInput();
                }
            } else {
                if (listener != null) {
                    listener.onInputChanged(text);
                }
            }
        }
    };

    @Override
    protected int getLayoutId() {
        return R.layout.search_bar;
    }

    @Override
    protected void initView(View view) {
        searchButton.setOnClickListener(this);
        // Focusing performs a click on the edit box, so both focusing it and tapping it reach
        // onClick and can report empty input.
        searchEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {

            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    searchEdit.performClick();
                }
            }
        });
        searchEdit.setOnClickListener(this);
        searchEdit.addTextChangedListener(textWatcher);

        searchEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Identifier of the action. This will be either the identifier you supplied,
                // or EditorInfo.IME_NULL if being called due to the enter key being pressed.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    Loggers.debugLogger.log("MILO", "--bertram--输入框-1---" + searchEdit.getText().toString().trim());
                    String searchStr =searchEdit.getText().toString().trim();

                    if (!TextUtils.isEmpty(searchStr)){// if has string,start search
                        activity.hideSoftInputIfNeeded();
                        if (listener != null) {
                            listener.onSearchSubmitted(searchStr);
                        }
                    }
                    // Returns true for every search action, empty or not, so the editor does not
                    // handle the key any further.
                    return true;
                }
                // Return true if you have consumed the action, else false.
                return false;
            }
        });
    }

    @Override
    protected void initData() {


    }

    /**
     * Replacing the text triggers the text watcher, so the listener gets onInputChanged or
     * onEmptyInput; the cursor is then moved to the end of the new text.
     */
    public void setSearchText(String key){
        searchEdit.setText(key);
        searchEdit.setSelection(searchEdit.getText().toString().length());
    }

    @Override
    public void onClick(View view) {
        // The edit-box branch checks the raw, untrimmed text, unlike the watcher. The action
        // button closes the whole host activity.
        switch (view.getId()){
            case R.id.search_edit:
                if (TextUtils.isEmpty(searchEdit.getText().toString())) {
                    if (listener != null) {
                        listener.onEmptyInput();
                    }
                }
                break;
            case R.id.search_action:{
                getActivity().finish();
                break;
            }
        }
    }

    public void setListener(SearchCallback listener) {// 设置回调
        this.listener = listener;
    }
    public void setSearchVisible(boolean isBackVisible) {
        searchButton.setVisibility(View.VISIBLE);
    }
    /**
     * 创建fragment 的view
     */
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        // Fills searchEdit and searchButton from the inflated view through the binding class; both
        // fields are null until this runs.
        ButterKnife.bind(this, view);
        return view;
    }

    /**
     * 销毁View的回调
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }
}
