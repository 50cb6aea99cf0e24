/*
 * Runs the login screen: fields are filled from saved preferences, and the login button checks the
 * network and the policy checkbox before LoginDao is called with this activity's handler. Each DAO
 * reports back as a Message to that handler, which branches on msg.what. A successful login stores
 * the returned profile and session key in two preference files, sends the push registration ID and
 * opens MainActivity. The forgotten-password path runs in order: QueryUserInfoDao looks up the
 * typed username. If no email is on record, ChangeEmailDao is called first. Then a confirmation
 * dialog calls ResetUserPasswordDao. The fields userId, username and outers carry state between
 * these asynchronous steps.
 */
package com.evtenor.smarthome.ui;

import android.app.AlertDialog;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Paint;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.InputFilter;
import android.text.InputType;
import android.text.Spanned;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.InstanceIdResult;
import com.google.firebase.messaging.FirebaseMessaging;
import com.evtenor.smarthome.R;
import com.evtenor.smarthome.app.MyApplication;
import com.evtenor.smarthome.bean.LoginUserOuter;
import com.evtenor.smarthome.bean.Result;
import com.evtenor.smarthome.dao.ChangeEmailDao;
import com.evtenor.smarthome.dao.LoginDao;
import com.evtenor.smarthome.dao.QueryUserInfoDao;
import com.evtenor.smarthome.dao.ResetUserPasswordDao;
import com.evtenor.smarthome.dao.SendJpushTokenDao;
import com.evtenor.smarthome.utils.Constant;
import com.evtenor.smarthome.utils.NetworkUtils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 登陆界面
 *
 */
