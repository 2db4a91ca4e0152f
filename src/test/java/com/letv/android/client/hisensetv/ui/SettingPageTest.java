/*
 * Covers SettingPage: the user-centre panels (login, card activation, activation records, password
 * change, logout), play records and favourites stored through DBManager, and the feedback form,
 * whose post is checked on StubServer. Most actions end in an AlertDialog, and dialogSays waits
 * for the expected message, dismisses it and resets the shadow before the next step. tab, fill,
 * login and changePassword fill in fields and click the same way the remote would trigger them.
 */
package com.letv.android.client.hisensetv.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.letv.android.client.hisensetv.R;
import com.letv.android.client.hisensetv.model.VideoPlayData;
import com.letv.android.client.hisensetv.util.DBManager;
import com.letv.android.client.hisensetv.util.SysUtil;

import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import host.Host;
import host.StartApp;
import stubs.StubServer;

@RunWith(RobolectricTestRunner.class)
public class SettingPageTest {

    private static SettingPage open(Main main) {
        main.findViewById(R.id.letvset).performClick();
        Host.idle();
        return (SettingPage) MainTest.page(main, Main.ID_SETTING);
    }

    /** Waits for the dialog that says message and closes it with its first button. */
    static void dialogSays(String message) {
        // String.valueOf turns a missing message into "null", so a dialog without a message fails
        // the comparison instead of throwing.
        Host.waitFor("the dialog " + message, () -> ShadowAlertDialog.getLatestAlertDialog() != null
                && message.equals(String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage())));
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        Button button = dialog.getButton(DialogInterface.BUTTON_POSITIVE);
        (button != null && button.getVisibility() == View.VISIBLE ? button : dialog.getButton(DialogInterface.BUTTON_NEGATIVE)).performClick();
        Host.idle();
        ShadowAlertDialog.reset();
    }

    /**
     * title_usercenter holds ten children with the tabs at even positions: index 1 is child 2, and
     * index 4 is child 8.
     */
    private static void tab(SettingPage page, int index) {
        ((LinearLayout) page.findViewById(R.id.title_usercenter)).getChildAt(2 * index).performClick();
        Host.idle();
    }

    private static void fill(SettingPage page, int id, String text) {
        ((EditText) page.findViewById(id)).setText(text);
    }

    private static boolean shown(SettingPage page, int id) {
        return page.findViewById(id).getVisibility() == View.VISIBLE;
    }

    private static void login(SettingPage page, String uid, String pwd) {
        fill(page, R.id.userID_login, uid);
        fill(page, R.id.password_login, pwd);
        page.findViewById(R.id.btnEnter_login).performClick();
    }

    private static void changePassword(SettingPage page, String old, String pwd, String again) {
        fill(page, R.id.oldPassword_modify, old);
        fill(page, R.id.newPassword_modify, pwd);
        fill(page, R.id.successPassword_modify, again);
        page.findViewById(R.id.btnModify).performClick();
    }

    /**
     * Login rejects empty fields and a wrong password without storing a uid. A correct login shows
     * success_contentLogin and stores "tvuser" through SysUtil. Activation rejects an empty card
     * and an invalid card. The records table gets four rows, with the user in column 0 and the
     * card in column 1. The password is changed and then set back to tv123456.
     */
    @Test
    public void userCentreLoginCardRecordsPasswordAndLogout() throws Exception {
        Main main = StartApp.launch();
        SettingPage page = open(main);
        Host.waitFor("the user centre", () -> ((LinearLayout) page.findViewById(R.id.title_usercenter)).getChildCount() == 10);
        assertTrue(shown(page, R.id.systeminfo));

        tab(page, 1);
        assertTrue(shown(page, R.id.contentLogin));
        login(page, "", "");
        dialogSays("用户名或密码为空！");
        login(page, "tvuser", "wrong");
        dialogSays("用户名或密码错误");
        assertNull(SysUtil.getLocaleUserInfo(page, "uid", null));
        login(page, "tvuser", "tv123456");
        dialogSays("登录成功！");
        assertTrue(shown(page, R.id.success_contentLogin));
        assertEquals("tvuser", SysUtil.getLocaleUserInfo(page, "uid", null));

        tab(page, 2);
        assertTrue(shown(page, R.id.contentAccount));
        page.findViewById(R.id.btnRecharge).performClick();
        dialogSays("卡号或密码为空！");
        fill(page, R.id.id_recharge, "80009999");
        fill(page, R.id.password_recharge, "123456");
        page.findViewById(R.id.btnRecharge).performClick();
        dialogSays("卡号或密码无效，激活失败");

        tab(page, 3);
        TableLayout table = (TableLayout) page.findViewById(R.id.expenseRecord_tablelayout);
        Host.waitFor("the activation records", () -> table.getChildCount() == 4);
        TableRow first = (TableRow) table.getChildAt(0);
        assertEquals("tvuser", ((TextView) first.getChildAt(0)).getText().toString());
        assertEquals("80001234", ((TextView) first.getChildAt(1)).getText().toString());

        tab(page, 4);
        assertTrue(shown(page, R.id.contentPassword));
        changePassword(page, "tv123456", "newpass1", "newpass2");
        dialogSays("密码输入不一致，请检查！");
        changePassword(page, "tv123456", "newpass1", "newpass1");
        dialogSays("密码修改成功！");
        changePassword(page, "newpass1", "tv123456", "tv123456");
        dialogSays("密码修改成功！");

        // After logout the uid is cleared. Card activation then reports that no one is logged in
        // and switches to the login panel, and a password change is refused with a similar
        // message.
        tab(page, 1);
        page.findViewById(R.id.reset_login).performClick();
        dialogSays("注销成功！");
        assertTrue(shown(page, R.id.contentLogin));
        assertNull(SysUtil.getLocaleUserInfo(page, "uid", null));

        tab(page, 2);
        fill(page, R.id.id_recharge, "80009999");
        fill(page, R.id.password_recharge, "123456");
        page.findViewById(R.id.btnRecharge).performClick();
        dialogSays("您还未登录,请登录后再激活!");
        assertTrue(shown(page, R.id.contentLogin));
        tab(page, 4);
        page.findViewById(R.id.btnModify).performClick();
        dialogSays("您还未登录,请登录后再修改密码!");
    }

    /**
     * Entering through the code 4 broadcast, a correct login of an account that is not activated
     * shows the activation message and then opens the card activation panel.
     */
    @Test
    public void aPaidPlayLoginOfAnUnpaidAccountGoesOnToCardActivation() throws Exception {
        Main main = StartApp.launch();
        main.sendBroadcast(new Intent("com.letv.SET").putExtra("action", Main.ACTION_SETTING).putExtra("code", 4));
        Host.idle();
        SettingPage page = (SettingPage) MainTest.page(main, Main.ID_SETTING);
        Host.waitFor("the login panel", () -> shown(page, R.id.contentLogin));
        login(page, "tvuser", "tv123456");
        dialogSays("您的账户未激活或已到期,请激活！");
        Host.waitFor("the card activation panel", () -> shown(page, R.id.contentAccount));
    }

    /**
     * Two play records are seeded with timestamps 1000 and 1001. The later one, "迷城", is listed as
     * row 0. Favourites are empty, so opening them only shows the no_store dialog.
     */
    @Test
    public void playRecordsAndFavouritesPlayDeleteOneAndDeleteAll() throws Exception {
        Main main = StartApp.launch();
        DBManager db = new DBManager(main);
        String[][] videos = {{"20002", "都市星光", "5"}, {"20003", "迷城", "5"}};
        for (int i = 0; i < videos.length; i++) {
            VideoPlayData v = new VideoPlayData();
            v.id = videos[i][0];
            v.title = videos[i][1];
            v.type = "1";
            v.video_control_type = "1";
            v.video_timestamp = 1000 + i;
            db.video_save(v, videos[i][2]);
        }
        SettingPage page = open(main);
        page.findViewById(R.id.LinearLeftStore).performClick();
        dialogSays(page.getString(R.string.no_store));

        page.findViewById(R.id.LinearLeftPlayRecord).performClick();
        ListView records = (ListView) page.findViewById(R.id.ListViewPlayRecord);
        Host.waitFor("the play records", () -> records.getAdapter() != null && records.getAdapter().getCount() == 2);
        assertTrue(shown(page, R.id.delete_all));
        View row = records.getAdapter().getView(0, null, records);
        assertEquals("迷城", ((TextView) row.findViewById(R.id.TextViewTitle)).getText().toString());

        // A row click opens a dialog titled with the video. Its neutral button deletes that record
        // from both the list and the database, and its positive button plays it, opening the
        // detail page.
        records.performItemClick(row, 0, 0);
        AlertDialog choice = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("迷城", shadowOf(choice).getMessage().toString());
        choice.getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
        Host.idle();
        assertEquals(1, records.getAdapter().getCount());
        assertEquals(0, db.video_getCount("20003", "1"));

        records.performItemClick(null, 0, 0);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        HomePageTest.waitForDetail(main, "都市星光");
        MainTest.broadcast(main, Main.ACTION_BACK);
        assertEquals(Main.MENU_INDEX_SETTING, main.getTabHost().getCurrentTab());
        page.findViewById(R.id.LinearLeftPlayRecord).performClick();
        Host.waitFor("the play record", () -> shown(page, R.id.LinearLayoutPlayRecord) && records.getAdapter().getCount() == 1);

        // dialogSays confirms delete_all with the positive button, which empties the list and
        // every type "1" row. Reopening play records then only reports that there are none.
        page.findViewById(R.id.delete_all).performClick();
        dialogSays(page.getString(R.string.ifDeteleAll));
        assertEquals(0, records.getAdapter().getCount());
        assertTrue(db.video_allFind("1").isEmpty());
        page.findViewById(R.id.LinearLeftPlayRecord).performClick();
        dialogSays(page.getString(R.string.no_playrecord));
    }

    /**
     * The server starts before launch, and before counts the forms already received, so index
     * before is this form. Selecting TextViewContentNeed marks it with nice_1 and is posted as
     * type "2". The 10-digit mobile and the email without a domain suffix are both rejected, and
     * the third submission is accepted and clears the text.
     */
    @Test
    public void feedbackIsPostedOnlyWhenWellFormedThenAboutAndBack() throws Exception {
        StubServer server = StubServer.start();
        Main main = StartApp.launch();
        SettingPage page = open(main);
        page.findViewById(R.id.LinearLeftFeedback).performClick();
        Host.idle();
        assertTrue(shown(page, R.id.LinearLayoutFeedback));
        page.findViewById(R.id.TextViewContentNeed).performClick();
        assertEquals(R.drawable.nice_1, shadowOf(page.findViewById(R.id.TextViewContentNeed).getBackground()).getCreatedFromResId());
        int before = server.feedbackReceived.size();

        fill(page, R.id.feedback, "希望增加纪录片频道");
        fill(page, R.id.mobile, "1380013800");
        page.findViewById(R.id.commit).performClick();
        dialogSays(page.getString(R.string.hint_error_Share));
        fill(page, R.id.mobile, "13800138000");
        fill(page, R.id.email, "tv@example");
        page.findViewById(R.id.commit).performClick();
        dialogSays(page.getString(R.string.hint_error_Share));
        fill(page, R.id.email, "tv@example.com");
        page.findViewById(R.id.commit).performClick();
        dialogSays(page.getString(R.string.hint_ok_Share));
        assertEquals("", ((EditText) page.findViewById(R.id.feedback)).getText().toString());
        Host.waitFor("the feedback to arrive", () -> server.feedbackReceived.size() == before + 1);
        Map<String, String> form = server.feedbackReceived.get(before);
        assertEquals("希望增加纪录片频道", form.get("feedback"));
        assertEquals("2", form.get("type"));
        assertEquals("13800138000", form.get("mobile"));
        assertEquals("tv@example.com", form.get("email"));
        assertEquals("android", form.get("sysname"));

        // DPAD down from the feedback entry, sent through the window by MainTest.press, moves
        // focus to the about entry. button_setting then returns to the home tab.
        page.findViewById(R.id.LinearLeftFeedback).requestFocus();
        MainTest.press(main, KeyEvent.KEYCODE_DPAD_DOWN);
        assertEquals(R.id.LinearLeftAbout, page.getCurrentFocus().getId());
        page.findViewById(R.id.LinearLeftAbout).performClick();
        Host.idle();
        assertTrue(shown(page, R.id.LinearLayoutAbout));
        page.findViewById(R.id.button_setting).performClick();
        Host.idle();
        assertEquals(Main.MENU_INDEX_HOME, main.getTabHost().getCurrentTab());
    }
}
