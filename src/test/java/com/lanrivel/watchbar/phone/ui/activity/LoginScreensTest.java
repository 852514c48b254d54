/*
 * Drives the login, registration and password-reset screens as a user would: typing into fields,
 * clicking views and reading back the toast each click shows. Each screen's checks must refuse bad
 * input locally, with no request reaching the backend. Server refusals come back as toasts from
 * the user API. Registration and reset are opened from login for a result, and the tests hand that
 * result back to see what login clears. Accounts are created straight through UserApiWrapper and
 * codes are read from the backend, so each test sets up its own users.
 */
package com.lanrivel.watchbar.phone.ui.activity;

import android.app.Activity;
import android.os.Looper;
import android.text.InputType;
import android.widget.EditText;
import android.widget.TextView;

import com.lanrivel.watchbar.backend.BackendStandIn;
import com.lanrivel.watchbar.phone.R;
import com.lanrivel.watchbar.phone.api.UserApiWrapper;
import com.lanrivel.watchbar.phone.app.Application;
import com.lanrivel.watchbar.phone.bean.ResultState;
import com.lanrivel.watchbar.phone.utils.RequestBodyUtils;

import butterknife.internal.DebouncingOnClickListener;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.net.ServerSocket;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import static com.lanrivel.watchbar.phone.TestSupport.startBackend;
import static com.lanrivel.watchbar.phone.TestSupport.stopBackend;
import static com.lanrivel.watchbar.phone.TestSupport.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Login, registration and password reset as a user drives them, against the stand-in's user centre. */
@RunWith(RobolectricTestRunner.class)
public class LoginScreensTest {

    /**
     * Eleven digits; shorter phones are refused by each screen's check.
     */
    private static final String PHONE = "13800138000";
    /**
     * The input types the login password field switches between when its toggle is clicked.
     */
    private static final int HIDDEN = InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD;
    private static final int SHOWN = InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD;

    private BackendStandIn backend;

    @Before
    public void setUp() throws Exception {
        // Butter Knife drops clicks until a posted runnable resets this flag; a test's end can drop that post
        Field enabled = DebouncingOnClickListener.class.getDeclaredField("enabled");
        enabled.setAccessible(true);
        // A static field, so setting it once reopens clicks for this test.
        enabled.setBoolean(null, true);
        // No APK to serve; this class only uses the user endpoints.
        backend = startBackend(null, 1);
    }

    @After
    public void tearDown() {
        stopBackend(backend);
    }

    @Test
    public void loginOpensVrForRegisteredUserAndStaysOnWrongPassword() throws Exception {
        // The account exists before the screen opens, created through the API.
        registerUser(PHONE, "abc123");
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();

        assertEquals("登录成功", login(login, PHONE, "abc123"));
        // A successful login starts the VR screen.
        assertEquals(VRActivity.class.getName(),
                shadowOf(login).getNextStartedActivity().getComponent().getClassName());

        assertEquals("手机号或密码错误", login(login, PHONE, "abc124"));
        // A wrong password starts nothing and keeps the login screen open.
        assertNull(shadowOf(login).getNextStartedActivity());
        assertFalse(login.isFinishing());
    }

    @Test
    public void loginChecksFieldsBeforeSendingTogglesPasswordAndReportsNetworkFailure() throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // empty phone first, then empty password, then the phone's form; text is trimmed
        assertEquals("请输入手机号", login(login, "  ", ""));
        assertEquals("请输入密码", login(login, "123", " "));
        // Ten digits, so this fails the phone's form once both fields are filled.
        assertEquals("手机号不合法", login(login, "1380013800", "abc123"));
        // None of those refusals sent a request.
        assertEquals("[]", backend.requests().toString());

        type(login, R.id.user_login_pwd, "abc123");
        click(login, R.id.user_login_pwd_visible);
        EditText pwd = login.findViewById(R.id.user_login_pwd);
        // Showing the password keeps the cursor at the end, 6 for abc123.
        assertEquals(SHOWN, pwd.getInputType());
        assertEquals(6, pwd.getSelectionStart());
        click(login, R.id.user_login_pwd_visible);
        assertEquals(HIDDEN, pwd.getInputType());

