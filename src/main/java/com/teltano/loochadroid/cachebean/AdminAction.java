/*
 * Maps each administrator menu entry to the string resource that labels it and to a factory for
 * the command object that carries it out. Each constant overrides the two abstract methods, and
 * getAdminCommand builds a new command on every call, so one menu use never shares command state
 * with another. Several entries reuse one command class and tell its cases apart with an integer
 * argument: ForbidUserDialog, MessageAdminAction, SetThemeTopCommand and SetThemeEssenceAction all
 * work this way. The constants are listed in menu-label order only by convention; values() and
 * ordinal() follow this declaration order, so reordering or inserting constants changes both.
 */
package com.teltano.loochadroid.cachebean;

import com.teltano.loochadroid.campuscloud.R;
import com.teltano.loochadroid.ui.forbid.AdminCommand;
import com.teltano.loochadroid.ui.forbid.DeleteCommentCommand;
import com.teltano.loochadroid.ui.forbid.DeleteSpaceCommand;
import com.teltano.loochadroid.ui.forbid.DeleteUserCommand;
import com.teltano.loochadroid.ui.forbid.ForbidUserDialog;
import com.teltano.loochadroid.ui.forbid.DisallowPostDialog;
import com.teltano.loochadroid.ui.forbid.DeleteSpaceAction;
import com.teltano.loochadroid.ui.forbid.MessageAdminAction;
import com.teltano.loochadroid.ui.forbid.SetSpaceHotAction;
import com.teltano.loochadroid.ui.forbid.SetThemeEssenceAction;
import com.teltano.loochadroid.ui.forbid.SetThemeTopCommand;
import com.teltano.loochadroid.ui.forbid.UserViewCommand;
import com.teltano.loochadroid.ui.forbid.ReportCommentCommand;

/**
 * A constant-specific body per entry means adding an action requires overriding both
 * getStringResource and getAdminCommand, or the enum will not compile.
 */
public enum AdminAction {
    /**
     * Deletes the post itself through DeleteSpaceCommand, which is a different class from the
     * DeleteSpaceAction used by REMOVE_SPACE_FROM_HOME.
     */
    SPACE_DELETE {
        @Override
        public int getStringResource() {
            return R.string.menu_delete_post;
        }

        @Override
        public AdminCommand getAdminCommand() {
            return new DeleteSpaceCommand();
        }
    },
    /**
     * USER_FORBID, ACCOUNT_FORBID and FUNCTION_FORBID share ForbidUserDialog and differ only in
     * the argument 0, 1 or 3 passed to it.
     */
    USER_FORBID {
        @Override
        public int getStringResource() {
            return R.string.menu_disallow_user_to_post;
        }

        @Override
        public AdminCommand getAdminCommand() {
            return new ForbidUserDialog(0);
        }
    },
    ACCOUNT_FORBID {
        @Override
        public int getStringResource() {
            return R.string.menu_forbid_account;
        }

        @Override
        public AdminCommand getAdminCommand() {
            return new ForbidUserDialog(1);
        }
    },
    FUNCTION_FORBID {
        @Override
        public int getStringResource() {
            return R.string.menu_forbid_function;
        }

        @Override
        public AdminCommand getAdminCommand() {
            return new ForbidUserDialog(3);
        }
    },
    /**
     * Device bans go through DisallowPostDialog rather than ForbidUserDialog, even though both
     * take an integer argument.
     */
    DEVICE_FORBID {
        @Override
        public int getStringResource() {
            return R.string.menu_disallow_device_to_post;
        }

        @Override
        public AdminCommand getAdminCommand() {
            return new DisallowPostDialog(1);
        }
    },
    DELETE_USER {
        @Override
        public int getStringResource() {
            return R.string.menu_delete_user_account;
        }

        @Override
        public AdminCommand getAdminCommand() {
            return new DeleteUserCommand();
        }
    },
    USER_VIEW {
        @Override
        public int getStringResource() {
            return R.string.menu_view_user_info;
        }

        @Override
        public AdminCommand getAdminCommand() {
            return new UserViewCommand();
        }
    },
    COMMENT_DELETE {
        @Override
        public int getStringResource() {
            return R.string.menu_delete_comment_post;
        }

        @Override
        public AdminCommand getAdminCommand() {
            return new DeleteCommentCommand();
        }
    },
    /**
     * Removing a post from the home page uses DeleteSpaceAction, not DeleteSpaceCommand, so the
     * post is handled separately from SPACE_DELETE.
     */
    REMOVE_SPACE_FROM_HOME {
        @Override
        public int getStringResource() {
            return R.string.menu_remove_space_from_home;
        }

        @Override
        public AdminCommand getAdminCommand() {
            return new DeleteSpaceAction();
        }
    },
    /**
     * The five SCHOOLMATE_* recommendation entries all build MessageAdminAction and pick the case
     * with the argument 0, 4, 1, 2 or 3.
     */
    SCHOOLMATE_RECOMMEND_REMOVE {
        @Override
        public int getStringResource() {
            return R.string.menu_recommend_remove;
        }

        @Override
        public AdminCommand getAdminCommand() {
            return new MessageAdminAction(0);
        }
    },
    SCHOOLMATE_RECOMMEND_HOME {
        @Override
        public int getStringResource() {
            return R.string.menu_recommend_home;
        }

        @Override
        public AdminCommand getAdminCommand() {
            return new MessageAdminAction(4);
        }
    },

