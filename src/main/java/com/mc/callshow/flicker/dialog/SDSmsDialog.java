/*
 * Bottom-anchored dialog offering four fixed quick-reply texts; tapping one sends it as an SMS to
 * the phone number given at construction, shows a toast and closes the dialog. onCreate sets the
 * layout, window position and transparent background before calling initView, so the views exist
 * when initView looks them up.
 */
package com.mc.callshow.flicker.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.telephony.SmsManager;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.mc.callshow.flicker.R;
import com.mc.callshow.flicker.adapter.SDSmsAdapter;

import com.chad.library.adapter.base.listener.OnItemClickListener;

import java.util.ArrayList;
import java.util.List;

public class SDSmsDialog extends Dialog implements View.OnClickListener {

    /**
     * Rebuilt by initView on each creation; clearing it first keeps repeated onCreate calls from
     * duplicating entries.
     */
    public List<String> data = new ArrayList<>();
    public Activity activity;
    public String mPhone;

    public SDSmsDialog(@NonNull Activity activity, String phone) {
        super(activity, R.style.dialog);
        this.activity = activity;
        this.mPhone = phone;
    }

    private void initView() {
        data.clear();
        data.add("稍后给您回电话");
        data.add("抱歉，现在不方便接电话");
        data.add("正在开会，稍后联系。");
        data.add("稍等，马上到");

        RecyclerView recyclerView = findViewById(R.id.recyclerView);
        findViewById(R.id.btn_close).setOnClickListener(this);
        recyclerView.setLayoutManager(new LinearLayoutManager(activity));
        BaseQuickAdapter<String, BaseViewHolder> adapter = new SDSmsAdapter();
        recyclerView.setAdapter(adapter);
        adapter.setNewInstance(data);
        adapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(@NonNull BaseQuickAdapter<?, ?> adapter, @NonNull View view, int position) {
                // getDefault uses the default subscription, and sending needs the SEND_SMS
                // permission at runtime or the framework throws SecurityException.
                SmsManager smsManager = SmsManager.getDefault();
                // divideMessage splits text longer than one SMS into parts; each of the four
                // replies is short enough to give a single part, so the loop sends once.
                ArrayList<String> texts = smsManager.divideMessage(data.get(position));
                for (int i = 0; i < texts.size(); i++) {
                    // The click position is used as an index into data, matching the order in
                    // which the four texts were added.
                    smsManager.sendTextMessage(mPhone, null, data.get(position), null,
                            null);
                }
                //给个提示让用户知道已经发送
                Toast.makeText(activity, "发送成功", Toast.LENGTH_SHORT).show();
                dismiss();

            }
        });
    }

    @Override
    public void onClick(View v) {
        dismiss();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sd_dialog_sms);
        // Unlike the update dialog, back presses and outside touches close this one, as does the
        // close button.
        setCanceledOnTouchOutside(true);
        setCancelable(true);

        Window window = getWindow();
        WindowManager.LayoutParams wl = window.getAttributes();
        // Anchors the window to the bottom edge of the screen.
        wl.gravity = Gravity.BOTTOM;
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        initView();
    }
}
