/*
 * Runs the anonymous-mode screen, which shows one of three panels at a time: the registration page
 * view, the introduction or the progress view, each shown by hiding the other two. Gender and
 * avatar come from the anonymous member stored in LoochaCookie, the user-linked member when logged
 * in and the plain anonymous member otherwise, and they pick the colour and drawable set. Clicks
 * and panel actions go to an AnonymousLoginPresenter, which also holds the page and progress
 * sub-presenters. onCreate must finish all view lookups before showProgress or showIntroduction
 * runs, since both write to those views.
 */
package com.teltano.loochadroid.campuscloud.appui;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.teltano.loochadroid.LoochaCookie;
import com.teltano.loochadroid.campuscloud.R;
import com.teltano.loochadroid.campuscloud.appui.view.AnonymousPageView;
import com.teltano.loochadroid.campuscloud.appui.view.AnonymousProgressView;
import com.teltano.loochadroid.campuscloud.mvp.view.AnonymousView;
import com.teltano.loochadroid.campuscloud.mvp.presenter.MainPresenterCallbacksB;
import com.teltano.loochadroid.campuscloud.mvp.presenter.impl.AnonymousLoginPresenter;
import com.teltano.loochadroid.ui.controls.download.AvatarEditableControl;

public class ActAnonymousMain extends ActSlidingBase<MainPresenterCallbacksB<AnonymousView>> implements View.OnClickListener, AnonymousActionListener, AnonymousView {

    private View backgroundView;
    private AvatarEditableControl avatarControl;
    private ImageView avatarCover;
    private ImageView noticeImage;
    private ImageView loginButton;
    private ImageView exitButton;
	private View introductionView;
	private ImageView startImage;

	private AnonymousPageView pageView;
	private AnonymousProgressView progressView;
    /**
     * Path of an avatar picked through onActivityResult; once set, loadUserState uploads it
     * instead of querying the server.
     */
    private String avatarPath = null;
    /**
     * Set from the rematch extra; it stops only the first onResume from turning the progress view
     * back into the introduction, then onResume clears it.
     */
    private boolean rematch = false;
    private int gender= 0;
    private String enterPage = null;
    /**
     * True when the screen was opened straight onto the progress page; the progress action then
     * finishes the activity, and onResume keeps the progress view.
     */
    private boolean showingProgress = false;
	private void applyGenderTheme() {
		// Defaults to 1, so with no stored member the _man resources are used; values other than 1
		// or 2 leave the views' current theme as it is.
		int localSex = 1;
        String avatar = "";
        if (LoochaCookie.isLoginPass()) {
			if (LoochaCookie.getAnonymousMemberForUser() != null) {
				localSex = LoochaCookie.getAnonymousMemberForUser().gender;
                avatar = LoochaCookie.getAnonymousMemberForUser().avatar;
			}
		} else {
			if (LoochaCookie.getAnonymousMember() != null) {
				localSex = LoochaCookie.getAnonymousMember().gender;
                avatar = LoochaCookie.getAnonymousMember().avatar;
			}
		}
		if (localSex == 1) {
			backgroundView.setBackgroundColor(getResources().getColor(R.color.color_anonymouse_main));
			avatarControl.setBackgroundResource(R.drawable.bg_anony_avatar_man);
			avatarCover.setBackgroundResource(R.drawable.ic_avatar_cover_man);
			noticeImage.setImageResource(R.drawable.ic_notic_img);
			loginButton.setImageResource(R.drawable.bg_anony_main_login_man);
			exitButton.setImageResource(R.drawable.bg_anony_main_exit_man);
			startImage.setImageResource(R.drawable.bg_start_anony_man_select);
		} else if (localSex == 2)  {
			backgroundView.setBackgroundColor(getResources().getColor(R.color.color_anonymouse_main_woman));
			avatarControl.setBackgroundResource(R.drawable.bg_anony_avatar_woman);
			avatarCover.setBackgroundResource(R.drawable.ic_avatar_cover_women);
			noticeImage.setImageResource(R.drawable.ic_notic_img_woman);
			loginButton.setImageResource(R.drawable.bg_anony_main_login_woman);
			exitButton.setImageResource(R.drawable.bg_anony_main_exit_woman);
			startImage.setImageResource(R.drawable.bg_start_anony_woman_select);
		}
        // An empty avatar, or one starting with /avatar/, is not loaded and the gender cover
        // stays; any other value is loaded and the cover is made transparent.
        if (!TextUtils.isEmpty(avatar) && !(avatar.startsWith("/avatar/"))) {
            avatarControl.load(avatar);
            avatarCover.setImageResource(R.drawable.transparent);
        }
	}
	
	@Override
	public void setGender(int sex) {
		this.gender = sex;
	}

	@Override
	public void onViewIdAction(int viewId) {
		switch (viewId) {
		case R.id.id_anony_page:
			// The gender is read from the page view at the moment of the action, replacing
			// whatever setGender or the intent stored.
			gender  = pageView.getMyGender();
			getPresenter().registerWithGender(gender);
			break;
		// The progress view's action closes the screen when progress was the entry page; otherwise
		// it returns to the introduction.
		case R.id.id_anony_progress:
			if (showingProgress)
				finish();
			else
				showIntroduction();
			break;
		default:
			break;
		}
	}

    @Override
    public String getPageId() {
        return "P_15_25";
    }

