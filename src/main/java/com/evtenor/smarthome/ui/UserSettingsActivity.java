/*
 * Lets the signed-in user view their stored phone number and email and change the phone number,
 * email or password through three pop-up dialogs. onCreate reads the cached profile from the
 * user_config and userId_config preferences and shows phone and email as read-only text. Each
 * dialog checks its input locally, then hands the request to a DAO together with the shared
 * handler. The handler receives the server reply on the main thread. On success it updates the
 * screen, closes the matching dialog and writes the new value back to user_config.
 */
package com.evtenor.smarthome.ui;

import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Patterns;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.evtenor.smarthome.R;
import com.evtenor.smarthome.app.MyApplication;
import com.evtenor.smarthome.bean.ModifyPasswordOuter;
import com.evtenor.smarthome.bean.Result;
import com.evtenor.smarthome.dao.ChangeEmailDao;
import com.evtenor.smarthome.dao.ChangePhoneDao;
import com.evtenor.smarthome.dao.ModifyPasswordDao;
import com.evtenor.smarthome.utils.Constant;

/**
 * User Set modify personal phone number, email above
 */
public class UserSettingsActivity extends BaseActivity implements View.OnClickListener{
    /**
     * userPassword is the password cached in user_config. The email and phone dialogs compare the
     * typed password against it, and it is replaced after a successful password change.
     */
    private String userName, userPassword, oldPass, newPass, confirmPass;

    /**
     * sp is user_config, which holds the name, mobile, email and password; usp is userId_config,
     * which holds the numeric user id sent with the email and phone requests.
     */
    private SharedPreferences sp, usp;
    private long id;
    private RelativeLayout rlModifyPassword;
    private TextView tvModifyPassword, tvChangePhone, tvChangeEmail, tvCancle, tvDatermine;
    private ImageView ivBack;
    /**
     * Each of these dialog fields is rebuilt every time its dialog is opened, so the handler
     * always dismisses the instance created most recently.
     */
    private AlertDialog modifyPassword;
    private EditText etOldPassword, etNewPassword, etConfirmPassword, etPhoneNumber, etEmail, etPasswordPhone, etPhone, etChangeEmail, etUserPasswordEmail;
    
