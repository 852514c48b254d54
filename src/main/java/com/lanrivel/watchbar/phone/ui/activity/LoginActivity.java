/*
 * Sign-in screen: the user enters a phone number and password, login() checks them locally and
 * hands a request body to the LoginPresenter, and the presenter answers through onLogin or
 * showError. On a return code of "0" the screen opens VRActivity; any other outcome only shows a
 * toast. The register and forgot-password buttons open their screens for a result, and
 * onActivityResult clears the matching fields when those screens report success. The eye button
 * switches the password field between masked and plain text, and its selected state records which
 * mode is shown.
 */
package com.lanrivel.watchbar.phone.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.lanrivel.watchbar.phone.R;
import com.lanrivel.watchbar.phone.app.Application;
import com.lanrivel.watchbar.phone.base.BaseActivity;
import com.lanrivel.watchbar.phone.bean.ResultState;
import com.lanrivel.watchbar.phone.common.andbase.FitViewUtil;
import com.lanrivel.watchbar.phone.mvp.contract.LoginContract;
import com.lanrivel.watchbar.phone.mvp.presenter.LoginPresenter;
import com.lanrivel.watchbar.phone.utils.MD5Util;
import com.lanrivel.watchbar.phone.utils.RequestBodyUtils;
import com.lanrivel.watchbar.phone.utils.Utils;

public class LoginActivity extends BaseActivity<LoginPresenter> implements LoginContract.LoginView{

    private static final String TAG=LoginActivity.class.getSimpleName();