public class LoginActivity extends BaseActivity implements View.OnClickListener {
    private TextView              tvRegisterNewUser, tvForgetPassword;
    private EditText etUsername, etPassword;
    private Button                btnLogin;
    private Intent intent;
    /**
     * Separate preference file "userId_config" that holds only the logged-in user's id; everything
     * else goes to userConfigPref.
     */
    private SharedPreferences userIdPref;
    private SharedPreferences userConfigPref;
    private Long              userId;
    private TextView          tv_policy;
    private CheckBox          cb_policy;
    private CheckBox          is_hide_password;
    /**
     * Last LoginUserOuter response; both the login result and the user-info lookup overwrite it.
     */
    private LoginUserOuter    outers;
    /**
     * Set from the login field on login or on the forgotten-password tap; the reset request later
     * sends this value, not anything typed in a dialog.
     */
    private String            username;
    private String            password;
    private AlertDialog resetPasswordDialog;
    private AlertDialog readyToResetDialog;
    /**
     * Text typed in the edit dialog; on CHANGE_EMAIL_SUCCESS it is what the confirmation dialog
     * displays.
     */
    private String      resetEdituserName;
    /**
     * Created during activity construction, so it is bound to the main looper and its cases may
     * touch views directly.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case Constant.MSG_NETWORK_EXCEPTION://网络错误
                    Toast.makeText(MyApplication.sInstance, R.string.network_error, Toast.LENGTH_SHORT).show();
                    break;
                case Constant.LOGIN_CONNECT_SUCCESS://登陆成功
                    outers = (LoginUserOuter) msg.obj;
                    if (outers.getCode() == Constant.RETURN_SUCCESS) {
                        loginSuccessfullyReturnedData();

                        //登录產生的Token 用於推播
                        String token = JPushInterface.getRegistrationID(getApplicationContext());

                        // The push token is sent only when the registration ID is non-empty and a
                        // nonzero userId was stored by loginSuccessfullyReturnedData; otherwise
                        // the pair is just logged.
                        if (!"".equals(token) && token != null && userId != 0) {
                            SendJpushTokenDao sendJpushTokenDao = new SendJpushTokenDao();
                            sendJpushTokenDao.sendJpushTokenDao(userId, token, Constant.SKEEPER_PUSH_TYPE);
                        } else {
                            Log.i("登陆时获取的token为空或userId为0", "token:" + token + ",userId:" + userId);
                        }

                        Toast.makeText(MyApplication.sInstance, R.string.login_success, Toast.LENGTH_SHORT).show();
                        // The profile is already saved at this point, so MainActivity can read it
                        // from preferences.
                        startActivity(new Intent(LoginActivity.this, MainActivity.class));
                        finish();//登陆成功后关闭登陆界面
                    } else if (outers.getCode() == Constant.RETURN_PASSWD_ERROR) {
                        Toast.makeText(MyApplication.sInstance, R.string.password_error, Toast.LENGTH_SHORT).show();
                    } else if (outers.getCode() == Constant.RETURN_USER_OR_PASSWD_ERROR) {
                        Toast.makeText(MyApplication.sInstance, R.string.username_or_password_error, Toast.LENGTH_SHORT).show();
                    } else if (outers.getCode() == Constant.RETURN_INPUT_IS_NULL) {
                        Toast.makeText(MyApplication.sInstance, R.string.input_value_is_null, Toast.LENGTH_SHORT).show();
                    } else if (outers.getCode() == Constant.RETURN_USERNAME_NOT_EXIST) {
                        Toast.makeText(MyApplication.sInstance, R.string.user_does_not_exist, Toast.LENGTH_SHORT).show();
                    }
                    // Undoes the disable done in login() so the user can retry after any coded
                    // reply.
                    btnLogin.setEnabled(true);
                    break;
                case Constant.LOGIN_CONNECT_FAILUE://登陆失败
                    Toast.makeText(MyApplication.sInstance, R.string.login_fail, Toast.LENGTH_SHORT).show();
                    // The button is also re-enabled on a connection failure, since login()
                    // disabled it.
                    btnLogin.setEnabled(true);
                    break;
                case Constant.MSG_QUERY_USERINFO://忘记密码,通过用户名获取邮箱
                    outers = (LoginUserOuter) msg.obj;
                    if (outers.getCode() == Constant.RETURN_SUCCESS) {
                        String email = outers.getData().getEmail();
                        // Kept for ChangeEmailDao, which needs the id if the user has to supply an
                        // email.
                        userId = outers.getData().getId();
                        // An empty or null email means the user has no address on record, so they
                        // are asked for one before any reset.
                        if (TextUtils.isEmpty(email)) {
                            showEditUsernameDialog();
                        } else {
                            showAreYouSureToResetYourPasswordThroughThisEmialDialog(email);
                        }
                    } else {
                        Toast.makeText(MyApplication.sInstance, R.string.please_check_your_username, Toast.LENGTH_SHORT).show();
                    }
                    break;
                case Constant.MSG_RESET_USER_PASSWORD://确定重置密码
                    Result outer = (Result) msg.obj;
                    // The dialog is dismissed on success and on failure alike, because its OK
                    // button was made unclickable when the request was sent.
                    if (outer.getStatusCode() == Constant.RETURN_SUCCESS) {
                        Toast.makeText(MyApplication.sInstance, R.string.please_login_in_to_reset_password, Toast.LENGTH_LONG).show();
                        readyToResetDialog.dismiss();
                    } else {
                        Toast.makeText(MyApplication.sInstance, R.string.email_sent_fail, Toast.LENGTH_LONG).show();
                        readyToResetDialog.dismiss();
                    }
                    break;
                case Constant.CHANGE_EMAIL_SUCCESS://更改邮箱成功,并重置密码 再次确定
                    // Shows the masked value entered in the edit dialog, so the user confirms that
                    // address before the reset email goes out.
                    showAreYouSureToResetYourPasswordThroughThisEmialDialog(resetEdituserName);
                    break;

                case Constant.CHANGE_EMAIL_FAIL://更改邮箱失败
                    Toast.makeText(MyApplication.sInstance, R.string.email_fail, Toast.LENGTH_SHORT).show();
                    break;
            }
        }
    };


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.personal_center_login);
        immersiveStatusBarSetting();//沉浸式状态栏设置


        /***********************注册推送************************/
        FirebaseMessaging.getInstance().setAutoInitEnabled(true);
        // The Firebase token is fetched here only to be logged; the push token actually sent to
        // the server is the JPush registration ID.
        FirebaseInstanceId.getInstance().getInstanceId()
                .addOnCompleteListener(new OnCompleteListener<InstanceIdResult>() {
                    @Override
                    public void onComplete(Task<InstanceIdResult> task) {
                        if (!task.isSuccessful()) {
                            Log.e("getInstanceId failed", task.getException().toString());
                            return;
                        }
                        String pcm = task.getResult().getToken();
                        Log.d("pcm---->", pcm);
                    }
                });
        /***********************注册推送************************/

