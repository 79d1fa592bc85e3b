/*
 * A search form that collects optional filters and opens the student search result screen with the
 * chosen ones as intent extras. The filters are gender, school type, hometown province and city,
 * school province and city, school, faculty, entry year and a keyword. Each row tap opens either a
 * choice dialog or a picker activity started with one of the request codes. The picked value
 * reaches the control only when the host calls onActivityResult. That method stores the value,
 * clears choices that depend on it and sometimes chains the next picker. Choices form a chain:
 * province (plus a city in some cases), then school, then faculty, and a new choice higher up
 * resets those below. inflateContent binds every view, so it must run before any other method.
 */
package com.teltano.loochadroid.ui.controls;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.teltano.loochadroid.campuscloud.R;
import com.teltano.loochadroid.campuscloud.ui.ActCampusCitySelect;
import com.teltano.loochadroid.campuscloud.ui.ActCampusDateSelect;
import com.teltano.loochadroid.campuscloud.ui.ActCampusFacultySelect;
import com.teltano.loochadroid.campuscloud.ui.ActCampusProvinceSelect;
import com.teltano.loochadroid.campuscloud.ui.ActCampusSchoolSelect;
import com.teltano.loochadroid.campuscloud.ui.ActCampusStudentSearchResult;
import com.teltano.loochadroid.model.server.campus.CampusDepartment;
import com.teltano.loochadroid.model.server.campus.City;
import com.teltano.loochadroid.model.server.campus.Province;
import com.teltano.loochadroid.model.server.campus.School;
import com.teltano.loochadroid.ui.dialog.CustomDialog;
import com.teltano.loochadroid.util.CampusActivityManager;
import com.teltano.loochadroid.util.ToastUtil;
import com.teltano.loochadroid.utils.StatisticsAgentUtil;
import com.teltano.loochadroid.utils.StringUtil;

public class SearchUserControl extends RCLinearLayout implements OnClickListener {

    /**
     * Also the index of the gender dialog's items, which map one-to-one onto these codes. It is
     * sent as a "gender" string extra only when nonzero.
     */
    int gender = 0; // 0表示全部，1表示男，2表示女
    /**
     * Always sent as the "school_type" string extra. Types 3 and 4 need a city before a school can
     * be picked unless the province is flagged provinCity. The faculty row is visible only for 0
     * and 5.
     */
    int schoolType = 0; // 0表示全部，3表示中学，4表示中职，5表示大学
    /**
     * Province of the school region, kept apart from birthProvince. It must be non-null before
     * startSchoolSelect or the school-type dialogs' follow-up run, because both dereference it.
     */
    Province province;
    City city;
    /**
     * Hidden by the school-type dialogs for types 3 and 4, and enabled again whenever a new school
     * is picked.
     */
    View facultyItem;

    private TextView genderText;
    private TextView hometownText;
    private TextView provinceText;
    private TextView cityText;
    private View cityItem;
    private View schoolItem;
    private TextView schoolText;
    private TextView facultyText;
    private TextView timeText;
    private EditText keywordEdit;
    private TextView schoolTypeText;
    private Button searchButton;
    private TextView promptText;
    private View titleLayout;

    /**
     * Hometown selection. It is independent of the school region and is not touched by clearRegion
     * or resetSchoolAndFaculty.
     */
    private Province birthProvince;
    private City birthCity;
    private School school;
    private CampusDepartment faculty;
    /**
     * Built once and then reused, so the initial checked index of 0 is passed only when it is
     * first created.
     */
    private CustomDialog sexDialog;
    /**
     * -1 means no year chosen. The search check and the "school_year" extra both compare against
     * -1, not 0.
     */
    private int schoolYear = -1; // 入学年份
    /**
     * Forwarded unchanged to the result screen as "friend_request_mode".
     */
    private int requestMode = 0;

    public SearchUserControl(Context context) {
        super(context);
    }

    public SearchUserControl(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SearchUserControl(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Lazily creates the gender dialog. A tap sets gender to the item index (0 all, 1 man, 2
     * woman), refreshes the label and closes the dialog. An index outside 0..2 leaves gender as it
     * was.
     */
    private Dialog getSexChooseDialog() {
        if (sexDialog == null) {
            sexDialog = new CustomDialog.Builder(getContext()).setTitle(R.string.campus_search_gender)
                    .setChoiceItems(new String[] { getContext().getString(R.string.campus_search_gender_all),
                            getContext().getString(R.string.campus_search_gender_man),
                            getContext().getString(R.string.campus_search_gender_woman) }, 0, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            switch (which) {
                                case 0: {
                                    gender = 0;
                                    break;
                                }
                                case 1: {
                                    gender = 1;
                                    break;
                                }
                                case 2: {
                                    gender = 2;
                                    break;
                                }
                            }
                            updateGenderText();
                            dialog.dismiss();
                        }
                    }).create();
        }
        return sexDialog;
    }

