/*
 * Reuses the search results screen to show exactly one circle passed in the launching Intent; it
 * hides the top layout and sets its own title. startNewActivity stores the entity under the key
 * "entity", and onCreate reads it back with the same key, so the two must match.
 * QRCodeSocialCircleActivity builds the same Intent using its own copy of that key.
 */
package com.jalmerel.www.business.discovery.socialCircle.search;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;

import com.jalmerel.db.base.bean.GroupEntity;
import com.jalmerel.www.business.R;

import java.util.ArrayList;
import java.util.List;

public class QRCodeSearchSocialCircleActivity extends SearchSocialCircleActivity {

	private static final String TAG_GROUP_ENTITY = "entity";
	RelativeLayout rl_top;

	public static void startNewActivity(Activity activity, GroupEntity entity) {
		Intent intent = new Intent(activity, QRCodeSearchSocialCircleActivity.class);
		intent.putExtra(TAG_GROUP_ENTITY, entity);
		activity.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		rl_top = (RelativeLayout) findView(R.id.rl_top);
		rl_top.setVisibility(View.GONE);
		setTitle(R.string.group_scan);
		// getExtras is used without a null check, so this activity expects to be started with an
		// Intent that carries the entity.
		GroupEntity entity = (GroupEntity) getIntent().getExtras().getSerializable(TAG_GROUP_ENTITY);
		List<GroupEntity> listData = new ArrayList<>();
		listData.add(entity);
		initListView(listData);
	}
}
