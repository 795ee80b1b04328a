/*
 * Makes sure a consumer id is known for the brand before the socket connection continues. If
 * AmsUsers already holds one, the task succeeds at once. Otherwise it sends a consumer profile
 * request and, once that succeeds, waits for a local broadcast naming this brand before reporting
 * success.
 */
package com.evdedex.messaging.commands.tasks;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.evdedex.api.request.GetUserProfile;
import com.evdedex.api.response.model.UserProfile$UserType;
import com.evdedex.infra.LocalBroadcastReceiver;
import com.evdedex.infra.log.LPMobileLog;
import com.evdedex.infra.network.socket.BaseSocketRequest;
import com.evdedex.infra.network.socket.ResponseCallback;
import com.evdedex.infra.network.socket.SocketManager;
import com.evdedex.messaging.Messaging;
import com.evdedex.messaging.SocketTaskType;
import com.evdedex.messaging.network.socket.requests.GetUserProfileRequest;

public class GetConsumerUserTask extends BaseAmsSocketConnectionTask {

	static final String TAG = GetConsumerUserTask.class.getSimpleName();

	private final Messaging mController;
	

    public GetConsumerUserTask(Messaging controller) {
    	mController = controller;
    }

    @Override
    public void execute() {

    	if(!TextUtils.isEmpty(mController.amsUsers.getConsumerId(mBrandId))) {
    		mCallback.onTaskSuccess();
    	} else {

    		LPMobileLog.i(TAG, "Running get user task...");
			BaseSocketRequest request = new GetUserProfileRequest(mController, mBrandId, mBrandId, UserProfile$UserType.CONSUMER);
			request.addCallback(new ResponseCallback<GetUserProfile.Response>() {
				public LocalBroadcastReceiver receiver;
				@Override
				public void onSuccess(GetUserProfile.Response response) {
					// A successful response alone does not finish the task; it only registers a
					// receiver for BROADCAST_CONSUMER_ID_ACTION. The task completes when a
					// broadcast arrives whose BRAND_ID_EXTRA equals this brand. Broadcasts for
					// other brands are ignored, and the receiver stays registered until a matching
					// one arrives.
					receiver = new LocalBroadcastReceiver.Builder().addAction("BROADCAST_CONSUMER_ID_ACTION").build(new LocalBroadcastReceiver.IOnReceive() {
						@Override
						public void onBroadcastReceived(Context context, Intent intent) {
							if(mBrandId.equals(intent.getStringExtra("BRAND_ID_EXTRA"))) {
								// The receiver is unregistered before success is signalled, so
								// later matching broadcasts cannot report success a second time.
								receiver.unregister();
								mCallback.onTaskSuccess();
							}
						}
					});
				}

				@Override
				public void onError() {
					mCallback.onTaskError(SocketTaskType.GET_USER, new Exception(TAG));
				}

			});
			SocketManager.getInstance().send(request);
    	}
    }
}
