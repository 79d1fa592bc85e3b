/*
 * A Android bet panel: the user taps the champion or challenger avatar to pick a side, picks an
 * amount from a spinner or types a custom one, and confirms or cancels with two buttons. betState
 * and betScore are shared between the click and spinner callbacks, and the positive button checks
 * them before reporting. Results reach the caller only through the listener set with
 * setOnDismissListener. setPlayerInfo fills the avatars and names, and reset returns the panel to
 * spinner mode with no side chosen.
 */
package com.teltano.loochadroid.ui.dialog;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.SpinnerAdapter;
import android.widget.TextView;

import com.teltano.loochadroid.campuscloud.R;
import com.teltano.loochadroid.campuscloud.appui.view.UserAvatarView;
import com.teltano.loochadroid.utils.PreferenceUtil;
import com.teltano.loochadroid.utils.StringUtil;

public class CompeteBetView extends LinearLayout implements View.OnClickListener,AdapterView.OnItemSelectedListener{
private OnBetActionListener betListener;
private View betGroup;
private UserAvatarView challengerAvatar;
private UserAvatarView championAvatar;
private TextView challengerName;
private TextView championName;
private ImageView championSelected;
private ImageView challengerSelected;
private EditText customScoreEdit;
private Button positiveButton;
private Button negativeButton;
private Spinner scoreSpinner;

private ScoreAdapter scoreAdapter;

private int betScore = 0;
/**
 * -1 means no side has been picked yet; reset restores it, and the positive button refuses it when
 * needChooseBet is set.
 */
private int betState = -1;             // 0为盟主, 1为挑战者

private boolean needChooseBet;

public CompeteBetView(Context context){
    super(context);
    // Inflating with attachToRoot true makes the layout's views children of this view, so
    // initViews must run after this for findViewById to find them.
    LayoutInflater.from(context).inflate(getLayout(),this,true);
    initViews();
}

private void initViews(){
    betGroup = findViewById(R.id.id_bet_user_group);
    championAvatar = (UserAvatarView) findViewById(R.id.id_bet_champion_to_win);
    challengerAvatar = (UserAvatarView) findViewById(R.id.id_bet_challenger_to_win);
    championSelected = (ImageView) findViewById(R.id.id_bet_champion_to_win_selected);
    challengerSelected = (ImageView) findViewById(R.id.id_bet_challenger_to_win_selected);
    scoreSpinner = (Spinner)findViewById(R.id.id_bet_score);
    // ScoreAdapter is an inner class, so it reads its item layouts from this instance's
    // getSpiner*Layout methods, which subclasses can override.
    scoreAdapter = new ScoreAdapter(getContext());
    String[] scores = getResources().getStringArray(R.array.bet_score_array);
    if (scores != null) {
        // Notification is switched off while adding so the adapter signals a change once, after
        // all entries are in.
        scoreAdapter.setNotifyOnChange(false);
        for (String val : scores) {
            scoreAdapter.add(val);
        }
        scoreAdapter.setNotifyOnChange(true);
        scoreAdapter.notifyDataSetChanged();
    }
    scoreSpinner.setAdapter(scoreAdapter);
    scoreSpinner.setOnItemSelectedListener(this);
    championName = (TextView)findViewById(R.id.id_bet_champion_name);
    challengerName = (TextView)findViewById(R.id.id_bet_challenger_name);
    customScoreEdit = (EditText)findViewById(R.id.id_bet_score_custom_edit);
    positiveButton = (Button)findViewById(R.id.id_dialog_bet_positive_btn);
    negativeButton = (Button)findViewById(R.id.id_dialog_bet_negative_btn);
    customScoreEdit.setOnClickListener(this);
    positiveButton.setOnClickListener(this);
    negativeButton.setOnClickListener(this);
    championAvatar.setOnClickListener(this);
    challengerAvatar.setOnClickListener(this);
}

/**
 * When false, the positive button accepts a bet even with betState still -1.
 */
public void setNeedChooseBet(boolean isNeed){
    this.needChooseBet = isNeed;
}

public void setOnDismissListener(OnBetActionListener bet){
    this.betListener = bet;
}

/**
 * Takes a View visibility constant such as VISIBLE or GONE for the whole avatar group.
 */
public void setBeterVisibility(int visible){
    this.betGroup.setVisibility(visible);
}

/**
 * Hides the custom field and shows the spinner again; betScore is not cleared here.
 */
public void reset(){
    scoreSpinner.setVisibility(VISIBLE);
    scoreSpinner.setSelection(0);
    customScoreEdit.setText("");
    customScoreEdit.setVisibility(GONE);
    betState = -1;
    championSelected.setVisibility(GONE);
    challengerSelected.setVisibility(GONE);
}

public void setPlayerInfo(String championImg,String championName,String challengerImg,String challengerName){
    // Empty image or name values fall back to the default face drawable, or leave the previous
    // name text in place.
    if (!StringUtil.isEmpty(championImg)) {
        championAvatar.setAvatar(null);
        championAvatar.setAvatar(championImg);
    } else {
        championAvatar.setImageResource(com.teltano.loochadroid.R.drawable.ic_face_avatar);
    }
    if (!StringUtil.isEmpty(championName)) {
        this.championName.setText(championName);
    }
    if (!StringUtil.isEmpty(challengerImg)) {
        challengerAvatar.setAvatar(null);
        challengerAvatar.setAvatar(challengerImg);
    } else {
        challengerAvatar.setImageResource(com.teltano.loochadroid.R.drawable.ic_face_avatar);
    }
    if (!StringUtil.isEmpty(challengerName)) {
        this.challengerName.setText(challengerName);
    }
}

public int getCurrentBetScore(){
    return betScore;
}

public int getCurrentBetState(){
    return betState;
}

protected int getLayout(){
    return R.layout.layout_challenge_bet_view;
}

protected int getSpinerDragItemLayout(){
    return R.layout.layout_spinner_item;
}

protected int getSpinerItemLayout(){
    return R.layout.layout_spinner_content;
}

@Override
public void onClick(View v) {
    switch (v.getId()){
        case R.id.id_bet_champion_to_win:
            betState = 0;
            championSelected.setVisibility(VISIBLE);
            challengerSelected.setVisibility(GONE);
            break;
        case R.id.id_bet_challenger_to_win:
            betState = 1;
            championSelected.setVisibility(GONE);
            challengerSelected.setVisibility(VISIBLE);
            break;
        case R.id.id_bet_score_custom_edit:
            // Tapping the custom field drops any preset amount, so an empty field then fails the
            // preset check below instead of sending a stale value.
            betScore = 0;
            break;
        case R.id.id_dialog_bet_positive_btn:
            if (needChooseBet && betState < 0) {
                PreferenceUtil.showToast(getContext().getString(R.string.choose_bet), 0, 1);
                break;
            }
            // With no custom text, only the three preset amounts set by onItemSelected are
            // accepted, for example 5000 after picking position 1.
            if (StringUtil.isEmpty(customScoreEdit.getText().toString())) {
                if (betScore == 1000 || betScore == 5000 || betScore == 10000) {
                    if (betListener != null) {
                        betListener.onBetResult(true, betState, betScore);
                    }
                } else {
                    PreferenceUtil.showToast(getContext().getString(R.string.please_bet), 0, 1);
                }
            } else {
                // If parsing fails, e.g. for "abc", betScore keeps its previous value, which is 0
                // after switching to custom mode, so the range check below rejects it.
                try {
                    betScore = Integer.parseInt(customScoreEdit.getText().toString());
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // The custom range is inclusive: 1000 and 50000 pass, 999 and 50001 show the
                // bet_control toast and nothing is reported.
                if (betScore < 1000 || betScore > 50000) {
                    PreferenceUtil.showToast(getContext().getString(R.string.bet_control), 0, 1);
                    break;
                }
                if (betListener != null) {
                    betListener.onBetResult(true, betState, betScore);
                }
            }
            break;
        case R.id.id_dialog_bet_negative_btn:
            // Cancel reports isBet false along with whatever side and score are current, without
            // validation.
            if(betListener != null)
                betListener.onBetResult(false,betState,betScore);
            break;
    }
}

@Override
public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
    // Amounts come from the position alone, not from the text in bet_score_array; positions above
    // 3 leave betScore unchanged.
    switch (position) {
        case 0:
            this.betScore = 1000;
            break;
        case 1:
            this.betScore = 5000;
            break;
        case 2:
            this.betScore = 10000;
            break;
        // Position 3 switches to free entry: the spinner is hidden, the edit field gets focus and
        // the soft keyboard is asked to show.
        case 3:
            //自定义
            betScore = 0;
            scoreSpinner.setVisibility(View.GONE);
            customScoreEdit.setVisibility(View.VISIBLE);
            customScoreEdit.requestFocus();
            InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.showSoftInput(customScoreEdit, 0);
            // The selected row's text is replaced with the first array entry, while the spinner's
            // selection itself stays at position 3 until reset calls setSelection(0).
            TextView mViewText = (TextView) view;
            mViewText.setText(getResources().getStringArray(R.array.bet_score_array)[0]);
            break;
    }
}

@Override
public void onNothingSelected(AdapterView<?> parent) {

}

/**
 * isBet is true from the positive button after validation and false from the negative button;
 * state uses betState's 0/1/-1 values.
 */
public interface OnBetActionListener {
    public void onBetResult(boolean isBet,int state,int betScore);
}

/**
 * Binds each string to the TextView with id id_temp, keeping that TextView in the row's tag so a
 * recycled row skips findViewById.
 */
class ScoreAdapter extends ArrayAdapter<String> implements SpinnerAdapter {
    LayoutInflater inflater;

