/*
 * Runs the circle features end to end under Robolectric: users sign up, become station managers,
 * create circles, join them, chat, publish and take tasks, report, and post banners and
 * announcements. Some steps go through screens that are built and tapped, while others call
 * CommunityProcessor and CircleNoticeProcessor directly to set up state quickly. The helpers that
 * switch user log out and then log in, so the processor calls and screens that follow act as that
 * user. Asynchronous results are awaited with waitFor on a shown text, an adapter count or the
 * latest toast.
 */
package com.teltano.loochadroid.circle;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshExpandableListView;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.teltano.loochadroid.campuscloud.mvp.presenter.impl.CampusProfilePresenter;
import com.teltano.loochadroid.cachebean.CacheFile;
import com.teltano.loochadroid.cachebean.CacheUser;
import com.teltano.loochadroid.campuscloud.appui.ActCircleAnnounceDetail;
import com.teltano.loochadroid.campuscloud.appui.ActReportDetail;
import com.teltano.loochadroid.campuscloud.appui.ActRichMediaEditor;
import com.teltano.loochadroid.campuscloud.ui.ActCampusRealName;
import com.teltano.loochadroid.campuscloud.ui.ActCampusSchoolLocalSelect;
import com.teltano.loochadroid.ui.controls.SchoolControl;
import com.teltano.loochadroid.circle.cache.ApplyItem;
import com.teltano.loochadroid.circle.cache.CircleItem;
import com.teltano.loochadroid.circle.processor.CircleChatMessage;
import com.teltano.loochadroid.circle.processor.CircleNoticeProcessor;
import com.teltano.loochadroid.circle.processor.CommunityProcessor;
import com.teltano.loochadroid.model.server.CommunityMAttach;
import com.teltano.loochadroid.model.server.CommunityNotice;
import com.teltano.loochadroid.model.server.CommunityTask;
import com.teltano.loochadroid.model.server.MAttach;
import com.teltano.loochadroid.model.server.StationApplyInfo;
import com.teltano.loochadroid.model.server.Community;
import com.teltano.loochadroid.provider.processor.ProcessorFactory;
import com.teltano.loochadroid.standin.StandInServer;
import com.teltano.loochadroid.standin.TestUsers;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.concurrent.Callable;

