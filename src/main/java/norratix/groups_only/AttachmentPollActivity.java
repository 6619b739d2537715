/*
 * Shows a poll as a list of questions, either to be answered and sent, or with its stored answers
 * when the poll is read-only. onCreate loads the poll by the id in the intent. onStart builds the
 * adapter, the title header and, for editable polls, a footer OK button. Clicking that button
 * collects the answers from the adapter, validates them and sends them, and PollAnswerSendHandler
 * handles the reply. onStop closes the answer manager and finishes the activity.
 */
package norratix.groups_only;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;

import norratix.groups_only.database.managers.PollAnswerManager;
import norratix.groups_only.database.managers.PollManager;
import norratix.groups_only.database.managers.QuestionAnswerManager;
import norratix.groups_only.database.tables.Poll;
import norratix.groups_only.database.tables.PollAnswer;
import norratix.groups_only.database.tables.Question;
import norratix.groups_only.database.tables.QuestionAnswer;
import norratix.groups_only.exceptions.PollAnswerException;
import norratix.groups_only.interfaces.GPSActivity;
import norratix.groups_only.network.Server;
import norratix.groups_only.view.PollAdapter;

public class AttachmentPollActivity extends GPSActivity implements View.OnClickListener, PollAdapter.AnswersGetter {
	
	public static final String POLL_ID	=	"poll_id";
	
	private ListView		list		=	null;
	private PollAdapter 	adapter		=	null;
	private Poll			poll		=	null;
	private QuestionAnswerManager 
							mgrQA		=	null;
	private LinearLayout	okButton	=	null;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.attachment_poll_activity);
		
		bindViews();
		initData();
		
		getSupportActionBar().setTitle(R.string.attachment_poll_a_title);
	}
	
	@Override
	public void onStart() {
		super.onStart();
		
		// Stored answers are read only for read-only polls; getAnswer, which the adapter calls,
		// uses this manager, which stays null for editable polls.
		mgrQA	=	poll.readOnly ? new QuestionAnswerManager(App.getAppContext()) : null;
		adapter	=	new PollAdapter(this, poll, this);
		
		// Header and footer are added before setAdapter, since older ListView versions reject them
		// afterwards.
		list.addHeaderView(generateHeader(poll));
		
		if(!poll.readOnly) {
			okButton = (LinearLayout)LayoutInflater.from(this).inflate(R.layout.listview_row_poll_ok_button, null);
			((Button)okButton.getChildAt(0)).setOnClickListener(this);
			
			list.addFooterView(okButton);
		}
		
		list.setAdapter(adapter);
	}
	
	private View generateHeader(Poll poll) {
		LinearLayout header	=	(LinearLayout) LayoutInflater.from(this).inflate(R.layout.listview_poll_title, null);
		((TextView)header.getChildAt(0)).setText(poll.title);
		return header;
	}
	
	@Override
	public void onStop() {
		super.onStop();
		
		if(mgrQA != null) 
			mgrQA.close();
		
		// Finishing here means coming back to this screen reloads the poll through onCreate, so
		// onStart never adds the header and footer twice to the same list.
		finish();
	}
	
	@Override
    public boolean onCreateOptionsMenu(Menu menu) {
    	
		// Only polls with a non-empty description get the menu with the description button; the
		// others get a plain back menu.
		if(poll.equals(null) || poll.description.equals(""))
			getSupportMenuInflater().inflate(R.menu.action_bar_back, menu);
		else
		    getSupportMenuInflater().inflate(R.menu.action_bar_poll, menu);
	    
        return true;
    }
	
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
        case R.id.menu_poll_description:
        	AlertDialog.Builder dialog = new AlertDialog.Builder(this);
			dialog.setTitle(R.string.poll_a_poll_desc_button).setMessage(poll.description);
			dialog.setPositiveButton("Ok", null);
			dialog.show();
			break;
		case R.id.menu_back_button:
			finish();
			break;
		default:
            break;
    	}
 
    	return super.onOptionsItemSelected(item);
    }

	
	private void bindViews() {
		list	=	(ListView)findViewById(R.id.poll_questions);
	}
	
	private void initData() {
		PollManager pMgr = new PollManager(App.getAppContext());
		try {
			// The manager is closed even if the lookup by POLL_ID throws.
			poll = pMgr.getTableObject(getIntent().getStringExtra(POLL_ID));
		} finally {
			pMgr.close();
		}
	}
	
	@Override
	public void onClick(View v) {
		try {
			PollAnswer pollAnswer = adapter.getAnswers();
			
			// validate returns the answer to send, or throws PollAnswerException with a
			// user-facing message when the answers don't satisfy the poll; in that case the toast
			// shows the message and nothing is sent.
			pollAnswer	=	pollAnswer.validate(poll);
			Server.getInstance().sendPoll(new PollAnswerSendHandler(poll, pollAnswer, this), pollAnswer);
		} catch (PollAnswerException e) {
			Toast.makeText(this, e.getMessage(), Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	public QuestionAnswer getAnswer(Question q) {
		return mgrQA.getTableObject(q.id);
	}
	
	/**
	 * On what 1 it stores the answer and the poll, now marked read-only, and then closes the
	 * screen. On what 2 it passes the status to Server.handleErrors; if that doesn't handle it,
	 * status 201 shows the poll-expired toast and any other status shows a generic send error.
	 */
	static class PollAnswerSendHandler extends Handler {
		private Activity 	_context	=	null;
		private PollAnswer	_ans		=	null;
		private Poll		_poll		=	null;
		
		PollAnswerSendHandler(Poll poll, PollAnswer ans, Activity context) {
			_context	=	context;
			_ans		=	ans;
			_poll		=	poll;
		}
		
		public void handleMessage(Message msg) {
			switch(msg.what) {
			case 1:
				PollAnswerManager mgr = new PollAnswerManager(App.getAppContext());
				try {
					mgr.putOrUpdateTableObject(_ans);
				} finally {
					mgr.close();
				}
				
				_poll.readOnly		=	true;
				
				PollManager pmgr	=	new PollManager(App.getAppContext());
				try {
					pmgr.putOrUpdateTableObject(_poll);
				} finally {
					pmgr.close();
				}
							
				Toast.makeText(_context, R.string.poll_a_poll_done, Toast.LENGTH_SHORT).show();
				_context.finish();
				break;
			case 2:
				int status = Integer.valueOf(msg.arg1);
				
				if(!Server.handleErrors(_context, status)) {					
					if(status == 201)
						Toast.makeText(_context, R.string.message_a_poll_expired, Toast.LENGTH_SHORT).show();
					else
						Toast.makeText(_context, R.string.poll_a_poll_send_error, Toast.LENGTH_SHORT).show();
				}
				break;
			case 0:
			default:
			}
			
			// Drops the activity reference after the first reply so the handler no longer holds
			// the activity.
			_context = null;
		}
		
	}

}
