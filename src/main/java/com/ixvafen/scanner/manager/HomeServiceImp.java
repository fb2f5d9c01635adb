/*
 * Routed home-page service in which each method makes one delegating call. Item updates and the
 * refresh switch go to HomeWidgetManager, the refreshing state goes to RefreshManager, the restart
 * flag goes to HomeActivity, and folder intents and launches go to DocumentActivity. It keeps no
 * state of its own, so its methods can be called in any order.
 */
package com.ixvafen.scanner.manager;

import android.content.Context;
import android.content.Intent;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.ixvafen.scanner.home.HomeActivity;
import com.ixvafen.scanner.home.document.DocumentActivity;
import com.ixvafen.scanner.router.interfaces.IHomeService;

import java.util.List;

import common.HomeWidgetManager;
import kotlin.jvm.internal.Intrinsics;
import common.RefreshManager;

@Route(path = "/home_page/HomeService")
/**
 * 文件夹页service实现类
 */
public final class HomeServiceImp implements IHomeService {
	@Override
	public void init(Context context) {
		// Only checks that the context is non-null; no setup follows.
		Intrinsics.checkNotNullParameter(context, "context");
	}

	@Override
	public void updateHomeItems(List<? extends Object> items) {
		HomeWidgetManager.Companion.updateHomeItems(items);
	}

	@Override
	public void setRefreshing(boolean status) {
		RefreshManager.Companion.setRefreshing(status);
	}

	@Override
	public Intent getShortcutIntent(String dirPath, Context context, String prePage) {
		Intrinsics.checkNotNullParameter(dirPath, "dirPath");
		Intrinsics.checkNotNullParameter(context, "context");
		Intrinsics.checkNotNullParameter(prePage, "prePage");
		return DocumentActivity.Companion.getIntent(dirPath, context, prePage);
	}

	@Override
	public Intent  getHomeIntent(Context context){
		Intrinsics.checkNotNullParameter(context, "context");
		// An explicit intent to HomeActivity with no extras or flags, which callers add if they
		// need them.
		Intent intent = new Intent(context, HomeActivity.class);
		return intent;
	}


	@Override
	public void setNeedRefresh(boolean status) {
		HomeActivity.Companion.setRestartFlag(status);
	}


	@Override
	public void startMainActivity(Context context, String dirPath, String prePage) {
		Intrinsics.checkNotNullParameter(context, "context");
		Intrinsics.checkNotNullParameter(dirPath, "dirPath");
		Intrinsics.checkNotNullParameter(prePage, "prePage");
		DocumentActivity.Companion.start(context, dirPath, prePage);
	}

	@Override
	public void setRefreshEnabled(boolean isEnabled) {
		// Unlike updateHomeItems, this goes through the manager's shared instance rather than a
		// companion call.
		HomeWidgetManager.Companion.getInstance().setEnabled(isEnabled);
	}

}
