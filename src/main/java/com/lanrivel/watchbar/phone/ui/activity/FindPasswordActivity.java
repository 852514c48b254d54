/*
 * Password-recovery screen: it validates the phone number, verification code and new password the
 * user types, sends requests through a PasswordPresenter, and shows the replies as toasts.
 * Requesting a code disables the code button and starts a 60-second countdown that re-enables it.
 * The presenter calls back into showError, onVerificationCode and onForgotPassword. A successful
 * reset sets a result code and closes the screen.
 */
package com.lanrivel.watchbar.phone.ui.activity;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.annotation.Nullable;
import android.text.InputType;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageButton;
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
import com.lanrivel.watchbar.phone.mvp.contract.PasswordContract;
import com.lanrivel.watchbar.phone.mvp.presenter.PasswordPresenter;
import com.lanrivel.watchbar.phone.utils.RequestBodyUtils;
import com.lanrivel.watchbar.phone.utils.Utils;

public class FindPasswordActivity extends BaseActivity<PasswordPresenter>
        implements PasswordContract.PasswordView {

    private static final String TAG = FindPasswordActivity.class.getSimpleName();

    @BindView(R.id.user_forgot_pwd_phone)
    EditText etPhone;

    @BindView(R.id.user_forgot_pwd)
    EditText etPwd;
    @BindView(R.id.user_forgot_confirm_pwd)
    EditText etConfirmPwd;
    @BindView(R.id.user_forgot_pwd_visible)
    ImageButton pwdVisible;
    @BindView(R.id.user_forgot_identifying_code)
    EditText etIdentifyingCode;
    @BindView(R.id.user_forgot_identifying_code_get)
    TextView getIdentifyCode;

    /**
     * Counts down 60 seconds in 1-second ticks; integer division shows whole seconds left, e.g.
     * 59500 ms shows as 59.
     */
    CountDownTimer timer = new CountDownTimer(60000,1000) {
        @Override
        public void onTick(long millisUntilFinished) {
            getIdentifyCode.setText(millisUntilFinished/1000+"秒");
        }

        @Override
        public void onFinish() {
            // This is the only place the code button is re-enabled after a request, whether the
            // request succeeded or failed.
            getIdentifyCode.setEnabled(true);
            getIdentifyCode.setText("发送验证码");
        }
    };

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forgot_pwd);
        // Binding must follow setContentView because the annotated views are looked up in the
        // inflated layout.
        ButterKnife.bind(this);
        FitViewUtil.scaleContentView((ViewGroup) findViewById(R.id.forgot_pwd_root));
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
        // Stopping the timer keeps its callbacks from updating the button after the screen is
        // gone.
        timer.cancel();
    }

    @Override
    protected PasswordPresenter onCreatePresenter() {
        // Wires the presenter to this activity, so its callbacks arrive at the view methods below.
        return new PasswordPresenter(this);
    }

    @OnClick({R.id.forgot_back, R.id.user_forgot_pwd_visible, R.id.forgot_confirm,R.id.user_forgot_identifying_code_get})
    public void OnClick(View view) {
        switch (view.getId()) {
            case R.id.forgot_back:
                finish();
                break;
            case R.id.user_forgot_pwd_visible:
                String pwd = etPwd.getText().toString().trim();
                String confirmPwd = etConfirmPwd.getText().toString().trim();
                // The button's selected state records whether the passwords are shown. Both fields
                // are switched together so they always match.
                if (pwdVisible.isSelected()) {
                    pwdVisible.setSelected(false);
                    etPwd.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD
                            | InputType.TYPE_CLASS_TEXT);
                    etConfirmPwd.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD
                            | InputType.TYPE_CLASS_TEXT);
                } else {
                    pwdVisible.setSelected(true);
                    etPwd.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD
                            | InputType.TYPE_CLASS_TEXT);
                    etConfirmPwd.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD
                            | InputType.TYPE_CLASS_TEXT);
                }
                //使文本框光标到最后
                if (pwd != null && !"".equals(pwd)) {
                    // The trimmed lengths captured before the switch place the cursor, so with
                    // trailing spaces it lands before them: "abc  " puts it at 3 of 5.
                    etPwd.setSelection(pwd.length());
                }
                if (confirmPwd != null && !"".equals(confirmPwd)) {
                    etConfirmPwd.setSelection(confirmPwd.length());
                }
                break;
            case R.id.forgot_confirm:
                forgotPassword();
                break;
            case R.id.user_forgot_identifying_code_get:
                // Here the phone text is checked and sent untrimmed, whereas forgotPassword trims
                // it first.
                if(TextUtils.isEmpty(etPhone.getText().toString())){
                    Toast.makeText(this,"请输入手机号",Toast.LENGTH_SHORT).show();
                    return;
                }
                if(!Utils.isPhone(etPhone.getText().toString())){
                    Toast.makeText(this,"手机号不合法",Toast.LENGTH_SHORT).show();
                    return;
                }
                if(mPresenter==null){
                    Log.e(TAG,"PasswordPresenter is null!");
                }
                mPresenter.getVerificationCode(RequestBodyUtils.getVerificationCodeRequestBody(etPhone.getText().toString()));
                // The clicked view is the code button; it stays disabled until the countdown
                // finishes.
                view.setEnabled(false);
                timer.start();
                break;
        }
    }

    @Override
    public void showError(int flag, String errorMsg) {
        // Both handled types show the message as a toast; any other error type is ignored.
        switch (flag){
            case Application.HTTP_ERROR_TYPE_FORGOT_PWD:
                Toast.makeText(this,errorMsg,Toast.LENGTH_SHORT).show();
                break;
            case Application.HTTP_ERROR_TYPE_VERIFICATION_CODE:
                Toast.makeText(this,errorMsg,Toast.LENGTH_SHORT).show();
                break;
        }
    }

    @Override
    public void onVerificationCode(ResultState resultState) {
        // Handles four outcomes: no result, no data, retCode "0" meaning success, and any other
        // code. A null retCode falls into the last branch because "0".equals(null) is false.
        if(resultState==null){//请求异常
            Log.e(TAG,"resultState is null!");
            Toast.makeText(this,"获取验证码失败!",Toast.LENGTH_SHORT).show();
        }else if (resultState.getData() == null ) {//请求服务器连接异常
            Log.e(TAG,"resultState.getData() is null!");
            Toast.makeText(this,"获取验证码失败!",Toast.LENGTH_SHORT).show();
        }else if ("0".equals(resultState.getData().getRetCode())) { //请求成功
            Log.d(TAG, "onSuccess VerificationCode[" + resultState.getData().getRetCode() + "]");
            // Success and failure both show the server's own retMsg.
            Toast.makeText(this,resultState.getData().getRetMsg(),Toast.LENGTH_SHORT).show();
        } else {//返回响应错误值
            Log.d(TAG, "onError VerificationCode[" + resultState.getData().getRetCode() + "]");
            Toast.makeText(this,resultState.getData().getRetMsg(),Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onForgotPassword(ResultState resultState) {
        if(resultState==null){//请求异常
            // A null result and a result with no data both show the same fixed failure toast.
            Log.e(TAG,"register is null!");
            Toast.makeText(this,"找回密码失败",Toast.LENGTH_SHORT).show();
        }else if (resultState.getData() == null ) {//请求服务器连接异常
            Log.e(TAG,"register.getData() is null!");
            Toast.makeText(this,"找回密码失败",Toast.LENGTH_SHORT).show();
        }else if ("0".equals(resultState.getData().getRetCode())) { //请求成功
            Log.d(TAG, "onSuccess ForgotPassword[" + resultState.getData().getRetCode() + "]");
            Toast.makeText(this,resultState.getData().getRetMsg(),Toast.LENGTH_SHORT).show();
            // Only a retCode of "0" sets this result and closes the screen, so the caller learns
            // the reset succeeded. Every other branch leaves the user here to retry.
            setResult(Application.RESULT_CODE_FORGOT_PWD);
            finish();
        } else {
            Log.d(TAG, "onError ForgotPassword[" + resultState.getData().getRetCode() + "]");
            Toast.makeText(this,resultState.getData().getRetMsg(),Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Checks the fields in a fixed order and stops at the first failure with a toast: phone
     * present, phone valid, code present, password present and valid, confirmation present,
     * matching and valid.
     */
    private void forgotPassword() {
        String phone = etPhone.getText().toString().trim();
        String pwd = etPwd.getText().toString().trim();
        String confirmPwd = etConfirmPwd.getText().toString().trim();
        // All inputs are trimmed, so leading and trailing spaces are neither validated nor sent.
        String code = etIdentifyingCode.getText().toString().trim();

        if (TextUtils.isEmpty(phone)) {
            Toast.makeText(this, "请输入手机号", Toast.LENGTH_SHORT).show();
            return;
        }

        if(!Utils.isPhone(phone)){
            Toast.makeText(this, "手机号不合法", Toast.LENGTH_SHORT).show();
            return;
        }

        if (TextUtils.isEmpty(code)) {
            Toast.makeText(this, "请输入验证码", Toast.LENGTH_SHORT).show();
            return;
        }

        if (TextUtils.isEmpty(pwd)) {
            Toast.makeText(this, "请输入新密码", Toast.LENGTH_SHORT).show();
            return;
        }
        if(!Utils.isPassword(pwd)){
            Toast.makeText(this,"请输入6-12位数字/字母",Toast.LENGTH_SHORT).show();
            return;
        }
        if (TextUtils.isEmpty(confirmPwd)) {
            Toast.makeText(this, "请再次输入新密码", Toast.LENGTH_SHORT).show();
            return;
        }
        if (!pwd.equals(confirmPwd)) {
            Toast.makeText(this, "两次密码输入不一致", Toast.LENGTH_SHORT).show();
            return;
        }
        if(!Utils.isPassword(confirmPwd)){
            Toast.makeText(this,"请输入6-12位数字/字母",Toast.LENGTH_SHORT).show();
            return;
        }

        if (mPresenter == null) {
            Log.e(TAG, "PasswordPresenter is null");
        }
        // The body carries the phone, password and code; the confirmation is used only for the
        // match check.
        mPresenter.forgotPassword(RequestBodyUtils.getForgotPasswordRequestBody(phone, pwd, code));
    }
}