    public ScoreAdapter(Context context) {
        // The item layout and field id given here are what ArrayAdapter itself uses when
        // getDropDownView falls through to super.
        super(context, getSpinerItemLayout(), R.id.id_temp);
        inflater = LayoutInflater.from(context);
    }

    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        TextView mViewText = null;
        View mView = convertView;
        if (mView == null) {
            // Drop-down rows use a separate layout from the closed spinner's row.
            mView = inflater.inflate(getSpinerDragItemLayout(), null);
            mViewText = (TextView) mView.findViewById(R.id.id_temp);
            mView.setTag(mViewText);
        } else {
            mViewText = (TextView) mView.getTag();
        }

        mViewText.setText(getItem(position));
        // super reuses the prepared mView as its convertView and writes the item text into id_temp
        // again.
        return super.getDropDownView(position, mView, parent);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView mViewText = null;
        View mView = convertView;
        if (mView == null) {
            mView = inflater.inflate(getSpinerItemLayout(), null);
            mViewText = (TextView) mView.findViewById(R.id.id_temp);
            mView.setTag(mViewText);
        } else {
            mViewText = (TextView) mView.getTag();
        }
        mViewText.setText(getItem(position));
        // Unlike getDropDownView, the row is returned directly, so only the text set above is
        // applied.
        return mView;
    }
}
}
