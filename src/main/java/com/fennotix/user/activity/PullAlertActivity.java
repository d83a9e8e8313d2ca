/*
 * Shows a pushed message on a screen with no title bar. It reads the PushJsonData passed under the
 * "PUSH_DATA" extra and puts its text and its title into two text views. Exit just closes the
 * screen. Enter app starts StartActivity in a new task, then closes this screen.
 */
package com.fennotix.user.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.fennotix.user.R;
import com.fennotix.user.bean.PushJsonData;

public class PullAlertActivity extends Activity {
	
    public static final String NOTIFICATION_TYPE = "Notification";
    /**
     * The activity the enter-app button opens; it is fixed to StartActivity.
     */
    private Class <? extends Activity> targetActivity = StartActivity.class;
    private PushJsonData pushData;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This must come before setContentView, because window features can't be requested after
        // content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
       loadPushData();
       
       setContentView(R.layout.activity_notification);

        initViews();
        
    }

    private void loadPushData() {
		// Precondition: the starting intent must carry a PushJsonData under "PUSH_DATA", because
		// initViews reads it with no null check.
		pushData = (PushJsonData) getIntent().getSerializableExtra("PUSH_DATA");
	}

	private void initViews(){

        TextView message = (TextView) findViewById(R.id.message);
        message.setText(pushData.getText());
        
        TextView appNameText = (TextView)findViewById(R.id.AppText);
        appNameText.setText(pushData.getTitle());

        View exit = findViewById(R.id.btnExit);

        exit.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick( View v ){
                finish();
            }
        });

        View enterApp = findViewById(R.id.btnEnterApp);

        enterApp.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick( View v ){
                Intent intent = new Intent(PullAlertActivity.this,targetActivity);
                // The NEW_TASK flag starts the target activity in its own task.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
                finish();
            }
        });
    }
}