import static com.teltano.loochadroid.standin.Waits.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The circles' jobs as two signed-in users do them, against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class CircleJobsTest {

	/**
	 * The school id used for every station application, circle, task load and circles page in this
	 * class.
	 */
	private static final String SCHOOL = "77";

	@Before
	public void startServer() throws Exception {
		TestUsers.startAsNewApp();
	}

	@After
	public void stopServer() {
		StandInServer.stop();
	}

	@Test
	public void aNewUserSendsTheirRealNameManagesTheSchoolAndCreatesACircle() throws Exception {
		signUp("13800000030", "Ann");
		TestUsers.tellTheCampusService();
		final ActCircleMain circles = openCircles();
		// The apply-manager button is tapped only once it is shown.
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return circles.applyManager.isShown();
			}
		});
		circles.applyManager.performClick();
		// For a user with no real name yet, the apply button opens the real-name screen; after the
		// name is submitted, the same button opens the manager application.
		Intent verify = shadowOf(circles).getNextStartedActivity();
		assertEquals(ActCampusRealName.class.getName(), verify.getComponent().getClassName());
		ActCampusRealName realName = Robolectric.buildActivity(ActCampusRealName.class, verify).setup().get();
		// One picked picture answers both upload buttons; answer taps each button and feeds the
		// picture to the screen as the result of what that tap started.
		ArrayList<CacheFile> picked = picture("card.png");
		answer(realName, com.teltano.loochadroid.campuscloud.R.id.id_upload_cover, new Intent().putExtra("_result_file_list", picked));
		answer(realName, com.teltano.loochadroid.campuscloud.R.id.id_upload_content, new Intent().putExtra("_result_file_list", picked));
		answer(realName, com.teltano.loochadroid.campuscloud.R.id.id_campus_real_name, new Intent().putExtra("data", "Li Na"));
		// the school comes from the picker of the schools near the user (not located: all of them)
		StandInServer.getStore().addSchool("No. 1 School", 5, "1", 30.27, 120.15);
		realName.findViewById(com.teltano.loochadroid.campuscloud.R.id.id_campus_real_school).performClick();
		Intent pick = shadowOf(realName).getNextStartedActivityForResult().intent;
		ActCampusSchoolLocalSelect schools = Robolectric.buildActivity(ActCampusSchoolLocalSelect.class, pick).setup().get();
		// schoolControl is read from the picker by reflection to reach its grid.
		final GridView grid = ReflectionHelpers.<SchoolControl>getField(schools, "schoolControl").gridView;
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return grid.getAdapter() != null && grid.getAdapter().getCount() == 1;
			}
		});
		// With position 0 and a null view this picks the only school, and the picker's result must
		// carry that school's name.
		grid.performItemClick(null, 0, 0);
		assertEquals("No. 1 School", shadowOf(schools).getResultIntent().getStringExtra("school"));
		// The picker's result is handed to the real-name screen as the answer to the request it
		// started.
		shadowOf(realName).receiveResult(pick, Activity.RESULT_OK, shadowOf(schools).getResultIntent());
		realName.findViewById(com.teltano.loochadroid.campuscloud.R.id.id_campus_real_birth).performClick();
		DatePickerDialog birth = (DatePickerDialog) ShadowDialog.getLatestDialog();
		// Confirms the date the picker opened with as the birth date.
		birth.onClick(birth, DialogInterface.BUTTON_POSITIVE);
		realName.findViewById(com.teltano.loochadroid.campuscloud.R.id.id_real_name_upload_confirm).performClick();
		waitForToast(realName.getString(com.teltano.loochadroid.campuscloud.R.string.submit_success));

		circles.applyManager.performClick();
		ActApplyMaster apply = Robolectric.buildActivity(ActApplyMaster.class, shadowOf(circles).getNextStartedActivity()).setup().get();
		((EditText) apply.findViewById(com.teltano.loochadroid.R.id.id_edit_name)).setText("Li Na");
		((EditText) apply.findViewById(com.teltano.loochadroid.R.id.id_edit_mobile)).setText("13800000030");
		((EditText) apply.findViewById(com.teltano.loochadroid.R.id.id_job_exp_edit)).setText("Chess club head");
		((EditText) apply.findViewById(com.teltano.loochadroid.R.id.id_school_job_edit)).setText("Student union");
		((EditText) apply.findViewById(com.teltano.loochadroid.R.id.id_self_profile_edit)).setText("Plays chess");
		((CheckBox) apply.findViewById(com.teltano.loochadroid.R.id.id_read_protocol)).setChecked(true);
		apply.findViewById(com.teltano.loochadroid.R.id.id_confirm).performClick();
		waitForToast(apply.getString(R.string.str_apply_manager_success));

		// A new circles page is built after the application, and on it the create button appears
		// and the manager button reads as station manager.
		final ActCircleMain station = openCircles();
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return station.circleCreate.isShown();
			}
		});
		assertEquals(station.getString(R.string.str_station_manager), station.connectMgr.getText().toString());
		station.circleCreate.performClick();
		ActCreateCircle create = Robolectric.buildActivity(ActCreateCircle.class, shadowOf(station).getNextStartedActivity()).setup().get();
		// Confirming with no name toasts the empty-name message at once, so no wait is needed.
		create.findViewById(R.id.id_confirm).performClick();
		assertEquals(create.getString(R.string.str_circle_name_empty), ShadowToast.getTextOfLatestToast());
		((EditText) create.findViewById(R.id.id_edit_name)).setText("Chess");
		((EditText) create.findViewById(R.id.id_edit_question)).setText("Which class?");
		create.findViewById(R.id.id_confirm).performClick();
		waitForToast(create.getString(R.string.str_create_circle_success));
		// The new circle must be the only child of group 0 and be named Chess.
		final ExpandableListAdapter adapter = ((ExpandableListView) station.listView).getExpandableListAdapter();
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return adapter.getChildrenCount(0) == 1 && "Chess".equals(((CircleItem) adapter.getChild(0, 0)).name);
			}
		});
	}

	@Test
	public void theStationManagerPutsUpABannerAndTakesItDown() throws Exception {
		createCircle("13800000037", "Ann", "Chess");
		final ActCircleMain circles = openCircles();
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return circles.connectMgr.isShown();
			}
		});
		circles.connectMgr.performClick();
		ActSchoolManage manage = Robolectric.buildActivity(ActSchoolManage.class, shadowOf(circles).getNextStartedActivity()).setup().get();
		manage.findViewById(R.id.id_add_banner).performClick();
		final ActBannerListMgr banners = Robolectric.buildActivity(ActBannerListMgr.class, shadowOf(manage).getNextStartedActivity()).setup().get();
		// The add action is called through onItemSelected, not through a menu tap.
		banners.onItemSelected(R.id.id_add_banner);
		Intent add = shadowOf(banners).getNextStartedActivity();
		ActAddBanner addBanner = Robolectric.buildActivity(ActAddBanner.class, add).setup().get();
		// Confirming without an image toasts the add-image message.
		addBanner.findViewById(R.id.id_confirm).performClick();
		assertEquals(addBanner.getString(com.teltano.loochadroid.R.string.str_add_banner_image), ShadowToast.getTextOfLatestToast());
		answer(addBanner, R.id.id_add_img, new Intent().putExtra("_result_file_list", picture("banner.png")));
		addBanner.findViewById(R.id.id_confirm).performClick();
		waitForToast(addBanner.getString(R.string.str_operate_success));
		// The add screen's result code goes back to the banner list; the value returned by
		// ensureCommentView must then reach 1, and 0 after the delete.
		shadowOf(banners).receiveResult(add, shadowOf(addBanner).getResultCode(), null);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return banners.ensureCommentView() == 1;
			}
		});

		ListView list = ((PullToRefreshListView) banners.findViewById(R.id.id_pull_list_view)).getRefreshableView();
		// The first row after the headers is the new banner, and its delete button removes it.
		list.getAdapter().getView(list.getHeaderViewsCount(), null, list).findViewById(R.id.id_delete).performClick();
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return banners.ensureCommentView() == 0;
			}
		});
	}

	@Test
	public void theOwnerPublishesTwoTasksThatAMemberTakesOnAndFindsInMyTasks() throws Exception {
		Community circle = createCircle("13800000038", "Ann", "Chess");
		signUp("13800000039", "Bob");
		becomeMember(circle, "13800000038");
		final ActTaskList tasks = openTasks(circle, "13800000038");
		// The owner publishes two tasks: the first with count 2 at 5 each, the second with count 1
		// at 8 each.
		publish(tasks, "Carry the boards", "2", "5");
		publish(tasks, "Print the posters", "1", "8");

		final ActTaskList bobs = openTasks(circle, "13800000039");
		final ListView list = ((PullToRefreshListView) bobs.findViewById(R.id.id_pull_list_view)).getRefreshableView();
		// Prices show with a yen sign and two decimals, so 5 reads ¥5.00 each and 8 reads ¥8.00
		// each.
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return shows(list, "Carry the boards") && shows(list, "Print the posters") && shows(list, "¥5.00 each") && shows(list, "¥8.00 each");
			}
		});
		for (int i = 0; i < 2; i++) {
			// The toast is reset before each accept, so the wait sees the new toast rather than
			// the previous one with the same text.
			ShadowToast.reset();
			list.getAdapter().getView(list.getHeaderViewsCount() + i, null, list).findViewById(R.id.id_content_accept).performClick();
			waitForToast(bobs.getString(R.string.str_process_success));
		}

		final ListView myList = openMyTasks("Carry the boards", "Print the posters", "¥5.00 each", "¥8.00 each");
		Activity mine = (Activity) myList.getContext();

		// a task taken: no publisher's repost, but a chat with the publisher
		int row = myList.getHeaderViewsCount();
		View taken = myList.getAdapter().getView(row, null, myList);
		assertEquals(View.GONE, taken.findViewById(R.id.id_content_repost).getVisibility());
		taken.findViewById(R.id.id_content_chat).performClick();
		assertEquals("Ann", ((CacheUser) shadowOf(mine).getNextStartedActivity().getSerializableExtra("cache_user")).getDisplayName());
		// Clicking the row item opens the task's detail; the position and the id passed are both
		// the header count.
		myList.performItemClick(myList.getAdapter().getView(row, null, myList), row, row);
		final ActTaskDetail detail = Robolectric.buildActivity(ActTaskDetail.class, shadowOf(mine).getNextStartedActivity()).setup().get();
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return detail.contentText.getText().toString().equals("Print the posters") && detail.receiversText.getText().toString().contains("Bob")
						&& detail.payText.getText().toString().equals("¥8.00 each");
			}
		});
		// Reporting goes through a pick of people, with Ann in the first row, and then the report
		// form, which refuses an empty description.
		detail.onItemSelected(R.id.id_report);
		ActSelectReport select = Robolectric.buildActivity(ActSelectReport.class, shadowOf(detail).getNextStartedActivity()).setup().get();
		ListView people = (ListView) select.findViewById(R.id.id_circle_station_list);
		View publisher = people.getAdapter().getView(0, null, people);
		assertTrue(shows(publisher, "Ann"));
		((CheckBox) publisher.findViewById(R.id.id_select_check)).setChecked(true);
		select.findViewById(R.id.id_confirm).performClick();
		ActReport report = Robolectric.buildActivity(ActReport.class, shadowOf(select).getNextStartedActivity()).setup().get();
		report.findViewById(R.id.id_confirm).performClick();
		assertEquals(report.getString(R.string.str_report_desc_empty), ShadowToast.getTextOfLatestToast());
		((EditText) report.findViewById(R.id.id_report_des)).setText("The posters were never paid for");
		report.findViewById(R.id.id_confirm).performClick();
		waitForToast(report.getString(R.string.str_report_success));

		// the circle's owner checks the report from the test screen (its extras: ActDemo's) and marks it processed
		TestUsers.logIn("13800000038");
		Intent check = new Intent(RuntimeEnvironment.getApplication(), ActReportDetail.class).putExtra("enterprise_id", "")
				.putExtra("message_id", "").putExtra("count", "0");
		final ActReportDetail reportDetail = Robolectric.buildActivity(ActReportDetail.class, check).setup().get();
		final TextView confirm = (TextView) reportDetail.findViewById(com.teltano.loochadroid.campuscloud.R.id.id_confirm);
		// Waits until confirm is enabled and the description shows; Bob must then appear in one
		// name view and Ann in the other.
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return confirm.isEnabled() && shows((View) reportDetail.findViewById(com.teltano.loochadroid.campuscloud.R.id.id_report_des), "The posters were never paid for");
			}
		});
		assertTrue(shows((View) reportDetail.findViewById(com.teltano.loochadroid.campuscloud.R.id.id_name_l), "Bob"));
		assertTrue(shows((View) reportDetail.findViewById(com.teltano.loochadroid.campuscloud.R.id.id_name_2), "Ann"));
		// Reset so that the wait sees the processing toast; after processing, the confirm button
		// is disabled.
		ShadowToast.reset();
		confirm.performClick();
		waitForToast(reportDetail.getString(R.string.str_process_success));
		assertTrue(!confirm.isEnabled());
		// the publisher's own tasks keep the publisher's actions
		ListView published = openMyTasks("Print the posters");
		View own = published.getAdapter().getView(published.getHeaderViewsCount(), null, published);
		assertEquals(View.VISIBLE, own.findViewById(R.id.id_content_repost).getVisibility());
	}

	/** The circles page's my tasks button, and its list once it shows the texts. */
	private static ListView openMyTasks(final String... texts) throws Exception {
		// Waits until every given text shows somewhere in the list; with no texts the wait ends at
		// once.
		final ActCircleMain circles = openCircles();
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return circles.myTask.isShown();
			}
		});
		circles.myTask.performClick();
		ActMyTask mine = Robolectric.buildActivity(ActMyTask.class, shadowOf(circles).getNextStartedActivity()).setup().get();
		final ListView list = ((PullToRefreshListView) mine.findViewById(R.id.id_pull_list_view)).getRefreshableView();
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				for (String text : texts) {
					if (!shows(list, text)) {
						return false;
					}
				}
				return true;
			}
		});
		return list;
	}

	@Test
	public void thePublisherGivesUpATaskFromTheTaskList() throws Exception {
		Community circle = createCircle("13800000042", "Ann", "Chess");
		// A task built in code, with count 1 and price 3 each, whose content is carried by one
		// community-task attachment.
		CommunityTask task = new CommunityTask();
		task.count = 1;
		task.everyPrice = 3;
		CommunityMAttach attach = new CommunityMAttach();
		attach.type = MAttach.ATTACH_COMMUNITY_TASK;
		attach.m = "Sweep the hall";
		task.attaches = new ArrayList<MAttach>();
		task.attaches.add(attach);
		// Published through the processor as Ann, who is left logged in by createCircle.
		ProcessorFactory.getProcessor(CommunityProcessor.class).publishTask(circle.id, task);
		ActTaskList tasks = openTasks(circle, "13800000042");
		final ListView list = ((PullToRefreshListView) tasks.findViewById(R.id.id_pull_list_view)).getRefreshableView();
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return shows(list, "Sweep the hall");
			}
		});
		list.getAdapter().getView(list.getHeaderViewsCount(), null, list).findViewById(R.id.id_content_abandon).performClick();
		// The abandon tap asks for confirmation in a dialog, and its positive button confirms.
		ShadowDialog.getLatestDialog().findViewById(com.teltano.loochadroid.R.id.id_dialog_custom_positive_btn).performClick();
		waitForToast(tasks.getString(R.string.str_process_success));
		// The task's id is read from the first task loaded for the circle and school, and the
		// task's state must then be STATE_TASK_GIVEUP.
		String id = ProcessorFactory.getProcessor(CommunityProcessor.class).loadTasks(circle.id, SCHOOL, "0").get(0).id;
		assertEquals(Integer.valueOf(CommunityTask.STATE_TASK_GIVEUP), ProcessorFactory.getProcessor(CommunityProcessor.class).getTask(circle.id, id).state);
	}

	@Test
	public void theOwnerPostsAnAnnouncementThatTheChatShowsAndOpens() throws Exception {
		Community circle = createCircle("13800000043", "Ann", "Chess");
		final ActCircleChat chat = (ActCircleChat) openChat(circle, "13800000043").getContext();
		final TextView banner = (TextView) chat.findViewById(R.id.id_text);
		// A circle without an announcement shows the none text in the banner line.
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return chat.getString(com.teltano.loochadroid.R.string.str_circle_banner_none).equals(banner.getText().toString());
			}
		});
		chat.findViewById(R.id.id_banner).performClick();
		final ActRichMediaEditor editor = Robolectric.buildActivity(ActRichMediaEditor.class, shadowOf(chat).getNextStartedActivity()).setup().get();
		((EditText) editor.findViewById(com.teltano.loochadroid.campuscloud.R.id.id_content)).setText("Meet on Friday");
		// The send is triggered through onActionSelected, and the editor must finish afterwards.
		editor.onActionSelected(com.teltano.loochadroid.campuscloud.R.id.id_send);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return editor.isFinishing();
			}
		});

		final String id = circle.id;
		waitFor(new Callable<Boolean>() {
			public Boolean call() throws Exception {
				// the editor sends in the background: the circle's chat page tells when its announcement is there
				return ProcessorFactory.getProcessor(CircleChatMessage.class).loadMessages("0", id).bannerMsg != null;
			}
		});
		// A chat opened once the message has arrived shows it in the banner line, and tapping the
		// banner opens the announcement's detail.
		final ActCircleChat again = (ActCircleChat) openChat(circle, "13800000043").getContext();
		final TextView announced = (TextView) again.findViewById(R.id.id_text);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return announced.getText().toString().contains("Meet on Friday");
			}
		});
		again.findViewById(R.id.id_banner).performClick();
		final ActCircleAnnounceDetail detail = Robolectric.buildActivity(ActCircleAnnounceDetail.class, shadowOf(again).getNextStartedActivity()).setup().get();
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return shows(detail.getWindow().getDecorView(), "Meet on Friday");
			}
		});
	}

	/** The user opens the circle's chat, and from its bar the circle's tasks. */
	private static ActTaskList openTasks(Community circle, String mobile) throws Exception {
		ActCircleChat chat = (ActCircleChat) openChat(circle, mobile).getContext();
		// The chat's more button opens the circle's task list.
		chat.findViewById(R.id.id_more).performClick();
		return Robolectric.buildActivity(ActTaskList.class, shadowOf(chat).getNextStartedActivity()).setup().get();
	}

	/** The task list's publish button, the task's form, and the list once it is published. */
	private static void publish(final ActTaskList tasks, final String content, String count, String price) throws Exception {
		tasks.publishButton.performClick();
		Intent edit = shadowOf(tasks).getNextStartedActivity();
		ActEditTask form = Robolectric.buildActivity(ActEditTask.class, edit).setup().get();
		((EditText) form.findViewById(R.id.id_edit_content)).setText(content);
		((EditText) form.findViewById(R.id.id_edit_count)).setText(count);
		// Confirming with content and count but no price toasts the incomplete message; the price
		// is then set and confirmed again.
		form.findViewById(R.id.id_confirm).performClick();
		assertEquals(form.getString(R.string.str_task_incomplete), ShadowToast.getTextOfLatestToast());
		((EditText) form.findViewById(R.id.id_edit_price)).setText(price);
		form.findViewById(R.id.id_confirm).performClick();
		waitForToast(form.getString(R.string.str_operate_success));
		// The form's result code goes back to the list, which must then show the new content.
		shadowOf(tasks).receiveResult(edit, shadowOf(form).getResultCode(), null);
		final ListView list = ((PullToRefreshListView) tasks.findViewById(R.id.id_pull_list_view)).getRefreshableView();
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return shows(list, content);
			}
		});
	}

	/** A picture the user picks, as the gallery gives it back. */
	private static ArrayList<CacheFile> picture(String name) throws Exception {
		// Writes a four-byte file into the app's files dir; FileOutputStream truncates a file of
		// the same name left by an earlier call.
		File file = new File(RuntimeEnvironment.getApplication().getFilesDir(), name);
		FileOutputStream out = new FileOutputStream(file);
		out.write(new byte[]{(byte) 0x89, 'P', 'N', 'G'});
		out.close();
		ArrayList<CacheFile> picked = new ArrayList<CacheFile>();
		picked.add(new CacheFile(file.getPath(), 1));
		return picked;
	}

	private static ActCircleMain openCircles() {
		// Every circles page is opened for SCHOOL through the school_server_id extra.
		Intent main = new Intent(RuntimeEnvironment.getApplication(), ActCircleMain.class).putExtra("school_server_id", SCHOOL);
		return Robolectric.buildActivity(ActCircleMain.class, main).setup().get();
	}

	/** Taps the view, which opens another screen, and gives the answer of that screen back. */
	private static void answer(Activity screen, int viewId, Intent result) {
		// The tap must start an activity for result; that request's intent is answered with
		// RESULT_OK and the given result, as if the opened screen had returned it.
		screen.findViewById(viewId).performClick();
		shadowOf(screen).receiveResult(shadowOf(screen).getNextStartedActivityForResult().intent, Activity.RESULT_OK, result);
	}

	@Test
	public void theStationManagerPassesACircleMadeInTheSchoolFromItsNotice() throws Exception {
		createCircle("13800000040", "Ann", "Chess");
		signUp("13800000041", "Bob");
		Community go = new Community();
		go.name = "Go";
		// Bob, logged in by signUp, creates the Go circle through the processor, and the station
		// manager must then pass it.
		ProcessorFactory.getProcessor(CommunityProcessor.class).createCommunity(SCHOOL, go, null);

		CampusProfilePresenter.logout();
		TestUsers.logIn("13800000040");
		ActCircleMain circles = openCircles();
		circles.noticeView.performClick();
		final ActCircleNotices notices = Robolectric.buildActivity(ActCircleNotices.class, shadowOf(circles).getNextStartedActivity()).setup().get();
		// The notice list must hold exactly one notice, Bob's new circle; tapping its group opens
		// the examine screen.
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return notices.noticeAdapter.getCount() == 1;
			}
		});
		notices.noticeAdapter.getView(0, null, null).findViewById(R.id.id_item_group).performClick();
		final ActCircleExamine examine = Robolectric.buildActivity(ActCircleExamine.class, shadowOf(notices).getNextStartedActivity()).setup().get();
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return "Go".equals(examine.nameText.getText().toString()) && "Bob".equals(examine.nameValueText.getText().toString());
			}
		});
		// Approving toasts success and finishes the examine screen.
		examine.findViewById(R.id.id_confirm_ok).performClick();
		waitForToast(examine.getString(R.string.str_operate_success));
		assertTrue(examine.isFinishing());

		CampusProfilePresenter.logout();
		TestUsers.logIn("13800000041");
		// Bob's first notice must read " passed your circle Go", leading space included.
		CommunityNotice passed = ProcessorFactory.getProcessor(CircleNoticeProcessor.class).getNotices("0").getList().get(0);
		assertEquals(" passed your circle Go", passed.message);
	}

	@Test
	public void theOwnerSeesTheOwnerRowsAndHeadsTheMembers() throws Exception {
		Community circle = createCircle("13800000031", "Ann", "Chess");
		ActCircleChat chat = (ActCircleChat) openChat(circle, "13800000031").getContext();
		// The jump action opens the circle's detail; for the owner, the join and verify rows show
		// and the bottom button reads as dismiss circle.
		chat.onItemSelected(R.id.id_jump);
		Intent open = shadowOf(chat).getNextStartedActivity();
		final ActCircleDetail detail = Robolectric.buildActivity(ActCircleDetail.class, open).setup().get();
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return detail.findViewById(R.id.id_allow_join_l).getVisibility() == View.VISIBLE;
			}
		});
		assertEquals(View.VISIBLE, detail.findViewById(R.id.id_apply_verify_l).getVisibility());
		assertEquals(detail.getString(R.string.str_dismiss_circle), ((TextView) detail.findViewById(R.id.id_confirm_ok)).getText().toString());

		detail.findViewById(R.id.id_circle_member_l).performClick();
		Intent members = shadowOf(detail).getNextStartedActivity();
		ActCircleMembers list = Robolectric.buildActivity(ActCircleMembers.class, members).setup().get();
		final ExpandableListAdapter adapter = ((PullToRefreshExpandableListView) list.findViewById(R.id.id_expandable_list))
				.getRefreshableView().getExpandableListAdapter();
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return adapter.getGroupCount() > 0 && adapter.getChildrenCount(0) > 0;
			}
		});
		// Ann, the owner, must be the first child of the members list's first group.
		assertEquals("Ann", ((ApplyItem) adapter.getChild(0, 0)).name);
	}

	@Test
	public void membersChatInTheirCircle() throws Exception {
		Community circle = createCircle("13800000032", "Ann", "Chess");
		signUp("13800000033", "Bob");
		becomeMember(circle, "13800000032");

		// Each say logs in as its user and waits for that user's own message; the owner's chat
		// must then show both messages.
		say(circle, "13800000032", "Hello Bob");
		say(circle, "13800000033", "Hello Ann");
		final ListView chat = openChat(circle, "13800000032");
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return shows(chat, "Hello Bob") && shows(chat, "Hello Ann");
			}
		});
	}

	@Test
	public void anApplicantWithAnAnswerIsLetInByTheOwnerFromTheNotice() throws Exception {
		Community circle = createCircle("13800000034", "Ann", "Chess");
		signUp("13800000035", "Bob");
		final ActCircleMain circles = openCircles();
		final ExpandableListView list = (ExpandableListView) circles.listView;
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				// Group 1 of the circles list must hold exactly one circle before its row is
				// tapped.
				return circles.connectMgr.isShown() && list.getExpandableListAdapter().getChildrenCount(1) == 1;
			}
		});
		circles.connectMgr.performClick();
		// For Bob, the manager button starts a screen carrying the station manager, Ann, as
		// cache_user.
		CacheUser manager = (CacheUser) shadowOf(circles).getNextStartedActivity().getSerializableExtra("cache_user");
		assertEquals("Ann", manager.getDisplayName());
		list.getExpandableListAdapter().getChildView(1, 0, true, null, list).findViewById(R.id.id_school_area).performClick();
		final ActCircleDetailPre preview = Robolectric.buildActivity(ActCircleDetailPre.class, shadowOf(circles).getNextStartedActivity()).setup().get();
		// The array keeps the first intent found, so a later poll cannot take another one from the
		// queue.
		final Intent[] next = new Intent[1];
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return next[0] != null || (next[0] = shadowOf(preview).getNextStartedActivity()) != null;
			}
		});
		ActCircleDetail detail = Robolectric.buildActivity(ActCircleDetail.class, next[0]).setup().get();
		final TextView join = (TextView) detail.findViewById(R.id.id_confirm_ok);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				// For a non-member the button reads join circle.
				return join.getText().toString().equals(join.getContext().getString(R.string.str_join_circle));
			}
		});
		join.performClick();
		Intent ask = shadowOf(detail).getNextStartedActivity();
		ActCircleVerify verify = Robolectric.buildActivity(ActCircleVerify.class, ask).setup().get();
		assertTrue(shows(verify.getWindow().getDecorView(), "Which class?"));
		((EditText) verify.findViewById(R.id.id_job_exp_edit)).setText("Class 3");
		verify.findViewById(R.id.id_confirm).performClick();
		// The verify screen's result goes back to the detail, which sends the application with the
		// answer Class 3.
		shadowOf(detail).receiveResult(ask, Activity.RESULT_OK, shadowOf(verify).getResultIntent());
		waitForToast(detail.getString(R.string.str_submit_join_circle_success));

		CampusProfilePresenter.logout();
		TestUsers.logIn("13800000034");
		ActCircleMain own = openCircles();
		own.noticeView.performClick();
		final ActCircleNotices notices = Robolectric.buildActivity(ActCircleNotices.class, shadowOf(own).getNextStartedActivity()).setup().get();
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return notices.noticeAdapter.getCount() == 1;
			}
		});
		View row = notices.noticeAdapter.getView(0, null, null);
		assertTrue(shows(row, "Bob"));
		row.findViewById(R.id.id_item_group).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		// The owner's dialog shows the applicant's answer, and agreeing lets Bob in.
		assertTrue(shows(dialog.getWindow().getDecorView(), "Class 3"));
		dialog.findViewById(R.id.id_dialog_agree).performClick();
		waitForToast(notices.getString(R.string.str_process_success));

		// openChat logs out and logs Bob in as well as opening his chat of the circle; its list is
		// not used.
		openChat(circle, "13800000035");
		// the member, who has no requests, reads the answer among the messages
		ActCircleMain bobs = openCircles();
		bobs.noticeView.performClick();
		final ActCircleNotices answers = Robolectric.buildActivity(ActCircleNotices.class, shadowOf(bobs).getNextStartedActivity()).setup().get();
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return answers.noticeAdapter.getCount() == 1 && shows(answers.noticeAdapter.getView(0, null, null), "let you into Chess");
			}
		});
		answers.noticeAdapter.getView(0, null, null).findViewById(R.id.id_item_group).performClick();
		assertEquals(circle.id, shadowOf(answers).getNextStartedActivity().getStringExtra("community_id"));
	}

	/** The user signs up and in, manages the school's station and creates a circle in the school. */
	private static Community createCircle(String mobile, String name, String title) throws Exception {
		signUp(mobile, name);
		// The station application uses the user's name and mobile for SCHOOL; the circle asks
		// applicants Which class?, which the join case checks on the verify screen.
		StationApplyInfo station = new StationApplyInfo();
		station.schoolGroupId = SCHOOL;
		station.name = name;
		station.phone = mobile;
		ProcessorFactory.getProcessor(CommunityProcessor.class).applyStation(station, null);
		Community circle = new Community();
		circle.name = title;
		circle.verifyQuestion = "Which class?";
		return ProcessorFactory.getProcessor(CommunityProcessor.class).createCommunity(SCHOOL, circle, null);
	}

	/** The signed-in user asks to join the circle, and its owner lets them in from the notice. */
	private static void becomeMember(Community circle, String ownerMobile) throws Exception {
		// Joins as whoever is logged in, with the answer Class 3, then switches to the owner and
		// replies to the owner's first notice, which here is that request.
		ProcessorFactory.getProcessor(CommunityProcessor.class).joinCommunity(circle.id, SCHOOL, "Class 3");
		CampusProfilePresenter.logout();
		TestUsers.logIn(ownerMobile);
		CommunityNotice notice = ProcessorFactory.getProcessor(CircleNoticeProcessor.class).getNotices("0").getList().get(0);
		ProcessorFactory.getProcessor(CircleNoticeProcessor.class).replyNotice(circle.id, notice.vid, notice.getId(), "0");
	}

	/** The user opens the circle's chat and sends the text in it. */
	private static void say(Community circle, String mobile, final String text) throws Exception {
		final ListView chat = openChat(circle, mobile);
		ActCircleChat screen = (ActCircleChat) chat.getContext();
		((EditText) screen.findViewById(com.teltano.loochadroid.R.id.comment_view_editor_text_field)).setText(text);
		screen.findViewById(com.teltano.loochadroid.R.id.comment_view_send).performClick();
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return shows(chat, text);
			}
		});
	}

	/** The user logs in and opens the circle from its preview, which goes on to the chat of a member. */
	private static ListView openChat(Community circle, String mobile) throws Exception {
		CampusProfilePresenter.logout();
		TestUsers.logIn(mobile);
		Intent open = new Intent(RuntimeEnvironment.getApplication(), ActCircleDetailPre.class).putExtra("community_id", circle.id);
		final ActCircleDetailPre preview = Robolectric.buildActivity(ActCircleDetailPre.class, open).setup().get();
		final Intent[] next = new Intent[1];
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				// Polls the preview's started activities and keeps the first intent found, which
				// must be the chat.
				return next[0] != null || (next[0] = shadowOf(preview).getNextStartedActivity()) != null;
			}
		});
		assertEquals(ActCircleChat.class.getName(), next[0].getComponent().getClassName());
		ActCircleChat chat = Robolectric.buildActivity(ActCircleChat.class, next[0]).setup().get();
		return ((PullToRefreshListView) chat.findViewById(com.teltano.loochadroid.R.id.list)).getRefreshableView();
	}

	private static void signUp(String mobile, String name) throws Exception {
		// Logs out, signs up, then logs in as the new user, so the caller is left signed in as
		// them.
		CampusProfilePresenter.logout();
		TestUsers.signUp(mobile, name);
		TestUsers.logIn(mobile);
	}

	/** Whether a row of the list shows the text. */
	private static boolean shows(ListView list, String text) {
		// Each row is built fresh from the adapter with no convert view, so rows that are off
		// screen count too.
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			if (shows(list.getAdapter().getView(i, null, list), text)) {
				return true;
			}
		}
		return false;
	}

	private static boolean shows(View view, String text) {
		// Views that are not VISIBLE never count, and neither do their children; a match is a
		// TextView whose text contains the given text.
		if (view == null || view.getVisibility() != View.VISIBLE) {
			return false;
		}
		if (view instanceof TextView && ((TextView) view).getText().toString().contains(text)) {
			return true;
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				if (shows(((ViewGroup) view).getChildAt(i), text)) {
					return true;
				}
			}
		}
		return false;
	}

	private static void waitForToast(final String text) throws Exception {
		// Only the latest toast is compared, so an older toast with the same text also satisfies
		// the wait; cases reset ShadowToast where that matters.
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return text.equals(ShadowToast.getTextOfLatestToast());
			}
		});
	}
}
