/*
 * Lets the user set people-search filters by gender and school, or search by nickname instead.
 * initView restores gender and school from PreferenceManage; school changes are saved right away,
 * while gender only goes back to the caller. Confirm either returns gender and school as result
 * extras with RESULT_OK, or opens SearchPeopleAccordingNicknameActivity when a nickname is typed.
 * School picking goes through AutoCompleteSchoolActivity and returns in onActivityResult. Choosing
 * a gender or a school clears the nickname field, and tapping the nickname field clears the gender
 * and school filters.
 */
package com.fenvivia.campus.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.umeng.analytics.MobclickAgent;
import com.fenvivia.campus.App;
import com.fenvivia.campus.R;
import com.fenvivia.campus.global.BaseActivity;
import com.fenvivia.campus.utils.PreferenceManage;

@ContentView(R.layout.activity_filter)
public class FilterActivity extends BaseActivity {
    @ViewInject(R.id.activity_filter_gender_all)
    private TextView genderAll;
    @ViewInject(R.id.activity_filter_gender_man)
    private TextView genderMan;
    @ViewInject(R.id.activity_filter_gender_woman)
    private TextView genderWoman;
    @ViewInject(R.id.activity_filter_cancel)
    private TextView cancel;
    @ViewInject(R.id.activity_filter_confirm)
    private TextView confirm;
    @ViewInject(R.id.activity_filter_school_hints)
    private TextView schoolHints;
    @ViewInject(R.id.activity_filter_school_forward)
    private ImageView schoolArrow;
    @ViewInject(R.id.school_delete)
    private ImageView school_delete;
    @ViewInject(R.id.et_nickname)
    private EditText tvNickname;

    /**
     * 0 for all, 1 for men and 2 for women, as set by genderSelector and returned in the
     * filter_gender extra.
     */
    private int gender;
    private String province;
    private String city;
    private int hometown;
    /**
     * An empty string means no school filter; this is what gets saved and returned.
     */
    private String school;
    private final String TAG = getClass().getSimpleName();
    private final int REQUESTCODE_MAJOR = 12305;
    /**
     * Matched in onActivityResult to recognise the school picker's reply.
     */
    private final int REQUESTCODE_SCHOOL = 12304;
    private final int REQUESTCODE_INTEREST = 12306;


    /**
     * Boolean extra set to true when opening AutoCompleteSchoolActivity from this screen.
     */
    public static final String INTENTFROMFILTER = "from_filter";

    /**
     * genderSelector turns these into the gender values 0, 1 and 2.
     */
    public enum FilterGender {
        GENDER_ALL, GENDER_MAN, GENDER_WOMEN
    }

    public enum FilterHometown {
        HOMETOWN_ALL, HOMETOWN_SAMEPROVINCE, HOMETOWN_SAMECITY
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ViewUtils.inject(this);
        App.getInstance().addActivity(this);
        setSwipeBackEnable(true);

        initView();
    }

    /**
     * A stored sex of 0 selects all and 1 selects men; any other value falls to women. A saved
     * school is shown highlighted with the delete icon in place of the arrow.
     */
    public void initView() {
        gender = PreferenceManage.getSearchBySex();
        school=PreferenceManage.getSearchBySchool();
        if(gender==0){
            genderSelector(FilterGender.GENDER_ALL);
        }else if(gender==1){
            genderSelector(FilterGender.GENDER_MAN);
        }else{
            genderSelector(FilterGender.GENDER_WOMEN);
        }

        if(!TextUtils.isEmpty(school)){
            schoolHints.setText(school);
            schoolHints.setTextColor(Color.parseColor("#f2826d"));
            schoolArrow.setVisibility(View.GONE);
            school_delete.setVisibility(View.VISIBLE);
        }
        initListener();
    }

    /**
     * Focusing the nickname search drops the school filter, saves that at once, and resets gender
     * to all. It restyles the buttons directly because genderSelector would clear the nickname
     * field.
     */
    @OnClick(R.id.et_nickname)
    private void clickNickname(View v){
        schoolHints.setTextColor(getResources().getColor(R.color.text_hints));
        schoolHints.setText("不限");
        school="";
        PreferenceManage.setSearchBySchool(school);
        schoolArrow.setVisibility(View.VISIBLE);
        school_delete.setVisibility(View.GONE);
        genderAll.setSelected(true);
        genderAll.setBackgroundResource(R.drawable.button_stroke_red);
        genderAll.setTextColor(Color.WHITE);
        gender=0;
        genderMan.setSelected(false);
        genderMan.setTextColor(Color.parseColor("#9b9b9b"));
        genderMan.setBackgroundColor(getResources().getColor(android.R.color.white));
        genderWoman.setSelected(false);
        genderWoman.setTextColor(Color.parseColor("#9b9b9b"));
        genderWoman.setBackgroundColor(getResources().getColor(android.R.color.white));
    }

    @OnClick(R.id.school_delete)
    private void deleteSchool (View v){
        schoolHints.setTextColor(getResources().getColor(R.color.text_hints));
        schoolHints.setText("不限");
        school="";
        PreferenceManage.setSearchBySchool(school);
        schoolArrow.setVisibility(View.VISIBLE);
        school_delete.setVisibility(View.GONE);
    }

