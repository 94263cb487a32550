/*
 * Asks the server whether a user is flagged and records the answer as the can_buy_courses flag in
 * the UserInfo preferences. A returned user with the same id sets it false, a 404 response sets it
 * true, and any other outcome leaves it as it was.
 */
package com.veltaren.android.job;

import android.content.Context;
import android.content.SharedPreferences;

import com.veltaren.android.UdemyApplication;
import com.veltaren.android.client.UdemyAPI;
import com.veltaren.android.dao.model.User;

import de.greenrobot.event.EventBus;

import javax.inject.Inject;

import retrofit.RetrofitError;

public class GetFraudUserJob extends UdemyBaseJob {

    @Inject
    transient UdemyAPI.UdemyAPIClient apiClient;
    @Inject
    transient EventBus eventBus;
    @Inject
    transient UdemyApplication application;

    private Long userId;

    public GetFraudUserJob(Long userId) {
        super(true, Priority.USER_FACING);
        this.userId = userId;
    }


    public GetFraudUserJob(Long userId, int delay) {
        super(true, Priority.USER_FACING, delay);
        this.userId = userId;
    }

    @Override
    public void onAdded() {

    }

    @Override
    protected void onCancel() {

    }

    @Override
    protected boolean shouldReRunOnThrowable(Throwable throwable) {
        // Retries on any throwable except those isNotAuth405Exception matches.
        return (!isNotAuth405Exception(throwable));
    }

    @Override
    public void onRun() {
        SharedPreferences sp = application.getSharedPreferences("UserInfo", Context.MODE_PRIVATE);
        try {
            User checkedUser = apiClient.checkFraudUser(userId);
            // The id comparison ensures only a response for this same user clears the flag; commit
            // writes it synchronously.
            if (checkedUser != null &&
                    checkedUser.getId().longValue() == userId.longValue()) {
                sp.edit().putBoolean("com.veltaren.android.sa.freePrepForHtml5Game.can_buy_courses", false).commit();
            }
        } catch (Throwable throwable) {
            if (throwable instanceof RetrofitError) {
                RetrofitError retrofitError = (RetrofitError) throwable;
                // Only a response with status 404 counts as not flagged; errors with no response
                // and any other status change nothing.
                if (retrofitError.getResponse() != null && retrofitError.getResponse().getStatus() == 404) {
                    sp.edit().putBoolean("com.veltaren.android.sa.freePrepForHtml5Game.can_buy_courses", true).commit();
                }
            }

        }
    }
}
