/*
 * Lets the user type a search keyword or pick one from the stored history, then opens the search
 * result screen and records the keyword. One button acts as Cancel while the field is empty and as
 * OK once it has text. afterTextChanged switches the label and mButtonBehavior together, and
 * onClick reads that behavior. The history is read into a fresh adapter on each onResume, so
 * keywords pushed before leaving appear on return.
 */
package com.torrizo.preferential;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;

import com.torrizo.preferential.utils.SearchHistoryManager;

public class SearchActivity extends Activity implements View.OnClickListener,
        AdapterView.OnItemClickListener, TextWatcher {
    private SearchHistoryManager mHistoryManager;
    private ListView mListView;
    private Button mTwoStateBtn;
    private EditText mEditField;
    /**
     * Holds BEHAVIOR_CANCEL or BEHAVIOR_COMPLETE and is kept in step with the button's label.
     */
    private int mButtonBehavior;
    private ArrayAdapter<String> mAdapter;

    public final static int BEHAVIOR_CANCEL = 0;
    public final static int BEHAVIOR_COMPLETE = 1;

    @Override
    protected void onCreate(Bundle savedBundleInstance) {
        super.onCreate(savedBundleInstance);
        setContentView(R.layout.search);
        mHistoryManager = new SearchHistoryManager(this);
        overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
        mListView = (ListView) findViewById(R.id.history);
        mEditField = (EditText) findViewById(R.id.edit_field);
        mEditField.addTextChangedListener(this);
        mTwoStateBtn = (Button) findViewById(R.id.two_state_button);
        mTwoStateBtn.setOnClickListener(this);
        // Starts in the cancel state to match the empty field.
        mTwoStateBtn.setText(android.R.string.cancel);
        mButtonBehavior = BEHAVIOR_CANCEL;
    }

    @Override
    public void onResume() {
        super.onResume();
        mAdapter = new ArrayAdapter<String>(this, R.layout.list_item_search_history,
                mHistoryManager.getHistory());
        mListView.setAdapter(mAdapter);
        mListView.setOnItemClickListener(this);
    }

    private void showSearchResult(String keyword) {
        Intent intent = new Intent("com.torrizo.preferential.VIEW_SEARCH_RESULT");
        intent.putExtra("keyword", keyword);
        startActivity(intent);
        // The keyword is recorded after the result screen is started. From the button only a
        // non-empty field gets here, though a keyword of only spaces counts as non-empty.
        mHistoryManager.push(keyword);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.two_state_button:
                if (mButtonBehavior == BEHAVIOR_COMPLETE) {
                    String keyword = mEditField.getEditableText().toString();
                    showSearchResult(keyword);
                    break;
                }
                // else goes to cancel
                finish();
                break;
            default:
        }
    }

    @Override
    public void onItemClick(AdapterView parent, View view, int pos, long id) {
        // A history entry is searched again as a new query and goes through the same recording
        // step.
        String keyword = mAdapter.getItem(pos);
        showSearchResult(keyword);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        // Example: typing "a" turns the button to OK, and deleting it back to empty turns the
        // button to Cancel.
        if (TextUtils.isEmpty(s.toString())) {
            mTwoStateBtn.setText(android.R.string.cancel);
            mButtonBehavior = BEHAVIOR_CANCEL;
        } else {
            mTwoStateBtn.setText(android.R.string.ok);
            mButtonBehavior = BEHAVIOR_COMPLETE;
        }
    }
}
