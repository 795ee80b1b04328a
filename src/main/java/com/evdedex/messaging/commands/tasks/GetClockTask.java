/*
 * Sends a clock request over the brand's socket connection and maps the reply onto the task
 * callback. Any response counts as success and its body is not read. An error is reported as
 * GET_CLOCK.
 */
package com.evdedex.messaging.commands.tasks;

import com.evdedex.api.request.GetClock;
import com.evdedex.infra.log.LPMobileLog;
import com.evdedex.infra.network.socket.BaseSocketRequest;
import com.evdedex.infra.network.socket.ResponseCallback;
import com.evdedex.infra.network.socket.SocketManager;
import com.evdedex.messaging.Messaging;
import com.evdedex.messaging.SocketTaskType;
import com.evdedex.messaging.network.socket.general_requests.ClockRequest;

public class GetClockTask extends BaseAmsSocketConnectionTask {

	private static final String TAG = GetClockTask.class.getSimpleName();

	private final Messaging mController;

    public GetClockTask(Messaging controller) {
    	mController = controller;
    }

    @Override
    public void execute() {

		LPMobileLog.i(TAG, "Running get clock task...");

		// The request is built from the connection controller and the brand's connection URL, so
		// it targets the socket connection for this brand.
		BaseSocketRequest request = new ClockRequest( mController.mConnectionController, mController.mAccountsController.getConnectionUrl(mBrandId), mBrandId);
		request.addCallback(new ResponseCallback<GetClock.Response>() {

			@Override
			public void onSuccess(GetClock.Response response) {
				mCallback.onTaskSuccess();
			}

			@Override
			public void onError() {
				mCallback.onTaskError(SocketTaskType.GET_CLOCK,new Exception("get clock error"));
			}

		});
		SocketManager.getInstance().send(request);
    }
}
