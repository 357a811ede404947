/*
 * Static entry points that open app screens through ARouter path strings, passing arguments as
 * extras, plus a logout routine that clears session state. Call screens take a ChatParam and, from
 * Android 10 on, are started as explicit Intents from the ActivityStack top activity through
 * BackgroundStartPermission instead of plain ARouter navigation. The two call-starting routes do
 * nothing unless UserManager's static callState is -1.
 */
package app.util;

import android.content.Intent;
import android.os.Build;

import com.alibaba.android.arouter.core.LogisticsCenter;
import com.alibaba.android.arouter.facade.Postcard;
import com.tencent.imsdk.v2.V2TIMCallback;
import com.tencent.imsdk.v2.V2TIMManager;
import com.ralvafen.common.action.SingleClick;
import com.ralvafen.common.activity.AbsActivity;
import com.ralvafen.common.bean.ChatParam;
import com.umeng.analytics.MobclickAgent;

import org.greenrobot.eventbus.EventBus;
import app.activity.ActivityStack;
import event.LogoutEvent;
import com.alibaba.android.arouter.launcher.ARouter;
import permission.BackgroundStartPermission;
import task.ExecutorManager;
import app.config.UserManager;
import com.lzf.easyfloat.EasyFloat;

public class AppRouter {

	/**
	 * LogoutEvent is posted before login info is cleared, so EventBus subscribers delivered on the
	 * posting thread still run with login data present; the IM logout is asynchronous with empty
	 * callbacks, and setLoginIM(false) below does not wait for it.
	 */
	public static void clearData() {
		EventBus.getDefault().post(new LogoutEvent());
		UserManager.getInstance().clearLoginInfo();
		EasyFloat.dismiss("SpeedMatchingAnswering", true);
		V2TIMManager.getInstance().logout(new V2TIMCallback() {
			@Override
			public void onError(int code, String desc) {
			}

			@Override
			public void onSuccess() {
			}
		});
		UserManager.getInstance().setLoginIM(false);
		MobclickAgent.onProfileSignOff();
	}

	/**
	 * 被踢下线界面
	 */
	public static void forwardLoginInvalid(String tip) {
		// Session state is cleared before the invalid-login screen opens, and the tip text is
		// passed under the extra key "tip".
		clearData();
		ARouter.getInstance().build("/main/LoginInvalidActivity")
				.withString("tip", tip)
				.navigation();
	}

	/**
	 * 用户主页
	 */
	public static void forwardUserHome(String uid) {
		ARouter.getInstance()
				.build("/main/UserHomeActivity")
				.withString("toUid",uid)
				.navigation();
	}

	@SingleClick
	public static void forwardHelp() {
		ARouter.getInstance()
				.build("/main/HelpActivity")
				.navigation();
	}

	public static void forwardVip() {
		ARouter.getInstance()
				.build("/main/VipActivity")
				.navigation();
	}

	public static void forwardMyCoin() {
		ARouter.getInstance()
				.build("/main/MyCoinActivity")
				.navigation();
	}

	public static void forwardAuthenticity() {
		ARouter.getInstance()
				.build("/main/AuthenticityActivity")
				.navigation();
	}

	public static void forwardEdit() {
		ARouter.getInstance()
				.build("/main/EditAvatarActivity")
				.navigation();
	}

	public static void forwardDynamicReport(String dynamicId) {
		forwardDynamicReport(dynamicId, false);
	}

	/**
	 * isChat travels as a boolean extra; the one-argument overload passes false.
	 */
	public static void forwardDynamicReport(String dynamicId, boolean isChat) {
		ARouter.getInstance().build("/dynamic/DynamicReportActivity")
				.withString("dynamicId", dynamicId)
				.withBoolean("isChat", isChat)
				.navigation();
	}

