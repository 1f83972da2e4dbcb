// Stand-in for the JPush Android SDK (not served): JPushMessageReceiver. Results of tag/alias/mobile-number
// operations arrive as a broadcast ACTION_OPERATOR_RESULT (extra "operation": tag, check_tag, alias or
// mobile_number, plus sequence, error_code, alias, tags, check_tag, check_tag_result, mobile_number)
// and go to the matching on*OperatorResult method.
package cn.jpush.android.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import cn.jpush.android.api.JPushMessage;

import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.Set;

public abstract class JPushMessageReceiver extends BroadcastReceiver {
    public static final String ACTION_OPERATOR_RESULT = "cn.jpush.android.intent.RECEIVE_MESSAGE";

    @Override
    public void onReceive(Context context, Intent intent) {
        if (!ACTION_OPERATOR_RESULT.equals(intent.getAction())) {
            return;
        }
        String[] tags = intent.getStringArrayExtra("tags");
        Set<String> tagSet = tags == null ? null : new LinkedHashSet<>(Arrays.asList(tags));
        JPushMessage message = new JPushMessage(intent.getIntExtra("sequence", 0),
                intent.getIntExtra("error_code", 0), intent.getStringExtra("alias"), tagSet,
                intent.getStringExtra("check_tag"), intent.getBooleanExtra("check_tag_result", false),
                intent.getStringExtra("mobile_number"));
        String operation = intent.getStringExtra("operation");
        if ("tag".equals(operation)) {
            onTagOperatorResult(context, message);
        } else if ("check_tag".equals(operation)) {
            onCheckTagOperatorResult(context, message);
        } else if ("alias".equals(operation)) {
            onAliasOperatorResult(context, message);
        } else if ("mobile_number".equals(operation)) {
            onMobileNumberOperatorResult(context, message);
        }
    }

    public void onTagOperatorResult(Context context, JPushMessage jPushMessage) {
    }

    public void onCheckTagOperatorResult(Context context, JPushMessage jPushMessage) {
    }

    public void onAliasOperatorResult(Context context, JPushMessage jPushMessage) {
    }

    public void onMobileNumberOperatorResult(Context context, JPushMessage jPushMessage) {
    }
}