    @Override
    public int getInflateLayout() {
        return R.layout.layout_friend_search_page_body;
    }

    /**
     * Clears school and faculty after a new province or city is chosen, since both depend on the
     * region. It enables the school row, school text and time text again, but not the faculty row.
     */
    private void resetSchoolAndFaculty() {
        school = null;
        schoolText.setText("");

        faculty = null;
        facultyText.setText("");

        schoolItem.setEnabled(true);
        schoolText.setEnabled(true);
        timeText.setEnabled(true);
    }

    public void hideTitle() {
        titleLayout.setVisibility(GONE);
    }

    /**
     * Routes a picker result by request code. A cancelled or empty result clears the field tied to
     * that code instead of keeping the previous value. A successful result stores the returned
     * object, reads from the extra named for it.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_CANCELED || data == null) {
            // Cancelling either the birth province or the birth city picker clears both, because
            // the hometown is shown as one combined text.
            if (requestCode == birthProvinceRequestCode || requestCode == birthCityRequestCode) {
                if (hometownText != null) {
                    hometownText.setText("");
                    birthProvince = null;
                    birthCity = null;
                }
            } else if (requestCode == provinceRequestCode) {
                if (provinceText != null) {
                    provinceText.setText("");
                    province = null;
                    cityItem.setVisibility(GONE);
                }
                if (cityText != null) {
                    cityText.setText("");
                    city = null;
                }
                if (schoolText != null) {
                    schoolText.setText("");
                    school = null;
                }
                if (facultyText != null) {
                    facultyText.setText("");
                    faculty = null;
                }
            } else if (requestCode == cityRequestCode) {
                if (cityText != null) {
                    cityText.setText("");
                    city = null;
                }
            } else if (requestCode == schoolRequestCode) {
                if (schoolText != null) {
                    schoolText.setText("");
                    school = null;
                }
                if (facultyText != null) {
                    facultyText.setText("");
                    faculty = null;
                }
            } else if (requestCode == facultyRequestCode) {
                if (facultyText != null) {
                    facultyText.setText("");
                    faculty = null;
                }
            } else if (requestCode == timeRequestCode) {
                if (timeText != null) {
                    timeText.setText("");
                    schoolYear = -1;
                }
            }
        } else if (resultCode == Activity.RESULT_OK && data != null) {
            // Picking a birth province immediately opens the city picker for that province. The
            // hometown text is filled only when the city comes back. If the province has no id, no
            // city picker opens and the text stays as it was.
            if (requestCode == birthProvinceRequestCode) {
                birthProvince = (Province) data.getSerializableExtra("province");
                if (birthProvince != null && !StringUtil.isEmpty(birthProvince.getId())) {
                    Intent intent = new Intent(getContext(), ActCampusCitySelect.class);
                    intent.putExtra("title", getResources().getString(R.string.campus_search_birthprovince));
                    intent.putExtra("province", birthProvince.getId());
                    CampusActivityManager.startActivityForResultWithCheck((Activity) getContext(), intent, birthCityRequestCode);
                }
            } else if (requestCode == birthCityRequestCode) {
                // Depends on birthProvince from the previous step. The text is the two names
                // joined by one space.
                birthCity = (City) data.getSerializableExtra("city");
                if (hometownText != null && birthCity != null)
                    hometownText.setText(birthProvince.name + " " + birthCity.name);
            } else if (requestCode == provinceRequestCode) {
                // For middle (3) or technical (4) schools in a province without the provinCity
                // flag, the city picker opens at once, because a city is required before a school
                // can be chosen. For types 0 and 5 the city stays optional and only its row is
                // shown.
                province = (Province) data.getSerializableExtra("province");
                if (province != null && !StringUtil.isEmpty(province.getId())) {
                    if (!province.provinCity && (schoolType == 4 || schoolType == 3)) {
                        Intent intent = new Intent(getContext(), ActCampusCitySelect.class);
                        intent.putExtra("title", getResources().getString(R.string.campus_city));
                        intent.putExtra("province", province.getId());
                        CampusActivityManager.startActivityForResultWithCheck((Activity) getContext(), intent, cityRequestCode);
                    }

                    // A new province invalidates everything below it: city, school and faculty are
                    // all cleared.
                    if (provinceText != null) {
                        provinceText.setText(province.name);
                        cityText.setText("");
                        city = null;
                        resetSchoolAndFaculty();
                    }
                    // The city row exists only for provinces without the provinCity flag. For
                    // flagged provinces the row stays hidden and city stays null.
                    if (!province.provinCity) {
                        cityItem.setVisibility(VISIBLE);
                    } else {
                        cityItem.setVisibility(GONE);
                    }

                }
            } else if (requestCode == cityRequestCode) {
                // A new city shows its row and clears school and faculty, just as a new province
                // does.
                city = (City) data.getSerializableExtra("city");
                if (provinceText != null && city != null) {
                    cityItem.setVisibility(VISIBLE);
                    cityText.setText(city.name);
                    resetSchoolAndFaculty();
                }
            } else if (requestCode == schoolRequestCode) {
                // A new school clears any earlier faculty and enables the faculty row so a faculty
                // of this school can be picked.
                school = (School) data.getSerializableExtra("school");
                if (schoolText != null && school != null) {
                    schoolText.setText(school.name);
                    faculty = null;
                    facultyText.setText("");
                    facultyItem.setEnabled(true);
                    facultyText.setEnabled(true);
                }
            } else if (requestCode == facultyRequestCode) {
                faculty = (CampusDepartment) data.getSerializableExtra("faculty");
                if (schoolText != null && faculty != null)
                    facultyText.setText(faculty.name);
            } else if (requestCode == timeRequestCode) {
                // The year arrives as an Integer extra. A year of 0 is stored but not displayed,
                // and since it is not -1 it counts as a chosen year when searching.
                schoolYear = (Integer) data.getSerializableExtra("edu_start_date");
                if (timeText != null && schoolYear != 0) {
                    timeText.setText(String.valueOf(schoolYear));
                }
            }
        }
    }

    /**
     * Binds the view references, pads all four sides by the theme page margin and registers this
     * control as the click listener for every row and the search button. It then writes the
     * initial labels: "all" for gender, and empty for school type because updateSchoolTypeText has
     * no text for 0.
     */
    @Override
    public void inflateContent(Context context) {
        super.inflateContent(context);
        setOrientation(VERTICAL);
        int pageMargin = getResources().getDimensionPixelSize(com.teltano.loochadroid.R.dimen.theme_dimen_page_margin);
        setPadding(pageMargin, pageMargin, pageMargin, pageMargin);
        titleLayout = findViewById(com.teltano.loochadroid.circle.R.id.id_title);
        genderText = (TextView) findViewById(R.id.id_gender);
        schoolTypeText = (TextView) findViewById(R.id.id_school_type);
        hometownText = (TextView) findViewById(R.id.id_hometown);
        provinceText = (TextView) findViewById(R.id.id_province);
        cityText = (TextView) findViewById(R.id.id_city);
        cityItem = findViewById(R.id.id_city_item);
        schoolItem = findViewById(R.id.id_school_item);
        schoolText = (TextView) findViewById(R.id.id_school);
        facultyItem = findViewById(R.id.id_faculty_item);
        facultyText = (TextView) findViewById(R.id.id_faculty);
        timeText = (TextView) findViewById(com.teltano.loochadroid.R.id.id_time);
        keywordEdit = (EditText) findViewById(R.id.id_edit);
        searchButton = (Button) findViewById(com.teltano.loochadroid.R.id.id_search);
        promptText = (TextView) findViewById(R.id.id_prompt);
        findViewById(R.id.id_gender_item).setOnClickListener(this);
        findViewById(R.id.id_hometown_item).setOnClickListener(this);
        findViewById(R.id.id_province_item).setOnClickListener(this);
        findViewById(R.id.id_city_item).setOnClickListener(this);
        findViewById(R.id.id_school_item).setOnClickListener(this);
        findViewById(R.id.id_faculty_item).setOnClickListener(this);
        findViewById(R.id.id_time_item).setOnClickListener(this);
        findViewById(R.id.id_school_type_item).setOnClickListener(this);

        searchButton.setOnClickListener(this);
        updateGenderText();
        updateSchoolTypeText();
    }

