/*
 * Shows a dialog that can't be cancelled, with text linking to the user-agreement and privacy
 * screens and two buttons that decide whether the welcome flow goes on. Both buttons cast listener
 * to WelcomeActivity.AgreeCallback and use its activity and dialog fields, so listener has to be
 * set before either button is tapped. Agreeing stores an isAgree flag in the share_date
 * preferences, dismisses the dialog and calls proceed on the welcome activity, while rejecting
 * only finishes that activity.
 */
package app.tools.common;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.ralverel.tool.WelcomeActivity;
import com.ralverel.tool.YhxyActivity;
import com.ralverel.tool.YsxyActivity;
import com.dorralin.plus.R;

public class AgreementDialog extends Dialog {
    /**
     * Declares no methods; it serves only as the type of listener, which the click handlers cast
     * to a concrete callback.
     */
    public interface AgreementCallback {
    }

    public AgreementCallback listener;

    public AgreementDialog(@NonNull Context context) {
        super(context);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Back presses and outside taps can't close the dialog, so it ends only through the agree
        // or reject button.
        setCancelable(false);
        View view = View.inflate(getContext(), R.layout.dialog_agree, null);
        getWindow().setGravity(Gravity.CENTER);
        getWindow().setContentView(view);
        TextView content = view.findViewById(R.id.tv_content);
        // The listener must be a WelcomeActivity.AgreeCallback, or this cast throws; rejecting finishes the
        // welcome screen.
        view.findViewById(R.id.ll_reject).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ((WelcomeActivity.AgreeCallback) listener).activity.finish();
            }
        });
        view.findViewById(R.id.ll_agree).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                WelcomeActivity.AgreeCallback callback = (WelcomeActivity.AgreeCallback) listener;
                Context context = callback.activity;
                // Remember that the user accepted the agreements
                Boolean value = Boolean.TRUE;
                // value is a Boolean, so simpleName is "Boolean" and the putBoolean branch is the
                // one taken.
                String simpleName = value.getClass().getSimpleName();
                SharedPreferences.Editor editor = context.getSharedPreferences("share_date", 0).edit();
                if ("String".equals(simpleName)) {
                    editor.putString("isAgree", (String) (Object) value);
                } else if ("Integer".equals(simpleName)) {
                    editor.putInt("isAgree", (Integer) (Object) value);
                } else if ("Boolean".equals(simpleName)) {
                    editor.putBoolean("isAgree", true);
                } else if ("Float".equals(simpleName)) {
                    editor.putFloat("isAgree", (Float) (Object) value);
                } else if ("Long".equals(simpleName)) {
                    editor.putLong("isAgree", (Long) (Object) value);
                }
                // commit writes synchronously, so the flag is stored before proceed runs below.
                editor.commit();
                callback.dialog.dismiss();
                WelcomeActivity activity = callback.activity;
                int state = WelcomeActivity.state;
                activity.proceed();
            }
        });
        // The full text is user, then p, then a closing phrase, and the span offsets below come
        // from the lengths of user and p.
        SpannableStringBuilder text = new SpannableStringBuilder();
        final String user = "根据相关政策规定，你需要先阅读并同意《用户协议》";
        final String p = "与《隐私协议》";
        text.append(user + p + "后才能开始使用本软件");
        ClickableSpan uc = new ClickableSpan() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getContext(), YhxyActivity.class);
                getContext().startActivity(intent);
            }
        };
        ClickableSpan pc = new ClickableSpan() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getContext(), YsxyActivity.class);
                getContext().startActivity(intent);
            }
        };
        // Link the two bracketed agreement titles
        text.setSpan(uc, user.length() - 6, user.length(),
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        // user is 24 characters and ends in a six-character bracketed title, so the first span
        // covers 18 to 24; p is 7 characters, one joining character and then the second title, so
        // this span covers 25 to 31. Editing either string shifts these offsets.
        text.setSpan(pc, user.length() + 1,
                user.length() + p.length(),
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        content.setText(text);
        // LinkMovementMethod is what lets the ClickableSpans receive taps; without it the titles
        // show but do nothing.
        content.setMovementMethod(LinkMovementMethod.getInstance());
        content.setText(text);
    }
}