    /**
     * A single listener dispatches on the view id, so every button wired below must have a case in
     * the switch.
     */
    public void initListener() {
        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                switch (view.getId()) {
                    case R.id.activity_filter_cancel:
                        finish();
                        break;
                    case R.id.activity_filter_confirm:
                        MobclickAgent.onEvent(FilterActivity.this, "Search");
                        // An empty nickname returns the filters to the caller and closes this
                        // screen; otherwise it forwards to the nickname search and stays open
                        // underneath.
                        if(tvNickname.getText().toString().equals("")){
                            Intent intent = new Intent();
                            intent.putExtra("filter_gender", gender);
                            intent.putExtra("filter_school", school);
                            setResult(RESULT_OK, intent);
                            finish();
                        }else{
                            Bundle bundle=new Bundle();
                            bundle.putString("nickname",tvNickname.getText().toString());
                            forward(SearchPeopleAccordingNicknameActivity.class,bundle,R.anim.in_rightleft, R.anim.out_leftright);
                        }
                        break;
                    case R.id.activity_filter_gender_all:
                        MobclickAgent.onEvent(FilterActivity.this, "sex");
                        genderSelector(FilterGender.GENDER_ALL);
                        break;
                    case R.id.activity_filter_gender_man:
                        MobclickAgent.onEvent(FilterActivity.this, "boys");
                        genderSelector(FilterGender.GENDER_MAN);
                        break;
                    case R.id.activity_filter_gender_woman:
                        MobclickAgent.onEvent(FilterActivity.this, "girls");
                        genderSelector(FilterGender.GENDER_WOMEN);
                        break;
                    case R.id.activity_filter_school_layout:
                        // The nickname is cleared first because a school filter and a nickname
                        // search are not combined.
                        tvNickname.setText("");
                        MobclickAgent.onEvent(FilterActivity.this, "school");
                        Intent intentSchool = new Intent(FilterActivity.this, AutoCompleteSchoolActivity.class);
                        intentSchool.putExtra(INTENTFROMFILTER, true);
                        startActivityForResult(intentSchool, REQUESTCODE_SCHOOL);
                        break;
                }
            }
        };

        cancel.setOnClickListener(listener);
        confirm.setOnClickListener(listener);
        genderAll.setOnClickListener(listener);
        genderMan.setOnClickListener(listener);
        genderWoman.setOnClickListener(listener);
        findViewById(R.id.activity_filter_school_layout).setOnClickListener(listener);

    }

    /**
     * Every button is reset to the unselected style first, so exactly one ends up highlighted;
     * each choice also clears the nickname field.
     */
    public void genderSelector(FilterGender genderType) {
        genderAll.setSelected(false);
        genderMan.setSelected(false);
        genderWoman.setSelected(false);
        genderAll.setTextColor(Color.parseColor("#9b9b9b"));
        genderMan.setTextColor(Color.parseColor("#9b9b9b"));
        genderWoman.setTextColor(Color.parseColor("#9b9b9b"));
        genderAll.setBackgroundColor(getResources().getColor(android.R.color.white));
        genderMan.setBackgroundColor(getResources().getColor(android.R.color.white));
        genderWoman.setBackgroundColor(getResources().getColor(android.R.color.white));

        switch (genderType) {
            case GENDER_ALL:
                genderAll.setSelected(true);
                genderAll.setBackgroundResource(R.drawable.button_stroke_red);
                genderAll.setTextColor(Color.WHITE);
                tvNickname.setText("");
                gender = 0;
                break;
            case GENDER_MAN:
                genderMan.setSelected(true);
                genderMan.setBackgroundResource(R.drawable.button_stroke_red);
                genderMan.setTextColor(Color.WHITE);
                gender = 1;
                tvNickname.setText("");
                break;
            case GENDER_WOMEN:
                genderWoman.setSelected(true);
                genderWoman.setBackgroundResource(R.drawable.button_stroke_red);
                genderWoman.setTextColor(Color.WHITE);
                gender = 2;
                tvNickname.setText("");
                break;
        }
    }

    /**
     * resultCode is not checked; any reply that has data for the school request is applied, and a
     * null reply is only logged.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (data != null) {
            if (requestCode == REQUESTCODE_SCHOOL) {
                // This local shadows the field: it becomes the label text, while this.school keeps
                // the value that is saved.
                String school = data.getExtras().getString("school");

                // An empty reply shows the placeholder label but saves an empty string, so an
                // empty value always means no school filter.
                if(TextUtils.isEmpty(school)){
                    schoolHints.setTextColor(getResources().getColor(R.color.text_hints));
                    school="不限";
                    schoolArrow.setVisibility(View.VISIBLE);
                    school_delete.setVisibility(View.GONE);
                    this.school="";
                }else{
                    schoolHints.setTextColor(Color.parseColor("#f2826d"));
                    school_delete.setVisibility(View.VISIBLE);
                    schoolArrow.setVisibility(View.GONE);
                    this.school=school;
                }
                PreferenceManage.setSearchBySchool(this.school);
                schoolHints.setText(school);

            }
        } else {
            Log.d("--zy--", TAG + " on activity result data is null ! ");
        }
        super.onActivityResult(requestCode, resultCode, data);
    }
}