    /**
     * Formats the campus_select_first string with the missing field's name as its argument and
     * shows it as a short toast.
     */
    void showSelectFirstHint(String hint) {
        ToastUtil.show(getContext(), getContext().getString(R.string.campus_select_first, hint), Toast.LENGTH_SHORT);
    }

    /**
     * Sets the prompt line's text and visibility together.
     */
    public void setPrompt(String promtString, int visibility) {
        promptText.setText(promtString);
        promptText.setVisibility(visibility);
    }

    /**
     * Only hides the keyword box, its label and the divider. On search the hidden box is still
     * read, so any text already in it is still sent.
     */
    public void hideAdvancedFields() {
        keywordEdit.setVisibility(GONE);
        findViewById(R.id.id_advance_label).setVisibility(GONE);
        findViewById(R.id.id_divider_head).setVisibility(GONE);
    }

    /**
     * Precondition: province is non-null. The chosen school type and the province id are always
     * passed, and the city id only when a city is set. The result comes back under
     * schoolRequestCode.
     */
    void startSchoolSelect() {
        Intent intent = new Intent(getContext(), ActCampusSchoolSelect.class);
        intent.putExtra("type", schoolType);
        intent.putExtra("province", province.getId());
        if (city != null) {
            intent.putExtra("city", city.getId());
        }
        CampusActivityManager.startActivityForResultWithCheck((Activity) getContext(), intent, schoolRequestCode);
    }

