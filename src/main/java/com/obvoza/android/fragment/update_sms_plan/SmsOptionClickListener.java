/*
 * Callback through which a tapped SMS plan row passes its option to the owner.
 */
package com.obvoza.android.fragment.update_sms_plan;

import com.obvoza.android.model.SmsOption;

public interface SmsOptionClickListener {
    void onSmsOptionClick(SmsOption smsOption);
}
