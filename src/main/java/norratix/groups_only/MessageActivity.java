/*
 * Shows one conversation, either a chat or a group, and sends new messages with an optional photo,
 * video or voice attachment. Each resume rebuilds the list adapter, reads the chat id or group
 * code from the intent through obtainCodes, shows the stored messages and asks the server for
 * newer ones. Chat mode and group mode are told apart by an empty group code, which the chat path
 * sets on a placeholder Group and which getMessages, reloadMessages and sendMessage test or pass
 * on. An attachment is chosen from a context menu, comes back in onActivityResult and is staged in
 * the attachment fields until sendMessage passes them to the server.
 */
package norratix.groups_only;

import android.app.ProgressDialog;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.util.Log;
import android.view.ContextMenu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.actionbarsherlock.view.Menu;

import java.io.File;
import java.util.ArrayList;

import norratix.groups_only.database.managers.ChatManager;
import norratix.groups_only.database.managers.ContactManager;
import norratix.groups_only.database.managers.GroupManager;
import norratix.groups_only.database.managers.MessageManager;
import norratix.groups_only.database.tables.Chat;
import norratix.groups_only.database.tables.Group;
import norratix.groups_only.database.tables.Message;
import norratix.groups_only.exceptions.ExceptionUtils;
import norratix.groups_only.interfaces.GPSActivity;
import norratix.groups_only.network.Server;
import norratix.groups_only.services.GPS;
import norratix.groups_only.util.DelayedProgressDialog;
import norratix.groups_only.view.MessagesAdapter;

public class MessageActivity extends GPSActivity {

	public static final String PARAM_GROUP_CODE = "group_id";
	public static final String PARAM_CHAT_ID = "chat_id";

	public static final int GROUP_CODE = 0;
	public static final int CHAT_ID = 1;

	// Data
	private static final int MAX_ATT_SIZE = 1024 * 1024 * 10; // 10MB

	/**
	 * Menu order values for the attachment menu; they start at 2 so that onContextItemSelected can
	 * tell them apart from COPY_TEXT (0) and LOCK_TEXT (1) by order alone.
	 */
	private static final int ATT_GALLERY_PHOTO = 2;
	private static final int ATT_NEW_PHOTO = 3;
	private static final int ATT_GALLERY_MOVIE = 4;
	private static final int ATT_NEW_MOVIE = 5;
	private static final int ATT_NEW_SOUND = 6;

	/**
	 * Bytes of the staged attachment; null means the next message goes without one.
	 */
	byte[] attachmentData = null;

	/**
	 * Kind of staged attachment as set in onActivityResult: 0 photo, 1 video, 2 voice recording.
	 */
	private int attachmentType = 0;
	private String attachmentExt;
	ProgressDialog pd;
	private Chat chatData = null;
	private Group groupData = null;
	/**
	 * Chat id or group code of the open conversation, whichever obtainCodes found; reloadMessages
	 * queries the local store with it.
	 */
	private String id = null;

	private DelayedProgressDialog dpd;

	private Handler h;

	/**
	 * Target file handed to the camera; it lives across a recreation of the activity through the
	 * saved state.
	 */
	private File currentPhotoFile = null;

	private ListView messages = null;
	private MessagesAdapter adapter = null;

	// Widgets
	EditText messageEditText = null;
	Button messageSend = null;

	// Context Menu
	private static final int LOCK_TEXT = 1;
	private static final int COPY_TEXT = 0;
	private ImageButton addAttachment = null;

