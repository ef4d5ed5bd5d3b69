package com.telvorix.educationinformation.activity.main;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;

import com.telvorix.educationinformation.R;
import com.telvorix.educationinformation.fragment.main.CommunityFragment;

/**
 * 话题相关操作界面
 */

public class CommunityTopicActivity extends AppCompatActivity {



	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.community_topic_activity);


		// This activity only hosts CommunityFragment, added to fragment_container on the
		// first onCreate; a restored state brings back the existing fragment.
		if (savedInstanceState == null) {
		CommunityFragment fragment = CommunityFragment.newInstance();
		getSupportFragmentManager()
				.beginTransaction()
				.add(R.id.fragment_container,
						fragment)
				.commit();
		}

	}



}
