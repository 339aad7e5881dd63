/*
 * School picker: a background task fetches schools near the stored latitude and longitude,
 * onTaskComplete appends them to schoolList, and each edit of the search box rebuilds the
 * adapter's rows from schoolList by substring match. schoolList is the master list and the adapter
 * only ever holds a filtered copy of it. A tap returns the chosen name under "school", with "不限"
 * sent back as an empty string.
 */
package com.fenvivia.campus.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.fenvivia.campus.App;
import com.fenvivia.campus.R;
import com.fenvivia.campus.constant.ResponseCode;
import com.fenvivia.campus.constant.TaskId;
import com.fenvivia.campus.global.BaseActivity;
import com.fenvivia.campus.services.BaseService;
import com.fenvivia.campus.services.exception.MyException;
import com.fenvivia.campus.utils.PreferenceManage;

import java.util.ArrayList;
import java.util.List;

/**
 * 选择学校：列出附近的学校，输入文字过滤，点选后以 "school" 返回
 */
@ContentView(R.layout.activity_auto_complete_school)
public class AutoCompleteSchoolActivity extends BaseActivity {
    @ViewInject(R.id.et_school)
    private EditText etSchool;
    @ViewInject(R.id.lv_school)
    private ListView lvSchool;

    /**
     * Master list of every school that can be shown; the filter reads it and never changes it.
     */
    private List<String> schoolList = new ArrayList<String>();
    /**
     * Written on the worker thread and read on the UI thread once the load task reports back.
     */
    private List<String> loadList;
    private ArrayAdapter<String> adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ViewUtils.inject(this);
        App.getInstance().addActivity(this);
        setSwipeBackEnable(true);

        // 从筛选进入时可以选“不限”
        if (getIntent().getBooleanExtra(FilterActivity.INTENTFROMFILTER, false)) {
            schoolList.add("不限");
        }
        // The adapter gets its own copy of the list, because ArrayAdapter.clear and add change the
        // list they wrap; sharing schoolList would make showSchools empty it.
        adapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, new ArrayList<String>(schoolList));
        lvSchool.setAdapter(adapter);
        lvSchool.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                String school = adapter.getItem(position);
                Intent intent = new Intent();
                // The "不限" row comes back as "", so the caller gets an empty school rather than
                // the label.
                intent.putExtra("school", "不限".equals(school) ? "" : school);
                setResult(RESULT_OK, intent);
                finish();
            }
        });
        etSchool.addTextChangedListener(new TextWatcher() {
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Filters again on every keystroke.
                showSchools();
            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void afterTextChanged(Editable s) {
            }
        });
        loadSchools();
    }

    @OnClick(R.id.back)
    public void back(View v) {
        finish();
    }

    private void loadSchools() {
        asyncWork(new Runnable() {
            @Override
            public void run() {
                try {
                    // Runs off the UI thread through asyncWork, using the coordinates last stored
                    // in PreferenceManage.
                    loadList = BaseService.getNearService().getNearSchoolsList(
                            PreferenceManage.getLatitude(), PreferenceManage.getLontitude());
                    sendMessage(TaskId.GET_FILTER_SCHOOL, ResponseCode.CODE_SUCCESS_DATABACK);
                } catch (MyException e) {
                    e.printStackTrace();
                    // On failure the exception's code is sent under the same task id in place of
                    // the success code.
                    sendMessage(TaskId.GET_FILTER_SCHOOL, e.getCode());
                }
            }
        });
    }

    /**
     * 只列出包含输入文字的学校
     */
    private void showSchools() {
        // An empty key matches every school, because contains("") is always true.
        String key = etSchool.getText().toString().trim();
        // Rows are rebuilt from scratch, e.g. schools "A大学" and "B学院" with the key "大学" leave only
        // "A大学".
        adapter.clear();
        for (String school : schoolList) {
            if (school.contains(key)) {
                adapter.add(school);
            }
        }
    }

    @Override
    public void onTaskComplete(final int taskId) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (taskId == TaskId.GET_FILTER_SCHOOL) {
                    // Appended rather than replaced, so a "不限" row added in onCreate stays first.
                    schoolList.addAll(loadList);
                    showSchools();
                }
            }
        });
    }
}