    SCHOOLMATE_RECOMMEND_ADD {
        @Override
        public int getStringResource() {
            return R.string.menu_recommend_add;
        }

        @Override
        public AdminCommand getAdminCommand() {
            return new MessageAdminAction(1);
        }
    },
    SCHOOLMATE_CHANGE_TYPE {
        @Override
        public int getStringResource() {
            return R.string.menu_recommend_change_type;
        }

        @Override
        public AdminCommand getAdminCommand() {
            return new MessageAdminAction(2);
        }
    },
    SCHOOLMATE_HEAVY_STICK {
        @Override
        public int getStringResource() {
            return R.string.menu_recommend_heavy_stick;
        }

        @Override
        public AdminCommand getAdminCommand() {
            return new MessageAdminAction(3);
        }
    },
    /**
     * Topping a theme uses SetThemeTopCommand with argument 1; SET_THEME_TOP_HOME passes 2 and
     * SET_THEME_TOP_REMOVE passes 0.
     */
    SET_THEME_TOP {
        @Override
        public int getStringResource() {
            return R.string.str_admin_set_theme_top;
        }

        @Override
        public AdminCommand getAdminCommand() {
            return new SetThemeTopCommand(1);

        }
    },
    /**
     * Shows the same label resource as SCHOOLMATE_RECOMMEND_HOME but runs SetThemeTopCommand
     * instead of MessageAdminAction.
     */
    SET_THEME_TOP_HOME {
        @Override
        public int getStringResource() {
            return R.string.menu_recommend_home;
        }

        @Override
        public AdminCommand getAdminCommand() {
            return new SetThemeTopCommand(2);
        }
    },
    SET_THEME_TOP_REMOVE {
        @Override
        public int getStringResource() {
            return R.string.str_admin_set_theme_top_remove;
        }

        @Override
        public AdminCommand getAdminCommand() {
            return new SetThemeTopCommand(0);
        }
    },
    /**
     * SET_THEME_ESSENCE and SET_THEME_ESSENCE_REMOVE share SetThemeEssenceAction with arguments 1
     * and 0.
     */
    SET_THEME_ESSENCE {
        @Override
        public int getStringResource() {
            return R.string.str_admin_set_theme_essence;
        }

        @Override
        public AdminCommand getAdminCommand() {
            return new SetThemeEssenceAction(1);
        }
    },
    SET_THEME_ESSENCE_REMOVE {
        @Override
        public int getStringResource() {
            return R.string.str_admin_set_theme_essence_remove;
        }

        @Override
        public AdminCommand getAdminCommand() {
            return new SetThemeEssenceAction(0);
        }
    },
    /**
     * Builds exactly the same MessageAdminAction(2) as SCHOOLMATE_CHANGE_TYPE; only the label
     * differs.
     */
    SCHOOLMATE_SELECT_TYPE {
        @Override
        public int getStringResource() {
            return R.string.menu_recommend_select_type;
        }

        @Override
        public AdminCommand getAdminCommand() {
            return new MessageAdminAction(2);
        }
    },
    //举报评论
    REPORT_COMMENT{
        @Override
        public int getStringResource() {
            return R.string.group_chat_report;
        }

        @Override
        public AdminCommand getAdminCommand() {
            return new ReportCommentCommand();
        }
    },
    /**
     * 热帖设置
     */
    SET_SPACE_TO_HOT{
        @Override
        public int getStringResource() {
            return R.string.menu_set_space_to_hot;
        }

        @Override
        public AdminCommand getAdminCommand() {
            return new SetSpaceHotAction();
        }
    };
    /**
     * Returns an Android string resource id, resolved by the caller into the menu label.
     */
    public abstract int getStringResource();
    /**
     * Returns a fresh command instance per call, so callers may configure and run it without
     * affecting other menu uses.
     */
    public abstract AdminCommand getAdminCommand();

}