    @Override
	public void loadUserState() {
		// A logged-in user or a visitor with an anonymous id already has an identity. The member
		// is refreshed from the server, or a pending avatar is uploaded first if one was picked.
		// Without either, only the registration page view is shown.
		if (LoochaCookie.isLoginPass() || LoochaCookie.getVisitorAnonymousId() != null) {
            if(TextUtils.isEmpty(avatarPath)) {
                getPresenter().queryMemberFromServer(true);
            } else {
                getPresenter().uploadAvatar(avatarPath);
            }
		} else {
			pageView.setVisibility(View.VISIBLE);
			introductionView.setVisibility(View.GONE);
			progressView.setVisibility(View.GONE);
		}
	}
	
	public void showIntroduction() {
		// applyGenderTheme reads LoochaCookie on every call, so the introduction reflects the
		// member as stored at this moment.
		applyGenderTheme();
		introductionView.setVisibility(View.VISIBLE);
		pageView.setVisibility(View.GONE);
		progressView.setVisibility(View.GONE);
	}
	
	@Override
	public void showProgress() {
		progressView.setVisibility(View.VISIBLE);
		introductionView.setVisibility(View.GONE);
		pageView.setVisibility(View.GONE);
		// The stored member's gender overrides the intent's gender extra; the extra is used only
		// when no member is stored.
		if(LoochaCookie.isLoginPass()) {
            if (LoochaCookie.getAnonymousMemberForUser() != null) {
                gender = LoochaCookie.getAnonymousMemberForUser().gender;
            }
        } else {
            if(LoochaCookie.getAnonymousMember()!=null) {
                gender = LoochaCookie.getAnonymousMember().gender;
            }
        }

        // Unlike applyGenderTheme, any gender other than 1, including the default 0, gets the
        // _woman palette here.
        if( gender == 1) {
			backgroundView.setBackgroundColor(getResources().getColor(R.color.color_anonymouse_main));
			loginButton.setImageResource(R.drawable.bg_anony_main_login_man);
			exitButton.setImageResource(R.drawable.bg_anony_main_exit_man);
		} else {
			backgroundView.setBackgroundColor(getResources().getColor(R.color.color_anonymouse_main_woman));
			loginButton.setImageResource(R.drawable.bg_anony_main_login_woman);
			exitButton.setImageResource(R.drawable.bg_anony_main_exit_woman);
		}
		progressView.setGenderAndStartAnimation(gender);
	}

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == RESULT_OK) {
            // Only request codes 5 and 1 are passed to the avatar control; the picked path is kept
            // for loadUserState and also handed to the presenter.
            if (requestCode == 5 || requestCode == 1) {
                if (null != avatarControl) {
                    avatarControl.onActivityResult(requestCode, resultCode, data);
                    avatarCover.setImageResource(R.drawable.transparent);
                    avatarPath = avatarControl.getChangePath();
                    ((AnonymousLoginPresenter) getPresenter()).avatar = avatarPath;
                }
            }
        }
    }

    @Override
	public void onClick(View v) {
		// The login, exit and start buttons all route to the presenter by view id.
		getPresenter().handleClick(v.getId());
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The presenter must exist before getPresenter is used below to register the two
		// sub-presenters.
		setPresenter(new AnonymousLoginPresenter());
		this.setSlideMode(SLIDE_MODE_BACK);
        Intent intent = this.getIntent();
        if(intent !=null && intent.hasExtra("rematch"))
            rematch = intent.getBooleanExtra("rematch",false);
		this.setBodyLayout(R.layout.layout_anonymouse_main);
		backgroundView = findViewById(R.id.id_anony_main_backgound);
		avatarControl = (AvatarEditableControl) findViewById(R.id.id_head_image);
        avatarControl.setBlur(2.0F);
        avatarCover = (ImageView) findViewById(R.id.id_avatar_cover);
		noticeImage = (ImageView) findViewById(R.id.id_notic_add_img);
		loginButton = (ImageView) findViewById(R.id.id_goto_login);
		exitButton = (ImageView) findViewById(R.id.id_goto_experience);
		loginButton.setOnClickListener(this);
		exitButton.setOnClickListener(this);
		introductionView = findViewById(R.id.id_introduction);
		startImage = (ImageView) findViewById(R.id.id_start_anonymouse);
		startImage.setOnClickListener(this);
		pageView = (AnonymousPageView) findViewById(R.id.id_anony_page);
		progressView = (AnonymousProgressView) findViewById(R.id.id_anony_progress);
		pageView.setPageListener(this);
		progressView.setActionListener(this);
		getPresenter().addSubPresenter(pageView.getPresenter());
		getPresenter().addSubPresenter(progressView.getPresenter());
		// The gender extra is read only together with enter_page; without enter_page, gender stays
		// 0.
		if(intent!=null&&intent.hasExtra("enter_page")) {
			enterPage = intent.getStringExtra("enter_page");
			gender =intent.getIntExtra("gender",0);
		}
		if ("anonymous_progress_page".equals(enterPage)) {
			showProgress();
			showingProgress = true;
		} else
			showIntroduction();
	}
	
	@Override
	protected void onResume() {
        super.onResume();
        // A logged-in user sees only the exit button; otherwise both buttons show.
        if (LoochaCookie.isLoginPass()) {
            loginButton.setVisibility(View.GONE);
            exitButton.setVisibility(View.VISIBLE);
        } else {
            loginButton.setVisibility(View.VISIBLE);
            exitButton.setVisibility(View.VISIBLE);
        }
		// A progress view still visible from an earlier visit is replaced by the introduction,
		// unless progress was the entry page or this is the first resume after a rematch.
		if (!rematch && progressView.getVisibility() == View.VISIBLE) {
            if(!showingProgress) {
                showIntroduction();
            }
		}


        rematch = false;
	}
}