	/**
	 * Request codes for startActivityForResult, matched in onActivityResult.
	 */
	private static final int ACTIVITY_GALLERY_PHOTO = 4098;
	private static final int ACTIVITY_NEW_PHOTO = 4099;
	private static final int ACTIVITY_GALLERY_MOVIE = 4100;
	private static final int ACTIVITY_NEW_MOVIE = 4101;
	private static final int ACTIVITY_NEW_SOUND = 4102;
	/**
	 * Managers held open for the current adapter; onResume closes the old pair before it builds a
	 * new adapter with fresh ones.
	 */
	private MessageManager _mmgr = null;
	private ContactManager _cmgr = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.message_activity);
		assertIfUserCanAccess();
		bindViews();
		// The camera may outlive this instance; the file it writes to is kept in the saved state.
		if (savedInstanceState != null && savedInstanceState.getString("photo_file") != null)
			currentPhotoFile = new File(savedInstanceState.getString("photo_file"));
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		if (currentPhotoFile != null)
			outState.putString("photo_file", currentPhotoFile.getPath());
	}

	/**
	 * Only the chat's admin gets the menu with the chat edit button; a group, or a chat run by
	 * someone else, gets the plain back menu.
	 */
	private int getMenuId() {
		return (chatData != null && Preferences.getUserContactId().equals(
				chatData.admin_id)) ? R.menu.action_bar_back_chat
				: R.menu.action_bar_back;
	}

	/* Findviews */
	private void bindViews() {
		messageEditText = (EditText) findViewById(R.id.message_add_message);
		messages = (ListView) findViewById(R.id.message_activity_list);
		messageSend = (Button) findViewById(R.id.message_send);
		// New messages sit at the bottom and the list keeps scrolling to them, which matches the
		// ascending sent_date order of the queries.
		messages.setStackFromBottom(true);
		messages.setTranscriptMode(ListView.TRANSCRIPT_MODE_ALWAYS_SCROLL);
		registerForContextMenu(messages);

		addAttachment = (ImageButton) findViewById(R.id.message_add_attachment);
		registerForContextMenu(addAttachment);
	}

	@Override
	public void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Replacing the intent lets the onResume that follows read the new conversation's extras
		// in obtainCodes.
		setIntent(intent);
	}

	/* Obtain Codes */
	private void obtainCodes() {
		String chat_id = getIntent().getStringExtra(PARAM_CHAT_ID);
		String group_id = getIntent().getStringExtra(PARAM_GROUP_CODE);

		// A missing or empty group code selects chat mode; the other branch runs only when the
		// chat id is missing or empty.
		if (group_id == null || group_id.equals("")) {
			ChatManager mgr = new ChatManager(App.getAppContext());
			try {
				chatData = mgr.getTableObject(chat_id);
				if (chatData == null) {
					Toast.makeText(this,
							R.string.message_a_error_no_chat_data,
							Toast.LENGTH_SHORT).show();
					finish();
					return;
				}
			} finally {
				mgr.close();
			}

			id = chatData.id;
			// Placeholder group with an empty code, so later checks of groupData.code.equals("")
			// pick chat mode.
			groupData = new Group();
			groupData.code = "";
			this.getSupportActionBar().setTitle(chatData.name);

		} else if (chat_id == null || chat_id.equals("")) {
			GroupManager mgr = new GroupManager(App.getAppContext());
			try {
				groupData = mgr.getTableObject(group_id);
				if (groupData == null) {
					Toast.makeText(this,
							R.string.message_a_error_no_group_data,
							Toast.LENGTH_SHORT).show();
					finish();
					return;
				}
			} finally {
				mgr.close();
			}

			id = groupData.code;
			// Placeholder chat with an empty id, so the server calls send an empty chat id in
			// group mode.
			chatData = new Chat();
			chatData.id = "";
			this.getSupportActionBar().setTitle(groupData.name);
		}
		Log.d("TEST", chatData.id + " " + groupData.code);

	}

	@Override
	public void onResume() {

		super.onResume();
		// The previous resume's managers go with its adapter.
		if (_cmgr != null) _cmgr.close();
		if (_mmgr != null) _mmgr.close();
		_cmgr = new ContactManager(App.getAppContext());
		_mmgr = new MessageManager(App.getAppContext());
		adapter = new MessagesAdapter(this, R.layout.message_template,
				Preferences.getUserContactId(), new ArrayList<Message>(0),
				_cmgr, _mmgr);

		// The adapter starts empty; getMessages fills it from the local store through
		// reloadMessages.
		messages.setAdapter(adapter);

		obtainCodes();
		// obtainCodes finishes the screen when its chat or group is not stored.
		if (!isFinishing())
			getMessages(false);
	}

	/* Get Messages */
	void getMessages(boolean showMsg) {
		/* Reload Messages */
		reloadMessages();
		// Local messages are shown first, then the server is asked only for those newer than the
		// latest stored one.
		long timeFrom = 0, deleteOldMsgTime;
		deleteOldMsgTime = Preferences.getDeleteOldMsgTime();
		MessageManager mgr = new MessageManager(App.getAppContext());

		try {

			if (groupData.code.equals(""))
				timeFrom = mgr.getLastMessageTimeForChat(chatData.id);
			else
				timeFrom = mgr.getLastMessageTimeForGroup(groupData.code);

		} finally {
			mgr.close();
		}

		// The retention is an age: nothing older than now minus it is fetched again.
		if (deleteOldMsgTime > 0) {
			// Example: latest stored message at 1000, getPosixTime giving 100000 and a retention
			// of 86400 give max(1000, 13600) = 13600 as the start time.
			timeFrom = Math.max(timeFrom, Utils.getPosixTime() - deleteOldMsgTime);
		}

		// The dialog waits 2500 before it shows, so a fast answer from the server may never open
		// it.
		dpd = new DelayedProgressDialog(this, "Proszę czekać",
				"Trwa sprawdzanie czy są nowe wiadomości...", 2500);

		Server.getInstance().getMessages(
				new GetMessagesHandler(this, showMsg, dpd),
				String.valueOf(timeFrom), "", chatData.id, groupData.code);

	}

	void reloadMessages() {
		// Replaces the adapter's whole content with the stored messages of the current chat or
		// group and redraws the list.
		ArrayList<Message> messagesObj;
		if (groupData.code.equals("")) {
			messagesObj = getMessagesForChat(id);
		} else {
			messagesObj = getMessagesForGroup(id);
		}
		adapter.set(messagesObj);
		adapter.notifyDataSetChanged();
	}

	/* Kill Progress Dialog */
	void killPD() {
		// Can be called more than once; after the first dismiss the field is null and later calls
		// do nothing.
		if (pd != null) {
			pd.dismiss();
			pd = null;
		}
	}

	/* Context Menu */

	@Override
	public void onCreateContextMenu(ContextMenu menu, View v,
			ContextMenu.ContextMenuInfo menuInfo) {

		if (v.getId() == R.id.message_activity_list) {
			// The item id of the long-pressed row is used as the menu item id, so
			// onContextItemSelected can read the same message back from the adapter.
			AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) menuInfo;

			menu.setHeaderTitle(R.string.message_a_pick_an_action);
			menu.add(0, (int) info.id, 0, R.string.message_a_text_copy);

			Message msg = adapter.get((int) info.id);

			// The second entry flips the lock, so its label shows the state the message would get.
			if (!msg.locked)
				menu.add(0, (int) info.id, 1,
						R.string.message_a_lock_message);
			else
				menu.add(0, (int) info.id, 1,
						R.string.message_a_unlock_message);
		} else if (v.getId() == R.id.message_add_attachment) {
			menu.setHeaderTitle(R.string.message_a_pick_an_action);
			// Every attachment entry has item id 0; the action is carried by the order value,
			// which is what onContextItemSelected switches on.
			menu.add(0, 0, ATT_GALLERY_PHOTO,
					R.string.message_a_att_img_gallery);
			menu.add(0, 0, ATT_NEW_PHOTO, R.string.message_a_att_img_new);
			menu.add(0, 0, ATT_GALLERY_MOVIE,
					R.string.message_a_att_video_gallery);
			menu.add(0, 0, ATT_NEW_MOVIE, R.string.message_a_att_video_new);
			menu.add(0, 0, ATT_NEW_SOUND, R.string.message_a_att_voice_new);
		}
	}

	@Override
	public boolean onContextItemSelected(MenuItem item) {
		// Dispatch goes by order, not id: the message menu uses orders 0 and 1 with the row as id,
		// the attachment menu uses orders 2 to 6.
		switch (item.getOrder()) {
		case COPY_TEXT: {
			Message msg = adapter.get(item.getItemId());
			// The stored body is Base64 encoded, so it is decoded before it reaches the clipboard.
			App.toClipboard(Utils.decodeBase64(msg.body));
			Toast.makeText(this, R.string.message_a_text_copied,
					Toast.LENGTH_SHORT).show();
		}
			break;

		case LOCK_TEXT: {
			Message msg = adapter.get(item.getItemId());
			// Only a message with a stored id can be locked, because the update is keyed on that
			// id.
			if (msg.id != null && !msg.id.equals("")) {
				msg.locked = !msg.locked;

				MessageManager mgr = new MessageManager(App.getAppContext());
				try {
					// The flipped flag is written back to the local store before the list is
					// redrawn.
					mgr.updateTableObject(msg, msg.id);
				} finally {
					mgr.close();
				}

				Toast.makeText(
						this,
						(msg.locked) ? R.string.message_a_msg_locked
								: R.string.message_a_msg_unlocked,
						Toast.LENGTH_SHORT).show();
				adapter.notifyDataSetChanged();
			} else
				Toast.makeText(this, R.string.message_a_error_lock_message,
						Toast.LENGTH_SHORT).show();
		}
			break;

		case ATT_GALLERY_PHOTO: {
			Intent i = new Intent(Intent.ACTION_GET_CONTENT).setType("image/*");
			this.startActivityForResult(i, ACTIVITY_GALLERY_PHOTO);
		}
			break;
		case ATT_NEW_PHOTO: {
			Intent i;
			try {
				// The file is only named here; the camera app writes the picture to it and
				// onActivityResult reads it back.
				currentPhotoFile = createImgFile();
				i = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
				i.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(currentPhotoFile));
				startActivityForResult(i, ACTIVITY_NEW_PHOTO);
			} catch (IllegalStateException e) {
				Log.d(ExceptionUtils.NORRATIX_EX, e.getMessage());
				Toast.makeText(this, e.getMessage(), Toast.LENGTH_SHORT)
						.show();
			}
		}
			break;
		case ATT_GALLERY_MOVIE: {
			Intent i = new Intent(Intent.ACTION_GET_CONTENT).setType("video/*");
			this.startActivityForResult(i, ACTIVITY_GALLERY_MOVIE);
		}
			break;
		case ATT_NEW_MOVIE: {
			Intent intent = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
			this.startActivityForResult(intent, ACTIVITY_NEW_MOVIE);
		}
			break;
		case ATT_NEW_SOUND: {
			Intent newSound = new Intent(this, VoiceRecordActivity.class);
			this.startActivityForResult(newSound, ACTIVITY_NEW_SOUND);
		}
			break;
		}

		return true;
	}

	private File createImgFile() throws IllegalStateException {
		File albumDir = Environment
				.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
		// mkdirs returns false when the directory already exists, so the result is judged by
		// isDirectory instead.
		albumDir.mkdirs();

		if (albumDir.isDirectory()) {
			// The name is the current time in milliseconds plus ".jpg", for example
			// 1700000000000.jpg.
			String path = String.valueOf(System.currentTimeMillis()) + ".jpg";
			File imgFile = new File(albumDir, path);
			return imgFile;
		}
		throw new IllegalStateException("Error while creating image directory");
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		try {
			// A cancelled or failed pick leaves the staged attachment as it was; any failure
			// inside raises IllegalArgumentException and ends as a toast.
			if (resultCode == RESULT_OK) {
				File file;
				String resultText = null;
				// With MAX_ATT_SIZE at 10485760 bytes this reads 10 MB.
				final String tooBig = "Maksymalny rozmiar załącznika to "
						+ MAX_ATT_SIZE / (1024 * 1024) + " MB";
				String filePath;
				switch (requestCode) {
				case ACTIVITY_GALLERY_PHOTO:

					/* User selected photo from gallery */
					Uri selectedImage = data.getData();
					// A gallery pick is turned into a file path through the MediaStore data
					// column, because the file is read by path.
					String[] filePathColumn = { MediaStore.Images.Media.DATA };

					Cursor cursor = getContentResolver().query(selectedImage,
							filePathColumn, null, null, null);
					// A provider without a row or a local file path gives no file.
					if (cursor == null)
						throw new IllegalArgumentException("Nie udało się załadować zdjęcia");
					try {
						int columnIndex = cursor
								.getColumnIndex(filePathColumn[0]);
						filePath = cursor.moveToFirst() && columnIndex >= 0 ? cursor.getString(columnIndex) : null;
					} finally {
						cursor.close();
					}
					if (filePath == null)
						throw new IllegalArgumentException("Nie udało się załadować zdjęcia");
					file = new File(filePath);

					if (file.length() > MAX_ATT_SIZE)
						throw new IllegalArgumentException(tooBig);

					attachmentData = Utils.loadBinaryFile(file, this);

					if (attachmentData != null) {
						attachmentType = 0;
						// The extension is the text after the last dot, for example "jpg" from
						// /sdcard/DCIM/a.jpg; a path without a dot gives the whole path.
						attachmentExt = filePath.substring(filePath
								.lastIndexOf(".") + 1);

						resultText = "Zdjęcie z galerii zostało dodane";

						setAttType(R.drawable.imgico);
					} else
						resultText = "Nie udało się załadować zdjęcia";

					break;
				case ACTIVITY_NEW_PHOTO:
					/* User took photo */
					file = currentPhotoFile;
					// A file the camera never wrote has length 0, passes this check and is handed
					// to loadBinaryFile.
					if (file.length() > MAX_ATT_SIZE)
						throw new IllegalArgumentException(tooBig);
					attachmentData = Utils.loadBinaryFile(file, this);
					if (attachmentData != null) {
						attachmentType = 0;
						attachmentExt = file.getAbsolutePath().substring(
								file.getAbsolutePath().lastIndexOf(".") + 1);
						// The photo is held in memory now, so the picture file is removed and the
						// saved path forgotten.
						file.delete();
						file = null;
						currentPhotoFile = null;

						resultText = "Wybrane zdjęcie zostało załadowane";

						setAttType(R.drawable.imgico);
					} else
						resultText = "Nie udało się załadować zdjęcia";

					break;
				case ACTIVITY_GALLERY_MOVIE:
					/* User selected movie from gallery */
					Uri movie = data.getData();
					String[] filePathColumn2 = { MediaStore.Images.Media.DATA };

					Cursor cursor2 = getContentResolver().query(movie,
							filePathColumn2, null, null, null);
					// A provider without a row or a local file path gives no file.
					if (cursor2 == null)
						throw new IllegalArgumentException("Nie udało się załadować nagrania");
					try {
						int columnIndex2 = cursor2
								.getColumnIndex(filePathColumn2[0]);
						filePath = cursor2.moveToFirst() && columnIndex2 >= 0 ? cursor2.getString(columnIndex2) : null;
					} finally {
						cursor2.close();
					}
					if (filePath == null)
						throw new IllegalArgumentException("Nie udało się załadować nagrania");

					file = new File(filePath);

					if (file.length() > MAX_ATT_SIZE)
						throw new IllegalArgumentException(tooBig);

					attachmentData = Utils.loadBinaryFile(file, this);

					if (attachmentData != null) {
						attachmentType = 1;
						attachmentExt = filePath.substring(filePath
								.lastIndexOf(".") + 1);

						setAttType(R.drawable.movieico);
						resultText = "Film z galerii załadowany jako załącznik";
					} else
						resultText = "Nie udało się załadować nagrania";

					break;
				case ACTIVITY_NEW_MOVIE:
					/* User recorded a movie */
					Uri movie1 = data.getData();
					String[] filePathColumn1 = { MediaStore.Images.Media.DATA };

					Cursor cursor1 = getContentResolver().query(movie1,
							filePathColumn1, null, null, null);
					// A provider without a row or a local file path gives no file.
					if (cursor1 == null)
						throw new IllegalArgumentException("Nie udało się załadować nagrania");
					try {
						int columnIndex1 = cursor1
								.getColumnIndex(filePathColumn1[0]);
						filePath = cursor1.moveToFirst() && columnIndex1 >= 0 ? cursor1.getString(columnIndex1) : null;
					} finally {
						cursor1.close();
					}
					if (filePath == null)
						throw new IllegalArgumentException("Nie udało się załadować nagrania");

					file = new File(filePath);

					if (file.length() > MAX_ATT_SIZE)
						throw new IllegalArgumentException(tooBig);

					attachmentData = Utils.loadBinaryFile(file, this);

					if (attachmentData != null) {
						attachmentType = 1;
						attachmentExt = filePath.substring(filePath
								.lastIndexOf(".") + 1);

						setAttType(R.drawable.movieico);
						resultText = "Nagrany film został dodany jako załącznik";
					} else
						resultText = "Nie udało się załadować nagrania";

					break;
				case ACTIVITY_NEW_SOUND:
					// VoiceRecordActivity returns the path of its recording in this extra.
					String fPath = data.getStringExtra("voice_file_path");
					file = new File(fPath);
					if (file.length() > MAX_ATT_SIZE)
						throw new IllegalArgumentException(tooBig);
					attachmentData = Utils.loadBinaryFile(file, this);
					if (attachmentData != null) {
						attachmentType = 2;
						attachmentExt = fPath.substring(fPath
								.lastIndexOf(".") + 1);
						resultText = "Nagranie zostało dodane jako załącznik ( "
								+ attachmentData.length + "B )";
						// The recording is removed once its bytes are staged; a failed delete is
						// added to the toast text.
						if (!(new File(fPath)).delete()) {
							resultText += "\nNie udało się usunąć nagrania z pamięci...";
						}
						
						setAttType(R.drawable.audioico);
					} else
						resultText = "Nie udało się załadować nagrania";

					break;
				default:
					break;
				}
				if (resultText != null)
					Toast.makeText(this, resultText, Toast.LENGTH_SHORT).show();
			}
		} catch (IllegalArgumentException e) {
			Toast.makeText(this, e.getMessage(), Toast.LENGTH_SHORT).show();
		}

	}

	/**
	 * Shows the attachment preview strip with an icon for the attachment kind.
	 */
	private void setAttType(int attGraphic) {

		((ImageView) findViewById(R.id.message_activity_att_data_mini))
				.setImageResource(attGraphic);

		((RelativeLayout) findViewById(R.id.message_activity_att_data))
				.setVisibility(View.VISIBLE);
	}

	private ArrayList<Message> getMessagesForGroup(String id) {
		MessageManager mgr = new MessageManager(MessageActivity.this);
		try {
			// Matches by the LIKE operator on the code, oldest first, so the newest message lands
			// at the bottom of the list.
			return mgr.getTableObjects("group_code like ? ",
					new String[] { id }, "sent_date ASC");
		} finally {
			mgr.close();
		}
	}

	private ArrayList<Message> getMessagesForChat(String id) {
		MessageManager mgr = new MessageManager(MessageActivity.this);
		try {
			return mgr.getTableObjects("chat_id like ? ",
					new String[] { id }, "sent_date ASC");
		} finally {
			mgr.close();
		}
	}

	/* Actionbar */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getSupportMenuInflater().inflate(getMenuId(), menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(
			com.actionbarsherlock.view.MenuItem item) {
		switch (item.getItemId()) {
		// Opens the chat editor for this chat and closes the conversation.
		case R.id.menu_chat_edit_button:
			startActivity(new Intent(MessageActivity.this,
					ChatEditActivity.class).putExtra("chat_id",
					chatData.id));
			finish();
			break;
		case R.id.menu_back_button:
			finish();
			break;
		}
		return super.onOptionsItemSelected(item);
	}

	/* Click Handler */
	public void onClickHandler(View view) {
		switch (view.getId()) {
		case R.id.message_add_attachment:
			// The attachment button opens the same context menu as a long press on it.
			this.openContextMenu(findViewById(R.id.message_add_attachment));
			break;
		case R.id.message_send:
			sendMessage();
			break;
		// Hides the preview and drops the bytes; sendMessage then passes null data.
		case R.id.message_activity_att_data_remove:
			((RelativeLayout) findViewById(R.id.message_activity_att_data))
					.setVisibility(View.GONE);
			attachmentData = null;
			break;
		}
	}

	/* Send Message */
	private void sendMessage() {
		String message = messageEditText.getText().toString().trim();
		// A message with an empty or blank text is not sent, even when an attachment is staged.
		if (message.length() != 0) {

			pd = ProgressDialog.show(this,
					getResources().getString(R.string.wait), getResources()
							.getString(R.string.message_a_sending));
			// The progress dialog kept in pd is removed through killPD.
			Server.getInstance().sendMessage(new SendMessageHandler(this),
					Preferences.getUserContactId(), chatData.id, groupData.code,
					message, attachmentData, attachmentType, attachmentExt);
			Utils.hideKeyboard(this);
		}
	}

	@Override
	public boolean refresh(Object data) {

		String incCode = ((GCMIntentService.RefreshData) data)._code;
		Log.d("REF", "in: " + incCode + ", gr: " + groupData.code + ", ch: "
				+ chatData.id);

		// A notification for another conversation leaves the list untouched and returns true; one
		// for this chat or group reloads from the local store and returns false.
		if (!incCode.equals(chatData.id)
				&& !incCode.equals(groupData.code)) {
			return true;
		} else {
			reloadMessages();
			return false;
		}	

	}
	
	
	GPS.GPSConntection getServiceConntection() {
		return servCon;
	}

}