	public static void forwardOpenVideo(ChatParam param) {

		// Any callState other than -1 makes this a no-op, so no call screen opens while
		// UserManager holds another call state.
		if (UserManager.callState != -1) {

			return;
		}



		// ExecutorManager.clearExecutor() runs before the call screen opens unless keepExecutor is
		// true.
		if (!UserManager.keepExecutor) {
			new ExecutorManager().clearExecutor();
		}

		// Below Android 10, ARouter navigates directly; from Android 10 on, background activity
		// starts are restricted, so the route is resolved by hand and handed to
		// BackgroundStartPermission.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
			ARouter.getInstance().build("/oneonone/CallActivity")
					.withParcelable("chatParam", param)
					.navigation();
		} else {
			Postcard postcard = ARouter.getInstance().build("/oneonone/CallActivity");
			// completion() resolves the path to its destination Activity class, which both the
			// explicit Intent and the class name passed below depend on.
			LogisticsCenter.completion(postcard);
			Intent intent = new Intent(ActivityStack.getInstance().getTopActivity(), postcard.getDestination());
			intent.putExtra("chatParam", param);
			//带上arouter自动兼容androidQ路由
			BackgroundStartPermission.getInstance().startActivity(
					ActivityStack.getInstance().getTopActivity(),
					intent,
					postcard.getDestination().getName());
		}
	}
	/**
	 * chatParamType is fixed at 2 for this route.
	 */
	public static void forwardMainActivity(ChatParam param) {
		ARouter.getInstance().build("/main/MainActivity")
				.withInt("chatParamType",2)
				.withParcelable("chatParam", param)
				.navigation();
	}

	/**
	 * Same launch split as forwardOpenVideo, but with no callState check and no executor clearing,
	 * so it opens whatever callState holds.
	 */
	public static void forwardOpenConnecting(ChatParam param) {
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
			ARouter.getInstance().build("/main/ConnectingActivity")
					.withParcelable("chatParam", param)
					.navigation();
		} else {
			Postcard postcard = ARouter.getInstance().build("/main/ConnectingActivity");
			LogisticsCenter.completion(postcard);
			Intent intent = new Intent(ActivityStack.getInstance().getTopActivity(), postcard.getDestination());
			intent.putExtra("chatParam", param);
			//带上arouter自动兼容androidQ路由
			BackgroundStartPermission.getInstance().startActivity(
					ActivityStack.getInstance().getTopActivity(),
					intent,
					postcard.getDestination().getName());
		}
	}

	/**
	 * Mirrors forwardOpenVideo, with the same callState guard, executor clearing and Android 10
	 * launch path, but targets the video invitations route.
	 */
	public static void forwardDialVideo(ChatParam param) {


		if (UserManager.callState != -1) {

			return;
		}


		if (!UserManager.keepExecutor) {
			new ExecutorManager().clearExecutor();
		}
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
			ARouter.getInstance().build("/oneonone/VideoInvitationsActivity")
					.withParcelable("chatParam", param)
					.navigation();
		} else {
			Postcard postcard = ARouter.getInstance().build("/oneonone/VideoInvitationsActivity");
			LogisticsCenter.completion(postcard);
			Intent intent = new Intent(ActivityStack.getInstance().getTopActivity(), postcard.getDestination());
			intent.putExtra("chatParam", param);
			//带上arouter自动兼容androidQ路由
			BackgroundStartPermission.getInstance().startActivity(
					ActivityStack.getInstance().getTopActivity(),
					intent,
					postcard.getDestination().getName());
		}
	}

	public static void forwardImpress(String uid) {
		ARouter.getInstance().build("/main/ImpressActivity")
				.withString("toUid", uid)
				.navigation();
	}
	public static void forwardImpressCalc(String uid) {
		ARouter.getInstance().build("/main/ImpressCalcActivity")
				.withString("toUid", uid)
				.navigation();
	}
	/**
	 * navigation(activity, requestCode) starts the screen for a result, so the outcome returns to
	 * that activity's onActivityResult with this requestCode.
	 */
	public static void forwardAtFriend(AbsActivity activity, int requestCode) {
		ARouter.getInstance().build("/main/AtFriendActivity")
				.navigation(activity, requestCode);
	}
}
