/*
 * Shows a progress dialog as soon as it is created, then handles one result message. `what` 1
 * carries a `Poll` in obj and opens `AttachmentPollActivity` with its poll id, or shows a toast
 * when the id is null. `what` 2 carries a status code in arg1, which goes first to
 * `Server.handleErrors`; only when that returns false is a toast shown, chosen by the status. The
 * dialog is dismissed before either branch, and the context is cleared afterwards.
 */
package norratix.groups_only.view;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import norratix.groups_only.AttachmentPollActivity;
import norratix.groups_only.R;
import norratix.groups_only.database.tables.Poll;
import norratix.groups_only.network.Server;

class PollGetHandler extends Handler{
  
  private Context _context = null;
  private ProgressDialog pd = null;
  
  PollGetHandler(Context context){
    super();
    this._context = context;
    // The dialog is shown during construction, so the handler must be built with a context that
    // can host one, in practice an Activity, as the cast below requires.
    this.pd = ProgressDialog.show(_context, "Pobieranie ankiety", "Prosz\u0119 czeka\u0107, trwa pobieranie ankiety");
  }
  
  @Override
  public void handleMessage(Message msg){
    this.pd.dismiss();
    switch(msg.what){
      case 2:
        int status = msg.arg1;
        try{
          if(!Server.handleErrors((Activity)_context, status)){
            
            // 201 means the poll has expired; any other unhandled status gets the general
            // load-error message.
            if(status == 201){
              Toast.makeText(_context, R.string.message_a_poll_expired, Toast.LENGTH_SHORT).show();
            }else{
              Toast.makeText(_context, R.string.message_a_poll_get_error, Toast.LENGTH_SHORT).show();
            }
          }
        }catch(Exception e){
          
        }
        break;
      case 1:
        Poll poll = (Poll)msg.obj;
        if(poll.poll_id != null){
          Intent intent = new Intent(this._context, AttachmentPollActivity.class);
          intent.putExtra("poll_id", poll.poll_id);
          this._context.startActivity(intent);
        }else{
          Toast.makeText(_context, "Wyst\u0105pi\u0142 problem przy \u0142adowaniu ankiety.", Toast.LENGTH_SHORT).show();
        }
        break;
    }
    // Dropping the context means the handler serves a single message and must not be reused.
    this._context = null;
  }
  
}
