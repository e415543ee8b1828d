/*
 * Takes a six-character gift box code, submits it with the activity id held on the application
 * object, and branches on the returned status. On status 1 it stores the code on the application
 * object, then checks through verifyExistMemberinfo whether member details exist, opening either
 * the profile screen or order confirmation and closing this one. The two requests run one after
 * another, each in its own GiftBoxAsyncTask, and the second starts only after the first reports
 * status 1.
 */
package com.solveren.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.lannevex.utils.NavegationUtil;
import com.lannevex.utils.ToastUtils;
import com.lannevex.view.gifbox.GiftBoxAsyncTask;
import com.solveren.R;
import com.solveren.bean.BaseReturnInfo;
import com.solveren.engine.impl.GifBoxEngineImpl;

/**
 * 输入礼盒活动码页面
 *
 */
public class GifBoxCodeActivity extends BaseActivity {

    private EditText etCode;
    private Button btCommit;
    private NavegationUtil nau;
    private GifBoxEngineImpl gifBoxEngineImpl;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_giftboxcode);
        nau = new NavegationUtil();
        nau.init(this);
        nau.setTitle("提交申请");
        etCode = (EditText) findViewById(R.id.et_giftboxcode);
        gifBoxEngineImpl = new GifBoxEngineImpl();
        btCommit = (Button) findViewById(R.id.bt_giftboxcode);
        btCommit.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                commitGiftCode();
            }
        });
    }

    /**
     * 提交邀请码
     */
    private void commitGiftCode() {
        final String code = etCode.getText().toString().trim();
        // Only the length is checked after trimming, so any six characters pass, e.g. "12a4b6".
        if (TextUtils.isEmpty(code) || code.length() != 6) {
            ToastUtils.show("请输入6位数字邀请码");
            return;
        }

        new GiftBoxAsyncTask<Void, Void, BaseReturnInfo>(this) {

            @Override
            protected BaseReturnInfo doInBackground(Void... params) {
                // Runs in the background part of the task; the activity id is read from the
                // application object at that moment.
                return gifBoxEngineImpl.enterBoxCode(
                        ((UILApplication) getApplication()).giftboxActId, code);
            }

            @Override
            protected void onPostExecuteCloseDialog(BaseReturnInfo returnInfo) {
                // Statuses 2 and 3 open the invalid-code screen, 97 shows the message and opens
                // the result screen with result -1, 1 continues to needProfile, and any other
                // shows the message; none of these branches closes this screen.
                if (returnInfo.status == 2
                        || returnInfo.status == 3) {
                    //提交失效邀请码页面
                    Intent intent = new Intent(GifBoxCodeActivity.this,
                            LoseEfficavyCodeActivity.class);
                    startActivity(intent);

                } else if (returnInfo.status == 97) {
                    ToastUtils.show(returnInfo.msg);
                    // 失败页面
                    Intent intt = new Intent(GifBoxCodeActivity.this,
                            GiftBoxCommitResult.class);
                    intt.putExtra("result", -1);
                    startActivity(intt);
                } else if (returnInfo.status == 1) {
                    ((UILApplication) getApplication()).giftboxCode = code;
                    needProfile();
                } else {
                    ToastUtils.show(returnInfo.msg);
                }
            }
        }.execute();
    }

    /**
     * 检测是否完善资料
     */
    private void needProfile() {
        new GiftBoxAsyncTask<Void, Void, BaseReturnInfo>(this) {
            @Override
            protected BaseReturnInfo doInBackground(Void... params) {
                return gifBoxEngineImpl.verifyExistMemberinfo();
            }

            @Override
            protected void onPostExecuteCloseDialog(BaseReturnInfo returnInfo) {
                Intent intt = new Intent();
                // Status 0 leads to the profile screen and 1 to order confirmation; any other
                // status shows the message and returns before the target-less Intent is started.
                if (returnInfo.status == 0) {
                    // 完善个人资料
                    intt.setClass(GifBoxCodeActivity.this,
                            ProfileActivity.class);
                } else if (returnInfo.status == 1) {
                    // 确认订单
                    intt.setClass(GifBoxCodeActivity.this,
                            GiftBoxConfrimOrderActivity.class);
                } else {
                    ToastUtils.show(returnInfo.msg);
                    return;
                }
                startActivity(intt);
                // This screen closes only after a successful navigation, so failures leave the
                // user able to try again.
                finish();
            }
        }.execute();

    }

}
