/*
 * Host activity that inflates root_layout and installs RootActivity as its root child in that
 * container.
 */
package com.meldara.code;

import android.os.Bundle;

import com.garsatro.view.ParentActivity;

public class FrameworkActivity extends ParentActivity {
	
  	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        init(R.layout.root_layout);
        setRoot(RootActivity.class, R.id.root_layout, true);
    }
}