    private View dialogView, phoneDialog,emailDialog;
    /**
     * newPhone and newEmail are kept as fields rather than locals because the handler needs them
     * later, to show and persist the value once the server answers.
     */
    private String email, mobile, newPhone, newEmail;
    private ModifyPasswordOuter outers;
    private AlertDialog changePhoneDialog, changeEmailDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_settings);
        immersiveStatusBarSetting();
        // initView must run before getPhoneAndEmail, which writes into etPhoneNumber and etEmail,
        // and initData must run before it too, since it fills mobile and email.
        initView();
        initData();
        getPhoneAndEmail();
    }

    private void initData() {
        sp = UserSettingsActivity.this.getSharedPreferences("user_config", Context.MODE_PRIVATE);
        // Each default is the field's current value, which is still null here, so a missing key
        // leaves the field null; the user id falls back to 0.
        userName = sp.getString("user_name", userName);
        mobile = sp.getString("mobile", mobile);
        email = sp.getString("email", email);
        userPassword = sp.getString("pass_word",null);
        usp = this.getSharedPreferences("userId_config", Context.MODE_PRIVATE);
        id = usp.getLong("userId", 0);

    }
    /**
     * Get the user's mailbox and phone number first
     */
    private void getPhoneAndEmail() {
        // Both null and "" show the not_filled text. Both branches clear focusability, so these
        // fields only display values and edits go through the dialogs.
        if (mobile == null||"".equals(mobile)){
            etPhoneNumber.setText(R.string.not_filled);
            etPhoneNumber.setFocusable(false);
        }else {
            etPhoneNumber.setText(mobile);
            etPhoneNumber.setFocusable(false);

        }
        if (email == null||"".equals(email)){
            etEmail.setText(R.string.not_filled);
            etEmail.setFocusable(false);
        }else {
            etEmail.setText(email);
            etEmail.setFocusable(false);

        }
    }
    private void initView() {
        rlModifyPassword = (RelativeLayout) findViewById(R.id.rl_modify_password_context);
        tvModifyPassword = (TextView) findViewById(R.id.tv_modify_password_content);
        tvChangePhone = (TextView) findViewById(R.id.tv_change_phone_number);
        tvChangeEmail = (TextView) findViewById(R.id.tv_change_email);

        etPhoneNumber = (EditText) findViewById(R.id.et_phone_number);
        etEmail = (EditText) findViewById(R.id.et_email);

        ivBack = (ImageView) findViewById(R.id.iv_back);
        rlModifyPassword.setOnClickListener(this);
        tvChangePhone.setOnClickListener(this);
        tvChangeEmail.setOnClickListener(this);
        ivBack.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // tv_cancel and tv_datermine belong to the password dialog and only reach this switch
        // after modifyPassword has registered this activity as their listener.
        switch (view.getId()){
            case R.id.tv_change_email://修改邮箱
                changeEmail();
                break;
            case R.id.tv_change_phone_number://修改手机号
                changePhone();
                break;
            case R.id.iv_back://返回
                finish();
                break;
            case R.id.rl_modify_password_context://修改密码
                modifyPassword();
                break;
            case R.id.tv_cancel://取消
                modifyPassword.dismiss();
                break;
            case R.id.tv_datermine://确定
                setPassword();
                break;
        }
    }
    /**
     * 更换邮箱
     */
    private void changeEmail() {
        // Each tap builds a fresh dialog and inflated view, and the etChangeEmail and
        // etUserPasswordEmail fields are rebound to the new inputs.
        changeEmailDialog = new AlertDialog.Builder(this).create();
        emailDialog = View.inflate(this, R.layout.center_change_emails, null);
        etChangeEmail = (EditText) emailDialog.findViewById(R.id.et_email);
        etUserPasswordEmail = (EditText) emailDialog.findViewById(R.id.et_email_user_password_proving);

        TextView tv_Datermine = (TextView) emailDialog.findViewById(R.id.tv_datermine_email);
        TextView tv_cancle = (TextView) emailDialog.findViewById(R.id.tv_cancel_email);
        changeEmailDialog.setView(emailDialog, 0, 0, 0, 0);
        changeEmailDialog.show();
        //确定
        tv_Datermine.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                newEmail = etChangeEmail.getText().toString();
                String enteredPassword = etUserPasswordEmail.getText().toString();
                // The checks run in order: empty input, then email format, then the typed password
                // against the cached one. Nothing is sent until all three pass.
                if(TextUtils.isEmpty(newEmail)||enteredPassword.isEmpty()) {
                    Toast.makeText(MyApplication.sInstance,R.string.input_box_can_not_be_empty, Toast.LENGTH_SHORT).show();
                }else if (!Patterns.EMAIL_ADDRESS.matcher(newEmail).matches()){
                    Toast.makeText(MyApplication.sInstance,R.string.please_enter_the_right_format_email, Toast.LENGTH_SHORT).show();
                }else if (!enteredPassword.equals(userPassword)){
                    Toast.makeText(MyApplication.sInstance,R.string.password_error, Toast.LENGTH_SHORT).show();
                }else {
                    ChangeEmailDao changeEmailDao  = new ChangeEmailDao();
                    // The reply comes back through handler as CHANGE_EMAIL_SUCCESS or
                    // CHANGE_EMAIL_FAIL; the dialog stays open until then.
                    changeEmailDao.getData(handler,id,newEmail);
                }
            }
        });
        tv_cancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                changeEmailDialog.dismiss();
            }
        });
    }
    /**
     * 更换手机号
     */
    private void changePhone() {
        changePhoneDialog = new AlertDialog.Builder(this).create();
        phoneDialog = View.inflate(UserSettingsActivity.this, R.layout.center_change_phones, null);
        etPhone = (EditText) phoneDialog.findViewById(R.id.et_phones);
        etPasswordPhone = (EditText) phoneDialog.findViewById(R.id.et_proving_user_password);
        TextView tv_Datermine = (TextView) phoneDialog.findViewById(R.id.tv_datermine_phone);
        TextView tv_cancle = (TextView) phoneDialog.findViewById(R.id.tv_cancel_phone);
        changePhoneDialog.setView(phoneDialog, 0, 0, 0, 0);
        changePhoneDialog.show();
        //确定
        tv_Datermine.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                newPhone = etPhone.getText().toString();
                String enteredPassword = etPasswordPhone.getText().toString();
                // The phone value is only checked for emptiness, with no format pattern, before
                // the password comparison.
                if(TextUtils.isEmpty(newPhone)||enteredPassword.isEmpty()) {
                    Toast.makeText(MyApplication.sInstance,R.string.input_box_can_not_be_empty, Toast.LENGTH_SHORT).show();
                } else if (!enteredPassword.equals(userPassword)){
                    Toast.makeText(MyApplication.sInstance,R.string.password_error, Toast.LENGTH_SHORT).show();
                }else {
                    ChangePhoneDao changePhoneDao = new ChangePhoneDao();
                    changePhoneDao.getData(handler,id,newPhone);
                }
            }
        });
        tv_cancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                changePhoneDialog.dismiss();
            }
        });
    }
    private void setPassword() {
        oldPass = etOldPassword.getText().toString();
        newPass = etNewPassword.getText().toString();
        confirmPass = etConfirmPassword.getText().toString();
        // Checks run in a fixed order and the first failure stops with a toast. Example: new
        // "abcdef1", confirm "abcdef2", assuming "abcdef1" matches Constant.mathchUp and differs
        // from the old value, gives the "not consistent" toast and leaves all fields filled.
        if (TextUtils.isEmpty(oldPass) || TextUtils.isEmpty(newPass) || TextUtils.isEmpty(confirmPass)) {
            Toast.makeText(MyApplication.sInstance,R.string.input_box_can_not_be_empty, Toast.LENGTH_SHORT).show();
        }  else {
            if (!newPass.matches(Constant.mathchUp)) {
                Toast.makeText(MyApplication.sInstance, R.string.input_format_in_English_or_letters, Toast.LENGTH_SHORT).show();
                // A new password that fails the pattern clears the new and confirm inputs but
                // keeps the old one.
                etNewPassword.setText("");
                etConfirmPassword.setText("");

            }else if (oldPass.equals(newPass)){
                // Reusing the old password clears all three inputs.
                etOldPassword.setText("");
                etNewPassword.setText("");
                etConfirmPassword.setText("");
                Toast.makeText(MyApplication.sInstance,R.string.newpass_and_oldpass_difference,Toast.LENGTH_SHORT).show();
            }else if (!newPass.equals(confirmPass)) {
                Toast.makeText(MyApplication.sInstance,R.string.two_passwords_are_not_consistent, Toast.LENGTH_SHORT).show();
            } else if (newPass.length() < 6){
                Toast.makeText(MyApplication.sInstance,R.string.please_enter_more_than_6_bit_password,Toast.LENGTH_SHORT).show();
            } else {
                ModifyPasswordDao modifyPasswordDao = new ModifyPasswordDao();
                // The old password is not compared locally. The server decides, and a
                // RETURN_PASSWD_ERROR reply clears only the old-password input.
                modifyPasswordDao.getData(handler, userName, oldPass, newPass);
            }
        }
    }
    /**
     * 修改密码
     */
    private void modifyPassword() {
        modifyPassword = new AlertDialog.Builder(this).create();
        dialogView = View.inflate(this, R.layout.center_modify_password, null);
        // initDialog has to run after dialogView is inflated and before the listener calls below,
        // because it binds tvCancle and tvDatermine from that view.
        initDialog();
        modifyPassword.setView(dialogView, 0, 0, 0, 0);
        modifyPassword.show();
        tvCancle.setOnClickListener(this);
        tvDatermine.setOnClickListener(this);
    }

    /**
     * 初始化控件
     */
    private void initDialog() {
        tvCancle = (TextView) dialogView.findViewById(R.id.tv_cancel);
        tvDatermine = (TextView) dialogView.findViewById(R.id.tv_datermine);
        etConfirmPassword = (EditText) dialogView.findViewById(R.id.et_confirm_password);
        etOldPassword = (EditText) dialogView.findViewById(R.id.et_old_password);
        etNewPassword = (EditText) dialogView.findViewById(R.id.et_new_password);
    }

    /**
     * A Handler built with no arguments binds to the Looper of the thread constructing the
     * activity, which is the main thread, so it can touch views directly.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case Constant.CHANGE_EMAIL_SUCCESS://修改邮箱返回
                    // Only RETURN_SUCCESS changes anything. Any other status code leaves the
                    // dialog open and shows no message.
                    if ( ((Result)msg.obj).getStatusCode()==Constant.RETURN_SUCCESS){
                        Toast.makeText(MyApplication.sInstance, R.string.success, Toast.LENGTH_SHORT).show();
                        etEmail.setText(newEmail);
                        changeEmailDialog.dismiss();
                        // commit writes the preference synchronously, so user_config holds the new
                        // email before the handler returns.
                        sp.edit().putString("email",newEmail).commit();
                    }

                    break;
                case Constant.CHANGE_EMAIL_FAIL:
                    Toast.makeText(MyApplication.sInstance,R.string.fail, Toast.LENGTH_SHORT).show();
                    break;
                case Constant.MODIFY_PASSWORD_CONNECT_SUCCESS://修改密码返回
                    outers = (ModifyPasswordOuter)msg.obj;
                    if (outers.getCode() == Constant.RETURN_SUCCESS){
                        // The preference and the in-memory copy are updated together, so later
                        // email and phone dialogs check against the new password.
                        sp.edit().putString("pass_word",newPass).commit();
                        userPassword = newPass;
                        Toast.makeText(MyApplication.sInstance, R.string.success, Toast.LENGTH_SHORT).show();
                        modifyPassword.dismiss();
                    }else if (outers.getCode() == Constant.RETURN_PASSWD_ERROR){
                        Toast.makeText(MyApplication.sInstance, R.string.old_password_error, Toast.LENGTH_SHORT).show();
                        etOldPassword.setText("");

                    }

                    break;
                case Constant.MODIFY_PASSWORD_CONNECT_FAILUE:
                    Toast.makeText(MyApplication.sInstance,R.string.fail, Toast.LENGTH_SHORT).show();
                    break;
                case Constant.CHANGE_PHONE_SUCCESS:
                    // Mirrors the email branch: only RETURN_SUCCESS updates the display, closes
                    // the dialog and stores the mobile value.
                    if (((Result)msg.obj).getStatusCode()==Constant.RETURN_SUCCESS){
                        Toast.makeText(MyApplication.sInstance, R.string.success, Toast.LENGTH_SHORT).show();
                        etPhoneNumber.setText(newPhone);
                        changePhoneDialog.dismiss();
                        sp.edit().putString("mobile",newPhone).commit();

                    }
                    break;
                case Constant.CHANGE_PHONE_FAIL:
                    Toast.makeText(MyApplication.sInstance,R.string.fail, Toast.LENGTH_SHORT).show();
                    break;
            }
        }
    };
}
