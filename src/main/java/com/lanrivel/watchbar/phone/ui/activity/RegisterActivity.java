/*
 * Sign-up screen with two network actions run by the RegisterPresenter: asking for a verification
 * code for the typed phone number, and submitting phone, password and code. Asking for a code
 * disables its button and starts a 60-second countdown, which shows the remaining seconds and
 * enables the button again when it ends. register() checks the fields locally before sending, and
 * the answers return through onVerificationCode, onRegister and showError. A return code of "0"
 * from registration sets RESULT_CODE_REGISTER and closes the screen, which LoginActivity uses to
 * clear its fields.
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
import android.widget.Button;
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
import com.lanrivel.watchbar.phone.mvp.contract.RegisterContract;
import com.lanrivel.watchbar.phone.mvp.presenter.RegisterPresenter;
import com.lanrivel.watchbar.phone.utils.RequestBodyUtils;
import com.lanrivel.watchbar.phone.utils.Utils;

public class RegisterActivity extends BaseActivity<RegisterPresenter> implements RegisterContract.RegisterView {

    private static final String TAG = RegisterActivity.class.getSimpleName();

    @BindView(R.id.user_register_phone)
    EditText etPhone;
    @BindView(R.id.user_register_pwd)
    EditText etPwd;
    @BindView(R.id.user_register_confirm_pwd)
    EditText etConfirmPwd;
    @BindView(R.id.user_register_identifying_code)
    EditText etIdentifyCode;
    @BindView(R.id.user_register_pwd_visible)
    ImageButton pwdVisible;
    @BindView(R.id.user_register_identifying_code_get)
    TextView getIdentifyCode;
    @BindView(R.id.register_confirm)
    Button registerConfirm;

    /**
     * The code button uses this countdown: 60000 ms in total, ticking every 1000 ms. It is started
     * in the click handler and cancelled in onDestroy.
     */
    CountDownTimer timer = new CountDownTimer(60 * 1000, 1 * 1000) {

        @Override
        public void onTick(long millisUntilFinished) {
            // Integer division shows whole seconds; for example, 42500 ms left reads as 42
            // followed by 秒.
            getIdentifyCode.setText(millisUntilFinished / 1000 + "秒");
        }

        @Override
        public void onFinish() {
            // Enables the button again, since it was disabled when the request was made, and
            // restores its send-code label.
            getIdentifyCode.setEnabled(true);
            getIdentifyCode.setText("发送验证码");
        }
    };
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register);

        ButterKnife.bind(this);

        FitViewUtil.scaleContentView((ViewGroup) findViewById(R.id.register_root));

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

        // Stops the countdown so its callbacks no longer update the label after the screen is
        // destroyed.
        timer.cancel();
    }

    @Override
    protected RegisterPresenter onCreatePresenter() {
        // Builds the presenter with this activity as its RegisterView, so results arrive at the
        // callbacks below.
        return new RegisterPresenter(this);
    }

    @Override
    public void showError(int type, String error) {
        // Only the verification-code and register error types show a toast; any other type is
        // ignored without a message.
        switch (type) {
            case Application.HTTP_ERROR_TYPE_VERIFICATION_CODE:
                Toast.makeText(this,error,Toast.LENGTH_SHORT).show();
                break;
            case Application.HTTP_ERROR_TYPE_REGISTER:
                Toast.makeText(this,error,Toast.LENGTH_SHORT).show();
                break;
        }
    }


    @Override
    public void onVerificationCode(ResultState resultState) {
        //接口调用失败
        if (resultState == null) {
            Log.e(TAG, "resultState is null!");
            Toast.makeText(this, "获取验证码失败!", Toast.LENGTH_SHORT).show();
            return;
        }
        //接口调用失败
        if (resultState.getData() == null) {
            Log.e(TAG, "resultState.getData() is null!");
            Toast.makeText(this, "获取验证码失败!", Toast.LENGTH_SHORT).show();
            return;
        }
        String retCode = resultState.getData().getRetCode();
        //接口调用成功，返回数据结果
        if ("0".equals(retCode)) {
            Log.d(TAG, "onSuccess VerificationCode[" + retCode + "]");
            Toast.makeText(this, resultState.getData().getRetMsg(), Toast.LENGTH_SHORT).show();
        } else {
            Log.d(TAG, "onError VerificationCode[" + retCode + "]");
            Toast.makeText(this, resultState.getData().getRetMsg(), Toast.LENGTH_SHORT).show();
        }
    }


    @Override
    public void onRegister(ResultState resultState) {
        //接口调用失败
        if (resultState == null) {
            Log.e(TAG, "register is null!");
            Toast.makeText(this, "注册失败!", Toast.LENGTH_SHORT).show();
            return;
        }
        //接口调用失败
        if (resultState.getData() == null) {
            Log.e(TAG, "register.getData() is null!");
            Toast.makeText(this, "注册失败!", Toast.LENGTH_SHORT).show();
            return;
        }
        String retCode = resultState.getData().getRetCode();
        //接口调用成功，返回数据结果
        if ("0".equals(retCode)) {
            Log.d(TAG, "onSuccess Register[" + retCode + "]");
            Toast.makeText(this, resultState.getData().getRetMsg(), Toast.LENGTH_SHORT).show();
            setResult(Application.RESULT_CODE_REGISTER);
            finish();
        } else {
            Log.d(TAG, "onError Register[" + retCode + "]");
            Toast.makeText(this, resultState.getData().getRetMsg(), Toast.LENGTH_SHORT).show();
        }
    }


    @OnClick({R.id.register_back, R.id.register_confirm, R.id.user_register_identifying_code_get,R.id.user_register_pwd_visible})
    public void OnClick(View v) {

        switch (v.getId()) {
            case R.id.register_back:
                finish();
                break;
            case R.id.register_confirm:
                register();
                break;
            case R.id.user_register_identifying_code_get:

                // Here the raw field text is checked and sent without trimming, unlike in
                // register().
                if(TextUtils.isEmpty(etPhone.getText().toString())){
                    Toast.makeText(this,"请输入手机号",Toast.LENGTH_SHORT).show();
                    return;
                }
                if(!Utils.isPhone(etPhone.getText().toString())){
                    Toast.makeText(this,"手机号不合法",Toast.LENGTH_SHORT).show();
                    return;
                }
                if (null == mPresenter) {
                    Log.e(TAG, "RegisterPresenter is null!");
                }
                mPresenter.getVerificationCode(RequestBodyUtils.getVerificationCodeRequestBody(etPhone.getText().toString()));
                //获取验证码计时
                v.setEnabled(false);
                timer.start();
                break;
            case R.id.user_register_pwd_visible:
                // Both password fields share one toggle. Their texts are read first so each caret
                // can be restored after its input type changes.
                String pwd = etPwd.getText().toString().trim();
                String confirmPwd = etConfirmPwd.getText().toString().trim();
                if(pwdVisible.isSelected()){
                    pwdVisible.setSelected(false);
                    etPwd.setInputType(InputType.TYPE_CLASS_TEXT |
                            InputType.TYPE_TEXT_VARIATION_PASSWORD);
                    etConfirmPwd.setInputType(InputType.TYPE_CLASS_TEXT |
                            InputType.TYPE_TEXT_VARIATION_PASSWORD);
                } else {
                    pwdVisible.setSelected(true);
                    etPwd.setInputType(InputType.TYPE_CLASS_TEXT |
                            InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                    etConfirmPwd.setInputType(InputType.TYPE_CLASS_TEXT |
                            InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                }
                // Each caret is moved to the end of its own text, and only when that text is
                // non-empty.
                if (pwd != null && !"".equals(pwd)) {
                    etPwd.setSelection(pwd.length());
                }
                if (confirmPwd != null && !"".equals(confirmPwd)) {
                    etConfirmPwd.setSelection(confirmPwd.length());
                }
                break;
        }
    }

    /**
     * Checks stop at the first failure in this order: empty phone, phone format, empty password,
     * Utils.isPassword, empty confirmation, the two passwords being equal, Utils.isPassword on the
     * confirmation, then empty code. All four values are trimmed, so a field holding only spaces
     * counts as empty.
     */
    private void register() {

        String phone = etPhone.getText().toString().trim();
        String pwd = etPwd.getText().toString().trim();
        String confirmPwd = etConfirmPwd.getText().toString().trim();
        String code = etIdentifyCode.getText().toString().trim();
        //验证
        if (TextUtils.isEmpty(phone)) {
            Toast.makeText(this,"请输入手机号",Toast.LENGTH_SHORT).show();
            return;
        }
        //手机号验证
        if (!Utils.isPhone(phone)) {
            Toast.makeText(this,"手机号不合法",Toast.LENGTH_SHORT).show();
            return;
        }
        if (TextUtils.isEmpty(pwd)) {
            Toast.makeText(this,"请输入密码",Toast.LENGTH_SHORT).show();
            return;
        }
        //密码验证
        if (!Utils.isPassword(pwd)) {
            Toast.makeText(this,"请输入6-12位数字/字母",Toast.LENGTH_SHORT).show();
            return;
        }
        if (TextUtils.isEmpty(confirmPwd)) {
            Toast.makeText(this,"请再次输入密码",Toast.LENGTH_SHORT).show();
            return;
        }
        if (!pwd.equals(confirmPwd)) {
            Toast.makeText(this,"两次密码输入不一致",Toast.LENGTH_SHORT).show();
            return;
        }
        //密码验证
        if (!Utils.isPassword(confirmPwd)) {
            Toast.makeText(this,"请输入6-12位数字/字母",Toast.LENGTH_SHORT).show();
            return;
        }
        if (TextUtils.isEmpty(code)) {
            Toast.makeText(this,"请输入验证码",Toast.LENGTH_SHORT).show();
            return;
        }

        if (null == mPresenter) {
            Log.e(TAG, "RegisterPresenter is null");
        }

        // Phone, password and code go to RequestBodyUtils as trimmed, and the presenter's answer
        // comes back through onRegister.
        mPresenter.register(RequestBodyUtils.getRegisterRequestBody(phone, pwd, code));
    }

}