    @BindView(R.id.login_back)
    ImageView back;
    @BindView(R.id.user_login_phone)
    EditText etPhone;
    @BindView(R.id.user_login_pwd)
    EditText etPwd;
    @BindView(R.id.user_login_pwd_visible)
    ImageButton pwdVisible;
    @BindView(R.id.user_login_forgot_password)
    TextView forgotPass;
    @BindView(R.id.login_confirm)
    Button confirm;
    @BindView(R.id.login_register)
    Button register;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);

        // Fills every @BindView field and hooks up the @OnClick handler from the layout just set,
        // so it must run after setContentView and before any bound view is touched.
        ButterKnife.bind(this);

        // Passes the root layout to FitViewUtil.scaleContentView once the layout is inflated and
        // bound.
        FitViewUtil.scaleContentView((ViewGroup) findViewById(R.id.login_root));

    }

    @Override
    protected void onResume() {
        super.onResume();


    }

    @Override
    protected void onStart() {
        super.onStart();


    }

    @Override
    protected void onRestart() {
        super.onRestart();
    }

    @Override
    protected void onPause() {

        super.onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected LoginPresenter onCreatePresenter() {

        // Builds the presenter with this activity as its LoginView, so the presenter's answers
        // arrive at onLogin and showError; login() reaches it as mPresenter.
        return new LoginPresenter(this);
    }

    /**
     * One handler serves all five clickable views and dispatches on the view id.
     */
    @OnClick({R.id.login_back,R.id.user_login_forgot_password,R.id.user_login_pwd_visible,R.id.login_confirm,R.id.login_register})
    public void OnClick(View v){
        switch (v.getId()){
            case R.id.login_back:
                finish();
                break;
            case R.id.login_register:
                Intent registerIntent=new Intent(this,RegisterActivity.class);
                // Started for a result so onActivityResult can clear both fields when registration
                // reports RESULT_CODE_REGISTER.
                startActivityForResult(registerIntent,Application.REQUEST_CODE_REGISTER);
                break;
            case R.id.login_confirm:
                login();
                break;
            case R.id.user_login_forgot_password:
                Intent forgotPwdIntent=new Intent(this,FindPasswordActivity.class);
                startActivityForResult(forgotPwdIntent,Application.REQUEST_CODE_FORGOT_PWD);
                break;
            case R.id.user_login_pwd_visible:
                // The text is read before the input type changes so the caret can be put back at
                // its end afterwards.
                String pwd = etPwd.getText().toString().trim();
                // Selected means plain text is showing, so a tap while selected masks the password
                // again, and a tap while not selected reveals it.
                if(pwdVisible.isSelected()){
                    pwdVisible.setSelected(false);
                    etPwd.setInputType(InputType.TYPE_CLASS_TEXT |
                            InputType.TYPE_TEXT_VARIATION_PASSWORD);
                } else {
                    pwdVisible.setSelected(true);
                    etPwd.setInputType(InputType.TYPE_CLASS_TEXT |
                            InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                }
                // Changing the input type moves the caret, so it is placed after the last
                // character; for example, a 6-character password puts it at index 6. This step is
                // skipped when the field is empty.
                if (pwd != null && !"".equals(pwd)) {
                    etPwd.setSelection(pwd.length());
                }
                break;
        }
    }


    @Override
    public void showError(int type, String error) {

        // Shows the error text whatever the type value is.
        Toast.makeText(this,error,Toast.LENGTH_SHORT).show();

    }


    @Override
    public void onLogin(ResultState resultState) {
        //接口调用失败
        if (resultState == null) {
            Log.e(TAG, "resultState is null!");
            Toast.makeText(this, "登录失败!", Toast.LENGTH_SHORT).show();

            return;
        }
        //接口调用失败
        if (resultState.getData() == null) {
            Log.e(TAG, "resultState.getData() is null!");
            Toast.makeText(this, "登录失败!", Toast.LENGTH_SHORT).show();
            return;
        }

        String retCode = resultState.getData().getRetCode();

        //接口调用成功，返回数据结果
        if ("0".equals(retCode)) {

            Toast.makeText(this, resultState.getData().getRetMsg(), Toast.LENGTH_SHORT).show();

            // VRActivity is started without URL or TYPE extras, and this screen stays on the back
            // stack because finish() is not called.
            Intent intent = new Intent(this, VRActivity.class);

            startActivity(intent);
        } else {
            Toast.makeText(this, resultState.getData().getRetMsg(), Toast.LENGTH_SHORT).show();
        }
    }


    private void login() {

        // Both fields are trimmed, so input made only of spaces counts as empty.
        String phone=etPhone.getText().toString().trim();
        String pwd=etPwd.getText().toString().trim();

        // Checks run in a fixed order and stop at the first failure: empty phone, empty password,
        // then the phone format through Utils.isPhone.
        if (TextUtils.isEmpty(phone)) {
            Toast.makeText(this,"请输入手机号",Toast.LENGTH_SHORT).show();
            return;
        }
        if (TextUtils.isEmpty(pwd)) {
            Toast.makeText(this,"请输入密码",Toast.LENGTH_SHORT).show();
            return;
        }
        //手机号验证
        if (!Utils.isPhone(phone)) {
            Toast.makeText(this,"手机号不合法",Toast.LENGTH_SHORT).show();
            return;
        }

        // Without a presenter nothing is sent, and only a log entry is written.
        if (null == mPresenter) {
            Log.e(TAG, "LoginPresenter is null!");
            return;
        }

        // The password goes through MD5Util.convertMD5 before RequestBodyUtils builds the body,
        // while the phone is sent as trimmed; the answer returns through onLogin.
        mPresenter.login(RequestBodyUtils.getLoginRequestBody(phone, MD5Util.convertMD5(pwd)));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Both the request code and the result code must match; any other result from
        // RegisterActivity leaves the fields as typed.
        if(requestCode == Application.REQUEST_CODE_REGISTER && resultCode == Application.RESULT_CODE_REGISTER){
            etPhone.setText("");
            etPwd.setText("");
        }
        // A successful password reset clears only the password and keeps the phone number for the
        // next attempt.
        if(requestCode == Application.REQUEST_CODE_FORGOT_PWD && resultCode == Application.RESULT_CODE_FORGOT_PWD){
            etPwd.setText("");
        }
    }
}