        // Binding port 0 picks a free port; once the socket closes, connecting there is refused,
        // so the login request fails.
        try (ServerSocket s = new ServerSocket(0)) {
            System.setProperty("watchbar.host.user", "http://127.0.0.1:" + s.getLocalPort() + "/user");
        } // closed: connections to that port are refused
        // A refused connection gets the timeout toast.
        assertEquals("请求超时，请重试", login(login, PHONE, "abc123"));
    }

    @Test
    public void registerFromLoginGetsCodeCountsDownRegistersAndClearsLogin() throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        type(login, R.id.user_login_phone, "13900000000");
        type(login, R.id.user_login_pwd, "x");
        // Login opens registration for a result with request code 1001; the fields typed here are
        // checked again once result 2001 comes back.
        click(login, R.id.login_register);
        ShadowActivity.IntentForResult started = shadowOf(login).getNextStartedActivityForResult();
        assertEquals(1001, started.requestCode);
        assertEquals(RegisterActivity.class.getName(), started.intent.getComponent().getClassName());

        RegisterActivity reg = Robolectric.buildActivity(RegisterActivity.class, started.intent).setup().get();
        type(reg, R.id.user_register_phone, PHONE);
        assertEquals("验证码已发送", toastOn(reg, R.id.user_register_identifying_code_get));
        TextView getCode = reg.findViewById(R.id.user_register_identifying_code_get);
        assertFalse(getCode.isEnabled());
        // In fake time, one second in, the label counts 59.
        advance(1);
        assertEquals("59秒", getCode.getText().toString());
        advance(58);
        // At 1 + 58 = 59 seconds in, with one second left, the button is still disabled.
        assertFalse(getCode.getText() + " at 1 s left", getCode.isEnabled());
        advance(1);
        // At 60 seconds it re-enables and shows its original label.
        assertTrue(getCode.isEnabled());
        assertEquals("发送验证码", getCode.getText().toString());

        // The code is the one the backend issued for this phone.
        fill(reg, new int[]{R.id.user_register_pwd, R.id.user_register_confirm_pwd, R.id.user_register_identifying_code},
                "abc123", "abc123", backend.codeFor(PHONE));
        assertEquals("注册成功", toastOn(reg, R.id.register_confirm));
        // Success sets result 2001 and finishes.
        assertEquals(2001, shadowOf(reg).getResultCode());
        assertTrue(reg.isFinishing());

        // Handing 2001 back to login clears both fields, and the new account then logs in.
        shadowOf(login).receiveResult(started.intent, 2001, null);
        assertEquals("", text(login, R.id.user_login_phone));
        assertEquals("", text(login, R.id.user_login_pwd));
        assertEquals("登录成功", login(login, PHONE, "abc123"));
    }

    @Test
    public void registerChecksFieldsInOrderAndShowsServerRefusals() throws Exception {
        RegisterActivity reg = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        // Each row fills fields up to the first failing one and expects the toast of that check.
        // The rows fix the order: phone, its form, password, length 6 to 12 (abc12 has five),
        // repeat, match, code.
        String[][] cases = {
                // phone, password, repeat, code, toast
                {" ", "", "", "", "请输入手机号"},
                {"1380013800", "", "", "", "手机号不合法"},
                {PHONE, " ", "", "", "请输入密码"},
                {PHONE, "abc12", "abc12", "1", "请输入6-12位数字/字母"},
                {PHONE, "abc123", "", "1", "请再次输入密码"},
                {PHONE, "abc123", "abc124", "1", "两次密码输入不一致"},
                {PHONE, "abc123", "abc123", " ", "请输入验证码"}};
        // Every field is refilled for each row, so nothing carries over from the previous case.
        for (String[] c : cases) {
            fill(reg, new int[]{R.id.user_register_phone, R.id.user_register_pwd, R.id.user_register_confirm_pwd,
                    R.id.user_register_identifying_code}, c);
            assertEquals(String.join("/", c), c[4], toastOn(reg, R.id.register_confirm));
        }
        type(reg, R.id.user_register_phone, "");
        // The get-code button runs the same phone checks on its own.
        assertEquals("请输入手机号", toastOn(reg, R.id.user_register_identifying_code_get));
        type(reg, R.id.user_register_phone, "12345");
        assertEquals("手机号不合法", toastOn(reg, R.id.user_register_identifying_code_get));
        // A refused code request leaves the button enabled, with no countdown.
        assertTrue(reg.findViewById(R.id.user_register_identifying_code_get).isEnabled());
        // No check above reached the backend.
        assertEquals("[]", backend.requests().toString());

        // Registers the phone through the API so the server refuses it below.
        registerUser(PHONE, "old123");
        type(reg, R.id.user_register_phone, PHONE);
        assertEquals("验证码已发送", toastOn(reg, R.id.user_register_identifying_code_get));
        type(reg, R.id.user_register_identifying_code, "000000");
        // A wrong code is refused first, even though the phone is already taken.
        assertEquals("验证码错误", toastOn(reg, R.id.register_confirm));
        type(reg, R.id.user_register_identifying_code, backend.codeFor(PHONE));
        // With the right code, the server reports the phone as taken and the screen stays open.
        assertEquals("手机号已注册", toastOn(reg, R.id.register_confirm));
        assertFalse(reg.isFinishing());
    }

    @Test
    public void resetFromLoginSetsNewPasswordThatLogsInWhileOldOneFails() throws Exception {
        registerUser(PHONE, "old123");
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        type(login, R.id.user_login_phone, PHONE);
        type(login, R.id.user_login_pwd, "forgot");
        // The forgot link opens reset for a result with request code 1002.
        click(login, R.id.user_login_forgot_password);
        ShadowActivity.IntentForResult started = shadowOf(login).getNextStartedActivityForResult();
        assertEquals(1002, started.requestCode);
        assertEquals(FindPasswordActivity.class.getName(), started.intent.getComponent().getClassName());

        FindPasswordActivity reset = Robolectric.buildActivity(FindPasswordActivity.class, started.intent).setup().get();
        type(reset, R.id.user_forgot_pwd_phone, PHONE);
        assertEquals("验证码已发送", toastOn(reset, R.id.user_forgot_identifying_code_get));
        TextView getCode = reset.findViewById(R.id.user_forgot_identifying_code_get);
        assertFalse(getCode.isEnabled());
        advance(1);
        assertEquals("59秒", getCode.getText().toString());
        fill(reset, new int[]{R.id.user_forgot_identifying_code, R.id.user_forgot_pwd, R.id.user_forgot_confirm_pwd},
                backend.codeFor(PHONE), "new456", "new456");
        // Success sets result 2002 and finishes.
        assertEquals("密码已重置", toastOn(reset, R.id.forgot_confirm));
        assertEquals(2002, shadowOf(reset).getResultCode());
        assertTrue(reset.isFinishing());
        // The countdown runs on after the screen finishes; 1 + 59 = 60 seconds re-enables the
        // button.
        advance(59);
        assertTrue(getCode.isEnabled());
        assertEquals("发送验证码", getCode.getText().toString());

        // a reset keeps the phone and clears only the password
        shadowOf(login).receiveResult(started.intent, 2002, null);
        assertEquals(PHONE, text(login, R.id.user_login_phone));
        assertEquals("", text(login, R.id.user_login_pwd));
        // The old password no longer works; the new one does.
        assertEquals("手机号或密码错误", login(login, PHONE, "old123"));
        assertEquals("登录成功", login(login, PHONE, "new456"));
    }

    @Test
    public void resetChecksFieldsInOrderAndShowsServerRefusals() throws Exception {
        FindPasswordActivity reset = Robolectric.buildActivity(FindPasswordActivity.class).setup().get();
        // As for registration, but this screen checks the code before the new password.
        String[][] cases = {
                // phone, code, new password, repeat, toast
                {"", "", "", "", "请输入手机号"},
                {"1380013800a", "", "", "", "手机号不合法"},
                {PHONE, " ", "", "", "请输入验证码"},
                {PHONE, "1", "", "", "请输入新密码"},
                {PHONE, "1", "abc", "abc", "请输入6-12位数字/字母"},
                {PHONE, "1", "abc123", "", "请再次输入新密码"},
                {PHONE, "1", "abc123", "abc321", "两次密码输入不一致"}};
        int[] fields = {R.id.user_forgot_pwd_phone, R.id.user_forgot_identifying_code, R.id.user_forgot_pwd,
                R.id.user_forgot_confirm_pwd};
        for (String[] c : cases) {
            // The fifth entry, the expected toast, has no field and is left unused by fill.
            fill(reset, fields, c);
            assertEquals(String.join("/", c), c[4], toastOn(reset, R.id.forgot_confirm));
        }
        type(reset, R.id.user_forgot_pwd_phone, "");
        assertEquals("请输入手机号", toastOn(reset, R.id.user_forgot_identifying_code_get));
        type(reset, R.id.user_forgot_pwd_phone, "12345");
        assertEquals("手机号不合法", toastOn(reset, R.id.user_forgot_identifying_code_get));
        assertEquals("[]", backend.requests().toString());

        fill(reset, fields, PHONE, "000000", "abc123", "abc123");
        // With the phone unregistered, the server reports that ahead of the code check.
        assertEquals("手机号未注册", toastOn(reset, R.id.forgot_confirm));
        registerUser(PHONE, "old123");
        // Once the phone is registered, the same input is refused for its wrong code.
        assertEquals("验证码错误", toastOn(reset, R.id.forgot_confirm));
        assertFalse(reset.isFinishing());
    }

    /**
     * Creates an account outside any screen. It requests a code, waits for that reply, then
     * registers with the code the backend issued and insists that retCode is "0".
     */
    private void registerUser(String phone, String pwd) throws Exception {
        List<ResultState> got = new ArrayList<>();
        UserApiWrapper api = Application.getUserApiWrapper();
        api.getVerificationCode(RequestBodyUtils.getVerificationCodeRequestBody(phone)).subscribe(got::add);
        // The replies arrive asynchronously, so each step waits for its entry in got.
        until(() -> got.size() == 1);
        api.register(RequestBodyUtils.getRegisterRequestBody(phone, pwd, backend.codeFor(phone))).subscribe(got::add);
        until(() -> got.size() == 2);
        assertEquals("0", got.get(1).getData().getRetCode());
    }

    /**
     * Fills phone and password and returns the toast the login button shows.
     */
    private static String login(Activity login, String phone, String pwd) throws Exception {
        type(login, R.id.user_login_phone, phone);
        type(login, R.id.user_login_pwd, pwd);
        return toastOn(login, R.id.login_confirm);
    }

    /** Clicks and waits for the next toast. */
    private static String toastOn(Activity a, int id) throws Exception {
        // Waits on the toast count, not the text, so a toast repeating the previous text is still
        // seen.
        int shown = ShadowToast.shownToastCount();
        click(a, id);
        until(() -> ShadowToast.shownToastCount() > shown);
        return ShadowToast.getTextOfLatestToast();
    }

    private static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    private static String text(Activity a, int id) {
        return ((EditText) a.findViewById(id)).getText().toString();
    }

    /**
     * Fills the ids in order from texts, which may be longer; extra entries are ignored.
     */
    private static void fill(Activity a, int[] ids, String... texts) {
        for (int i = 0; i < ids.length; i++) type(a, ids[i], texts[i]);
    }

    private static void click(Activity a, int id) {
        a.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle(); // lets Butter Knife take the next click
    }

    private static void advance(int seconds) {
        // Runs the main-looper work due in the given span of fake time, which drives the code
        // countdowns.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }
}