        initViews();
        userIdPref = getSharedPreferences("userId_config", Context.MODE_PRIVATE);
        userConfigPref = getSharedPreferences("user_config", Context.MODE_PRIVATE);
        // username and password are still null at this point, so a missing key leaves the field
        // empty rather than showing text.
        etUsername.setText(userConfigPref.getString("user_name", username));
        etPassword.setText(userConfigPref.getString("pass_word", password));
        // Puts the cursor after the restored name instead of at the start.
        etUsername.setSelection(etUsername.getText().length());

        setNotificationChannel();
    }

    public void setNotificationChannel() {
        NotificationManager manager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        // Channels exist only from Android O; older versions skip this and post without one.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            String importanceMax = getResources().getString(R.string.new_msg);
            // The channel id "skeeper" is fixed; its user-visible name comes from the new_msg
            // string.
            NotificationChannel channel = new NotificationChannel("skeeper", importanceMax, NotificationManager.IMPORTANCE_HIGH);
            manager.createNotificationChannel(channel);
        }
    }

    /**
     * 登陆成功后返回的数据
     */
    protected void loginSuccessfullyReturnedData() {

        userId = outers.getData().getId();
        String userName = outers.getData().getUsername();
        int status = outers.getData().getStatus();
        String mobile = outers.getData().getMobile();
        String email = outers.getData().getEmail();
        String sessionKey = outers.getData().getSessionKey();
        // commit() writes synchronously, so the values are on disk before MainActivity starts.
        userConfigPref.edit().putString("sessionKey", sessionKey).commit();

        userIdPref.edit().putLong("userId", userId).commit();
        userConfigPref.edit().putInt("status", status).putBoolean("AUTO_ISCHECK", true).commit();
        // 存入用户名和密码
        userConfigPref.edit().putString("user_name", userName).putString("pass_word", password).commit();
        // mobile and email are written only when present, so an earlier stored value survives a
        // null in the response.
        if (mobile != null) {
            userConfigPref.edit().putString("mobile", mobile).commit();

        }
        if (email != null) {
            userConfigPref.edit().putString("email", email).commit();

        }
        Intent intent = new Intent();
        intent.putExtra("userName", userName);
        // Lets a caller that started this screen for a result receive the logged-in user name.
        setResult(RESULT_OK, intent);

    }


    /**
     * 进入重置密码界面
     */
    protected void showAreYouSureToResetYourPasswordThroughThisEmialDialog(String email) {
        String substring = email.substring(Math.min(3, email.length()), Math.min(7, email.length()));
        // replace() swaps every occurrence of the substring, so a repeat later in the address is
        // masked too.
        String fEmail = substring.isEmpty() ? email : email.replace(substring, "****");
        readyToResetDialog = new AlertDialog.Builder(this).create();
        final View view = View.inflate(this, R.layout.ready_to_reset_user_password, null);
        readyToResetDialog.setView(view, 0, 0, 0, 0); //此处可以设置dialog显示的view,同时设置显示的边距
        // Only the Cancel or OK views can close this dialog.
        readyToResetDialog.setCanceledOnTouchOutside(false);
        readyToResetDialog.show();
        final TextView tvCancel = (TextView) view.findViewById(R.id.tv_ready_cancel);
        final TextView tvOk = (TextView) view.findViewById(R.id.tv_ready_datermine);
        final TextView tvShowEmail = (TextView) view.findViewById(R.id.tv_show_email);
        final RelativeLayout relativeLayout = (RelativeLayout) view.findViewById(R.id.rl);
        tvShowEmail.setText(getResources().getString(R.string.are_you_sure_to_use_this_email) + "\n" + fEmail);
        tvCancel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                readyToResetDialog.dismiss();
            }
        });
        tvOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tvShowEmail.setVisibility(View.GONE);
                relativeLayout.setVisibility(View.VISIBLE);
                // Blocks a second reset request while the first is pending; the handler closes the
                // dialog when the reply arrives.
                tvOk.setClickable(false);
                ResetUserPasswordDao resetUserPasswordDao = new ResetUserPasswordDao();
                // The reply comes back as MSG_RESET_USER_PASSWORD.
                resetUserPasswordDao.getData(handler, username);

            }
        });
    }

    /**
     * 初始化view
     */
    private void initViews() {
        etUsername = (EditText) findViewById(R.id.tv_username);
        etPassword = (EditText) findViewById(R.id.tv_password);
        tv_policy = (TextView) findViewById(R.id.tv_policy);
        cb_policy = (CheckBox) findViewById(R.id.cb_policy);
        is_hide_password = (CheckBox) findViewById(R.id.is_hide_password);
        tvForgetPassword = (TextView) findViewById(R.id.tv_forget_password);
        btnLogin = (Button) findViewById(R.id.btn_login);
        tvRegisterNewUser = (TextView) findViewById(R.id.btn_register);

        tv_policy.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);//下横线
        btnLogin.setOnClickListener(this);
        tvRegisterNewUser.setOnClickListener(this);
        tvForgetPassword.setOnClickListener(this);
        // The same character filter guards both the username and the password field.
        setEditTextInputSpeChat(etUsername);
        setEditTextInputSpeChat(etPassword);
        is_hide_password.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    // Changing the input type moves the cursor, so the selection is reset to the
                    // end afterwards.
                    etPassword.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                } else {
                    etPassword.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                }
                etPassword.setSelection(etPassword.getText().length());
            }
        });
        tv_policy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(LoginActivity.this, PolicyActivity.class);
                startActivity(intent);
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Case labels are view ids; each registered view routes here.
            case R.id.btn_login://登陆
                login();
                break;
            case R.id.btn_register://注册
                intent = new Intent(this, RegisterActivity.class);
                // The registration result arrives in onActivityResult under REQUST_CODE_REGISTER.
                startActivityForResult(intent, Constant.REQUST_CODE_REGISTER);
                break;
            case R.id.tv_forget_password://忘记密码
                // Stored in the field because the later reset request reads username, not the text
                // box.
                username = etUsername.getText().toString();
                // The lookup reply arrives as MSG_QUERY_USERINFO; with an empty field nothing is
                // sent.
                if (username.length() > 0) {
                    QueryUserInfoDao queryUserInfoDao = new QueryUserInfoDao();
                    queryUserInfoDao.getData(handler, username);
                } else {
                    Toast.makeText(LoginActivity.this, R.string.please_enter_username, Toast.LENGTH_SHORT).show();
                }
                break;

        }
    }


    /**
     * 忘记密码
     *
     */
    private void sendUsenameToFindPassword() {
        // Leads only to the edit dialog through queryUserEmail; no network request is made on this
        // path.
        queryUserEmail();
    }

    /**
     * 通过用户名获取邮箱,而后发邮件重置密码
     */
    private void queryUserEmail() {
        showEditUsernameDialog();
    }

    /**
     * 重置密码
     *
     */
    private void showEditUsernameDialog() {
        // The dialog is kept in a field so the listeners set later can dismiss it.
        resetPasswordDialog = new AlertDialog.Builder(this).create();
        View view = View.inflate(this, R.layout.reset_user_password, null);
        resetPasswordDialog.setView(view, 0, 0, 0, 0); //此处可以设置dialog显示的view,同时设置显示的边距
        resetPasswordDialog.setCanceledOnTouchOutside(false);
        resetPasswordDialog.show();
        initEditUserNameDialogView(view);

    }

    /**
     * 初始化dialog view
     *
     * @param view
     */
    private void initEditUserNameDialogView(View view) {

        // This local shadows the login screen's field; it is the input inside the dialog.
        EditText etUsername = (EditText) view.findViewById(R.id.et_username);
        TextView tvCancel = (TextView) view.findViewById(R.id.tv_cancel);
        TextView tvOk = (TextView) view.findViewById(R.id.tv_datermine);
        // 设置监听事件
        setEditUserNameListener(etUsername, tvCancel, tvOk);
    }

    /**
     * 设置监听事件
     *
     * @param etUsername
     * @param tvCancel
     * @param tvOk
     */
    private void setEditUserNameListener(final EditText etUsername, TextView tvCancel, TextView tvOk) {
        tvCancel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                resetPasswordDialog.dismiss();
            }
        });

        tvOk.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Surrounding spaces are trimmed, so input made only of spaces counts as empty.
                resetEdituserName = etUsername.getText().toString().trim();
                if (TextUtils.isEmpty(resetEdituserName)) {
                    Toast.makeText(MyApplication.sInstance, R.string.please_enter_username, Toast.LENGTH_LONG).show();
                } else {
                    ChangeEmailDao changeEmailDao = new ChangeEmailDao();
                    // userId comes from the earlier user-info lookup; success or failure returns
                    // as CHANGE_EMAIL_SUCCESS or CHANGE_EMAIL_FAIL.
                    changeEmailDao.getData(handler, userId, resetEdituserName);
                }
                // The dialog closes in both branches, so after an empty entry the user must tap
                // forgotten password again.
                resetPasswordDialog.dismiss();
            }

        });
    }

    //注册成功后接受返回值,并给用户名和密码赋值
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        //通过requestCode来识别是否同一请求
        if (requestCode == Constant.REQUST_CODE_REGISTER) {
            if (resultCode == RESULT_OK) {
                // The register screen returns the new credentials as extras, and they pre-fill the
                // login form.
                String registerUserName = data.getStringExtra("registerUserName");
                String registerPassword = data.getStringExtra("registerPassword");
                etUsername.setText(registerUserName);
                etPassword.setText(registerPassword);
                etUsername.setSelection(etUsername.getText().length());
            }
        }
    }

    /**
     * 登陆前判断网络是否可用,用户名和密码是否为空
     */
    private void login() {
        // Network availability is checked before anything is read or sent.
        boolean isNetnorkAvailable = NetworkUtils.isNetNorkAvailable(this);//网络是否可用
        if (isNetnorkAvailable) {


            //判断网络可用再判断用户名和密码是否为空
            username = etUsername.getText().toString();
            password = etPassword.getText().toString();

            // Login is refused until the policy checkbox is ticked; the fields are read before
            // this check, but nothing is sent.
            if (!cb_policy.isChecked()) {
                Toast.makeText(MyApplication.sInstance, R.string.angren_tk, Toast.LENGTH_LONG).show();
                return;
            }

            LoginDao loginDao = new LoginDao();
            // Empty name or password is not rejected here; the handler turns the input-is-null
            // reply code into a toast.
            loginDao.getData(handler, username, password);
            // Disabled after the request starts so repeated taps do not send duplicate logins.
            btnLogin.setEnabled(false);
        } else {
            Toast.makeText(MyApplication.sInstance, R.string.please_open_network, Toast.LENGTH_LONG).show();
        }
    }

    public static void setEditTextInputSpeChat(EditText editText) {
        editText.setFilters(new InputFilter[]{new InputFilter() {
            @Override
            public CharSequence filter(CharSequence source, int start, int end,
                                       Spanned dest, int dstart, int dend) {
                // Character class of ASCII and full-width punctuation; find() matches if any one
                // of them appears anywhere in the inserted text.
                String speChat = "[`~!@#$%^&*()+=|{}':;',\\[\\].<>/?~！@#￥%……&*（）——+|{}【】‘；：”“’。，、？]";
                // The pattern is recompiled on every keystroke or paste that reaches the filter.
                Pattern pattern = Pattern.compile(speChat);
                Matcher matcher = pattern.matcher(source.toString());
                // Returning "" drops the whole inserted chunk, so pasting "ab!c" inserts nothing;
                // a lone space typed on its own is dropped too, but a space inside longer pasted
                // text is kept.
                if (matcher.find() || source.equals(" ")) {
                    return "";
                } else {
                    // null tells the framework to accept the input unchanged.
                    return null;
                }
            }
        }});
    }


}