    /**
     * Any value other than 1 or 2 is shown as "all".
     */
    void updateGenderText() {
        if (gender == 1) {
            genderText.setText(R.string.campus_search_gender_man);
        } else if (gender == 2) {
            genderText.setText(R.string.campus_search_gender_woman);
        } else {
            genderText.setText(R.string.campus_search_gender_all);
        }
    }

    /**
     * Used when the school type changes from the type selector, because region requirements differ
     * by type. It clears province, city (hiding its row), school and faculty, but leaves hometown,
     * gender and year alone.
     */
    void clearRegion() {
        province = null;
        provinceText.setText("");

        cityItem.setVisibility(GONE);
        city = null;
        cityText.setText("");

        school = null;
        schoolText.setText("");

        faculty = null;
        facultyText.setText("");
    }

    /**
     * Type 0 and any unknown value give an empty label.
     */
    void updateSchoolTypeText() {
        String type = "";
        if (schoolType == 4) {
            type = getContext().getString(R.string.type_technical_school);
        } else if (schoolType == 5) {
            type = getContext().getString(R.string.type_college);
        } else if (schoolType == 3) {
            type = getContext().getString(R.string.campus_search_middle);
        }
        schoolTypeText.setText(type);
    }

    /**
     * Shown from the school row only while schoolType is 0. It offers three concrete types with no
     * "all" item, mapping index 0→5, 1→4 and 2→3. Unlike the type selector it keeps the region,
     * and after a choice it either asks for a city first or goes straight to the school picker.
     * Example: the province is not flagged provinCity, no city is set, and "technical" is picked.
     * schoolType becomes 4, the faculty row hides, and a hint asks for a city.
     */
    protected CustomDialog createSchoolTypeDialog() {
        return new CustomDialog.Builder(getContext())
                .setTitle(R.string.school_type)
                .setChoiceItems(new String[] { getContext().getString(R.string.type_college), getContext().getString(R.string.type_technical_school),
                        getContext().getString(R.string.campus_search_middle) }, 0, new Dialog.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // Dismissed before the switch so that the early returns for an unchanged
                        // type still close the dialog.
                        dialog.dismiss();
                        switch (which) {
                            case 0: {
                                if (schoolType != 5) {
                                    schoolType = 5;
                                    facultyItem.setVisibility(View.VISIBLE);
                                } else {
                                    return;
                                }
                                break;
                            }
                            case 1: {
                                if (schoolType != 4) {
                                    schoolType = 4;
                                    facultyItem.setVisibility(View.GONE);
                                } else {
                                    return;
                                }
                                break;
                            }
                            case 2: {
                                if (schoolType != 3) {
                                    schoolType = 3;
                                    facultyItem.setVisibility(View.GONE);
                                } else {
                                    return;
                                }
                                break;
                            }
                        }
                        updateSchoolTypeText();
                        // The same city requirement the school row enforces. It dereferences
                        // province, which the school row has already checked.
                        if ((schoolType == 3 || schoolType == 4)
                                && !province.provinCity
                                && city == null) {
                            showSelectFirstHint(getResources().getString(R.string.campus_city));
                        } else {
                            startSchoolSelect();
                        }
                    }
                }).create();
    }

    /**
     * Builds a new type selector each time, preselecting the current type. The items are 0 all, 1
     * college, 2 technical, 3 middle. Picking the current type returns with nothing changed. Any
     * other pick sets the type, shows or hides the faculty row, and clears the region.
     */
    protected CustomDialog getSchoolTypeSelectDialog() {
        // Only one of the following conditions can hold, so the additions start from 0. Example:
        // schoolType 4 gives 0 + 2 = 2, the "technical" item, and schoolType 0 keeps index 0,
        // "all".
        int checkedIndex = 0;
        if (schoolType == 5) {
            checkedIndex = 1;
        }
        if (schoolType == 4) {
            checkedIndex += 2;
        }
        if (schoolType == 3) {
            checkedIndex += 3;
        }
        return new CustomDialog.Builder(getContext())
                .setTitle(R.string.school_type)
                .setChoiceItems(
                        new String[] { getContext().getString(R.string.campus_search_gender_all), getContext().getString(R.string.type_college),
                                getContext().getString(R.string.type_technical_school), getContext().getString(R.string.campus_search_middle) },
                        checkedIndex, new Dialog.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                switch (which) {
                                    case 0: {
                                        if (schoolType != 0) {
                                            schoolType = 0;
                                            facultyItem.setVisibility(View.VISIBLE);
                                        } else {
                                            return;
                                        }
                                        break;
                                    }
                                    case 1: {
                                        if (schoolType != 5) {
                                            schoolType = 5;
                                            facultyItem.setVisibility(View.VISIBLE);
                                        } else {
                                            return;
                                        }
                                        break;
                                    }
                                    case 2: {
                                        if (schoolType != 4) {
                                            schoolType = 4;
                                            facultyItem.setVisibility(View.GONE);
                                        } else {
                                            return;
                                        }
                                        break;
                                    }
                                    case 3: {
                                        if (schoolType != 3) {
                                            schoolType = 3;
                                            facultyItem.setVisibility(View.GONE);
                                        } else {
                                            return;
                                        }
                                        break;
                                    }
                                }
                                // The region is cleared because the new type may need a city that
                                // the old selection lacked, or may offer different schools.
                                clearRegion();
                                updateSchoolTypeText();
                            }
                        }).create();
    }

    /**
     * Dispatches by the tapped view's id. Most branches log a statistics event and then open a
     * dialog or a picker activity started with that field's request code.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.id_gender_item) {
            StatisticsAgentUtil.onEvent(getContext(), "E_26_8_1");
            getSexChooseDialog().show();
        } else if (v.getId() == R.id.id_school_type_item) {
            StatisticsAgentUtil.onEvent(getContext(), "E_26_8_2");
            getSchoolTypeSelectDialog().show();
        } else if (v.getId() == R.id.id_hometown_item) {
            StatisticsAgentUtil.onEvent(getContext(), "E_26_8_7");
            Intent intent = new Intent(getContext(), ActCampusProvinceSelect.class);
            intent.putExtra("title", getResources().getString(R.string.campus_search_birthprovince));
            CampusActivityManager.startActivityForResultWithCheck((Activity) getContext(), intent, birthProvinceRequestCode);
        } else if (v.getId() == R.id.id_province_item) {
            StatisticsAgentUtil.onEvent(getContext(), "E_26_8_3");
            Intent intent = new Intent(getContext(), ActCampusProvinceSelect.class);
            intent.putExtra("title", getResources().getString(R.string.campus_province));
            CampusActivityManager.startActivityForResultWithCheck((Activity) getContext(), intent, provinceRequestCode);
        } else if (v.getId() == R.id.id_city_item) {
            // A provinCity province has no city to choose. Otherwise the picker opens only when a
            // province is both stored and shown; if not, a hint asks for the province first.
            if (province != null && province.provinCity) {
                //直辖市不用点击区县
            } else if (province != null && provinceText != null &&
                    !StringUtil.isEmpty((String) provinceText.getText())) {
                Intent intent = new Intent(getContext(), ActCampusCitySelect.class);
                intent.putExtra("title", getResources().getString(R.string.campus_city));
                intent.putExtra("province", province.getId());
                CampusActivityManager.startActivityForResultWithCheck((Activity) getContext(), intent, cityRequestCode);
            } else {
                showSelectFirstHint(getResources().getString(R.string.campus_province));
            }
        } else if (v.getId() == R.id.id_school_item) {
            // The school needs a province, and for types 3 and 4 in a province without the
            // provinCity flag it also needs a city. In both cases the hint names the province.
            if (province == null || ((schoolType == 4 || schoolType == 3) && !province.provinCity && city == null)) {
                showSelectFirstHint(getResources().getString(R.string.campus_province));
                return;
            }
            StatisticsAgentUtil.onEvent(getContext(), "E_26_8_4");
            // With no school type chosen, the user must pick a concrete type first, and that
            // dialog then opens the school picker.
            if (schoolType == 0) {
                createSchoolTypeDialog().show();
            } else {
                startSchoolSelect();
            }
        } else if (v.getId() == R.id.id_faculty_item) {
            // The faculty picker needs a chosen school and a non-empty province text. It is keyed
            // by the school's id.
            if (school == null || schoolText == null ||
                    StringUtil.isEmpty((String) provinceText.getText())) {
                showSelectFirstHint(getResources().getString(R.string.campus_province_and_school));
            } else {
                StatisticsAgentUtil.onEvent(getContext(), "E_26_8_5");
                Intent intent = new Intent(getContext(), ActCampusFacultySelect.class);
                intent.putExtra("school", school.getId());
                CampusActivityManager.startActivityForResultWithCheck((Activity) getContext(), intent, facultyRequestCode);
            }
        } else if (v.getId() == R.id.id_time_item) {
            StatisticsAgentUtil.onEvent(getContext(), "E_26_8_6");
            Intent intent = new Intent(getContext(), ActCampusDateSelect.class);
            CampusActivityManager.startActivityForResultWithCheck((Activity) getContext(), intent, timeRequestCode);
        } else if (v.getId() == com.teltano.loochadroid.R.id.id_search) {
            // The keyword is trimmed, so whitespace alone counts as empty. School type is not part
            // of this check. Example: only "college" chosen as type gives the "please input a
            // search condition" toast.
            String searchKeyword = keywordEdit.getText().toString().trim();
            if (StringUtil.isEmpty(searchKeyword) && gender == 0
                    && province == null
                    && school == null
                    && faculty == null
                    && schoolYear == -1
                    && birthProvince == null
                    && birthCity == null
                    && city == null) {
                ToastUtil.show(getContext(), R.string.please_input_search_condition, Toast.LENGTH_SHORT);
            } else {
                StatisticsAgentUtil.onEvent(getContext(), "E_26_8_8");
                // Only filters that are set become extras, with gender, type and year sent as
                // strings. The school is sent by its group_id under "group_Id", not by its id.
                // "school_type" is always present and is "0" when no type is chosen.
                Intent intent = new Intent(getContext(), ActCampusStudentSearchResult.class);
                intent.putExtra("friend_request_mode", requestMode);
                if (gender != 0)
                    intent.putExtra("gender", String.valueOf(gender));
                if (province != null)
                    intent.putExtra("province", province.getId());
                if (school != null)
                    intent.putExtra("group_Id", school.group_id);
                if (faculty != null)
                    intent.putExtra("faculty", faculty.getId());
                if (city != null)
                    intent.putExtra("city", city.getId());
                if (birthProvince != null)
                    intent.putExtra("birth_province", birthProvince.getId());
                if (birthCity != null)
                    intent.putExtra("birth_city", birthCity.getId());
                intent.putExtra("school_type", String.valueOf(schoolType));
                if (schoolYear != -1) {
                    intent.putExtra("school_year", String.valueOf(schoolYear));
                }
                if (!StringUtil.isEmpty(searchKeyword)) {
                    intent.putExtra("search_student_keyword", searchKeyword);
                }
                CampusActivityManager.startActivityWithCheck(getContext(), intent);
            }
        }
    }

    /**
     * Request codes for the pickers. They must stay distinct, because onActivityResult tells
     * results apart only by these values.
     */
    private int provinceRequestCode = 0;
    private int schoolRequestCode = 1;
    private int facultyRequestCode = 2;
    private int timeRequestCode = 3;
    private int cityRequestCode = 4;
    private int birthProvinceRequestCode = 5;
    private int birthCityRequestCode = 6;

    /**
     * Stored and sent unchanged as "friend_request_mode" with the next search.
     */
    public void setRequestMode(int mode){
        requestMode = mode;
    }
}
